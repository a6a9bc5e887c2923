/*
 * Records the timing of one connection attempt: a 10930 port connection, then PXC and RV socket
 * connections. Each step is shown as a Toast and kept as a session in private SharedPreferences.
 * init restores the debug and trace flags and, if debugging is on, opens a session whose
 * connectStartTime is the zero point for every later timing. The on… callbacks fill the in-memory
 * ConnectDebugData; any failure, or success of both sockets, writes it under a history key, then
 * prunes entries beyond ten. beginTrace/endTrace wrap systrace sections, and getConnectStatistics
 * reads the current and stored sessions back as text.
 */
package net.fennora.sytaren.common.debug

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.widget.Toast
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.utils.L

/**
 * 连接调试数据管理
 * 
 * 功能：
 * - 记录10930/PXC/RV连接过程的详细计时
 * - 支持Systrace追踪（通过Trace.beginSection/endSection）
 * - 限制最多保留10条历史记录
 * - 通过Toast展示调试信息
 * 
 * 使用方式：
 * 1. 通过setDebugEnable启动/关闭调试开关
 * 2. 开启后，连接过程计时通过Toast显示
 * 3. 支持开启Trace追踪（需要systrace）
 */
object ConnectDebug {

    private const val TAG = "ConnectDebug"
    /**
     * Preference file that holds the two flags, the last saved session and every history entry;
     * clearDebugData wipes all of it, flags included.
     */
    private const val SP_NAME = "connect_debug_data"
    private const val KEY_DEBUG_ENABLE = "debug_enable"
    private const val KEY_TRACE_ENABLE = "trace_enable"
    /**
     * Overwritten on every save, so it mirrors whichever session was saved last; it lacks the
     * history prefix, so it is never counted or pruned as history.
     */
    private const val KEY_CURRENT_SESSION = "current_session_data"
    /**
     * A session is stored under this prefix plus its session id, so saving the same session again
     * replaces its entry instead of adding one.
     */
    private const val HISTORY_KEY_PREFIX = "history_"
    /**
     * Caps both the entries kept on disk and the entries loadHistorySessions returns.
     */
    private const val MAX_HISTORY_COUNT = 10

    private val gson: Gson by lazy { Gson() }
    /**
     * Looked up on every access through MainApplication.getInstance(), so it can only be used once
     * the application instance exists.
     */
    private val sp: SharedPreferences get() = MainApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    
    // 当前会话数据
    private var currentSessionData: ConnectDebugData? = null
    
    // Trace追踪状态（记录开始时间）
    private val activeTraceSections = ConcurrentHashMap<String, Long>()
    
    // 调试开关状态（内存缓存）
    private var isDebugEnabled = false
    /**
     * Trace work needs both this and isDebugEnabled; beginTrace and endTrace return early
     * otherwise.
     */
    private var isTraceEnabled = false
    
    // Handler用于在主线程显示Toast
    private val mainHandler = Handler(Looper.getMainLooper())
    
    // 日期格式化
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

    @JvmStatic
    fun init() {
        // After this the flags are read only from memory, so a recorder called before init sees
        // both as false and returns early.
        isDebugEnabled = sp.getBoolean(KEY_DEBUG_ENABLE, false)
        isTraceEnabled = sp.getBoolean(KEY_TRACE_ENABLE, false)
        L.d(TAG, "ConnectDebug initialized, debugEnabled=$isDebugEnabled, traceEnabled=$isTraceEnabled")
        
        // 如果调试已开启，启动新会话
        if (isDebugEnabled) {
            // The new session's connectStartTime is now, so a 10930 success reported 1500 ms later
            // records costMs 1500.
            startNewSession()
            logInfo("App started, new session: ${currentSessionData?.sessionId}")
        }
    }
    
