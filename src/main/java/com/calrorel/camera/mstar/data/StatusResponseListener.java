/*
 * Reads a camera status reply made of Key=value lines into the repository's fields, with each key
 * in its own try block so an absent or malformed key leaves that field as it was while the rest
 * still parse. The firmware string is also saved to shared preferences, and the SD card state sets
 * a static flag on the camera class. Once every key has been tried the callback reports success,
 * even if none matched; only a null reply or a request error reports failure.
 */
package com.calrorel.camera.mstar.data;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.mstar.MstarCamera;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.utils.UIUtils;

public final class StatusResponseListener implements CameraCommand.RequestListener {
    public final MstarDataSource.DataSourceSimpleCallBack callback;
    public final MstarRepository repository;

    public StatusResponseListener(MstarRepository mstarRepository, MstarDataSource.DataSourceSimpleCallBack dataSourceSimpleCallBack) {
        repository = mstarRepository;
        callback = dataSourceSimpleCallBack;
    }

    @Override
    public final void onErrorResponse(String s) {
        // Request errors pass their message to the callback unchanged.
        callback.error(s);
    }

    // Each status value is taken from after its "Key=" up to the end of that line; missing keys are skipped.
    @Override
    public final void onResponse(String s) {
        String as[];
        if (s==null) {
            // A null reply fails at once, before any field is touched.
            callback.error("没有获取到状态");
            return;
        }
        // Example with a \n line separator: for "VideoRes=1080P\nImageRes=12M" the first split
        // gives ["", "1080P\nImageRes=12M"] and the second split gives "1080P"; if the key is
        // absent, index 1 is out of range and the catch skips this field.
        try {
            as = s.split("VideoRes=")[1].split(System.getProperty("line.separator"));
            repository.videoRes = as[0];
        } catch (Exception e) {
        }
        try {
            as = s.split("ImageRes=")[1].split(System.getProperty("line.separator"));
            repository.imageRes = as[0];
        } catch (Exception e) {
        }
        try {
            as = s.split("MTD=")[1].split(System.getProperty("line.separator"));
            repository.mtd = as[0];
        } catch (Exception e) {
        }
        try {
            as = s.split("AWB=")[1].split(System.getProperty("line.separator"));
            repository.awb = as[0];
        } catch (Exception e) {

        }
        try {
            as = s.split("Flicker=")[1].split(System.getProperty("line.separator"));
            repository.flicker = as[0];
        } catch (Exception e) {

        }
        try {
            as = s.split("EV=")[1].split(System.getProperty("line.separator"));
            repository.ev = as[0];
        } catch (Exception e) {

        }
        try {
            as = s.split("FWversion=")[1].split(System.getProperty("line.separator"));
            repository.firmwareVersion = as[0];
            // The full firmware string is stored before it is split, so it is saved even when it
            // has fewer than eight fields.
            SpUtils.putString(UIUtils.getContext(),
                    "camera_version_current",repository.firmwareVersion);
            // Fields are separated by semicolons; with eight or more, the eighth (index 7) is
            // saved separately, e.g. "a;b;c;d;e;f;g;h" saves "h".
            String[] split = repository.firmwareVersion.split(";");
            if (split.length >= 8){
                String s1 = split[7];
                SpUtils.putString(UIUtils.getContext(), "camera_firmware_version",s1);
            }
            // These two preferences are cleared to empty strings whenever a firmware version is
            // read.
            SpUtils.putString(UIUtils.getContext(),"camera_factory","");
            SpUtils.putString(UIUtils.getContext(),"camera_version","");
        } catch (Exception e) {

        }
        try {
            as = s.split("GSensor=")[1].split(System.getProperty("line.separator"));
            repository.gSensor = as[0];
        } catch (Exception e) {

        }
        try {
            as = s.split("SD0=")[1].split(System.getProperty("line.separator"));
            repository.sd0 = as[0];
            // Only the exact text READY sets the flag; any other value clears it, and a missing
            // SD0 key leaves it unchanged.
            if (repository.sd0.equals("READY")) {
                MstarCamera.HAS_SDCARD = true;
            } else {
                MstarCamera.HAS_SDCARD = false;
            }
        } catch (Exception e) {
        }
        try {
            as = s.split("ParkingMonitor=")[1].split(System.getProperty("line.separator"));
            repository.parkingMonitor = as[0];
        } catch (Exception e) {

        }
        try {
            as = s.split("PowerOnGSensor=")[1].split(System.getProperty("line.separator"));
            repository.powerOnGSensor = as[0];
        } catch (Exception e) {

        }
        try {
            as = s.split("Timelapse=")[1].split(System.getProperty("line.separator"));
            repository.timelapse = as[0];
        } catch (Exception e) {

        }
        try {
            as = s.split("TimelapseTime=")[1].split(System.getProperty("line.separator"));
            repository.timelapseTime = as[0];
        } catch (Exception e) {

        }
        try {
            as = s.split("LoopingVideo=")[1].split(System.getProperty("line.separator"));
            repository.loopingVideo = as[0];
        } catch (Exception e) {

        }
        try {
            as = s.split("SoundRecord=")[1].split(System.getProperty("line.separator"));
            repository.soundRecord = as[0];
        } catch (Exception e) {

        }
        try {
            as = s.split("VoiceSwitch=")[1].split(System.getProperty("line.separator"));
            repository.voiceSwitch = as[0];
        } catch (Exception e) {

        }
        try {
            as = s.split("DateLogoStamp=")[1].split(System.getProperty("line.separator"));
            repository.dateLogoStamp = as[0];
        } catch (Exception e) {

        }
        try {
            as = s.split("VoiceControl=")[1].split(System.getProperty("line.separator"));
            repository.voiceControl = as[0];
        } catch (Exception e) {

        }
        try {
            as = s.split("8567=")[1].split(System.getProperty("line.separator"));
            repository.code8567 = as[0];
        } catch (Exception e) {

        }
        try {
            // Cleared first, so unlike the other fields a reply without this key empties any
            // earlier value instead of keeping it.
            repository.sentinelMode = "";
            as = s.split("SentinelMode=")[1].split(System.getProperty("line.separator"));
            repository.sentinelMode =  as[0];
        } catch (Exception e) {

        }
        callback.success();
    }
}
