/*
 * Records each incoming SOAP request through the injected WSLogService, using the user name,
 * service name, remote IP and session id that MessageUtils reads from the message context.
 * Outbound messages and faults are only written to the local log, and the handler never stops the
 * chain.
 */
package com.rentanex.core.webservice.security;

import com.rentanex.core.webservice.utils.MessageUtils;

import java.util.Map;

import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WebService操作日志类<br>
 *
 */
public class WSLoggerHandler implements Handler<SOAPMessageContext> {

	private static Logger log = LoggerFactory.getLogger(WSLoggerHandler.class);

	/**
	 * the wsLogService
	 */
	private WSLogService wsLogService;

	/**
	 * @return the wsLogService
	 */
	public WSLogService getWsLogService() {
		return wsLogService;
	}

	/**
	 * @param wsLogService the wsLogService to set
	 */
	public void setWsLogService(WSLogService wsLogService) {
		this.wsLogService = wsLogService;
	}

	@Override
	public void close(MessageContext messageContext) {
		log.info("WSLoggerHandler close");
	}

	@Override
	public boolean handleFault(SOAPMessageContext messageContext) {
		log.error("handleFault error");
		// Returning true lets later handlers in the chain process the fault too.
		return true;
	}

	@Override
	public boolean handleMessage(SOAPMessageContext messageContext) {
		Boolean outboundProperty = (Boolean) messageContext
				.get("javax.xml.ws.handler.message.outbound");

		// The outbound flag is false for requests arriving at the service, so replies leaving it
		// are not recorded.
		if (!outboundProperty) {// 当是请求日志，不是出站日志时
			Map<String, Object> map = MessageUtils.getHeader(messageContext);
			// When no header map is available, nothing is recorded for the call.
			if(map != null){
				wsLogService.log((String)map.get("Username"), (String)map.get("ServiceName"), (String)map.get("remoteIp"), (String)map.get("sessionId"));
			}
		}
		return true;
	}

}
