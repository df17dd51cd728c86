/*
 * Tests ContactActivity's listing, search, grouping, photo picking and theme assignment against
 * three contacts from PhoneContacts, a provider registered under the "com.android.contacts"
 * authority. setUp waits for the app's start-up, installs the provider and grants both contact
 * permissions. open builds the screen and waits for its adapter, which exists only after loading.
 * names flattens the adapter's data into header titles and contact names, and row uses that order
 * to find a row's view holder. apply taps rows, then the apply button, and waits for the screen to
 * finish. openDetailPage and openFrom reach the screen from a theme detail page, the way a user
 * does.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.StartedApp;
import com.calvofen.call.screen.color.phone.themes.TestProvider;
import com.calvofen.call.screen.color.phone.themes.bean.ContactBean;
import com.calvofen.call.screen.color.phone.themes.bean.ContactHeadEntity;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.ui.view.theme.LargeThemeView;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ads2.SharedCounter;
import app.theme.helper.ThemeAssetCopier;
import app.theme.helper.ThemeDbManager;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    /**
     * The denial test denies both permissions and answers with one result per permission, in this
     * order.
     */
    private static final String[] CONTACT_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private final ThemeBean theme = new ThemeBean("love", "Love", "", "", "system_ringtone", 1L, "default");
    private MyApp app;

    /** The phone rows of three contacts, in sort_key order. */
    public static class PhoneContacts extends TestProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns are contact_id, display_name, data1 (the number column of
            // ContactsContract's phone rows) and photo_uri. Projection, selection and sort order
            // are ignored, so every query gets the same three rows.
            MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "display_name", "data1", "photo_uri"});
            cursor.addRow(new Object[]{"1", "Ann", "555-0100", null});
            cursor.addRow(new Object[]{"2", "Bob", "555-0101", null});
            // A non-Latin name lets the search test match by pinyin: "san" must find it, while no
            // Latin name matches.
            cursor.addRow(new Object[]{"3", "张三", "555-0102", null});
            return cursor;
        }
    }

    @Before
    public void setUp() {
        app = StartedApp.get();
        // Registering under the contacts authority routes the app's contacts queries to
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        shadowOf(app).grantPermissions(CONTACT_PERMISSIONS);
    }

    private static ContactActivity open(Intent intent) {
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        StartedApp.waitFor(() -> activity.adapter != null);
        return activity;
    }

    private Intent intent() {
        // The screen opened with this intent gets the "love" theme as an extra; without one, the
        // screen finishes, as the last test shows.
        return new Intent(app, ContactActivity.class).putExtra(ThemeBean.TAG, theme);
    }

    /** The detail page of the downloaded theme "circle". */
    private LargeThemeView openDetailPage() throws Exception {
        ThemeAssetCopier.copyThemeAssets(app);
        SharedCounter.setCount(0);
        // The folder must exist before the file is made, since createNewFile throws IOException
        // when the parent directory is missing.
        new File(MyApp.themeDir, "circle").mkdirs();
        new File(MyApp.themeDir, "circle/video.mp4").createNewFile();
        ThemeActivity detail = Robolectric.buildActivity(ThemeActivity.class, new Intent(app, ThemeActivity.class)).setup().get();
        // The detail pager fills its pages after setup; waitFor idles the main looper until the
        // first page exists, and that page is returned.
        StartedApp.waitFor(() -> detail.mVpTheme.getChildCount() > 0);
        return (LargeThemeView) detail.mVpTheme.getChildAt(0);
    }

    private ContactActivity openFrom(LargeThemeView page) {
        page.findViewById(R.id.tv_contact).performClick();
        // The start is read from the application's shadow, which records activity starts; open
        // then builds the screen from that intent.
        return open(shadowOf(app).getNextStartedActivity());
    }

    private static List<String> names(ContactActivity activity) {
        List<String> names = new ArrayList<>();
        for (MultiItemEntity item : activity.adapter.getData()) {
            // Every item that is not a ContactBean is cast to ContactHeadEntity, so any other
            // entity type would throw ClassCastException.
            names.add(item instanceof ContactBean ? ((ContactBean) item).name : ((ContactHeadEntity) item).title);
        }
        return names;
    }

    private static View row(ContactActivity activity, String name) {
        // Idling first lays out pending adapter changes. A name not in the list gives indexOf -1,
        // a null holder and then a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.mRvContact.findViewHolderForAdapterPosition(names(activity).indexOf(name)).itemView;
    }

    private static void apply(ContactActivity activity, String... names) {
        for (String name : names) {
            row(activity, name).performClick();
        }
        activity.findViewById(R.id.iv_apply).performClick();
        // The apply click completes only when the screen finishes, so the test waits for
        // isFinishing before reading any result.
        StartedApp.waitFor(activity::isFinishing);
    }

    private static void waitForCount(LargeThemeView page, String count) {
        TextView contacts = page.findViewById(R.id.tv_contact);
        // contentEquals compares the expected text with the TextView's CharSequence without
        // converting it first.
        StartedApp.waitFor(() -> count.contentEquals(contacts.getText()));
    }

    @Test
    public void applyGivesTheThemeToTheChosenContactsAndTheDetailPageCountsThem() throws Exception {
        LargeThemeView page = openDetailPage();
        // Ann and Bob are chosen, so the detail page's count must read 2.
        apply(openFrom(page), "Ann", "Bob");
        waitForCount(page, "2");

        ContactActivity again = openFrom(page);
        // On reopening, the chosen contacts sit under "Selected contacts" and the rest under
        // "Other contacts".
        assertEquals("[Selected contacts, Ann, Bob, Other contacts, 张三]", names(again).toString());
        // Tapping Bob, who is already selected, deselects him. After apply the count drops to 1,
        // and Bob (contact id 2) is stored with an empty theme id.
        apply(again, "Bob");
        waitForCount(page, "1");
        assertEquals("", ThemeDbManager.getContactByContactId("2").themeId);
    }

    @Test
    public void searchNarrowsByNameAndByPinyinAndClearRestoresTheGroups() {
        ContactActivity activity = open(intent());
        // The assertion runs straight after setText, so typing must filter the list at once. "bo"
        // matches Bob by name.
        activity.mEtSearch.setText("bo");
        assertEquals("[Bob]", names(activity).toString());
        activity.mEtSearch.setText("san");
        assertEquals("[张三]", names(activity).toString());

        activity.mIvClear.performClick();
        // Clearing brings both headers back. With nothing selected, "Selected contacts" is empty
        // and all three contacts sit under "Other contacts".
        assertEquals("[Selected contacts, Other contacts, Ann, Bob, 张三]", names(activity).toString());
    }

    @Test
    public void headerTapCollapsesAndExpandsItsGroup() {
        ContactActivity activity = open(intent());
        // Tapping a header hides its rows; a second tap brings them back in the same order.
        row(activity, "Other contacts").performClick();
        assertEquals("[Selected contacts, Other contacts]", names(activity).toString());
        row(activity, "Other contacts").performClick();
        assertEquals("[Selected contacts, Other contacts, Ann, Bob, 张三]", names(activity).toString());
    }

    @Test
    public void aPickedPhotoIsStoredForTheContact() {
        ContactActivity activity = open(intent());
        // The portrait area of Bob's row must open AlbumActivity for a result, limited to images.
        row(activity, "Bob").findViewById(R.id.layout_portrait).performClick();

        ShadowActivity shadow = shadowOf(activity);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(album.getBooleanExtra("IS_ONLY_IMAGE", false));
        // receiveResult finds the request code from the recorded start and delivers MEDIA_PATH to
        // the activity as its result.
        shadow.receiveResult(album, 2000, new Intent().putExtra("MEDIA_PATH", "/sdcard/bob.jpg"));

        // editingContact is cleared once the picked path is stored, so the database read that
        // follows sees it for Bob (id 2).
        StartedApp.waitFor(() -> activity.editingContact == null);
        assertEquals("/sdcard/bob.jpg", ThemeDbManager.getContactByContactId("2").portraitUri);
    }

    @Test
    public void aRecreatedScreenKeepsItsThemeAndStoresThePhotoPickedBefore() {
        // The controller is kept so that recreate can rebuild the activity with the same intent
        // and its saved state.
        ActivityController<ContactActivity> controller = Robolectric.buildActivity(ContactActivity.class, intent()).setup();
        StartedApp.waitFor(() -> controller.get().adapter != null);
        row(controller.get(), "Bob").findViewById(R.id.layout_portrait).performClick();

        ContactActivity again = controller.recreate().get();
        assertFalse(again.isFinishing());
        // The new instance must still hold the "love" theme after being rebuilt.
        assertEquals("love", again.theme.id);
        StartedApp.waitFor(() -> again.adapter != null);
        // The portrait was tapped on the old instance, so the contact being edited must survive
        // recreation. Only then can the result land on Bob: id 2 in the database, and index 1 in
        // the adapter's list of Ann, Bob and 张三.
        again.onActivityResult(2000, Activity.RESULT_OK, new Intent().putExtra("MEDIA_PATH", "/sdcard/bob.jpg"));

        StartedApp.waitFor(() -> again.editingContact == null);
        assertEquals("/sdcard/bob.jpg", ThemeDbManager.getContactByContactId("2").portraitUri);
        assertEquals("/sdcard/bob.jpg", again.adapter.getContacts().get(1).portraitUri);
    }

    @Test
    public void aDeniedPermissionFinishesTheScreen() {
        // With both permissions denied, setup asks for them. The recorded request is answered with
        // one DENIED result per permission, and the screen must finish.
        shadowOf(app).denyPermissions(CONTACT_PERMISSIONS);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, intent()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAThemeTheScreenFinishes() {
        // No ThemeBean extra is given here, so the screen must finish during setup.
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
