/*
 * Drives stream start-up and stall recovery for an IjkCamViewOnline on the given looper, reading
 * and updating its frameCount, reconnectCount and handler. Message 5112 starts playback, 2415
 * reports load completion and play status, 12241 is a repeating stall check, and 1556 queues a
 * delayed restart when no frame has arrived.
 */
package com.calrorel.gkdnavi.widget.play;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calrorel.camera.FilePathBuilder;
import com.garsavex.medialib.PanoCamViewOnline;

import timber.log.Timber;

public final class PlayerHandler extends Handler {
    public final IjkCamViewOnline online;

    public PlayerHandler(IjkCamViewOnline online, Looper looper) {
        super(looper);
        this.online = online;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 5112:
                // 开始拉流
                online.startPlay();
                break;
            case 2415:
                if (online.changeListener != null) {
                    online.changeListener.onLoadComplete();
                }

                online.onInfoUpdate(PanoCamViewOnline.States.STATUS_PLAY.getValue(), "start play");
                break;
            case 12241:
                Log.d(online.logTag, "handleMessage: MSG_CHECK_VIDEO_FRAME_COUNT: last = " + online.reconnectCount + ", cur = " + online.frameCount);
                // reconnectCount holds the frame count seen at the previous check. If both are
                // 120, no frame arrived, so play restarts. With 120 against 300, it stores 300 and
                // checks again in 8 s, removing any queued check so only one is pending.
                if (online.frameCount == online.reconnectCount) {
                    Log.d(online.logTag, "handleMessage: MSG_CHECK_VIDEO_FRAME_COUNT: replay....");
                    online.startPlay();
                } else {
                    online.reconnectCount = online.frameCount;
                    removeMessages(12241);
                    sendEmptyMessageDelayed(12241, 8000);
                }
                break;
            case 1556:
                if (online.frameCount == 0 && online.reconnectCount == 0) {
                    Timber.tag(online.logTag).d("ijkplayer 没有拉倒流，播放器假死，重新拉流");
                    Timber.d(FilePathBuilder.appendPair(new StringBuilder(), online.logTag, "retryPlay..."));
                    // 视频没拉下来，播放器假死，重新拉流
                    online.handler.removeMessages(5112);
                    online.handler.sendEmptyMessageDelayed(5112, 8000);
                }
                break;
        }
    }
}
