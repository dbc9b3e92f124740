/*
 * Checks that a controller declared with a concrete type argument reports that class as its entity
 * type.
 */
package com.rentanex.core.controller;

import static org.junit.Assert.assertEquals;

import java.io.Serializable;

import org.junit.Test;

public class BaseCRUDActionControllerTest {
	static class Item implements Serializable {
	}

	static class ItemController extends BaseCRUDActionController<Item> {
	}

	@Test
	public void entityType() {
		assertEquals(Item.class, new ItemController().getEntityType());
	}
}
