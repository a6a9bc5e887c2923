package com.jieli.running2.util;

/**
 * Constants of the Jieli module.
 */
public interface IConstant {

    /**
     * SSID part of the dashcams whose preview frames arrive already encoded as JPEG (they are
     * saved as they are instead of being decoded from H.264).
     */
    String WIFI_PREFIX3 = "JPG-";
}
