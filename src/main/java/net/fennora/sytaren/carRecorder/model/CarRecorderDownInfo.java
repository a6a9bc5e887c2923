/*
 * Holds one recorder file download as shown in the download lists: name, type, source and
 * thumbnail URLs, local path, size, state, whether the local file still exists, and an error code.
 * A record is built either from stored data through the full constructor or from web page
 * parameters through create, which makes a record not yet stored. Name, type, URLs, path and error
 * code are fixed, while size, state, the existence flag and the database id can change later. Two
 * records are equal when both database id and file name match.
 */
package net.fennora.sytaren.carRecorder.model;

import android.text.TextUtils;

public class CarRecorderDownInfo {
    private static final String TAG = "CarRecorderDownInfo";
    /**
     * Only the full constructor can set a non-empty value; records made by create or the short
     * constructor get an empty string.
     */
    private final String errorCode;

    /***
     * @param sqlId    -1为未存入数据库的数据
     */
    public CarRecorderDownInfo(int sqlId, String fileName, int fileType, String url, String thumbnailUrl, int state, String sdFilePath, long totalBytes, boolean fileExists, String errorCode) {
        this.fileName = fileName;
        this.fileType = fileType;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.state = state;
        this.sqlId = sqlId;
        this.sdFilePath = sdFilePath;
        this.totalBytes = totalBytes;
        this.fileExists = fileExists;
        this.errorCode = errorCode;
    }

    public CarRecorderDownInfo(String fileName, int fileType, String url, long totalBytes, String thumbnailUrl, int state, String sdFilePath) {
        // New records start with id -1, the file marked as existing, and an empty error code.
        this(-1, fileName, fileType, url, thumbnailUrl, state, sdFilePath, totalBytes, true, "");
    }

    private final String fileName;
    private final int fileType;
    private final String thumbnailUrl;
    private final String url;
    private final String sdFilePath;
    private long totalBytes;
    private boolean fileExists;
    private int sqlId;

    public boolean isFileExists() {
        return fileExists;
    }

    public void setFileExists(boolean fileExists) {
        this.fileExists = fileExists;
    }

    public void setSqlId(int sqlId) {
        this.sqlId = sqlId;
    }

    public void setState(int state) {
        this.state = state;
    }

    private int state;

    public String getErrorCode() {
        return errorCode;
    }

    public static CarRecorderDownInfo create(JSDownloadParams params, String sdFilePath) {
        // Only the exact string "video" gives type 2, and anything else, including null, gives
        // type 1; for example "image" maps to 1. New records start in state 1.
        int fileType = TextUtils.equals(params.getFile_type(), "video") ? 2 : 1;
        return new CarRecorderDownInfo(params.getName(),
                fileType,
                params.getDown_url(),
                (int) params.getSize(),
                params.getThumbnail_image(),
                1,
                sdFilePath);
    }


    @Override
    public boolean equals(Object obj) {
        // The instanceof test also rejects null.
        if (!(obj instanceof CarRecorderDownInfo)) return false;
        if (obj == this) return true;
        CarRecorderDownInfo info = (CarRecorderDownInfo) obj;
        // Names are compared through getFileName, so a null name matches an empty one.
        return info.sqlId == sqlId && TextUtils.equals(info.getFileName(), getFileName());
    }

    public String getFileName() {
        // Returns an empty string instead of null, as getThumbnailUrl does.
        return fileName == null ? "" : fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public String getSdFilePath() {
        return sdFilePath;
    }

    public int getSqlId() {
        return sqlId;
    }

    public int getState() {
        return state;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl == null ? "" : thumbnailUrl;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "CarRecorderDownInfo{" +
                "sqlId=" + sqlId +
                ", fileName='" + fileName + '\'' +
                ", fileType=" + fileType +
                ", url='" + url + '\'' +
                ", state=" + state +
                ", sdFilePath='" + sdFilePath + '\'' +
                ", totalBytes=" + totalBytes +
                ", fileExists=" + fileExists +
                ", errorCode='" + errorCode + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                '}';
    }
}
