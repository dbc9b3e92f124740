/*
 * Turns Java values into json-lib JSON objects. An instance holds one JsonConfig with value
 * processors for java.sql.Date and Timestamp. Its toJSON(bean, excludes) puts the excludes on that
 * config and then calls the static toJSON(object, config). That method picks the result by type:
 * null gives JSONNull, a JSONString or String is parsed from its text, arrays become a JSONArray,
 * and anything else a JSONObject, with a JSONArray as fallback.
 */
package com.rentanex.core.json;

import java.sql.Date;
import java.sql.Timestamp;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;
import net.sf.json.JSONString;
import net.sf.json.JsonConfig;
import net.sf.json.util.JSONTokener;
import net.sf.json.util.JSONUtils;

/**
 * JSON格式工具类
 *
 */
public class JSONConvert {

	private JsonConfig jsonConfig;

	public JSONConvert() {
		jsonConfig = new JsonConfig();
		registerJsonValueProcessor();
	}

	/**
	 * The given config is changed in place, because the Date and Timestamp processors are
	 * registered on it.
	 */
	public JSONConvert(JsonConfig jsonConfig) {
		this.jsonConfig = jsonConfig;
		registerJsonValueProcessor();
	}

	/**
	 * 向JSON转换器注册值处理器
	 */
	protected void registerJsonValueProcessor() {
		// Called from both constructors after the config is set, so a subclass can override it to
		// add more processors.
		jsonConfig.registerJsonValueProcessor(Date.class,
				new JsonDateValueProcessor());
		jsonConfig.registerJsonValueProcessor(Timestamp.class,
				new JsonTimestampValueProcessor());
	}

	public JSON toJSON(Object bean, String[] excludes) {
		if (excludes != null) {
			// Excludes stay on the shared config, so a later call with null excludes still uses
			// them.
			jsonConfig.setExcludes(excludes);
		}
		return toJSON(bean,jsonConfig);
	}
	/**
	 * Uses a fresh JsonConfig, so the Date and Timestamp processors do not apply here.
	 */
	public static JSON toJSON(Object object) {
	        return toJSON( object, new JsonConfig() );
	    }
	 public static JSON toJSON(Object object, JsonConfig jsonConfig) {
	        JSON json = null;
	        if (object == null) {
	            json = JSONNull.getInstance();
	        } else if (object instanceof JSONString) {
	            json = toJSON( (JSONString) object, jsonConfig );
	        } else if (object instanceof String) {
	            json = toJSON( (String) object, jsonConfig );
	        } else {
	            if (JSONUtils.isArray( object )) {
	                json = JSONArray.fromObject( object, jsonConfig );
	            } else {
	                try {
	                    json = JSONObject.fromObject( object, jsonConfig );
	                } catch (JSONException e) {
	                    // A tokener is rewound so the array attempt reads its input from the
	                    // start.
	                    if (object instanceof JSONTokener) {
	                        ((JSONTokener) object).reset();
	                    }
	                    json = JSONArray.fromObject( object, jsonConfig );
	                }
	            }
	        }
	        return json;
	    }
	 private static JSON toJSON(JSONString object, JsonConfig jsonConfig) {
	        return toJSON( object.toJSONString(), jsonConfig );
	    }
	 /**
	  * Only the first character decides: [1] gives an array and a leading brace gives an object.
	  * The exact text null gives JSONNull. Anything else, including [1] with a leading space,
	  * throws JSONException.
	  */
	 private static JSON toJSON(String string, JsonConfig jsonConfig) {
	        JSON json = null;
	        if (string.startsWith( "[" )) {
	            json = JSONArray.fromObject( string, jsonConfig );
	        } else if (string.startsWith( "{" )) {
	            json = JSONObject.fromObject( string, jsonConfig );
	        } else if ("null".equals( string )) {
	            json = JSONNull.getInstance();
	        } else {
	            throw new JSONException( "Invalid JSON String" );
	        }
	        return json;
	    }


}
