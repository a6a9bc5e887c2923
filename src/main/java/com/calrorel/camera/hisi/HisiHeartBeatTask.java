/*
 * Sends a heartbeat and a device check to the camera about every 5 seconds on a dedicated
 * HandlerThread. start() and stop() toggle the loop through the inherited isStopped flag and the
 * pending message. disconnect() also quits the looper, after which the handler no longer runs.
 */
package com.calrorel.camera.hisi;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calrorel.camera.base.HeartBeatTask;
import com.calrorel.camera.hisi.net.CameraCommand;

public class HisiHeartBeatTask extends HeartBeatTask
{

    public final HeartBeatHandler heartBeatHandler;

    public HisiHeartBeatTask()
    {
        HandlerThread handlerThread = new HandlerThread("send heart beat");
        handlerThread.start();
        heartBeatHandler = new HeartBeatHandler(handlerThread.getLooper());
    }

    @Override
    public void start()
    {
        heartBeatHandler.startHeart();
    }

    @Override
    public void stop()
    {
        heartBeatHandler.stopHeart();
    }

    @Override
    public void disconnect()
    {
        heartBeatHandler.stopHeart();
        heartBeatHandler.getLooper().quit();
    }

    public class HeartBeatHandler extends Handler
    {
        public HeartBeatHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops a beat scheduled by a run that was still in progress when stopHeart() was
            // called.
            if (isStopped)
                return;

            long startTime = System.currentTimeMillis();
            CameraCommand.sendHeart();
            CameraCommand.checkHisiDevice();
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;

            // The period is measured start to start. If the two calls take 2 s, the next beat is
            // queued for 3 s later; if they take over 5 s, it runs at once.
            if (duration > 1000 * 5) {
                sendEmptyMessage(1);
            } else {
                // 计算延时时长
                long delay = 1000 * 5 - duration;
                sendEmptyMessageDelayed(1, delay);
            }
        }
        public void startHeart() {
            isStopped = false;
            // Removing pending beats first keeps repeated start() calls from running two loops.
            removeMessages(1);
            sendEmptyMessage(1);
        }

        public void stopHeart() {
            isStopped = true;
            removeMessages(1);
        }

    }
}
