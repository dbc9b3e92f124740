/*
 * Abstract base for controllers built around one entity type T: they receive an EntityService by
 * setter and can ask for T's Class object, which is resolved once and cached.
 */
package com.rentanex.core.controller;

import com.rentanex.core.orm.hibernate.EntityService;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseCRUDActionController<T extends Serializable> extends BaseMultiActionController {

	protected Logger log = LoggerFactory.getLogger(getClass());

	protected String empty = "_empty";

	private EntityService entityService;

	private Class<T> entityType;

	public void setEntityService(EntityService entityService) {
		this.entityService = entityService;
	}

	@SuppressWarnings("unchecked")
	public Class<T> getEntityType() {
		if (entityType == null) {
			// getClass() is the runtime subclass, so its generic superclass carries T; for
			// example, class X extends BaseCRUDActionController<Foo> yields Foo.class.
			Type type = getClass().getGenericSuperclass();
			assert type instanceof ParameterizedType;
			ParameterizedType paramType = (ParameterizedType) type;
			entityType = (Class<T>) paramType.getActualTypeArguments()[0];
		}
		return entityType;
	}

}
