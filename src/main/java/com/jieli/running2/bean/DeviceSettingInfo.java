package com.jieli.running2.bean;

/**
 * The dashcam's current settings and state as its notifications report them; the service keeps
 * it up to date and the screens read and change it.
 */
public class DeviceSettingInfo {

    /** Camera shown in the live view: 0 front, 1 rear. */
    private int cameraType;
    /** Recording resolution levels (0 480P, 1 720P, 2 1080P) and frame rates of each camera. */
    private int frontLevel = 1;
    /**
     * Same defaults as the front camera: level 1 (720P) at 30 fps until a notification reports
     * otherwise.
     */
    private int rearLevel = 1;
    private int frontRate = 30;
    private int rearRate = 30;
    /** 0 unknown, 1 recording, 2 stopped. */
    private int recordState;
    private boolean rtVoice;
    /**
     * Decides isSupportSwitchCamera. It stays false until the device reports a rear camera.
     */
    private boolean existRearView;
    /**
     * The fields from here on start at 0 or false until a notification sets them.
     */
    private int photoQualityIndex;
    private int gravitySensor;
    private int lapseRecord;
    private int monitorTime;
    private int videoInv;
    private int videoLoop;
    private boolean videoMic;
    private boolean timeWatermark;
    private boolean parkCar;
    private boolean bootVoice;

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public int getFrontLevel() {
        return frontLevel;
    }

    public void setFrontLevel(int frontLevel) {
        this.frontLevel = frontLevel;
    }

    public int getRearLevel() {
        return rearLevel;
    }

    public void setRearLevel(int rearLevel) {
        this.rearLevel = rearLevel;
    }

    public int getFrontRate() {
        return frontRate;
    }

    public void setFrontRate(int frontRate) {
        this.frontRate = frontRate;
    }

    public int getRearRate() {
        return rearRate;
    }

    public void setRearRate(int rearRate) {
        this.rearRate = rearRate;
    }

    /**
     * 0 until the first notification, which reads as unknown, not stopped.
     */
    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public boolean isRTVoice() {
        return rtVoice;
    }

    public void setRTVoice(boolean rtVoice) {
        this.rtVoice = rtVoice;
    }

    public boolean isExistRearView() {
        return existRearView;
    }

    public void setExistRearView(boolean existRearView) {
        this.existRearView = existRearView;
    }

    /** Switching cameras needs a rear camera. */
    public boolean isSupportSwitchCamera() {
        // Reads the same field as isExistRearView, so the two always agree.
        return existRearView;
    }

    public int getPhotoQualityIndex() {
        return photoQualityIndex;
    }

    public void setPhotoQualityIndex(int photoQualityIndex) {
        this.photoQualityIndex = photoQualityIndex;
    }

    public int getGravitySensor() {
        return gravitySensor;
    }

    public void setGravitySensor(int gravitySensor) {
        this.gravitySensor = gravitySensor;
    }

    /** Time-lapse gap in ms (0 off). */
    public int getLapseRecord() {
        return lapseRecord;
    }

    /** The gap as the device sends it; text that is not a number leaves the value as it was. */
    public void setLapseRecord(String gap) {
        try {
            // trim allows padding, so " 500 " gives 500. null or "abc" keep the last value, and a
            // negative number is taken as is.
            lapseRecord = Integer.parseInt(gap.trim());
        } catch (NumberFormatException | NullPointerException ignored) {
        }
    }

    /** Parking-monitor time in hours (0 off). */
    public int getMonitorTime() {
        return monitorTime;
    }

    public void setMonitorTime(int monitorTime) {
        this.monitorTime = monitorTime;
    }

    /** Time-lapse frame interval in ms (0 off). */
    public int getVideoInv() {
        return videoInv;
    }

    public void setVideoInv(int videoInv) {
        this.videoInv = videoInv;
    }

    /** Loop-recording length in minutes (0 off). */
    public int getVideoLoop() {
        return videoLoop;
    }

    public void setVideoLoop(int videoLoop) {
        this.videoLoop = videoLoop;
    }

    public boolean isVideoMic() {
        return videoMic;
    }

    public void setVideoMic(boolean videoMic) {
        this.videoMic = videoMic;
    }

    public boolean isTimeWatermark() {
        return timeWatermark;
    }

    public void setTimeWatermark(boolean timeWatermark) {
        this.timeWatermark = timeWatermark;
    }

    public boolean isParkCar() {
        return parkCar;
    }

    public void setParkCar(boolean parkCar) {
        this.parkCar = parkCar;
    }

    public boolean isBootVoice() {
        return bootVoice;
    }

    public void setBootVoice(boolean bootVoice) {
        this.bootVoice = bootVoice;
    }
}
