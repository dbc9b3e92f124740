/*
 * Loads the full privilege catalog once at Spring startup. After properties are injected,
 * afterPropertiesSet calls init, which asks the injected PrivilegeService for every privilege. It
 * stores the result in the static SpringSecurityUtils.allPrivileges, which the lookup and voting
 * code reads.
 */
package com.rentanex.core.security.privilege;

import com.rentanex.core.security.util.SpringSecurityUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class InitPrivilegeBean implements InitializingBean {

	protected static Logger log = LoggerFactory
			.getLogger(InitPrivilegeBean.class);
	private PrivilegeService privilegeService;

	@SuppressWarnings("unchecked")
	public void afterPropertiesSet() throws Exception {
		init();
	}

	public PrivilegeService getPrivilegeService() {
		return privilegeService;
	}

	public void setPrivilegeService(PrivilegeService privilegeService) {
		this.privilegeService = privilegeService;
	}

	@SuppressWarnings("unchecked")
	protected void init() {

		log.info("Initialize the privilege now ......");
		// privilegeService must be set before this runs, or the call throws NullPointerException.
		SpringSecurityUtils.allPrivileges = getPrivilegeService().getAllPrivileges();

	}

}
