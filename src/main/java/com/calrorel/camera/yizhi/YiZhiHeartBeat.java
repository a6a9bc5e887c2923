/*
 * Polling loop, run on its own thread, that queries the camera API about every five seconds. Each
 * cycle asks first for recording info, then for SD card info, then sleeps. It writes the answers
 * into the YizhiCamera singleton's flags and reports them to one listener. A call that returns
 * null, or a non-zero result for recording info, skips only that part of the cycle. The loop
 * checks the volatile stop flag only at the top of each cycle. The DvrStateListener methods are
 * empty, so calling them on this object does nothing.
 */
package com.calrorel.camera.yizhi;

import android.os.SystemClock;

import com.calrorel.camera.DvrStateListener;
import com.calrorel.camera.EventEnum;
import com.calrorel.camera.yizhi.api.ApiMethods;
import com.calrorel.camera.yizhi.camera.YizhiCamera;
import com.calrorel.camera.yizhi.result.RecInfoResult;
import com.calrorel.camera.yizhi.result.SdcardResult;
import com.calrorel.gkdnavi.utils.LogUtils;

/**
 * @Description: 心跳更新当前录像状态
 */
public class YiZhiHeartBeat implements Runnable, DvrStateListener {

    /**
     * Volatile, so a stop() from another thread is seen by the polling thread.
     */
    public volatile boolean stopped;

    public DvrStateListener dvrStateListener;

    public YiZhiHeartBeat() {
    }

    public boolean isStop() {
        return stopped;
    }

    @Override
    public void run() {
        while (!stopped) {
            RecInfoResult info = ApiMethods.getInstance().getRecInfo();
            if (info != null && info.result == 0) {
                // Only a value of 1 counts as recording; any other value clears the flag.
                YizhiCamera.getInstance().isRecording = info.info.value == 1;
                LogUtils.d("send YiZhiHeartBeat ==> " + info.info.value);
                if (dvrStateListener != null) {
                    // The listener is called on every successful poll, even when the state has not
                    // changed.
                    this.dvrStateListener.onRecordStatusChange(YizhiCamera.getInstance().isRecording);
                }
            }

            SdcardResult sd = ApiMethods.getInstance().getSdInfo();
            if (sd != null && sd.info != null) {
                LogUtils.e("getSdInfo " + sd.info.toString());
                // Card full and card present are only updated for status 0, 1 or 2; for other values
                // they keep their last values.
                if (sd.info.status == 0 || sd.info.status == 1 || sd.info.status == 2) {
                    // Example: status 0 with free 80 sets card full; status 0 with free 150 or
                    // status 1 clears it; status 1 still counts as a card present.
                    YizhiCamera.getInstance().isCardFull = (sd.info.free <= 100) && (sd.info.status == 0);
                    YizhiCamera.getInstance().hasSDCard = (sd.info.status == 0) || (sd.info.status == 1);
                }
                // Unlike the two flags above, this is set for every status, so any status other
                // than 1 clears it.
                YizhiCamera.getInstance().needFormat = sd.info.status == 1;
                if (dvrStateListener != null) {
                    // Statuses other than 0, 1 and 2 send no event.
                    switch (sd.info.status) {
                        case 0:
                            dvrStateListener.onEventEnum(EventEnum.CARD_NORMAL);
                            break;
                        case 1:
                            dvrStateListener.onEventEnum(EventEnum.CARD_ERROR);
                            break;
                        case 2:
                            dvrStateListener.onEventEnum(EventEnum.CARD_REMOVE);
                            break;
                    }
                }
            }
            // SystemClock.sleep ignores interrupts, so the wait always lasts the full five seconds
            // and stop takes effect only after it.
            SystemClock.sleep(5000);
        }
    }


    public void setDvrStateListener(DvrStateListener dvrStateListener) {
        this.dvrStateListener = dvrStateListener;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void onEventEnum(EventEnum type) {
    }

    @Override
    public void onRecordStatusChange(boolean isRecording) {
    }
}
