/*
 * Pairs two integer ids, an icon id and a string id.
 */
package com.calrorel.camera.bean;

public class IconStringInfo {

    public int iconId;

    public int stringId;

    public IconStringInfo(int iconId, int stringId) {
        this.iconId = iconId;
        this.stringId = stringId;
    }

    public IconStringInfo() {
    }
}
