package com.pelsano.ranyoumotorcycle.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.brinonex.utillibrary.util.ActivityUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SecurityUtil
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.Utils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.car.BleCmdRequest
import com.pelsano.ranyoumotorcycle.beans.car.BleCmdResult
import com.pelsano.ranyoumotorcycle.beans.car.BleControlType
import com.pelsano.ranyoumotorcycle.beans.car.BleWriteDataBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorDefendBean
import com.pelsano.ranyoumotorcycle.beans.car.NearbyBlue
import com.pelsano.ranyoumotorcycle.beans.car.NfcKeyBean
import com.pelsano.ranyoumotorcycle.beans.car.VehicleInspection
import com.pelsano.ranyoumotorcycle.beans.request.AtmosphereLightsRequestBean
import java.io.ByteArrayOutputStream
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.schedule

/**
 * 蓝牙操作类: the BLE link to the motorcycle, through FastBle's BleManager (connect, notify, and the
 * writes of BluetoothOperateWriteDataTask and the heartbeat's
 * BluetoothOperateHeartbeatTask).
 *
 * scanBle finds the bike by its BLE name (or the MAC the name carries), connects, turns on the
 * notifications of the receive characteristic and authenticates with the preset key; only then
 * isConnected turns true and the listeners hear onConnectResult(true). The heartbeat starts when
 * BluetoothDataUtils reports the authentication.
 *
 * Frames, in both directions: 5555, length (1 byte, whole frame), crypto (02 = AES), sequence,
 * command (2 bytes, see BleCmdRequest / BleCmdResult), data, XOR of everything before it, AAAA.
 * Outgoing data are the time (yyMMddHHmmss, one byte a field) and the command's payload, encrypted
 * with the key derived from the preset key. Replies are decrypted and handed to BluetoothDataUtils
 * by their command; bytes outside a frame during an OTA transfer are the YModem receiver's answers.
 *
 * Commands that expect a reply carry a callback; when the bike is not connected, or no reply comes
 * within REPLY_TIME_OUT, callbacks that can tell a failure get it. Plain writes that fail (after
 * WriteDataCallback's retries) reach the BlueOperateListeners as dispatchControlResult(false).
 */
@SuppressLint("MissingPermission")
class BluetoothOperate private constructor() {

    /** 蓝牙扫描与连接监听 */
    interface BlueConnectListener {
        fun onScanStarted()
        fun onScanning(bleDevice: BleDevice)
        fun onScanResult(isScanSuccess: Boolean)
        fun onStartConnect()
        fun onConnectResult(isConnect: Boolean)
        fun onBlueErrLog(errMeg: String)
    }

    /** 系统配对状态监听 */
    interface BluetoothBondListener {
        fun onBonding()
        fun onBonded()
        fun onBondNone()
    }

    private val mMainHandler = Handler(Looper.getMainLooper())
    private val mConnectListenerMap = ConcurrentHashMap<String, BlueConnectListener>()

    private var mBleName = ""
    private var mPresetKey = ""
    private var mAesKey = ""

    //当前连接的设备
    private var mBleDevice: BleDevice? = null
    //FastBle的连接（isOpen：已发起，isLinked：服务已发现）
    private var mLink: BleGattCallback? = null
    private var isOpen = false
    private var isLinked = false
    private var mFrameSeq = 0
    private val mReceiveBuffer = ByteArrayOutputStream()

    //扫描及连接超时任务
    var mScanBleConnectTimerTask: TimerTask? = null
    private var mAuthorityTask: TimerTask? = null
    private var mHeartBeatTask: TimerTask? = null
    private val mTimer = Timer("BluetoothOperate", true)
    private var mScanCallback: ScanCallback? = null
    private var mBondReceiver: BroadcastReceiver? = null

    //OTA传输中，帧外数据交给YModem
    private var isOtaTransfer = false

    /** 是否已连接并通过鉴权 */
    var isConnected = false
        private set

    /** 是否正在扫描或连接 */
    var isConnecting = false
        private set

    /** 最近一次状态帧里的仿真卡状态 */
    var curNfcStatus = BluetoothDataUtils.NFC_Status_Ready
        private set

    // Callers read the two flags both as properties and as calls.
    @JvmName("isConnectedNow")
    fun isConnected(): Boolean = isConnected

    @JvmName("isConnectingNow")
    fun isConnecting(): Boolean = isConnecting

    /*------------------------------ 监听 ------------------------------*/

    fun addBlueConnectListener(key: String, listener: BlueConnectListener) {
        mConnectListenerMap[key] = listener
    }

    fun removeBlueConnectListener(key: String) {
        mConnectListenerMap.remove(key)
    }

    fun addBlueOperateListener(key: String, listener: BluetoothDataUtils.BlueOperateListener) {
        BluetoothDataUtils.mInstance.addBlueOperateListener(key, listener)
    }

    fun removeBlueOperateListener(key: String) {
        BluetoothDataUtils.mInstance.removeBlueOperateListener(key)
    }

    /* The link's events, handed to every BlueConnectListener on the main thread. */

    fun onScanStarted() {
        dispatch { it.onScanStarted() }
    }

    fun onScanning(bleDevice: BleDevice) {
        dispatch { it.onScanning(bleDevice) }
    }

    fun onScanResult(isScanSuccess: Boolean) {
        if (!isScanSuccess) isConnecting = false
        dispatch { it.onScanResult(isScanSuccess) }
    }

    fun onStartConnect() {
        isConnecting = true
        dispatch { it.onStartConnect() }
    }

    fun onConnectResult(isConnect: Boolean) {
        isConnecting = false
        isConnected = isConnect
        if (!isConnect) {
            stopHeartBeat()
        }
        dispatch { it.onConnectResult(isConnect) }
    }

