package mirror.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Arrays;

/**
 * Handler of the old UDP receiver (TcpClient): every complete frame is confirmed to its sender
 * with an ack frame that repeats the frame's 12-byte header with type 3 and no payload.
 */
public class MirrorMessageHandler extends Handler {
    public TcpClient client;

    public MirrorMessageHandler() {
        super(Looper.getMainLooper());
    }

    public void setClient(TcpClient client) {
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        // Frames shorter than a header are dropped, so the ack can always copy a full header.
        byte[] frame = (byte[]) msg.obj;
        if (client == null || frame == null || frame.length < TcpUdpClient.HEADER_SIZE) {
            return;
        }
        // The copy keeps the magic bytes and the sequence number of the confirmed frame; the
        // payload is left out.
        byte[] ack = Arrays.copyOf(frame, TcpUdpClient.HEADER_SIZE);
        ack[3] = (byte) TcpUdpClient.TYPE_ACK;
        // Bytes 8 to 11 hold the payload length, so zero marks the ack as empty.
        ack[8] = ack[9] = ack[10] = ack[11] = 0;
        // The ack is sent from a new thread, not from the main looper this handler runs on.
        new OkAckThread(client, ack).start();
    }
}
