package com.calrorel.gkd.bean.request;

import com.calrorel.gkd.bean.BasePageBean;

/**
 * The firmware server's answer for a camera: the newest firmware and where to get it. data is null
 * when there is nothing for the camera.
 */
public class CameraVersionBean extends BasePageBean {

    public CameraVersionData data;

    public static class CameraVersionData {
        /**
         * Semicolon separated; fields 0-4 name the product, field 7 is the firmware version.
         */
        public String cam_version;
        /**
         * Read together with cam_version; any field may be null when the server omits it.
         */
        public String cam_url;
        public String cam_md5;
        public String factory_name;
    }

    @Override
    public String toString() {
        // data prints through Object's default toString, so it shows the class and hash, not the
        // fields.
        return "CameraVersionBean{ret=" + ret + ", message='" + message + "', data=" + data + "}";
    }
}
