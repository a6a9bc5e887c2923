/*
 * Brings up a camera of this product type. init creates its preview, setting and file view models,
 * then queries the device through CameraCommand to fill the shared CameraState and HisiCameraState
 * fields: time, camera count, SD card, work mode, file directories, firmware, functions, recording
 * state and preview channel. The socket and heartbeat task are started only after that state is in
 * place. release stops both and then releases HisiCameraState.
 */
package com.calrorel.camera.hisi

import android.text.TextUtils
import com.calrorel.camera.base.BaseCamera
import com.calrorel.camera.base.CameraState
import com.calrorel.camera.base.FirmwareInfo
import com.calrorel.camera.hisi.file.HisiFileVm
import com.calrorel.camera.hisi.net.CameraCommand
import com.calrorel.camera.hisi.net.Common
import com.calrorel.camera.hisi.preview.HisiPreviewVm
import com.calrorel.camera.hisi.setting.HisiSettingVm
import com.example.ipcamera.application.BsdzApplication
import java.util.LinkedList
import java.util.Objects

class HisiCamera : BaseCamera() {
    init {
        product = 14
    }

    /**
     * super.init runs first, and the view models are created before any device query.
     */
    override fun init() {
        super.init()
        previewVM = HisiPreviewVm(BsdzApplication.getApplication())
        settingVM = HisiSettingVm(BsdzApplication.getApplication())
        fileVM = HisiFileVm(BsdzApplication.getApplication())
        /**同步时间**/
        CameraCommand.syncTime()
        /**摄像机总数**/
        HisiCameraState.CAMERA_NUM = CameraCommand.getCameraNum()
        /**重置当前摄像头为0**/
        CameraState.CUR_CAMERA_ID = 0
        /**SD卡状态**/
        val sdData = CameraCommand.getSdState()
        // A status of 6 or 0 maps to -1, 1 maps to 0, 4 maps to 1, and any other number maps to 3.
        // A null value also falls through to 3. If sdData is null, sdState is left untouched.
        if (sdData != null && sdData.containsKey("sdstatus")) {
            val status = sdData["sdstatus"]
            when (status?.toInt()) {
                6, 0 -> CameraState.sdState = -1
                1 -> CameraState.sdState = 0
                4 -> CameraState.sdState = 1
                else -> CameraState.sdState = 3
            }
        }
        /**SD卡剩余空间**/
        if (sdData != null && sdData.containsKey("sdfreespace")) {
            val sdfreespace = sdData["sdfreespace"]
            if (sdfreespace != null) {
                CameraState.freeCardSize = sdfreespace.toDouble()
            }
        } else {
            CameraState.freeCardSize = 0.0
        }
        /**SD卡总空间**/
        if (sdData != null && sdData.containsKey("sdtotalspace")) {
            val sdTotalSpace = sdData["sdtotalspace"]
            if (sdTotalSpace != null) {
                CameraState.totalCardSize = sdTotalSpace.toDouble()
            }
        } else {
            CameraState.totalCardSize = 0.0
        }
        CameraCommand.setWorkMode("NORM_REC")
        version = HisiCameraState.getInstance().deviceAttr.softVersion
        //文件目录
        val fileDir = CameraCommand.getFileDir()
        // Only trailing empty entries are trimmed, and the loop stops at the first non-empty entry
        // from the end. For example, "a,,b,," becomes [a, "", b]. A null or empty reply leaves
        // fileDirCountMap untouched.
        if (fileDir != null && fileDir.isNotEmpty()) {
            val strfs =
                Regex(",").split(fileDir)
            val linkedList = LinkedList(strfs.toList())
            var count = linkedList.size - 1
            while (count >= 0) {
                if (Objects.equals(linkedList[count], "") || linkedList[count].isEmpty()) {
                    linkedList.removeAt(count) //将不符合要求的数据删除
                } else {
                    break
                }
                count--
            }
            val filedirs: Array<String> = linkedList.toTypedArray()
            // The map is rebuilt with a count of 0 per directory, and duplicate names collapse
            // into one key.
            Common.fileDirCountMap.clear()
            for (str in filedirs) {
                Common.fileDirCountMap[str] = 0
            }
        }

        val _8567 = HisiCameraState.getInstance().deviceAttr._8567
        // When this attribute is present, its parsed firmware version replaces the softVersion
        // read above.
        if (!TextUtils.isEmpty(_8567)) {
            firmwareInfo = FirmwareInfo.getByString(_8567)
            version = firmwareInfo.firmVersion
        }
        // Snapshots are enabled only when the photo attribute equals "yes", ignoring case.
        setSnap("yes".equals(HisiCameraState.getInstance().deviceAttr.photo, ignoreCase = true))

        //获取设备功能
        val cam_result = CameraCommand.sendGetValue(
            "http://" + CameraCommand.ip + "/cgi-bin/hisnet/getcamerafunc.cgi?",
            "camerafunc"
        )
        if (!TextUtils.isEmpty(cam_result)) {
            parseDeviceFunc(cam_result)
        }

        setRtsp(1)
        /**获取工作状态**/
        val workState: Common.DeviceWorkState? = CameraCommand.getWorkState()
        // cameraMode is 1 only when the work mode is exactly "NORM_REC", and 0 otherwise. A null
        // work state leaves all of these values unchanged.
        if (workState != null) {
            HisiCameraState.isRecording = workState.running
            //紧急录像状态
            CameraState.emrRecording = workState.emrrecord
            HisiCameraState.getInstance().workmode = workState.workmode
            CameraState.cameraMode = if ("NORM_REC" == HisiCameraState.getInstance()
                    .workmode
            ) 1 else 0
        }
        // CUR_CAMERA_ID was reset to 0 above, so this fetches the channel of the first camera.
        val realTimeCamChan =
            CameraCommand.getCamChannel(CameraState.CUR_CAMERA_ID) //获取最新设备拥有的通道号
        HisiCameraState.getInstance().previewChannel = realTimeCamChan
        cameraSocket = HisiCameraSocket().apply { start() }
        heartBeatTask = HisiHeartBeatTask()
        heartBeatTask?.start()
    }

    /**
     * super.release runs before the socket is closed, the heartbeat is disconnected and the Hisi
     * state is released.
     */
    override fun release() {
        super.release()
        cameraSocket?.close()
        heartBeatTask?.disconnect()
        HisiCameraState.getInstance().release()
    }
}
