/*
 * Connects to a BLE remote control through the Nordic BleManager base class, records which device
 * it is talking to, and reports connection, device-info and key events to a SafeCallback. On
 * connect it finds the software revision and key notification characteristics, enables key
 * notifications and reads the revision. Each key notification becomes a WrcKeyEvent in a small
 * static queue. A static background thread drains that queue and hands each event to the current
 * instance's callback, or launches the home activity. The constructor publishes the static
 * instance and application context that the thread reads; until one is built, dequeued events are
 * logged and dropped.
 */
package net.fennora.sytaren.bluetooth.ble.wrc;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.callback.SafeCallback;
import net.fennora.sytaren.bluetooth.utils.BleUtil;
import net.fennora.sytaren.bluetooth.utils.LogHelper;
import net.fennora.sytaren.bluetooth.utils.Util;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

/**
 * Registers itself as its own ConnectionObserver, so the observer methods below receive the
 * library's connection state changes for this manager.
 */
public class WrcNSManager extends BleManager implements WrcConstants, ConnectionObserver {

	private static final String TAG = "WrcNSManager";
	/**
	 * Set by setConnectDevice, connectDevice and autoConnectDevice; the getters and callbacks only
	 * report it when the library's state or the event's address matches it.
	 */
	private IDevice                        mRecordConnectDevice;
	private Context                        mContext;
	private SafeCallback                   mCallback;
	private BluetoothGattCharacteristic    mSoftwareCharacteristic; // 设备固件修订版
	private BluetoothGattCharacteristic    mKeyNotificationCharacteristic; // 按键通知

	private static WrcNSManager sInstance;
	private static Context sApplicationContext;
	/**
	 * Static, so a single queue and consumer thread serve every instance; the notification
	 * callback fills it and the keyEventProcessor thread empties it.
	 */
	private static final LinkedBlockingDeque<WrcKeyEvent> mKeyQueue = new LinkedBlockingDeque<>();
	/**
	 * Caps pending key events at three, so a burst of presses keeps only the newest ones.
	 */
	private static final int MAX_KEY_QUEUE_SIZE = 3;
	private static class WrcKeyEvent{
		int KeyCode;
		int ActionCode;

		WrcKeyEvent(int keyCode, int actionCode) {
			KeyCode = keyCode;
			ActionCode = actionCode;
		}
	}

	static {
		// Started once when the class loads and runs until a Throwable escapes the loop; nothing
		// here starts it again after that.
		Thread keyEventProcessor = new Thread("keyEventProcessor") {
			@Override
			public void run() {
				LogHelper.d(TAG, "keyEventProcessor start");
				SafeCallback callback = null;
				try {
					while (true) {
						if (sInstance != null) {
							// Re-reads the callback on every pass, so a newer instance's callback
							// takes effect; if sInstance is still null the previous value is kept.
							callback = sInstance.mCallback;
						}
						WrcKeyEvent keyEvent = null;
						try {
							// The 500 ms timeout lets the loop re-check sInstance even when no
							// keys arrive; an interrupt is printed and treated like an empty poll.
							keyEvent = mKeyQueue.poll(500, TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (keyEvent == null) continue;

						if (sApplicationContext == null) {
							LogHelper.e(TAG, "ApplicationContext is null");
							continue;
						}
						try {
							// With a callback holding a registered WRC callback, the event is
							// forwarded; otherwise only key codes 16 and 34 launch the home
							// activity. With no callback at all, every key launches it.
							if (callback != null) {
								if (callback.wrc().getWrcCallBack() != null) {
									LogHelper.d(TAG, String.format("process ->>keyCode:%s actionCode:%s", keyEvent.KeyCode, keyEvent.ActionCode));
									callback.wrc().onWrcKeyEvent(keyEvent.KeyCode, keyEvent.ActionCode);
								} else if (keyEvent.KeyCode == 16
										|| keyEvent.KeyCode == 34) {
									Util.launchHomeActivity(sApplicationContext, "", keyEvent.KeyCode);
								} else {
									LogHelper.d(TAG, "callback is null! skip key event:" + keyEvent.KeyCode);
								}
							} else {
								LogHelper.d(TAG, "callback is null! Try launch home activity.");
								Util.launchHomeActivity(sApplicationContext, "", keyEvent.KeyCode);
							}
						} catch (RemoteException e) {
							LogHelper.e(TAG, e);
							if (keyEvent.KeyCode == 16
									|| keyEvent.KeyCode == 34) {
								Util.launchHomeActivity(sApplicationContext, "", keyEvent.KeyCode);
							}
						}
					}
				} catch (Throwable e) {
					LogHelper.e("keyEventProcessor", e);
				}finally {
					LogHelper.d(TAG, "keyEventProcessor exit!");
				}
			}
		};
		keyEventProcessor.start();
	}

	public WrcNSManager(Context context, SafeCallback callback) {
		super(context);
		mContext = context.getApplicationContext();
		mCallback = callback;
		setConnectionObserver(this);
		// The most recently constructed instance wins; the key thread uses its callback and
		// context.
		sInstance = this;
		sApplicationContext = mContext;
	}

	public void setConnectDevice(IDevice device){
		mRecordConnectDevice = device;
	}

	public void autoConnectDevice(IDevice device) {
		mRecordConnectDevice = device;
		// Per the Nordic library, retry(3, 200) allows three further attempts 200 ms apart, and
		// useAutoConnect(false) asks for a direct connection.
		connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address)).retry(3, 200).useAutoConnect(false).enqueue();
	}

