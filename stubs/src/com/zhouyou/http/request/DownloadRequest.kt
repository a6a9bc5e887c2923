// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): downloads a file with GET and writes it
// to savePath/saveName, reporting progress on the main thread.
package com.zhouyou.http.request

import android.os.Environment
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.DownloadProgressCallBack
import com.zhouyou.http.exception.ApiException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import java.io.File
import java.io.IOException

class DownloadRequest(url: String) : BaseRequest<DownloadRequest>(url) {
    private var savePath: String? = null
    private var saveName: String? = null

    fun savePath(path: String?): DownloadRequest {
        savePath = path
        return this
    }

    fun saveName(name: String?): DownloadRequest {
        saveName = name
        return this
    }

    override fun buildRequest(): Request {
        val httpUrl = resolveUrl().newBuilder()
        for ((k, v) in params) httpUrl.addQueryParameter(k, v)
        return Request.Builder().url(httpUrl.build()).headers(buildHeaders()).get().build()
    }

    private fun targetFile(request: Request): File {
        val dir = savePath?.takeIf { it.isNotEmpty() }?.let { File(it) }
            ?: EasyHttp.getContext()?.let { it.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: it.filesDir }
            ?: throw IOException("no save path for ${request.url}")
        val name = saveName?.takeIf { it.isNotEmpty() }
            ?: request.url.pathSegments.lastOrNull { it.isNotEmpty() }
            ?: "download_${System.currentTimeMillis()}"
        return File(dir, name)
    }

    /** Progress of one download: bytes so far, total (-1 when unknown), and the file once done. */
    private class Progress(val read: Long, val total: Long, val file: File?)

    fun <T> execute(callBack: DownloadProgressCallBack<T>): Disposable {
        val download = Observable.create<Progress> { emitter ->
            val request = buildRequest()
            val call = client().newCall(request)
            emitter.setCancellable { call.cancel() }
            try {
                call.execute().use { response ->
                    if (!response.isSuccessful) throw ApiException(response.code, response.message)
                    val body = response.body ?: throw IOException("empty body")
                    val total = body.contentLength()
                    val file = targetFile(request)
                    file.parentFile?.mkdirs()
                    val part = File(file.path + ".part")
                    var read = 0L
                    var reported = -1L
                    body.byteStream().use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                read += n
                                // Report each whole percent (or each 64 KB when the size is unknown).
                                val step = if (total > 0) read * 100 / total else read / 65536
                                if (step != reported) {
                                    reported = step
                                    emitter.onNext(Progress(read, total, null))
                                }
                            }
                        }
                    }
                    if (file.exists()) file.delete()
                    if (!part.renameTo(file)) throw IOException("cannot write $file")
                    emitter.onNext(Progress(read, total, file))
                    emitter.onComplete()
                }
            } catch (e: Throwable) {
                emitter.tryOnError(e)
            }
        }
        val retried = if (retryTimes > 0) download.retry(retryTimes.toLong()) { it is IOException } else download
        return retried
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { callBack.onStart() }
            .subscribe({ p ->
                if (p.file == null) {
                    callBack.update(p.read, p.total, false)
                } else {
                    callBack.update(p.read, p.total, true)
                    callBack.onComplete(p.file.absolutePath)
                }
            }, { e -> callBack.onError(ApiException.handleException(e)) })
    }
}
