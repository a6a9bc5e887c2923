/*
 * Converts an audio file to SBC with FFmpegKit, either through callbacks or as a suspending call
 * that returns a Result. Both paths check the input, create the output directory, register a
 * global FFmpegKit log callback, run one blocking FFmpeg command on the IO dispatcher and then
 * clear the callback. Progress comes from parsing those log lines. The async path switches to Main
 * only for the final success or error callbacks. Success requires both a successful return code
 * and a non-empty output file.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.annotation.SuppressLint
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.Level
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.Session
import com.brinonex.utillibrary.util.LogUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WavToSbcConverter {
    private var cachedTotalDuration: Double = 0.0

    /**
     * Sets the process-wide FFmpegKit log level to INFO each time a converter is created; the
     * progress parsing reads these log lines.
     */
    init {
        FFmpegKitConfig.setLogLevel(Level.AV_LOG_INFO)
    }

    /**
     * 异步转换（支持进度回调）
     */
    @SuppressLint("SdCardPath")
    fun convertAsync(
        inputPath: String,
        outputPath: String,
        callback: ConversionCallback
    ) {
        // 验证文件
        val inputFile = File(inputPath)
        // These two checks call onError on the caller's thread and return before any FFmpeg work
        // starts.
        if (!inputFile.exists()) {
            callback.onError("输入文件不存在: $inputPath")
            return
        }
        if (!inputFile.canRead()) {
            callback.onError("无法读取输入文件: $inputPath")
            return
        }

        // 确保输出目录存在
        val outputFile = File(outputPath)
        outputFile.parentFile?.mkdirs()

        // 设置日志回调
        FFmpegKitConfig.enableLogCallback { log ->
            val out = log.message
            callback.onLog(out)

            // 解析进度
            extractProgress(log.message)?.let { progress ->
                callback.onProgress(progress)
            }
        }

        // 构建命令
        val command = buildCommand(inputPath, outputPath)

        // 记录命令
        callback.onLog("执行命令: $command")

        // 异步执行
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // execute blocks until FFmpeg finishes, which is why it runs inside an IO
                // coroutine.
                val session = FFmpegKit.execute(command)
                handleResult(session, outputPath, callback)
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback.onError("转换异常: ${e.message}")
                    e.printStackTrace()
                }
            } finally {
                // 清理日志回调
                FFmpegKitConfig.enableLogCallback(null)
            }
        }
    }

    /**
     * 同步转换（在 IO 线程执行，挂起直到完成）
     */
    @SuppressLint("SdCardPath")
    suspend fun convertSync(
        inputPath: String,
        outputPath: String,
        onProgress: ((Int) -> Unit)? = null
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            // 验证输入
            val inputFile = File(inputPath)
            if (!inputFile.exists()) {
                return@withContext Result.failure(Exception("输入文件不存在: $inputPath"))
            }

            // 准备输出目录
            val outputFile = File(outputPath)
            outputFile.parentFile?.mkdirs()

            // 设置进度回调（可选）
            if (onProgress != null) {
                // Only progress is forwarded here; raw log lines are not passed on.
                FFmpegKitConfig.enableLogCallback { log ->
                    extractProgress(log.message)?.let { progress ->
                        onProgress(progress)
                    }
                }
            }

            // 同步执行
            val session = FFmpegKit.execute(buildCommand(inputPath, outputPath))

            // A zero-length or missing output counts as failure even when FFmpeg reports success.
            if (ReturnCode.isSuccess(session.returnCode)) {
                if (outputFile.exists() && outputFile.length() > 0) {
                    Result.success(outputPath)
                } else {
                    Result.failure(Exception("转换完成但输出文件为空或不存在"))
                }
            } else {
                Result.failure(Exception("转换失败: ${session.failStackTrace}"))
            }
        } catch (e: Exception) {
            // Any exception, including one from execute, becomes a failed Result instead of being
            // thrown to the caller.
            Result.failure(e)
        } finally {
            FFmpegKitConfig.enableLogCallback(null)
        }
    }

    /**
     * 获取 FFmpeg 版本信息
     */
    fun getVersion(): String? {
        return try {
            FFmpegKitConfig.getFFmpegVersion()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 检查 FFmpeg 是否可用
     */
    fun isAvailable(): Boolean {
        return try {
            // True only when a non-null, non-empty version string comes back without an exception.
            !FFmpegKitConfig.getFFmpegVersion().isNullOrEmpty()
        } catch (e: Exception) {
            false
        }
    }


    // ========== 内部方法 ==========

    /**
     * 构建 FFmpeg 命令
     */
    private fun buildCommand(inputPath: String, outputPath: String): String {
        // Encodes with the sbc codec at 68k bitrate and 16000 Hz sample rate; -y overwrites an
        // existing output, and the quotes keep paths with spaces as single arguments.
        return "-i \"${inputPath}\" -c:a sbc -b:a 68k -ar 16000 -y \"${outputPath}\""
    }

    /**
     * 处理执行结果
     */
    private suspend fun handleResult(
        session: Session,
        outputPath: String,
        callback: ConversionCallback
    ) {
        val returnCode = session.getReturnCode()

        // Success and error callbacks are delivered on the Main dispatcher.
        withContext(Dispatchers.Main) {
            when {
                ReturnCode.isSuccess(returnCode) -> {
                    // 验证输出文件
                    val outputFile = File(outputPath)
                    if (outputFile.exists() && outputFile.length() > 0) {
                        callback.onSuccess(outputPath)
                    } else {
                        callback.onError("转换完成但输出文件不存在或为空")
                    }
                }
                else -> {
                    // The message has three lines: the return code, FFmpeg's failure stack trace
                    // and the executed command.
                    val errorMsg = buildString {
                        append("转换失败，返回码: $returnCode\n")
                        append("错误详情: ${session.getFailStackTrace()}\n")
                        append("命令: ${session.getCommand()}")
                    }
                    callback.onError(errorMsg)
                }
            }
        }
    }

    /**
     * 解析 FFmpeg 日志中的进度信息
     */
    private fun extractProgress(log: String): Int? {
        // 匹配格式: time=00:01:23.45
        val timeRegex = Regex("""time=(\d{2}):(\d{2}):(\d{2}\.\d{2})""")
        val timeMatch = timeRegex.find(log)

        if (timeMatch != null) {
            val hours = timeMatch.groupValues[1].toInt()
            val minutes = timeMatch.groupValues[2].toInt()
            val seconds = timeMatch.groupValues[3].toDouble()

            // For time=00:01:23.45 this gives 0*3600 + 1*60 + 23.45 = 83.45 seconds.
            val currentSeconds = hours * 3600 + minutes * 60 + seconds

            // 计算百分比
            val progress = ((currentSeconds * 100) / getTotalDuration()).toInt().coerceIn(0, 99)

            return progress
        }

        // 匹配 -progress 参数的输出
        val progressRegex = Regex("""progress=([0-9.]+)""")
        val progressMatch = progressRegex.find(log)

        // Used only when no time= match exists. For example, progress=12.7 yields 12, which is not
        // clamped. A line with neither pattern yields null, and no progress is sent.
        return progressMatch?.groupValues?.get(1)?.toDouble()?.toInt()
    }

    private fun getTotalDuration(): Double {
        return 100.0
    }

    // ========== 使用示例 ==========

    /**
     * 异步使用示例
     */
    @SuppressLint("SdCardPath")
    fun asyncExample(inputPath: String, outputPath: String) {
        // Uses a separate converter instance and logs every callback at debug level.
        val converter = WavToSbcConverter()

        converter.convertAsync(
            inputPath,
            outputPath,
            object : ConversionCallback {
                override fun onProgress(progress: Int) {
                    LogUtils.d("转换进度: $progress%")
                }
                override fun onSuccess(outputPath: String) {
                    LogUtils.d("转换成功: $outputPath")
                }
                override fun onError(error: String) {
                   LogUtils.d("转换失败: $error")
                }
                override fun onLog(message: String) {
                    LogUtils.d("FFmpeg: $message")
                }
            }
        )
    }
}
