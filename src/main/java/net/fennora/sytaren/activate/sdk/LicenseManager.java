/*
 * Decides, on a worker thread, whether the device holds a valid license and reports the outcome
 * through a LicenseCallback. checkLicense reads the stored license named by the request,
 * Base64-decodes and RSA-decrypts it, and compares its "channel.uuid" field with the request. A
 * match already verified in this process succeeds at once; otherwise the serial is checked online.
 * A failed decrypt, a mismatch or a rejected serial deletes the file and falls back to
 * checkStatus, which downloads or registers a license. saveLicenseData then validates the new
 * license the same way before caching and writing it.
 */
package net.fennora.sytaren.activate.sdk;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;

public class LicenseManager {
    private static final String TAG = "LicenseManager";
    /**
     * Minimum number of colon-separated fields in decrypted license text; the field at index 3
     * carries "channel.uuid" and the field at index 0 is the serial.
     */
    private static final int LICENSE_ARRAY_LENGTH = 4;
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LicenseManager mInstance;

    // 本生命周期内已验证过的license
    private final Map<String, Boolean> mVerifiedInLifecycleMap;

    private LicenseManager() {
        // 初始化map
        LicenseUtil.initializeMaps();
        mVerifiedInLifecycleMap = new HashMap<>();
    }

    public static LicenseManager getInstance() {
        if (null == mInstance) {
            synchronized (LicenseManager.class) {
                // The second null test inside the lock stops two threads that both passed the
                // first test from each creating an instance.
                if (null == mInstance) {
                    mInstance = new LicenseManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 申请license激活
     *
     * @param requestData
     * @param callback
     */
    public void checkLicense(final LicenseRequestData requestData, final LicenseCallback callback) {
        // The request methods wait for a response string, so a main-thread call returns here
        // without invoking the callback at all.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            L.e(TAG, "Must not call in main thread.");
            return;
        }

        if (null == requestData) {
            return;
        }

        String filename = requestData.getFileName();
        if (filename == null) {
            // skip
            L.e(TAG, "requestData is invalid: " + requestData);
            return;
        }

        // The stored license is keyed by the request's file name, so different requests can keep
        // separate license files.
        File file = new File(FileStorageManager.getLicenseDir(), filename);

        // 本地未保存license
        if (!file.exists()) {
            checkStatus(requestData, callback);
            return;
        }

        // 获取保存的license
        String localLicense = LicenseUtil.readFile(file);

        // 解密
        byte[] license_data = null;
        try {
            // Decoding a malformed Base64 string can throw; decrypt itself returns null on
            // failure, so both paths end in the null check below.
            license_data = LicenseUtil.decrypt(Base64.decode(localLicense, Base64.NO_WRAP));
        } catch (Exception e) {
            L.e(TAG, e);
        }
        if (null == license_data) {
            // 解密失败
            L.e(TAG, "decrypt license data error");
            deleteLicenseAndRecheck(requestData, file, callback);
        } else {
            String localLicenseDecrypt = new String(license_data, StandardCharsets.UTF_8);
            L.d(TAG, "license data from local: " + localLicenseDecrypt);
            // Example: text "S1:a:b:ch.u7" gives four fields; "S1" becomes the serial passed to
            // checkSN, and "ch.u7" splits into channel "ch" and uuid "u7".
            String[] strings = localLicenseDecrypt.split(":");
            // license数据解析出错
            if (strings.length < LICENSE_ARRAY_LENGTH) {
                deleteLicenseAndRecheck(requestData, file, callback);
            } else {
                // 对比uuid
                String localUUID_license = strings[LICENSE_ARRAY_LENGTH - 1];
                // split takes a regex, so the dot is escaped to split on a literal dot.
                String[] split = localUUID_license.split("\\.");
                if (!TextUtils.equals(requestData.getChannel(), split[0])
                        || !TextUtils.equals(requestData.getUuid(), split[1])) {
                    // 本地保存的license数据与申请数据不匹配
                    deleteLicenseAndRecheck(requestData, file, callback);
                } else {
                    Boolean skipCheck = mVerifiedInLifecycleMap.get(localUUID_license);
                    L.d(TAG, "skipCheck: " + skipCheck);
                    // A hit skips the online serial check for the rest of the process lifetime.
                    if (null != skipCheck && skipCheck) {
                        // 此生命周期内已验证
                        L.d(TAG, "license verified in this life cycle");
                        onLicenseSuccess(callback, localUUID_license);
                    } else {
                        checkSN(requestData, strings[0], file, callback, localUUID_license);
                    }
                }
            }
        }
    }

    /**
     * When the delete fails, the method stops here, so neither checkStatus nor any callback runs.
     */
    private void deleteLicenseAndRecheck(LicenseRequestData requestData, File file, LicenseCallback callback) {
        // 本地license不匹配，删除本地license
        boolean result = file.delete();
        L.d(TAG, "local saved license error, delete file: " + result);
        if (result) {
            checkStatus(requestData, callback);
        }
    }

    private void onLicenseSuccess(LicenseCallback callback, String localUUID) {
        // 加入此周期的验证map
        mVerifiedInLifecycleMap.put(localUUID, true);
        if (null != callback) {
            callback.onLicenseSuccess();
        }
    }

    /**
     * Tells the caller whether a license file still exists; this is false when the request has no
     * file name.
     */
    private void onLicenseFailed(LicenseRequestData requestData, LicenseCallback callback) {
        String filename = requestData.getFileName();
        boolean hasLocalLicense = false;
        if (filename != null) {
            File file = new File(FileStorageManager.getLicenseDir(), filename);
            hasLocalLicense = file.exists();
        }
        if (null != callback) {
            L.d(TAG, "onLicenseFailed hasLocalLicense: " + hasLocalLicense);
            callback.onLicenseFailed(hasLocalLicense);
        }
    }

    private void checkStatus(final LicenseRequestData data, final LicenseCallback callback) {
        // 检查uuid状态
        String postData = String.format("cmd=checkstatus&hardware_id=%s&password=%s&client_set=%s",
                data.getHardwareId(),
                data.getPassword(), "");

        String response;
        try {
            response = LicenseHttpApi.getHttpResponseDirectly(data.getUrl(), postData);
            L.d(TAG, "response: " + response);
            LicenseCertInfo certInfo = LicenseUtil.getCertInfo(response);

            if (null != certInfo && certInfo.isValid()) {
                // 下载证书
                downloadLicense(data, callback);
            } else {
                // 注册uuid
                regUUID(data, callback);
            }
        } catch (Exception e) {
            L.e(TAG, e);
            // Any exception from the request or from parsing the XML ends the flow with the
            // one-argument failure callback.
            onLicenseFailed(data, callback);
        }
    }

    private void checkSN(LicenseRequestData data, String sn, File file, LicenseCallback callback, String localUUID) {
        // 检查证书是否有效
        String postData = String.format("cmd=onlinecheck&hardware_id=%s&client_set=%s&sn=%s&conn_phone_imei=%s&conn_phone_model=%s",
                data.getHardwareId(), "", sn, "", "");

        String response;
        try {
            response = LicenseHttpApi.getHttpResponseDirectly(data.getUrl(), postData);
            L.d(TAG, "response: " + response);
            LicenseCertInfo certInfo = LicenseUtil.getCertInfo(response);

            if (null != certInfo && certInfo.isValid()) {
                // 证书有效
                onLicenseSuccess(callback, localUUID);
            } else {
                // 证书无效
                // 删除本地的文件
                deleteLicenseAndRecheck(data, file, callback);
            }
        } catch (Exception e) {
            L.e(TAG, e);
            onLicenseFailed(data, callback);
        }
    }

    private void downloadLicense(LicenseRequestData data, LicenseCallback callback) {
        String postData = String.format("cmd=downloadcert&hardware_id=%s&password=%s&client_set=%s&version=%s&sn=%s",
                data.getHardwareId(),
                data.getPassword(),
                "", "", "");

        String response;
        try {
            response = LicenseHttpApi.getHttpResponseDirectly(data.getUrl(), postData);
            L.d(TAG, "response: " + response);
            LicenseCertInfo certInfo = LicenseUtil.getCertInfo(response);

            // A reply without a state element yields null, and then no callback runs; a rejected
            // reply passes the server's status and data to the four-argument failure callback.
            if (null == certInfo || !certInfo.isValid()) {
                if (null != callback && null != certInfo) {
                    callback.onLicenseFailed(certInfo.status, certInfo.Data, data.getChannel(), data.getUuid());
                }
                return;
            }

            // 保存license
            saveLicenseData(data, callback, certInfo.Data);
        } catch (Exception e) {
            L.e(TAG, e);
            onLicenseFailed(data, callback);
        }
    }

    private void regUUID(LicenseRequestData data, LicenseCallback callback) {
        // Registers the hardware id and sends the request's IMEI; the reply is handled exactly as
        // in downloadLicense.
        String postData = String.format("cmd=reg&hardware_id=%s&password=%s&client_set=%s&version=%s&reg_phone_imei=%s",
                data.getHardwareId(),
                data.getPassword(), "", "", data.getImei());

        String response;
        try {
            response = LicenseHttpApi.getHttpResponseDirectly(data.getUrl(), postData);
            L.d(TAG, "response: " + response);
            LicenseCertInfo certInfo = LicenseUtil.getCertInfo(response);

            if (null == certInfo || !certInfo.isValid()) {
                if (null != callback && null != certInfo) {
                    callback.onLicenseFailed(certInfo.status, certInfo.Data, data.getChannel(), data.getUuid());
                }
                return;
            }

            // 保存license
            saveLicenseData(data, callback, certInfo.Data);
        } catch (Exception e) {
            L.e(TAG, e);
            onLicenseFailed(data, callback);
        }
    }

    /**
     * The reply's data must pass the same decrypt, field-count and channel/uuid checks as a stored
     * license before it is accepted.
     */
    private void saveLicenseData(LicenseRequestData requestData, LicenseCallback callback, String license_info) {
        // 信息解密
        byte[] license_data = null;
        try {
            license_data = LicenseUtil.decrypt(Base64.decode(license_info, Base64.NO_WRAP));
        } catch (Exception e) {
            L.e(TAG, e);
        }
        if (null == license_data) {
            onLicenseFailed(requestData, callback);
        } else {
            String licenseDecrypt = new String(license_data, StandardCharsets.UTF_8);
            L.d(TAG, "license data from server: " + licenseDecrypt);
            String[] strings = licenseDecrypt.split(":");
            if (strings.length < LICENSE_ARRAY_LENGTH) {
                onLicenseFailed(requestData, callback);
            } else {
                // 对比uuid
                String uuid_license = strings[LICENSE_ARRAY_LENGTH - 1];
                String[] split = uuid_license.split("\\.");

                if (!TextUtils.equals(requestData.getChannel(), split[0])
                        || !TextUtils.equals(requestData.getUuid(), split[1])) {
                    // license与申请参数不一致
                    if (null != callback) {
                        // "-2" is a status chosen here to tell a channel/uuid mismatch apart from
                        // statuses the server sends.
                        callback.onLicenseFailed("-2", "uuid not match", requestData.getChannel(), requestData.getUuid());
                    }
                } else {
                    // 保存license数据
                    onLicenseSuccess(callback, uuid_license);
                    String filename = requestData.getFileName();
                    if (filename != null) {
                        File file = new File(FileStorageManager.getLicenseDir(), filename);
                        boolean writeResult = LicenseUtil.writeFile(file, license_info);
                        L.d(TAG, "write license to file: " + writeResult);
                    }
                }
            }
        }
    }

}
