/*
 * A Spring service that wraps one SimpleHibernateTemplate typed to Serializable and passes session
 * handling, flushing, filters, persistence and queries straight through to it. The template is
 * built when Spring injects the SessionFactory through initDao, so every other method depends on
 * that injection having run first. The native SQL helpers bypass the template's query methods and
 * work directly on its current session.
 */
package com.rentanex.core.service;

import com.rentanex.core.orm.hibernate.Page;
import com.rentanex.core.orm.hibernate.SimpleHibernateTemplate;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Filter;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HibernateService {
    /**
     * Set only in initDao; before Spring calls that method it is null.
     */
    private SimpleHibernateTemplate<Serializable, Long> entityDao;

    @Autowired
    public void initDao(SessionFactory sessionFactory) {
        // Passes Serializable.class as the entity type, which lets the methods below accept any
        // Serializable entity instead of one fixed class.
        entityDao = new SimpleHibernateTemplate<Serializable, Long>(sessionFactory, Serializable.class);
    }

    private SimpleHibernateTemplate<Serializable, Long> entityDao() {
        return entityDao;
    }

    public Session getSession() {
        return entityDao().getSession();
    }

    public Session openSession() {
        // Opens a new session from the factory instead of returning the current one, so the caller
        // owns it and has to close it.
        return entityDao().getSessionFactory().openSession();
    }

    public void flush() {
        this.entityDao().flush();
    }

    public void clear() {
        this.entityDao().clear();
    }

    public void evict(Serializable entity) {
        this.entityDao().evict(entity);
    }

    public void evict() {
        this.entityDao().evict();
    }

    public Filter enableFilter(String filterName) {
        return this.entityDao().enableFilter(filterName);
    }

    public void disableFilter(String filterName) {
        this.entityDao().disableFilter(filterName);
    }

    public void save(Serializable entity) {
        entityDao().save(entity);
    }

    public void insert(Serializable entity) {
        entityDao().insert(entity);
    }

    public void update(Serializable entity) {
        entityDao().update(entity);
    }

    public void delete(Serializable entity) {
        entityDao().delete(entity);
    }


    public List<Serializable> findByQuery(String hql, Object... values) {
        return entityDao().find(hql, values);
    }

    public List findBySql2Map(String sql) {
        // ALIAS_TO_ENTITY_MAP turns each result row into a Map keyed by column alias instead of an
        // Object array.
        return entityDao().getSession().createSQLQuery(sql).setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP).list();
    }

    public Page<Serializable> findByPage(Page<Serializable> page, String hql, Object... values) {
        return entityDao().find(page, hql, values);
    }

    public Serializable findUnique(String hql, Object... values) {
        return (Serializable) entityDao().findUnique(hql, values);
    }

    public List findByCriteria(DetachedCriteria criteria) {
        return entityDao().findByDetachedCriteria(criteria);
    }

    public List findBySql(String sql) {
        // Without a transformer, a multi-column select returns each row as an Object[], and a
        // single-column select returns the bare value.
        return entityDao().getSession().createSQLQuery(sql).list();
    }

    public int executeBySql(String sql) {
        // Runs a native insert, update or delete and returns the number of rows it affected.
        return entityDao().getSession().createSQLQuery(sql).executeUpdate();
    }
}
