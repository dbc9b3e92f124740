/*
 * Checks MathHelper's number formatters: grouping, scaling to ten-thousands and millions, percent
 * and rounding. Zero, NaN and the null marker all produce "", and convertBigMoney writes amounts
 * in Chinese capital numerals.
 */
package com.rentanex.core.utils;

import static com.rentanex.core.utils.MathHelper.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MathHelperTest {
	@Test
	public void formatters() {
		assertEquals("1,234,567.89", formatCurrency(1234567.891, null));
		// "wy" divides by 10000 and keeps four decimals: 123456 gives 12.3456.
		assertEquals("12.3456", formatCurrency(123456, "wy"));
		assertEquals("1,234.50", formatCurrency(1234.5, 2));
		// The double nearest 2.675 lies slightly below it, yet the result is 2.68, so the rounding
		// is not applied to the raw binary value.
		assertEquals("2.68", formatCurrency(2.675, 2));
		// At most 3 decimals and at least 1: 1234.5678 gives .568 and 1234 gives .0.
		assertEquals("1,234.568", formatCurrency(1234.5678, 3, 1));
		assertEquals("1,234.0", formatCurrency(1234, 3, 1));
		assertEquals("12.35", formatTenThoundDouble(123456, 2));
		assertEquals("2.5", formatMillionDouble(2500000, 1));
		assertEquals("25.6%", formatPercent(0.256, 1));
		assertEquals("3", formatInteger(2.5));
		// Halves round away from zero: 2.5 gives 3 and -2.5 gives -3.
		assertEquals("-3", formatDouble(-2.5, 0));
		assertEquals("1234.57", formatDouble(1234.565, 2));
	}

	@Test
	public void noValueGivesEmpty() {
		for (double d : new double[] { 0, Double.NaN, Nulls.getNullDouble() }) {
			String[] all = { formatCurrency(d, "wy"), formatCurrency(d, 2), formatCurrency(d, 2, 0),
					formatTenThoundDouble(d, 2), formatMillionDouble(d, 2), formatPercent(d, 1), formatInteger(d),
					formatDouble(d, 2) };
			for (String s : all)
				assertEquals(d + "", "", s);
		}
		assertEquals("", convertBigMoney(0));
		assertEquals("", convertBigMoney(Nulls.getNullDouble()));
	}

	@Test
	public void bigMoney() {
		double[] v = { 123, 10.2, 0.5, 101.01, 1001, 20304, 100000, 10000001, 120000000, 100010000, 100000000,
				1000000000.5 };
		// Runs of zeros become a single 零, and 整 ends any amount without fen.
		String[] s = { "壹佰贰拾叁元整", "壹拾元贰角整", "伍角整", "壹佰零壹元零壹分", "壹仟零壹元整", "贰万零叁佰零肆元整", "壹拾万元整", "壹仟万零壹元整",
				"壹亿贰仟万元整", "壹亿零壹万元整", "壹亿元整", "壹拾亿元伍角整" };
		for (int i = 0; i < v.length; i++)
			assertEquals(s[i], convertBigMoney(v[i]));
	}
}
