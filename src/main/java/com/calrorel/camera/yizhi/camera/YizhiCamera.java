/*
 * Holds the connected camera's state as public fields on one shared instance and fills them from
 * the camera's HTTP API. checkYizhiCamera asks for media info, then device info, then SD card and
 * capability data, and finally pushes the phone's time. getPlayback returns the mode that this
 * probe derived.
 */
package com.calrorel.camera.yizhi.camera;

import com.calrorel.camera.yizhi.api.Contacts;

import com.calrorel.camera.base.BaseCamera;
import com.calrorel.camera.yizhi.api.ApiMethods;
import com.calrorel.camera.yizhi.result.CapabilityResult;
import com.calrorel.camera.yizhi.result.DeviceInfoResult;
import com.calrorel.camera.yizhi.result.MediaInfoResult;
import com.calrorel.camera.yizhi.result.SdcardResult;

import timber.log.Timber;

public class YizhiCamera extends BaseCamera {

    public static YizhiCamera instance;

    //--CamBaseInfo
    public String ip = Contacts.baseIp;
    /**
     * Empty and 0 until media info arrives in checkYizhiCamera.
     */
    public String rtsp = "";
    public int socketPort = 0;
    public boolean hasSDCard = false;
    public boolean needFormat = false;
    public boolean isCardFull = false;
    public boolean isRecording = false;
    public DeviceInfoResult.InfoBean deviceInfo = null;
    public int pipCurStateId;
    public boolean isRecordVoice = false;
    public boolean isTcp = true;
    public int playbackMode;

    public static YizhiCamera getInstance() {
        if (instance == null) {
            instance = new YizhiCamera();
        }
        return instance;
    }

    public boolean checkYizhiCamera() {
        ApiMethods apiMethods = ApiMethods.getInstance();

        MediaInfoResult mediaInfo = apiMethods.getMediaInfo();
        // Media info must succeed with info present, and device info must return result 0;
        // otherwise the probe returns false and skips the SD, capability and time-sync steps.
        if ((mediaInfo != null) && (mediaInfo.result == 0) && (mediaInfo.info != null)) {
            rtsp = mediaInfo.info.rtsp;
            socketPort = mediaInfo.info.port;
            // Any transport other than "udp", including a missing one, counts as TCP.
            isTcp = !"udp".equals(mediaInfo.info.transport);

            DeviceInfoResult deviceInfo = apiMethods.getDeviceInfo();
            if ((deviceInfo != null) && (deviceInfo.result == 0)) {
                this.deviceInfo = deviceInfo.info;
                if (this.deviceInfo != null) {
                    pipCurStateId = this.deviceInfo.curcamid;
                }

                SdcardResult sdInfo = apiMethods.getSdInfo();
                if ((sdInfo != null) && (sdInfo.result == 0)) {
                    // Status 0 with free <= 100 means full; status 1 means present but needing a
                    // format; any other status clears all three flags. If the SD call fails, the
                    // earlier values stay.
                    isCardFull = (sdInfo.info.free <= 100 && sdInfo.info.status == 0);
                    hasSDCard = (sdInfo.info.status == 0 || sdInfo.info.status == 1);
                    needFormat = (sdInfo.info.status == 1);
                }

                CapabilityResult capability = apiMethods.getCapability();
                Timber.tag("YizhiCamera").i("capability: %s", capability);
                if (capability != null && capability.info != null) {
                    if (capability.info.value != null && capability.info.value.length() >= 7) {
                        // Only the seventh character (index 6) matters: 1 or 2 sets playbackMode
                        // to 2, and anything else keeps its earlier value, 0 by default.
                        if (capability.info.value.substring(6, 7).equals("1") || capability.info.value.substring(6, 7).equals("2")) {
                            playbackMode = 2;
                        }
                        if (capability.info.value.substring(6, 7).equals("1")) {
                        }
                        boolean minSetting = capability.info.value.substring(6, 7).equals("2");
                    }
                }

                // The sync result is ignored, so the probe still reports success.
                apiMethods.syncTime();

                return true;
            }
        }

        return false;
    }

    public int getPlayback() {
        return playbackMode;
    }
}
