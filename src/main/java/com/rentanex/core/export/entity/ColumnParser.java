/*
 * Turns a JSON column model, an object whose values each describe one grid column, into a list of
 * Column beans. From that list it derives an index-to-title map and a width array, both in list
 * order.
 */
package com.rentanex.core.export.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class ColumnParser {
	public static List<Column> parseColumn(String colModel) {
		List<Column> colModels = new ArrayList<Column>();
		// Null or blank input yields an empty list instead of a parse error.
		if (StringUtils.isNotBlank(colModel)) {
			JSONObject jsonObject = JSONObject.fromObject(colModel);

			// Columns are added in the JSON object's key order, and each key's value must itself
			// be a JSON object, mapped onto Column by property name.
			for (@SuppressWarnings("rawtypes")
			Iterator iterator = jsonObject.keySet().iterator(); iterator.hasNext();) {
				colModels.add((Column) JSONObject.toBean(jsonObject.getJSONObject(iterator.next().toString()), Column.class));
			}
		}
		return colModels;
	}

	public static Map<String, String> listToMap(List<Column> list) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// LinkedHashMap keeps list order; a repeated index replaces the earlier title but keeps
		// its first position.
		for (Column column : list) {
			map.put(column.getIndex(), column.getColumnName());
		}
		return map;
	}

	public static int[] getWidths(List<Column> list) {
		// The array runs parallel to the list: ret[i] is the width of the i-th column.
		int[] ret = new int[list.size()];
		int i = 0;
		for (Column column : list) {
			ret[i] = column.getWidth();
			i++;

		}
		return ret;
	}

	/**
	 * Sample run: parses a twelve-entry model and prints how many columns came out.
	 */
	public static void main(String[] args) {

		String colModel = "{0:{name:\"rn\",index:\"\",hidden:false,align:\"center\"},1:{name:\"cb\",index:\"\",hidden:false,align:\"center\"},2:{name:\"id\",index:\"id\",hidden:true,align:\"center\"},3:{name:\"code\",index:\"code\",hidden:false,align:\"center\"},4:{name:\"name\",index:\"name\",hidden:false,align:\"center\"},5:{name:\"shortName\",index:\"shortName\",hidden:false,align:\"center\"},6:{name:\"cardNo\",index:\"cardNo\",hidden:false,align:\"center\"},7:{name:\"cityName\",index:\"cityName\",hidden:false,align:\"center\"},8:{name:\"provinceName\",index:\"provinceName\",hidden:false,align:\"center\"},9:{name:\"address\",index:\"address\",hidden:false,align:\"center\"},10:{name:\"isValid\",index:\"isValid\",hidden:false,align:\"center\"},11:{name:\"operation\",index:\"Id\",hidden:false,align:\"center\"}}";
		List<Column> data = ColumnParser.parseColumn(colModel);
		System.out.println(data.size());

	}
}
