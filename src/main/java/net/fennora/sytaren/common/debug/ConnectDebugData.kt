/*
 * Holds a mutable record of one connection attempt and renders it as a readable multi-line
 * summary. The record keeps start and completion times, one nested record per stage (the 10930
 * stage, PXC socket, RV socket), an overall status, device info and free-form extras. Every field
 * is a var with a default, so callers can create an empty instance and fill stages in as they
 * progress. getSummary walks the stages in a fixed order and uses isAllSuccess to decide whether
 * to print the overall total. The cost fields are printed as stored; no code here computes them.
 */
package net.fennora.sytaren.common.debug

/**
 * 单次连接过程的完整调试数据结构
 */
data class ConnectDebugData(
    // 会话ID，唯一标识一次连接过程
    var sessionId: String = "",
    
    // 应用启动时间
    var appStartTime: Long = 0L,
    
    // 连接开始时间
    var connectStartTime: Long = 0L,
    
    // 10930连接记录
    var port10930: Port10930ConnectInfo? = null,
    
    // PXC socket连接记录
    var pxcSocket: SocketConnectInfo? = null,
    
    // RV socket连接记录
    var rvSocket: SocketConnectInfo? = null,
    
    // 最终连接状态：未开始/连接中/成功/失败/超时
    var finalStatus: ConnectStatus = ConnectStatus.IDLE,
    
    // 全部连接完成时间
    var completeTime: Long = 0L,
    
    // 完整连接总耗时
    var totalCostMs: Long = 0L,
    
    // 设备信息
    var deviceInfo: DeviceInfo = DeviceInfo(),
    
    // 额外信息
    var extraInfo: MutableMap<String, String> = mutableMapOf()
) {
    /**
     * 10930连接信息
     */
    data class Port10930ConnectInfo(
        var source: String = "",      // 触发10930的Socket名称
        var successTime: Long = 0L,           // 10930成功时间
        var costMs: Long = 0L,                // 从连接开始到10930成功耗时
        var status: ConnectStatus = ConnectStatus.IDLE,
        var failureReason: String = ""
    )
    
    /**
     * Socket连接信息（PXC 或 RV）
     */
    data class SocketConnectInfo(
        var socketName: String = "",           // Socket名称
        var successTime: Long = 0L,           // Socket连接成功时间
        var costFromPort10930Ms: Long = 0L,   // 从10930起算的耗时
        var totalCostMs: Long = 0L,           // 从开始计算的总耗时
        var status: ConnectStatus = ConnectStatus.IDLE,
        var failureReason: String = ""
    )
    
    /**
     * 设备信息
     */
    data class DeviceInfo(
        var phoneModel: String = "",
        var androidVersion: String = "",
        var appVersion: String = "",
        var recordTime: String = ""  // 记录时间字符串
    )
    
    /**
     * 最终状态为成功、失败或超时时为 true（连接过程已结束）
     */
    fun isCompleted(): Boolean {
        /**
         * IDLE and CONNECTING count as unfinished, so a freshly built instance, whose default
         * status is IDLE, returns false.
         */
        return finalStatus == ConnectStatus.SUCCESS || finalStatus == ConnectStatus.FAILED || finalStatus == ConnectStatus.TIMEOUT
    }
    
    /**
     * 是否全部成功
     */
    fun isAllSuccess(): Boolean {
        // A missing stage record yields null, which never equals SUCCESS, so any absent stage
        // makes this false even when finalStatus is SUCCESS.
        return port10930?.status == ConnectStatus.SUCCESS &&
               pxcSocket?.status == ConnectStatus.SUCCESS &&
               rvSocket?.status == ConnectStatus.SUCCESS &&
               finalStatus == ConnectStatus.SUCCESS
    }
    
    /**
     * 连接状态枚举
     */
    enum class ConnectStatus {
        IDLE,           // 未开始
        CONNECTING,     // 连接中
        SUCCESS,        // 成功
        FAILED,         // 失败
        TIMEOUT         // 超时
    }
    
    /**
     * 获取最终状态文本
     */
    private fun getFinalStatusText(): String = when (finalStatus) {
        // The when has no else branch, so adding a ConnectStatus constant stops compilation until
        // both this and getStatusText map it.
        ConnectStatus.IDLE -> "未开始"
        ConnectStatus.CONNECTING -> "连接中"
        ConnectStatus.SUCCESS -> "成功"
        ConnectStatus.FAILED -> "失败"
        ConnectStatus.TIMEOUT -> "超时"
    }
    
    /**
     * 获取状态文本
     */
    private fun getStatusText(status: ConnectStatus): String = when (status) {
        // Same mapping as getFinalStatusText, but for any stage's status rather than the overall
        // one.
        ConnectStatus.IDLE -> "未开始"
        ConnectStatus.CONNECTING -> "连接中"
        ConnectStatus.SUCCESS -> "成功"
        ConnectStatus.FAILED -> "失败"
        ConnectStatus.TIMEOUT -> "超时"
    }
    
    /**
     * 生成调试摘要（用于调试查看）
     */
    fun getSummary(): String {
        val builder = StringBuilder()
        builder.append("会话ID: $sessionId\n")
        // The blank line after the status separates the header from the stage sections.
        builder.append("连接状态: ${getFinalStatusText()}\n\n")
        
        // A stage section is written only when its record is non-null, so unset stages leave no
        // heading at all.
        port10930?.let {
            builder.append("【10930连接】\n")
            builder.append("  来源: ${it.source}\n")
            builder.append("  状态: ${getStatusText(it.status)}\n")
            // Only SUCCESS shows a cost and only FAILED shows a reason; IDLE, CONNECTING and
            // TIMEOUT print the status line alone. Dividing by 1000.0 gives a Double, so costMs
            // 1500 prints "1500ms (1.5s)".
            if (it.status == ConnectStatus.SUCCESS) {
                builder.append("  耗时: ${it.costMs}ms (${it.costMs / 1000.0}s)\n")
            } else if (it.status == ConnectStatus.FAILED) {
                builder.append("  失败原因: ${it.failureReason}\n")
            }
            builder.append("\n")
        }
        
        pxcSocket?.let {
            builder.append("【PXC Socket】\n")
            builder.append("  状态: ${getStatusText(it.status)}\n")
            if (it.status == ConnectStatus.SUCCESS) {
                // The PXC and RV sections print two stored costs: one counted from the 10930 stage
                // and one counted from the start.
                builder.append("  耗时: ${it.costFromPort10930Ms}ms (从10930)\n")
                builder.append("  总耗时: ${it.totalCostMs}ms (从开始)\n")
            } else if (it.status == ConnectStatus.FAILED) {
                builder.append("  失败原因: ${it.failureReason}\n")
            }
            builder.append("\n")
        }
        
        // The RV section uses the same layout and rules as the PXC section.
        rvSocket?.let {
            builder.append("【RV Socket】\n")
            builder.append("  状态: ${getStatusText(it.status)}\n")
            if (it.status == ConnectStatus.SUCCESS) {
                builder.append("  耗时: ${it.costFromPort10930Ms}ms (从10930)\n")
                builder.append("  总耗时: ${it.totalCostMs}ms (从开始)\n")
            } else if (it.status == ConnectStatus.FAILED) {
                builder.append("  失败原因: ${it.failureReason}\n")
            }
            builder.append("\n")
        }
        
        // The total is printed only when all three stages and the final status are SUCCESS. For
        // example, a final status of SUCCESS with rvSocket still null omits this line.
        if (isAllSuccess()) {
            builder.append("完整连接总耗时: ${totalCostMs}ms (${totalCostMs / 1000.0}s)\n")
        }
        
        // Each section's trailing blank line is kept in the returned text.
        return builder.toString()
    }
}
