/*
 * Receives calls from the system for screening and, when a call is new or ringing, hands the
 * caller's number to the shared PhoneListenerUtils instance; calls in other states are ignored.
 */
package com.pelsano.ranyoumotorcycle.fennora;

import android.annotation.TargetApi;
import android.os.Build;
import android.telecom.Call;
import android.telecom.CallScreeningService;

import androidx.annotation.NonNull;

import net.fennora.sytaren.common.utils.PhoneListenerUtils;

public class MyCallScreeningService extends CallScreeningService {
    private static final String TAG = "MyCallScreeningService";

    @TargetApi(Build.VERSION_CODES.S)
    @Override
    public void onScreenCall(@NonNull Call.Details details) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }

        if (details.getState() == Call.STATE_RINGING || details.getState() == Call.STATE_NEW) {
            // For a tel: handle the scheme-specific part is the bare number.
            String incomingNumber = details.getHandle().getSchemeSpecificPart();
            PhoneListenerUtils.getInstance(getApplicationContext()).setPhoneNumber(incomingNumber);
        }
    }
}
