/*
 * Checks that ColumnParser keeps the column order, index values and alignment from a column model
 * string, and derives a name map and widths from it.
 */
package com.rentanex.core.export.entity;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class ColumnParserTest {

	@Test
	public void mainModel() {
		// the colModel of ColumnParser.main
		String[] n = "rn,cb,id,code,name,shortName,cardNo,cityName,provinceName,address,isValid,operation".split(",");
		String model = "", want = "";
		for (int i = 0; i < n.length; i++) {
			// The first two columns have an empty index and the last one uses "Id", so want reads
			// ";;id;code;...;Id;".
			String idx = i < 2 ? "" : i == 11 ? "Id" : n[i];
			model += "," + i + ":{name:\"" + n[i] + "\",index:\"" + idx + "\",hidden:" + (i == 2) + ",align:\"center\"}";
			want += idx + ";";
		}
		String got = "";
		for (Column c : ColumnParser.parseColumn("{" + model.substring(1) + "}")) {
			// A column not aligned center adds "?" instead of ";", so got then differs from want.
			got += c.getIndex() + (c.getAlign().equals("center") ? ";" : "?");
		}
		assertEquals(want, got);
	}

	@Test
	public void mapAndWidths() {
		List<Column> cols = ColumnParser.parseColumn("{0:{columnName:'名称',index:'name',width:80},1:{columnName:'Code',index:'code'}}");
		assertEquals("{name=名称, code=Code}", ColumnParser.listToMap(cols).toString());
		// The column without a width gets 150.
		assertArrayEquals(new int[] {80, 150}, ColumnParser.getWidths(cols));
	}
}
