/*
 * First link of a callback chain: once the data source connects, it asks for the camera status
 * with a SyncTimeCallback, which then syncs the clock.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.data.NovatekDataSource;

/**
 * 1.连接DataSource
 * 2.获取状态
 * 3.同步时间
 */
public final class DataSourceCallback implements NovatekDataSource.DataSourceSimpleCallBack {

    public final NovatekPreviewPresenter presenter;

    public DataSourceCallback(NovatekPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void success() {
        presenter.dataSource.getStatus(new SyncTimeCallback(this));
    }

    /**
     * A connection error ends the chain silently, so no status request or time sync follows.
     */
    @Override
    public void error(String message) {
    }
}
