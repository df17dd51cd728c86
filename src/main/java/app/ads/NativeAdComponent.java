/*
 * Holds one house ad as plain mutable fields: strings default to empty, and the enabled and
 * visible flags default to true. It satisfies NativeAdInstance with no media content or media
 * view, and with the package name as extra data. Its texts live in a nested LocalizedText, which
 * two getters return as the same object.
 */
package app.ads;

import android.text.TextUtils;

import app.nativead.MediaContent;
import app.nativead.NativeAdInstance;
import app.nativead.NativeMediaView;

/**
 * One house ad of the cross-promotion feed: icon and image, the promoted package and its link,
 * whether it is enabled and visible, and its texts in the user's language.
 */
public class NativeAdComponent implements NativeAdInstance {
    /**
     * Both flags start true; TrackerEvent.prepare drops the item if either flag is false.
     */
    public boolean enabled = true;
    public boolean visible = true;
    public String iconUrl = "";
    public String imageUrl = "";
    public String packageName = "";
    public String link = "";
    public final LocalizedText localizedText = new LocalizedText();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The cover shares the image URL; there is no separate cover field.
     */
    public String getCoverUrl() {
        return imageUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    /** The promoted package, handed to the link opener. */
    public String getExtras() {
        return packageName;
    }

    public boolean isStoreLink() {
        // True for a link with the market scheme or any link containing the Play Store apps path;
        // an empty link gives false.
        return link.startsWith("market://") || link.contains("play.google.com/store/apps");
    }

    public boolean isImageCached() {
        // An empty image URL counts as not cached, and the view cache is never consulted.
        return !TextUtils.isEmpty(imageUrl) && ViewCacheManager.getInstance().isCached(imageUrl);
    }

    public LocalizedText getLocalizedText() {
        return localizedText;
    }

    public LocalizedText getTexts() {
        return localizedText;
    }

    @Override
    public MediaContent getMediaContent() {
        return null;
    }

    /**
     * Returns the same package name as getExtras.
     */
    @Override
    public Object getExtraData() {
        return packageName;
    }

    @Override
    public NativeMediaView getMediaView() {
        return null;
    }

    /**
     * The title has a getter and a setter, while the subtitle and description are read only
     * through getHeadline.
     */
    public static class LocalizedText {
        public String title = "";
        public String subtitle = "";
        public String description = "";
        public String actionText = "";

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Falls back to the description when the subtitle is empty. For example, an empty subtitle
         * with the description "Free themes" gives "Free themes".
         */
        public String getHeadline() {
            return TextUtils.isEmpty(subtitle) ? description : subtitle;
        }

        public void setActionText(String actionText) {
            this.actionText = actionText;
        }

        public String getActionText() {
            return actionText;
        }
    }
}
