/*
 * Checks how QueryTranslate renders Condition lists, or a JSON object of them, as a SQL where
 * fragment and merges it into a base query. where renders only the fragment, with "x" as its base;
 * sql renders the full query with whitespace runs collapsed.
 */
package com.rentanex.core.orm.hibernate;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class QueryTranslateTest {

	static Condition c(String col, String op, String v) {
		Condition c = new Condition();
		c.setEntity("T");
		c.setPropertyName(col);
		c.setOperator(op);
		c.setPropertyValue(v);
		return c;
	}

	static String where(Condition... cs) {
		return new QueryTranslate("x", Arrays.asList(cs)).conditionToString();
	}

	static String sql(String base, Condition... cs) {
		return new QueryTranslate(base, Arrays.asList(cs)).toString().replaceAll("\\s+", " ");
	}

	@Test
	public void operators() {
		Condition dt = c("C", "<=", "2020-01-02T03:04"), up = c("C", "like '%|%'", "ab"), bw = c("C", "between", "1"),
				ne = c("C", "is not null", null);
		dt.setType("Datetime");
		up.setIsCapital(false);
		bw.setSecondValue("o'k");
		ne.setEntity(null);
		// Values are quoted with inner quotes doubled, and Datetime swaps the T for a space. Like
		// patterns put the value at the bar, and a false isCapital wraps the column in upper() and
		// uppercases the value. In lists quote only non-numbers, and a blank list or an unknown or
		// empty operator gives 1=1.
		Object[][] table = {
			{c("C", "=", "it's"), "T.C='it''s' "}, {c("C", "<>", "1"), "T.C<>'1' "}, {c("C", ">", "1"), "T.C>'1' "},
			{c("C", ">=", "1"), "T.C>='1' "}, {c("C", "<", "1"), "T.C<'1' "}, {dt, "T.C<='2020-01-02 03:04' "},
			{up, "upper(T.C) like '%AB%' "}, {c("C", "like '|%'", "ab"), "T.C like 'ab%' "},
			{c("C", "not like '%|%'", "a'b"), "T.C not like '%a''b%' "},
			{c("C", "in", "1, x,2.5,o'k"), "T.C in (1,'x',2.5,'o''k') "}, {c("C", "in", " "), "1=1 "},
			{bw, "T.C between '1' and 'o''k' "}, {c("C", "is null", null), "T.C is null "},
			{ne, "C is not null "}, {c("C", "~", "1"), "1=1 "}, {c("C", "", "1"), "1=1 "}};
		for (Object[] row : table) {
			assertEquals(row[1], where((Condition) row[0]));
		}
		// Conditions join with and by default, and each piece ends in a space.
		assertEquals("T.A='1' and 1=1 and T.B>'2' ", where(c("A", "=", "1"), c("R", "", null), c("B", ">", "2")));
	}

	@Test
	public void bracketsAndBaseQuery() {
		Condition a = c("A", "=", "1"), b = c("B", "=", "2"), cc = c("C", "=", "3");
		// A condition's andOr joins it to the following one and keeps its case, while the last
		// condition's andOr is dropped. Brackets open before and close after their condition.
		b.setBracket("(");
		b.setAndOr("OR");
		cc.setBracket(")");
		assertEquals("T.A='1' and (T.B='2' OR T.C='3' ) ", where(a, b, cc));
		cc.setAndOr("or");
		assertEquals("T.A='1' and (T.B='2' OR T.C='3' ) or T.D='4' ", where(a, b, cc, c("D", "=", "4")));
		// An unknown connector, a semicolon in a column or an empty path segment makes the whole
		// query empty.
		a.setAndOr("xor");
		assertEquals("", sql("select * from T", a));
		assertEquals("", sql("select * from T", c("C;drop table T", "=", "1")));
		assertEquals("", sql("select * from T", c("a..b", "=", "1")));
		// With no conditions only order by 1 is added. When the base already has a where and an
		// ORDER BY, the conditions go in with AND before the existing order.
		assertEquals("select * from T order by 1", sql("select * from T"));
		assertEquals("select * from T WHERE (T.C='1' ) order by 1", sql("select * from T", c("C", "=", "1")));
		assertEquals("select * from T where x=1 AND (T.C='1' ) ORDER BY a", sql("select * from T where x=1 ORDER BY a", c("C", "=", "1")));
	}

	@Test
	public void fromJson() {
		// Keys 0, 2 and 3 are not contiguous. A blank bracket acts as none and a blank andOr as
		// and, a type other than Datetime leaves values as given, and a missing entity leaves N
		// bare.
		String json = "{'0':{'andOr':'','bracket':' ','entity':'F','propertyName':'A','propertyValue':'ab','propertyLabel':'a',"
				+ "'type':'字符串','operator':\"like '%|%'\",'secondValue':'','isCapital':false},"
				+ "'2':{'andOr':'or','bracket':'(','entity':'F','propertyName':'D','propertyValue':'2020-01-01T00:00',"
				+ "'type':'Datetime','operator':'between','secondValue':'2020-01-02T00:00'},"
				+ "'3':{'andOr':'and','bracket':')','propertyName':'N','propertyValue':'1,2','operator':'in'}}";
		assertEquals("select * from F WHERE (upper(F.A) like '%AB%' and (F.D between '2020-01-01 00:00' and "
				+ "'2020-01-02 00:00' or N in (1,2) ) ) order by 1",
				new QueryTranslate("select * from F", json).toString().replaceAll("\\s+", " "));
	}
}
