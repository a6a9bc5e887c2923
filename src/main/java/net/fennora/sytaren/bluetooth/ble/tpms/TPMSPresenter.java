/*
 * Manages the Bluetooth LE link to a tyre pressure monitoring device and the commands sent over
 * it. A connect request closes any old GATT and opens a new one with a 60 second timeout. Once
 * connected it discovers services, finds the notify, write and info characteristics, enables
 * notifications, and reports the device to the callback. Commands are built by the parser as
 * Instruct objects and queued. Only one is written at a time: the next is sent after a
 * notification frame passes the checksum, and a frame that fails the check makes the last command
 * be sent again.
 */
package net.fennora.sytaren.bluetooth.ble.tpms;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;
import java.util.UUID;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.bluetooth.bean.ITPMSDevice;
import net.fennora.sytaren.bluetooth.bean.ITyre;
import net.fennora.sytaren.bluetooth.ble.DevicePresenter;
import net.fennora.sytaren.bluetooth.callback.SafeCallback;
import net.fennora.sytaren.bluetooth.constant.Toggle;
import net.fennora.sytaren.bluetooth.constant.Unit;
import net.fennora.sytaren.bluetooth.utils.BleUtil;
import net.fennora.sytaren.bluetooth.utils.ConcurrentLinkedList;
import net.fennora.sytaren.bluetooth.utils.LogHelper;
import net.fennora.sytaren.bluetooth.utils.TPMSUtil;

/**
 *  TPMS 连接服务
 */

public class TPMSPresenter extends DevicePresenter implements TPMSConstants {

    // TAG
    private static final String TAG = "TPMSPresenter";

    /**
     * Builds every command sent to the device, parses incoming frames into callback events, and
     * stores the phone-side alarm and unit preferences.
     */
    private TPMSParser mParser;
    /**
     * Handler on this class's own HandlerThread; it runs the connect and discovery timeouts and
     * the delayed first command write.
     */
    private Handler mHandler;
    /**
     * A single timeout task is shared by the connect and discovery stages, so each stage removes
     * it before posting it again and at most one timeout is pending.
     */
    private DevicePresenter.TimeOutRunnable mTimeOutRunnable;

    /**
     * Must run before connectDevice or any command method, because the worker handler, the timeout
     * task and the parser are only created here.
     */
    public void init(Context context, SafeCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.mTimeOutRunnable = new TimeOutRunnable();
        // The thread is started and never quit here, so each call to init starts another worker
        // thread.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper());
        mParser = new TPMSParser(callback);
    }

