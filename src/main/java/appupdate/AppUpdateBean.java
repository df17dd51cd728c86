/*
 * Holds an app update notice that Gson parses from JSON, with the @SerializedName keys mapping
 * JSON fields onto these fields. UpdateChecker produces it, and UpdateDialog reads it to decide
 * whether to show and which action to run.
 */
package appupdate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppUpdateBean implements Serializable {
    @SerializedName("enable")
    public boolean enabled;
    @SerializedName("versionCode")
    public int versionCode;
    @SerializedName("versionName")
    public String versionName;
    /**
     * The JSON key is isForce; when true, the dialog cannot be cancelled and its close button is
     * hidden.
     */
    @SerializedName("isForce")
    public boolean force;
    @SerializedName("packageName")
    public String packageName;
    @SerializedName("type")
    public String type;
    @SerializedName("webUrl")
    public String webUrl;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isForce() {
        return force;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getType() {
        return type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public String toString() {
        // Labels use the JSON key names, such as enable and isForce, rather than the field names.
        return "AppUpdateBean{" +
                "enable=" + enabled +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", isForce=" + force +
                ", packageName='" + packageName + '\'' +
                ", type='" + type + '\'' +
                ", webUrl='" + webUrl + '\'' +
                '}';
    }
}
