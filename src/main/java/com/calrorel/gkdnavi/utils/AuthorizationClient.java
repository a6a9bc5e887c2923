/*
 * Resolves a license status for a BSSID, using the record cached by AuthenticationDao and querying
 * NetWorkClient4G.getLicense where needed. The results are stored back and passed to an optional
 * callback. Status "102" maps to 2 and "101" maps to 1. authorizeBg works through every
 * unauthenticated record in one pass on the disk-IO executor, using synchronous requests, but only
 * when pingNet succeeds.
 */
package com.calrorel.gkdnavi.utils;

import com.calrorel.camera.bean.AuthenticationBean;
import com.calrorel.gkd.bean.LicenseBean;
import com.calrorel.gkd.contacts.RequestMethods;
import com.calrorel.gkd.db.AuthenticationDao;
import com.calrorel.gkdnavi.net.NetWorkClient4G;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;

import java.util.List;

public final class AuthorizationClient {

    /**
     * Receives the resolved status value: 0, 1 or 2.
     */
    public interface AuthorizationCallback {
        void callback(int status);
    }

    public static void authorize(String bssid, AuthorizationCallback callback) {
        AuthenticationDao dao = new AuthenticationDao();
        AuthenticationBean authenticationBean = dao.getAuthentication(bssid);
        // A BSSID with no stored record is treated as status 0. Only the BSSID is filled in here,
        // so the request sends whatever SSID the new bean holds by default.
        if (authenticationBean == null) {
            authenticationBean = new AuthenticationBean();
            authenticationBean.BSSID = bssid;
            authenticationBean.STATUS = 0;
        }
        if (authenticationBean.STATUS == 0) {
            AuthenticationBean finalAuthenticationBean = authenticationBean;
            NetWorkClient4G.getLicense(authenticationBean.SSID, authenticationBean.BSSID, "com.calrorel.absdz", response -> {
                // Stays 0 when data arrives with a code other than "102" or "101"; in that case
                // nothing is stored.
                int status = 0;
                if (response.data != null) {
                    if ("102".equals(response.data.statusCode)) {
                        status = 2;
                        dao.insertAuthentication(new AuthenticationBean(finalAuthenticationBean.SSID, finalAuthenticationBean.BSSID, 2));
                    } else if ("101".equals(response.data.statusCode)) {
                        status = 1;
                        dao.insertAuthentication(new AuthenticationBean(finalAuthenticationBean.SSID, finalAuthenticationBean.BSSID, 1));
                    }
                } else {
                    // A response without data is recorded as status 0, so the BSSID is queried
                    // again on the next call.
                    dao.insertAuthentication(new AuthenticationBean(finalAuthenticationBean.SSID, finalAuthenticationBean.BSSID, 0));
                }
                if (callback != null) {
                    callback.callback(status);
                }
            });
        } else if (authenticationBean.STATUS == 1) {
            if (callback != null) {
                callback.callback(1);
            }
        } else {
            // Any other stored status, for example 2, is re-checked. "101" upgrades it to 1, and
            // every other code stores and reports 2.
            AuthenticationBean finalAuthenticationBean1 = authenticationBean;
            NetWorkClient4G.getLicense(authenticationBean.SSID, authenticationBean.BSSID, "com.calrorel.absdz", response -> {
                if (response.data != null) {
                    if ("101".equals(response.data.statusCode)) {
                        dao.insertAuthentication(new AuthenticationBean(finalAuthenticationBean1.SSID, finalAuthenticationBean1.BSSID, 1));
                        if (callback != null) {
                            callback.callback(1);
                        }
                    } else {
                        dao.insertAuthentication(new AuthenticationBean(finalAuthenticationBean1.SSID, finalAuthenticationBean1.BSSID, 2));
                        if (callback != null) {
                            callback.callback(2);
                        }
                    }
                } else if (callback != null) {
                    // Without data the cached status is reported and the record is left unchanged.
                    callback.callback(finalAuthenticationBean1.STATUS);
                }
            });
        }
    }

    public static void authorizeBg() {
        AuthenticationDao dao = new AuthenticationDao();
        List<AuthenticationBean> authenications = dao.getUnAuthenication();
        // With no pending records, nothing is scheduled.
        if (authenications != null && !authenications.isEmpty()) {
            ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
                // The connectivity check runs inside the background task, so the caller's thread
                // never blocks on it.
                if (WifiUtil.pingNet()) {
                    for (AuthenticationBean finalAuthenticationBean1 : authenications) {
                        LicenseBean response = RequestMethods.getLicenseSync(finalAuthenticationBean1.SSID, finalAuthenticationBean1.BSSID, "com.calrorel.absdz");
                        // Null responses and unmatched codes leave the record as it is, so it is
                        // picked up again on the next run.
                        if (response != null && response.data != null) {
                            if ("102".equals(response.data.statusCode)) {
                                dao.insertAuthentication(new AuthenticationBean(finalAuthenticationBean1.SSID, finalAuthenticationBean1.BSSID, 2));
                            } else if ("101".equals(response.data.statusCode)) {
                                dao.insertAuthentication(new AuthenticationBean(finalAuthenticationBean1.SSID, finalAuthenticationBean1.BSSID, 1));
                            }
                        }
                    }
                }
            });
        }
    }
}