    @Override
    public void connectDevice(final IDevice device) {
        // 判断系统蓝牙是否开启
        final boolean bluetoothEnabled = BleUtil.isBluetoothEnabled();
        // When Bluetooth is off, no GATT is touched and the tpms callback gets BLUETOOTH_DISABLE
        // at once.
        if (bluetoothEnabled) {
            // close
            if (mGatt != null) {
                safeCloseGatt(mGatt);
                mGatt = null;
            }
            // connectBluetoothDevice
            if (mMainHandler != null) {
                // The connect runs as a task posted to the main handler; if that handler is null,
                // nothing is connected and no error is reported.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.d(TAG, "connectTPMSDevice:" + device.getJson());
                        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address);
                        mConnectingDevice = device;
                        // mGatt is checked again inside the task because it may have been set
                        // between the post and the run.
                        if (mGatt != null) {
                            safeCloseGatt(mGatt);
                        }
                        // autoConnect is false, so this is a direct connect attempt, and results
                        // come back through mGattCallback.
                        mGatt = remoteDevice.connectGatt(mContext, false, mGattCallback);
                        mHandler.removeCallbacks(mTimeOutRunnable);
                        // setError returns the runnable, so this posts the timeout with the
                        // connect error; 60000 ms is 60 seconds. Any connection state change
                        // cancels it.
                        mHandler.postDelayed(mTimeOutRunnable.setError(net.fennora.sytaren.bluetooth.constant.Error.ERROR_CONNECT_TIME_OUT), 60000L);
                    }
                });
            }
        } else {
            // 系统蓝牙没有打开
            mCallback.tpms().onError(new IErrorEvent(net.fennora.sytaren.bluetooth.constant.Error.BLUETOOTH_DISABLE));
        }
    }


    @Override
    protected void onSafeError(IErrorEvent iErrorEvent) {
        // Disconnects first and then reports, so the callback sees the error only after the link
        // is being torn down.
        disconnect(false);
        mCallback.tpms().onError(iErrorEvent);
    }

    /**
     * Found by parseGattServices; write() needs it, and commands polled while it is null are not
     * sent.
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /**
     * Found by parseGattServices; registerNotification fails while it is null.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        /**
         * 特征值读到消息后回调
         *
         * @param gatt           Bluetooth Gatt
         * @param characteristic 特征值
         * @param status         状态 成功为 BluetoothGatt.GATT_SUCCESS
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Failed reads are only logged, so a failed info read also stops the chain of device
            // info reads.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                LogHelper.e(TAG, "status:" + status);
                return;
            }
            UUID uuid = characteristic.getUuid();
            byte[] value = characteristic.getValue();
            // Reads that arrive before a device is marked connected are dropped.
            if (mConnectedDevice == null || value == null || value.length <= 0) {
                LogHelper.e(TAG, "mConnectedDevice:" + mConnectedDevice);
                return;
            }
            // 连接完成后会主动从队列中读取设备基本信息, 收到内容以后在进行后续操作
            if (LIST_DEVICE_CHARACTERISTIC_INFORMATION.contains(uuid)) {
                if (uuid.equals(CHARACTERISTIC_UUID_BATTERY)) {
                    LogHelper.d(TAG, String.format("onCharacteristicRead()->>battery:%s", TPMSUtil.bytesToHexString(value)));
                } else if (uuid.equals(CHARACTERISTIC_UUID_DEVICE_NAME)) {
                    LogHelper.d(TAG, String.format("onCharacteristicRead()->>name:%s", TPMSUtil.bytesToHexString(value)));
                } else if (uuid.equals(CHARACTERISTIC_UUID_FIRMWARE_REVISION)) {
                    LogHelper.d(TAG, String.format("onCharacteristicRead()->>firmware_revision:%s", TPMSUtil.bytesToHexString(value)));
                } else if (uuid.equals(CHARACTERISTIC_UUID_MANUFACTURER_NAME)) {
                    LogHelper.d(TAG, String.format("onCharacteristicRead()->>manufacturer_name:%s", TPMSUtil.bytesToHexString(value)));
                }
                if (!mDeviceInfoQueue.isEmpty() && mGatt != null) {
                    mGatt.readCharacteristic(mDeviceInfoQueue.remove());
                }
            } else {
                // Any other characteristic value goes straight to the parser without the frame
                // check used for notifications.
                LogHelper.d(TAG, "onCharacteristicRead()->value:[" + TPMSUtil.getBytesHexString(value) + "] string:" + TPMSUtil.bytesToHexString(value));
                mParser.parse(value);
            }
        }

        /**
         * 特征值发生改变且注册了接受后回调
         *
         * @param gatt           Bluetooth Gatt
         * @param characteristic 特征值
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            UUID uuid = characteristic.getUuid();
            byte[] value = characteristic.getValue();
            if (value == null || value.length <= 0) {
                return;
            }
            // Only the notify characteristic is handled; changes on other characteristics are
            // ignored.
            if (CHARACTERISTIC_UUID_NOTIFY.equals(uuid)) {
                try {
                    // 校验数据
                    byte[] verifyBytes = verify(value);
                    // 数据校验正确
                    if (verifyBytes != null && verifyBytes.length > 0) {
                        // When the third byte of the checked frame is not 1, the next queued
                        // command is written. This reply is what moves the command queue forward.
                        // The parser gets the raw value, not the checked copy.
                        if(verifyBytes[2] != 1){
                            // 一次写入多条指令, 等消息成功才能写入
                            write();
                        }
                        mParser.parse(value);
                    }
                } catch (ValueIllegalException e) {
                    // A checksum or frame error resends mCurrentWriteInstruct ahead of the rest of
                    // the queue.
                    LogHelper.e(TAG, e);
                    // 数据校验错误, 重发一遍
                    writeAgain(); // 重写
                }
            }
        }

        /**
         * 蓝牙连接状态发生改变后回调
         *
         * @param gatt     Bluetooth Gatt
         * @param status   返回状态
         * @param newState 当前状态 连接: BluetoothProfile.STATE_CONNECTED         断开: BluetoothProfile.STATE_DISCONNECTED
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogHelper.d(TAG, "onTPMSConnectionStateChange()->status:" + status + " newState:" + newState);
            // Any state change, success or not, cancels the pending connect timeout.
            mHandler.removeCallbacks(mTimeOutRunnable);
            switch (newState) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    // The device is taken from getITPMSDevice after the release, so it is the
                    // connected device if one is still set, otherwise the connecting one, or null.
                    releaseGatt();
                    mCallback.tpms().onDeviceDisconnected(getITPMSDevice(), status);
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    // A connected state with a non-success status is treated as a failure and goes
                    // through onSafeError.
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        onSafeError(new IErrorEvent(status));
                        return;
                    }
                    if (mMainHandler != null) {
                        // 延时后再发现服务
                        mMainHandler.postDelayed(new Runnable() {
                            // Discovery waits 600 ms after the connect report on the main handler.
                            // The GATT is checked again because a disconnect may have cleared it
                            // in that time.
                            @Override
                            public void run() {
                                if (mGatt == null) {
                                    onSafeError(new IErrorEvent(net.fennora.sytaren.bluetooth.constant.Error.ERROR_GATT_NULL));
                                    return;
                                }
                                mGatt.discoverServices();
                                LogHelper.d(TAG, "discoverServices()");
                                mHandler.removeCallbacks(mTimeOutRunnable);
                                // Starts a new 60 second timeout for discovery, cleared in
                                // onServicesDiscovered.
                                mHandler.postDelayed(mTimeOutRunnable.setError(net.fennora.sytaren.bluetooth.constant.Error.ERROR_DISCOVER_SERVICE_TIME_OUT),
                                        60000L);
                            }
                        }, 600);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * 当发现 Services 时回调
         *
         * @param gatt   Bluetooth Gatt
         * @param status 状态 成功为 BluetoothGatt.GATT_SUCCESS
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogHelper.d(TAG, "onTPMSServicesDiscovered()->status:" + status);
            mHandler.removeCallbacks(mTimeOutRunnable);
            // The copy is taken from the connecting device before the status check, so it reflects
            // the device as requested, not yet marked connected.
            ITPMSDevice device = new ITPMSDevice((ITPMSDevice) mConnectingDevice);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                onSafeError(new IErrorEvent(status));
                return;
            }
            if (mGatt != null) {
                parseGattServices(mGatt.getServices());
            }
            // The order matters: services must be parsed before notifications can be enabled.
            // onConnected sets the connected device before setDeviceSettings and the command
            // methods, which need it. The first queued command is written last.
            if (registerNotification(true)) {
                onConnected(device);
                LogHelper.d(TAG, "tpms name :" + device.name);
                setDeviceSettings();
                mCallback.tpms().onDeviceConnected(device);
                queryDeviceInfo();
            } else {
                onSafeError(new IErrorEvent(net.fennora.sytaren.bluetooth.constant.Error.ERROR_REGISTER_NOTIFY));
            }
        }
    };


    @Override
    public void onConnected(IDevice device) {
        // After the base class has recorded the connection, the parser is handed the connected
        // device, cast to ITPMSDevice.
        super.onConnected(device);
        mParser.onConnected((ITPMSDevice) mConnectedDevice);
    }

    @Override
    public void releaseGatt(int status) {
        // The parser is told about the disconnect after the base class releases the GATT.
        super.releaseGatt(status);
        mParser.onDisconnected();
    }

    @Override
    protected String TAG() {
        // Gives the shared base class the log tag of this class.
        return TAG;
    }

    /**
     * 解析 ServicesDiscovered
     */
    private void parseGattServices(List<BluetoothGattService> services) {
        // The battery and firmware characteristics are kept in locals, so only those found in this
        // discovery are queued.
        BluetoothGattCharacteristic tempBatteryCharacteristic = null;
        BluetoothGattCharacteristic tempDeviceHardwareCharacteristic = null;
        for (BluetoothGattService bluetoothGattService : services) {
            UUID uuid = bluetoothGattService.getUuid();
            LogHelper.d(TAG, "serviceUuid:" + uuid);
            List<BluetoothGattCharacteristic> characteristicList = bluetoothGattService.getCharacteristics();
            LogHelper.d(TAG, "characteristicSize:" + characteristicList.size());
            // For battery, notify and write the first matching characteristic wins; for the
            // information service there is no break, so the last firmware revision match is kept.
            if (SERVICE_UUID_BATTERY.equals(uuid)) {
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristicList) {
                    uuid = bluetoothGattCharacteristic.getUuid();
                    if (CHARACTERISTIC_UUID_BATTERY.equals(uuid)) {
                        tempBatteryCharacteristic = bluetoothGattCharacteristic;
                        break;
                    }
                }
            } else if (SERVICE_UUID_NOTIFY.equals(uuid)) {
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristicList) {
                    uuid = bluetoothGattCharacteristic.getUuid();
                    if (CHARACTERISTIC_UUID_NOTIFY.equals(uuid)) {
                        mNotifyCharacteristic = bluetoothGattCharacteristic;
                        break;
                    }
                }
            } else if (SERVICE_UUID_WRITE.equals(uuid)) {
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristicList) {
                    uuid = bluetoothGattCharacteristic.getUuid();
                    if (CHARACTERISTIC_UUID_WRITE.equals(uuid)) {
                        mWriteCharacteristic = bluetoothGattCharacteristic;
                        // WRITE_TYPE_DEFAULT asks for a write with a response from the device.
                        mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        break;
                    }
                }
            } else if (SERVICE_UUID_INFORMATION.equals(uuid)) {
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristicList) {
                    uuid = bluetoothGattCharacteristic.getUuid();
                    if (CHARACTERISTIC_UUID_FIRMWARE_REVISION.equals(uuid)) {
                        tempDeviceHardwareCharacteristic = bluetoothGattCharacteristic;
                    }
                }
            }
        }
        // 发现 Services 后放入读取队列
        mDeviceInfoQueue.clear();
        // ------- Battery / DeviceHardware ------
        if (tempBatteryCharacteristic != null) {
            mDeviceInfoQueue.add(tempBatteryCharacteristic);
        }
        if (tempDeviceHardwareCharacteristic != null) {
            mDeviceInfoQueue.add(tempDeviceHardwareCharacteristic);
        }
        // ID => Setting
        INSTRUCT_QUEEN.clear();
        INSTRUCT_QUEEN.add(mParser.getQueryIdInstruct());
        INSTRUCT_QUEEN.add(mParser.getQuerySettingInstruct());
    }

    /**
     * 注册通知
     *
     * @param flag 标记
     */
    private boolean registerNotification(boolean flag) {
        try {
            // Returns false if the GATT or the notify characteristic is missing.
            if (mGatt != null && mNotifyCharacteristic != null) {
                // Notifications need both the local setCharacteristicNotification flag and a write
                // of the client configuration descriptor.
                int property = mNotifyCharacteristic.getPermissions() | BluetoothGattCharacteristic.PROPERTY_NOTIFY;
                if (property > 0) {   // can notify
                    boolean redFlag = mGatt.setCharacteristicNotification(mNotifyCharacteristic, flag);
                    BluetoothGattDescriptor descriptor = mNotifyCharacteristic.getDescriptor(DESCRIPTOR_UUID);
                    boolean redNotFlag = descriptor.setValue(flag ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    // writeDescriptor is called first, so it is always issued, and the result is
                    // true only if it and both flags succeed. A missing descriptor throws the
                    // NullPointerException caught below, which gives false.
                    return mGatt.writeDescriptor(descriptor) && redNotFlag &&  redFlag ;
                }
            }
        } catch (NullPointerException e) {
            LogHelper.e(TAG, e);
        }
        return false;
    }


    private void readDeviceInfo() {
        if (mDeviceInfoQueue.isEmpty()) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mConnectedDevice != null && mGatt != null) {
                    mGatt.readCharacteristic(mDeviceInfoQueue.remove());
                }
            }
        }, 600);
    }

    /**
     * 查询
     */
    private void queryDeviceInfo() {
        // Waits 600 ms on the worker handler and then writes only the first queued command; the
        // rest follow as replies arrive.
        if (INSTRUCT_QUEEN.isEmpty()) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 一次写入多条指令, 等消息成功才能写入
                write();
            }
        }, 600);
    }

    /**
     * 获取设备, 如果已连接用已连接的设备, 否则用连接中的
     *
     * @return 设备
     */
    private ITPMSDevice getITPMSDevice() {
        // Returns a copy, not the stored object, preferring the connected device and then the
        // connecting one; it is null when neither is set.
        if (mConnectedDevice == null) {
            if (mConnectingDevice == null) {
                return null;
            }
            return new ITPMSDevice((ITPMSDevice) mConnectingDevice);
        }
        return new ITPMSDevice((ITPMSDevice) mConnectedDevice);
    }


    /**
     * 设备连接完成读取手机设置
     */
    private void setDeviceSettings() {
        // Copies the stored phone preferences for sound, vibration and pressure unit onto the
        // connected device object; it does nothing before a connection.
        if (mConnectedDevice != null) {
            // setting
            ITPMSDevice connectedDevice = (ITPMSDevice) mConnectedDevice;
            connectedDevice.setPhoneAlarmSound(mParser.getAlarmSound(mContext));
            connectedDevice.setPhoneAlarmVibration(mParser.getAlarmVibration(mContext));
            connectedDevice.setPressureUnit(mParser.getPressureUnit(mContext));
        }
    }

    // *********** 操作区 ***********
    private final ConcurrentLinkedList<Instruct> INSTRUCT_QUEEN = new ConcurrentLinkedList<>();
    /**
     * The last command handed to the GATT, kept so writeAgain can resend it; it is not cleared
     * when a reply arrives.
     */
    private Instruct mCurrentWriteInstruct;

    /**
     * 查询 ID
     */
    public void queryTyreId() {
        // Unlike the setter methods below, this has no connection check; with no GATT, write()
        // polls the command but does not send it.
        INSTRUCT_QUEEN.add(mParser.getQueryIdInstruct());
        write();
    }

    /**
     * 查询 Setting
     */
    public void querySetting() {
        INSTRUCT_QUEEN.add(mParser.getQuerySettingInstruct());
        write();
    }

    public void setAlarmSound(boolean sound) {
        // Sound, vibration and unit are phone-side settings: they are stored through the parser
        // and shown on the device object, and no command is sent to the hardware.
        if (mConnectedDevice == null) {
            mCallback.tpms().onDeviceNoConnected();
            return;
        }
        mParser.setAlarmSound(mContext, sound);
        ITPMSDevice connectedDevice = (ITPMSDevice) this.mConnectedDevice;
        connectedDevice.getSettings().phoneAlarmSound = sound ? Toggle.OPEN : Toggle.CLOSE;
        mCallback.tpms().onTyreDataChanged(connectedDevice);
    }

    public void setAlarmVibration(boolean vibration) {
        if (mConnectedDevice == null) {
            mCallback.tpms().onDeviceNoConnected();
            return;
        }
        mParser.setAlarmVibration(mContext, vibration);
        if (mConnectedDevice != null) {
            ITPMSDevice connectedDevice = (ITPMSDevice) this.mConnectedDevice;
            connectedDevice.getSettings().phoneAlarmVibration = vibration ? Toggle.OPEN : Toggle.CLOSE;
            mCallback.tpms().onTyreDataChanged(connectedDevice);
        }
    }

    /**
     * Unlike setAlarmSound, this sends an open or close voice alarm command to the device itself.
     */
    public void setObdAlarmSound(boolean sound) {
        if (mConnectedDevice == null) {
            mCallback.tpms().onDeviceNoConnected();
            return;
        }
        if (sound) {
            INSTRUCT_QUEEN.add(mParser.getVoiceAlarmOpenInstruct());
        } else {
            INSTRUCT_QUEEN.add(mParser.getVoiceAlarmCloseInstruct());
        }
        write();
    }

    public void changePressureUnit(int unit) {
        if (mConnectedDevice == null) {
            mCallback.tpms().onDeviceNoConnected();
            return;
        }
        // The raw int is stored as given and mapped with Unit.getUnit for the device settings.
        mParser.setPressureUnit(mContext, unit);
        if (mConnectedDevice != null) {
            ITPMSDevice connectedDevice = (ITPMSDevice) this.mConnectedDevice;
            connectedDevice.getSettings().pressureUnit = Unit.getUnit(unit);
            mCallback.tpms().onTyreDataChanged(connectedDevice);
        }
    }

    // 高压警报
    public void changeHighPressureThreshold(int value) {
        if (mConnectedDevice == null) {
            mCallback.tpms().onDeviceNoConnected();
            return;
        }
        // The int is narrowed to a byte, so values outside -128..127 wrap: for example 300 becomes
        // 44.
        byte high = (byte) value;
        INSTRUCT_QUEEN.add(mParser.getChangeHighPressureThresholdInstruct(high));
        write();
    }

    // 低压警报
    public void changeLowPressureThreshold(int value) {
        if (mConnectedDevice == null) {
            mCallback.tpms().onDeviceNoConnected();
            return;
        }
        // Same byte narrowing as the high threshold: 260 becomes 4.
        byte low = (byte) value;
        INSTRUCT_QUEEN.add(mParser.getChangeLowPressureThresholdInstruct(low));
        write();
    }

    // 温度报警
    public void changeTemperatureThreshold(int value) {
        if (mConnectedDevice == null) {
            mCallback.tpms().onDeviceNoConnected();
            return;
        }
        // Same byte narrowing; negative inputs down to -128 keep their value.
        byte temperature = (byte) value;
        INSTRUCT_QUEEN.add(mParser.getChangeTemperatureThresholdInstruct(temperature));
        write();
    }

    public void changeTyre(ITyre oldTyre, ITyre newTyre) {
        if (mConnectedDevice == null) {
            mCallback.tpms().onDeviceNoConnected();
            return;
        }
        // Two commands are queued but only the first is written now; the ID query goes out after
        // the device replies to the change.
        INSTRUCT_QUEEN.add(mParser.getChangeTyreInstruct(oldTyre, newTyre));
        // 修改后重新查询 ID
        INSTRUCT_QUEEN.add(mParser.getQueryIdInstruct());
        write();
    }

    public void autoStudyTyre(ITyre tyre) {
        if (mConnectedDevice == null) {
            mCallback.tpms().onDeviceNoConnected();
            return;
        }
        // One command is queued and written. If a command is already waiting for its reply, this
        // one may go out before the queued ones ahead of it are answered.
        INSTRUCT_QUEEN.add(mParser.getAutoStudyInstruct(tyre));
        write();
    }

    public void cancelAutoStudyTyre(ITyre tyre) {
        if (mConnectedDevice == null) {
            mCallback.tpms().onDeviceNoConnected();
            return;
        }
        INSTRUCT_QUEEN.add(mParser.getCancelAutoStudyInstruct(tyre));
        write();
    }

    /**
     * No connection check, unlike the public command methods.
     */
    private void studyPair(ITyre tyre) {
        INSTRUCT_QUEEN.add(mParser.getStudyPairInstruct(tyre));
        write();
    }

    public void resetDefault() {
        if (mConnectedDevice == null) {
            mCallback.tpms().onDeviceNoConnected();
            return;
        }
        ITPMSDevice connectedDevice = (ITPMSDevice) this.mConnectedDevice;
        // The unit is reset locally to BAR at once, while the three threshold commands (30, 20,
        // 70) are queued and sent one per device reply.
        mParser.setPressureUnit(mContext, Unit.BAR.value);
        connectedDevice.getSettings().pressureUnit = Unit.BAR;
        INSTRUCT_QUEEN.add(mParser.getChangeHighPressureThresholdInstruct((byte) 30));
        INSTRUCT_QUEEN.add(mParser.getChangeLowPressureThresholdInstruct((byte) 20));
        INSTRUCT_QUEEN.add(mParser.getChangeTemperatureThresholdInstruct((byte) 70));
        write();
    }

    /**
     * 校验数据
     *
     * @param data byte[]
     * @return byte[]
     * @throws ValueIllegalException 校验异常
     */
    private static byte[] verify(byte[] data) throws ValueIllegalException {
        // Checks a frame laid out as head byte, length byte, then that many bytes whose last is
        // the checksum. Returns a new array of head, length and payload, or throws.
        LogHelper.d(TAG, "TPMS-APP:->[" + TPMSUtil.getBytesHexString(data) + "]");
        byte head = data[0];
        byte frameLength = 0;
        byte[] value;
        // The head must equal -4. A missing length byte, a negative length or a length past the
        // end of data throws inside the try and becomes ValueIllegalException.
        if (head == -4) {
            try {
                frameLength = data[1];
                value = new byte[frameLength];
                System.arraycopy(data, 2, value, 0, frameLength);
            } catch (Exception e) {
                LogHelper.e(TAG, e);
                throw new ValueIllegalException("frameLength error:" + frameLength);
            }
        } else {
            throw new ValueIllegalException("head format error:" + TPMSUtil.byteToHexString(data[0]));
        }
        // A zero length is rejected because there would be no checksum byte.
        if (value.length == 0) {
            throw new ValueIllegalException("frameLength error:" + frameLength);
        }
        // 校验值
        int calculateVerify = head ^ frameLength;
        int length = value.length - 1;
        byte verify = value[length];
        for (int i = 0; i < length; i++) {
            calculateVerify ^= value[i];
        }
        // Only the low byte of the int XOR is compared, which matches the stored checksum byte.
        if (verify == (byte) calculateVerify) {
            return TPMSParser.mergeBytes(new byte[]{head, frameLength}, value);
        }
        throw new ValueIllegalException("verify error sourceVerify:" + verify + " calculateVerify:" + (byte) calculateVerify);
    }

    /**
     * 从指令队列取出一条指令写入
     */
    private void write() {
        if (INSTRUCT_QUEEN.isEmpty()) {
            return;
        }
        // poll takes the head of the queue. If the GATT, write characteristic or command is
        // missing, the command is dropped and mCurrentWriteInstruct keeps its old value.
        Instruct instruct = INSTRUCT_QUEEN.poll();
        if (mGatt != null && mWriteCharacteristic != null && instruct != null) {
            LogHelper.d(TAG, "APP-TPMS:->" + instruct.action.describe + " [" + TPMSUtil.getBytesHexString(instruct.value) + "]");
            mWriteCharacteristic.setValue(instruct.value);
            // The value is set on the shared characteristic right before the write, so only one
            // command may be in flight at a time; the queue and reply handling keep it that way.
            mGatt.writeCharacteristic(mWriteCharacteristic);
            mCurrentWriteInstruct = instruct;
        }
    }

    /**
     * 将最后一条指令放到队列的第一个重新写在一便
     */
    private void writeAgain() {
        // Puts the last command back at the head and writes it. With no command sent yet, nothing
        // happens. Repeated bad frames resend the same command each time.
        if (mCurrentWriteInstruct != null) {
            INSTRUCT_QUEEN.addFirst(mCurrentWriteInstruct);
            write();
        }
    }

}
