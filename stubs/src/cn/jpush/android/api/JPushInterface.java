// Stand-in for JPush (cn.jpush): a push SDK that never registers with its servers.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() { }

    /** The id the push server gave this device: empty, as it never registered. */
    public static String getRegistrationID(Context context) { return ""; }
}
