/*
 * Upgrades greenDAO tables in place, one DAO at a time, so rows survive a schema change. Each
 * table goes through rename, recreate and copy back, using only plain SQL plus the DAO's static
 * createTable. This keeps any data that still fits the new schema.
 */
package migration;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Carries each entity table through a schema upgrade: the old table is renamed, the DAO creates
 * the new one, and the columns both versions share are copied back.
 */
public final class DbMigrationHelper {

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // The table name comes from the DAO's config, so callers pass only DAO classes.
            String table = new DaoConfig(db, daoClass).tablename;
            String temp = table + "_TEMP";
            boolean existed = tableExists(db, table);
            // Clears a temp table left behind by an earlier run that stopped partway through.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            if (existed) {
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            try {
                // The boolean is createTable's if-not-exists flag. False works here because the
                // old table has just been renamed out of the way.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
            } catch (ReflectiveOperationException e) {
                throw new DaoException("Could not create table " + table, e);
            }
            // A table that did not exist before is simply created empty, with nothing to copy.
            if (existed) {
                List<String> columns = getColumns(db, table);
                // Only shared columns are copied. With old (A,B,C) and new (A,B,D), A and B are
                // copied, C is discarded, and D takes its default.
                columns.retainAll(getColumns(db, temp));
                String names = "\"" + TextUtils.join("\",\"", columns) + "\"";
                db.execSQL("INSERT INTO \"" + table + "\" (" + names + ") SELECT " + names + " FROM \"" + temp + "\"");
                db.execSQL("DROP TABLE \"" + temp + "\"");
            }
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> getColumns(Database db, String table) {
        // LIMIT 0 returns the column names without reading any rows.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
            // retainAll would throw when it removes elements.
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        }
    }
}
