package net.fennora.sytaren.im.bean;

import net.fennora.sytaren.im.constants.MsgTypeEnum;

/**
 * A chat notification of the phone (WeChat, SMS...) passed to the head unit: the app, the sender,
 * the text and its kind.
 */
public class SystemStatusMsgInfo {
    /**
     * type has no accessors and stays null until assigned. title and content can be set directly
     * or through the setters.
     */
    public MsgTypeEnum type;
    public String title;
    public String content;
    private String appName;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
