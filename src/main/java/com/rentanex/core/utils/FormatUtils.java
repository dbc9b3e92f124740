/*
 * Fills a template from a JSON object string by literal replacement, one key at a time.
 * Placeholders with no matching key stay as written.
 */
package com.rentanex.core.utils;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * 模板格式化：把模板中的 {key} 替换为 JSON 参数中该 key 的值。
 */
public class FormatUtils {

	/**
	 * @param template 含 {key} 占位符的模板
	 * @param params JSON 对象字符串，如 {"category":"Jan","value":"12.0"}
	 */
	public static String format(String template, String params) {
		JSONObject json = JSONObject.fromObject(params);
		String result = template;
		for (Object key : json.keySet()) {
			result = StringUtils.replace(result, "{" + key + "}", json.getString((String) key));
		}
		return result;
	}
}
