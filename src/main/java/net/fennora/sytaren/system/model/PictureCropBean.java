/*
 * Wraps a Bundle so it can be handed around as one typed object.
 */
package net.fennora.sytaren.system.model;

import android.os.Bundle;

public class PictureCropBean {
    public Bundle bundle;

    public PictureCropBean(Bundle bundle) {
        this.bundle = bundle;
    }
}
