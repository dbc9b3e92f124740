/*
 * Wraps a SimpleHibernateTemplate created by initDao and forwards most calls to it, so initDao
 * must run first or these methods throw NullPointerException. findByCriteria is the exception: it
 * runs the criteria on the template's current session itself.
 */
package com.rentanex.core.orm.hibernate;

import java.io.Serializable;
import java.util.List;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Generic service of one entity class: subclasses call initDao with their class, then use the
 * delegating methods.
 */
public class EntityService<T, PK extends Serializable> {

	protected SimpleHibernateTemplate<T, PK> entityDao;

	/**
	 * Each call replaces entityDao with a new template.
	 */
	public void initDao(SessionFactory sessionFactory, Class<T> entityClass) {
		entityDao = new SimpleHibernateTemplate<T, PK>(sessionFactory, entityClass);
	}

	public Session getSession() {
		return entityDao.getSession();
	}

	public T get(PK id) {
		return entityDao.get(id);
	}

	public void save(T entity) {
		entityDao.save(entity);
	}

	public void flush() {
		entityDao.flush();
	}

	/**
	 * Runs without flushing the session: the interceptor calls it while Hibernate is saving.
	 */
	public List findByCriteria(DetachedCriteria criteria) {
		// With FlushMode.MANUAL, the query does not flush pending session changes first, so it
		// neither writes them nor sees them.
		return criteria.getExecutableCriteria(getSession()).setFlushMode(FlushMode.MANUAL).list();
	}

	public List<T> findByQuery(String hql, Object... values) {
		return entityDao.find(hql, values);
	}

	public Page<T> findByPage(Page<T> page, String hql, Object... values) {
		return entityDao.find(page, hql, values);
	}
}
