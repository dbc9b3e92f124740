/*
 * Thin null-tolerant wrappers over Commons Lang string calls.
 */
package com.rentanex.core.utils;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 字符串工具类: null-safe checks, literal replacement and splitting.
 */
public class StringHelper {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	/**
	 * Drops the last character, e.g. "a,b," gives "a,b". "" stays "" and null stays null.
	 */
	public static String removeLastLetter(String str) {
		if (StringUtils.isEmpty(str)) {
			return str;
		}
		// Removes exactly one character, whatever it is: "abc" gives "ab".
		return str.substring(0, str.length() - 1);
	}

	/**
	 * Replaces every literal (not regular expression) occurrence of find with replace.
	 */
	public static String findAndReplace(String str, String find, String replace) {
		// A null str gives null, and a null or empty find leaves str unchanged.
		return StringUtils.replace(str, find, replace);
	}

	/**
	 * Splits on the whole separator, keeping empty tokens so that parallel lists stay aligned:
	 * "a,,b" gives {"a", "", "b"}. Null or "" gives an empty array.
	 */
	public static String[] stringToStringArray(String str, String separator) {
		if (StringUtils.isEmpty(str)) {
			return ArrayUtils.EMPTY_STRING_ARRAY;
		}
		// A trailing separator yields a trailing empty token: "a,b," gives {"a", "b", ""}. A
		// multi-character separator such as "||" is matched as a whole.
		return StringUtils.splitByWholeSeparatorPreserveAllTokens(str, separator);
	}
}
