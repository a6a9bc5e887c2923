// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): a request with a body. The params go
// as a form, as multipart when files are added, or as one JSON object after upJson().
package com.zhouyou.http.request

import com.google.gson.JsonObject
import com.zhouyou.http.body.ProgressResponseCallBack
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import java.io.File
import java.net.URLConnection

abstract class BaseBodyRequest<R : BaseBodyRequest<R>>(url: String) : BaseRequest<R>(url) {
    private class FilePart(val key: String, val file: File, val callback: ProgressResponseCallBack?)

    private val files = ArrayList<FilePart>()
    private var jsonParams = false
    private var json: String? = null

    /** The fork's upJson(): the params are sent as one JSON object. */
    open fun upJson(): R {
        jsonParams = true
        return self()
    }

    /** Same as upJson(), for callers that name the request type. */
    @Suppress("UNCHECKED_CAST")
    open fun <T> upJson(): T = upJson() as T

    /** Sends this JSON text as the body. */
    fun upJson(json: String?): R {
        this.json = json
        return self()
    }

    fun params(key: String, file: File?, callback: ProgressResponseCallBack?): R {
        if (file != null) files.add(FilePart(key, file, callback))
        return self()
    }

    protected fun buildBody(): RequestBody {
        json?.let { return it.toRequestBody(JSON) }
        if (jsonParams) {
            val obj = JsonObject()
            for ((k, v) in params) obj.addProperty(k, v)
            return obj.toString().toRequestBody(JSON)
        }
        if (files.isNotEmpty()) {
            val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            for ((k, v) in params) multipart.addFormDataPart(k, v)
            for (part in files) {
                val type = (URLConnection.guessContentTypeFromName(part.file.name) ?: "application/octet-stream").toMediaType()
                val body = part.file.asRequestBody(type)
                multipart.addFormDataPart(part.key, part.file.name,
                    if (part.callback == null) body else ProgressBody(body, part.callback))
            }
            return multipart.build()
        }
        val form = FormBody.Builder()
        for ((k, v) in params) form.add(k, v)
        return form.build()
    }

    /** Reports the bytes of [delegate] as they are written. */
    private class ProgressBody(private val delegate: RequestBody, private val callback: ProgressResponseCallBack) : RequestBody() {
        override fun contentType(): MediaType? = delegate.contentType()
        override fun contentLength(): Long = delegate.contentLength()
        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            var written = 0L
            val counting = object : ForwardingSink(sink) {
                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    callback.onResponseProgress(written, total, written == total)
                }
            }.buffer()
            delegate.writeTo(counting)
            counting.flush()
        }
    }

    companion object {
        @JvmField
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
