/*
 * Declares the contract for loading a camera's file list by type and for loading its settings and
 * status, with each result reported asynchronously through success or failure callbacks.
 */
package com.calrorel.camera.yizhi.data;

import com.example.ipcamera.domain.FileDomain;

import java.util.List;

public interface YizhiDataSource {

    interface DataSourceSimpleCallBack {
        void success();
        void error(String errorMsg);
    }

    void getFileTypeList(String fileType, GetFileListCallback callback);

    interface GetFileListCallback {
        void success(List<FileDomain> list);
        void failed(String message);
    }


    /**
     * 获取所有配置项
     */
    void initDataSource(DataSourceSimpleCallBack callBack);

    /**
     * 获取状态值
     */
    void getStatus(DataSourceSimpleCallBack callBack);

}
