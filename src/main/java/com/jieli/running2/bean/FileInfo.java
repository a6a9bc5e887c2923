package com.jieli.running2.bean;

/**
 * One file of the dashcam's media list: its path on the device, size, kind, length and creation
 * time ("yyyyMMddHHmmss"), and the camera that made it (0 front, 1 rear).
 */
public class FileInfo {

    private String path;
    private long size;
    /** 1 video, 2 picture (as FileTypeUtils). */
    private int type;
    /** Video length in seconds. */
    private int duration;
    private String createTime;
    private int cameraType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The last part of the path. */
    public String getName() {
        // No path gives no name, so callers must handle null.
        if (path == null) {
            return null;
        }
        // Either separator counts, so "DCIM\\A.MP4" and "DCIM/A.MP4" both give "A.MP4". With no
        // separator, -1 + 1 = 0 and the whole path is returned.
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCreateTime() {
        // The text is fixed width from year to second, so comparing it as strings sorts by time.
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }
}
