/*
 * Loads the device's images, optionally with videos, from MediaStore on a background task and
 * groups them by parent directory name. loadMediaFolders queries and filters rows off the main
 * thread, and groupByFolder builds the folder list with a leading all-media entry. The result goes
 * to a FolderCallback on the main thread after the loading tip is dismissed. The context passed in
 * must be an Activity, because onPostExecute casts it.
 */
package app.theme.helper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.common.ActivityUtils;
import app.dialog.ThemeDialogs;

import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.FolderBean;
import com.calvofen.call.screen.color.phone.themes.bean.MediaBean;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaFolderUtils {

    public interface FolderCallback {
        void onFoldersLoaded(List<FolderBean> folders);
    }

    /**
     * Untyped pass-through to groupByFolder. The list must hold MediaBean items, or the loop there
     * throws ClassCastException.
     */
    public static List getFolders(Context context, List list) {
        return groupByFolder(context, list);
    }

    public static String getFileExtension(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Takes the text after the last dot anywhere in the path. For example,
            // "a/b.mp4.downloading" gives "downloading", "a/b" gives "", and "a/x.y/b" gives
            // "y/b".
            int dotPos = path.lastIndexOf(".");
            return dotPos != -1 ? path.substring(dotPos + 1) : "";
        }
        return "";
    }

    /**
     * Linear search by name. A missing folder is appended to result, so the caller's list grows
     * and later lookups find it.
     */
    public static FolderBean findOrCreateFolder(String folderName, List<FolderBean> result) {
        for (FolderBean folderBean : result) {
            if (TextUtils.equals(folderName, folderBean.name)) {
                return folderBean;
            }
        }
        FolderBean folderBean = new FolderBean(folderName);
        result.add(folderBean);
        return folderBean;
    }

    public static String getParentFolderName(String path) {
        if (!TextUtils.isEmpty(path)) {
            File parentFile = new File(path).getParentFile();
            // Only the last directory component is used, so /a/Camera/x.jpg and /b/Camera/y.jpg
            // land in the same folder.
            return parentFile != null ? parentFile.getName() : "";
        }
        return "";
    }

    public static void loadMediaFolders(final Context context, final boolean imagesOnly, FolderCallback folderCallback) {
        new AsyncTask<Void, Void, List<FolderBean>>() {
            QMUITipDialog loadingDialog;

            @Override
            public List<FolderBean> doInBackground(Void... voidArr) {
                String selection;
                List arrayList = new ArrayList();
                Uri contentUri = MediaStore.Files.getContentUri("external");
                String[] projection = new String[]{"_data", "_display_name", "mime_type"};
                if (imagesOnly) {
                    // MediaStore media types 1 and 3 are images and videos.
                    selection = "media_type=1";
                } else {
                    selection = "media_type=1" + " OR media_type=3";
                }
                // Sorted by date_added ascending. Inserting each kept row at index 0 below
                // reverses that, so the list ends newest first.
                Cursor query = context.getContentResolver().query(contentUri, projection, selection, null, "date_added");
                try {
                    if (query != null && query.getCount() > 0) {
                        while (query.moveToNext()) {
                            try {
                                String path = query.getString(query.getColumnIndex("_data"));
                                String displayName = query.getString(query.getColumnIndex("_display_name"));
                                String mimeType = query.getString(query.getColumnIndex("mime_type"));
                                // Skips rows whose path ends in a "downloading" extension and
                                // files that no longer exist on disk.
                                if (!TextUtils.equals("downloading", MediaFolderUtils.getFileExtension(path)) && new File(path).exists()) {
                                    arrayList.add(0, new MediaBean(path, displayName, mimeType));
                                }
                            } catch (IllegalArgumentException e) {
                                new StringBuilder().append("IllegalArgumentException: ").append(e.toString());
                            }
                        }
                    }
                } finally {
                    if (query != null) {
                        query.close();
                    }
                }
                return MediaFolderUtils.getFolders(context, arrayList);
            }

            @Override
            public void onPostExecute(List<FolderBean> folders) {
                super.onPostExecute(folders);
                // The tip is dismissed only while the activity is alive, but the callback below
                // runs either way.
                if (ActivityUtils.isAlive((Activity) context) && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (folderCallback != null) {
                    folderCallback.onFoldersLoaded(folders);
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ThemeDialogs.createLoadingTip(context);
            }
        }.execute(new Void[0]);
    }

    public static List<FolderBean> groupByFolder(Context context, List<MediaBean> list) {
        List<FolderBean> result = new ArrayList();
        if (list != null) {
            for (MediaBean mediaBean : list) {
                String parentFolderName = getParentFolderName(mediaBean.path);
                if (!TextUtils.isEmpty(parentFolderName)) {
                    FolderBean folderBean = findOrCreateFolder(parentFolderName, result);
                    folderBean.mediaList.add(mediaBean);
                }
            }
        }
        // Sorts with FolderBean's own ordering before the all-media entry is inserted, so that
        // entry always stays first.
        Collections.sort(result);
        // The all-media entry holds the unfiltered list, including items whose parent name was
        // empty and so joined no folder.
        result.add(0, new FolderBean(context.getString(R.string.all), list));
        return result;
    }
}
