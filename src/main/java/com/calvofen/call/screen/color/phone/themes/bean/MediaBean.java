/*
 * Holds a file path, display name and MIME type, and classifies the file by that type alone.
 */
package com.calvofen.call.screen.color.phone.themes.bean;

/**
 * A picture or video file from MediaStore.
 */
public class MediaBean {
    public String path;
    public String name;
    public String mimeType;

    public MediaBean(String path, String name, String mimeType) {
        this.path = path;
        this.name = name;
        this.mimeType = mimeType;
    }

    public boolean isVideo() {
        // Any video subtype counts; a null or image type gives false.
        return mimeType != null && mimeType.startsWith("video/");
    }

    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }
}