    /**
     * 启动新的调试会话
     */
    private fun startNewSession() {
        val currentTime = System.currentTimeMillis()
        // Millisecond time plus a random 0-999 suffix, such as <millis>_42, so sessions started in
        // the same millisecond rarely share a history key.
        val sessionId = "${currentTime}_${(Math.random() * 1000).toInt()}"
        
        // Replaces any previous in-memory session without saving it; resetConnectTiming saves
        // first for that reason.
        currentSessionData = ConnectDebugData(
            sessionId = sessionId,
            appStartTime = currentTime,
            connectStartTime = currentTime,
            deviceInfo = ConnectDebugData.DeviceInfo(
                phoneModel = Build.MODEL,
                androidVersion = Build.VERSION.RELEASE,
                appVersion = getAppVersion(),
                recordTime = formatTime(currentTime)
            )
        )
    }

    // ==================== 调试开关管理 ====================
    
    /**
     * 设置调试开关
     */
    @JvmStatic
    fun setDebugEnable(enable: Boolean) {
        // Persisted for the next init; turning on always starts a fresh session, and turning off
        // saves the current one, which stays in memory.
        isDebugEnabled = enable
        sp.edit().putBoolean(KEY_DEBUG_ENABLE, enable).apply()
        if (enable) {
            showToast("连接调试已开启")
            startNewSession()
        } else {
            showToast("连接调试已关闭")
            // 保存当前会话数据
            saveCurrentSession()
        }
    }
    
    /**
     * 设置Trace追踪开关
     */
    @JvmStatic
    fun setTraceEnable(enable: Boolean) {
        // The trace flag can only change while debugging is on; otherwise the stored value is left
        // as it was.
        if (!isDebugEnabled) {
            L.w(TAG, "Debug is not enabled, trace setting ignored")
            return
        }
        isTraceEnabled = enable
        sp.edit().putBoolean(KEY_TRACE_ENABLE, enable).apply()
        showToast(if (enable) "Trace追踪已开启" else "Trace追踪已关闭")
    }
    
    @JvmStatic
    fun isDebugEnabled(): Boolean = isDebugEnabled
    
    @JvmStatic
    fun isTraceEnabled(): Boolean = isTraceEnabled

    // ==================== 10930连接记录 ====================
    
    /**
     * 记录10930连接成功
     * @param source 连接来源
     */
    @JvmStatic
    fun on10930Connected(source: String) {
        // Every recorder returns silently unless debugging is on and a session exists; the !!
        // accesses below rely on this guard.
        if (!isDebugEnabled || currentSessionData == null) return
        
        val currentTime = System.currentTimeMillis()
        // Measured from connectStartTime, so resetConnectTiming restarts this clock; a start at 10
        // 000 and success at 11 500 gives 1500 ms, shown as 1.5 s.
        val costTime = currentTime - currentSessionData!!.connectStartTime
        val costSeconds = costTime / 1000.0
        
        // Its successTime becomes the base for the PXC and RV socket timings below.
        currentSessionData!!.port10930 = ConnectDebugData.Port10930ConnectInfo(
            source = source,
            successTime = currentTime,
            costMs = costTime,
            status = ConnectDebugData.ConnectStatus.SUCCESS
        )
        
        val message = "10930连接成功\n来源: $source\n耗时: ${costTime}ms (${costSeconds}s)"
        logInfo(message)
        showToast(message)
        
        // Trace追踪
        endTrace("Connect_10930_$source")
    }
    
    /**
     * 记录10930连接失败
     */
    @JvmStatic
    fun on10930Failed(source: String, reason: String) {
        if (!isDebugEnabled || currentSessionData == null) return
        
        val currentTime = System.currentTimeMillis()
        val costTime = currentTime - currentSessionData!!.connectStartTime
        
        currentSessionData!!.port10930 = ConnectDebugData.Port10930ConnectInfo(
            source = source,
            successTime = currentTime,
            costMs = costTime,
            status = ConnectDebugData.ConnectStatus.FAILED,
            failureReason = reason
        )
        // One failed step marks the whole session failed; checkAndCompleteSession sets it back to
        // SUCCESS only if both sockets later succeed.
        currentSessionData!!.finalStatus = ConnectDebugData.ConnectStatus.FAILED
        
        val message = "10930连接失败\n来源: $source\n原因: $reason"
        logInfo(message)
        showToast(message)
        
        // 保存失败的会话
        saveCurrentSession()
        
        endTrace("Connect_10930_$source")
    }

