package com.calrorel.gkdnavi.utils;

/**
 * One file of a download batch: where it comes from, where it goes (tempPath while loading, then
 * savePath) and its size as listed.
 */
public class DownLoadInfo {
    public String downloadUrl;
    public String savePath;
    public String tempPath;
    /**
     * Taken from the file list, not measured from the saved file.
     */
    public long size;
}
