package com.pelsano.ranyoumotorcycle.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import cn.wandersnail.bluetooth.BTManager
import cn.wandersnail.bluetooth.ConnectCallback
import cn.wandersnail.bluetooth.Connection
import cn.wandersnail.bluetooth.DiscoveryListener
import com.pelsano.baselib.utils.LogUtil
import java.util.UUID

/**
 * 手机导航投到仪表：经典蓝牙(SPP)搜索名称为车辆蓝牙名的仪表并连接，把导航帧(十六进制字符串)写给仪表；
 * 未连上时最后一帧留在 tmpData，连上后补发；连接期间按心跳间隔重发最后一帧，让仪表保持显示。
 */
object QJBTBluetoothUtils {
    private const val TAG = "QJBTBluetoothUtils"
    /**
     * Standard Serial Port Profile UUID, used to open the meter's SPP channel.
     */
    private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    /**
     * Period in ms at which the last frame is written again while connected.
     */
    private const val HEAT_BEAT_INTERVAL = 3000L
    /**
     * Wait in ms before rescanning after a failed connect or a scan that found no meter.
     */
    private const val RESCAN_DELAY = 5000L

    private val mHandler = Handler(Looper.getMainLooper())

    /** 与仪表的连接 */
    var mConnect: Connection? = null

    /** 等待连接后发送的数据 */
    var tmpData: String = ""

    /** 已连接，需要心跳 */
    var isNeedHeat = false

    private var lastData: String = ""
    private var isInit = false

    val mConnectCallback = object : ConnectCallback {
        override fun onSuccess() {
            LogUtil.d(TAG, "仪表已连接")
            isNeedHeat = true
            mHandler.post(QJBTBluetoothUtilsConnectionStateChanged)
            mHandler.postDelayed(QJBTBluetoothUtilsHeatBeatTask, HEAT_BEAT_INTERVAL)
        }

        override fun onFail(errMsg: String?, e: Throwable?) {
            LogUtil.d(TAG, "仪表连接失败：$errMsg")
            isNeedHeat = false
            // The failed connection is released and cleared, because mConnect == null is what lets
            // scanning and onDeviceFound start over.
            mConnect?.release()
            mConnect = null
            // 重新搜索
            mHandler.postDelayed(QJBTBluetoothUtilsDiscoveryStop, RESCAN_DELAY)
        }
    }

    private val mDiscoveryListener = object : DiscoveryListener {
        override fun onDiscoveryStart() {}

        override fun onDiscoveryStop() {
            // 没找到仪表就稍后再搜
            if (isInit && mConnect == null) mHandler.postDelayed(QJBTBluetoothUtilsDiscoveryStop, RESCAN_DELAY)
        }

        @SuppressLint("MissingPermission")
        override fun onDeviceFound(device: BluetoothDevice, rssi: Int) {
            val bleName = SpUtil.getBleName()
            // Only the first device whose name equals the stored vehicle name is taken. While a
            // connection exists or no name is stored, found devices are ignored.
            if (mConnect != null || bleName.isNullOrEmpty() || device.name != bleName) return
            // Discovery is stopped before connecting, since a running discovery slows classic
            // Bluetooth connects.
            BTManager.getInstance().stopDiscovery()
            mConnect = BTManager.getInstance().createConnection(device, null)
            mConnect?.connect(SPP_UUID, mConnectCallback)
        }

        override fun onDiscoveryError(errorCode: Int, errorMsg: String?) {
            LogUtil.d(TAG, "搜索失败：$errorMsg")
        }
    }

    fun initBluetooth(context: Context) {
        // Set before scanning because scanBluetoothDevices and onDiscoveryStop do nothing while it
        // is false.
        isInit = true
        BTManager.getInstance().addDiscoveryListener(mDiscoveryListener)
        scanBluetoothDevices()
    }

    fun scanBluetoothDevices() {
        if (!isInit || mConnect != null) return
        if (!BTManager.getInstance().isDiscovering) BTManager.getInstance().startDiscovery()
    }

    /**
     * 发送一帧(十六进制字符串)；未连接时留到连上再发
     */
    fun sendData(data: String) {
        // Empty frames are dropped and never overwrite tmpData.
        if (data.isEmpty()) return
        val connect = mConnect
        if (connect == null || !connect.isConnected) {
            // Only the newest unsent frame is kept; each call overwrites the previous one.
            tmpData = data
            // 已找到仪表但未连上，再连一次
            if (connect != null) QJBTBluetoothUtilsSendData()
            return
        }
        // The frame is now sent, so it stops being pending and becomes the one the heartbeat
        // repeats.
        tmpData = ""
        lastData = data
        connect.write(TAG, StringUtil.hexStr2Bytes(data), null)
    }

    /** 心跳：重发最后一帧 */
    fun HeatBeat() {
        // Re-posts on every call even when there is nothing to write; removing it in
        // cleanBluetooth ends the cycle.
        if (lastData.isNotEmpty()) mConnect?.write(TAG, StringUtil.hexStr2Bytes(lastData), null)
        mHandler.postDelayed(QJBTBluetoothUtilsHeatBeatTask, HEAT_BEAT_INTERVAL)
    }

    fun cleanBluetooth() {
        // Cleared first so a discovery stop during teardown does not schedule another scan.
        isInit = false
        isNeedHeat = false
        mHandler.removeCallbacks(QJBTBluetoothUtilsHeatBeatTask)
        mHandler.removeCallbacks(QJBTBluetoothUtilsDiscoveryStop)
        mHandler.removeCallbacks(QJBTBluetoothUtilsConnectionStateChanged)
        BTManager.getInstance().removeDiscoveryListener(mDiscoveryListener)
        BTManager.getInstance().stopDiscovery()
        mConnect?.release()
        mConnect = null
        tmpData = ""
        lastData = ""
    }
}