    // ==================== PXC Socket连接记录 ====================
    
    /**
     * 记录PXC Socket连接成功
     */
    @JvmStatic
    fun onPxcSocketConnected() {
        if (!isDebugEnabled || currentSessionData == null) return
        
        // Socket timing is measured from the 10930 time, so without one the event is dropped and
        // nothing is recorded.
        if ((currentSessionData!!.port10930?.successTime ?: 0L) == 0L) {
            L.w(TAG, "10930 not connected yet, skip PXC timing")
            return
        }
        
        val currentTime = System.currentTimeMillis()
        // With a start at 10 000, 10930 at 11 500 and PXC at 12 300, costFromPort10930Ms is 800
        // and totalCostMs is 2300.
        val costTimeFrom10930 = currentTime - currentSessionData!!.port10930!!.successTime
        val costTimeFromStart = currentTime - currentSessionData!!.connectStartTime
        
        // Must be stored before checkAndCompleteSession runs, since that method reads this status
        // to decide whether both sockets are up.
        currentSessionData!!.pxcSocket = ConnectDebugData.SocketConnectInfo(
            socketName = "PXC",
            successTime = currentTime,
            costFromPort10930Ms = costTimeFrom10930,
            totalCostMs = costTimeFromStart,
            status = ConnectDebugData.ConnectStatus.SUCCESS
        )
        
        // 检查是否所有连接都完成
        checkAndCompleteSession()
        
        // The source shown is the one recorded by the 10930 step.
        val source = currentSessionData!!.port10930?.source ?: "Unknown"
        val message = "PXC Socket连接成功\n来源: $source\n耗时: ${costTimeFrom10930}ms (${costTimeFrom10930/1000.0}s)"
        logInfo(message)
        showToast(message)
        
        // Trace追踪
        endTrace("Connect_PXC_Socket")
    }
    
    /**
     * 记录PXC Socket连接失败
     */
    @JvmStatic
    fun onPxcSocketFailed(reason: String) {
        if (!isDebugEnabled || currentSessionData == null) return
        
        val currentTime = System.currentTimeMillis()
        val successTime = currentSessionData!!.port10930?.successTime ?: 0L
        // Unlike the success path, a failure is recorded even without a 10930 time, with 0 as its
        // cost from 10930.
        val costTimeFrom10930 = if (successTime > 0) currentTime - successTime else 0L
        val costTimeFromStart = currentTime - currentSessionData!!.connectStartTime
        
        currentSessionData!!.pxcSocket = ConnectDebugData.SocketConnectInfo(
            socketName = "PXC",
            successTime = currentTime,
            costFromPort10930Ms = costTimeFrom10930,
            totalCostMs = costTimeFromStart,
            status = ConnectDebugData.ConnectStatus.FAILED,
            failureReason = reason
        )
        currentSessionData!!.finalStatus = ConnectDebugData.ConnectStatus.FAILED
        
        val message = "PXC Socket连接失败\n原因: $reason"
        logInfo(message)
        showToast(message)
        
        // The failed session goes to history now but stays current, so later events keep updating
        // it and a later save rewrites the same key.
        saveCurrentSession()
        endTrace("Connect_PXC_Socket")
    }

    // ==================== RV Socket连接记录 ====================
    
