/*
 * Holds one public static list of FileDomain items that any code can change.
 */
package com.calrorel.camera;

import com.example.ipcamera.domain.FileDomain;

import java.util.ArrayList;

public class FileRepository {

    /**
     * 文件列表
     */
    public static ArrayList<FileDomain> ALL_PHOTO_LIST = new ArrayList<>();

}
