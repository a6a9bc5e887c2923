// Stand-in for the Getui push SDK (com.igexin): a notification push message.
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private String appid, taskId, messageId, clientId, title, content, url, intentUri, payload;
    // package name of the app the notification belongs to (set by whoever delivers the message)
    private String pkgName = "";

    public GTNotificationMessage(String appid, String taskId, String messageId, String clientId, String title,
                                 String content, String url, String intentUri, String payload) {
        this.appid = appid;
        this.taskId = taskId;
        this.messageId = messageId;
        this.clientId = clientId;
        this.title = title;
        this.content = content;
        this.url = url;
        this.intentUri = intentUri;
        this.payload = payload;
    }

    public String getAppid() { return appid; }
    public String getTaskId() { return taskId; }
    public String getMessageId() { return messageId; }
    public String getClientId() { return clientId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getUrl() { return url; }
    public String getIntentUri() { return intentUri; }
    public String getPayload() { return payload; }
    public String getPkgName() { return pkgName; }
    public void setPkgName(String pkgName) { this.pkgName = pkgName; }
}