    /**
     * 记录RV Socket连接成功
     */
    @JvmStatic
    fun onRvSocketConnected() {
        if (!isDebugEnabled || currentSessionData == null) return
        
        // Same rule as PXC: with no 10930 time, no RV record is made.
        if ((currentSessionData!!.port10930?.successTime ?: 0L) == 0L) {
            L.w(TAG, "10930 not connected yet, skip RV timing")
            return
        }
        
        val currentTime = System.currentTimeMillis()
        val costTimeFrom10930 = currentTime - currentSessionData!!.port10930!!.successTime
        val costTimeFromStart = currentTime - currentSessionData!!.connectStartTime
        
        currentSessionData!!.rvSocket = ConnectDebugData.SocketConnectInfo(
            socketName = "RV",
            successTime = currentTime,
            costFromPort10930Ms = costTimeFrom10930,
            totalCostMs = costTimeFromStart,
            status = ConnectDebugData.ConnectStatus.SUCCESS
        )
        
        // 检查是否所有连接都完成
        checkAndCompleteSession()
        
        val source = currentSessionData!!.port10930?.source ?: "Unknown"
        val message = "RV Socket连接成功\n来源: $source\n耗时: ${costTimeFrom10930}ms (${costTimeFrom10930/1000.0}s)"
        logInfo(message)
        showToast(message)
        
        // Trace追踪
        endTrace("Connect_RV_Socket")
    }
    
    /**
     * 记录RV Socket连接失败
     */
    @JvmStatic
    fun onRvSocketFailed(reason: String) {
        if (!isDebugEnabled || currentSessionData == null) return
        
        val currentTime = System.currentTimeMillis()
        val successTime = currentSessionData!!.port10930?.successTime ?: 0L
        // Falls back to 0 when no 10930 time exists, as in the PXC failure path.
        val costTimeFrom10930 = if (successTime > 0) currentTime - successTime else 0L
        val costTimeFromStart = currentTime - currentSessionData!!.connectStartTime
        
        currentSessionData!!.rvSocket = ConnectDebugData.SocketConnectInfo(
            socketName = "RV",
            successTime = currentTime,
            costFromPort10930Ms = costTimeFrom10930,
            totalCostMs = costTimeFromStart,
            status = ConnectDebugData.ConnectStatus.FAILED,
            failureReason = reason
        )
        currentSessionData!!.finalStatus = ConnectDebugData.ConnectStatus.FAILED
        
        val message = "RV Socket连接失败\n原因: $reason"
        logInfo(message)
        showToast(message)
        
        saveCurrentSession()
        endTrace("Connect_RV_Socket")
    }
    
    /**
     * 检查并完成会话
     * 当PXC+RV都连接成功后，标记完整连接成功
     */
    private fun checkAndCompleteSession() {
        // Called after each socket success, so whichever of PXC and RV succeeds second completes
        // the session.
        val session = currentSessionData ?: return
        
        val pxcSuccess = session.pxcSocket?.status == ConnectDebugData.ConnectStatus.SUCCESS
        val rvSuccess = session.rvSocket?.status == ConnectDebugData.ConnectStatus.SUCCESS
        
        if (pxcSuccess && rvSuccess) {
            session.completeTime = System.currentTimeMillis()
            // Measured from connectStartTime: a start at 10 000 with the second socket up at 12
            // 300 gives 2300 ms.
            session.totalCostMs = session.completeTime - session.connectStartTime
            session.finalStatus = ConnectDebugData.ConnectStatus.SUCCESS
            
            // 保存会话
            logInfo("完整连接成功，总耗时: ${session.totalCostMs}ms")
            saveCurrentSession()
        }
    }

    // ==================== Trace追踪 ====================
    
    /**
     * 开始Trace追踪
     * @param sectionName 追踪段名称
     */
    @JvmStatic
    fun beginTrace(sectionName: String) {
        // When either flag is off nothing is begun or stored, so the matching endTrace finds no
        // start time.
        if (!isDebugEnabled || !isTraceEnabled) return
        
        try {
            Trace.beginSection(sectionName)
            // Keyed by name, so beginning the same name twice keeps only the later start time.
            activeTraceSections[sectionName] = System.currentTimeMillis()
            L.d(TAG, "Trace begin: $sectionName")
        } catch (e: Exception) {
            L.e(TAG, "Failed to begin trace: $sectionName")
        }
    }
    
