/*
 * Holds chart settings, category labels, series names and a data matrix, and turns them into
 * FusionCharts XML for a single-series, multi-series or combination chart. Each public chart
 * method builds a chart object, copies the shared settings into it through initChart, adds sets or
 * categories and datasets built from data, and marshals the result with JAXB. data[i][j] is the
 * value of series i at category j, so categories needs an entry for every column used. Optional
 * link templates are filled per data point with a small JSON-like text naming its category, value
 * and series.
 */
package com.rentanex.core.fusioncharts;

import com.rentanex.core.utils.FormatUtils;
import com.rentanex.core.utils.JaxbUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;

/**
 * 根据传入的参数生成 FusionCharts 图表的 XML（单序列图、多序列图、组合图）。
 */
public class FusionCharts {
	/** 图表标题 */
	private String caption;
	/** X轴名称 */
	private String xAxisName;
	/** Y轴名称 */
	private String yAxisName;
	/** 数值前缀 */
	private String numberPrefix;
	/** 小数位数 */
	private String decimalPrecision;
	/** 千级分隔符 默认为"," */
	private String thousandSeparator = ",";
	/** 在刻度上显示 M、K等计量单位 */
	private boolean formatNumberScale = false;
	/** 启用导出图片功能，默认为true */
	private boolean imageSave = true;
	/** 导出图片的保存路径 */
	private String imageSaveURL;
	/** 显示详细值参数 */
	private boolean showValues = true;
	/** 点击图表时的链接 */
	private String clickURL;
	/** 点击数据点时的链接模板 */
	private String[] links;
	/** 线、面 图形变化 */
	private String[] datasetRenders;
	/** 类别名称 */
	private String[] categories;
	/** 序列名称 */
	private String[] series;
	/** 数据系列 */
	private double[][] data;
	/** 趋势线 */
	private TrendLines trendLines;
	/** 字体名称 */
	private String baseFont;
	/** 字体大小 */
	private String baseFontSize;

	/**
	 * rotateYAxisName, base font 宋体 and size 12 are always fixed here. Each boolean flag writes an
	 * attribute in one state only: formatNumberScale and showValues only when false ("0"),
	 * imageSave only when true.
	 */
	private void initChart(Chart chart) {
		chart.setCaption(caption);
		chart.setXAxisName(xAxisName);
		chart.setYAxisName(yAxisName);
		chart.setRotateYAxisName("0");
		chart.setNumberPrefix(numberPrefix);
		chart.setDecimalPrecision(decimalPrecision);
		chart.setThousandSeparator(thousandSeparator);
		chart.setClickURL(clickURL);
		//默认设置
		chart.setBaseFont("宋体");
		//默认设置
		chart.setBaseFontSize("12");

		if (!formatNumberScale) {
			chart.setFormatNumberScale("0");
		}

		if (imageSave) {
			chart.setImageSave("1");
			// A URL set while imageSave is false is never written.
			chart.setImageSaveURL(imageSaveURL);
		}
		if (!showValues) {
			chart.setShowValues("0");
		}
		// The same TrendLines object built by addLine goes to every chart generated afterwards;
		// null leaves trend lines out.
		chart.setTrendLines(trendLines);
	}

	/**
	 * 趋势线
	 * @param startValue
	 *            开始数值
	 * @param displayValue
	 *            显示数值
	 * @param valueOnRight
	 *            是否在右侧显示数值
	 */
	public void addLine(String startValue, String displayValue, boolean valueOnRight) {
		// Trend lines accumulate across calls and are never cleared here; each gets the fixed
		// colour 009933, and valueOnRight writes "1" only when true.
		if (trendLines == null) {
			trendLines = new TrendLines();
		}
		Line line = new Line();
		line.setStartValue(startValue);
		line.setDisplayValue(displayValue);
		line.setColor("009933");
		if (valueOnRight) {
			line.setValueOnRight("1");
		}
		trendLines.addLine(line);
	}

	/**
	 * Only data[0] is used; each value takes its label from categories at the same index, and its
	 * link is null when no links are set.
	 */
	public String getSingleSeriesChart() throws JAXBException {
		SingleSeriesChart singleSeriesChart = new SingleSeriesChart();
		initChart(singleSeriesChart);
		singleSeriesChart.setSets(getSetElements());
		return JaxbUtils.marshall(singleSeriesChart);
	}

	public String getMultiSeriesChart() throws JAXBException {
		MultiSeriesChart multiSeriesChart = new MultiSeriesChart();
		initChart(multiSeriesChart);
		multiSeriesChart.setCategories(getCategoriesElement());
		multiSeriesChart.setDatasets(getDatasetElements());
		return JaxbUtils.marshall(multiSeriesChart);
	}

	/**
	 * 柱面，折线
	 * @return String
	 * @throws JAXBException
	 *             生成xml出现的异常
	 */
	public String getCombinationChart() throws JAXBException {
		CombinationChart combinationChart = new CombinationChart();
		initChart(combinationChart);
		combinationChart.setCategories(getCategoriesElement());
		List<Dataset> datasets = getDatasetElements();
		// datasetRenders is matched to datasets by position and needs at least as many entries as
		// series; a blank or null entry leaves renderAs unset for that dataset.
		if (datasetRenders != null) {
			for (int i = 0; i < datasets.size(); i++) {
				Dataset dataset = datasets.get(i);
				if (StringUtils.isNotBlank(datasetRenders[i]))
					dataset.setRenderAs(datasetRenders[i]);
			}
		}
		combinationChart.setDatasets(datasets);
		return JaxbUtils.marshall(combinationChart);
	}

