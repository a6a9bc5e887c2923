/*
 * Handles OTA notifications that arrive as JSON from the car side and answers over the PXC car
 * channel, always through addSendCmdIfConnected. For type 1 it rebuilds the OTA request files from
 * the listed entries, asks OtaManager for an update check, then replies or passes the result lists
 * to OtaManager's callbacks. For type 2 it checks the listed log files on a background thread and
 * uploads them. The other entry points start the FTP server and report whether it came up, pass
 * completed downloads to OtaManager, and send ready or result commands; the single instance comes
 * from get().
 */
package net.fennora.sytaren.common.ftp;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.utils.SpOtaUtil;
import net.fennora.sytaren.sdk_communication.OtaUpdateData;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_OTA_DOWNLOAD_FROM_PHONE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_SEND_OTA_RESULT;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_START_OTA_FTP_SERVICE_RESULT;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;
import net.fennora.sytaren.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandOtaManager {

    private static final String TAG = "StandOtaManager";
    /**
     * Lazily created singleton, only assigned inside get() while holding the class lock.
     */
    private static StandOtaManager instance;

    private StandOtaManager() {
    }

    /**
     * Dispatches on the "type" field, and unknown or missing types do nothing. The error runnable
     * is run only for DA products when the update check returns at least one upgrade entry.
     */
    public void onReceiveNotifyOtaFtpFile(final Context context, JSONObject json, Runnable error) {
        int type = json.optInt("type");
        switch (type) {
            case 1:
                // In the motor tool the JSON is posted on EventBus unchanged, and none of the file
                // handling below runs.
                if (Config.isMotorTool()) {
                    L.d(TAG, "onEventMainThread onReceiveNotifyOtaFtpFile->  普通仪表 发送版本号: " + json.toString());
                    EventBus.getDefault().post(json);
                    return;
                }
                // Old .req and .bin files are removed before the list is even parsed, so an empty
                // or missing data array still leaves the OTA directory without them.
                OtaManager.deleteFile(new String[]{".req", ".bin"});
                ArrayList<OtaFileData> otaFileList = new ArrayList<OtaFileData>();
                JSONArray dataArray = json.optJSONArray("data");
                // Absent fields fall back to the optString and optInt defaults of "" and 0, so an
                // entry is added even when it is incomplete.
                if (dataArray != null && dataArray.length() != 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.optJSONObject(i);
                        OtaFileData otaFileData = new OtaFileData();
                        otaFileData.setFileName(jsonObject.optString("fileName"));
                        otaFileData.setFilePath(jsonObject.optString("filePath"));
                        otaFileData.setBinFile(jsonObject.optString("binFile"));
                        otaFileData.setFileMd5(jsonObject.optString("fileMd5"));
                        otaFileData.setFileLength(jsonObject.optInt("fileLength"));
                        otaFileList.add(otaFileData);
                    }
                }

                // With no usable entries the method logs and returns without sending any reply to
                // the car.
                if (otaFileList.isEmpty()) {
                    L.e(TAG, "otaFileList isEmpty json: " + json);
                    return;
                }
                OtaManager.createFile(otaFileList);
                // Without a network the request files are already written, but the car gets result
                // code -3 and no update check is made.
                if (!NetUtils.isOpenNetWork(context)) {
                    ECP_P2C_SEND_OTA_RESULT send = new ECP_P2C_SEND_OTA_RESULT(context);
                    send.setCode(-3);
                    PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(send);
                    return;
                }
                OtaManager.get().requestOtaUpdate((upgradeDataList, errorDataList) -> {
                    // DA products reply at once: any upgrade runs the error runnable, only errors
                    // send a result carrying the converted error list, and neither sends a bare
                    // result.
                    if (MediaProjectService.getInstance().isDAProduct()) {
                        if (upgradeDataList != null && upgradeDataList.size() > 0) {
                            error.run();
                        } else if (errorDataList != null && errorDataList.size() > 0) {
                            ECP_P2C_SEND_OTA_RESULT send = new ECP_P2C_SEND_OTA_RESULT(context);
                            send.setRemoteDataList(OtaManager.convertOtaUpdateDataList(errorDataList));
                            PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(send);
                        } else {
                            ECP_P2C_SEND_OTA_RESULT send = new ECP_P2C_SEND_OTA_RESULT(context);
                            PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(send);
                        }
                    } else {
                        // Other products hand both lists to OtaManager's callback list on the main
                        // thread whenever either list has entries, and send a bare result only
                        // when both are empty.
                        if (upgradeDataList != null && upgradeDataList.size() > 0 || errorDataList != null && errorDataList.size() > 0) {
                            // 非 Ni 产品且非 FixTrueMirror 时延迟处理结果
                            long handleDelayTime = (MediaProjectService.getInstance().isNiProduct() || MediaProjectService.getInstance().isFixTrueMirror()) ? 0 : 60 * 60;
                            CBThreadPoolExecutor.runOnMainThread(() -> OtaManager.get().invokeCallbackList(upgradeDataList, errorDataList), handleDelayTime);
                        } else {
                            ECP_P2C_SEND_OTA_RESULT send = new ECP_P2C_SEND_OTA_RESULT(context);
                            PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(send);
                        }
                    }
                });
                break;
            case 2:
                checkAndUploadOtaLogs(context, json);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on a sub thread. Each entry is first saved in SpOtaUtil under its fileName. It is then
     * rejected through deleteLog if its path leaves the OTA directory, or, when fileLength is
     * non-zero, if the file is missing or its MD5 differs. A JSONException from one entry stops
     * all entries after it.
     */
    private void checkAndUploadOtaLogs(Context context, JSONObject json) {
        CBThreadPoolExecutor.runOnSubThread(() -> {
            try {
                JSONArray dataArray = json.optJSONArray("data");
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject fileInfo = dataArray.getJSONObject(i);
                        String fileName = fileInfo.optString("fileName");
                        String filePath = fileInfo.optString("filePath");
                        int fileLength = fileInfo.optInt("fileLength");
                        String fileMd5 = fileInfo.optString("fileMd5");
                        File file = OtaManager.getOtaDir();
                        // Saved before any check, so every listed name gets a stored entry, and
                        // rejected ones are then handed to deleteLog under the same name.
                        SpOtaUtil.put(context, fileName, fileInfo.toString());
                        // Checked for every entry, including those with fileLength 0, so a
                        // filePath such as "../x" that resolves outside the OTA directory is never
                        // uploaded.
                        if (!isInsideDir(file, new File(file, filePath))) {
                            OtaManager.get().deleteLog(context, fileName);
                            continue;
                        }
                        // A length of 0 skips the existence and MD5 checks and goes straight to
                        // cleanup and upload.
                        if (fileLength != 0) {
                            File file1 = new File(file, filePath);
                            if (!file1.exists()) {
                                OtaManager.get().deleteLog(context, fileName);
                                continue;
                            }
                            String cacheMd5 = MD5Utils.getFileMD5(file1);
                            // An empty computed MD5 counts as a mismatch, and the comparison
                            // ignores case.
                            if (TextUtils.isEmpty(cacheMd5) || !cacheMd5.equalsIgnoreCase(fileMd5)) {
                                OtaManager.get().deleteLog(context, fileName);
                                continue;
                            }

                            // fileName must have at least three dot-separated parts. For
                            // "P1.100.200.log" this deletes P1.100.req and every non-.req file
                            // whose name starts with P1.200.
                            deleteOldOtaFiles(fileName.split("\\.")[0], fileName.split("\\.")[1], fileName.split("\\.")[2]);
                            // Offline, the old files are still cleaned up, but the upload is
                            // skipped and the stored entry stays.
                            if (!NetUtils.isOpenNetWork(context)) {
                                continue;
                            }
                            // No separator is inserted between the directory and filePath. A
                            // directory /a/ota with filePath "/x.log" gives /a/ota/x.log, while
                            // "x.log" would give /a/otax.log.
                            String url = file + filePath;
                            OtaManager.get().uploadOtaLog(context, fileName, url);
                        } else {
                            deleteOldOtaFiles(fileName.split("\\.")[0], fileName.split("\\.")[1], fileName.split("\\.")[2]);
                            if (!NetUtils.isOpenNetWork(context)) {
                                continue;
                            }
                            String url = file + filePath;
                            OtaManager.get().uploadOtaLog(context, fileName, url);
                        }
                    }
                }
            } catch (JSONException e) {
                L.e(TAG, e);
            }
        });
    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test. The added separator keeps
     * a sibling such as /a/ota2 from matching base /a/ota, and the directory itself fails too
     * because its path lacks the trailing separator. Returns false if either path cannot be
     * resolved.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            L.e(TAG, e);
            return false;
        }
    }

    /**
     * Deletes the request file named partNumber.startTime.req and every non-.req file whose name
     * begins with partNumber.endTime. listFiles returns null when the directory is missing or
     * unreadable, and then nothing more is deleted.
     */
    private void deleteOldOtaFiles(String partNumber, String startTime, String endTime) {
        File otaDir = OtaManager.getOtaDir();
        File logFile = new File(otaDir, partNumber + "." + startTime + ".req");
        if (logFile.exists()) {
            logFile.delete();
        }
        File[] files = otaDir.listFiles((d, name) -> name.startsWith(partNumber + "." + endTime) && !name.endsWith(".req"));
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Takes the class lock on every call, not only on first creation.
     */
    public static StandOtaManager get() {
        synchronized (StandOtaManager.class) {
            if (instance == null) {
                instance = new StandOtaManager();
            }
            return instance;
        }
    }

    /**
     * Tells the car the listed OTA data is ready to download from the phone, using the application
     * context.
     */
    public static void sendOtaDataReady(List<OtaUpdateData> dataList) {
        Context context = MainApplication.getInstance();
        ECP_P2C_OTA_DOWNLOAD_FROM_PHONE send = new ECP_P2C_OTA_DOWNLOAD_FROM_PHONE(context);
        send.setDataList(dataList);
        PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(send);
    }

    /**
     * A null list sends code -5 with no data. Otherwise the list is attached and the code is left
     * at the command's default.
     */
    public static void sendOtaDataResult(List<OtaUpdateData> dataList) {
        Context context = MainApplication.getInstance();
        ECP_P2C_SEND_OTA_RESULT send = new ECP_P2C_SEND_OTA_RESULT(context);
        if (dataList == null) {
            send.setCode(-5);
        } else {
            send.setDataList(dataList);
        }
        PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(send);
    }

    /**
     * Only entries whose progress is exactly 1.0 reach onTransferFinish. A failure inside one such
     * call is logged and the loop goes on, but a JSONException, such as a missing progress field,
     * ends the whole loop.
     */
    public void onReceiveNotifyOtaFtpFileDownload(JSONObject json) {
        try {
            JSONArray data = json.optJSONArray("data");
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); ++i) {
                    JSONObject info = data.getJSONObject(i);
                    if (info.getDouble("progress") == 1.0) {
                        String fileDownlaod = "";
                        try {
                            fileDownlaod = info.getString("file");
                            OtaManager.get().onTransferFinish(fileDownlaod);
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            L.e(TAG, e);
        }
    }

    /**
     * The FTP root is the parent of FactoryToolFile in the motor tool and FileStorageManager's OTA
     * directory otherwise, and the Wi-Fi transport flag is passed through. Both outcomes reply
     * with a START_OTA_FTP_SERVICE_RESULT: failure carries error code -1 and the message, success
     * carries code 0.
     */
    public void startFtpServer(final String ftpUserName, final String ftpPass, final int ctrPort, final int dataPort) {
        Context context = MainApplication.getInstance();
        File ftpRootDir;
        if (Config.isMotorTool()) {
            ftpRootDir = OtaManager.FactoryToolFile.getParentFile();
        } else {
            ftpRootDir = FileStorageManager.getOtaDir();
        }
        L.d(TAG, "rootFile: " + ftpRootDir.getAbsolutePath() + "    " + FileStorageManager.getOtaDir());
        FtpManager.get().startServer(
                ftpUserName, ftpPass, ctrPort, dataPort,
                ftpRootDir, PXCForCar.isWifiTransportType(),
                new FtpManager.Callback() {
                    @Override
                    public void onCreateFailure(String msg) {
                        L.d(TAG, "startOtaFtpServer onCreateFailure");
                        ECP_P2C_START_OTA_FTP_SERVICE_RESULT send = new ECP_P2C_START_OTA_FTP_SERVICE_RESULT(context);
                        send.setmCtrlPort(dataPort);
                        send.setmDataPort(ctrPort);
                        send.setmResult(false);
                        send.setmErrCode(-1);
                        send.setmErrMsg(msg);
                        PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(send);
                    }

                    @Override
                    public void onCreateSuccess() {
                        L.d(TAG, "startOtaFtpServer onCreateSuccess");
                        ECP_P2C_START_OTA_FTP_SERVICE_RESULT send = new ECP_P2C_START_OTA_FTP_SERVICE_RESULT(context);
                        send.setmCtrlPort(dataPort);
                        send.setmDataPort(ctrPort);
                        send.setmResult(true);
                        send.setmErrCode(0);
                        PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(send);
                    }
                }
        );
    }

}
