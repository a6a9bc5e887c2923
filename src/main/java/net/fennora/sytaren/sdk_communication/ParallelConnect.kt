/*
 * Keeps a SharedPreferences cache of devices, one JSON entry per huid, and probes them over TCP on
 * port 10930. init must move connectStatus from -1 to 0 before tryConnectCachedDevices does
 * anything. That call sets the status to 1 and probes cached devices one at a time on the calling
 * thread, newest first. Probing stops once connectStatus goes above 1, which onConnected sets. An
 * accepted probe hands off to the PXC callback rather than keeping its socket.
 */
package net.fennora.sytaren.sdk_communication

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.utils.L
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

object ParallelConnect {

    private val gson: Gson by lazy { GsonBuilder().setPrettyPrinting().create() }
    private val sp: SharedPreferences by lazy {
        MainApplication.getInstance()
            .getSharedPreferences("parallel_connect_cache", Context.MODE_PRIVATE)
    }

    /**
     * Volatile because the probe loop reads it while other callers may change it through
     * onConnected or resetConnectedFlag.
     */
    @Volatile
    private var connectStatus = -1 // -1 未初始化，0 - 未start 1- start 2-connected
    private var initailIp: String? = null

    fun resetConnectedFlag() {
        connectStatus = 0
        L.d("ParallelConnect", "Reset 10930 connected flag")
    }

    fun isConnected(): Boolean {
        return connectStatus == 2
    }

    /**
     * Returns the previous state, so true means some path had already connected before this call.
     */
    fun onConnected(): Boolean {
        val wasConnected = connectStatus == 2
        connectStatus = 2
        return wasConnected
    }

    /**
     * 持久化缓存设备
     */
    fun saveDevice(huid: String, ipStr: String) {
        val deviceInfo = DeviceConnectionInfo(huid, ipStr, System.currentTimeMillis())
        persistDevice(deviceInfo)
    }

    /**
     * 清除所有缓存设备信息
     */
    fun clearAllDevices() {
        sp.edit().clear().apply()
        L.d("ParallelConnect", "All device info cleared")
    }

    fun getCachedDevices(): List<DeviceConnectionInfo> {
        return loadDevicesFromSp()
    }

    /**
     * 连接缓存设备的方法
     */
    fun tryConnectCachedDevices() {
        if (connectStatus != 0) {
            L.d("ParallelConnect", "tryConnectCachedDevices connect started, status:" + connectStatus)
            return
        }
        val pxcForCar = PXCService.getInstance(MainApplication.getInstance()).pxcForCar
        if (pxcForCar.isConnecting || pxcForCar.isC2PConnected) {
            L.d("ParallelConnect", "Already connected, skip parallel connect")
            return
        }
        // 没有缓存设备就直接返回
        val deviceList = loadDevicesFromSp()
        // Checks the status again after the cache read, because connectStatus may have changed
        // meanwhile.
        if (deviceList.isEmpty() || connectStatus != 0) {
            L.w("ParallelConnect", "tryConnectCachedDevices cache empty or already start:" + connectStatus)
            return
        }
        connectStatus = 1
        connectCachedDevicesInBackground(deviceList)
    }

    /**
     * 按最后连接时间排序后，遍历进行连接
     * @param deviceList 需要连接的设备列表
     */
    private fun connectCachedDevicesInBackground(deviceList: List<DeviceConnectionInfo>) {
        // Checked before every device so that a connection made elsewhere stops the remaining
        // probes; the return leaves the whole function, not just this lambda.
        deviceList.sortedByDescending { it.lastConnectTime }.forEach { deviceInfo ->
            if (connectStatus > 1) {
                L.d("ParallelConnect", "already connected by another channel, stop parallel connect")
                return
            }
            tryConnectDevice(deviceInfo)
        }
    }

