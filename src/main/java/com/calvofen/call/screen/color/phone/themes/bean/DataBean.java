package com.calvofen.call.screen.color.phone.themes.bean;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.google.gson.Gson;

import app.common.AssetUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The theme catalog, the JSON file theme/main with the field names as keys. The parsers never
 * return null: a missing or unreadable catalog is an empty one of version 0.
 */
public class DataBean {
    public int version;
    public List<ThemeBean> themeList = new ArrayList<>();
    public List<MicroBean> microList = new ArrayList<>();
    public List<RingtoneBean> ringtoneList = new ArrayList<>();

    public static DataBean parseFromJson(String json) {
        try {
            DataBean dataBean = new Gson().fromJson(json, DataBean.class);
            if (dataBean != null) {
                return dataBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new DataBean();
    }

    public static DataBean parseFromLocalJson() {
        try (InputStream in = new FileInputStream(MyApp.themeDir + "/main")) {
            return parseFromJson(AssetUtils.readStreamText(in));
        } catch (Exception e) {
            return new DataBean();
        }
    }

    /**
     * Each theme resolves its micro bean and file paths in the background.
     */
    public void resolveData() {
        for (ThemeBean themeBean : themeList) {
            themeBean.resolveData(microList);
        }
    }
}
