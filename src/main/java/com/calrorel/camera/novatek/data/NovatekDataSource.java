package com.calrorel.camera.novatek.data;

/**
 * The Novatek camera's settings: its menu (every setting with its options) and the current value
 * of each setting.
 */
public interface NovatekDataSource {

    /**
     * Result of a load; error may carry a null message when it comes from an exception without
     * one.
     */
    interface DataSourceSimpleCallBack {
        void success();

        void error(String message);
    }

    /**
     * Loads the menu (cmd 3031) and the supported commands (cmd 3002).
     */
    void initDataSource(DataSourceSimpleCallBack callBack);

    /**
     * Loads the current value of every setting (cmd 3014).
     */
    void getStatus(DataSourceSimpleCallBack callBack);
}
