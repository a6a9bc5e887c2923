/*
 * Turns connection outcomes into stored connection records and analytics events. Most failure
 * callbacks first ask the car PXC connection whether it is still connecting and return early if
 * so; otherwise they add a failed ConnectRecord holding the description of a callback-specific
 * error code, and some also send a result event with success "0". Successes are recorded and
 * reported through one shared path, while timeouts and disconnects only send events. Records go to
 * the shared ConnectRecordStore singleton.
 */
package net.fennora.sytaren.bridge;

import android.app.Application;
import android.os.Build;

import java.util.HashMap;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.common.field.EcConnectError;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.ConnectRecord;
import net.fennora.sytaren.system.ConnectRecordStore;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;

public class ConnectBridgeImpl implements ConnectBridgeInterface {
	/**
	 * Static, so once set it suppresses port-in-use records for the rest of the process; nothing
	 * here resets it.
	 */
	private static boolean portUsedReported = false;

	/**
	 * Guard used by most failure callbacks: while the car PXC connection is in progress, a failure
	 * is neither recorded nor reported.
	 */
	private boolean isPxcConnecting() {
		return PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting();
	}

	@Override
	public void onP2pNotFound() {
		if (isPxcConnecting()) return;
		L.d("ConnectBridgeImpl", "onP2pNotFound");
		// 统计
		ConnectRecordStore.getInstance().addRecord(new ConnectRecord(1,
				System.currentTimeMillis(),
				false,
				EcConnectError.toDescription(12289)));
		// 友盟事件
		HashMap<String, String> event = new HashMap<>();
		// The event repeats the error description stored in the record, so both stay in step.
		event.put("success", "0");
		event.put("error_code", EcConnectError.toDescription(12289));
		MobclickAgent.onAction(NewMotion.QR_CONNECT_RESULT, event);
	}

	@Override
	public void onP2pConnectFailed() {
		if (isPxcConnecting()) return;
		// 统计
		L.d("ConnectBridgeImpl", "onP2pConnectFailed");
		ConnectRecordStore.getInstance().addRecord(new ConnectRecord(1,
				System.currentTimeMillis(),
				false,
				EcConnectError.toDescription(12290)));
		// 友盟事件
		HashMap<String, String> event = new HashMap<>();
		event.put("success", "0");
		event.put("error_code", EcConnectError.toDescription(12290));
		MobclickAgent.onAction(NewMotion.QR_CONNECT_RESULT, event);
	}

	@Override
	public void onMDNSNotFound() {

		if (isPxcConnecting()) return;
		L.d("ConnectBridgeImpl", "onMDNSNotFound");
		// 统计
		ConnectRecordStore.getInstance().addRecord(new ConnectRecord(1,
				System.currentTimeMillis(),
				false,
				EcConnectError.toDescription(20480)));
		// 友盟事件
		HashMap<String, String> event = new HashMap<>();
		event.put("success", "0");
		event.put("error_code", EcConnectError.toDescription(20480));
		MobclickAgent.onAction(NewMotion.QR_CONNECT_RESULT, event);
	}

	@Override
	public void onMDNSConnectFailed() {

		if (isPxcConnecting()) return;

		L.d("ConnectBridgeImpl", "onMDNSConnectFailed");
		// 统计
		ConnectRecordStore.getInstance().addRecord(new ConnectRecord(1,
				System.currentTimeMillis(),
				false,
				EcConnectError.toDescription(20481)));
		// 友盟事件
		HashMap<String, String> event = new HashMap<>();
		event.put("success", "0");
		event.put("error_code", EcConnectError.toDescription(20481));
		MobclickAgent.onAction(NewMotion.QR_CONNECT_RESULT, event);
	}

	@Override
	public void onApConnectFailed(String errorCode) {
		if (isPxcConnecting()) return;
		L.d("ConnectBridgeImpl", "onApConnectFailed");
		// 统计
		ConnectRecordStore.getInstance().addRecord(new ConnectRecord(2,
				System.currentTimeMillis(),
				false,
				EcConnectError.toDescription(12293)));
		// 友盟事件
		HashMap<String, String> event = new HashMap<>();
		event.put("success", "0");
		event.put("error_code", EcConnectError.toDescription(12293));
		MobclickAgent.onAction(NewMotion.QR_CONNECT_RESULT, event);
	}

