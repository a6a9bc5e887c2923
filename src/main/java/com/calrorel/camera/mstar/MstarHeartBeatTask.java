/*
 * Polls a camera over HTTP about every three seconds on its own background thread to track whether
 * an SD card is present and whether it is recording. start posts message 1 to the handler, and
 * each handled message sends the heartbeat and SD status requests, queues the next poll and parses
 * the replies into the static flags on MstarCamera. When a flag changes, a SocketCmd is passed on
 * the main thread to every listener in onSocketReceiveListenerList. stop sets the inherited
 * isStopped flag and drops the queued poll, which ends the loop.
 */
package com.calrorel.camera.mstar;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.calrorel.camera.base.HeartBeatTask;
import com.calrorel.camera.base.socket.OnSocketReceiveListener;
import com.calrorel.camera.bean.SocketCmd;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;

import timber.log.Timber;

public class MstarHeartBeatTask extends HeartBeatTask {

    /**
     * Every message this handler uses has what code 1; its looper belongs to the thread started in
     * the constructor.
     */
    public final HeartBeatHandler heartBeatHandler;

    public MstarHeartBeatTask() {
        super();
        // The requests block, so they run on this dedicated thread rather than on the main thread.
        HandlerThread thread = new HandlerThread("send heart beat");
        thread.start();
        heartBeatHandler = new HeartBeatHandler(thread.getLooper());
    }

    @Override
    public void start() {
        heartBeatHandler.startHeart();
    }

    @Override
    public void stop() {
        heartBeatHandler.stopHeart();
    }

    @Override
    public void disconnect() {

    }

    @Override
    public void openRecordListen() {
        super.openRecordListen();
    }

    public class HeartBeatHandler extends Handler {

        public HeartBeatHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A message handled after stop does no work and does not queue another poll.
            if (!isStopped) {
                long t = System.currentTimeMillis();
                // The heartbeat reply is not used; only the SD status reply is parsed below.
                CameraCommand.sendRequest(CameraCommand.commandCameraHeartUrl());
                String s = CameraCommand.sendRequest(CameraCommand.commandSDStautsUrl());
                long duration = System.currentTimeMillis() - t;
                // Poll roughly every 3 seconds, counting the time spent on the requests
                if (duration > 3000) {
                    // The requests took longer than the interval, so the next poll is queued with
                    // no delay.
                    sendEmptyMessage(1);
                } else {
                    // For example, if the requests took 1200 ms, the next poll runs 1800 ms later.
                    sendEmptyMessageDelayed(1, 3000 - duration);
                }
                // The next poll is already queued here, so the early return further down does not
                // end the loop.
                if (s != null && s.contains("OK")) {
                    LogUtils.e("95271   " + s);
                    if (s.contains("Camera.Menu.SD0=")) {
                        //READY 卡在位
                        s = s.split("Camera.Menu.SD0=")[1].split(System.getProperty("line.separator"))[0];
                        // The value is the text after the key, up to the next platform line
                        // separator; for example, "Camera.Menu.SD0=READY" gives true, and any
                        // other value counts as no card.
                        boolean hasSd = s.equals("READY");
                        // Listeners are told only about a change, so a steady card state sends
                        // nothing.
                        if (MstarCamera.HAS_SDCARD != hasSd) {
                            MstarCamera.HAS_SDCARD = hasSd;
                            SocketCmd cmd = new SocketCmd();
                            cmd.setCmd(hasSd ? SocketCmd.Cmd.CMD_SDCARD_INSERT : SocketCmd.Cmd.CMD_SDCARD_REMOVE);
                            // Listeners run on the main thread, and each one receives the same cmd
                            // object.
                            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                                for (OnSocketReceiveListener onSocketReceiveListener : onSocketReceiveListenerList) {
                                    onSocketReceiveListener.onCmdReceive(cmd);
                                }
                            });
                        }
                        // The recording status is requested only while a card is present.
                        if (MstarCamera.HAS_SDCARD) {
                            String str = CameraCommand.sendRequest(CameraCommand.commandCameraStautsUrl());

                            if (str != null && str.contains("OK")) {
                                if (str.contains("Camera.Preview.MJPEG.status.record=")) {
                                    // The value is parsed the same way as the SD field; only the
                                    // exact text "Recording" counts as recording.
                                    boolean cachedRecording = str.split("Camera.Preview.MJPEG.status.record=")[1].split(System.getProperty("line.separator"))[0].equals("Recording");
                                    Timber.tag("9527").e("111111111111111 %s", str);
                                    // Notifies only when the reported recording state differs
                                    // from the cached flag; a steady state sends nothing.
                                    if (MstarCamera.IS_RECORDING != cachedRecording) {
                                        MstarCamera.IS_RECORDING = cachedRecording;
                                        SocketCmd cmd = new SocketCmd();
                                        cmd.setCmd(cachedRecording ? SocketCmd.Cmd.CMD_START_RECORD : SocketCmd.Cmd.CMD_STOP_RECORD);
                                        ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                                            for (OnSocketReceiveListener onSocketReceiveListener : onSocketReceiveListenerList) {
                                                onSocketReceiveListener.onCmdReceive(cmd);
                                            }
                                        });
                                    }
                                }
                                Timber.tag("9527").e("111111111111111 `MstarCamera.IS_RECORDING = %s", str);

                                Timber.tag("9527").e("111111111111111 `MstarCamera.IS_RECORDING = %s", MstarCamera.IS_RECORDING);

                                if (str.contains("Camera.Preview.MJPEG.status.mode=")) {
                                    // Stores the text that follows the mode key, up to the line
                                    // end.
                                    MstarCamera.SENSOR_MODE = str.split("Camera.Preview.MJPEG.status.mode=")[1].split(System.getProperty("line.separator"))[0];
                                    return;
                                }
                            }
                        } else {
                            // With no card, recording is treated as stopped; a single stop command
                            // goes out if the cached flag was still set.
                            if (MstarCamera.IS_RECORDING) {
                                MstarCamera.IS_RECORDING = false;
                                SocketCmd cmd = new SocketCmd();
                                cmd.setCmd(SocketCmd.Cmd.CMD_STOP_RECORD);
                                ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                                    for (OnSocketReceiveListener onSocketReceiveListener : onSocketReceiveListenerList) {
                                        onSocketReceiveListener.onCmdReceive(cmd);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        /**
         * Clearing any queued poll first keeps a repeated start from running two polling loops;
         * the first poll runs at once.
         */
        public void startHeart() {
            isStopped = false;
            removeMessages(1);
            sendEmptyMessage(1);
        }

        public void stopHeart() {
            isStopped = true;
            removeMessages(1);
        }
    }

}
