package com.rentanex.core.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

/** Run by the pom's package-phase surefire execution "jar". */
public class SystemInfoJarTest {
	@Test
	public void versionFromManifest() throws Exception {
		// The jar built by the package phase must exist before its manifest can be read.
		File jar = new File("target/rentanex-core-1.0.0.jar");
		assertTrue(jar.isFile());
		// The null parent makes the class come from the jar itself rather than from the test class
		// path, so its package reads the jar's manifest.
		ClassLoader cl = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null);
		Class<?> c = cl.loadClass(SystemInfo.class.getName());
		assertEquals("1.0.0", c.getPackage().getImplementationVersion());
		// getVersion is called by reflection because the class loaded from the jar is a different
		// class from the SystemInfo the test is compiled against.
		assertEquals("1.0.0", c.getMethod("getVersion").invoke(null));
	}
}