	@Override
	public void onPortUsed() {
		// No isPxcConnecting guard here; the first call writes a record and later calls only log,
		// so three calls produce one record.
		if (portUsedReported) {
			L.d("ConnectBridgeImpl", "onPortUsed: already reported, skip");
			return;
		}
		portUsedReported = true;
		L.d("ConnectBridgeImpl", "onPortUsed");
		// 统计
		ConnectRecordStore.getInstance().addRecord(new ConnectRecord(System.currentTimeMillis(),
				false, EcConnectError.toDescription(8192)));
	}

	@Override
	public void onFlavorNotMatch() {
		if (isPxcConnecting()) return;

		L.d("ConnectBridgeImpl", "onFlavorNotMatch");
		// 统计
		ConnectRecordStore.getInstance().addRecord(new ConnectRecord(1,
				System.currentTimeMillis(),
				false,
				EcConnectError.toDescription(24576)));
	}

	@Override
	public void onTimeout() {
		// No guard and no record: a timeout is only sent as an event, tagged with the link channel
		// and the phone's brand and model.
		L.d("ConnectBridgeImpl", "onTimeout");
		// 友盟事件
		HashMap<String, String> event = new HashMap<>();
		event.put("connect_channel", ChannelUtil.getLinkChannel(MainApplication.getInstance()));
		event.put("phone", Build.BRAND + " " + Build.MODEL);
		MobclickAgent.onAction(NewMotion.MIRROR_CONNECT_TIME_OUT, event);
	}

	@Override
	public void onConnectReject() {
		if (isPxcConnecting()) return;

		L.d("ConnectBridgeImpl", "onConnectReject");
		// 统计
		ConnectRecordStore.getInstance().addRecord(new ConnectRecord(System.currentTimeMillis(),
				false,
				EcConnectError.toDescription(24578)));
	}

	@Override
	public void onUsbConnectFailed() {
		if (isPxcConnecting()) return;
		// Reported under USB_CONNECT_RESULT and recorded with a leading 3, the same number the USB
		// success record uses.
		L.d("ConnectBridgeImpl", "onUsbConnectFailed");
		// 统计
		ConnectRecordStore.getInstance().addRecord(new ConnectRecord(3,
				System.currentTimeMillis(),
				false,
				EcConnectError.toDescription(16386)));
		// 友盟事件
		HashMap<String, String> event = new HashMap<>();
		event.put("success", "0");
		event.put("error_code", EcConnectError.toDescription(16386));
		MobclickAgent.onAction(NewMotion.USB_CONNECT_RESULT, event);
	}

	/**
	 * Sends success "1" with no error_code, under QR_CONNECT_RESULT or USB_CONNECT_RESULT by isQr,
	 * then stores a successful record with a null error description.
	 */
	private void handleConnectSuccess(boolean isQr) {
		L.d("ConnectBridgeImpl", "handleConnectSuccess: "+  isQr);
		// success is true
		HashMap<String, String> event = new HashMap<>();
		event.put("success", "1");

		MobclickAgent.onAction(isQr ?
				NewMotion.QR_CONNECT_RESULT : NewMotion.USB_CONNECT_RESULT, event);
		// 写入连接记录
		ConnectRecord record = isQr ? new ConnectRecord(System.currentTimeMillis(),
				true, null)
				: new ConnectRecord(3, System.currentTimeMillis(),
				true, null);
		ConnectRecordStore.getInstance().addRecord(record);
	}

	@Override
	public void onConnectSuccess(boolean isQr) {
		// Non-QR successes are always counted; QR successes only when the QR flow was flagged as
		// started.
		if (!isQr) {
			handleConnectSuccess(isQr);
		} else {
			Application application = MainApplication.getInstance();
			final boolean qrInitiated = WifiDirectConnectHelper.getInstance(application).isQrInitiated();
			L.d("ConnectBridgeImpl", "onConnectSuccess isQrInitiated = " + qrInitiated);

			if (qrInitiated) {
				// Clearing the flag first means a second QR success for the same attempt is
				// dropped: two callbacks after one QR start yield one record and one event.
				WifiDirectConnectHelper.getInstance(application).resetQrInitiated();	// reset flag
				handleConnectSuccess(isQr);
			}
		}
	}

	@Override
	public void onDisconnect(String discCode) {
		L.d("ConnectBridgeImpl", "onDisconnect: " + discCode);
		HashMap<String, String> event = new HashMap<>();
		// No connection record is written for a disconnect; discCode only becomes the event's
		// reason.
		event.put("reason", discCode);
		// 统计到友盟
		MobclickAgent.onAction(NewMotion.MIRROR_CONNECT_DISCONNECT, event);
	}
}
