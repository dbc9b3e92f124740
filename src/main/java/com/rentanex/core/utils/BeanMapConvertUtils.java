/*
 * Converts between JavaBeans and maps using java.beans introspection. beanToMap reads every
 * property that has a getter. mapToBean creates the object through its no-argument constructor and
 * passes each map entry to setProperties. setProperties finds the matching property, parses text
 * for numeric wrapper types and passes other values through unchanged. Checked failures reach the
 * caller wrapped in RuntimeException.
 */
package com.rentanex.core.utils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.NumberUtils;

/**
 * 使用Java反射机制来实现在javabean和Map之间的相互转换
 */
public class BeanMapConvertUtils {

	/**
	 * JavaBean转换成Map
	 * 
	 */
	public static <T> Map<String, Object> beanToMap(T bean) {
		Class<? extends Object> type = bean.getClass();
		Map<String, Object> returnMap = new HashMap<String, Object>();
		try {
			// The bean info includes properties inherited from superclasses. A null bean fails one
			// line earlier with a NullPointerException.
			BeanInfo beanInfo = Introspector.getBeanInfo(type);
			PropertyDescriptor[] propertyDescriptors = beanInfo
					.getPropertyDescriptors();
			for (PropertyDescriptor descriptor : propertyDescriptors) {
				String propertyName = descriptor.getName();
				// Every object has a getClass read method, which would otherwise add a "class"
				// entry. A property with only a setter has no read method and is skipped.
				if (!propertyName.equals("class") && descriptor.getReadMethod() != null) {
					Method readMethod = descriptor.getReadMethod();
					Object result = readMethod.invoke(bean);
					// Null property values are stored as an empty string. In a round trip, a null
					// Integer becomes "", and setProperties turns "" back into null for numeric
					// properties but keeps "" for String ones.
					returnMap.put(propertyName, result != null?result:"");
				}
			}
		} catch (IntrospectionException e) {
			throw new RuntimeException("分析类属性失败", e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("分析类属性失败", e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException("分析类属性失败", e);
		}
		return returnMap;
	}

	/**
	 * 将一个 Map 对象转化为一个 JavaBean
	 * 
	 * @param clazz
	 *            要转化的类型
	 */
	public static <T> T mapToBean(Map<String, Object> map,Class<T> clazz) {
		T beanObj = null;
		try {
			// The class needs an accessible no-argument constructor. Setters then run in the map's
			// iteration order.
			beanObj = clazz.newInstance();
			String propertyName = null;// 属性名
			Object propertyValue = null;// 属性值
			for(Map.Entry<String,Object> entry: map.entrySet()) {
				propertyName = entry.getKey();
				propertyValue = entry.getValue();
				// Keys that match no usable property are skipped inside setProperties rather than
				// failing the whole conversion.
				setProperties(beanObj, propertyName, propertyValue);
			}
		} catch (IllegalArgumentException e) {
			throw new RuntimeException("不合法或不正确的参数", e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("实例化JavaBean失败", e);
		} catch (Exception e) {
			throw new RuntimeException("Map转换为Java Bean对象失败", e);
		}

		return beanObj;
	}
	
	public static <T> void setProperties(T entity,String propertyName,Object value)
			throws IntrospectionException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException,
			ClassNotFoundException {
		
		PropertyDescriptor pd = null;
		try{
		 // This constructor needs both a getX (or isX) and a setX method, so read-only and
		 // write-only properties are skipped silently as well.
		 pd = new PropertyDescriptor(propertyName, entity.getClass());
		}catch(Exception e){
			// 对象没有该属性时忽略
			return ;
		}
		Method methodSet = pd.getWriteMethod();
		// Only wrapper and big-number types match here. Primitive properties such as int go to the
		// plain branch, where reflection unboxes an Integer but rejects a String.
		if (Number.class.isAssignableFrom(pd.getPropertyType())) {
			Number number = null;
			// The value is parsed from its text form, so Integer 5 given to a Long property
			// becomes "5" and then 5L. Null, an empty string, or a Number type not listed leaves
			// number null. Text that does not parse, such as "abc", throws, and mapToBean wraps
			// the error.
			if (value != null && StringUtils.isNotEmpty(String.valueOf(value))){
				if (pd.getPropertyType().getName().equals("java.lang.Long")){
					number = NumberUtils.parseNumber(String.valueOf(value),Long.class);
				} else if (pd.getPropertyType().getName().equals("java.lang.Integer")){
					number = NumberUtils.parseNumber(String.valueOf(value),Integer.class);
				} else if (pd.getPropertyType().getName().equals("java.lang.Float")){
					number = NumberUtils.parseNumber(String.valueOf(value),Float.class);
				} else if (pd.getPropertyType().getName().equals("java.lang.Double")){
					number = NumberUtils.parseNumber(String.valueOf(value),Double.class);
				} else if (pd.getPropertyType().getName().equals("java.lang.Short")){
					number = NumberUtils.parseNumber(String.valueOf(value),Short.class);
				} else if (pd.getPropertyType().getName().equals("java.math.BigInteger")){
					number = NumberUtils.parseNumber(String.valueOf(value),BigInteger.class);
				} else if (pd.getPropertyType().getName().equals("java.math.BigDecimal")){
					number = NumberUtils.parseNumber(String.valueOf(value),BigDecimal.class);
				} else if (pd.getPropertyType().getName().equals("java.util.Date")){
				}
			}
			methodSet.invoke(entity, number);
		} else {
			// The value must already fit the setter's parameter type, or invoke throws
			// IllegalArgumentException.
			methodSet.invoke(entity, value);
		}

	}
	

}
