/*
 * Checks that the context found by a bare @ContextConfiguration autowires its "page" bean with
 * page size 20, and that the field and a lookup by name return one shared instance.
 */
package com.rentanex.core.test;

import com.rentanex.core.orm.hibernate.Page;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;

@ContextConfiguration
public class SpringTestCaseTest extends SpringTestCase {
	@Autowired
	private Page<?> page;

	public void testInjected() {
		assertEquals(20, page.getPageSize());
		assertSame(page, applicationContext.getBean("page"));
	}
}
