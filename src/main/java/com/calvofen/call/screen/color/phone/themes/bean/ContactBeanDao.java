/*
 * Maps each ContactBean to one CONTACT_BEAN row of five TEXT columns, in the order contactId,
 * name, tel, portraitUri, themeId. bindValues writes a bean into a statement, readEntity builds or
 * refills a bean from a cursor starting at a given column, and readKey reads only the key column.
 * All three rely on that column order. The key is the contact id itself, so an insert never
 * changes it.
 */
package com.calvofen.call.screen.color.phone.themes.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of ContactBean to CONTACT_BEAN, keyed by the string contactId. isSelected is
 * not stored.
 */
public class ContactBeanDao extends AbstractDao<ContactBean, String> {
    public static final String TABLENAME = "CONTACT_BEAN";

    public ContactBeanDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // CONTACT_ID is a NOT NULL primary key, so a bean with a null contactId cannot be stored.
        // With ifNotExists set, the call does nothing on an existing table.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CONTACT_BEAN\" (\"CONTACT_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ,\"NAME\" TEXT,\"TEL\" TEXT,\"PORTRAIT_URI\" TEXT,\"THEME_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_BEAN\"");
    }

    /**
     * Statement indexes 1 to 5 are Properties ordinals plus one; null fields stay NULL.
     */
    public final void bindValues(DatabaseStatement statement, ContactBean contactBean) {
        // Clearing first matters because the loop skips null fields; without it, a reused
        // statement would keep the previous bean's value in that slot.
        statement.clearBindings();
        String[] values = {contactBean.contactId, contactBean.name, contactBean.tel, contactBean.portraitUri, contactBean.themeId};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                statement.bindString(i + 1, values[i]);
            }
        }
    }

    public final void bindValues(SQLiteStatement statement, ContactBean contactBean) {
        bindValues(new StandardDatabaseStatement(statement), contactBean);
    }

    public String getKey(ContactBean contactBean) {
        return contactBean != null ? contactBean.contactId : null;
    }

    public boolean hasKey(ContactBean contactBean) {
        // Unlike getKey, this throws NullPointerException for a null bean.
        return contactBean.contactId != null;
    }

    public final boolean isEntityUpdateable() {
        return true;
    }

    public ContactBean readEntity(Cursor cursor, int n) {
        // n is the cursor column of contactId and the other fields follow at n + 1 to n + 4; for
        // example, with n = 0, themeId is read from column 4.
        return new ContactBean(readString(cursor, n), readString(cursor, n + 1), readString(cursor, n + 2), readString(cursor, n + 3), readString(cursor, n + 4));
    }

    public void readEntity(Cursor cursor, ContactBean contactBean, int n) {
        contactBean.contactId = readString(cursor, n);
        contactBean.name = readString(cursor, n + 1);
        contactBean.tel = readString(cursor, n + 2);
        contactBean.portraitUri = readString(cursor, n + 3);
        contactBean.themeId = readString(cursor, n + 4);
    }

    public String readKey(Cursor cursor, int n) {
        return readString(cursor, n);
    }

    private static String readString(Cursor cursor, int n) {
        // SQL NULL comes back as Java null rather than going through getString.
        return cursor.isNull(n) ? null : cursor.getString(n);
    }

    public final String updateKeyAfterInsert(ContactBean contactBean, long rowId) {
        // The row id is ignored because the string key is not generated by the database, so the
        // bean keeps its own contactId.
        return contactBean.contactId;
    }

    /**
     * Ordinals must match the statement and cursor positions above.
     */
    public static class Properties {
        public static final Property ContactId = new Property(0, String.class, "contactId", true, "CONTACT_ID");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Tel = new Property(2, String.class, "tel", false, "TEL");
        public static final Property PortraitUri = new Property(3, String.class, "portraitUri", false, "PORTRAIT_URI");
        public static final Property ThemeId = new Property(4, String.class, "themeId", false, "THEME_ID");
    }
}