    fun onBlueErrLog(errMeg: String) {
        LogUtils.e("蓝牙：$errMeg")
        BluetoothDataUtils.mInstance.onBlueErrLog(errMeg)
        dispatch { it.onBlueErrLog(errMeg) }
    }

    private fun dispatch(event: (BlueConnectListener) -> Unit) {
        runOnMain {
            for (listener in mConnectListenerMap.values) {
                event(listener)
            }
        }
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mMainHandler.post(block)
    }

    /*------------------------------ 扫描与连接 ------------------------------*/

    /**
     * Finds and connects the bike named bleName. With the bike already connected the listeners
     * hear onConnectResult(true) at once; a known device is connected again without scanning.
     * isAutoConnect marks the automatic connect of the vehicle tab: its failures are not logged as
     * errors.
     */
    fun scanBle(activity: Activity, bleName: String, presetKey: String, isAutoConnect: Boolean = true) {
        BleManager.getInstance().init(activity.application)
        if (isConnected && bleName == mBleName && isOpen) {
            onConnectResult(true)
            return
        }
        if (isConnecting && bleName == mBleName) {
            return
        }
        if (isOpen) {
            disBle()
        }
        stopLeScan()
        cancelScanTimer()
        mBleName = bleName
        mPresetKey = presetKey
        mAesKey = aesKeyOf(presetKey)
        val adapter = adapter()
        if (adapter == null || !adapter.isEnabled) {
            if (!isAutoConnect) onBlueErrLog("蓝牙未开启")
            onScanResult(false)
            return
        }
        val known = mBleDevice
        if (known != null && known.name == bleName) {
            reConnectBle(known)
            return
        }
        val scanner = adapter.bluetoothLeScanner
        if (scanner == null) {
            onScanResult(false)
            return
        }
        isConnecting = true
        onScanStarted()
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                val device = result?.device ?: return
                if (!isTarget(device)) return
                if (mScanCallback !== this) return
                stopLeScan()
                cancelScanTimer()
                val bleDevice = BleDevice(
                    device, result.rssi, result.scanRecord?.bytes, result.timestampNanos
                )
                this@BluetoothOperate.onScanning(bleDevice)
                this@BluetoothOperate.onScanResult(true)
                connect(bleDevice, mConnectCourse)
            }

