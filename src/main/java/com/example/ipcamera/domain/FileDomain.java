package com.example.ipcamera.domain;

import java.io.Serializable;

/**
 * One file on the camera (or, in the local album, on the phone). Which fields are filled depends
 * on the camera family: Novatek lists give name, fpath ("A:\CARDV\MOVIE\x.MP4"), size, timeCode,
 * time and attr; MStar lists give fpath ("/SD/Normal/F/x.MP4"), name, size, time and attr; the
 * other families fill baseUrl, rtspUrl and the download path.
 */
public class FileDomain implements Serializable {

    public String name;
    public String fpath;
    /**
     * 文件大小, bytes
     */
    public long size;
    /**
     * Creation time in milliseconds.
     */
    public long timeCode;
    /**
     * Display time, "yyyy-MM-dd HH:mm:ss" or the camera's own form.
     */
    public String time;
    /**
     * Upload or modification time, used when time is empty.
     */
    public String upTime;
    public String createTime;
    /**
     * Camera attribute bits; 33 (0x21) marks a locked/emergency file.
     */
    public int attr;
    /**
     * Serializable without a declared serialVersionUID, so adding or removing a field changes the
     * default id.
     */
    public boolean isPicture;
    public boolean isDownloaded;
    /**
     * Folder kind of the file (loop, event, parking, photo...) as the family numbers it.
     */
    public int fileTag;
    public int fileType;
    /**
     * Position in the camera's own list.
     */
    public int index;
    /**
     * Boxed, so it may be null; unboxing without a check throws NullPointerException.
     */
    public Integer duration;
    public String baseUrl;
    public String rtspUrl;
    public String rtspTransport;
    /**
     * Where the file's GPS track is downloaded from.
     */
    public String GPSPATH;
    /**
     * The low resolution copy the camera keeps beside the file, when it has one.
     */
    public String smallname;
    public String smallpath;
    public String thumbnailUrl;
    public String downloadPath;
    /**
     * A title row of a grouped list (title is its text) rather than a file.
     */
    public boolean isTitle;
    public String title;
    /**
     * Picked in a list's edit mode.
     */
    public boolean isCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFpath() {
        return fpath;
    }

    public void setFpath(String fpath) {
        this.fpath = fpath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSmallname() {
        return smallname;
    }

    public String getSmallpath() {
        return smallpath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    @Override
    public String toString() {
        // Shows only name, fpath, size and time.
        return "FileDomain{name='" + name + "', fpath='" + fpath + "', size=" + size + ", time='" + time + "'}";
    }
}
