/*
 * Moves firmware update files between this app and the MCU connection. When the MCU reports the
 * versions it holds, `onReceiveMCUCheckOTA` either posts each version record on EventBus (motor
 * tool mode) or writes one `.req` marker per record and asks `OtaManager` for updates. When the
 * MCU asks to start an update, `onMCUStartOTA` reads the matching package into chunks of the
 * requested size. It then sends those chunks one per `Timer` tick over the PXC MCU link. The
 * single `otaTimer` is shared state, so starting a new transfer cancels any running one.
 */
package net.fennora.sytaren.common.ftp;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.OtaUpdateData;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.mcu.P2C.MCU_P2C_OTA_DATA;
import net.fennora.sytaren.sdk_communication.mcu.P2C.MCU_P2C_OTA_RESULT;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MCUOtaManager {
    private static MCUOtaManager instance;

    /**
     * Timer that paces the packet sends. It is set only in `onMCUStartOTA` and is cleared by
     * `cancelTimer`, by a new transfer, or by its own task once no packets remain or the link
     * drops.
     */
    Timer otaTimer;

    void cancelTimer() {
        if (otaTimer != null) {
            otaTimer.cancel();
            otaTimer = null;
        }
    }
    /**
     * In motor tool mode nothing is written to disk; each version record goes to EventBus
     * subscribers unchanged. Otherwise stale `.req` and `.bin` files are removed before new
     * markers are created, so old markers are not mixed with the current report.
     */
    public void onReceiveMCUCheckOTA(Context context, List<JSONObject> ver) {
        if (Config.isMotorTool()) {
            for (JSONObject jsonObject : ver) {
                EventBus.getDefault().post(jsonObject);
                L.d("MCUOtaManager", "onEventMainThread: onReceiveMCUCheckOTA -> 低端仪表 发送版本号: " + jsonObject.toString());
            }
        } else {

            OtaManager.deleteFile(".req", ".bin");

            final List<OtaFileData> otaFileList = convert(ver);
            if (otaFileList.isEmpty()) {
                L.e("MCUOtaManager", "otaFileList isEmpty json: ");
                return;
            }

            OtaManager.createFile(otaFileList);

            // Without a network the markers stay on disk but no update request is made.
            if (NetUtils.isOpenNetWork(context)) {
                OtaManager.get().requestOtaUpdate((localDataList, remoteDataList) -> {
                    // Results are passed on only when at least one of the two lists is non-empty,
                    // and the callbacks run on the main thread.
                    if ((localDataList != null && localDataList.size() > 0) || (remoteDataList != null && remoteDataList.size() > 0)) {
                        CBThreadPoolExecutor.runOnMainThread(() ->
                                OtaManager.get().invokeCallbackList(localDataList, remoteDataList)
                        );
                    } else {
                        L.d("MCUOtaManager", "localDataList or remoteDataList is null");
                    }
                });
            } else {
                L.e("MCUOtaManager", "network error");
            }

        }


    }

    /**
     * Builds one entry per JSON record, named sid.vc.req. A missing "sid" gives an empty string
     * and a missing "vc" gives 0. For example, sid "A" with vc 3 becomes "A.3.req". The output
     * list keeps the input order and has the same size.
     */
    public static List<OtaFileData> convert(List<JSONObject> verJsonList) {
        List<OtaFileData> result = new ArrayList<>();
        for (int i = 0; i < verJsonList.size(); i++) {
            OtaFileData data = new OtaFileData();
            JSONObject json = verJsonList.get(i);
            String sid = json.optString("sid");
            String vc = json.optInt("vc") + "";
            data.setFileName(sid + "." + vc + ".req");
            result.add(data);
        }
        return result;
    }


    private MCUOtaManager() {

    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before checking.
     * The separator is appended to the base so that "/ota2/x" does not count as inside "/ota". A
     * null dir falls back to the current working directory, and any `IOException` counts as
     * outside.
     */
    private static boolean isInDir(File dir, File file) {
        try {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            L.e("MCUOtaManager", e);
            return false;
        }
    }

    /**
     * Lazy singleton with a double check: the lock is taken only while the instance is still null.
     */
    public static MCUOtaManager get() {
        if (instance == null) {
            synchronized (MCUOtaManager.class) {
                if (instance == null) {
                    instance = new MCUOtaManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null list is skipped, but an empty list is still sent. The command is queued only if the
     * MCU link is connected.
     */
    public static void sendOtaDataReady(List<OtaUpdateData> dataList) {
        if (dataList == null) {
            L.e("MCUOtaManager", "skip sendOtaDataReady invalid params");
            return;
        }

        final Application application = MainApplication.getInstance();

        MCU_P2C_OTA_RESULT cmd = new MCU_P2C_OTA_RESULT(application);
        cmd.setDataList(dataList);
        PXCService.getInstance(application).getPXCForMCULite().addSendCmdIfConnected(cmd);
    }

    /**
     * Synchronized so that two start requests cannot build or replace `otaTimer` at the same time.
     * A null or empty list, or a `splitSize` of zero or less, ends the call before any file is
     * read.
     */
    public synchronized void onMCUStartOTA(List<JSONObject> startJsonList, int splitSize, int frequency) {
        L.d("MCUOtaManager", "onMCUStartOTA, splitSize: " + splitSize + ", frequency: " + frequency);

        if (startJsonList == null || startJsonList.isEmpty() || splitSize <= 0) {
            L.e("MCUOtaManager", "skip onMCUStartOTA invalid params");
            return;
        }

        for (JSONObject startJson : startJsonList) {

            File file = null;

            if (Config.isMotorTool()) {
                file = OtaManager.FactoryToolFile;
            } else {
                String sid = startJson.optString("sid");
                int vc = startJson.optInt("vc");
                String fullName = sid + "." + vc;

                File dirFile = OtaManager.getOtaDir();

                String fileName = OtaManager.getFullName(fullName);

                file = new File(dirFile, fileName);

                // Rejects names that `getFullName` resolves outside the OTA directory, so a sid
                // containing ".." cannot point at other files.
                if (!isInDir(dirFile, file)) {
                    L.w("MCUOtaManager", "ota pack outside ota dir: " + fileName);
                    continue;
                }
            }


            L.e("MCUOtaManager", "onMCUStartOTA  升级文件: " + file.getAbsolutePath());

            if (file.exists()) {
                List<byte[]> dataList = new ArrayList<>();

                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    // The file is split into pieces of `splitSize` bytes, with the last one
                    // shorter. For example, 2500 bytes with `splitSize` 1024 gives pieces of 1024,
                    // 1024 and 452 bytes. Each piece is copied because the read buffer is reused.
                    byte[] splitBytes = new byte[splitSize];
                    int readLength;
                    while ((readLength = fis.read(splitBytes)) > 0) {
                        byte[] realBytes = Arrays.copyOf(splitBytes, readLength);

                        dataList.add(realBytes);
                        L.d("MCUOtaManager", "readLength is: " + readLength + ", splitSize is: " + splitSize);
                    }
                } catch (IOException e) {
                    L.e("MCUOtaManager",e);
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException ioE) {
                            L.e("MCUOtaManager",ioE);
                        }
                    }
                }

                // Each packet is labelled with the bare sid, not the versioned file name.
                String fileName = startJson.optString("sid");

                final Context context = MainApplication.getInstance();

                if (PXCService.getInstance(MainApplication.getInstance()).getPXCForMCULite().isConnecting()) {
                    int sleepTime;
                    try {
                        // A `frequency` of 10 gives one packet every 100 ms. A `frequency` of 0
                        // throws `ArithmeticException`, which the catch turns into the 100 ms
                        // default.
                        sleepTime = 1000 / frequency;
                    } catch (Exception e) {
                        L.e("MCUOtaManager",e);
                        // 默认 100ms 发送一个包
                        sleepTime = 100;
                    }

                    L.d("MCUOtaManager", "sendOtaPackageData, sleepTime: " + sleepTime);

                    if (otaTimer != null) {
                        otaTimer.cancel();
                        otaTimer = null;
                    }

                    otaTimer = new Timer();

                    otaTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Each tick sends at most one packet, always the head of the list, and
                            // then removes it.
                            Iterator<byte[]> it = dataList.iterator();
                            if (PXCService.getInstance(MainApplication.getInstance()).getPXCForMCULite().isConnecting() && it.hasNext()) {
                                byte[] pack = it.next();
                                MCU_P2C_OTA_DATA cmd = new MCU_P2C_OTA_DATA(context);
                                // Checked before the remove, so a size of 1 means this tick sends
                                // the final packet. That packet also triggers the
                                // transfer-finished event and `OtaManager.onTransferFinish`.
                                boolean isLast = dataList.size() == 1;
                                cmd.setData(fileName, pack, isLast);
                                PXCService.getInstance(context).getPXCForMCULite().addSendCmdIfConnected(cmd);
                                it.remove();
                                if (isLast) {
                                    EventBus.getDefault().post("eventOtaTransferFinish");
                                    OtaManager.get().onTransferFinish(fileName);
                                }
                            } else {
                                // Reached once the list is empty or the MCU link is no longer
                                // connecting. Any unsent packets are dropped.
                                otaTimer.cancel();
                                otaTimer = null;
                            }
                        }
                    }, 0, sleepTime);
                }
            } else {
                L.w("MCUOtaManager", "ota pack not exist: " + file.getAbsolutePath());
            }
        }
    }
}
