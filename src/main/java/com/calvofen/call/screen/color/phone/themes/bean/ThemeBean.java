/*
 * Holds one call-screen theme's identity, file paths, ringtone choice and micro button style, and
 * makes sure its files exist on disk. resolveDataTask merges the stored row from ThemeDbManager,
 * picks the MicroBean whose type matches microType, and points the micro images and, for non-DIY
 * themes, the thumbnail and video at MyApp.themeDir. Any file that is missing is fetched through
 * checkFile, downloadFile and startDownload. Downloads land in MyApp.tempDir, are copied into
 * themeDir when they finish, and progress and completion are posted on EventBus as MsgBean events.
 * Equality and hashing use id alone, which getChosenTheme relies on when it searches with
 * List.indexOf.
 */
package com.calvofen.call.screen.color.phone.themes.bean;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvofen.call.screen.color.phone.themes.MyApp;

import app.common.AssetUtils;
import app.util2.NetworkUtils;
import app.theme.helper.AppPrefs;
import app.theme.helper.ThemeDbManager;
import app.theme.helper.ThreadUtils;

import model.DownloadInfo;

import download.DownloadManager;

import task.DownloadListener;
import task.DownloadTask;

import org.greenrobot.eventbus.EventBus;

import http.HttpManager;

import engine.DownloadEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThemeBean implements Parcelable, MultiItemEntity
{
    public static final String TAG;
    public static final Parcelable.Creator<ThemeBean> CREATOR;
    public String id;
    public String name;
    public String thumbPath;
    public String mediaPath;
    public String musicPath;
    public long createdMills;
    /**
     * Chooses the MicroBean in resolveDataTask and names the micro image files, e.g.
     * "accept_default.png"; it is "default" unless a constructor or setter replaces it.
     */
    public String microType;
    public int mRetryTime;
    public MicroBean microBean;
    public boolean isNew;
    /**
     * Item type for the multi-item adapter; resolveDataTask does its work only while this is 1.
     */
    public int itemType;
    
    public ThemeBean() {
        this.microType = "default";
        this.mRetryTime = 0;
        this.itemType = 1;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them; mRetryTime, isNew and itemType
     * are not parceled and keep their defaults.
     */
    public ThemeBean(final Parcel in) {
        this.microType = "default";
        this.mRetryTime = 0;
        this.itemType = 1;
        this.id = in.readString();
        this.name = in.readString();
        this.thumbPath = in.readString();
        this.mediaPath = in.readString();
        this.musicPath = in.readString();
        this.createdMills = in.readLong();
        this.microType = in.readString();
        this.microBean = in.readParcelable(MicroBean.class.getClassLoader());
    }
    
    /**
     * Used by ThemeBeanDao.readEntity with the columns in table order; microType comes straight
     * from the row and may be null, because the "default" value is not applied here.
     */
    public ThemeBean(final String id, final String name, final String thumbPath, final String mediaPath, final String musicPath, final long createdMills, final String microType) {
        this.mRetryTime = 0;
        this.itemType = 1;
        this.id = id;
        this.name = name;
        this.thumbPath = thumbPath;
        this.mediaPath = mediaPath;
        this.musicPath = musicPath;
        this.createdMills = createdMills;
        this.microType = microType;
    }
    
    /**
     * Overwrites the identity, paths and microType with the stored values, while createdMills and
     * microBean keep their current values. A null argument, meaning no stored row, leaves
     * everything unchanged.
     */
    private void copyValueFrom(final ThemeBean themeBean) {
        if (themeBean != null) {
            this.id = themeBean.id;
            this.name = themeBean.name;
            this.thumbPath = themeBean.getThumbPath();
            this.mediaPath = themeBean.getMediaPath();
            this.musicPath = themeBean.getMusicPath();
            this.microType = themeBean.getMicroType();
        }
    }
    
    /**
     * Builds a new DIY theme whose id is "diy_" plus its creation time, e.g. createdMills 12345
     * gives "diy_12345", so isDiy is true and resolveDataTask leaves the empty thumbnail and video
     * paths alone. reloadData runs asynchronously, so microBean may still be null when this
     * returns.
     */
    public static ThemeBean createDiyTheme() {
        final ThemeBean themeBean = new ThemeBean();
        themeBean.setCreatedMills(System.currentTimeMillis());
        themeBean.setId("diy_" + themeBean.getCreatedMills());
        themeBean.setName(themeBean.getId());
        themeBean.setThumbPath("");
        themeBean.setMediaPath("");
        themeBean.setMusicPath("ori_video_sound");
        themeBean.reloadData();
        return themeBean;
    }
    
    private void downloadFile(final String folderName, final String fileName, final boolean showProgress) {
        // The remote layout mirrors the local one: themeServiceUrl + folder + "/" + file.
        final String url = MyApp.themeServiceUrl + folderName + "/" + fileName;
        // Skips URLs that already have a task, so repeated checkFile calls for the same missing
        // file do not queue duplicate downloads.
        if (!DownloadManager.getInstance().hasTask(url)) {
            this.startDownload(url, folderName, fileName, showProgress);
        }
    }
    
    /**
     * Finds the theme to show for a contact among the catalog themes followed by the stored DIY
     * themes, matching by id only. If no id matches, a new DIY theme is returned.
     */
    public static ThemeBean getChosenTheme(final Context context, final String contactId) {
        final ContactBean contact = ThemeDbManager.getContactByContactId(contactId);
        String themeId;
        if (contact == null) {
            themeId = null;
        }
        else {
            themeId = contact.themeId;
        }
        int index = -1;
        final ThemeBean themeBean = new ThemeBean();
        // Starts with the contact's own theme id and falls back to the saved preference when the
        // contact has none or its id is empty.
        themeBean.setId(TextUtils.isEmpty(themeId) ? AppPrefs.getChosenThemeName(context) : themeId);
        final DataBean catalog = DataBean.parseFromLocalJson();
        catalog.resolveData();
        final List<ThemeBean> diyThemes = ThemeDbManager.getDiyThemes();
        final Iterator<ThemeBean> iterator = diyThemes.iterator();
        // Each DIY theme resolves its micro style and paths in the background, so they may not be
        // complete yet when one is returned.
        while (iterator.hasNext()) {
            iterator.next().resolveData(catalog.microList);
        }
        final List<ThemeBean> list = new ArrayList<>(catalog.themeList);
        list.addAll(diyThemes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, the id is replaced by the saved preference, so the contact's
            // theme id is not used on those versions.
            themeBean.setId(AppPrefs.getChosenThemeName(context));
            index = list.indexOf(themeBean);
        }
        else {
            final int foundIndex = list.indexOf(themeBean);
            if (foundIndex != -1) {
                index = foundIndex;
            }
            else {
                // Below P, an id that matches nothing falls back to the "circle" theme.
                themeBean.setId("circle");
                index = list.indexOf(themeBean);
            }
        }
        try {
            // An index of -1 makes get throw, which lands in the catch and yields a new DIY theme.
            return list.get(index);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return createDiyTheme();
        }
    }
    
    private void startDownload(final String url, final String folderName, final String fileName, final boolean showProgress) {
        final DownloadInfo info = DownloadEngine.getInstance().getInfo(url);
        DownloadTask downloadTask;
        // A saved DownloadInfo with a request is resumed through restoreTask; otherwise a new task
        // is created that writes to tempDir/folder/file and is saved.
        if (info == null || info.request == null) {
            downloadTask = DownloadManager.createTask(url, HttpManager.get(url)).folder(MyApp.tempDir + "/" + folderName).fileName(fileName).save();
        }
        else {
            downloadTask = DownloadManager.restoreTask(info);
        }
        final DownloadTask task = downloadTask;
        task.register(new DownloadListener(url) {
            // Counts errors for this one download; it is reset on success and after the third
            // error.
            public int retryTime = 0;
            
            // Restarts a failed download after a delay, at most twice, while the network is available.
            @Override
            public void onError(final DownloadInfo progressInfo) {
                // Errors that happen while offline are not counted and trigger no retry.
                if (!NetworkUtils.isNetworkAvailable(MyApp.getContext())) {
                    return;
                }
                ++this.retryTime;
                if (this.retryTime >= 3) {
                    this.retryTime = 0;
                    return;
                }
                // Waits 5000 ms on the main handler, then restarts on a background thread unless
                // MyApp.retriesStopped is set.
                MyApp.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ThreadUtils.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                if (!MyApp.retriesStopped) {
                                    try {
                                        if (task.progress.request != null) {
                                            task.restart();
                                        }
                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }, 5000L);
            }
            
            @Override
            public void onFinish(final File parent, final DownloadInfo progressInfo) {
                this.retryTime = 0;
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Copies the temporary file into themeDir/folder/file, creating the folder
                        // first, then removes the task.
                        final File file = new File(MyApp.themeDir + "/" + folderName);
                        if (file.exists() || file.mkdirs()) {
                            AssetUtils.copyFile(parent.getAbsolutePath(), new File(file, fileName).getAbsolutePath());
                            task.remove(true);
                        }
                        // The completion event is posted even when the folder could not be created
                        // and nothing was copied.
                        EventBus.getDefault().post(new MsgBean("COMPLETE_DOWNLOAD_RESOURCE", ThemeBean.this));
                    }
                });
            }
            
            @Override
            public void onProgress(final DownloadInfo progressInfo) {
                // Progress events are sent only for downloads started with showProgress, which
                // here means only downloadVideo.
                if (showProgress) {
                    EventBus.getDefault().post(new MsgBean("UPDATE_DOWNLOAD_PROGRESS", ThemeBean.this));
                }
            }
            
            @Override
            public void onRemove(final DownloadInfo progressInfo) {
            }
            
            @Override
            public void onStart(final DownloadInfo progressInfo) {
            }
        });
        try {
            // Starts only when the task has a request, the same check the retry path makes before
            // restarting.
            if (task.progress.request != null) {
                task.start();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public long getCreatedMills() {
        return this.createdMills;
    }
    
    public void setCreatedMills(final long createdMills) {
        this.createdMills = createdMills;
    }
    
    public String getMusicPath() {
        return this.musicPath;
    }
    
    public void setMusicPath(final String musicPath) {
        this.musicPath = musicPath;
    }
    
    public String getThumbPath() {
        return this.thumbPath;
    }
    
    public void setThumbPath(final String thumbPath) {
        this.thumbPath = thumbPath;
    }
    
    public String getMediaPath() {
        return this.mediaPath;
    }
    
    public void setMediaPath(final String mediaPath) {
        this.mediaPath = mediaPath;
    }
    
    public String getId() {
        return this.id;
    }
    
    public void setId(final String id) {
        this.id = id;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public String getMicroType() {
        return this.microType;
    }
    
    public void setMicroType(final String microType) {
        this.microType = microType;
    }
    
    /**
     * Prefers a localized string resource named "theme_" + id, e.g. id "circle" looks up
     * "theme_circle". getIdentifier returns 0 when there is no such resource, and then the stored
     * name is used.
     */
    public String getThemeName(final Context context) {
        final String resName = "theme_" + this.id;
        final int identifier = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        if (identifier > 0) {
            return context.getString(identifier);
        }
        return this.name;
    }
    
    public int describeContents() {
        return 0;
    }
    
    /**
     * The order here must stay identical to the Parcel constructor, or the fields are read into
     * the wrong slots.
     */
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.thumbPath);
        parcel.writeString(this.mediaPath);
        parcel.writeString(this.musicPath);
        parcel.writeLong(this.createdMills);
        parcel.writeString(this.microType);
        parcel.writeParcelable(this.microBean, flags);
    }
    
    public int getItemType() {
        return this.itemType;
    }
    
    public boolean isDiy() {
        return this.id != null && this.id.startsWith("diy_");
    }
    
    /**
     * The same URL that downloadVideo builds from folder id and file "video.mp4".
     */
    public String getVideoUrl() {
        return MyApp.themeServiceUrl + this.id + "/" + "video.mp4";
    }
    
    /**
     * Reduces musicPath to a ringtone id. Empty or "system_ringtone" gives "system_ringtone", and
     * "ori_video_sound" is returned as is. Otherwise the directory and extension are stripped:
     * "/a/b/song.mp3" gives "song", "song.mp3" gives "song", and "dir.v2/song" gives "song"
     * because its last dot comes before the last slash.
     */
    public String getMusicId() {
        if (!TextUtils.isEmpty(this.musicPath)) {
            if (!TextUtils.equals(this.musicPath, "system_ringtone")) {
                if (TextUtils.equals(this.musicPath, "ori_video_sound")) {
                    return "ori_video_sound";
                }
                final int lastIndex = this.musicPath.lastIndexOf("/");
                final int lastIndex2 = this.musicPath.lastIndexOf(".");
                if (lastIndex != -1) {
                    if (lastIndex2 > lastIndex) {
                        return this.musicPath.substring(lastIndex + 1, lastIndex2);
                    }
                    return this.musicPath.substring(lastIndex + 1);
                }
                else if (lastIndex2 != -1) {
                    return this.musicPath.substring(0, lastIndex2);
                }
                return this.musicPath;
            }
        }
        return "system_ringtone";
    }
    
    public void resolveData(final List<MicroBean> list) {
        // Returns right away; the fields change later on a background thread.
        ThreadUtils.runInBackground(resolveDataTask(list));
    }

    /**
     * The work of resolveData, for a caller that needs the data ready when it returns.
     */
    public Runnable resolveDataTask(final List<MicroBean> list) {
        return new Runnable() {
            @Override
            public void run() {
                // Only the normal item type is resolved; other item types are left untouched.
                if (getItemType() != 1) {
                    return;
                }
                copyValueFrom(ThemeDbManager.getThemeById(id));
                // Takes the first micro whose type equals microType; if none matches, any earlier
                // microBean is kept and a null one gets the default.
                for (final MicroBean micro : list) {
                    if (TextUtils.equals(micro.type, microType)) {
                        microBean = micro;
                        break;
                    }
                }
                if (microBean == null) {
                    microBean = MicroBean.defaultMicro();
                }
                // Paths are set at once even when the file is missing; checkFile only starts a
                // download without waiting for it, so readers must allow for a file that does not
                // exist yet.
                microBean.declineMicroPath = ThemeBean.this.checkFile("micro_image", "decline_" + microType + ".png", true);
                microBean.acceptMicroPath = ThemeBean.this.checkFile("micro_image", "accept_" + microType + ".png", true);
                microBean.acceptLottiePath = ThemeBean.this.checkFile("micro_lottie_json", "accept_" + microType + ".zip", true);
                if (!ThemeBean.this.isDiy()) {
                    ThemeBean.this.setThumbPath(ThemeBean.this.checkFile(ThemeBean.this.id, "image.jpg", true));
                    // The video path is set but not downloaded here; the video is fetched only
                    // through downloadVideo.
                    ThemeBean.this.setMediaPath(ThemeBean.this.checkFile(ThemeBean.this.id, "video.mp4", false));
                }
                // A musicPath outside themeDir is rebuilt through RingtoneBean from getMusicId,
                // e.g. "system_ringtone" passes the id "system_ringtone".
                if (!TextUtils.isEmpty(musicPath) && !musicPath.startsWith(MyApp.themeDir)) {
                    ThemeBean.this.setMusicPath(new RingtoneBean(ThemeBean.this.getMusicId()).makeMusicPath());
                }
            }
        };
    }
    
    /**
     * Always returns the local path themeDir/folder/file, whether or not the file exists, and
     * starts a download for a missing file only when download is true.
     */
    private String checkFile(final String folderName, final String fileName, final boolean download) {
        final String path = MyApp.themeDir + "/" + folderName + "/" + fileName;
        if (download && !new File(path).exists()) {
            this.downloadFile(folderName, fileName, false);
        }
        return path;
    }
    
    /**
     * Parses the local JSON in the background, then hops to the main thread. resolveData itself
     * moves back to the background.
     */
    public void reloadData() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The local JSON is parsed here, off the main thread.
                final List<MicroBean> microList = DataBean.parseFromLocalJson().microList;
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        resolveData(microList);
                    }
                });
            }
        });
    }
    
    /**
     * The only download started with showProgress set, so it alone produces
     * UPDATE_DOWNLOAD_PROGRESS events.
     */
    public void downloadVideo() {
        this.downloadFile(this.id, "video.mp4", true);
    }
    
    @Override
    public String toString() {
        return "ThemeBean{id='" + this.id + '\'' + ", name='" + this.name + '\'' + ", thumbPath='" + this.thumbPath + '\'' + ", mediaPath='" + this.mediaPath + '\'' + ", musicPath='" + this.musicPath + '\'' + ", createdMills=" + this.createdMills + ", microType='" + this.microType + '\'' + ", mRetryTime=" + this.mRetryTime + ", microBean=" + this.microBean + ", isNew=" + this.isNew + ", itemType=" + this.itemType + '}';
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ThemeBean)) {
            return false;
        }
        final ThemeBean themeBean = (ThemeBean)o;
        return TextUtils.equals(themeBean.id, this.id);
    }
    
    @Override
    public int hashCode() {
        final String id = this.id;
        int hashCode;
        if (id != null) {
            hashCode = id.hashCode();
        }
        else {
            hashCode = 0;
        }
        return hashCode;
    }
    
    static {
        TAG = ThemeBean.class.getName();
        CREATOR = new Parcelable.Creator<ThemeBean>() {
            public ThemeBean createFromParcel(final Parcel parcel) {
                return new ThemeBean(parcel);
            }
            
            public ThemeBean[] newArray(final int n) {
                return new ThemeBean[n];
            }
        };
    }
}
