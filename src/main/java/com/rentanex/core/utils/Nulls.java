/*
 * Represents a missing double with one sentinel value, which isNull matches only by exact
 * equality.
 */
package com.rentanex.core.utils;

/**
 * The "no value" markers for primitives: a double holding Double.MIN_VALUE means missing.
 */
public class Nulls {

	private static final double NULL_DOUBLE = Double.MIN_VALUE;

	public static double getNullDouble() {
		return NULL_DOUBLE;
	}

	public static boolean isNull(double val) {
		return val == NULL_DOUBLE;
	}
}
