/*
 * Supplies every table log configuration, keyed by string name.
 */
package com.rentanex.core.orm.log;

import java.util.Map;

public interface ITableConfigService {

	 Map<String, TableLogConfig> getAllConfig();
	 
}
