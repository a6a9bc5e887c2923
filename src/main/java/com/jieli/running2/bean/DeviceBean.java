package com.jieli.running2.bean;

/**
 * A dashcam found on the network; the device list of the GeneralPlus module keeps these.
 */
public class DeviceBean {
}
