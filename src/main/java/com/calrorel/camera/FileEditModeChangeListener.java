package com.calrorel.camera;

/**
 * Notified when a screen enters or leaves file edit mode.
 */
public interface FileEditModeChangeListener {

    /**
     * 页面编辑状态的回调接口
     * @param status 当前的状态，true表示当前屏幕处于编辑状态，false表示当前屏幕不处于编辑状态
     */
    void onModeChange(boolean status);

}
