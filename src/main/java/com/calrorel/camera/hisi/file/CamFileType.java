package com.calrorel.camera.hisi.file;

/**
 * Stored on files by ordinal, so reordering these constants changes saved fileType values.
 */
public enum CamFileType {

    PHOTO,//图片

    VIDEO,//普通录像

    EVENT,//事件

    CUT,//剪切文件

    PARKING,//停车文件

}
