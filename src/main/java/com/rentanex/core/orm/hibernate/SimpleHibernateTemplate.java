/*
 * Every operation goes through getSession, which returns the SessionFactory's current session, so
 * calls within one context share a session and its pending changes. The paged find runs two HQL
 * queries with the same positional parameters. The first is a count, built by stripping the select
 * clause and any order by; the second is the original query limited to one page. createQuery binds
 * the parameters for all the query methods.
 */
package com.rentanex.core.orm.hibernate;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Filter;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * Hibernate DAO of one entity class on the SessionFactory's current session.
 */
public class SimpleHibernateTemplate<T, PK extends Serializable> {

	protected SessionFactory sessionFactory;

	protected Class<T> entityClass;

	public SimpleHibernateTemplate(SessionFactory sessionFactory, Class<T> entityClass) {
		this.sessionFactory = sessionFactory;
		this.entityClass = entityClass;
	}

	public Session getSession() {
		// getCurrentSession returns the session bound to the configured context; if there is no
		// such context, Hibernate throws.
		return sessionFactory.getCurrentSession();
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void flush() {
		getSession().flush();
	}

	public void clear() {
		getSession().clear();
	}

	public void evict(Object entity) {
		getSession().evict(entity);
	}

	/**
	 * Empties the second-level cache of every mapped class.
	 */
	public void evict() {
		// getAllClassMetadata is keyed by entity name, which is what evictEntity takes.
		for (Object entityName : sessionFactory.getAllClassMetadata().keySet()) {
			sessionFactory.evictEntity((String) entityName);
		}
	}

	public Filter enableFilter(String filterName) {
		return getSession().enableFilter(filterName);
	}

	public void disableFilter(String filterName) {
		getSession().disableFilter(filterName);
	}

	public void save(T entity) {
		// saveOrUpdate inserts or updates depending on the entity's identifier state, while insert
		// below always saves as new.
		getSession().saveOrUpdate(entity);
	}

	public void insert(T entity) {
		getSession().save(entity);
	}

	public void update(T entity) {
		getSession().update(entity);
	}

	public void delete(T entity) {
		getSession().delete(entity);
	}

	/**
	 * Loads through a Criteria, so that an interface such as Treeable is queried through its
	 * mapped implementors.
	 */
	@SuppressWarnings("unchecked")
	public T get(PK id) {
		return (T) getSession().createCriteria(entityClass).add(Restrictions.idEq(id)).uniqueResult();
	}

	@SuppressWarnings("unchecked")
	public List<T> find(String hql, Object... values) {
		return createQuery(hql, values).list();
	}

	/**
	 * Fills the page's records from a count query built from the HQL and its rows with that page
	 * only.
	 */
	@SuppressWarnings("unchecked")
	public Page<T> find(Page<T> page, String hql, Object... values) {
		// For select u from User u where u.age > ? order by u.name, removeSelect keeps from User u
		// where u.age > ? order by u.name, removeOrders cuts the order by, and the count query
		// becomes select count(*) from User u where u.age > ?.
		String countHql = "select count(*) " + removeOrders(removeSelect(hql));
		Object count = createQuery(countHql, values).uniqueResult();
		page.setRecords(count == null ? 0 : ((Number) count).intValue());
		Query query = createQuery(hql, values);
		// Page 3 at size 10 starts at row (3 - 1) * 10 = 20.
		query.setFirstResult((page.getPage() - 1) * page.getPageSize());
		query.setMaxResults(page.getPageSize());
		page.setRows(query.list());
		return page;
	}

	public Object findUnique(String hql, Object... values) {
		return createQuery(hql, values).uniqueResult();
	}

	public List findByDetachedCriteria(DetachedCriteria detachedCriteria) {
		Criteria criteria = detachedCriteria.getExecutableCriteria(getSession());
		return criteria.list();
	}

	protected Query createQuery(String hql, Object... values) {
		Query query = getSession().createQuery(hql);
		// Positional parameters are bound from index 0 in array order; a null array binds none.
		for (int i = 0; values != null && i < values.length; i++) {
			query.setParameter(i, values[i]);
		}
		return query;
	}

	private static String removeSelect(String hql) {
		int from = StringUtils.indexOf(hql.toLowerCase(), "from ");
		return from < 0 ? hql : hql.substring(from);
	}

	private static String removeOrders(String hql) {
		return hql.replaceAll("(?i)\\s+order\\s+by\\s+.*$", "");
	}
}
