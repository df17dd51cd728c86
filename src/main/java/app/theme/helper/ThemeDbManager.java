/*
 * Holds the app's greenDAO access for themes and per-contact theme assignments in two static DAOs.
 * initDatabase opens the database through DbOpenHelper and must run before any other method, since
 * each one dereferences these fields. Single-row lookups and the count absorb query exceptions;
 * writes, deletes and the list query let them propagate.
 */
package app.theme.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvofen.call.screen.color.phone.themes.bean.ContactBean;
import com.calvofen.call.screen.color.phone.themes.bean.ContactBeanDao;
import com.calvofen.call.screen.color.phone.themes.bean.DaoMaster;
import com.calvofen.call.screen.color.phone.themes.bean.DaoSession;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBeanDao;

import java.util.List;

public class ThemeDbManager {
    public static ThemeBeanDao themeBeanDao;
    public static ContactBeanDao contactBeanDao;

    public static void deleteThemes(List<ThemeBean> list) {
        themeBeanDao.deleteInTx(list);
    }

    /**
     * Returns 0 on any query failure, so an error reads the same as having no contacts.
     */
    public static long countContactsForTheme(String id) {
        try {
            return contactBeanDao.queryBuilder().where(ContactBeanDao.Properties.ThemeId.eq(id)).count();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static void initDatabase(Context context) {
        SQLiteDatabase writableDatabase = new DbOpenHelper(context, "com.calvofen.call.screen.color.phone.themes-db", null).getWritableDatabase();
        DaoSession newSession = new DaoMaster(writableDatabase).newSession();
        themeBeanDao = newSession.getThemeBeanDao();
        contactBeanDao = newSession.getContactBeanDao();
    }

    public static List<ThemeBean> getDiyThemes() {
        // Only ids with the "diy_" prefix, newest first by creation time. This is the prefix
        // setChosenTheme uses to track DIY themes.
        return themeBeanDao.queryBuilder().where(ThemeBeanDao.Properties.Id.like("diy_%")).orderDesc(ThemeBeanDao.Properties.CreatedMills).list();
    }

    public static ContactBean getContactByContactId(String id) {
        try {
            // Returns null both when no row matches and when the query throws.
            return contactBeanDao.queryBuilder().where(ContactBeanDao.Properties.ContactId.eq(id)).unique();
        } catch (Exception e) {
            return null;
        }
    }

    public static ThemeBean getThemeById(String id) {
        try {
            return themeBeanDao.queryBuilder().where(ThemeBeanDao.Properties.Id.eq(id)).unique();
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveContact(ContactBean contactBean) {
        // Replaces any existing row with the same key, so saving a contact again overwrites it
        // rather than adding a second row.
        contactBeanDao.insertOrReplace(contactBean);
    }

    public static void saveContacts(List<ContactBean> list) {
        contactBeanDao.insertOrReplaceInTx(list);
    }

    public static void saveTheme(ThemeBean themeBean) {
        themeBeanDao.insertOrReplace(themeBean);
    }
}
