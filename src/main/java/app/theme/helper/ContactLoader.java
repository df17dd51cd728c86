package app.theme.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.calvofen.call.screen.color.phone.themes.bean.ContactBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ContactLoader {
    /**
     * One entry per phone row, in the system's sort_key order. The LinkedHashSet drops entries
     * equal under ContactBean equality and keeps first-seen order. A failure keeps whatever was
     * collected so far.
     */
    public static List<ContactBean> getContactsForTheme(Context context, ThemeBean themeBean) {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        Cursor query = null;
        try {
            query = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"contact_id", "display_name", "data1", "photo_uri"}, null, null, "sort_key");
            if (query != null) {
                if (query.getCount() > 0) {
                    while (query.moveToNext()) {
                        try {
                            String string = query.getString(query.getColumnIndex("contact_id"));
                            String string2 = query.getString(query.getColumnIndex("display_name"));
                            String string3 = query.getString(query.getColumnIndex("data1"));
                            String str = null;
                            ContactBean contactByContactId = ThemeDbManager.getContactByContactId(string);
                            // A portrait stored by the app takes priority over the system contact
                            // photo.
                            String str2 = contactByContactId == null ? null : contactByContactId.portraitUri;
                            String str3 = contactByContactId == null ? null : contactByContactId.themeId;
                            // The flag is true only for contacts already saved under this theme.
                            // themeBean is read only for contacts that have a stored record.
                            boolean z = contactByContactId != null && TextUtils.equals(themeBean.id, str3);
                            if (!TextUtils.isEmpty(str2)) {
                                str = str2;
                            } else {
                                str = query.getString(query.getColumnIndex("photo_uri"));
                            }
                            if (!linkedHashSet.contains(new ContactBean(string, string2, string3, str, str3, z))) {
                                linkedHashSet.add(new ContactBean(string, string2, string3, str, str3, z));
                            }
                        } catch (IllegalArgumentException e) {
                            new StringBuilder().append("IllegalArgumentException: ").append(e.toString());
                        }
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return new ArrayList(linkedHashSet);
    }

    /**
     * Numbers match on digits only, against both the stored number (data1) and its normalized form
     * (data4). For example, "+1 (555) 010-0000" becomes "15550100000". A national form and an
     * international form of the same number do not match.
     */
    public static ContactBean findContactByNumber(Context context, String str) {
        if (!TextUtils.isEmpty(str)) {
            Cursor query = null;
            try {
                query = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                if (query != null) {
                    if (query.getCount() > 0) {
                        while (query.moveToNext()) {
                            try {
                                String string = query.getString(query.getColumnIndex("contact_id"));
                                String string2 = query.getString(query.getColumnIndex("data1"));
                                String string3 = query.getString(query.getColumnIndex("data4"));
                                String trim = string2 != null ? string2.replaceAll("[^0-9]", "").trim() : null;
                                String trim2 = string3 != null ? string3.replaceAll("[^0-9]", "").trim() : null;
                                String trim3 = str.replaceAll("[^0-9]", "").trim();
                                if (TextUtils.equals(trim3, trim) || TextUtils.equals(trim3, trim2)) {
                                    String string4 = query.getString(query.getColumnIndex("display_name"));
                                    ContactBean contactByContactId = ThemeDbManager.getContactByContactId(string);
                                    String str2 = contactByContactId == null ? null : contactByContactId.portraitUri;
                                    String str3 = contactByContactId == null ? null : contactByContactId.themeId;
                                    if (TextUtils.isEmpty(str2)) {
                                        str2 = query.getString(query.getColumnIndex("photo_uri"));
                                    }
                                    // The returned bean carries the number as passed in, not the
                                    // stored one.
                                    return new ContactBean(string, string4, str, str2, str3);
                                }
                            } catch (IllegalArgumentException e) {
                                new StringBuilder().append("IllegalArgumentException: ").append(e.toString());
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        // An empty number, no match or any failure gives an unknown contact with a null id.
        return new ContactBean(null, context.getString(android.R.string.unknownName), str, null, null);
    }
}
