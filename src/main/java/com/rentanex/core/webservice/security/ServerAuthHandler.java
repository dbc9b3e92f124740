/*
 * Supplies passwords for WS-Security username checks: the identifier from the password callback is
 * looked up through the injected WSUserService, and the stored password is decrypted and handed
 * back for the security layer to compare.
 */
package com.rentanex.core.webservice.security;

import com.rentanex.core.security.user.BaseUser;
import com.rentanex.core.utils.CryptUtil;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;

/**
 * WebService用户密码验证类
 * 
 */
public class ServerAuthHandler implements CallbackHandler {

	private WSUserService wsUserService;

	/**
	 * @return the wsUserService
	 */
	public WSUserService getWsUserService() {
		return wsUserService;
	}

	/**
	 * @param wsUserService
	 *            the wsUserService to set
	 */
	public void setWsUserService(WSUserService wsUserService) {
		this.wsUserService = wsUserService;
	}

	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		// Only the first callback is handled.
		WSPasswordCallback callback = (WSPasswordCallback) callbacks[0];
		String id = callback.getIdentifier();
		BaseUser user = wsUserService.getUser(id);
		if (user != null) {
			try {
				callback.setPassword(CryptUtil.decrypt(user.getPassword()));
			} catch (Exception e) {
				// A decryption failure is reported as an invalid password and an unknown user as
				// an invalid user name; both abort authentication.
				throw new SecurityException("Invalid password.");
			}
		}else{
			throw new SecurityException("Invalid user name.");
		}
	}

}
