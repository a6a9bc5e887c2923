/*
 * Sends a byte array as one UDP datagram through the owner's socket to the owner's senderAddress
 * on port 11111. It runs on its own thread, so the caller never waits on the network call.
 */
package mirror.net;

import app.agreement.DebugLog;
import app.connect.LogBuilder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.Arrays;

/**
 * 通过 UDP 把数据发回给发送方的线程
 */
public class OkAckThread extends Thread {
    public final byte[] data;
    public final TcpClient owner;

    public OkAckThread(TcpClient owner, byte[] data) {
        super();
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        // If the owner has no socket, nothing is sent or logged.
        if (owner.socket != null) {
            DebugLog.logError("eryaLog", LogBuilder.create("send ").append(Arrays.toString(data)).toString());
            DatagramPacket packet = new DatagramPacket(data, data.length, owner.senderAddress, 11111);
            try {
                owner.socket.send(packet);
            } catch (IOException e) {
                // A failed send is only logged; the thread then ends without retrying.
                DebugLog.logError("eryaLog", LogBuilder.create("clientSendException = ").append(e.getMessage()).toString());
            }
        }
    }

}
