/*
 * Builds one ThemeBeanDao and one ContactBeanDao per session from the master's configs. Each DAO
 * is registered under its entity class, so the session's generic operations reach the right DAO.
 */
package com.calvofen.call.screen.color.phone.themes.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO session holding one DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {
    private final ThemeBeanDao themeBeanDao;
    private final ContactBeanDao contactBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each config is cloned before its identity scope is set, so sessions of one master keep
        // separate caches. A DAO class missing from the map throws NullPointerException here.
        DaoConfig themeBeanDaoConfig = daoConfigMap.get(ThemeBeanDao.class).clone();
        themeBeanDaoConfig.initIdentityScope(type);
        DaoConfig contactBeanDaoConfig = daoConfigMap.get(ContactBeanDao.class).clone();
        contactBeanDaoConfig.initIdentityScope(type);
        themeBeanDao = new ThemeBeanDao(themeBeanDaoConfig, this);
        contactBeanDao = new ContactBeanDao(contactBeanDaoConfig, this);
        registerDao(ThemeBean.class, themeBeanDao);
        registerDao(ContactBean.class, contactBeanDao);
    }

    public ThemeBeanDao getThemeBeanDao() {
        return themeBeanDao;
    }

    public ContactBeanDao getContactBeanDao() {
        return contactBeanDao;
    }
}
