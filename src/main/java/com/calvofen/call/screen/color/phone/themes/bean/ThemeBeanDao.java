/*
 * greenDAO data-access object that stores ThemeBean rows in the THEME_BEAN table, keyed by the
 * string id. The seven columns are kept in one fixed order everywhere: ID, NAME, THUMB_PATH,
 * MEDIA_PATH, MUSIC_PATH, CREATED_MILLS, MICRO_TYPE. That order is the 1-based bind position in
 * bindValues, the offset from n in readEntity and the ordinal in Properties. microBean, itemType
 * and isNew are not stored. Adding or moving a column therefore means changing createTable, both
 * bindValues, both readEntity methods and Properties together.
 */
package com.calvofen.call.screen.color.phone.themes.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class ThemeBeanDao extends AbstractDao<ThemeBean, String>
{
    public static final String TABLENAME = "THEME_BEAN";
    
    public ThemeBeanDao(final DaoConfig daoConfig) {
        super(daoConfig);
    }
    
    public ThemeBeanDao(final DaoConfig daoConfig, final DaoSession daoSession) {
        super(daoConfig, daoSession);
    }
    
    /**
     * When ifNotExists is true, IF NOT EXISTS makes the call a no-op on an existing table.
     */
    public static void createTable(final Database db, final boolean ifNotExists) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        String s;
        if (ifNotExists) {
            s = "IF NOT EXISTS ";
        }
        else {
            s = "";
        }
        sb.append(s);
        // ID is the primary key and cannot be null; CREATED_MILLS is NOT NULL because it maps to a
        // primitive long that is always bound.
        sb.append("\"THEME_BEAN\" (\"ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ,\"NAME\" TEXT,\"THUMB_PATH\" TEXT,\"MEDIA_PATH\" TEXT,\"MUSIC_PATH\" TEXT,\"CREATED_MILLS\" INTEGER NOT NULL ,\"MICRO_TYPE\" TEXT);");
        db.execSQL(sb.toString());
    }
    
    /**
     * When ifExists is true, IF EXISTS avoids an error if the table is absent.
     */
    public static void dropTable(final Database db, final boolean ifExists) {
        final StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        String s;
        if (ifExists) {
            s = "IF EXISTS ";
        }
        else {
            s = "";
        }
        sb.append(s);
        sb.append("\"THEME_BEAN\"");
        db.execSQL(sb.toString());
    }
    
    public final void bindValues(final DatabaseStatement statement, final ThemeBean themeBean) {
        // Clearing first means a null field leaves its parameter unbound, so it is written as SQL
        // NULL instead of the value left over from an earlier entity on a reused statement.
        statement.clearBindings();
        final String id = themeBean.getId();
        if (id != null) {
            statement.bindString(1, id);
        }
        final String name = themeBean.getName();
        if (name != null) {
            statement.bindString(2, name);
        }
        final String thumbPath = themeBean.getThumbPath();
        if (thumbPath != null) {
            statement.bindString(3, thumbPath);
        }
        final String mediaPath = themeBean.getMediaPath();
        if (mediaPath != null) {
            statement.bindString(4, mediaPath);
        }
        final String musicPath = themeBean.getMusicPath();
        if (musicPath != null) {
            statement.bindString(5, musicPath);
        }
        // Bound unconditionally because a primitive long cannot be null.
        statement.bindLong(6, themeBean.getCreatedMills());
        final String microType = themeBean.getMicroType();
        if (microType != null) {
            statement.bindString(7, microType);
        }
    }
    
    /**
     * Same binding as the DatabaseStatement version, with the same positions and null handling,
     * for a plain SQLiteStatement.
     */
    public final void bindValues(final SQLiteStatement sqLiteStatement, final ThemeBean themeBean) {
        sqLiteStatement.clearBindings();
        final String id = themeBean.getId();
        if (id != null) {
            sqLiteStatement.bindString(1, id);
        }
        final String name = themeBean.getName();
        if (name != null) {
            sqLiteStatement.bindString(2, name);
        }
        final String thumbPath = themeBean.getThumbPath();
        if (thumbPath != null) {
            sqLiteStatement.bindString(3, thumbPath);
        }
        final String mediaPath = themeBean.getMediaPath();
        if (mediaPath != null) {
            sqLiteStatement.bindString(4, mediaPath);
        }
        final String musicPath = themeBean.getMusicPath();
        if (musicPath != null) {
            sqLiteStatement.bindString(5, musicPath);
        }
        sqLiteStatement.bindLong(6, themeBean.getCreatedMills());
        final String microType = themeBean.getMicroType();
        if (microType != null) {
            sqLiteStatement.bindString(7, microType);
        }
    }
    
    /**
     * A null entity yields a null key.
     */
    public String getKey(final ThemeBean themeBean) {
        String id;
        if (themeBean != null) {
            id = themeBean.getId();
        }
        else {
            id = null;
        }
        return id;
    }
    
    /**
     * An entity counts as keyed only when its id is non-null.
     */
    public boolean hasKey(final ThemeBean themeBean) {
        return themeBean.getId() != null;
    }
    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * n is the cursor index of the ID column, and the others follow at n+1 to n+6. Nullable text
     * columns become null, and CREATED_MILLS is read directly.
     */
    public ThemeBean readEntity(final Cursor cursor, final int n) {
        return new ThemeBean(cursor.isNull(n) ? null : cursor.getString(n), cursor.isNull(n + 1) ? null : cursor.getString(n + 1), cursor.isNull(n + 2) ? null : cursor.getString(n + 2), cursor.isNull(n + 3) ? null : cursor.getString(n + 3), cursor.isNull(n + 4) ? null : cursor.getString(n + 4), cursor.getLong(n + 5), cursor.isNull(n + 6) ? null : cursor.getString(n + 6));
    }
    
    /**
     * Refills an existing bean in place through its setters, using the same offsets as the
     * constructor-based read.
     */
    public void readEntity(final Cursor cursor, final ThemeBean themeBean, final int n) {
        themeBean.setId(cursor.isNull(n + 0) ? null : cursor.getString(n + 0));
        themeBean.setName(cursor.isNull(n + 1) ? null : cursor.getString(n + 1));
        themeBean.setThumbPath(cursor.isNull(n + 2) ? null : cursor.getString(n + 2));
        themeBean.setMediaPath(cursor.isNull(n + 3) ? null : cursor.getString(n + 3));
        themeBean.setMusicPath(cursor.isNull(n + 4) ? null : cursor.getString(n + 4));
        themeBean.setCreatedMills(cursor.getLong(n + 5));
        themeBean.setMicroType(cursor.isNull(n + 6) ? null : cursor.getString(n + 6));
    }
    
    /**
     * The key is the ID column at offset n, or null when that column is NULL.
     */
    public String readKey(final Cursor cursor, final int n) {
        String string;
        if (cursor.isNull(n + 0)) {
            string = null;
        }
        else {
            string = cursor.getString(n + 0);
        }
        return string;
    }
    
    /**
     * The SQLite row id n is ignored because the key is the entity's own string id, which insert
     * does not change.
     */
    public final String updateKeyAfterInsert(final ThemeBean themeBean, final long n) {
        return themeBean.getId();
    }
    
    public static class Properties
    {
        public static final Property Id;
        public static final Property Name;
        public static final Property ThumbPath;
        public static final Property MediaPath;
        public static final Property MusicPath;
        public static final Property CreatedMills;
        public static final Property MicroType;
        
        static {
            // The true flag marks id as the primary key, matching the table's ID column.
            Id = new Property(0, String.class, "id", true, "ID");
            Name = new Property(1, String.class, "name", false, "NAME");
            ThumbPath = new Property(2, String.class, "thumbPath", false, "THUMB_PATH");
            MediaPath = new Property(3, String.class, "mediaPath", false, "MEDIA_PATH");
            MusicPath = new Property(4, String.class, "musicPath", false, "MUSIC_PATH");
            // Long.TYPE, the primitive long, matches the NOT NULL column and the direct getLong
            // read.
            CreatedMills = new Property(5, Long.TYPE, "createdMills", false, "CREATED_MILLS");
            MicroType = new Property(6, String.class, "microType", false, "MICRO_TYPE");
        }
    }
}
