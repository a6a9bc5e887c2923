package mirror.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import app.link.RecordCallback;
import app.log.Logger2;

/**
 * Runs on the main thread and turns the frames the dash sends over the Wi-Fi link into calls on
 * the RecordCallback: connected and disconnected, the dash screen size, touches, key-frame
 * requests and JSON messages. Heartbeats are answered and video acks counted.
 */
public class ControlMessageHandler extends Handler {
    public static final int MSG_FRAME = 0;
    public static final int MSG_CONNECTED = 1;
    public static final int MSG_DISCONNECTED = 2;

    public final RecordCallback callback;
    public TcpUdpClient client;
    /** Video frames the dash confirmed. */
    public long ackCount;

    public ControlMessageHandler(RecordCallback callback) {
        // Bound to the main looper, so messages are handled on the main thread whichever thread
        // sends them.
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the callback is released, queued messages are dropped.
        if (callback.released) {
            return;
        }
        switch (msg.what) {
            case MSG_CONNECTED:
                callback.onConnected();
                break;
            case MSG_DISCONNECTED:
                callback.onDisconnected();
                break;
            case MSG_FRAME:
                handleFrame((byte[]) msg.obj);
                break;
        }
    }

    public void handleFrame(byte[] frame) {
        // Frames shorter than the header are ignored.
        if (frame.length < TcpUdpClient.HEADER_SIZE) {
            return;
        }
        // The type is the fourth header byte, read unsigned (0 to 255).
        int type = frame[3] & 0xFF;
        // The payload starts right after the header; its numbers are little-endian.
        ByteBuffer payload = ByteBuffer.wrap(frame, TcpUdpClient.HEADER_SIZE, frame.length - TcpUdpClient.HEADER_SIZE)
                .order(ByteOrder.LITTLE_ENDIAN);
        switch (type) {
            case TcpUdpClient.TYPE_SIZE:
                // Two ints need eight bytes; a shorter payload is ignored.
                if (payload.remaining() >= 8) {
                    callback.onScreenSize(payload.getInt(), payload.getInt());
                }
                break;
            case TcpUdpClient.TYPE_TOUCH:
                // Three ints need twelve bytes; a shorter payload is ignored.
                if (payload.remaining() >= 12) {
                    callback.onTouch(payload.getInt(), payload.getInt(), payload.getInt());
                }
                break;
            case TcpUdpClient.TYPE_ACK:
                ackCount++;
                break;
            case TcpUdpClient.TYPE_HEARTBEAT:
                if (client != null) {
                    // Copied so the thread sends on the client it was given even if the field
                    // changes.
                    final TcpUdpClient c = client;
                    // The answer is sent on a new thread, off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            c.send(TcpUdpClient.TYPE_HEARTBEAT, new byte[0]);
                        }
                    }).start();
                }
                break;
            case TcpUdpClient.TYPE_KEY_FRAME:
                callback.onKeyFrameRequest();
                break;
            case TcpUdpClient.TYPE_JSON:
                // The whole payload after the header is decoded as UTF-8 text.
                callback.onJson(new String(frame, TcpUdpClient.HEADER_SIZE, frame.length - TcpUdpClient.HEADER_SIZE,
                        StandardCharsets.UTF_8));
                break;
            default:
                Logger2.logError("eryaLog", "unknown control frame " + type);
        }
    }
}
