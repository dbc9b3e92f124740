/*
 * A Spring InitializingBean that, once its properties are set, loads the full table log
 * configuration from the injected service. It stores that map in TableLogUtils' static holder so
 * static code can reach it.
 */
package com.rentanex.core.orm.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * @Title: InitTableConfigBean.java 
 */
public class InitTableConfigBean implements InitializingBean {
	//定义日志信息
	protected static Logger log = LoggerFactory.getLogger(InitTableConfigBean.class);
	
	
	private ITableConfigService tableConfigService;
	
	
	/**
	 * @return the ITableConfigService
	 */
	public ITableConfigService getTableConfigService() {
		return tableConfigService;
	}

	/**
	 * @param tableConfigService the tableConfigService to set
	 */
	public void setTableConfigService(ITableConfigService tableConfigService) {
		this.tableConfigService = tableConfigService;
	}

	public void afterPropertiesSet() throws Exception {
		init();
	}

	/**
	 * 调用初始化方法
	 */
	protected void init() {
		log.info("Initialize the Table Config now ......");
		// tableConfigService must be injected before Spring calls afterPropertiesSet; the map is
		// stored as returned and replaces any earlier map.
		TableLogUtils.setTableConfigMap(getTableConfigService().getAllConfig());
	}

}
