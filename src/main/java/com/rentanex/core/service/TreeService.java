/*
 * Spring service that binds the generic EntityService to Treeable with Long ids. When the
 * SessionFactory is injected it initialises the inherited DAO, which TreeManager then uses for its
 * tree queries and saves.
 */
package com.rentanex.core.service;

import com.rentanex.core.entity.Treeable;
import com.rentanex.core.orm.hibernate.EntityService;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <b>function:</b> generic service to find the tree entity data
 */
@Service
public class TreeService extends EntityService<Treeable, Long>{
    @Autowired
    public void setSessionFactory(SessionFactory sessionFactory) {
        initDao(sessionFactory, Treeable.class);
    }
}
