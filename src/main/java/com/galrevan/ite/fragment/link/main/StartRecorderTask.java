/*
 * Sets up the screen-mirroring transport. It builds a ControlMessageHandler, attaches a new
 * TcpUdpClient to the ScreenRecorder instance, and then uses the GATT service to choose which
 * client task to start. If the service has the characteristic checked below, tcpUuidTask runs on a
 * new thread; otherwise tcpThread or udpThread starts according to isTcpMode.
 */
package com.galrevan.ite.fragment.link.main;

import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.galrevan.ite.recorder.ScreenRecorder;

import app.link.RecordCallback;
import app.log.Logger2;
import mirror.net.ControlMessageHandler;
import mirror.net.TcpUdpClient;

import java.util.UUID;

public class StartRecorderTask implements Runnable {

	public final LinkFragmentEventListener owner;

	public StartRecorderTask(LinkFragmentEventListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Logger2.logInfo("eryaLog", "startRecorder");
		LinkFragment fragment = owner.fragment;
		try {
			// If construction throws, the error is logged and fragment.messageHandler keeps its
			// previous value, which is then handed to the client.
			fragment.messageHandler = new ControlMessageHandler(new RecordCallback(fragment));
		} catch (Exception e) {
			Logger2.logError("eryaLog", e.getMessage());
		}
		ScreenRecorder recorder = ScreenRecorder.instance;
		if (recorder != null) {
			ControlMessageHandler handler = fragment.messageHandler;
			// Without a ScreenRecorder instance no client is created, and each later start step
			// finds no recorder and does nothing.
			recorder.tcpUdpClient = new TcpUdpClient(handler);
			ScreenRecorder.instance.messageHandler = fragment.messageHandler;
		}
		// A null service and a service without the characteristic both fall through to the
		// mode-based start; they differ only in the logged message.
		BluetoothGattService service = LinkFragment.gatt.getService(UUID.fromString(fragment.serviceUuid));
		String message;
		if (service == null) {
			message = "hasTcpUUID service = null";
		} else {
			// When that characteristic is present the method returns in this branch, so the TCP
			// and UDP threads are not started, whether or not a client exists.
			if (service.getCharacteristic(UUID.fromString("0000aaa9-0000-1000-8000-00805f9b34fb")) != null) {
				Logger2.logInfo("eryaLog", "hasTcpUUID");
				ScreenRecorder current = ScreenRecorder.instance;
				if (current != null) {
					TcpUdpClient client = current.tcpUdpClient;
					if (client != null) {
						new Thread(client.tcpUuidTask).start();
						return;
					}
				}
				return;
			}
			message = "hasTcpUUID uuid = null ";
		}
		Logger2.logError("eryaLog", message);
		// 按传输模式启动 TCP 或 UDP 线程
		if (fragment.isTcpMode()) {
			ScreenRecorder current = ScreenRecorder.instance;
			if (current != null) {
				TcpUdpClient client = current.tcpUdpClient;
				if (client != null) {
					Log.v("eryalog", "-----------TCP----------");
					client.tcpThread.start();
				}
			}
		} else {
			ScreenRecorder current = ScreenRecorder.instance;
			if (current != null) {
				TcpUdpClient client = current.tcpUdpClient;
				if (client != null) {
					Log.v("eryalog", "-----------UDP----------");
					client.udpThread.start();
				}
			}
		}
	}
}
