/*
 * Coordinates over-the-air update requests that come from the car side. A check request clears old
 * .req and .bin files and converts the JSON list into file entries, which it writes out. If a
 * network is open, it then asks OtaManager for updates and passes any non-empty results to the
 * callbacks on the main thread. A start request launches one OTATransferPresenter at a time, kept
 * in the singleton's field until releaseTransferPresenter clears it.
 */
package net.fennora.sytaren.common.ftp;

import android.app.Application;
import android.content.Context;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.OtaUpdateData;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_OTA_RESULT;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

import org.json.JSONObject;

public class CommonOtaManager {

    private static volatile CommonOtaManager instance;
    private OTATransferPresenter transferPresenter;

    private CommonOtaManager() {

    }

    public static CommonOtaManager get() {
        // The unlocked check avoids locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (CommonOtaManager.class) {
                if (instance == null) {
                    instance = new CommonOtaManager();
                }
            }
        }
        return instance;
    }

    public static void sendOtaDataResult(List<OtaUpdateData> dataList) {
        if (dataList == null) {
            return;
        }

        Application application = MainApplication.getInstance();
        ECP_P2C_OTA_RESULT cmd = new ECP_P2C_OTA_RESULT(application);
        cmd.setDataList(dataList);
        PXCService.getInstance(application).getPXCForCar().addSendCmdIfConnected(cmd);
    }

    void releaseTransferPresenter() {
        if (transferPresenter != null) {
            // Releasing and then nulling lets a later start request create a fresh presenter.
            transferPresenter.release();
            transferPresenter = null;
        }
    }

    public void onReceiveCheckOTA(Context context, List<JSONObject> otaList) {
        // 删除之前的.req、.bin结尾的文件
        OtaManager.deleteFile(".req", ".bin");
        List<OtaFileData> otaFileList = MCUOtaManager.convert(otaList);
        // An empty conversion stops here, before any files are written or the network is checked.
        if (otaFileList.isEmpty()) {
            L.e("CommonOtaManager", "otaFileList isEmpty json: ");
            return;
        }

        OtaManager.createFile(otaFileList);
        if (NetUtils.isOpenNetWork(context)) {
            OtaManager.get().requestOtaUpdate((localDataList, remoteDataList) -> {
                // Either list being non-empty is enough, e.g. zero local and two remote entries
                // still invokes the callbacks.
                if ((localDataList != null && !localDataList.isEmpty()) || (remoteDataList != null && !remoteDataList.isEmpty())) {
                    // 回调
                    CBThreadPoolExecutor.runOnMainThread(() -> OtaManager.get().invokeCallbackList(localDataList, remoteDataList));
                } else {
                    L.d("CommonOtaManager", "localDataList or remoteDataList is null");
                }
            });

        } else {
            L.e("CommonOtaManager", "network error");
        }
    }

    public void onReceiveStartOTA(List<JSONObject> json, int splitSize, long initTime) {
        // Rejects bad input such as splitSize 0 before touching the current presenter.
        if (json.isEmpty() || splitSize <= 0 || initTime <= 0) {
            L.w("CommonOtaManager", "onReceiveStartOTA invalid params");
            return;
        }

        // A presenter that exists but is no longer running is replaced rather than blocking the
        // new transfer.
        if (transferPresenter != null && transferPresenter.isRunning()) {
            L.w("CommonOtaManager", "onReceiveStartOTA mOTATransferPresenter isRunning");
            return;
        }
        L.d("CommonOtaManager", "onReceiveStartOTA list: " + json.size() + ", splitSize: " + splitSize + ", time: " + initTime);
        transferPresenter = new OTATransferPresenter(json, splitSize, initTime);
        transferPresenter.start();
    }
}
