package com.rentanex.core.fusioncharts;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 组合图（柱面、折线）的根元素 chart：与多序列图相同，各序列的 dataset 以 renderAs 指定画法。
 */
@XmlRootElement(name = "chart")
@XmlType(name = "combinationChart")
public class CombinationChart extends MultiSeriesChart {
}
