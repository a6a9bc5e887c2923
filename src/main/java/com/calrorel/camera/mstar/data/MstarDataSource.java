/*
 * Contract for loading the camera's file list, status and initial setup, each reporting its
 * outcome through a callback instead of a return value.
 */
package com.calrorel.camera.mstar.data;

import com.example.ipcamera.domain.FileDomain;

import java.util.List;

public interface MstarDataSource {
    interface GetFileListCallback {
        void success(List<FileDomain> data);
        void failed(String msg);
    }

    interface DataSourceSimpleCallBack {
        void success();
        void error(String msg);
    }

    void getFileList(GetFileListCallback listener);

    void getStatus(DataSourceSimpleCallBack callBack);

    void initDataSource(DataSourceSimpleCallBack callBack);
}
