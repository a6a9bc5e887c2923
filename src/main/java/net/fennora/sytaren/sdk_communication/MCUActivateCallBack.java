/*
 * Runs the car-side license check for a channel and uuid. onReceiveCheckCarUuid runs on the
 * caller's thread: if a license is stored, it parses it and then confirms its serial online; if
 * none is stored, it asks the server for the hardware's status and downloads and saves a license.
 * The network work runs in runnables started on new threads through CBThreadPoolExecutor:
 * CheckCarUuidRunnable hands off to DownloadCarUuidLicenseRunnable when no license is stored, and
 * CheckSNRunnable runs when one is. All of them report through the single OnLicenseListener, which
 * also reads, saves and deletes the license files, so setOnLicenseListener must be called first or
 * a check does nothing.
 */
package net.fennora.sytaren.sdk_communication;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.CrashReport;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class MCUActivateCallBack implements ICarActivateCallBack {

    private static final String TAG = "MCUActivateCallBack";
    /**
     * Application context taken once at construction and shared by the inner runnables for the
     * network check and the IMEI lookup.
     */
    private final Context context;
    /**
     * Also read from the background runnables, which re-check it for null before each callback.
     */
    private OnLicenseListener mOnLicenseListener;

    public MCUActivateCallBack() {
        context = MainApplication.getInstance();
    }

    /**
     * Each runnable calls this first and simply stops when it returns false, with no retry.
     */
    private static boolean isOpenNetwork(Context context){
        if(NetUtils.isOpenNetWork(context)){
            return true;
        }else{
            L.e(TAG, "network error");
            return false;
        }
    }

    /**
     * Every request field goes through this before it is joined into the form body, e.g. "a b&c"
     * becomes "a+b%26c".
     */
    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
    }

    public void setOnLicenseListener(OnLicenseListener onLicenseListener) {
        L.d(TAG, "setOnLicenseListener: " + onLicenseListener);
        mOnLicenseListener = onLicenseListener;
    }

    /**
     * Reads the stored license named "<channel>.<uuid>.txt" through the listener. If there is
     * none, it starts the status and download chain. Otherwise getLicenseData must give at least
     * four fields, and field 3 must split on dots into a channel and uuid that match the request.
     * Field 0 is then confirmed online as the serial. Any mismatch reports failure and deletes
     * that file. Example: channel "c1" and uuid "u9" read "c1.u9.txt" and need a field 3 such as
     * "c1.u9".
     */
    @Override
    public void onReceiveCheckCarUuid(String channel, String uuid, String password, String clientSet) {
        if(mOnLicenseListener == null){
            return;
        }
        // With no open network the check is skipped and reported as success rather than failure.
        if (!isOpenNetwork(context)) {
            mOnLicenseListener.onLicenseSuccess();
            return;
        }
        //check
        String fileName = channel + "." + uuid + ".txt";
        String shouquan = mOnLicenseListener.getLicense(fileName);
        if (TextUtils.isEmpty(shouquan)) {
            CBThreadPoolExecutor.runOnNewSubThread(new CheckCarUuidRunnable(channel, uuid, password, clientSet));
        }else{
            String[] splits = mOnLicenseListener.getLicenseData(shouquan);
            if (splits.length < 4) {
                L.e(TAG, "license data error");
                mOnLicenseListener.onLicenseFail();
                mOnLicenseListener.onDeleteLicense(fileName);
            }else {
                // Split on a literal dot; only the first two parts are compared, so "c1.u9.extra"
                // also matches.
                String[] id = splits[3].split("\\.");
                if (id.length < 2) {
                    L.e(TAG, "license data error");
                    mOnLicenseListener.onLicenseFail();
                    mOnLicenseListener.onDeleteLicense(fileName);
                } else {
                    String idChannel = id[0];
                    String idUuid = id[1];
                    if (TextUtils.equals(idChannel, channel)
                            && TextUtils.equals(idUuid, uuid)) {

                        // Field 0 is sent as the serial; fileName goes along so that a rejected
                        // serial deletes this license.
                        CBThreadPoolExecutor.runOnNewSubThread(new CheckSNRunnable(clientSet, splits[0], fileName));
                    } else {
                        L.e(TAG, "license data error");
                        mOnLicenseListener.onLicenseFail();
                        mOnLicenseListener.onDeleteLicense(fileName);
                    }
                }
            }
        }

    }

    @Override
    public void onReceiveDownloadCarUuidLicense(String channel, String uuid, String password, String clientSet,
                                      String car, String sn) {

    }

    @Override
    public void onReceiveRegisterCarUuid(String channel, String uuid, String password, String clientSet,
                                         String sn) {

    }

    @Override
    public void onReceiveCheckSn(String clientSet, String sn) {
    }


    /**
     * Confirms a stored license's serial with cmd=onlinecheck and also sends the phone's IMEI and
     * model. Status "1" reports success. Any other non-null status reports failure and deletes the
     * license file. An empty response, a null CertInfo or a null status reports nothing to the
     * listener.
     */
    private class CheckSNRunnable implements Runnable {
        private final String clientSet;
        private final String sn;
        private final String fileName;
        /**
         * Retry budget kept on this instance. Every pass of run() lowers it, including the
         * one-second reschedules while the website is unset, so after five passes run() does
         * nothing.
         */
        private int maxWait = 5;

        public CheckSNRunnable(String clientSet, String sn, String fileName) {
            this.clientSet = clientSet;
            this.sn = sn;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            try {
                if (!isOpenNetwork(context)) {
                    MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "CHECK_SN--100"); // 网络错误
                    return;
                }
                // Post-decrement: only the values 5 down to 1 pass, which gives at most five
                // attempts.
                if (maxWait-- > 0) {
                    String website = SAELicenseHelper.SAE_WEBSITE();
                    if (TextUtils.isEmpty(website)) {
                        // Reschedules this same object, keeping its lowered maxWait, so it waits a
                        // second for the website to be set.
                        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this, 1000);
                        return;
                    }

                    String imei = AppUtil.getImei(context);
                    String model = Build.MODEL;
                    String data = "cmd=onlinecheck" +
                            "&client_set=" + encode(this.clientSet) +
                            "&sn=" + encode(this.sn) +
                            "&conn_phone_imei=" + encode(imei) +
                            "&conn_phone_model=" + encode(model);

                    String resp = SAELicenseHelper.getHttpResponseDirectly(data);
                    if (!TextUtils.isEmpty(resp)) {
                        L.e(TAG, "onlinecheck resp:" + resp);
                        SAELicenseHelper.CertInfo certInfo = SAELicenseHelper.getCertInfo(resp);

                        if (certInfo == null) {
                            L.e(TAG, "certInfo.status is null");
                        } else if (certInfo.status != null) {
                            // The status goes to analytics as "CHECK_SN-" plus its value before it
                            // is judged, so failing statuses are recorded too.
                            MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "CHECK_SN-" + certInfo.status);
                            if (certInfo.status.equals("1")) {
                                L.d(TAG, "check sn success");
                                if (mOnLicenseListener != null) {
                                    mOnLicenseListener.onLicenseSuccess();
                                }
                            } else {
                                if (mOnLicenseListener != null) {
                                    mOnLicenseListener.onLicenseFail();
                                    mOnLicenseListener.onDeleteLicense(fileName);
                                }
                            }
                        }
                    } else {
                        L.e(TAG, "certInfo is null");
                    }
                }
            } catch (Throwable e) {
                // Any throwable, including one from encode or the HTTP call, is logged, sent to
                // crash reporting and analytics, and not passed to the listener.
                L.e(TAG, e);
                CrashReport.postCatchedException(e);
                MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "CHECK_SN-" + e.getMessage());
            }
        }
    }


    /**
     * Downloads the license for "<channel>.<uuid>" with cmd=downloadcert. On status "1" it saves
     * certInfo.Data under the file name that onReceiveCheckCarUuid reads, then reports success.
     * Other statuses report failure without deleting anything.
     */
    private class DownloadCarUuidLicenseRunnable implements Runnable {
        private final String hardwareId;
        private final String password;
        private final String clientSet;
        private final String versionName;
        private final String sn;
        private int maxWait = 5;

        public DownloadCarUuidLicenseRunnable(String channel, String uuid, String password, String clientSet,
                                              String versionName, String sn) {
            this.hardwareId = channel + "." + uuid;
            this.password = password;
            this.clientSet = clientSet;
            this.versionName = versionName;
            this.sn = sn;
        }

        @Override
        public void run() {
            //download
            try {
                if (!isOpenNetwork(context)) {
                    MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "DOWNLOAD--100"); // 网络错误
                    return;
                }
                if (maxWait-- > 0) {
                    String website = SAELicenseHelper.SAE_WEBSITE();
                    if (TextUtils.isEmpty(website)) {
                        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this, 1000);
                        return;
                    }

                    // The serial is sent without dashes and in upper case, e.g. "ab-12-cd" becomes
                    // "AB12CD"; the empty serial from CheckCarUuidRunnable stays empty.
                    String data = "cmd=downloadcert" +
                            "&hardware_id=" + encode(this.hardwareId) +
                            "&password=" + encode(this.password) +
                            "&client_set=" + encode(this.clientSet) +
                            "&version=" + encode(this.versionName) +
                            "&sn=" + encode(this.sn.replace("-", "").toUpperCase());

                    String resp = SAELicenseHelper.getHttpResponseDirectly(data);
                    if (!TextUtils.isEmpty(resp)) {
                        L.e(TAG, "downloadcert resp:" + resp);
                        SAELicenseHelper.CertInfo certInfo = SAELicenseHelper.getCertInfo(resp);
                        if (certInfo == null) {
                            L.e(TAG, "certInfo.status is null");
                        } else if (certInfo.status != null) {
                            MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "DOWNLOAD-" + certInfo.status);
                            if (certInfo.status.equals("1")) {
                                if (mOnLicenseListener != null) {
                                    // The license is saved before success is reported, so a
                                    // listener that reacts to success can already read the file.
                                    mOnLicenseListener.onSaveLicense(hardwareId + ".txt", certInfo.Data);
                                    mOnLicenseListener.onLicenseSuccess();
                                }

                            } else {
                                L.e(TAG, "downloadcert error");
                                if (mOnLicenseListener != null) {
                                    mOnLicenseListener.onLicenseFail();
                                }
                            }
                        }
                    } else {
                        L.e(TAG, "certInfo is null");
                    }
                }
            } catch (Throwable e) {
                L.e(TAG, e);
                MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "DOWNLOAD-" + e.getMessage());
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Asks the server with cmd=checkstatus whether this hardware id and password are known. Status
     * "1" starts a download with an empty version and serial, and any other non-null status
     * reports failure. Unlike the other runnables, it sends no analytics event for a closed
     * network or an exception.
     */
    private class CheckCarUuidRunnable implements Runnable {
        private final String channel;
        private final String uuid;
        /**
         * Built once as "<channel>.<uuid>", e.g. "c1.u9".
         */
        private final String hardwareId;
        private final String password;
        private final String clientSet;
        private int maxWait = 5;

        public CheckCarUuidRunnable(String channel, String uuid, String password, String clientSet) {
            this.channel = channel;
            this.uuid = uuid;
            this.hardwareId = channel + "." + uuid;
            this.password = password;
            this.clientSet = clientSet;
        }

        @Override
        public void run() {
            try {
                if (!isOpenNetwork(context)) {
                    return;
                }
                if (maxWait-- > 0) {
                    String website = SAELicenseHelper.SAE_WEBSITE();
                    if (TextUtils.isEmpty(website)) {
                        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this, 1000);
                        return;
                    }

                    String data = "cmd=checkstatus" +
                            "&hardware_id=" + encode(this.hardwareId) +
                            "&password=" + encode(this.password) +
                            "&client_set=" + encode(this.clientSet);

                    String resp = SAELicenseHelper.getHttpResponseDirectly(data);

                    if (!TextUtils.isEmpty(resp)) {
                        L.e(TAG, "checkstatus resp:" + resp);
                        SAELicenseHelper.CertInfo certInfo = SAELicenseHelper.getCertInfo(resp);
                        if (certInfo != null) {
                            String status = certInfo.status;
                            if (status != null) {
                                if (status.equals("1")) {
                                    // The download runs on another new thread with its own fresh
                                    // budget of five attempts.
                                    CBThreadPoolExecutor.runOnNewSubThread(
                                            new DownloadCarUuidLicenseRunnable(this.channel, this.uuid,
                                                    this.password, this.clientSet,
                                                    "", "" ));
                                } else {
                                    if (mOnLicenseListener != null) {
                                        mOnLicenseListener.onLicenseFail();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                L.e(TAG, e);
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Storage and parsing hooks the flow relies on. getLicense returns the stored text for a file
     * name, with null or empty meaning none. getLicenseData must return a non-null array, because
     * its length is read. onSaveLicense and onDeleteLicense receive names of the form
     * "<channel>.<uuid>.txt". The success and failure callbacks may arrive on a background thread.
     */
    public interface OnLicenseListener{
        void onLicenseSuccess();

        void onSaveLicense(String hardwareId, String data);

        String[] getLicenseData(String shouquan);

        String getLicense(String fileName);

        void onLicenseFail();

        void onDeleteLicense(String fileName);
    }
}
