/*
 * Builds ContactBean objects from the phone-number rows of the contacts provider and merges in
 * each contact's stored portrait and theme from ThemeDbManager. getContactsForTheme walks every
 * phone row to list contacts, each with a selected flag for one theme. findContactByNumber returns
 * the first row whose digits match a given number. In both, a portrait saved in the app's database
 * wins over the provider's photo_uri, and the cursor is closed in finally. Failures end the scan
 * instead of propagating.
 */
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
    public static List<ContactBean> getContactsForTheme(Context context, ThemeBean themeBean) {
        // Keeps rows in the query's sort_key order and drops any row equal, under ContactBean's
        // equality, to one already added.
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        Cursor query = null;
        try {
            query = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"contact_id", "display_name", "data1", "photo_uri"}, null, null, "sort_key");
            if (query != null) {
                if (query.getCount() > 0) {
                    while (query.moveToNext()) {
                        // An IllegalArgumentException skips only that row. Any other exception is
                        // caught outside the loop, ends the scan, and returns the contacts
                        // gathered so far.
                        try {
                            String contactId = query.getString(query.getColumnIndex("contact_id"));
                            String name = query.getString(query.getColumnIndex("display_name"));
                            String tel = query.getString(query.getColumnIndex("data1"));
                            String portraitUri = null;
                            ContactBean contactByContactId = ThemeDbManager.getContactByContactId(contactId);
                            String storedPortraitUri = contactByContactId == null ? null : contactByContactId.portraitUri;
                            String themeId = contactByContactId == null ? null : contactByContactId.themeId;
                            // A contact is selected only when its stored theme id equals this
                            // theme's id, so contacts with no database row are never selected.
                            boolean isSelected = contactByContactId != null && TextUtils.equals(themeBean.id, themeId);
                            if (!TextUtils.isEmpty(storedPortraitUri)) {
                                portraitUri = storedPortraitUri;
                            } else {
                                portraitUri = query.getString(query.getColumnIndex("photo_uri"));
                            }
                            if (!linkedHashSet.contains(new ContactBean(contactId, name, tel, portraitUri, themeId, isSelected))) {
                                linkedHashSet.add(new ContactBean(contactId, name, tel, portraitUri, themeId, isSelected));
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
        // Returns an empty list when the query yields no rows, returns a null cursor, or fails
        // before the first row.
        return new ArrayList(linkedHashSet);
    }

    public static ContactBean findContactByNumber(Context context, String number) {
        if (!TextUtils.isEmpty(number)) {
            Cursor query = null;
            try {
                query = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                if (query != null) {
                    if (query.getCount() > 0) {
                        while (query.moveToNext()) {
                            try {
                                String contactId = query.getString(query.getColumnIndex("contact_id"));
                                String tel = query.getString(query.getColumnIndex("data1"));
                                String normalizedTel = query.getString(query.getColumnIndex("data4"));
                                // Matching compares digit-only forms, so formatting is ignored:
                                // "(012) 345-678" and "012345678" both become "012345678". The
                                // number is tried against both data1 and data4, the provider's
                                // normalized-number column.
                                String telDigits = tel != null ? tel.replaceAll("[^0-9]", "").trim() : null;
                                String normalizedDigits = normalizedTel != null ? normalizedTel.replaceAll("[^0-9]", "").trim() : null;
                                String numberDigits = number.replaceAll("[^0-9]", "").trim();
                                if (TextUtils.equals(numberDigits, telDigits) || TextUtils.equals(numberDigits, normalizedDigits)) {
                                    String name = query.getString(query.getColumnIndex("display_name"));
                                    ContactBean contactByContactId = ThemeDbManager.getContactByContactId(contactId);
                                    String portraitUri = contactByContactId == null ? null : contactByContactId.portraitUri;
                                    String themeId = contactByContactId == null ? null : contactByContactId.themeId;
                                    if (TextUtils.isEmpty(portraitUri)) {
                                        portraitUri = query.getString(query.getColumnIndex("photo_uri"));
                                    }
                                    // Returns on the first matching row. The bean carries the
                                    // caller's number as given, not the stored formatting.
                                    return new ContactBean(contactId, name, number, portraitUri, themeId);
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
        // Fallback for an empty number, no matching row, or a failed query. It has a null contact
        // id and theme, the platform's localized unknown-name string, and the original number.
        return new ContactBean(null, context.getString(android.R.string.unknownName), number, null, null);
    }
}
