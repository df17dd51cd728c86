/*
 * A serializable holder of one language's update-dialog texts with getter and setter pairs. Every
 * field defaults to the empty string, and the copy constructor copies field by field.
 */
package app.config;

import java.io.Serializable;

/**
 * The texts of the update dialog in one language.
 */
public class LocalizedEntry implements Serializable {
    /**
     * Defaults are empty rather than null, so a partly filled entry still yields non-null texts
     * unless a setter stores null.
     */
    public String language = "";
    public String subtitle = "";
    public String message = "";
    public String footer = "";
    public String buttonText = "";

    public LocalizedEntry() {
    }

    /**
     * Strings are immutable, so the copy shares no mutable state with other; a null other throws
     * NullPointerException.
     */
    public LocalizedEntry(LocalizedEntry other) {
        language = other.language;
        subtitle = other.subtitle;
        message = other.message;
        footer = other.footer;
        buttonText = other.buttonText;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
