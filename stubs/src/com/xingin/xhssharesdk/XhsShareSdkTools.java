// Stand-in for the Xiaohongshu (XHS) share SDK (com.xingin.xhssharesdk), not served by any registry:
// checks for the XHS app on the device through the package manager, as the SDK does.
package com.xingin.xhssharesdk;

import android.content.Context;
import android.content.pm.PackageManager;

public final class XhsShareSdkTools {
    /** The package of the Xiaohongshu app. */
    public static final String XHS_PACKAGE = "com.xingin.xhs";

    private XhsShareSdkTools() { }

    public static boolean isXhsInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(XHS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** checkResultCode 0: the installed XHS app can take a note; else the reason it can't. */
    public static CheckResult isSupportShareNote(Context context) {
        return isXhsInstalled(context) ? new CheckResult(0, "ok") : new CheckResult(CheckResult.NOT_INSTALLED, "xhs not installed");
    }

    public static final class CheckResult {
        public static final int NOT_INSTALLED = 1;
        private final int checkResultCode;
        private final String message;

        CheckResult(int code, String message) { this.checkResultCode = code; this.message = message; }

        public int getCheckResultCode() { return checkResultCode; }
        public String getMessage() { return message; }
    }
}