    /**
     * 结束Trace追踪
     * @param sectionName 追踪段名称
     */
    @JvmStatic
    fun endTrace(sectionName: String) {
        if (!isDebugEnabled || !isTraceEnabled) return
        
        try {
            // The map only supplies the logged duration; a name that was never begun logs nothing
            // here.
            activeTraceSections.remove(sectionName)?.let { startTime ->
                val duration = System.currentTimeMillis() - startTime
                L.d(TAG, "Trace end: $sectionName, duration: ${duration}ms")
            }
            // endSection takes no name and closes the innermost section begun on the calling
            // thread, so begins and ends must pair on one thread in nesting order.
            Trace.endSection()
        } catch (e: Exception) {
            L.e(TAG, "Failed to end trace: $sectionName")
        }
    }

    // ==================== 数据查询与展示 ====================
    
    /**
     * 获取连接统计信息
     */
    @JvmStatic
    fun getConnectStatistics(): String {
        val sb = StringBuilder()
        sb.appendLine("===== 连接调试统计 =====")
        sb.appendLine("调试开关: ${if (isDebugEnabled) "开启" else "关闭"}")
        sb.appendLine("Trace开关: ${if (isTraceEnabled) "开启" else "关闭"}")
        sb.appendLine()
        
        // 当前会话
        currentSessionData?.let { session ->
            sb.appendLine("【当前会话】")
            sb.appendLine(session.getSummary())
        }
        
        // 历史记录
        val history = loadHistorySessions()
        // History is read from storage, so a session that was saved and is still current appears
        // both here and above.
        if (history.isNotEmpty()) {
            sb.appendLine("【历史记录】(最近${history.size}条)")
            sb.appendLine()
            history.forEachIndexed { index, data ->
                sb.appendLine("记录${index + 1}:")
                sb.appendLine(data.getSummary())
            }
        }
        
        if (currentSessionData == null && history.isEmpty()) {
            sb.appendLine("暂无连接记录")
        }
        
        return sb.toString()
    }
    
    /**
     * 获取当前会话数据（JSON格式）
     */
    @JvmStatic
    fun getCurrentSessionJson(): String {
        // Returns {} when there is no session.
        return currentSessionData?.let { gson.toJson(it) } ?: "{}"
    }
    
    /**
     * 清除所有调试数据
     */
    @JvmStatic
    fun clearDebugData() {
        // 清除所有保存的数据
        sp.edit().clear().apply()
        // The session is dropped unsaved; with debugging off it stays null, and every recorder
        // returns early until a new session starts.
        currentSessionData = null
        activeTraceSections.clear()
        
        L.d(TAG, "Debug data cleared")
        if (isDebugEnabled) {
            showToast("调试数据已清除")
            startNewSession()
        }
    }
    
    /**
     * 重置连接计时
     */
    @JvmStatic
    fun resetConnectTiming() {
        // Does nothing while debugging is off, so no session is saved or replaced.
        if (!isDebugEnabled) return
        
        // 先保存当前会话
        saveCurrentSession()
        
        // 启动新会话
        startNewSession()
        
        logInfo("连接计时已重置，新会话: ${currentSessionData?.sessionId}")
        showToast("连接计时已重置")
    }

    // ==================== 内部方法 ====================
    
