/*
 * Reports the version from the package manifest's implementation version, falling back to 1.0.0
 * when it is missing or empty.
 */
package com.rentanex.core.utils;

public class SystemInfo {
	private static String defaultVersion = "1.0.0";

	public static String getVersion() {
		String version = SystemInfo.class.getPackage().getImplementationVersion();
		if (version == null || version.equals("")) {
			version = defaultVersion;
		}
		return version;
	}
}
