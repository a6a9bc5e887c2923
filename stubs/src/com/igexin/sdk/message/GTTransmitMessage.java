// Stand-in for the Getui push SDK (com.igexin): a pass-through push message.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private String appid, taskId, messageId, clientId, pkgName;
    private byte[] payload;

    public GTTransmitMessage(String appid, String taskId, String messageId, String clientId, byte[] payload) {
        this.appid = appid;
        this.taskId = taskId;
        this.messageId = messageId;
        this.clientId = clientId;
        this.payload = payload;
    }

    public String getAppid() { return appid; }
    public String getTaskId() { return taskId; }
    public String getMessageId() { return messageId; }
    public String getClientId() { return clientId; }
    public String getPkgName() { return pkgName; }
    public byte[] getPayload() { return payload; }
}
