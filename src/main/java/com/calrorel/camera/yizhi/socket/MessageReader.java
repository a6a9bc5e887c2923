/*
 * Reads status messages from the camera socket on its own thread and routes them to YizhiSocket's
 * listener callbacks. It first restarts the heartbeat schedule. It then loops while the shared
 * connected flag holds, parses each burst of buffered bytes as a NotifyResult JSON object, and
 * posts a switch on msgid to the main thread. Errors inside one pass are logged and the loop
 * continues; an IOException from getting the stream ends the reader without starting a reconnect.
 */
package com.calrorel.camera.yizhi.socket;

import com.calrorel.camera.yizhi.result.NotifyResult;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class MessageReader implements Runnable {

    public final YizhiSocket socket;

    public MessageReader(YizhiSocket socket) {
        this.socket = socket;
    }

    @Override
    public final void run() {
        try {
            // Clearing pending message 0 before scheduling keeps each reconnect from adding a
            // second heartbeat chain; the first probe follows 500 ms after the reader starts.
            socket.heartbeatHandler.removeMessages(0);
            socket.heartbeatHandler.sendEmptyMessageDelayed(0, 500);
            InputStream inputStream = socket.socket.getInputStream();
            if (inputStream == null) {
                return;
            }
            // Exits when stopSocket or a failed heartbeat clears connected, or when the socket is
            // closed; available() does not block, so passes repeat until bytes arrive.
            while (socket.connected) {
                if (socket.socket.isClosed()) {
                    return;
                }
                try {
                    DataInputStream in = new DataInputStream(inputStream);
                    // Each pass treats exactly the bytes buffered at that moment as one whole
                    // message, so one JSON object must arrive in one burst.
                    int available = in.available();
                    byte[] readStr = new byte[available];
                    if (available != 0) {
                        in.read(readStr);
                        // The bytes are decoded as GBK, then re-encoded as UTF-8 so the reader
                        // handed to Gson sees the same text.
                        String msg1 = new String(readStr, "GBK");
                        LogUtils.e(" msg1 = " + msg1);
                        InputStream is = new ByteArrayInputStream(msg1.getBytes("utf-8"));
                        Gson gson = new Gson();
                        NotifyResult result = gson.fromJson(new InputStreamReader(is), NotifyResult.class);
                        // Gson returns null when the chunk holds no JSON value; such chunks are
                        // skipped, while malformed JSON throws into the catch below.
                        if (result == null) {
                            continue;
                        }
                        // Callbacks run on the main thread, not this reader thread; msgid values
                        // other than the four cases are ignored.
                        ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
                            switch (result.msgid) {
                                case "rec":
                                    // Only the string "1" means recording; any other value, null
                                    // included, reports false.
                                    socket.showRecordState("1".equals(result.info.value));
                                    break;
                                case "sd":
                                    socket.showSdStatus(result.info.status);
                                    break;
                                case "mic":
                                    socket.audioChange("1".equals(result.info.value));
                                    break;
                                case "battery":
                                    // while charging the full level is shown
                                    int voltage = result.info.change == 1 ? 5 : 5 - result.info.capacity / 20;
                                    socket.showBattery(voltage);
                                    break;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
            }
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
            e.printStackTrace();
        }
    }
}
