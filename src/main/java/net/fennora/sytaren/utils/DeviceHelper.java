/*
 * Offers a static full-screen adaptation entry point that takes an Activity.
 */
package net.fennora.sytaren.utils;

import android.app.Activity;

public class DeviceHelper {

    public static void adapterFullScreen(Activity activity) {
    }
}
