/*
 * Repository data-source callback whose success and error results are both dropped without any
 * action.
 */
package com.calrorel.camera.yizhi.preview;

import com.calrorel.camera.yizhi.data.YizhiDataSource;

public final class EmptyDataSourceCallback implements YizhiDataSource.DataSourceSimpleCallBack {
    @Override
    public final void success() {

    }

    @Override
    public final void error(String msg) {

    }
}
