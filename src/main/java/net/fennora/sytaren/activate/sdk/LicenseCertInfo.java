/*
 * Holds certificate fields, and counts as valid only when status equals "1", so a null status is
 * invalid.
 */
package net.fennora.sytaren.activate.sdk;

import android.text.TextUtils;

public class LicenseCertInfo {
    private static final String CERT_STATUS_VALID = "1";
    public String status;
    public String Data;
    public String setInfo;

    public boolean isValid() {
        return TextUtils.equals(CERT_STATUS_VALID, this.status);
    }
}
