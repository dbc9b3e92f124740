/*
 * Returns a fresh map on each call, keyed by the entity's fully qualified class name.
 */
package com.rentanex.core.example;

import com.rentanex.core.orm.log.ITableConfigService;
import com.rentanex.core.orm.log.TableLogConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The application's table log configuration: one entry, for ExampleNode.
 */
public class ExampleTableConfigService implements ITableConfigService {

	public Map<String, TableLogConfig> getAllConfig() {
		Map<String, TableLogConfig> map = new HashMap<String, TableLogConfig>();
		// An empty anonymous subclass, so every setting is TableLogConfig's own.
		map.put(ExampleNode.class.getName(), new TableLogConfig() {
		});
		return map;
	}
}
