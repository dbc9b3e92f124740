/*
 * Keeps the servlet context in a static field so code outside dependency injection can reach the
 * Spring web application context and fetch beans by name; setContext must run first.
 */
package com.rentanex.core.utils;

import javax.servlet.ServletContext;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SpringUtils {

	private static ServletContext context;

	public static ServletContext getContext() {
		return context;
	}

	public static void setContext(ServletContext context) {
		SpringUtils.context = context;
	}
	
	public static ApplicationContext getApplicationContext(){
		// Without a stored context this returns null instead of asking Spring.
		if(context!=null){
			return WebApplicationContextUtils.getRequiredWebApplicationContext(context);
		}else{
			return null;
		}
	}
	
	public static Object getBean(String beanName){
		return SpringUtils.getApplicationContext().getBean(beanName);
	}
}
