/*
 * Turns the answer of a certificate download into an active-listener callback. State 1 reports
 * success with the returned data, and any other state reports failure with null data. With no
 * listener, the result is only logged.
 */
package net.fennora.sytaren.navi.map_license;

import net.fennora.sytaren.utils.L;

public class DownLicenseResult implements MapLicenseRequester.OnResultListener {
    private final MapLicenseManager.OnActiveListener activeListener;

    public DownLicenseResult(MapLicenseManager.OnActiveListener listener) {
        this.activeListener = listener;
    }

    @Override
    public void onResult(int state, String data, String setInfo) {
        L.d("MapLicense-" + DownLicenseResult.class.getSimpleName(),"state = " + state
        + ", data = " + data + ", setInfo = " + setInfo + ", listener = " + activeListener);
        if (activeListener != null) {
            if (state == 1) {
                activeListener.callBackResult(true, data);
            } else {
                activeListener.callBackResult(false, null);
            }
        }
    }
}
