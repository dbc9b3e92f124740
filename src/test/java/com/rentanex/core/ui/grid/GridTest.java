/*
 * Checks the JSON that Grid.toJSON builds for grid rows from JavaBeans, maps and Row/Cell objects:
 * string quoting and escaping, nested property paths, missing values and the total count.
 */
package com.rentanex.core.ui.grid;

import static org.junit.Assert.assertEquals;

import java.util.*;

import org.junit.Test;

public class GridTest {

	/**
	 * id is derived from parent: 1 for a root, 2 for a child, so the two beans give different rows
	 * while their name stays "r".
	 */
	public static class Bean {
		Bean parent;
		public Long getId() { return parent == null ? 1L : 2L; }
		public Bean getParent() { return parent; }
		public String getName() { return "r"; }
	}

	@Test
	public void toJSON() throws Exception {
		Bean root = new Bean(), child = new Bean();
		child.parent = root;
		// Columns come from a comma list, with spaces allowed, and may be nested paths; a null
		// parent gives "" for parent.name, and numbers are written as quoted strings.
		assertEquals("{total:9,rows:[{\"id\":\"1\",\"parent.name\":\"\"},{\"id\":\"2\",\"parent.name\":\"r\"}]}",
				Grid.toJSON(Arrays.asList(root, child), "id, parent.name", 9));
		Map<String, Object> m = new HashMap<String, Object>(), m2 = new HashMap<String, Object>();
		m.put("name", "say \"hi\"");
		m.put("id", 3);
		m.put("other", "x");
		m2.put("name", "a\\\"b");
		// Only the listed keys appear, in list order; "other" is dropped, a missing id becomes "",
		// and quotes and backslashes are escaped again.
		assertEquals("{total:2,rows:[{\"name\":\"say \\\"hi\\\"\",\"id\":\"3\"},{\"name\":\"a\\\\\\\"b\",\"id\":\"\"}]}",
				Grid.toJSON(Arrays.asList(m, m2), "name,id", 2));
		Row row = new Row();
		Cell cell = new Cell();
		cell.setKey("k");
		cell.setValue("v\"\\\"\n");
		row.addCell(cell);
		assertEquals("{total:5,rows:[{\"k\":\"v\\\"\\\\\\\"\\n\"}]}", Grid.toJSON(Arrays.asList(row), 5));
		m2.put("id", 1);
		// The single-argument form takes its total from the list size, adds success:true, leaves
		// numbers unquoted and writes keys in map order, which the TreeMap sorts id before name.
		assertEquals("{total:1,success:true, rows:[{\"id\":1,\"name\":\"a\\\\\\\"b\"}]}", Grid.toJSON(Arrays.asList(new TreeMap(m2))));
	}
}
