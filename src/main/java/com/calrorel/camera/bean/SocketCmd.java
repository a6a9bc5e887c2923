/*
 * Carries one socket event: a Cmd kind plus an optional text payload and an optional untyped
 * object payload, usually filled through setters after construction. Listeners read the object
 * payload back with getInfoObject, which checks the runtime type before casting, so a type
 * mismatch becomes a logged null instead of an exception.
 */
package com.calrorel.camera.bean;

import timber.log.Timber;

public class SocketCmd {

    public Cmd cmd;
    public String content;
    /**
     * Untyped payload; readers must know which class each Cmd stores here, because getInfoObject
     * can only check the type at run time.
     */
    public Object contentObject;

    public SocketCmd(Cmd cmd) {
        this.cmd = cmd;
    }

    public SocketCmd() {
    }

    public Cmd getCmd() {
        return cmd;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns contentObject cast to clazz, or null when it is of another type. A null
     * contentObject also fails isInstance, so it too returns null and logs an error. The
     * ClassCastException thrown below is caught at once, so callers never see it and must handle a
     * null result.
     */
    public <T> T getInfoObject(Class<T> clazz) {
        try {
            if (clazz.isInstance(contentObject)) {
                return clazz.cast(contentObject);
            } else {
                throw new ClassCastException("Object is not of type " + clazz.getName());
            }
        } catch (ClassCastException e) {
            Timber.tag("SocketCmd").e("Error: " + e.getMessage());
            return null;
        }
    }

    public void setCmd(Cmd cmd) {
        this.cmd = cmd;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentObject(Object contentObject) {
        this.contentObject = contentObject;
    }

    /**
     * Event kinds a SocketCmd can carry, covering connection, SD card, recording, mode, playback,
     * preview, sensor and upload states.
     */
    public enum Cmd {
        CMD_MSG_CONTENT,
        CMD_SOCKET_CONNECT_FAILED,
        CMD_SDCARD_REMOVE,
        CMD_PREVIEW_START,
        CMD_PREVIEW_STOP,
        CMD_SEEK_COMPLETE,
        CMD_PLAYBACK_ERROR,
        CMD_PLAYBACK_PAUSE,
        CMD_PLAYBACK_START,
        CMD_PLAYBACK_COMPLETE,
        CMD_PLAYBACK_PROGRESS,
        CMD_FILE_LIST_GET,
        CMD_SDCARD_INSERT,
        CMD_REMOTE_FILE_DELETE,
        CMD_REMOTE_FILE_RENAME,
        CMD_SDCARD_MAYBE_FORMAT,
        CMD_SDCARD_SPEED_LOW,
        CMD_SDCARD_ERROR,
        CMD_SDCARD_FORMAT_ERROR,
        CMD_SDCARD_FULL,
        CMD_SDCARD_FORMATTING,
        CMD_START_RECORD,
        CMD_STOP_RECORD,
        CMD_START_EMERGENCY_RECORD,
        CMD_STOP_EMERGENCY_RECORD,
        CMD_MIC_ON,
        CMD_MIC_OFF,
        CMD_MOVIE_MODE,
        CMD_PHOTO_MODE,
        CMD_DISCONNECT,
        CMD_CONNECT,
        CMD_BACK_INSERT,
        CMD_BACK_REMOVE,
        CMD_CAMERA_INSERT,
        CMD_CAMERA_REMOVE,
        CMD_FRONT_INSERT,
        CMD_GPS_INFO,
        CMD_GPS_REMOVE,
        CMD_CAMERA_ERROR,
        CMD_LOOP_RECORD_END,
        CMD_BATTERY,
        CMD_ADAS,
        CMD_LOCK,
        CMD_LIGHT,
        CMD_WIFI_CAMERA_STOP_PREVIEW,
        CMD_WIFI_CAMERA_START_PREVIEW,
        CMD_REMOTE_FILE_UPLOADED,
        CMD_REMOTE_PROGRESS_UPDATE,
        CMD_REMOTE_UPLOAD_FAILED,


    }
}
