/*
 * Download state codes passed to CRecorderData.setTaskState: WAIT_ING 1, DOWN_ING 2, PAUSE 3,
 * ERROR 4, COMPLETE 15.
 */
package net.fennora.sytaren.carRecorder;

public @interface CRDownState {
    /**
     * 等待
     */
    int WAIT_ING = 1;
    /**
     * 下载中
     */
    int DOWN_ING = 1 << 1;
    /**
     * 暂停中
     */
    int PAUSE = 1 << 1 | WAIT_ING;
    /**
     * 出错
     */
    int ERROR = 1 << 2;
    /**
     * 完成
     */
    int COMPLETE = 1 << 3 | 1 << 2 | 1 << 1 | WAIT_ING;
}
