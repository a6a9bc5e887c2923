// Stand-in for the AMap licence SDK (com.amap.apis.utils.core.license): result of a licence check.
package com.amap.apis.utils.core.license;

public interface LicenseListener {
    void onLicenseAuthResult(int code, String message);
}
