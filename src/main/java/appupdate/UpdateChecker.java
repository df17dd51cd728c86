/*
 * Reads the force_upgrade JSON string from the remote config, or uses overrideJson when that is
 * non-empty, and parses it leniently into an AppUpdateBean. It returns null when there is no
 * config, when the JSON is empty or when parsing fails.
 */
package appupdate;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.flags.AdRepository;

public class UpdateChecker {

    public static String overrideJson = "";

    public static AppUpdateBean fetchUpdate() {
        if (AdRepository.getConfig() == null) return null;
        String updateJson = AdRepository.getConfig().getString("force_upgrade");
        new StringBuilder().append("getUpdateMsg: updateJson = ").append(updateJson);
        if (!overrideJson.isEmpty()) updateJson = overrideJson;
        if (updateJson == null || updateJson.isEmpty()) return null;
        try {
            Gson gson = new GsonBuilder().setLenient().create();
            AppUpdateBean bean = gson.fromJson(updateJson, AppUpdateBean.class);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
