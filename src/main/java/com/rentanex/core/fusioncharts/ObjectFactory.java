package com.rentanex.core.fusioncharts;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.rentanex.core.fusioncharts
 * package.
 * <p>
 * <h1>FusionCharts各种图形元素类型生成工厂类</h1> 作用：提供生成基本图(单一图表/多序列图表/组合图)
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.rentanex.core.fusioncharts
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Line }
	 * 
	 * @return Line 构造Line对象
	 */
	public Line createLine() {
		// JAXB reads this @XmlRegistry class when binding the package. Each method returns a new,
		// empty element for the caller to fill, as addLine does with a Line.
		return new Line();
	}

	/**
	 * Create an instance of {@link TrendLines }
	 * 
	 * @return TrendLines 构造TrendLines对象
	 */
	public TrendLines createTrendLines() {
		return new TrendLines();
	}

	/**
	 * Create an instance of {@link Set }
	 * 
	 * @return Set 构造Set对象
	 */
	public Set createSet() {
		return new Set();
	}

	/**
	 * Create an instance of {@link Dataset }
	 * 
	 * @return Dataset 构造Dataset对象
	 */
	public Dataset createDataset() {
		return new Dataset();
	}

	/**
	 * Create an instance of {@link Category }
	 * 
	 * @return Category 构造Category对象
	 */
	public Category createCategory() {
		return new Category();
	}

	/**
	 * Create an instance of {@link Categories }
	 * 
	 * @return Categories 构造Categories对象
	 */
	public Categories createCategories() {
		return new Categories();
	}

	/**
	 * Create an instance of {@link SingleSeriesChart }
	 * 
	 * @return SingleSeriesChart 构造SingleSeriesChart对象
	 */
	public SingleSeriesChart createSingleSeriesChart() {
		// These are the three chart roots. FusionCharts constructs them with new directly, which
		// yields the same empty object as these methods.
		return new SingleSeriesChart();
	}

	/**
	 * Create an instance of {@link MultiSeriesChart }
	 * 
	 * @return MultiSeriesChart 构造MultiSeriesChart对象
	 */
	public MultiSeriesChart createMultiSeriesChart() {
		return new MultiSeriesChart();
	}

	/**
	 * Create an instance of {@link CombinationChart }
	 * 
	 * @return CombinationChart 构造CombinationChart对象
	 */
	public CombinationChart createCombinationChart() {
		return new CombinationChart();
	}

}
