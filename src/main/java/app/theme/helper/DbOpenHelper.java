/*
 * Opens the greenDAO database and, on a schema version change, migrates the theme and contact
 * tables through DbMigrationHelper instead of the inherited upgrade.
 */
package app.theme.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvofen.call.screen.color.phone.themes.bean.ContactBeanDao;
import com.calvofen.call.screen.color.phone.themes.bean.DaoMaster;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBeanDao;

import migration.DbMigrationHelper;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.DevOpenHelper {
    public DbOpenHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory) {
        super(context, str, cursorFactory);
    }

    @Override
    public void onUpgrade(Database database, int oldVersion, int newVersion) {
        // Both version numbers are ignored, so every upgrade runs the same migration for both DAO
        // classes.
        DbMigrationHelper.migrate(database, ThemeBeanDao.class, ContactBeanDao.class);
    }
}
