/*
 * Keeps a socket connection alive by reading it in a loop, and quits the reader when no bytes
 * arrive for a set time: about five seconds after start, or about six seconds after the last read.
 * run() blocks on reads on its own thread, while MyHandler, on a separate HandlerThread, acts as a
 * watchdog. Message 1 is a one-second tick that counts toward the limit, and message 2, sent after
 * every read, restarts the count. quit() runs the superclass quit and also ends the watchdog
 * looper.
 */
package net.fennora.sytaren.common.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.AbstractSocket;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class MCUMediaProjectServerDataTempThread extends MCUMediaProjectServerDataExecuteThread{

    private Handler mHandler;

    protected MCUMediaProjectServerDataTempThread(AbstractSocket socket) throws java.io.IOException {
        super(socket);
        // The watchdog runs on its own looper, which quit() stops with the thread.
        HandlerThread handlerThread = new HandlerThread("MCU-Temp-Watchdog");
        handlerThread.start();
        mHandler = new MyHandler(this, handlerThread.getLooper());
    }

    @Override
    public void run() {
        try {
            // Starts the watchdog at once: this tick makes count 1, and ticks one second apart
            // reach 6 about five seconds later if nothing is read.
            mHandler.obtainMessage(1).sendToTarget();
            byte[] buf = new byte[5];
            int read = -1;
            while (!isQuit()) {
                read = mInputStream.read(buf);
                if (read < 0) {
                    break;
                }
                // The buffer is decoded only for the log line; the received content is otherwise
                // ignored.
                String result = new String(buf, StandardCharsets.UTF_8);
                L.d("MCUMediaProjectServerDataTempThread", "receive: " + read + " , " + result);
                // 仅保持连接，不做任何处理
                mHandler.removeCallbacksAndMessages(null);
                mHandler.obtainMessage(2).sendToTarget();
            }

        } catch (Throwable e) {
            L.e("MCUMediaProjectServerDataTempThread", e);
        } finally {
            // Every exit path (end of stream, loop exit or exception) ends here, which also stops
            // the watchdog looper.
            quit();
        }
    }

    @Override
    protected void quit() {
        super.quit();
        // Quitting the looper discards any pending tick, so the watchdog thread ends with the
        // reader.
        mHandler.getLooper().quit();
    }

    private static final class MyHandler extends WeakReferenceHandler<MCUMediaProjectServerDataTempThread> {

        /**
         * Ticks since the last message 2; read and written only on the watchdog thread.
         */
        private int count = 0;

        protected MyHandler(MCUMediaProjectServerDataTempThread instance, Looper looper) {
            super(instance, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            L.d("MCUMediaProjectServerDataTempThread", "handleMessage: " + msg.what + ", count is: " + count);
            if (msg.what == 1) {
                count += 1;
                if (count < 6) {
                    sendMessageDelayed(obtainMessage(1), 1000);
                } else {
                    // On the sixth tick no further tick is scheduled, and the reader is quit if it
                    // is still reachable through mWeakReferenceInstance.
                    MCUMediaProjectServerDataTempThread instance = mWeakReferenceInstance.get();
                    if (null != instance) {
                        instance.quit();
                    }
                }
            } else {
                count = 0;
                sendMessageDelayed(obtainMessage(1), 1000);
            }
        }
    }
}
