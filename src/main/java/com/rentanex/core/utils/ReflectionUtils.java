/*
 * Reads a named field by reflection, unwrapping Hibernate proxies and searching up the class
 * chain.
 */
package com.rentanex.core.utils;

import java.lang.reflect.Field;

import org.hibernate.proxy.HibernateProxy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads fields directly, without getters, whatever their visibility.
 */
public class ReflectionUtils {

	private static final Logger log = LoggerFactory.getLogger(ReflectionUtils.class);

	/**
	 * The value of the field declared on the object's class or a superclass. A null object, or a
	 * field the object does not have, gives null. A Hibernate proxy is read through its entity.
	 */
	public static Object getFieldValue(Object object, String fieldName) {
		if (object == null || fieldName == null) {
			return null;
		}
		if (object instanceof HibernateProxy) {
			// getImplementation initializes the proxy, so a lazy entity is loaded here before its
			// fields are read.
			object = ((HibernateProxy) object).getHibernateLazyInitializer().getImplementation();
		}
		// The nearest class that declares the name wins, so a subclass field hides a same-named
		// one above it. Object itself is never searched.
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				// Lifts the access check so that private fields can be read.
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// not declared here: try the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("Cannot read field " + fieldName, e);
			}
		}
		log.debug("{} has no field {}", object.getClass().getName(), fieldName);
		return null;
	}
}
