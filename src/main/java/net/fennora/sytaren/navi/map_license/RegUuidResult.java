/*
 * Turns the answer of a uuid registration into an active-listener callback. It passes the returned
 * data on state 1 and reports failure with null otherwise. A null listener leaves only the log
 * line.
 */
package net.fennora.sytaren.navi.map_license;

import net.fennora.sytaren.utils.L;

public class RegUuidResult implements MapLicenseRequester.OnResultListener {
    private final MapLicenseManager.OnActiveListener activeListener;

    public RegUuidResult(MapLicenseManager.OnActiveListener listener) {
        this.activeListener = listener;
    }

    @Override
    public void onResult(int state, String data, String setInfo) {
        L.d("MapLicense-" + RegUuidResult.class.getSimpleName(),"onResult state = " + state + " listener = " + activeListener);
        if (activeListener != null) {
            if (state == 1) {
                activeListener.callBackResult(true, data);
            } else {
                activeListener.callBackResult(false, null);
            }
        }
    }
}
