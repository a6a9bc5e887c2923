/*
 * Holds a single android_dpi string behind a getter and setter.
 */
package net.fennora.sytaren.common.httpapi.model;

public class CustomInfo {
    private String android_dpi;

    public String getAndroid_dpi() {
        return android_dpi;
    }

    public void setAndroid_dpi(String android_dpi) {
        this.android_dpi = android_dpi;
    }
}
