/*
 * Reads the OkHttp response body line by line and emits each line to the collector. Lines starting
 * with "data:" are unwrapped first, and the response is closed when the body ends.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

import kotlinx.coroutines.flow.FlowCollector

import okhttp3.Response

/**
 * 处理流数据
 * @param response 响应
 */
internal class BottomAiCreateDialogEmitStreamLinesBlock(
    private val response: Response
) : suspend (FlowCollector<String>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<String>) {
        val inputStream: InputStream? = response.body?.byteStream()
        val reader = BufferedReader(InputStreamReader(inputStream))
        var line: String?
        while (reader.readLine().also { line = it } != null) {
            // SSE流：data:数据内容
            if (line!!.startsWith("data:")) {
                // substring(5) drops the five-character "data:" prefix, so "data:
                // {"respCode":200}" yields {"respCode":200}. An empty payload is still emitted.
                val data = line!!.substring(5).trim()
                collector.emit(data)
            } else {
                // 普通文本流：直接发射行内容
                if (line!!.length > 0) {
                    collector.emit(line!!)
                }
            }
        }
        response.close()
    }
}
