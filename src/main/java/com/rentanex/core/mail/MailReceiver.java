/*
 * Callback that takes one javax.mail Message and may throw any Exception.
 */
package com.rentanex.core.mail;

import javax.mail.Message;

public interface MailReceiver {
	public void receive(Message message) throws Exception;

}