    /**
     * Locks on the object, so two probes never overlap.
     */
    @Synchronized
    private fun tryConnectDevice(deviceInfo: DeviceConnectionInfo) {
        if (connectStatus > 1) {
            L.d("ParallelConnect", "tryConnectDevice already connected, return")
            return
        }
        try {
            L.d("ParallelConnect", "Trying to connect to ${deviceInfo.ipAddress}")
            // use closes the socket on every return and exception, including after a successful
            // hand-off. Connect and each read wait at most 3000 ms, so three unreachable devices
            // cost about 9 s before the loop ends.
            Socket().use { socket ->
                socket.connect(
                    InetSocketAddress(InetAddress.getByName(deviceInfo.ipAddress), 10930),
                    3000
                )
                socket.soTimeout = 3000
                val sendClient = MDNSClient.ECP_PXC_MDNS_RESPOND(MainApplication.getInstance())
                sendClient.sendCmd(socket.getOutputStream())
                val status =  sendClient.waitResponse(socket.getInputStream())
                L.d("ParallelConnect", "Connect to ${deviceInfo.ipAddress} response: $status")
                if (status != Status.OK) return
                val cmdType = sendClient.responseCmdType
                sendClient.setHostAddress(deviceInfo.ipAddress)
                if (cmdType != sendClient.responseCMD) return
                // 同意了再建立连接
                sendClient.onResponse()
                if (!sendClient.isAccept) return
                // double check
                if (connectStatus > 1) {
                    L.w("ParallelConnect", "tryConnectDevice preConnected status:$connectStatus, address:${deviceInfo.ipAddress}")
                    return
                }
                val pxcForCar = PXCService.getInstance(MainApplication.getInstance()).pxcForCar
                pxcForCar.mPxcCallback.onMdnsFindEntry()
            }
        } catch (e: Throwable) {
            L.e("ParallelConnect", "Error connecting to ${deviceInfo.ipAddress}, ${e.message}")
        }
    }

    /**
     * 持久化设备连接信息
     */
    private fun persistDevice(deviceInfo: DeviceConnectionInfo) {
        try {
            val json = gson.toJson(deviceInfo)
            // The huid is the key, so saving the same huid again replaces the older entry with the
            // new ip and time.
            sp.edit().putString(deviceInfo.key, json).apply()
            L.d("ParallelConnect", "Device persisted: ${deviceInfo.key}")
        } catch (e: Exception) {
            L.e("ParallelConnect", e, "Failed to persist device: ${deviceInfo.key}")
        }
    }

    private fun loadDevicesFromSp(): List<DeviceConnectionInfo> {
        // A value that is not a String or fails to parse is logged and skipped; if reading the
        // whole map fails, the result is an empty list.
        val cache = try {
            sp.all.values
                .mapNotNull {
                    try {
                        gson.fromJson(it as String, DeviceConnectionInfo::class.java)
                    } catch (e: Throwable) {
                        L.e("ParallelConnect", e, "Failed to parse device from json: $it")
                        null
                    }
                }
        } catch (e: Throwable) {
            L.e("ParallelConnect", e, "Failed to load cached devices")
            emptyList()
        }
        // 确保可以把之前正在尝试的ip放到连接最前
        val ip = initailIp ?: return cache
        // Without a cached match, a new entry with no huid and the current time is created, so the
        // newest-first sort in the probe loop puts it first. Example: cached A at time 100 and B
        // at 200, plus initial ip C, give the probe order C, B, A.
        val connectCache = cache.find { it.ipAddress == ip } ?: DeviceConnectionInfo("", ip, System.currentTimeMillis())
        return listOf(connectCache) + cache.filter { it.ipAddress != ip }
    }

    /**
     * 设备连接信息 - 使用huid作为唯一key
     */
    data class DeviceConnectionInfo(
        val huid: String,
        val ipAddress: String,
        val lastConnectTime: Long
    ){
        /**
         * Equality and hash use only huid, so two entries with the same huid but a different ip or
         * time compare equal.
         */
        val key: String
            get() = huid
        override fun hashCode(): Int {
            return key.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeviceConnectionInfo) return false
            return key == other.key
        }
    }

    /**
     * Only the first call moves the status off -1; later calls just replace the preferred ip,
     * which the next cache load puts first.
     */
    fun init(initailIp: String? = null) {
        this.initailIp = initailIp
        if (connectStatus == -1) {
            connectStatus = 0
        }
    }
}
