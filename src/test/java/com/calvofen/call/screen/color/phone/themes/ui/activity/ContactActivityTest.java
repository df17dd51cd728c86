package com.calvofen.call.screen.color.phone.themes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.StartedApp;
import com.calvofen.call.screen.color.phone.themes.bean.ContactBean;
import com.calvofen.call.screen.color.phone.themes.bean.ContactHeadEntity;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.theme.helper.ThemeDbManager;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    private static final String[] CONTACT_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private final ThemeBean theme = new ThemeBean("love", "Love", "", "", "system_ringtone", 1L, "default");
    private MyApp app;

    /** The phone rows of three contacts, in sort_key order. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "display_name", "data1", "photo_uri"});
            cursor.addRow(new Object[]{"1", "Ann", "555-0100", null});
            cursor.addRow(new Object[]{"2", "Bob", "555-0101", null});
            cursor.addRow(new Object[]{"3", "张三", "555-0102", null});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        app = StartedApp.get();
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
    }

    private ContactActivity open(String... granted) {
        shadowOf(app).grantPermissions(granted);
        Intent intent = new Intent(app, ContactActivity.class).putExtra(ThemeBean.TAG, theme);
        return Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
    }

    private ContactActivity openLoaded() {
        ContactActivity activity = open(CONTACT_PERMISSIONS);
        StartedApp.waitFor(() -> activity.adapter != null);
        return activity;
    }

    private static List<String> names(ContactActivity activity) {
        List<String> names = new ArrayList<>();
        for (MultiItemEntity item : activity.adapter.getData()) {
            names.add(item instanceof ContactBean ? ((ContactBean) item).name : ((ContactHeadEntity) item).title);
        }
        return names;
    }

    private static View row(ContactActivity activity, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.mRvContact.findViewHolderForAdapterPosition(names(activity).indexOf(name)).itemView;
    }

    private void chooseAndApply(String... names) {
        ContactActivity activity = openLoaded();
        for (String name : names) {
            row(activity, name).performClick();
        }
        activity.findViewById(R.id.iv_apply).performClick();
        StartedApp.waitFor(activity::isFinishing);
    }

    @Test
    public void applyGivesTheThemeToTheChosenContactsAndTakesItFromTheDeselected() {
        chooseAndApply("Ann", "Bob");
        assertEquals(2, ThemeDbManager.countContactsForTheme("love"));

        assertEquals("[Selected contacts, Ann, Bob, Other contacts, 张三]", names(openLoaded()).toString());
        chooseAndApply("Bob");
        assertEquals(1, ThemeDbManager.countContactsForTheme("love"));
        assertEquals("", ThemeDbManager.getContactByContactId("2").themeId);
    }

    @Test
    public void searchNarrowsByNameAndByPinyinAndClearRestoresTheGroups() {
        ContactActivity activity = openLoaded();
        activity.mEtSearch.setText("bo");
        assertEquals("[Bob]", names(activity).toString());
        activity.mEtSearch.setText("san");
        assertEquals("[张三]", names(activity).toString());

        activity.mIvClear.performClick();
        assertEquals("[Selected contacts, Other contacts, Ann, Bob, 张三]", names(activity).toString());
    }

    @Test
    public void headerTapCollapsesAndExpandsItsGroup() {
        ContactActivity activity = openLoaded();
        row(activity, "Other contacts").performClick();
        assertEquals("[Selected contacts, Other contacts]", names(activity).toString());
        row(activity, "Other contacts").performClick();
        assertEquals("[Selected contacts, Other contacts, Ann, Bob, 张三]", names(activity).toString());
    }

    @Test
    public void aPickedPhotoIsStoredForTheContact() {
        ContactActivity activity = openLoaded();
        row(activity, "Bob").findViewById(R.id.layout_portrait).performClick();

        ShadowActivity shadow = shadowOf(activity);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(album.getBooleanExtra("IS_ONLY_IMAGE", false));
        shadow.receiveResult(album, 2000, new Intent().putExtra("MEDIA_PATH", "/sdcard/bob.jpg"));

        StartedApp.waitFor(() -> activity.editingContact == null);
        assertEquals("/sdcard/bob.jpg", ThemeDbManager.getContactByContactId("2").portraitUri);
    }

    @Test
    public void aDeniedPermissionFinishesTheScreen() {
        ContactActivity activity = open();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAThemeTheScreenFinishes() {
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