    /**
     * 保存当前会话到本地存储
     */
    private fun saveCurrentSession() {
        // No-op when there is no session.
        currentSessionData?.let { session ->
            try {
                val json = gson.toJson(session)
                val key = "${HISTORY_KEY_PREFIX}${session.sessionId}"
                // apply updates the in-memory preferences at once, so the pruning below already
                // sees this entry in sp.all.
                sp.edit().putString(key, json).apply()
                // 同时保存为当前会话
                sp.edit().putString(KEY_CURRENT_SESSION, json).apply()
                L.d(TAG, "Session saved: ${session.sessionId}")
                
                // 清理旧的历史记录
                cleanOldHistorySessions()
            } catch (e: Exception) {
                // If serialising or storing fails, pruning is skipped for this save.
                L.e(TAG, "Failed to save session")
            }
        }
    }
    
    /**
     * 加载历史会话列表
     */
    private fun loadHistorySessions(): List<ConnectDebugData> {
        val result = mutableListOf<ConnectDebugData>()
        try {
            // Takes every stored history entry, which can exceed ten if an earlier pruning failed.
            val keys = sp.all.keys.filter { it.startsWith(HISTORY_KEY_PREFIX) }
            for (key in keys) {
                val json = sp.getString(key, null)
                if (!json.isNullOrEmpty()) {
                    val data = gson.fromJson(json, ConnectDebugData::class.java)
                    result.add(data)
                }
            }
            // 按时间降序排序
            result.sortByDescending { it.appStartTime }
        } catch (e: Exception) {
            L.e(TAG, "Failed to load history sessions")
        }
        // Sorted newest appStartTime first, then trimmed to ten; if parsing throws partway, the
        // entries read so far are still returned, unsorted.
        return result.take(MAX_HISTORY_COUNT)
    }
    
    /**
     * 清理旧的历史记录（只保留最近MAX_HISTORY_COUNT条）
     */
    private fun cleanOldHistorySessions() {
        try {
            val keys = sp.all.keys.filter { it.startsWith(HISTORY_KEY_PREFIX) }
            // Pruning runs only above ten entries; entries with empty JSON are left out of the
            // ranking and so are never removed.
            if (keys.size > MAX_HISTORY_COUNT) {
                // 按应用启动时间降序排序
                val sessions = keys.mapNotNull { key ->
                    val json = sp.getString(key, null)
                    if (!json.isNullOrEmpty()) {
                        val data = gson.fromJson(json, ConnectDebugData::class.java)
                        key to data.appStartTime
                    } else null
                }.sortedByDescending { it.second }
                
                // 删除超出限制的旧记录
                val toRemove = sessions.drop(MAX_HISTORY_COUNT)
                // All removals share one editor; with twelve entries, the two with the oldest
                // appStartTime are removed.
                val editor = sp.edit()
                toRemove.forEach { (key, _) ->
                    editor.remove(key)
                    L.d(TAG, "Removed old session: $key")
                }
                editor.apply()
            }
        } catch (e: Exception) {
            L.e(TAG, "Failed to clean old sessions")
        }
    }
    
    private fun getAppVersion(): String {
        return try {
            val context = MainApplication.getInstance()
            // versionName can be null, hence the "Unknown" fallback.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "Unknown"
        } catch (e: Exception) {
            "Unknown"
        }
    }
    
    private fun formatTime(timestamp: Long): String {
        // Formats in the default locale captured when the object was created.
        return dateFormat.format(Date(timestamp))
    }
    
    /**
     * 显示Toast（在主线程）
     */
    private fun showToast(message: String) {
        // Posting lets recorders called from any thread show the Toast on the main looper.
        mainHandler.post {
            Toast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_LONG).show()
        }
    }
    
    /**
     * 记录日志
     */
    private fun logInfo(message: String) {
        L.d(TAG, message)
    }
    
    // ==================== 额外信息记录 ====================
    
    /**
     * 添加额外的调试信息
     */
    @JvmStatic
    fun addExtraInfo(key: String, value: String) {
        if (!isDebugEnabled) return
        // Ignored when there is no session; values live only in the current session and reach
        // storage on its next save.
        currentSessionData?.extraInfo?.put(key, value)
    }
}
