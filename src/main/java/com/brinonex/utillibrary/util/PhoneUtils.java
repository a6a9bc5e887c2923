package com.brinonex.utillibrary.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Phone calls.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void skipCall(String phoneNumber) {
        // ACTION_DIAL needs no CALL_PHONE permission, unlike ACTION_CALL.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        ActivityUtils.startActivity(intent);
    }
}
