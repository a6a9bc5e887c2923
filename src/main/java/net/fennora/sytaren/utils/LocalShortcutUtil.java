/*
 * Builds a page shortcut from the value of IconDataUtil.getIconMd5 and a string resource, with
 * sequence -1, returning null when that value is empty or any step throws.
 */
package net.fennora.sytaren.utils;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_LIST_RESULT;

class LocalShortcutUtil {

    static ECP_P2C_PAGE_LIST_RESULT.Shortcut createShortcut(Context context, int page, int resString) {
        try {
            String iconPath = IconDataUtil.getIconMd5(context, page);
            if (iconPath != null && iconPath.length() > 0) {
                ECP_P2C_PAGE_LIST_RESULT.Shortcut shortcut = new ECP_P2C_PAGE_LIST_RESULT.Shortcut();
                shortcut.setPage(page);
                shortcut.setSequence(-1);
                shortcut.setName(context.getResources().getString(resString));
                shortcut.setIcon_md5(iconPath);
                return shortcut;
            }
        } catch (Exception e) {
            // Failures are logged as errors, and control then falls through to the null return.
            L.e("LocalShortcutUtil", e);
        }
        return null;
    }
}
