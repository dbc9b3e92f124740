/*
 * Checks that WSLoggerHandler logs a web-service call only for inbound messages. It takes the user
 * from the WS-Security UsernameToken, and the service URL, client host and session id from the
 * message context. A proxy-based SOAPMessageContext supplies these values from a plain map, and a
 * stub WSLogService records each four-argument log call as a comma-joined line.
 */
package com.rentanex.core.webservice.security;

import static org.junit.Assert.*;
import java.lang.reflect.*;
import java.util.*;
import javax.xml.namespace.QName;
import javax.xml.soap.*;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPMessageContext;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class WSLoggerHandlerTest {

    static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    final List<String> logs = new ArrayList<String>();

    static SOAPMessageContext context(final SOAPMessage msg, boolean outbound) {
        // The servlet request carries the host and session id that the log line is expected to
        // contain.
        MockHttpServletRequest r = new MockHttpServletRequest();
        r.setRemoteHost("10.1.1.1");
        r.setRequestedSessionId("S1");
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put(MessageContext.MESSAGE_OUTBOUND_PROPERTY, outbound);
        m.put("org.apache.cxf.request.url", "/ws/Order");
        m.put(MessageContext.SERVLET_REQUEST, r);
        // SOAPMessageContext extends Map, so every call except getMessage is forwarded to the
        // HashMap m. This lets the lookups of the outbound flag, the request url and the servlet
        // request work.
        return (SOAPMessageContext) Proxy.newProxyInstance(WSLoggerHandlerTest.class.getClassLoader(),
                new Class[] {SOAPMessageContext.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method md, Object[] args) throws Throwable {
                        return md.getName().equals("getMessage") ? msg : md.invoke(m, args);
                    }
                });
    }

    @Test
    public void logsInboundOnly() throws Exception {
        WSLoggerHandler h = new WSLoggerHandler();
        h.setWsLogService(new WSLogService() {
            // Calls to this overload are not recorded, so the assertion below holds only if the
            // handler uses the four-argument form.
            public void log(String user, String service) {}

            public void log(String user, String service, String ip, String sessionId) {
                logs.add(user + "," + service + "," + ip + "," + sessionId);
            }
        });
        SOAPMessage msg = MessageFactory.newInstance().createMessage();
        // Builds wsse:Security/UsernameToken/Username with the text bob, the path the handler
        // reads the user from.
        msg.getSOAPHeader().addHeaderElement(new QName(WSSE, "Security", "wsse")).addChildElement("UsernameToken",
                "wsse").addChildElement("Username", "wsse").addTextNode("bob");
        // Outbound traffic passes through with true and logs nothing.
        assertTrue(h.handleMessage(context(msg, true)));
        assertTrue(logs.isEmpty());
        assertTrue(h.handleMessage(context(msg, false)));
        // An inbound message gives user, service url, remote host and session id, in that order.
        assertEquals(Arrays.asList("bob,/ws/Order,10.1.1.1,S1"), logs);
    }
}