	/**
	 * Iterates over the columns of data[0], so categories needs at least data[0].length labels;
	 * getLink(0, i) uses links[0] either way.
	 */
	private List<Set> getSetElements() {
		List<Set> elements = new ArrayList<Set>();
		for (int i = 0; i < data[0].length; i++) {
			Set set = new Set();
			set.setLabel(categories[i]);
			set.setValue(String.valueOf(data[0][i]));
			set.setLink(getLink(0, i));
			elements.add(set);
		}
		return elements;
	}

	private Categories getCategoriesElement() {
		Categories element = new Categories();
		for (String label : categories) {
			Category category = new Category();
			category.setLabel(label);
			element.addCategory(category);
		}
		return element;
	}

	private List<Dataset> getDatasetElements() {
		List<Dataset> elements = new ArrayList<Dataset>();
		// One dataset per series name, each taking row data[i], so data needs at least
		// series.length rows; rows may differ in length.
		for (int i = 0; i < series.length; i++) {
			Dataset dataset = new Dataset();
			dataset.setSeriesName(series[i]);
			for (int j = 0; j < data[i].length; j++) {
				Set set = new Set();
				set.setValue(String.valueOf(data[i][j]));
				if (links != null) {
					set.setLink(getLink(i, j));
				}
				dataset.addSet(set);
			}
			elements.add(dataset);
		}
		return elements;
	}

	/**
	 * With a single template it serves every series; otherwise links[i] is the template for series
	 * i, and the point's parameter text is passed with it to FormatUtils.format.
	 */
	private String getLink(int i, int j) {
		String link = null;
		if (links != null) {
			if (links.length == 1) {
				link = links[0];
			} else {
				link = links[i];
			}
			String param = getParam(i, j);
			link = FormatUtils.format(link, param);
		}
		return link;
	}

	/**
	 * For category "Jan", value 12.5 and series "Sales" this builds
	 * {"category":"Jan","value":"12.5","series":"Sales"}; doubles print in Java's form, so 3
	 * becomes "3.0", and the series key is left out when series is null.
	 */
	private String getParam(int i, int j) {
		StringBuffer param = new StringBuffer("{");
		param.append("\"category\":").append("\"").append(categories[j])
				.append("\"");
		param.append(",\"value\":").append("\"").append(data[i][j])
				.append("\"");
		if (series != null) {
			param.append(",\"series\":").append("\"").append(series[i])
					.append("\"");
		}
		param.append("}");
		return param.toString();
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getXAxisName() {
		return xAxisName;
	}

	public void setXAxisName(String xAxisName) {
		this.xAxisName = xAxisName;
	}

	public String getYAxisName() {
		return yAxisName;
	}

	public void setYAxisName(String yAxisName) {
		this.yAxisName = yAxisName;
	}

	public String getNumberPrefix() {
		return numberPrefix;
	}

	public void setNumberPrefix(String numberPrefix) {
		this.numberPrefix = numberPrefix;
	}

	public String getDecimalPrecision() {
		return decimalPrecision;
	}

	public void setDecimalPrecision(String decimalPrecision) {
		this.decimalPrecision = decimalPrecision;
	}

	public String getThousandSeparator() {
		return thousandSeparator;
	}

	public void setThousandSeparator(String thousandSeparator) {
		this.thousandSeparator = thousandSeparator;
	}

	public boolean isFormatNumberScale() {
		return formatNumberScale;
	}

	public void setFormatNumberScale(boolean formatNumberScale) {
		this.formatNumberScale = formatNumberScale;
	}

	public boolean isImageSave() {
		return imageSave;
	}

	public void setImageSave(boolean imageSave) {
		this.imageSave = imageSave;
	}

	public String getImageSaveURL() {
		return imageSaveURL;
	}

	public void setImageSaveURL(String imageSaveURL) {
		this.imageSaveURL = imageSaveURL;
	}

	public boolean isShowValues() {
		return showValues;
	}

	public void setShowValues(boolean showValues) {
		this.showValues = showValues;
	}

	public String getClickURL() {
		return clickURL;
	}

	public void setClickURL(String clickURL) {
		this.clickURL = clickURL;
	}

	public String[] getLinks() {
		return links;
	}

	public void setLinks(String[] links) {
		this.links = links;
	}

	public String[] getCategories() {
		return categories;
	}

	public void setCategories(String[] categories) {
		this.categories = categories;
	}

	public String[] getSeries() {
		return series;
	}

	public void setSeries(String[] series) {
		this.series = series;
	}

	public double[][] getData() {
		return data;
	}

	/**
	 * Rows are series and columns are categories; the array is stored as given.
	 */
	public void setData(double[][] data) {
		this.data = data;
	}

	public String[] getDatasetRenders() {
		return datasetRenders;
	}

	public void setDatasetRenders(String[] datasetRenders) {
		this.datasetRenders = datasetRenders;
	}
}