	public void connectDevice(IDevice device) {
		mRecordConnectDevice = device;
		connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address)).retry(3, 200).useAutoConnect(false).enqueue();
	}

	public IDevice getConnectingDevice(){
		// Returns null unless the library reports STATE_CONNECTING, even if a device was recorded.
		if(getConnectionState() == BluetoothProfile.STATE_CONNECTING && mRecordConnectDevice != null){
			return mRecordConnectDevice;
		}
		return null;
	}

	public IDevice getConnectedDevice(){
		if(getConnectionState() == BluetoothProfile.STATE_CONNECTED && mRecordConnectDevice != null){
			return mRecordConnectDevice;
		}
		return null;
	}

	public boolean checkedAutoConnect(IDevice device){
		// Reads the stored binding flag for the address, which onDeviceConnected sets and
		// disconnect(true) or reason 4 clears.
		return BleUtil.getDeviceIsBinding(mContext, device.address);
	}

	public void disconnect(boolean checkedAutoConnect){
		if(checkedAutoConnect){
			// Looked up before the disconnect request is queued, because once disconnected
			// getConnectedDevice returns null and the binding could not be cleared.
			IDevice connectedDevice = getConnectedDevice();
			if(connectedDevice != null){
				BleUtil.setDeviceBinding(mContext, connectedDevice, false);
			}
		}
		disconnect().enqueue();
	}

	public void onDestroy() {

	}

	@Override
	public void onDeviceConnecting(@NonNull BluetoothDevice bluetoothDevice) {

	}

	@Override
	public void onDeviceConnected(@NonNull BluetoothDevice bluetoothDevice) {
		// Connections to any other address are ignored, so no binding is stored and no callback
		// fires for them.
		if (mRecordConnectDevice != null && Objects.equals(bluetoothDevice.getAddress(), mRecordConnectDevice.address)) {
			BleUtil.setDeviceBinding(mContext, mRecordConnectDevice, true);
			mCallback.wrc().onDeviceConnected(mRecordConnectDevice);
		}
	}

	@Override
	public void onDeviceFailedToConnect(@NonNull BluetoothDevice bluetoothDevice, int reason) {
		// A failed connection is reported through the same path as a disconnection, so the
		// callback sees onDeviceDisconnected with the failure reason.
		onDeviceDisconnected(bluetoothDevice, reason);
	}

	@Override
	public void onDeviceReady(@NonNull BluetoothDevice bluetoothDevice) {

	}

	@Override
	public void onDeviceDisconnecting(@NonNull BluetoothDevice bluetoothDevice) {

	}

	@Override
	public void onDeviceDisconnected(@NonNull BluetoothDevice device, int reason) {
		// Reason 4 drops the binding of the recorded device
		if(reason == 4){
			if (mRecordConnectDevice != null && Objects.equals(device.getAddress(), mRecordConnectDevice.address)) {
				BleUtil.setDeviceBinding(mContext, mRecordConnectDevice, false);
			}
		}
		// Called for every disconnect whatever the address, and passes mRecordConnectDevice even
		// when it is null.
		mCallback.wrc().onDeviceDisconnected(mRecordConnectDevice, reason);
	}

	/**
	 * Runs once the library reports the enable-notifications request as sent, telling the callback
	 * that key notifications are registered.
	 */
	private DataSentCallback mKeyNotificationEnabledCallback = new DataSentCallback() {
		@Override
		public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {
			if (mRecordConnectDevice != null)
				mCallback.wrc().onRegisterNotification(mRecordConnectDevice);
		}
	};

	private DataReceivedCallback mSoftwareReceivedCallback = new DataReceivedCallback() {
		@Override
		public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
			// Decodes the raw revision bytes with the platform default charset and stores the text
			// on the recorded device before reporting it.
			String string_tmp = new String(data.getValue());
			LogHelper.d(TAG, String.format("onCharacteristicRead()->>software_revision:%s", string_tmp));
			if (mRecordConnectDevice != null) {
				mRecordConnectDevice.software_revision = string_tmp;
				mCallback.wrc().onReadDeviceInfo(mRecordConnectDevice);
			}
		}
	};

	private DataReceivedCallback mKeyNotificationReceivedCallback = (@NonNull BluetoothDevice device, @NonNull Data data) -> {
		byte[] array = data.getValue();
		if (array == null || array.length < 2) {
			LogHelper.v(TAG, "parameter error:" + (array == null) + " or " + (array == null ? 0 : array.length));
			return;
		}
		// Byte 0 is the action and byte 1 the key; for example, the payload {0x02, 0x05} queues
		// keyCode 5 with actionCode 2. Bytes at 0x80 or above widen to negative ints.
		byte actionCode = array[0];
		byte keyCode = array[1];
		LinkedBlockingDeque<WrcKeyEvent> queue = mKeyQueue;
		// Below the cap the event is simply appended; at three pending events the oldest is popped
		// first, so the queue stays at three.
		if(queue.size() < MAX_KEY_QUEUE_SIZE) {
			synchronized (queue) {
				queue.offer(new WrcKeyEvent(keyCode, actionCode));
				queue.notify();
			}
			return;
		}
		// Queue full: drop the oldest event
		WrcKeyEvent eventDrop = null;
		synchronized (queue) {
			eventDrop = queue.pop();
			queue.offer(new WrcKeyEvent(keyCode, actionCode));
			queue.notify();
		}
		LogHelper.d(TAG, String.format("onCharacteristicChanged()->> drop keyCode:%s actionCode:%s", eventDrop.KeyCode, eventDrop.ActionCode));
	};

	/**
	 * Mirrors the library's own log messages into LogHelper; priorities other than the five listed
	 * reach only the base class.
	 */
	@Override
	public void log(int priority, @NonNull String message) {
		super.log(priority, message);
		switch (priority){
			case Log.INFO:
				LogHelper.i(TAG, message);
				break;
			case Log.DEBUG:
				LogHelper.d(TAG, message);
				break;
			case Log.VERBOSE:
				LogHelper.v(TAG, message);
				break;
			case Log.WARN:
				LogHelper.w(TAG, message);
				break;
			case Log.ERROR:
				LogHelper.e(TAG, message);
				break;
		}
	}

	@Override
	protected boolean shouldClearCacheWhenDisconnected() {
		// Makes the library drop its service cache on disconnect, so services are discovered again
		// on the next connection.
		return true;
	}

	@Override
	protected BleManagerGattCallback getGattCallback() {

		return new BleManagerGattCallback() {

			/**
			 * Looks up the software revision and key notification characteristics.
			 *
			 * @return <code>true</code> if the key notification characteristic was found.
			 */
			@Override
			protected boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
				// The information service is optional; without it mSoftwareCharacteristic stays
				// null and initialize skips the revision read.
				BluetoothGattService informationService = gatt.getService(SERVICE_UUID_INFORMATION);
				if(informationService != null){
					// Software Revision.
					mSoftwareCharacteristic = informationService.getCharacteristic(CHARACTERISTIC_UUID_SOFTWARE_REVISION);
				}

				// Scans every service; if several matching characteristics exist, the last one
				// found is kept.
				for (BluetoothGattService service : gatt.getServices()) {
					UUID serviceUuid = service.getUuid();
					List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();

					if (LIST_SERVICE_UUID_NOTIFY.contains(serviceUuid)) {
						for (BluetoothGattCharacteristic c : characteristics) {
							UUID characteristicsUuid = c.getUuid();
							if (LIST_CHARACTERISTIC_UUID_NOTIFY.contains(characteristicsUuid)) {
								mKeyNotificationCharacteristic = c;
							}
						}
					}
				}

				// Returning false makes the library treat the device as unsupported, so initialize
				// does not run for it.
				return mKeyNotificationCharacteristic != null;
			}

			/**
			 * Enables key notifications and reads the software revision.
			 */
			@Override
			protected void initialize() {
				super.initialize();
				if (mKeyNotificationCharacteristic != null) {
					enableNotifications(mKeyNotificationCharacteristic)
							.with(mKeyNotificationEnabledCallback)
							.enqueue();
					// Registers the parser for incoming key notifications; unlike the enable
					// request above, this is not queued.
					setNotificationCallback(mKeyNotificationCharacteristic)
							.with(mKeyNotificationReceivedCallback);
				}

				if (mSoftwareCharacteristic != null) {
					readCharacteristic(mSoftwareCharacteristic)
							.with(mSoftwareReceivedCallback)
							.enqueue();
				}
			}

			/**
			 * Clears the cached characteristics.
			 */
			@Override
			protected void onServicesInvalidated() {
				// Cleared so a later connection cannot reuse characteristics from a stale service
				// list.
				mKeyNotificationCharacteristic = null;
				mSoftwareCharacteristic = null;
			}
		};
	}
}
