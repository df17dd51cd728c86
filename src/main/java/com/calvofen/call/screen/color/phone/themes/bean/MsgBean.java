package com.calvofen.call.screen.color.phone.themes.bean;

/**
 * Event-bus message: msg names the event and obj carries its ThemeBean, or null.
 */
public class MsgBean {
    public String msg;
    public Object obj;

    public MsgBean(String msg, Object obj) {
        this.msg = msg;
        this.obj = obj;
    }
}