            override fun onScanFailed(errorCode: Int) {
                stopLeScan()
                cancelScanTimer()
                onBlueErrLog("蓝牙扫描失败：$errorCode")
                this@BluetoothOperate.onScanResult(false)
            }
        }
        mScanCallback = callback
        mScanBleConnectTimerTask = mTimer.schedule(SCAN_TIME_OUT) {
            runOnMain {
                if (mScanCallback === callback) {
                    stopLeScan()
                    if (!isAutoConnect) onBlueErrLog("未搜索到车辆蓝牙：$bleName")
                    onScanResult(false)
                }
            }
        }
        try {
            val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
            scanner.startScan(null, settings, callback)
        } catch (e: SecurityException) {
            mScanCallback = null
            cancelScanTimer()
            onBlueErrLog("没有蓝牙扫描权限：${e.message}")
            onScanResult(false)
        }
    }

    /** 停止扫描 */
    fun stopScan() {
        stopLeScan()
        cancelScanTimer()
        if (!isConnected && !isOpen) {
            isConnecting = false
        }
    }

    private fun stopLeScan() {
        val callback = mScanCallback ?: return
        mScanCallback = null
        try {
            adapter()?.bluetoothLeScanner?.stopScan(callback)
        } catch (e: Exception) {
            LogUtils.e("停止扫描失败：${e.message}")
        }
    }

    private fun cancelScanTimer() {
        mScanBleConnectTimerTask?.cancel()
    }

    private fun isTarget(device: BluetoothDevice): Boolean {
        val name = try {
            device.name
        } catch (e: SecurityException) {
            null
        }
        if (name != null && name == mBleName) return true
        val mac = macOf(mBleName)
        return mac != null && mac.equals(device.address, ignoreCase = true)
    }

    /** 直接重连已知设备 */
    private fun reConnectBle(bleDevice: BleDevice) {
        LogUtils.d("尝试重新连接：${bleDevice.name}")
        isConnecting = true
        mScanBleConnectTimerTask = mTimer.schedule(CONNECT_TIME_OUT) {
            runOnMain {
                if (!isConnected && isConnecting) {
                    disBle()
                    onConnectResult(false)
                }
            }
        }
        connect(bleDevice, BluetoothOperateReconnectCallback(this))
    }

    /** Course of a connection found by a scan. */
    private val mConnectCourse = object : BleGattCallback() {
        override fun onStartConnect() {
            this@BluetoothOperate.onStartConnect()
        }

        override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
            onBlueErrLog("连接失败：$exception")
            onConnectResult(false)
        }

        override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
            this@BluetoothOperate.onConnectSuccess(bleDevice)
        }

        override fun onDisConnected(
            isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int
        ) {
            onBlueErrLog("蓝牙断开：$status")
            disBle()
            onConnectResult(false)
        }
    }

    /** Opens the GATT link through FastBle; course hears its start, failure, services found and loss while it is the current link. */
    private fun connect(bleDevice: BleDevice, course: BleGattCallback) {
        closeGatt()
        mBleDevice = bleDevice
        isOpen = true
        val link = object : BleGattCallback() {
            override fun onStartConnect() {
                if (mLink === this) course.onStartConnect()
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                if (mLink !== this) return
                closeGatt()
                course.onConnectFail(bleDevice, exception)
            }

            override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                if (mLink !== this) return
                isLinked = true
                course.onConnectSuccess(bleDevice, gatt, status)
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                if (mLink !== this) return
                closeGatt()
                course.onDisConnected(isActiveDisConnected, device, gatt, status)
            }
        }
        mLink = link
        BleManager.getInstance().connect(bleDevice, link)
    }

    /**
     * The GATT link is up and the bike's service found: the receive characteristic is subscribed
     * and the authentication sent (once the subscription is written, or failed).
     */
    fun onConnectSuccess(bleDevice: BleDevice?) {
        val device = mBleDevice
        if (!isLinked || device == null) {
            onConnectResult(false)
            return
        }
        LogUtils.d("蓝牙已连接：${bleDevice?.name}")
        BleManager.getInstance().notify(device, Constants.SERVICE_UUID.toString(), Constants.RECEIVE_UUID.toString(),
            object : BleNotifyCallback() {
                override fun onNotifySuccess() {
                    sendAuthority()
                }

                override fun onNotifyFailure(exception: BleException?) {
                    LogUtils.d("打开通知失败：$exception")
                    sendAuthority()
                }

                override fun onCharacteristicChanged(data: ByteArray?) {
                    if (data != null && mBleDevice === device && isLinked) onReceive(data)
                }
            })
    }

    /** 鉴权：md5(presetKey) */
    private fun sendAuthority() {
        if (mAuthorityTask != null) return
        val task = mTimer.schedule(REPLY_TIME_OUT) {
            runOnMain {
                mAuthorityTask = null
                if (!isConnected) {
                    onBlueErrLog("鉴权无应答")
                    disBle()
                    onConnectResult(false)
                }
            }
        }
        mAuthorityTask = task
        val md5 = StringUtil.str2HexStr(SecurityUtil.md5(mPresetKey))
        sendFrame(BleControlType.CheckPermission, md5) { decrypt ->
            BluetoothDataUtils.mInstance.receiveAuthorityResult(decrypt) { isSuccess ->
                task.cancel()
                mAuthorityTask = null
                if (isSuccess) {
                    onConnectResult(true)
                    //同步一次车辆状态
                    sendControl(BleControlType.Checked)
                } else {
                    onBlueErrLog("鉴权失败")
                    disBle()
                    onConnectResult(false)
                }
            }
        }
    }

    /** 主动断开蓝牙 */
    fun disBle() {
        stopLeScan()
        cancelScanTimer()
        mAuthorityTask?.cancel()
        mAuthorityTask = null
        stopHeartBeat()
        closeGatt()
        isConnected = false
        isConnecting = false
    }

    private fun closeGatt() {
        val device = mBleDevice
        val wasOpen = isOpen
        mLink = null
        isOpen = false
        isLinked = false
        isOtaTransfer = false
        mReceiveBuffer.reset()
        if (wasOpen && device != null) BleManager.getInstance().disconnect(device)
    }

    /** Ends the link, its timers and the tab's listeners when the vehicle tab goes away. */
    fun onDestroy() {
        disBle()
        mConnectListenerMap.clear()
        BluetoothDataUtils.mInstance.onDestroy()
    }

    /*------------------------------ 心跳 ------------------------------*/

    fun startHearBeat() {
        runOnMain {
            stopHeartBeat()
            val device = mBleDevice ?: return@runOnMain
            val frame = buildFrame(BleCmdRequest.getCmd(BleControlType.HeartBeat), null)
            mHeartBeatTask = BluetoothOperateHeartbeatTask(device, frame).also {
                mTimer.schedule(it, HEART_BEAT_PERIOD, HEART_BEAT_PERIOD)
            }
        }
    }

    private fun stopHeartBeat() {
        mHeartBeatTask?.cancel()
        mHeartBeatTask = null
    }

    /*------------------------------ 写入 ------------------------------*/

    /** Writes one frame (or, on a retry, writes it again) to the characteristic named in the bean, in turn. */
    fun writeData(targetId: String, writeDataBean: BleWriteDataBean) {
        mMainHandler.post(BluetoothOperateWriteDataTask(writeDataBean, this, targetId))
    }

    /** OTA：YModem数据包原样写入 */
    fun writeFileData(data: ByteArray) {
        BleManager.getInstance().write(
            mBleDevice, Constants.SERVICE_UUID.toString(), Constants.SEND_UUID.toString(), data, false,
            BluetoothOperateOtaChunkWriteCallback()
        )
    }

    /*------------------------------ 帧 ------------------------------*/

    private val mReplyHandlers = ConcurrentHashMap<String, (String) -> Unit>()

    /**
     * Builds and writes the frame of type with payload (hex, after the time; null for none).
     * onReply, when given, takes the decrypted data of the next reply to this command instead of
     * the usual BluetoothDataUtils handler.
     */
    private fun sendFrame(type: BleControlType, payload: String?, onReply: ((String) -> Unit)? = null) {
        val cmd = BleCmdRequest.getCmd(type)
        if (cmd.isEmpty()) return
        runOnMain {
            val device = mBleDevice
            if (onReply != null) mReplyHandlers[replyOf(cmd)] = onReply
            val frame = buildFrame(cmd, payload ?: "")
            if (!isOpen || device == null) {
                // 未连接，走写入失败流程
                WriteDataCallback(
                    BleWriteDataBean(BleDevice(null), Constants.SEND_UUID.toString(), frame), this, cmd
                ).onWriteFailure(BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"))
                return@runOnMain
            }
            writeData(cmd, BleWriteDataBean(device, Constants.SEND_UUID.toString(), frame))
        }
    }

    private fun buildFrame(cmd: String, payload: String?): ByteArray {
        val data = if (payload == null) "" else EncryptionUtils.encrypt(timeHex() + payload, mAesKey)
        val length = 10 + data.length / 2
        val frame = StringBuffer(FRAME_HEADER)
            .append(hexByte(length))
            .append(CRYPTO_AES)
            .append(hexByte(mFrameSeq))
            .append(cmd)
            .append(data)
        mFrameSeq = (mFrameSeq + 1) and 0xFF
        frame.append(EncryptionUtils.getXor(frame))
        frame.append(FRAME_FOOTER)
        return StringUtil.hexStr2Bytes(frame.toString())
    }

    private fun timeHex(): String = StringUtil.getTimeString(TimeUtils.millis2String(TimeUtils.getNowMills(), "yyMMddHHmmss"))

    private fun onReceive(bytes: ByteArray) {
        if (mReceiveBuffer.size() == 0 && !isFrameStart(bytes)) {
            if (isOtaTransfer) {
                BluetoothDataUtils.mInstance.receiveYmodemData(bytes)
            } else {
                onBlueErrLog("收到无法识别的数据：${StringUtil.byte2HexStr(bytes, bytes.size)}")
            }
            return
        }
        mReceiveBuffer.write(bytes)
        var buffer = mReceiveBuffer.toByteArray()
        while (buffer.size >= 3 && isFrameStart(buffer)) {
            val length = buffer[2].toInt() and 0xFF
            if (length < 10) {
                buffer = ByteArray(0)
                break
            }
            if (buffer.size < length) break
            parseFrame(buffer.copyOfRange(0, length))
            buffer = buffer.copyOfRange(length, buffer.size)
        }
        if (buffer.isNotEmpty() && !isFrameStart(buffer) && buffer.size >= 2) {
            onBlueErrLog("丢弃不完整的数据：${StringUtil.byte2HexStr(buffer, buffer.size)}")
            buffer = ByteArray(0)
        }
        mReceiveBuffer.reset()
        mReceiveBuffer.write(buffer)
    }

    private fun isFrameStart(bytes: ByteArray): Boolean =
        bytes.isNotEmpty() && bytes[0] == 0x55.toByte() && (bytes.size < 2 || bytes[1] == 0x55.toByte())

    private fun parseFrame(frame: ByteArray) {
        val hex = StringUtil.byte2HexStr(frame, frame.size)
        val crypto = hex.substring(6, 8)
        val cmd = hex.substring(10, 14)
        val data = hex.substring(14, hex.length - 6)
        val xor = hex.substring(hex.length - 6, hex.length - 4)
        val footer = hex.substring(hex.length - 4)
        if (footer != FRAME_FOOTER || EncryptionUtils.getXor(hex.substring(0, hex.length - 6)) != xor) {
            onBlueErrLog("校验失败：$hex")
            return
        }
        val decrypt = try {
            if (crypto == CRYPTO_AES && data.isNotEmpty()) EncryptionUtils.decrypt(data, mAesKey) else data
        } catch (e: Exception) {
            onBlueErrLog("解密失败：cmd=$cmd,${e.message}")
            return
        }
        LogUtils.d("蓝牙回复：cmd=$cmd,data=$decrypt")
        val handler = mReplyHandlers.remove(cmd)
        if (handler != null) {
            handler(decrypt)
            return
        }
        dispatchReply(cmd, decrypt)
    }

    private fun dispatchReply(cmd: String, decrypt: String) {
        val data = BluetoothDataUtils.mInstance
        when (cmd) {
            BleCmdResult.Authority -> data.receiveAuthorityResult(decrypt) {}
            BleCmdResult.Control -> data.receiveControlResult(decrypt)
            BleCmdResult.Status -> {
                if (decrypt.length >= 20) curNfcStatus = decrypt.substring(18, 20)
                data.receiveStatus(decrypt)
            }
            BleCmdResult.Examine -> LogUtils.d("协议回复：$decrypt")
            BleCmdResult.Log -> data.receiveLog(decrypt)
            BleCmdResult.Defend -> data.receiveDefendControlResult(decrypt)
            BleCmdResult.Mac -> data.receiveQueryMacResult(decrypt)
            BleCmdResult.NfcList -> data.receiveNfcList(decrypt)
            BleCmdResult.NfcDelete -> data.receiveNfcDeleteResult(decrypt)
            BleCmdResult.NfcCheckStatus -> data.receiveNfcCheckStatusResult(decrypt)
            BleCmdResult.OilSimpleStatus -> data.receiveOilSimpleStatusResult(decrypt)
            BleCmdResult.EleSimpleStatus -> data.receiveEleSimpleStatusResult(decrypt)
            BleCmdResult.GpsReport -> data.receiveGps(decrypt)
            BleCmdResult.SummaryItinerary -> data.receiveSummaryItinerary(decrypt)
            BleCmdResult.ParameterSet -> data.receiveParameterSet(decrypt)
            BleCmdResult.AllParameterSet -> data.receiveAllParameterSet(decrypt)
            BleCmdResult.TirePressure -> data.receiveTirePressure(decrypt)
            BleCmdResult.VehicleInspection -> data.receiveVehicleInspection(decrypt)
            BleCmdResult.MobilePanel -> data.receiveMobileDashboard(decrypt)
            BleCmdResult.OTATask -> {
                val status = decrypt.take(2)
                if (status != BluetoothDataUtils.OTA_TASK_STATUS_READY) isOtaTransfer = false
                data.receiveOTATask(decrypt)
            }
            BleCmdResult.OTABrush -> data.receiveOTABrush(decrypt)
            BleCmdResult.HistoryReport -> data.receiveHistoryReport(decrypt)
            BleCmdResult.ConfigurePhysicalKey -> data.receiveConfigurePhysicalKey(decrypt)
            BleCmdResult.QueryDefend -> data.receiveDefendInfo(decrypt)
            BleCmdResult.OnlyBleData -> data.setOnlyBleDataResult(decrypt)
            BleCmdResult.OtaVersion -> data.receiveOtaVersion(decrypt)
            BleCmdResult.AtmosphereLights -> data.receiveSetAtmosphereLightsResult(decrypt)
            BleCmdResult.QueryAtmosphereLights -> data.receiveQueryAtmosphereLightsResult(decrypt)
            BleCmdResult.SetAutoPark -> data.receiveSetAutoParkResult(decrypt)
            BleCmdResult.QueryAutoPark -> data.receiveQueryAutoParkResult(decrypt)
            BleCmdResult.SetGear -> data.receiveSetGearResult(decrypt)
            BleCmdResult.QueryGear -> data.receiveQueryGearResult(decrypt)
            BleCmdResult.CustomSound -> data.receiveCustomSoundResult(decrypt)
            BleCmdResult.CustomSoundStatus -> data.receiveCustomSoundStatusResult(decrypt)
            BleCmdResult.BindNearbyBlueMac -> data.receiveBindNearbyBlueMacResult(decrypt)
            BleCmdResult.RequireBt -> data.receiveBtConnectResult(decrypt)
            BleCmdResult.SBC -> data.receiveSbcResult(decrypt)
            BleCmdResult.SyncNearbyBlueMac -> data.receiveSyncNearbyBlueMacResult(decrypt)
            BleCmdResult.NearbyBlueConnectStatus -> data.receiveNearbyBlueConnectStatusResult(decrypt)
            BleCmdResult.NearbyBlueConnectHistoryStatus -> data.receiveNearbyBlueConnectHistoryResult(decrypt)
            BleCmdResult.DeleteNearbyBlueConnectHistoryResult -> data.receiveDeleteNearbyBlueConnectHistoryResult(decrypt)
            BleCmdResult.DeleteBlueKey -> data.receiveDeleteBlueKeyResult(decrypt)
            BleCmdResult.QueryCustomSoundType -> data.receiveQueryCustomSoundTypeResult(decrypt)
            else -> onBlueErrLog("未知指令：$cmd,$decrypt")
        }
    }

    /**
     * A one-shot guard for a reply callback: whichever comes first, the reply or the failure
     * (no link, or no reply in time), is delivered; the other is dropped.
     */
    private inner class ReplyGuard(private val onFailure: (() -> Unit)?) {
        @Volatile
        private var done = false
        private val task: TimerTask = mTimer.schedule(REPLY_TIME_OUT) { runOnMain { fail() } }

        init {
            if (!isConnected) runOnMain { fail() }
        }

        fun take(): Boolean {
            if (done) return false
            done = true
            task.cancel()
            return true
        }

        fun fail() {
            if (take()) onFailure?.invoke()
        }
    }

    /*------------------------------ 指令 ------------------------------*/

    /** 整车控制、查询等无附加数据的指令 */
    fun sendControl(type: BleControlType) {
        val payload = when (type) {
            BleControlType.LockOFF -> "01"
            BleControlType.LockON -> "02"
            BleControlType.FindCar -> "03"
            BleControlType.Seat -> "04"
            BleControlType.TailPackage -> "05"
            BleControlType.FuelTank -> "06"
            BleControlType.Card -> "07"
            BleControlType.CardImitate -> "08"
            BleControlType.NFCOn -> "09"
            BleControlType.NFCOff -> "0A"
            BleControlType.StarNearbyBlueScan -> "0B"
            BleControlType.StopNearbyBlueScan -> "0C"
            BleControlType.Checked -> "00"
            else -> ""
        }
        sendFrame(type, payload)
    }

    /** 防盗开关 */
    fun sendDefendControl(isOpen: Boolean, callBack: (Boolean) -> Unit) {
        val guard = ReplyGuard { callBack(false) }
        BluetoothDataUtils.mInstance.setDefendControlCallBack { if (guard.take()) callBack(it) }
        sendFrame(BleControlType.Defend, if (isOpen) "01" else "00")
    }

    /** 防盗配置：开关、夜间静音时段、振动灵敏度 */
    fun sendDefendControl(defendBean: MotorDefendBean, callBack: (Boolean) -> Unit) {
        val guard = ReplyGuard { callBack(false) }
        BluetoothDataUtils.mInstance.setDefendControlCallBack { if (guard.take()) callBack(it) }
        val payload = StringBuilder()
            .append(if (defendBean.isDefendOn()) "01" else "00")
            .append(if (defendBean.isMuteOn()) "02" else "00")
            .append(clockHex(defendBean.muteStartTime))
            .append(clockHex(defendBean.muteEndTime))
            .append(hexByte(defendBean.sensit))
        sendFrame(BleControlType.Defend, payload.toString())
    }

    /** 查询防盗配置 */
    fun queryDefendInfo(callBack: (MotorDefendBean) -> Unit) {
        val guard = ReplyGuard(null)
        BluetoothDataUtils.mInstance.setDefendStatusCallBack { if (guard.take()) callBack(it) }
        sendFrame(BleControlType.QueryDefend, "")
    }

    /** 查询手机钥匙mac */
    fun queryMac(callBack: (Boolean, String) -> Unit) {
        val guard = ReplyGuard { callBack(false, "") }
        BluetoothDataUtils.mInstance.setQueryMacCallBack { ok, mac -> if (guard.take()) callBack(ok, mac) }
        sendFrame(BleControlType.QueryMac, "")
    }

    /** 查询全部参数，结果由ParameterSetAllListener接收 */
    fun queryParameterSetAll() {
        sendControl(BleControlType.QueryParameterSet)
    }

    /**
     * 参数设置：key is the 4-digit parameter code, value one byte. The callback gets the result,
     * the time, the key and the value (hex) the bike confirms.
     */
    fun writeParamSetControl(key: String, value: Int, callBack: (Boolean, Long, String, String) -> Unit) {
        val valueHex = hexByte(value)
        val guard = ReplyGuard { callBack(false, TimeUtils.getNowMills(), key, valueHex) }
        BluetoothDataUtils.mInstance.setParameterSetCallBack { ok, time, setKey, setValue ->
            if (guard.take()) callBack(ok, time, setKey, setValue)
        }
        sendFrame(BleControlType.ParameterSet, key + valueHex)
    }

    /** 档位速度设置 */
    fun writeGearControl(gear: Int, speed: Int, callBack: (Boolean, Long, Int, Int) -> Unit) {
        writeOtherParam(BleControlType.SetGear, gear, speed, callBack)
    }

    /** P档设置 */
    fun writeAutoParkControl(autoPark: Int, time: Int, callBack: (Boolean, Long, Int, Int) -> Unit) {
        writeOtherParam(BleControlType.SetAutoPark, autoPark, time, callBack)
    }

    private fun writeOtherParam(type: BleControlType, mode: Int, value: Int, callBack: (Boolean, Long, Int, Int) -> Unit) {
        val guard = ReplyGuard { callBack(false, TimeUtils.getNowMills(), mode, value) }
        BluetoothDataUtils.mInstance.setOtherParameterSetCallBack { ok, time ->
            if (guard.take()) callBack(ok, time, mode, value)
        }
        sendFrame(type, hexByte(mode) + hexWord(value))
    }

    /** 档位速度查询 */
    fun queryGearControl(callBack: (Boolean, Long, Int, Int) -> Unit) {
        val guard = ReplyGuard { callBack(false, TimeUtils.getNowMills(), 0, 0) }
        BluetoothDataUtils.mInstance.setQueryGearSetCallBack { ok, time, mode, value ->
            if (guard.take()) callBack(ok, time, mode, value)
        }
        sendFrame(BleControlType.QueryGear, "")
    }

    /** P档查询 */
    fun queryAutoParkControl(callBack: (Boolean, Long, Int, Int) -> Unit) {
        val guard = ReplyGuard { callBack(false, TimeUtils.getNowMills(), 0, 0) }
        BluetoothDataUtils.mInstance.setQueryOtherParameterSetCallBack { ok, time, mode, value ->
            if (guard.take()) callBack(ok, time, mode, value)
        }
        sendFrame(BleControlType.QueryAutoPark, "")
    }

    /** 氛围灯设置：模式及亮度 */
    fun writeAtmosphereLightsSetControl(mode: Int, brightness: Int, callBack: (Boolean, Long, AtmosphereLightsRequestBean) -> Unit) {
        val bean = AtmosphereLightsRequestBean(0, brightness, mode, 0)
        val guard = ReplyGuard { callBack(false, TimeUtils.getNowMills(), bean) }
        BluetoothDataUtils.mInstance.setOtherParameterSetCallBack { ok, time ->
            if (guard.take()) callBack(ok, time, bean)
        }
        val payload = String.format(Locale.US, "%06X", bean.color and 0xFFFFFF) +
                hexByte(bean.light) + hexByte(bean.mode) + hexByte(bean.frequency)
        sendFrame(BleControlType.AtmosphereLights, payload)
    }

    /** 氛围灯查询 */
    fun queryAtmosphereLightsSetControl(callBack: (Boolean, Long, AtmosphereLightsRequestBean) -> Unit) {
        val guard = ReplyGuard { callBack(false, TimeUtils.getNowMills(), AtmosphereLightsRequestBean(0, 0, 0, 0)) }
        BluetoothDataUtils.mInstance.setQueryAtmosphereLightsResult { ok, time, bean ->
            if (guard.take()) callBack(ok, time, bean)
        }
        sendFrame(BleControlType.QueryAtmosphereLights, "")
    }

    /** NFC卡列表：the bike's cards, as the vehicle's key list (number and password, no nickname yet) */
    fun getNfcCardList(motorId: String, callBack: (List<NfcKeyBean>) -> Unit) {
        val guard = ReplyGuard { callBack(emptyList()) }
        BluetoothDataUtils.mInstance.setNfcListCallBack { cards ->
            if (guard.take()) callBack(cards.map { NfcKeyBean(motorId, null, it.cardNum, it.cardKey) })
        }
        sendFrame(BleControlType.NFCList, "")
    }

    /** 删除NFC卡：type, 8位卡号, 12位卡密 */
    fun deleteNfc(type: Int, keyNumber: String, cardKey: String, callBack: (Boolean) -> Unit) {
        val guard = ReplyGuard { callBack(false) }
        BluetoothDataUtils.mInstance.setNfcDeleteCallBack { if (guard.take()) callBack(it) }
        sendFrame(BleControlType.NFCDelete, hexByte(type) + keyNumber + cardKey)
    }

    /** NFC镇车开关；回调为车辆回报的开关状态 */
    fun sendControlNfc(isOpen: Boolean, callBack: (Boolean) -> Unit) {
        val guard = ReplyGuard(null)
        BluetoothDataUtils.mInstance.setNfcControlCallBack { if (guard.take()) callBack(it) }
        sendControl(if (isOpen) BleControlType.NFCOn else BleControlType.NFCOff)
    }

    /** 查询NFC开关状态 */
    fun sendQueryNfcOpenState(callBack: (Boolean) -> Unit) {
        val guard = ReplyGuard(null)
        BluetoothDataUtils.mInstance.setNfcControlCallBack { if (guard.take()) callBack(it) }
        sendFrame(BleControlType.NFCOpenStatus, "")
    }

    /** 车辆自检 */
    fun sendVehicleInspection(callBack: (List<VehicleInspection>, String) -> Unit) {
        val guard = ReplyGuard { callBack(emptyList(), "") }
        BluetoothDataUtils.mInstance.setVehicleInspectionCallback { list, decrypt ->
            if (guard.take()) callBack(list, decrypt)
        }
        sendFrame(BleControlType.VehicleInspection, "")
    }

    /** 查询车辆支持的定制音类型 */
    fun queryCustomSound(callBack: (Int) -> Unit) {
        val guard = ReplyGuard(null)
        BluetoothDataUtils.mInstance.setQueryCustomSoundTypeCallBack { if (guard.take()) callBack(it) }
        sendFrame(BleControlType.QueryCustomSoundType, "")
    }

    /**
     * 定制音设置：announces a sound file before its SBC data are sent (operation, channel, sound
     * type, file extension and length in bytes).
     */
    fun sendCustomSound(
        operation: Int, channel: Int, soundType: Int, fileExtension: String, length: Int,
        callBack: (Boolean) -> Unit
    ) {
        val guard = ReplyGuard { callBack(false) }
        BluetoothDataUtils.mInstance.setCustomSoundCallBack { if (guard.take()) callBack(it) }
        val payload = hexByte(operation) + hexByte(channel) + hexByte(soundType) +
                asciiField(fileExtension) + String.format(Locale.US, "%08X", length)
        sendFrame(BleControlType.CustomSound, payload)
    }

    /** SBC音效数据包：step (0 hello, 1 data, 2 end), package index, data (hex) */
    fun writeSbc(step: Int, index: Int, data: String) {
        sendFrame(BleControlType.SBC, hexByte(step) + hexWord(index) + data)
    }

    /** 要求车辆连接手机经典蓝牙 */
    fun requireBtConnect(callBack: (Boolean) -> Unit) {
        val guard = ReplyGuard { callBack(false) }
        BluetoothDataUtils.mInstance.setRequireBtConnectCallback { if (guard.take()) callBack(it) }
        sendFrame(BleControlType.RequireBt, "01")
    }

    /** 与当前车辆进行系统配对 */
    fun bondBle() {
        val device = mBleDevice?.device
        if (device == null) {
            onBlueErrLog("配对失败：未连接车辆")
            return
        }
        try {
            if (device.bondState == BluetoothDevice.BOND_NONE && !device.createBond()) {
                onBlueErrLog("配对请求失败")
            }
        } catch (e: SecurityException) {
            onBlueErrLog("配对失败：${e.message}")
        }
    }

    fun registerBondReceiver(listener: BluetoothBondListener) {
        unRegisterBondReceiver()
        val context = Utils.getApp() ?: return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action != BluetoothDevice.ACTION_BOND_STATE_CHANGED) return
                @Suppress("DEPRECATION")
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                val current = mBleDevice?.mac
                if (device != null && current != null && !current.equals(device.address, true)) return
                when (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)) {
                    BluetoothDevice.BOND_BONDING -> listener.onBonding()
                    BluetoothDevice.BOND_BONDED -> listener.onBonded()
                    BluetoothDevice.BOND_NONE -> listener.onBondNone()
                }
            }
        }
        ContextCompat.registerReceiver(
            context, receiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED),
            ContextCompat.RECEIVER_EXPORTED
        )
        mBondReceiver = receiver
    }

    fun unRegisterBondReceiver() {
        val receiver = mBondReceiver ?: return
        mBondReceiver = null
        try {
            Utils.getApp()?.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            LogUtils.e("注销配对广播失败：${e.message}")
        }
    }

    /** 手机仪表数据上报开关 */
    fun openMobilePanel() {
        sendFrame(BleControlType.MobilePanel, "01")
    }

    fun closeMobilePanel() {
        sendFrame(BleControlType.MobilePanel, "00")
    }

    /** OTA：下发升级任务（固件id、类型、大小）；车辆回报就绪后开始YModem传输 */
    fun setOtaTask(id: String, fileType: String, fileSize: Int) {
        isOtaTransfer = true
        sendFrame(
            BleControlType.OTATask,
            asciiField(id) + asciiField(fileType) + String.format(Locale.US, "%08X", fileSize)
        )
    }

    /** OTA：检查车辆是否满足刷写条件 */
    fun checkOtaBrush(id: String, fileType: String, callBack: (Boolean) -> Unit) {
        val guard = ReplyGuard { callBack(false) }
        BluetoothDataUtils.mInstance.setOTABrushCheckCallBack { if (guard.take()) callBack(it) }
        sendFrame(BleControlType.OTABrush, asciiField(id) + asciiField(fileType))
    }

    /*------------------------------ 外设蓝牙 ------------------------------*/

    fun startNearbyBlueScan() {
        sendControl(BleControlType.StarNearbyBlueScan)
    }

    fun stopNearbyBlueScan() {
        sendControl(BleControlType.StopNearbyBlueScan)
    }

    /** 外设连接状态上报开关 */
    fun startNearbyBlueConnectChangeListener(isOpen: Boolean) {
        sendFrame(BleControlType.RegisterNearbyBlueListener, if (isOpen) "01" else "00")
    }

    /** 让车辆连接外设，结果由ConnectNearbyBlueListener接收 */
    fun connectNearbyBlue(mac: String) {
        sendFrame(BleControlType.BindNearbyBlueMac, macHex(mac))
    }

    fun getNearbyBlueConnectHistory(callBack: (List<NearbyBlue>) -> Unit) {
        val guard = ReplyGuard { callBack(emptyList()) }
        BluetoothDataUtils.mInstance.setQueryNearbyBlueMacCallBack { if (guard.take()) callBack(it) }
        sendFrame(BleControlType.QueryNearbyBlueConnectHistory, "")
    }

    fun deleteNearbyBlueConnectHistory(mac: String, callBack: (Boolean) -> Unit) {
        val guard = ReplyGuard { callBack(false) }
        BluetoothDataUtils.mInstance.setDeleteNearbyBlueMacCallBack { if (guard.take()) callBack(it) }
        sendFrame(BleControlType.DeleteNearbyBlueConnectHistory, macHex(mac))
    }

    /** 清除家人的蓝牙钥匙 */
    fun deleteFamilyBlueKey(mac: String, callBack: (Boolean) -> Unit) {
        deleteFamilyBlueKey(listOf(mac), callBack)
    }

    fun deleteFamilyBlueKey(macs: List<String>, callBack: (Boolean) -> Unit) {
        val guard = ReplyGuard { callBack(false) }
        BluetoothDataUtils.mInstance.setDeleteFamilyBlueKeyCallBack { if (guard.take()) callBack(it) }
        val payload = StringBuilder(hexByte(macs.size))
        macs.forEach { payload.append(macHex(it)) }
        sendFrame(BleControlType.DeleteBlueKey, payload.toString())
    }

    /*------------------------------ 导航 ------------------------------*/

    fun writeStartNavigateControl() {
        if (isConnected) sendFrame(BleControlType.NavigationStart, "01")
    }

    /** 导航信息：图标类型(hex)、当前路段剩余米数、总剩余米数、预计到达时间(秒) */
    fun writeNavigateControl(iconType: String, curStepRetainDistance: Int, pathRetainDistance: Int, arriveTime: Int) {
        if (!isConnected) return
        val payload = "02" + iconType.padStart(2, '0').takeLast(2) +
                String.format(Locale.US, "%08X%08X%08X", curStepRetainDistance, pathRetainDistance, arriveTime)
        sendFrame(BleControlType.NavigationIng, payload)
    }

    fun writeEndNavigateControl() {
        if (isConnected) sendFrame(BleControlType.NavigationEnd, "03")
    }

    /*------------------------------ 工具 ------------------------------*/

    private fun replyOf(cmd: String): String = cmd.substring(0, 2) + "01"

    private fun hexByte(value: Int): String = String.format(Locale.US, "%02X", value and 0xFF)

    private fun hexWord(value: Int): String = String.format(Locale.US, "%04X", value and 0xFFFF)

    /** One length byte, then the text's bytes. */
    private fun asciiField(text: String): String {
        val bytes = text.toByteArray(Charsets.UTF_8)
        return hexByte(bytes.size) + StringUtil.byte2HexStr(bytes, bytes.size)
    }

    /** "22:00" → "2200": hours and minutes written as their digits. */
    private fun clockHex(clock: String): String {
        val parts = clock.split(":")
        val h = parts.getOrNull(0)?.trim()?.toIntOrNull() ?: 0
        val m = parts.getOrNull(1)?.trim()?.toIntOrNull() ?: 0
        return String.format(Locale.US, "%02d%02d", h, m)
    }

    private fun macHex(mac: String): String = mac.replace(":", "").replace("-", "").uppercase(Locale.US)

    private fun aesKeyOf(presetKey: String): String =
        if (presetKey.length == 16) presetKey else SecurityUtil.md5(presetKey).substring(0, 16)

    companion object {
        private const val SCAN_TIME_OUT = 15_000L
        private const val CONNECT_TIME_OUT = 15_000L
        private const val REPLY_TIME_OUT = 5_000L
        private const val HEART_BEAT_PERIOD = 3_000L
        private const val FRAME_HEADER = "5555"
        private const val FRAME_FOOTER = "AAAA"
        private const val CRYPTO_AES = "02"
        private val MAC_IN_NAME = Regex("([0-9A-Fa-f]{2}[:-]?){5}[0-9A-Fa-f]{2}$")

        val mInstance: BluetoothOperate by lazy { BluetoothOperate() }

        private fun adapter(): BluetoothAdapter? {
            val manager = Utils.getApp()?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
            @Suppress("DEPRECATION")
            return manager?.adapter ?: BluetoothAdapter.getDefaultAdapter()
        }

        /** 手机蓝牙是否开启 */
        fun isBlueEnable(): Boolean = adapter()?.isEnabled == true

        /** 请求打开手机蓝牙 */
        fun openBluetooth() {
            if (isBlueEnable()) return
            ActivityUtils.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        }

        /** 手机是否已与名为bleName（或其中的mac）的车辆配对 */
        fun isBlueBond(context: Context, bleName: String): Boolean {
            val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
            @Suppress("DEPRECATION")
            val adapter = manager?.adapter ?: BluetoothAdapter.getDefaultAdapter() ?: return false
            val mac = macOf(bleName)
            return try {
                adapter.bondedDevices.orEmpty().any {
                    it.name == bleName || (mac != null && mac.equals(it.address, ignoreCase = true))
                }
            } catch (e: SecurityException) {
                false
            }
        }

        /** 蓝牙名是否带有mac地址（末尾12位十六进制） */
        fun isHaveMac(bleName: String?): Boolean = macOf(bleName) != null

        private fun macOf(bleName: String?): String? {
            val found = MAC_IN_NAME.find(bleName ?: return null)?.value ?: return null
            val digits = found.replace(":", "").replace("-", "").uppercase(Locale.US)
            return digits.chunked(2).joinToString(":")
        }
    }
}
