/*
 * Handles four license requests from a connected car: checking a hardware id's status, registering
 * it, downloading its license, and checking a serial number online. When an outer callback is set,
 * each request is simply passed to it on the main thread. Otherwise a runnable on a new thread
 * form-encodes the fields, queries the license server through SAELicenseHelper, parses the reply
 * into a CertInfo and queues the matching P2C result message on the PXCForCar connection. While no
 * license server address is set, each runnable reschedules itself every 1000 ms within its maxWait
 * budget. setPxcForCar must be called before requests reach the runnables, which send through that
 * connection.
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
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CHECK_CAR_UUID_RESULT;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CHECK_SN_RESULT;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_DOWNLOAD_CAR_UUID_LICENSE_RESULT;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_REGISTER_CAR_UUID_RESULT;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class CarActivateCallBack implements ICarActivateCallBack {

    /**
     * Connection that carries the result messages. Each runnable takes this reference when it is
     * created, so it must be set before requests arrive.
     */
    private PXCForCar mPXCForCar;
    /**
     * When non-null it handles all four requests and the built-in runnables are not used. It is
     * read on every callback, so a later change affects only later requests.
     */
    private ICarActivateCallBack mOuterCallback;

    void setPxcForCar(PXCForCar PXCForCar) {
        this.mPXCForCar = PXCForCar;
    }

    void setOuterActivateCallback(ICarActivateCallBack callBack) {
        L.ps("CarActivateCallBack", "setOuterActivateCallback");
        this.mOuterCallback = callBack;
    }

    /**
     * Both paths return at once: either the outer callback runs on the main thread, or a status
     * check starts on a new thread and its result is queued later.
     */
    @Override
    public void onReceiveCheckCarUuid(final String channel, final String deviceCode, final String p, final String c) {
        if (mOuterCallback != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> mOuterCallback.onReceiveCheckCarUuid(channel, deviceCode, p, c));
        } else {
            CBThreadPoolExecutor.runOnNewSubThread(new CheckCarUuidRunnable(mPXCForCar, channel, deviceCode, p, c));
        }
    }

    /**
     * Same dispatch as onReceiveCheckCarUuid, for registration; versionName is passed on to the
     * reg query.
     */
    @Override
    public void onReceiveRegisterCarUuid(final String channel, final String deviceCode, final String p, final String c, final String versionName) {

        if (mOuterCallback != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> mOuterCallback.onReceiveRegisterCarUuid(channel, deviceCode, p, c, versionName));
        } else {
            CBThreadPoolExecutor.runOnNewSubThread(new RegisterCarUuidRunnable(mPXCForCar, channel, deviceCode, p, c, versionName));
        }

    }

    /**
     * Same dispatch, for license download; without an outer callback, sn must be non-null because
     * the runnable strips dashes from it.
     */
    @Override
    public void onReceiveDownloadCarUuidLicense(final String channel, final String deviceCode, final String p, final String c, final String versionName, final String sn) {
        if (mOuterCallback != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> mOuterCallback.onReceiveDownloadCarUuidLicense(channel, deviceCode, p, c, versionName, sn));
        } else {
            CBThreadPoolExecutor.runOnNewSubThread(new DownloadCarUuidLicenseRunnable(mPXCForCar, channel, deviceCode, p, c, versionName, sn));
        }

    }

    /**
     * Same dispatch, for the online serial check; clientSet comes first here, unlike in the other
     * callbacks.
     */
    @Override
    public void onReceiveCheckSn(final String clientSet, final String sn) {
        if (mOuterCallback != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> mOuterCallback.onReceiveCheckSn(clientSet, sn));
        } else {
            CBThreadPoolExecutor.runOnNewSubThread(new CheckSNRunnable(mPXCForCar, clientSet, sn));
        }

    }

    /**
     * Queries cmd=checkstatus and sends ECP_P2C_CHECK_CAR_UUID_RESULT only when a parsed reply has
     * a status. An offline network, an empty reply, a null CertInfo or a null status sends
     * nothing.
     */
    private static class CheckCarUuidRunnable implements Runnable {

        private final Context context = MainApplication.getInstance();
        /**
         * Attempt budget kept across reschedules of this same instance. Each run that finds the
         * network open decrements it, so at most five passes get past the check. A run with the
         * network closed returns without using one.
         */
        private int maxWait = 5;
        private final PXCForCar mPxcForCar;
        private final String hardwareId;
        private final String password;
        private final String clientSet;


        public CheckCarUuidRunnable(PXCForCar pxcForCar, String channel, String deviceCode, String p, String c) {
            this.mPxcForCar = pxcForCar;
            // Server-side hardware id joins channel and device code with a dot: channel A and
            // device code 123 give A.123.
            hardwareId = channel + "." + deviceCode;
            password = p;
            clientSet = c;
        }

        @Override
        public void run() {
            try {
                // When offline this returns without rescheduling and without sending a message.
                if (!isOpenNetwork(context)) {
                    return;
                }

                if (maxWait-- <= 0) {
                    return;
                }

                // Without a license server address, retry later unless the auto-test connection enables the license test
                if (TextUtils.isEmpty(SAELicenseHelper.SAE_WEBSITE())) {
                    PXCForAutoTest pxcForAutoTest = PXCService.getInstance(context).getPXCForAutoTest();
                    if (!pxcForAutoTest.isConnecting() || !pxcForAutoTest.isEnableSaeLicenseTest()) {
                        // Reschedules this same instance, so maxWait keeps counting down; after
                        // the fifth pass the next run returns at the budget check.
                        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this, 1000);
                        return;
                    }
                }

                final String eHardwareId = encode(hardwareId);
                final String eP = encode(password);
                final String eC = encode(clientSet);
                // Values are form-encoded first, so a space becomes + and & becomes %26, and each
                // value stays inside its own parameter.
                final String params = String.format("cmd=checkstatus&hardware_id=%s&password=%s&client_set=%s", eHardwareId, eP, eC);
                final String resp = SAELicenseHelper.getHttpResponseDirectly(params);
                if (!TextUtils.isEmpty(resp)) {
                    L.e("CarActivateCallBack", "checkstatus resp:" + resp);
                    SAELicenseHelper.CertInfo certInfo = SAELicenseHelper.getCertInfo(resp);
                    if (certInfo != null) {
                        ECP_P2C_CHECK_CAR_UUID_RESULT msg = new ECP_P2C_CHECK_CAR_UUID_RESULT(context);
                        msg.setHardwareId(hardwareId);
                        msg.setInfo(certInfo.setInfo);
                        if (certInfo.status != null) {
                            switch (certInfo.status) {
                                // Status 1 is success. Any other status becomes the numeric error
                                // code, with Data as the message text.
                                case "1":
                                    msg.setOK(true);
                                    msg.setErrCode(0);
                                    msg.setErrMessage("");
                                    break;
                                default:
                                    msg.setOK(false);
                                    // A non-numeric status throws NumberFormatException here; the
                                    // catch below logs and reports it, and no message is sent.
                                    msg.setErrCode(Integer.parseInt(certInfo.status));
                                    msg.setErrMessage(certInfo.Data);
                                    break;
                            }
                            mPxcForCar.addSendCmdIfConnected(msg);
                        }
                    }
                }
            } catch (Throwable e) {
                // Every failure, including encoding and parse errors, is logged and reported here
                // and does not escape the worker thread.
                L.e("CarActivateCallBack", e);
                CrashReport.postCatchedException(e);
            }
        }

    }

    /**
     * Registers the hardware id with cmd=reg. When that reply parses, it asks for the license
     * count of this phone and model with cmd=getalllicensecount, then builds
     * ECP_P2C_REGISTER_CAR_UUID_RESULT. Paths that end without sending, other than a reschedule,
     * record REGISTER--100.
     */
    private static class RegisterCarUuidRunnable implements Runnable {

        private final Context context = MainApplication.getInstance();
        private int maxWait = 5;
        private final PXCForCar mPxcForCar;
        private final String hardwareId;
        private final String password;
        private final String clientSet;
        private final String versionName;
        private final String channel;


        public RegisterCarUuidRunnable(PXCForCar pxcForCar, String channel, String deviceCode, String p, String c, String versionName) {
            this.mPxcForCar = pxcForCar;
            hardwareId = channel + "." + deviceCode;
            password = p;
            clientSet = c;
            this.versionName = versionName;
            this.channel = channel;
        }

        @Override
        public void run() {
            try {
                // Because of short-circuit order, a closed network does not decrement maxWait and
                // the run falls through to the REGISTER--100 record.
                if (isOpenNetwork(context) && maxWait-- > 0) {
                    if (TextUtils.isEmpty(SAELicenseHelper.SAE_WEBSITE())) {
                        PXCForAutoTest pxcForAutoTest = PXCService.getInstance(context).getPXCForAutoTest();
                        if (!pxcForAutoTest.isConnecting() || !pxcForAutoTest.isEnableSaeLicenseTest()) {
                            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this, 1000);
                            return;
                        }
                    }
                    final String eHardwareId = encode(hardwareId);
                    final String eP = encode(password);
                    final String eC = encode(clientSet);
                    final String eVersionName = encode(versionName);
                    // The phone's IMEI is sent as reg_phone_imei and reused below in the license
                    // count query.
                    final String eImei = encode(AppUtil.getImei(context));
                    final String params = String.format("cmd=reg&hardware_id=%s&password=%s&client_set=%s&version=%s&reg_phone_imei=%s",
                            eHardwareId, eP, eC, eVersionName, eImei);
                    final String resp = SAELicenseHelper.getHttpResponseDirectly(params);
                    if (!TextUtils.isEmpty(resp)) {
                        L.e("CarActivateCallBack", "reg resp:" + resp);
                        SAELicenseHelper.CertInfo certInfo = SAELicenseHelper.getCertInfo(resp);
                        if (certInfo != null) {
                            final String eChannel = encode(channel);
                            // Here the channel alone is sent as model_id, not the dotted hardware
                            // id used for reg.
                            final String paramsAllLicenseCount = String.format("cmd=getalllicensecount&reg_phone_imei=%s&model_id=%s",
                                    eImei, eChannel);
                            final String respAllLicenseCount = SAELicenseHelper.getHttpResponseDirectly(paramsAllLicenseCount);
                            L.e("CarActivateCallBack", "getalllicensecount resp:" + respAllLicenseCount);
                            // A null result is tolerated: the success branch then leaves the
                            // message text unset, and the failure branch uses certInfo.Data alone.
                            final SAELicenseHelper.CertInfo certInfoAllLicenseCount = SAELicenseHelper.getCertInfo(respAllLicenseCount);

                            ECP_P2C_REGISTER_CAR_UUID_RESULT msg = new ECP_P2C_REGISTER_CAR_UUID_RESULT(context);
                            msg.setHardwareId(hardwareId);
                            if (certInfo.status != null) {
                                // Records the raw status, for example REGISTER-1 on success.
                                MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "REGISTER-" + certInfo.status);
                                switch (certInfo.status) {
                                    case "1":
                                        msg.setOK(true);
                                        msg.setErrCode(0);
                                        msg.setInfo(certInfo.setInfo);
                                        String[] arr;
                                        // With count status 1, Data made of exactly two
                                        // colon-separated parts gives the second part as text, so
                                        // x:7 gives 7. Any other shape, or any other status, gives
                                        // status and Data joined by a space. Null Data with status
                                        // 1 leaves the text unset.
                                        if (certInfoAllLicenseCount != null) {
                                            if ("1".equalsIgnoreCase(certInfoAllLicenseCount.status)) {
                                                if (certInfoAllLicenseCount.Data != null) {
                                                    arr = certInfoAllLicenseCount.Data.split(":");
                                                    if (arr.length == 2) {
                                                        msg.setErrMessage(arr[1]);
                                                    } else {
                                                        msg.setErrMessage(certInfoAllLicenseCount.status + " " + certInfoAllLicenseCount.Data);
                                                    }
                                                }
                                            } else {
                                                msg.setErrMessage(certInfoAllLicenseCount.status + " " + certInfoAllLicenseCount.Data);
                                            }
                                        }
                                        // On success the license is the reg reply's Data, and the
                                        // errMessage field carries the license count text, not an
                                        // error.
                                        msg.setLicense(certInfo.Data);
                                        mPxcForCar.addSendCmdIfConnected(msg);
                                        return;
                                    default:
                                        msg.setOK(false);
                                        msg.setErrCode(Integer.parseInt(certInfo.status));
                                        // When the count query parsed, its status and Data are
                                        // appended on new lines after the reg reply's Data.
                                        msg.setErrMessage(certInfoAllLicenseCount == null ? certInfo.Data : certInfo.Data + "\nstatus:" + certInfoAllLicenseCount.status + "\n" + certInfoAllLicenseCount.Data);
                                        mPxcForCar.addSendCmdIfConnected(msg);
                                        // Also passes the failing status to the connection's
                                        // callback, which the success path does not do.
                                        mPxcForCar.mPxcCallback.onActivateResultCode(certInfo.status);
                                        return;
                                }
                            }
                            L.e("CarActivateCallBack", "certInfo.status is null");
                        } else {
                            L.e("CarActivateCallBack", "certInfo is null");
                        }
                    }
                }
                // Reached when offline, out of attempts, or when the reply was empty or had no
                // CertInfo or no status.
                MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "REGISTER--100");
            } catch (Throwable e) {
                L.e("CarActivateCallBack", e);
                // An exception is recorded with its message in place of a status.
                MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "REGISTER-" + e.getMessage());
                CrashReport.postCatchedException(e);
            }
        }

    }
    /**
     * Downloads the license for a serial number with cmd=downloadcert and sends
     * ECP_P2C_DOWNLOAD_CAR_UUID_LICENSE_RESULT. A failure status is also passed to the
     * connection's callback. Paths that end without sending or rescheduling record DOWNLOAD--100.
     */
    private static class DownloadCarUuidLicenseRunnable implements Runnable {

        private final Context context = MainApplication.getInstance();
        private int maxWait = 5;
        private final PXCForCar mPxcForCar;
        private final String hardwareId;
        private final String password;
        private final String clientSet;
        private final String versionName;
        private final String sn;


        public DownloadCarUuidLicenseRunnable(PXCForCar pxcForCar, String channel, String deviceCode, String p, String c, String versionName, String sn) {
            this.mPxcForCar = pxcForCar;
            hardwareId = channel + "." + deviceCode;
            password = p;
            clientSet = c;
            this.versionName = versionName;
            this.sn = sn;
        }

        @Override
        public void run() {
            try {
                if (isOpenNetwork(context) && maxWait-- > 0) {
                    if (TextUtils.isEmpty(SAELicenseHelper.SAE_WEBSITE())) {
                        PXCForAutoTest pxcForAutoTest = PXCService.getInstance(context).getPXCForAutoTest();
                        if (!pxcForAutoTest.isConnecting() || !pxcForAutoTest.isEnableSaeLicenseTest()) {
                            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this, 1000);
                            return;
                        }
                    }
                    final String eP = encode(password);
                    final String eC = encode(clientSet);
                    final String eHardwareId = encode(hardwareId);
                    final String eVersionName = encode(versionName);

                    // The serial number is normalized before encoding, so ab-12-cd becomes AB12CD.
                    // A null sn throws NullPointerException here, which the catch below records.
                    final String eSn = encode(sn.replace("-", "").toUpperCase());

                    final String params = String.format("cmd=downloadcert&hardware_id=%s&password=%s&client_set=%s&version=%s&sn=%s",
                            eHardwareId, eP, eC, eVersionName, eSn);

                    final String resp = SAELicenseHelper.getHttpResponseDirectly(params);
                    if (!TextUtils.isEmpty(resp)) {
                        L.e("CarActivateCallBack", "downloadcert resp:" + resp);
                        SAELicenseHelper.CertInfo certInfo = SAELicenseHelper.getCertInfo(resp);
                        if (certInfo != null) {
                            ECP_P2C_DOWNLOAD_CAR_UUID_LICENSE_RESULT msg = new ECP_P2C_DOWNLOAD_CAR_UUID_LICENSE_RESULT(context);
                            msg.setHardwareId(hardwareId);
                            if (certInfo.status != null) {
                                MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "DOWNLOAD-" + certInfo.status);
                                msg.setInfo(certInfo.setInfo);
                                switch (certInfo.status) {
                                    case "1":
                                        msg.setOK(true);
                                        msg.setErrCode(0);
                                        msg.setErrMessage("");
                                        // Only status 1 carries the license, in Data.
                                        msg.setLicense(certInfo.Data);
                                        mPxcForCar.addSendCmdIfConnected(msg);
                                        return;
                                    default:
                                        msg.setOK(false);
                                        msg.setErrCode(Integer.parseInt(certInfo.status));
                                        msg.setErrMessage(certInfo.Data);
                                        mPxcForCar.addSendCmdIfConnected(msg);
                                        mPxcForCar.mPxcCallback.onActivateResultCode(certInfo.status);
                                        return;
                                }
                            }
                        } else {
                            L.e("CarActivateCallBack", "certInfo.status is null");
                        }
                    } else {
                        L.e("CarActivateCallBack", "certInfo is null");
                    }
                }
                // Reached when offline, out of attempts, or when the reply was empty, unparsed or
                // had no status.
                MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "DOWNLOAD--100");
            } catch (Throwable e) {
                L.e("CarActivateCallBack", e);
                MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "DOWNLOAD-" + e.getMessage());
                CrashReport.postCatchedException(e);
            }
        }

    }

    /**
     * Checks a serial number with cmd=onlinecheck and sends the phone's IMEI and model with it.
     * Unlike the other runnables, every outcome except a reschedule sends an
     * ECP_P2C_CHECK_SN_RESULT. That is the server's verdict when a status is present, and a
     * fallback result otherwise.
     */
    private static class CheckSNRunnable implements Runnable {

        private final Context context = MainApplication.getInstance();
        private int maxWait = 5;
        private final PXCForCar mPxcForCar;
        private final String sn;
        private final String clientSet;


        public CheckSNRunnable(PXCForCar pxcForCar, String c, String sn) {
            this.mPxcForCar = pxcForCar;
            clientSet = c;
            this.sn = sn;
        }

        @Override
        public void run() {
            try {
                if (isOpenNetwork(context) && maxWait-- > 0) {
                    if (TextUtils.isEmpty(SAELicenseHelper.SAE_WEBSITE())) {
                        PXCForAutoTest pxcForAutoTest = PXCService.getInstance(context).getPXCForAutoTest();
                        if (!pxcForAutoTest.isConnecting() || !pxcForAutoTest.isEnableSaeLicenseTest()) {
                            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this, 1000);
                            return;
                        }
                    }
                    final ECP_C2P_CLIENT_INFO clientInfo = mPxcForCar.getClientInfo();
                    // The hardware id comes from the connection's client info, not from the
                    // request. Without client info an empty value is sent.
                    final String eHardwareId = clientInfo != null ? encode(clientInfo.getChannel() + "." + clientInfo.getHUID()) : "";
                    final String eSn = encode(sn);
                    final String eC = encode(clientSet);
                    final String eImei = encode(AppUtil.getImei(context));
                    // Build.MODEL is the device model name that Android reports.
                    final String eMode = encode(Build.MODEL);
                    final String params = String.format("cmd=onlinecheck&hardware_id=%s&client_set=%s&sn=%s&conn_phone_imei=%s&conn_phone_model=%s",
                            eHardwareId, eC, eSn, eImei, eMode);
                    final String resp = SAELicenseHelper.getHttpResponseDirectly(params);
                    if (!TextUtils.isEmpty(resp)) {
                        L.e("CarActivateCallBack", "onlinecheck resp:" + resp);
                        SAELicenseHelper.CertInfo certInfo = SAELicenseHelper.getCertInfo(resp);
                        if (certInfo != null) {
                            ECP_P2C_CHECK_SN_RESULT msg = new ECP_P2C_CHECK_SN_RESULT(context);
                            msg.setSN(sn);
                            if (certInfo.status != null) {
                                MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "CHECK_SN-" + certInfo.status);
                                msg.setInfo(certInfo.setInfo);
                                switch (certInfo.status) {
                                    case "1":
                                        msg.setOK(true);
                                        msg.setErrCode(0);
                                        msg.setErrMessage("");
                                        break;
                                    default:
                                        msg.setOK(false);
                                        msg.setErrCode(Integer.parseInt(certInfo.status));
                                        msg.setErrMessage(certInfo.Data);
                                        break;
                                }
                                mPxcForCar.addSendCmdIfConnected(msg);
                                return;
                            }
                        } else {
                            L.e("CarActivateCallBack", "certInfo.status is null");
                        }

                    } else {
                        L.e("CarActivateCallBack", "certInfo is null");
                    }
                }

                // Fallback when offline, out of attempts, with an empty or unparsed reply, or with
                // no status. It is marked OK with code -100, so the car still receives a result
                // when the server could not be asked.
                ECP_P2C_CHECK_SN_RESULT msg = new ECP_P2C_CHECK_SN_RESULT(context);
                msg.setOK(true);
                msg.setSN(sn);
                msg.setErrCode(Integer.parseInt("-100"));
                msg.setErrMessage("Network Not Available");
                mPxcForCar.addSendCmdIfConnected(msg);
                MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "CHECK_SN--100");
            } catch (Throwable e) {
                L.e("CarActivateCallBack", e);
                // An exception also produces a result: marked OK, code -101, with the exception
                // message as text. A non-numeric status ends up here through
                // NumberFormatException.
                ECP_P2C_CHECK_SN_RESULT msg = new ECP_P2C_CHECK_SN_RESULT(context);
                msg.setOK(true);
                msg.setSN(sn);
                msg.setErrCode(Integer.parseInt("-101"));
                msg.setErrMessage(e.getMessage());
                mPxcForCar.addSendCmdIfConnected(msg);
                CrashReport.postCatchedException(e);
                MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "CHECK_SN-" + e.getMessage());
            }
        }

    }

    /**
     * Wrapper over NetUtils.isOpenNetWork that every runnable calls before it spends an attempt.
     */
    private static boolean isOpenNetwork(Context context) {
        return NetUtils.isOpenNetWork(context);
    }

    /**
     * Form-encodes a value as UTF-8 for the query string, so a b&c becomes a+b%26c. The checked
     * exception comes from URLEncoder's charset-name overload.
     */
    private static String encode(String str) throws UnsupportedEncodingException {
        return URLEncoder.encode(str, StandardCharsets.UTF_8.name());
    }


}
