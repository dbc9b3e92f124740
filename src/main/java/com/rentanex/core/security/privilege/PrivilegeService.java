/*
 * Supplies the complete privilege list as a raw List, which callers assign to List<Privilege>.
 */
package com.rentanex.core.security.privilege;

import java.util.List;

public interface PrivilegeService {
	@SuppressWarnings("unchecked")
	public List getAllPrivileges();

}
