package net.fennora.sytaren.utils;

import android.content.res.Resources;

import net.fennora.sytaren.common.base.MainApplication;

/**
 * Resource names for log and error messages.
 */
public class ResourcesUtil {
    public static String getIdName(int id) {
        try {
            return MainApplication.getInstance().getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException | NullPointerException e) {
            return String.valueOf(id);
        }
    }
}
