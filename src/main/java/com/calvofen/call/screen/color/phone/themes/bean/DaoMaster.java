/*
 * Ties the two DAOs to one database at schema version 1. The constructor registers both DAO
 * classes so that newSession can build their configs. createAllTables and dropAllTables handle the
 * theme table before the contact table. OpenHelper creates the tables on a fresh database without
 * IF NOT EXISTS, and DevOpenHelper's upgrade erases every stored theme and contact.
 */
package com.calvofen.call.screen.color.phone.themes.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO master of schema version 1: the THEME_BEAN and CONTACT_BEAN tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(ThemeBeanDao.class);
        registerDaoClass(ContactBeanDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        ThemeBeanDao.createTable(db, ifNotExists);
        ContactBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        ThemeBeanDao.dropTable(db, ifExists);
        ContactBeanDao.dropTable(db, ifExists);
    }

    public DaoSession newSession() {
        // A Session identity scope caches entities by key, so loading the same row twice in one
        // session returns the same object.
        return newSession(IdentityScopeType.Session);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /**
     * Drops and recreates every table on upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // IF EXISTS keeps the upgrade from failing when a table was never created.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
