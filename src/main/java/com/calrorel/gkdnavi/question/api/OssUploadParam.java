package com.calrorel.gkdnavi.question.api;

import java.io.File;

/**
 * One file of a problem report to upload: its path, its size and the object name it is stored
 * under (the file name).
 */
public class OssUploadParam {
    public final String filePath;
    public final String objectName;
    public long fileSize;

    public OssUploadParam(String filePath) {
        this.filePath = filePath;
        // The object name is the last path segment, so "/x/log/a.zip" becomes "a.zip". Two files
        // with the same name get the same object name.
        this.objectName = new File(filePath).getName();
    }
}
