/*
 * Receives the outcome of a license operation: success, or failure with details.
 */
package net.fennora.sytaren.activate.sdk;

public interface LicenseCallback {
    void onLicenseSuccess();

    void onLicenseFailed(String code, String message, String detail, String extra);

    void onLicenseFailed(boolean recoverable);
}
