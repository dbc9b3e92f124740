/*
 * Builds single-series, multi-series and combination chart XML from one FusionCharts setup and
 * checks attributes and child elements by XPath. setUp gives two categories and two data rows of
 * unequal length. Each test adds its own flags, series, links and trend lines before generating
 * the XML.
 */
package com.rentanex.core.fusioncharts;

import static org.junit.Assert.*;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Before;
import org.junit.Test;

public class FusionChartsTest {
	FusionCharts fc = new FusionCharts();

	@Before
	public void setUp() {
		fc.setCaption("C");
		fc.setCategories(new String[] { "Jan", "Feb" });
		// The second row has a single value, so the second series gets one set.
		fc.setData(new double[][] { { 12, 10000000 }, { 3 } });
	}

	static Element parse(String xml) throws Exception {
		Element e = DocumentHelper.parseText(xml).getRootElement();
		assertEquals("chart", e.getName());
		return e;
	}

	/**
	 * Returns the named attribute of the i-th node, counted from 0, that path selects under e.
	 */
	static String at(Element e, String path, int i, String name) {
		return ((Element) e.selectNodes(path).get(i)).attributeValue(name);
	}

	@Test
	public void singleSeriesWithDefaultsAndTrendLines() throws Exception {
		fc.setImageSaveURL("save");
		fc.setLinks(new String[] { "d?c={category}&v={value}" });
		fc.addLine("5", "Goal", true);
		fc.addLine("7", "Max", false);
		Element c = parse(fc.getSingleSeriesChart());
		// A null expectation means the attribute must be absent.
		String[][] attrs = { { "caption", "C" }, { "rotateYAxisName", "0" }, { "thousandSeparator", "," },
				{ "baseFont", "宋体" }, { "baseFontSize", "12" }, { "formatNumberScale", "0" }, { "imageSave", "1" },
				{ "imageSaveURL", "save" }, { "showValues", null }, { "xAxisName", null } };
		for (String[] a : attrs)
			assertEquals(a[0], a[1], c.attributeValue(a[0]));
		assertEquals(2, c.selectNodes("set").size());
		assertEquals("Feb", at(c, "set", 1, "label"));
		// Values are written in Java's double text form: 10000000 becomes "1.0E7".
		assertEquals("1.0E7", at(c, "set", 1, "value"));
		assertEquals("d?c=Jan&v=12.0", at(c, "set", 0, "link"));
		assertEquals(2, c.selectNodes("trendLines/line").size());
		assertEquals("Goal", at(c, "trendLines/line", 0, "displayValue"));
		// The second line, added with false, gets this color and no valueOnRight; the first, added
		// with true, gets valueOnRight "1".
		assertEquals("009933", at(c, "trendLines/line", 1, "color"));
		assertEquals("1", at(c, "trendLines/line", 0, "valueOnRight"));
		assertNull(at(c, "trendLines/line", 1, "valueOnRight"));
	}

	@Test
	public void multiSeriesWithFlagsAndLinkPerSeries() throws Exception {
		fc.setFormatNumberScale(true);
		fc.setImageSave(false);
		fc.setImageSaveURL("save");
		fc.setShowValues(false);
		fc.setSeries(new String[] { "A", "B" });
		fc.setLinks(new String[] { "a/{category}/{value}/{series}", "b/{series}" });
		Element c = parse(fc.getMultiSeriesChart());
		// Turning formatNumberScale on and imageSave off removes those attributes, and with
		// imageSave off the save URL is dropped too.
		assertNull(c.attributeValue("formatNumberScale"));
		assertNull(c.attributeValue("imageSave"));
		assertNull(c.attributeValue("imageSaveURL"));
		assertEquals("0", c.attributeValue("showValues"));
		assertNull(c.element("trendLines"));
		assertEquals("Feb", at(c, "categories/category", 1, "label"));
		assertEquals("B", at(c, "dataset", 1, "seriesName"));
		assertNull(at(c, "dataset", 0, "renderAs"));
		// XPath positions start at 1, so dataset[1] is series A.
		assertEquals(2, c.selectNodes("dataset[1]/set").size());
		assertEquals("a/Feb/1.0E7/A", at(c, "dataset[1]/set", 1, "link"));
		assertEquals("3.0", at(c, "dataset[2]/set", 0, "value"));
		// Series B takes the second link template, filled with its series name.
		assertEquals("b/B", at(c, "dataset[2]/set", 0, "link"));
	}

	@Test
	public void combinationRendersAndSharedLink() throws Exception {
		fc.setSeries(new String[] { "A", "B" });
		fc.setLinks(new String[] { "{series}-{category}" });
		// The blank second render produces no renderAs attribute.
		fc.setDatasetRenders(new String[] { "Line", " " });
		Element c = parse(fc.getCombinationChart());
		assertEquals("Line", at(c, "dataset", 0, "renderAs"));
		assertNull(at(c, "dataset", 1, "renderAs"));
		// The single template is used for both series.
		assertEquals("A-Feb", at(c, "dataset[1]/set", 1, "link"));
		assertEquals("B-Jan", at(c, "dataset[2]/set", 0, "link"));
	}
}
