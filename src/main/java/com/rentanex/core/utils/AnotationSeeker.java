/*
 * Collects the fields declared directly on one class that carry the Meta annotation. Each such
 * field becomes a map holding its name, its Class type and the annotation's comment text.
 */
package com.rentanex.core.utils;

import com.rentanex.core.annotation.Meta;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnotationSeeker {

	
	/**
	 * 
	 * <p>直接读取对象字段属性的注释</p>
	 * @param clazz
	 * @return
	 * List<Map<String,Object>> list <br>
	 * list.get(0).get("field") 字段<br>
	 * list.get(0).get("type") 字段类型(Class类型)<br>
	 * list.get(0).get("comment") 字段注释<br>
	 */
	public static List<Map<String,Object>> getClassFieldAndComment(Class clazz){
		// getDeclaredFields returns this class's own fields, private ones included, but none it
		// inherits, and in no guaranteed order. The returned list follows that order, and fields
		// without Meta are left out.
		Field[] fields = clazz.getDeclaredFields();
		Field field = null;
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		Map<String,Object> map = null;
		for(int x = 0; x < fields.length; x++)
		{
			map = new HashMap<String,Object>();
			field = fields[x];
			Meta meta = field.getAnnotation(Meta.class);
			if(null != meta){
				String comment = meta.comment();
				map.put("comment", comment);
				map.put("field", field.getName());
				map.put("type",field.getType());
				list.add(map);
			}
			
		}
		return list;
	}
	
	
}
