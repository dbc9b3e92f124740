/*
 * Read-only view of one privilege: its type, code, name, URL and definition.
 */
package com.rentanex.core.security.privilege;

public interface Privilege {
	public String getPrivilegeType();

	public String getCode();

	public String getName();

	public String getUrl();

	public String getDefinition();
}
