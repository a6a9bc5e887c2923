/*
 * Second link after DataSourceCallback: once the status request succeeds, it asks CameraUtils to
 * sync the camera's time, and SyncTimeResultCallback takes the result.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.data.NovatekDataSource;
import com.calrorel.camera.novatek.util.CameraUtils;

/**
 * 获取状态成功后同步时间
 */
public final class SyncTimeCallback implements NovatekDataSource.DataSourceSimpleCallBack {

    public final DataSourceCallback datasource;

    public SyncTimeCallback(DataSourceCallback datasource) {
        this.datasource = datasource;
    }

    @Override
    public void success() {
        CameraUtils.syncTime(new SyncTimeResultCallback(this));
    }

    /**
     * A status error ends the chain, and the time is not synced.
     */
    @Override
    public void error(String message) {
    }
}
