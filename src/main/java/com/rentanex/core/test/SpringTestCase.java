package com.rentanex.core.test;

import org.springframework.test.context.junit38.AbstractJUnit38SpringContextTests;

/**
 * Spring Test 基类.
 */
public abstract class SpringTestCase extends AbstractJUnit38SpringContextTests {

}
