/*
 * Robolectric tests for choosing DIY media and managing the DIY theme list. The tests cover
 * cropping a picked image, copying a picked video, remembering the chosen album, closing the
 * picker when permission is denied, and selecting or deleting DIY themes. Each test writes files
 * under the app's cache directory and registers them in an in-memory MediaStore table, which setUp
 * installs as a content provider. It then builds each activity from the intent the previous one
 * started and hands results back with receiveResult. Asynchronous loading and saving are awaited
 * by polling a condition with StartedApp.waitFor.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.AppRunner;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.StartedApp;
import com.calvofen.call.screen.color.phone.themes.TestProvider;
import com.calvofen.call.screen.color.phone.themes.bean.FolderBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;


import app.choice.DialogButton;
import app.choice.DialogHolder;
import app.common.AssetDecoder;
import app.theme.helper.AppPrefs;
import app.theme.helper.PermissionUtils;
import app.theme.helper.ThemeDbManager;

@RunWith(RobolectricTestRunner.class)
public class DiyThemeTest {
    /**
     * Application instance, fetched again before each test.
     */
    private MyApp app;

    @Before
    public void setUp() throws Exception {
        app = StartedApp.get();
        // Routes MediaStore URIs from the app's resolver to the in-memory table below, so both
        // putInMediaStore and the picker's queries use the same rows.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        AppRunner.enableClicks();
    }

    /** Runs ButterKnife's re-enabling of clicks, so that this test leaves that static on. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedImageIsCroppedAndSavedAsDiyTheme() throws Exception {
        // Granting storage access up front lets the album screen load media on setup instead of
        // asking for permission and waiting, as the denied-permission test does.
        shadowOf(app).grantPermissions(PermissionUtils.getStoragePermissions());
        File photo = media("Camera/photo.jpg");
        // A real 60x40 JPEG, so the crop screen has something to decode into its image view.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        putInMediaStore(photo);

        // Opening the detail screen as a DIY entry with a fresh DIY theme makes it start the
        // picker for a result, which is read back as pick.
        Intent create = new Intent(app, ThemeActivity.class).putExtra("IS_FROM_DIY", true)
                .putExtra(ThemeBean.TAG, ThemeBean.createDiyTheme());
        ThemeActivity detail = Robolectric.buildActivity(ThemeActivity.class, create).setup().get();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick).setup().get();
        StartedApp.waitFor(() -> album.mediaAdapter != null);
        // Position 0 is the only item, the photo, and clicking it starts the crop screen for a
        // result.
        itemView(album.mRvMedia, 0).performClick();
        Intent cropIntent = shadowOf(album).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        StartedApp.waitFor(() -> crop.mIvCrop.getDrawable() != null);
        crop.findViewById(R.id.tv_done).performClick();
        StartedApp.waitFor(crop::isFinishing);
        // The crop intent serves as the request key, so the album receives the crop screen's own
        // result code and data.
        shadowOf(album).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Waits until the detail screen has its theme list before giving it the album's result.
        StartedApp.waitFor(() -> !detail.themes.isEmpty());
        shadowOf(detail).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The theme is saved asynchronously, so the test polls the database until a DIY row
        // appears.
        StartedApp.waitFor(() -> !ThemeDbManager.getDiyThemes().isEmpty());

        ThemeBean saved = ThemeDbManager.getDiyThemes().get(0);
        assertTrue(saved.id.startsWith("diy_"));
        // The saved media is a copy inside the DIY copy directory, not the camera file itself.
        assertEquals(MyApp.diyCopyDir, new File(saved.mediaPath).getParent());
        assertTrue(new File(saved.mediaPath).exists());
    }

    @Test
    public void aRecreatedCropScreenKeepsTheImageAndItsFit() throws Exception {
        shadowOf(app).grantPermissions(PermissionUtils.getStoragePermissions());
        File photo = media("Camera/photo.jpg");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent cropIntent = new Intent(app, CropImageActivity.class).putExtra("CROP_PATH", photo.getPath())
                .putExtra("FIT_SCREEN", true);

        // recreate() destroys and rebuilds the activity, so the assertions check that the path and
        // fit flag survive without the screen finishing.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().recreate().get();

        assertFalse(crop.isFinishing());
        assertEquals(photo.getPath(), crop.sourcePath);
        assertTrue(crop.fitScreen);
    }

    @Test
    public void videoIsCopiedWithoutTheCropStep() throws Exception {
        shadowOf(app).grantPermissions(PermissionUtils.getStoragePermissions());
        File video = media("Movies/clip.mp4");
        // A few bytes are enough because this path copies the video byte for byte and never
        // decodes it.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 0x20, 'f', 't', 'y', 'p'});
        putInMediaStore(video);

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        StartedApp.waitFor(() -> album.mediaAdapter != null);
        itemView(album.mRvMedia, 0).performClick();
        StartedApp.waitFor(album::isFinishing);

        assertNull(shadowOf(album).getNextStartedActivity());
        // The screen finishes straight away with result code 2000 and no crop screen.
        assertEquals(2000, shadowOf(album).getResultCode());
        File copy = new File(shadowOf(album).getResultIntent().getStringExtra("MEDIA_PATH"));
        // The copy's name is derived from the source path through digestHex, so picking the same
        // file again gives the same name.
        assertEquals(new File(MyApp.diyCopyDir, AssetDecoder.digestHex(video.getPath())), copy);
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void chosenAlbumIsReopenedNextTime() throws Exception {
        shadowOf(app).grantPermissions(PermissionUtils.getStoragePermissions());
        File photo = media("Camera/photo.jpg");
        // Only listing is tested here, so the image never needs to decode.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        File video = media("Movies/clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 0x20, 'f', 't', 'y', 'p'});
        putInMediaStore(photo, video);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        StartedApp.waitFor(() -> album.mediaAdapter != null);
        // With no stored album choice, the screen opens on "all" and lists both files.
        assertEquals(app.getString(R.string.all), album.mTvAlbum.getText().toString());
        assertEquals(2, album.mediaAdapter.getData().size());

        // Tapping the album label shows the folder list over a masking layer.
        album.mTvAlbum.performClick();
        assertEquals(View.VISIBLE, album.mLayoutMasking.getVisibility());
        // indexOf finds the Movies row, so the click does not depend on folder order.
        itemView(album.mRvAlbum, album.albumAdapter.getData().indexOf(new FolderBean("Movies"))).performClick();
        assertEquals(1, album.mediaAdapter.getData().size());

        // A new activity opens on Movies, which shows that the choice is stored beyond the first
        // screen.
        AlbumActivity again = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        StartedApp.waitFor(() -> again.mediaAdapter != null);
        assertEquals("Movies", again.mTvAlbum.getText().toString());
        assertEquals(video.getPath(), again.mediaAdapter.getData().get(0).path);
    }

    @Test
    public void deniedMediaPermissionClosesThePicker() {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // No permission was granted in this test, so setup requested one; the next lines refuse
        // every permission that was requested.
        ShadowActivity.PermissionsRequest request = shadowOf(album).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);

        album.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        assertTrue(album.isFinishing());
        // The adapter is only built after access is granted, so it stays null here.
        assertNull(album.mediaAdapter);
    }

    @Test
    public void deletingSelectedDiyThemesRemovesTheirRowsAndResetsTheChosenTheme() {
        ThemeDbManager.saveTheme(diyTheme(1));
        ThemeDbManager.saveTheme(diyTheme(2));
        // The chosen theme is the one about to be deleted, to check what the choice falls back to.
        AppPrefs.setChosenTheme(app, "diy_2");
        DiyActivity diy = Robolectric.buildActivity(DiyActivity.class).setup().get();
        // The list shows one more item than there are DIY themes, so two saved themes give three
        // items.
        StartedApp.waitFor(() -> diy.adapter.getData().size() == 3);

        // A long click starts selection mode, which hides the ad view; the assertions show that
        // item 1 is diy_2.
        itemView(diy.mRvTheme, 1).performLongClick();
        assertEquals(View.GONE, diy.mAdView.getVisibility());
        diy.mTvDelete.performClick();
        ((DialogHolder) ShadowDialog.getLatestDialog()).getButton(DialogButton.POSITIVE).performClick();
        StartedApp.waitFor(() -> diy.adapter.getData().size() == 2);

        assertNull(ThemeDbManager.getThemeById("diy_2"));
        assertNotNull(ThemeDbManager.getThemeById("diy_1"));
        // Deleting the chosen theme resets the choice to "circle".
        assertEquals("circle", AppPrefs.getChosenThemeName(app));
        assertEquals(View.VISIBLE, diy.mAdView.getVisibility());
    }

    @Test
    public void selectAllSelectsEveryDiyTheme() {
        for (int i = 1; i <= 3; i++) {
            ThemeDbManager.saveTheme(diyTheme(i));
        }
        DiyActivity diy = Robolectric.buildActivity(DiyActivity.class).setup().get();
        StartedApp.waitFor(() -> diy.adapter.getData().size() == 4);

        diy.mBtnEdit.performClick();
        // Lets the edit toggle's posted work run before select-all is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        diy.mBtnSelectAll.performClick();

        // Only the three DIY themes are selected, not the extra list item.
        assertEquals(3, diy.adapter.getSelectedThemes().size());
        assertEquals(app.getString(R.string.delete_count, 3), diy.mTvDelete.getText().toString());
    }

    @Test
    public void editWithNoDiyThemeShowsATipAndLeavesTheToggleOff() {
        DiyActivity diy = Robolectric.buildActivity(DiyActivity.class).setup().get();
        // With no DIY themes, only the extra item is listed.
        StartedApp.waitFor(() -> diy.adapter.getData().size() == 1);

        diy.mBtnEdit.performClick();

        assertEquals(app.getString(R.string.edit_nothing), ShadowToast.getTextOfLatestToast());
        assertFalse(diy.mBtnEdit.isChecked());
        assertFalse(diy.adapter.isEditMode());
    }

    /**
     * Builds a theme whose id and name are both "diy_" + n, passing n as the numeric argument and
     * keeping the other fields fixed.
     */
    private static ThemeBean diyTheme(int n) {
        return new ThemeBean("diy_" + n, "diy_" + n, "", "", "ori_video_sound", n, "default");
    }

    /**
     * Only the parent folders are created; the caller writes the file.
     */
    private File media(String name) {
        File file = new File(app.getCacheDir(), name);
        file.getParentFile().mkdirs();
        return file;
    }

    /** Rows of MediaStore's files table, inserted through the app's ContentResolver. */
    private void putInMediaStore(File... files) {
        for (File file : files) {
            ContentValues row = new ContentValues();
            row.put("_data", file.getPath());
            row.put("_display_name", file.getName());
            // A name ending in ".mp4" counts as a video and any other name as a JPEG image;
            // media_type 3 and 1 are MediaStore's video and image codes.
            boolean video = file.getName().endsWith(".mp4");
            row.put("mime_type", video ? "video/mp4" : "image/jpeg");
            row.put("media_type", video ? 3 : 1);
            // Fills only the columns the picker reads; date_added stays null.
            app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        }
    }

    /** MediaStore's files table, as far as the picker queries it. */
    public static class MediaProvider extends TestProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) makes an in-memory database, so each provider starts with an empty
            // table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT, media_type INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored, so every query hits the files table.
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended, as a MediaStore insert would.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }
    }

    /**
     * A RecyclerView creates no item views until it is measured and laid out. A 1080x1920 pass
     * makes the holder at position exist; a position that is not laid out gives a null holder and
     * a NullPointerException.
     */
    private static View itemView(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
