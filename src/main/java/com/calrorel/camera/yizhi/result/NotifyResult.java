package com.calrorel.camera.yizhi.result;

import java.io.Serializable;

/**
 * Notification model with no result code: a message id, a time, and an info object with status,
 * capacity, change and value fields.
 */
public class NotifyResult implements Serializable {

    public String msgid;
    public InfoBean info;
    public Long time;

    public static class InfoBean {
        public Integer status;
        public Integer capacity;
        public Integer change;
        public String value;

    }
}
