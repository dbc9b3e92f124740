/*
 * Encodes and decodes text as MIME encoded words through JavaMail, choosing GBK for Simplified and
 * Big5 for Traditional Chinese locales; main prints a few sample conversions.
 */
package com.rentanex.core.utils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.mail.internet.MimeUtility;

import org.apache.commons.lang.StringUtils;

public class TranscodeUtil {

	/**
	 * Private so the static helpers are used without instances.
	 */
	private TranscodeUtil() {
	}

	public static String encode(String string) throws UnsupportedEncodingException {
		// Passes no locale, so the JVM default locale picks the charset.
		return encode(string, null);
	}

	/**
	 * 将指定的字符串进行编码，编码规则为：
	 * <p/>
	 * <li>如果locale的语言和国家(CN, TW)是中文,则采用对应的中文编码 <li>否则使用默认字符集编码.
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static String encode(String string, Locale locale) throws UnsupportedEncodingException {
		// Null and empty input both give an empty string rather than an encoded word.
		if (StringUtils.isEmpty(string)) {
			return "";
		}
		if (null == locale) {
			locale = Locale.getDefault();
		}
		if ("zh".equalsIgnoreCase(locale.getLanguage()) && "CN".equalsIgnoreCase(locale.getCountry())) {
			return MimeUtility.encodeText(string, "GBK", null);
		} else if ("zh".equalsIgnoreCase(locale.getLanguage()) && "TW".equalsIgnoreCase(locale.getCountry())) {
			return MimeUtility.encodeText(string, "Big5", null);
		}
		// Other locales use the platform default charset; text made only of US-ASCII comes back
		// unchanged.
		return MimeUtility.encodeText(string);
	}

	/**
	 * 解码。编码规则兼容base64及GBK、Big5。
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static String decode(String string) throws UnsupportedEncodingException {
		// Text holding no encoded words is returned as is, as with a plain address.
		return MimeUtility.decodeText(string);
	}

	public static void main(String[] arg) {
		try {
			String from = "=?gb2312?B?tsXF5b7q?= <user_one@mail.example>";
			System.out.println(decode(from));
			from = "user_two@mail.example";
			System.out.println(decode(from));
			String to = "张三 <user_two@mail.example>,李四 <user_three@mail.example>";
			String tt = encode(to);
			System.out.println(tt);
			System.out.println(decode(tt));

			String filename = "=?gb2312?B?0em1pbTy06HJ6LzGLmRvYw==?=";
			System.out.println(decode(filename));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
