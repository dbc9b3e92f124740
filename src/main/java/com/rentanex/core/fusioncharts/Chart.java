/*
 * Holds the settings that every chart root shares: string attributes plus an optional trendLines
 * child, which the subclasses marshal as part of their own chart element. @XmlTransient keeps this
 * abstract class from being mapped as a type of its own, so its fields join each subclass's
 * mapping, and the subclasses' propOrder lists trendLines last. Every value is a String written
 * verbatim, so callers format numbers and flags themselves. A setter given null removes that
 * attribute from the output.
 */
package com.rentanex.core.fusioncharts;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * 各类图表根元素 chart 的公共部分：图表设置（属性）和趋势线 trendLines。值为 null 的属性不输出。
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class Chart {
	@XmlAttribute(name = "caption")
	private String caption;
	/**
	 * With field access, JAXB takes the attribute name from this annotation and not from the
	 * setter setXAxisName, so the XML keeps the lower-case x.
	 */
	@XmlAttribute(name = "xAxisName")
	private String xAxisName;
	@XmlAttribute(name = "yAxisName")
	private String yAxisName;
	@XmlAttribute(name = "rotateYAxisName")
	private String rotateYAxisName;
	@XmlAttribute(name = "numberPrefix")
	private String numberPrefix;
	/**
	 * Text such as a digit count is passed through unchecked.
	 */
	@XmlAttribute(name = "decimalPrecision")
	private String decimalPrecision;
	@XmlAttribute(name = "thousandSeparator")
	private String thousandSeparator;
	@XmlAttribute(name = "clickURL")
	private String clickURL;
	@XmlAttribute(name = "baseFont")
	private String baseFont;
	@XmlAttribute(name = "baseFontSize")
	private String baseFontSize;
	@XmlAttribute(name = "formatNumberScale")
	private String formatNumberScale;
	@XmlAttribute(name = "imageSave")
	private String imageSave;
	@XmlAttribute(name = "imageSaveURL")
	private String imageSaveURL;
	@XmlAttribute(name = "showValues")
	private String showValues;
	/**
	 * Null writes no trendLines element; a TrendLines with no lines writes an empty one.
	 */
	@XmlElement(name = "trendLines")
	private TrendLines trendLines;

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setXAxisName(String xAxisName) {
		this.xAxisName = xAxisName;
	}

	public void setYAxisName(String yAxisName) {
		this.yAxisName = yAxisName;
	}

	public void setRotateYAxisName(String rotateYAxisName) {
		this.rotateYAxisName = rotateYAxisName;
	}

	public void setNumberPrefix(String numberPrefix) {
		this.numberPrefix = numberPrefix;
	}

	public void setDecimalPrecision(String decimalPrecision) {
		this.decimalPrecision = decimalPrecision;
	}

	public void setThousandSeparator(String thousandSeparator) {
		this.thousandSeparator = thousandSeparator;
	}

	public void setClickURL(String clickURL) {
		this.clickURL = clickURL;
	}

	public void setBaseFont(String baseFont) {
		this.baseFont = baseFont;
	}

	public void setBaseFontSize(String baseFontSize) {
		this.baseFontSize = baseFontSize;
	}

	public void setFormatNumberScale(String formatNumberScale) {
		this.formatNumberScale = formatNumberScale;
	}

	public void setImageSave(String imageSave) {
		this.imageSave = imageSave;
	}

	public void setImageSaveURL(String imageSaveURL) {
		this.imageSaveURL = imageSaveURL;
	}

	public void setShowValues(String showValues) {
		this.showValues = showValues;
	}

	public void setTrendLines(TrendLines trendLines) {
		this.trendLines = trendLines;
	}
}
