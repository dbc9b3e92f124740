package com.rentanex.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a comment for a method or field, readable at runtime.
 */
@Target( { ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Meta {
	// Empty by default, so the annotation can be placed without giving a comment.
	String comment() default "";
}
