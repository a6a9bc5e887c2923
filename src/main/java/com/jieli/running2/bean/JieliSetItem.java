package com.jieli.running2.bean;

/**
 * One choice of a Jieli setting: the value sent to the device and the text shown for it.
 */
public class JieliSetItem {

    /**
     * Both fields are final. param goes to the device and previewStr only to the screen.
     */
    public final int param;
    public final String previewStr;

    public JieliSetItem(int param, String previewStr) {
        this.param = param;
        this.previewStr = previewStr;
    }
}
