package com.calvofen.call.screen.color.phone.themes.bean;

import android.content.Context;
import android.text.TextUtils;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A ringtone choice from the catalog's ringtoneList. Item type 0 is the system ringtone, 1 the
 * video's own sound and 2 a bundled track, theme/ringtone/<id>.wav.
 */
public class RingtoneBean implements MultiItemEntity {
    public String id;

    public RingtoneBean(String id) {
        this.id = id;
    }

    /**
     * Reads the local catalog, so it must run off the main thread.
     */
    public static List<RingtoneBean> getRingtoneListFromLocalJson() {
        return DataBean.parseFromLocalJson().ringtoneList;
    }

    /**
     * The two special ids are kept as they are; a track's path has the id as its base name, which
     * ThemeBean.getMusicId turns back into the id.
     */
    public String makeMusicPath() {
        if (getItemType() != 2) {
            return id;
        }
        return MyApp.themeDir + "/ringtone/" + id + ".wav";
    }

    /**
     * The string "ringtone_" + id when there is one, else the id.
     */
    public String getRingtoneName(Context context) {
        int resId = context.getResources().getIdentifier("ringtone_" + id, "string", context.getPackageName());
        return resId > 0 ? context.getString(resId) : id;
    }

    @Override
    public int getItemType() {
        if (TextUtils.equals(id, "system_ringtone")) {
            return 0;
        }
        return TextUtils.equals(id, "ori_video_sound") ? 1 : 2;
    }
}
