/*
 * Forwards queued byte arrays over UDP to a fixed local port on one background thread, which the
 * constructor starts. Each array goes as two datagrams: a 4-byte big-endian length, then the
 * bytes. The thread polls the queue with a one-second timeout so it rechecks the quit flag, and it
 * stops and closes its socket on the first exception.
 */
package net.fennora.sytaren.sdk;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.utils.L;

public class MICDataService {
	private static final String TAG = "MICDataService";

	MICDataService() {
		new SendThread().start();
	}

	private final LinkedBlockingQueue<byte[]> mCmdQueue = new LinkedBlockingQueue<>();
	/**
	 * A single 4-byte length buffer, used only by the send thread, so it is cleared and reused for
	 * each packet.
	 */
	private final ByteBuffer mSizeBuffer = ByteBuffer.allocate(4);
	private AtomicBoolean mQuit = new AtomicBoolean(false);

	private class SendThread extends Thread {

		private DatagramSocket datagramSocket;

		private SendThread() {
			try {
				datagramSocket = new DatagramSocket();
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
            // If the socket could not be created, the thread ends at once and queued data is never
            // sent.
            if (null == datagramSocket) {
                L.w(TAG, "datagramSocket is null");
                return;
            }
			while (!mQuit.get()) {
				try {
					byte[] data = mCmdQueue.poll(1, TimeUnit.SECONDS);
					if (null != data) {
						sendData(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			datagramSocket.close();
		}

		private void sendData(byte[] data) throws Exception {
			mSizeBuffer.clear();
			mSizeBuffer.putInt(data.length);
			DatagramPacket dpSize = new DatagramPacket(mSizeBuffer.array(), mSizeBuffer.capacity(), InetAddress.getByName("127.0.0.1"), 10925);
			datagramSocket.send(dpSize);

			DatagramPacket dp = new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 10925);
			datagramSocket.send(dp);
		}
	}
}
