/*
 * Media reply model: the result code plus a transport name, a port and an rtsp string.
 */
package com.calrorel.camera.yizhi.result;

public class MediaInfoResult extends BaseResult {

    public InfoBean info;

    public static class InfoBean {
        public String transport;
        public Integer port;
        public String rtsp;
    }
}
