/*
 * Builds a map of request details from a JAX-WS SOAP message context: the request URL stored by
 * CXF, the servlet request's remote host and requested session ID, and the username from a
 * UsernameToken inside a Security header element. Keys come from WSConstants. Any exception ends
 * extraction and is logged, so callers get whatever entries were added before the failure.
 */
package com.rentanex.core.webservice.utils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @Description MessageUtils(从SOAP消息上下文中提取请求信息，如用户登录信息等)
 */
public class MessageUtils {

  private static Logger log = LoggerFactory.getLogger(MessageUtils.class);

  public static Map<String, Object> getHeader(SOAPMessageContext messageContext) {

    Map<String, Object> map = new HashMap<String, Object>();

    SOAPMessage message = messageContext.getMessage();

    try {

      String url = (String) messageContext.get("org.apache.cxf.request.url");
      map.put(WSConstants.SERVICE_NAME, url);

      HttpServletRequest httpServletRequest = (HttpServletRequest) messageContext
          .get("javax.xml.ws.servlet.request");
      // If no servlet request is stored under this key, the resulting exception skips the session
      // ID and username.
      map.put(WSConstants.REMOTE_IP, httpServletRequest.getRemoteHost()); //获取请求该服务的IP
      map.put(WSConstants.SESSION_ID, httpServletRequest.getRequestedSessionId()); //获取会话ID

      SOAPHeader soapHeader = message.getSOAPHeader();

      NodeList nodeList = soapHeader.getChildNodes();

      for (int i = 0; i < nodeList.getLength(); i++) {

        Node nodeAuth = nodeList.item(i);

        // Security is matched by local name only, so any namespace prefix passes, while text and
        // whitespace children are skipped.
        if (nodeAuth.getNodeType() == Node.ELEMENT_NODE
            && "Security".equals(nodeAuth.getLocalName())) {

          for (Node node = nodeAuth.getFirstChild(); node != null; node = node.getNextSibling()) {

            // 读取UsernameToken中的用户名
            if ("UsernameToken".equals(node.getLocalName())) {

              NodeList cnodes = node.getChildNodes();

              for (int j = 0; j < cnodes.getLength(); j++) {

                Node cnode = cnodes.item(j);

                if ("Username".equals(cnode.getLocalName())) {

                  // Each Username element overwrites the previous entry, so the last one wins.
                  map.put(WSConstants.HEAD_USER_NAME, cnode.getFirstChild()
                      .getNodeValue());

                }

              }
            }
          }
        }
      }

    } catch (Exception e) {
      log.error("解析异常，SOAPException：" + e, e);
    }

    // Never null, and empty only if even the URL lookup failed.
    return map;
  }

}
