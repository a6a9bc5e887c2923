/*
 * Uploads local files, bitmaps and text to an OSS bucket and downloads objects from it back to
 * local files, all through one OSSClient built from stored endpoint, bucket and token values.
 * Upload keys come from the companion helpers, which join a fixed prefix, the stored user id and
 * the current time. Each put asks the server not to overwrite an existing key, and a successful
 * upload reports a public URL built from that key. Downloads work the other way: they cut the key
 * out of a URL and write the object to a public picture file or a given path. Single transfers use
 * the SDK's async calls, while batches run one blocking call per file on a worker thread or an
 * RxJava io thread and report at the end.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.model.Range
import com.brinonex.utillibrary.util.BitmapUtil
import com.brinonex.utillibrary.util.FileIOUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.NumberUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.ranyoumotorcycle.app.HttpAdminCenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableSubscriber
import io.reactivex.rxjava3.schedulers.Schedulers
import org.reactivestreams.Subscription
import java.io.File

/**
 * Holds one client plus the bucket and endpoint captured when it was built, so a stored endpoint
 * or token that changes later is only picked up by a new instance.
 */
class OssUtils {
    /**
     * Set only by initOSSClient. After the no-arg constructor it stays unset, and any transfer or
     * getOssUrl call throws UninitializedPropertyAccessException, so only the companion helpers
     * are usable on such an instance.
     */
    private lateinit var mOSSClient: OSSClient
    /**
     * Bucket that every request and public URL in this class targets; it stays empty until
     * initOSSClient runs.
     */
    private var mBucketName = ""
    private var mEndPoint = ""

    /*
    云主键下的存储区文件规划如下：

 /business  --一级云文件目录
 /business/bbs --二级社区相关文件目录
 /business/bbs/activity --三级文件目录，存储活动相关文件
 /business/bbs/dynamic  --三级文件目录，用户发的动态相关文件
 /business/user         --所有用户相关文件总目录
 /business/user/background --存储用户自定义的个人背景图片
 /business/user/header   --存储用户自定义的头像图片
 /business/user/maintenance --用户上传的保养图片
 /business/log/app/user    --用户上传的日志文件
 /business/log/app/user/crash --用户上传的崩溃日志文件
     */
    companion object {
        /**
         * These prefix constants repeat the literals inside the path helpers below rather than
         * being used by them, so changing one does not change the other.
         */
        const val User_Background = "business/user/background/"
        const val User_Head = "business/user/header/"
        const val User_Log = "business/log/app/user/"
        const val User_Maintenance = "business/user/maintenance/"
        const val Activity_Head = "business/bbs/activity/"
        const val Dynamic_Media = "business/bbs/dynamic/"
        const val User_Sound = "business/log/app/user/sound/"

        /**
         * Builds a key from the prefix, the user id, the current milliseconds and the given
         * extension. For example, user id u1 at 1234 ms with mp4 gives
         * business/bbs/dynamic/u1/1234.mp4. Two calls in the same millisecond with the same
         * extension give the same key, and the server then refuses the second put because of the
         * no-overwrite header set in getPutObjectRequest.
         */
        fun getDynamicOssPath(fileType: String): String {
            return "business/bbs/dynamic/${MMKVDataUtils.userId}" +
                    "/${TimeUtils.getNowMills()}.${fileType}"
        }

        /**
         * Same scheme with an extra article segment and a fixed txt extension; uploadArticleHtml
         * stores its text here.
         */
        fun getDynamicHtmlPath(): String {
            return "business/bbs/dynamic/${MMKVDataUtils.userId}" +
                    "/article/${TimeUtils.getNowMills()}.txt"
        }

        fun getUserHeadOssPath(fileType: String): String {
            return "business/user/header/${MMKVDataUtils.userId}" +
                    "/${TimeUtils.getNowMills()}.${fileType}"
        }

        fun getUserBackgroundOssPath(fileType: String): String {
            return "business/user/background/${MMKVDataUtils.userId}" +
                    "/${TimeUtils.getNowMills()}.${fileType}"
        }

        /**
         * Unlike the media helpers, this one names the file with TimeUtils.getNowString, so the
         * name format depends on that utility's default pattern.
         */
        fun getUserLogPath(fileType: String): String {
            return "business/log/app/user/${MMKVDataUtils.userId}" +
                    "/${TimeUtils.getNowString()}.${fileType}"
        }

        /**
         * Crash logs sit in a crash folder under the same per-user log folder that getUserLogPath
         * uses.
         */
        fun getUserCrashLogPath(fileType: String): String {
            return "business/log/app/user/" +
                    "${MMKVDataUtils.userId}/crash/${TimeUtils.getNowString()}." +
                    fileType
        }

        fun getMaintenanceOssPath(fileType: String): String {
            return "business/user/maintenance/${MMKVDataUtils.userId}" +
                    "/${TimeUtils.getNowMills()}.${fileType}"
        }

        /**
         * Sound keys land under the user log prefix, matching User_Sound.
         */
        fun getSoundOssPath(fileType: String): String {
            return "business/log/app/user/sound/${MMKVDataUtils.userId}" +
                    "/${TimeUtils.getNowMills()}.${fileType}"
        }

        /**
         * Only the stored endpoint is checked, not the bucket or token; callers can use this to
         * tell whether initOSSClient would receive an empty endpoint.
         */
        fun hasConfig(): Boolean {
            return MMKVDataUtils.ossEndPoint.isNotEmpty()
        }
    }

    constructor()

    /**
     * This is the only path that builds the client, so every instance used for transfers must be
     * made this way.
     */
    constructor(context: Context) : this() {
        initOSSClient(context)
    }

    /**
     * Reads the token, bucket and endpoint at this moment. The token goes into a header map that
     * is handed to MyOSSAuthCredentialsProvider together with HttpAdminCenter.OSS_Policy, and the
     * client asks that provider for credentials when it signs requests.
     */
    private fun initOSSClient(context: Context) {
        val headerMap = mutableMapOf<String, String>()
        val token = MMKVDataUtils.getUserToken()
        headerMap["token"] = token
        mBucketName = MMKVDataUtils.getOssBucketName()
        mEndPoint = MMKVDataUtils.ossEndPoint
        val myAuthCredentialsProvider = MyOSSAuthCredentialsProvider(
            HttpAdminCenter.OSS_Policy, headerMap
        )
        mOSSClient = OSSClient(context, mEndPoint, myAuthCredentialsProvider)
    }

    fun uploadUserBackgroundPicture(
        activity: Activity,
        fileList: List<String>,
        callBack: (Boolean, result: List<String>) -> Unit
    ) {
        val resultList = mutableListOf<String>()
        // Uploads the files one after another with blocking putObject calls on a new thread, and
        // posts the result through activity.runOnUiThread so callBack runs on the main thread.
        // resultList follows the order of fileList. At the first failure the loop stops and
        // callBack gets false with the URLs already uploaded, so three files failing on the second
        // give one URL. An empty list reports true with an empty list.
        Thread {
            try {
                fileList.forEachIndexed { _, filePath ->
                    val fileType = FileUtils.getFileExtension(filePath)
                    val uploadKey = getUserBackgroundOssPath(fileType)
                    val put = getPutObjectRequest(uploadKey, filePath)
                    mOSSClient.putObject(put)
                    val ossUrl = getOssUrl(uploadKey)
                    resultList.add(ossUrl)
                }

                activity.runOnUiThread {
                    callBack.invoke(true, resultList)
                }
            } catch (e: ClientException) { // 本地异常如网络异常等
                activity.runOnUiThread {
                    callBack.invoke(false, resultList)
                }
                LogUtils.d("请求异常:" + e.message)
            } catch (e: ServiceException) { // 服务异常
                activity.runOnUiThread {
                    callBack.invoke(false, resultList)
                }
                LogUtils.d("ErrorCode:" + e.errorCode)
                LogUtils.d("RawMessage:" + e.rawMessage)
            } catch (e: Exception) {
                activity.runOnUiThread {
                    callBack.invoke(false, resultList)
                }
            }
        }.start()
    }

    /**
     * Single async put. The URL or an empty string arrives through asyncPutObject on the SDK's
     * callback thread, and no switch to the main thread happens here.
     */
    fun uploadHeadPicture(uploadFile: File, callBack: (isSuccess: Boolean, portrait: String) -> Unit) {
        val fileType = FileUtils.getFileExtension(uploadFile.absolutePath)
        val uploadKey = getUserHeadOssPath(fileType)
        val put = getPutObjectRequest(uploadKey, uploadFile.absolutePath)
        asyncPutObject(put, uploadKey, callBack)
    }

    /**
     * The bitmap is turned into bytes in memory and stored under a dynamic key with a fixed jpg
     * extension. If BitmapUtil returns null, the !! throws on the caller's thread before any
     * request is made.
     */
    fun uploadBitmap(bitmap: Bitmap, callBack: (Boolean, String) -> Unit) {
        val uploadData = BitmapUtil.bmpToByteArray(bitmap, false)
        val key = getDynamicOssPath("jpg")
        val put = getPutObjectRequest(key, uploadData!!)
        asyncPutObject(put, key, callBack)
    }

    /**
     * Shared completion for single puts. Success reports the public URL of uploadKey, while
     * failure reports an empty string and drops both exceptions, so callers can only tell failure
     * by the flag.
     */
    private fun asyncPutObject(
        put: PutObjectRequest, uploadKey: String, callBack: (Boolean, String) -> Unit,
    ) {
        mOSSClient.asyncPutObject(put,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    callBack.invoke(true, getOssUrl(uploadKey))
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    callBack.invoke(false, "")
                }
            })
    }

    /**
     * The caller supplies the full key and gets back only a flag, no URL; the no-overwrite header
     * still applies, so reusing a key that already exists fails.
     */
    fun uploadFile(uploadKey: String, uploadFile: File, callBack: (Boolean) -> Unit) {
        val put = getPutObjectRequest(uploadKey, uploadFile.absolutePath)
        mOSSClient.asyncPutObject(put,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    callBack.invoke(true)
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    callBack.invoke(false)
                }
            })
    }

    fun uploadDynamicVideo(
        videoPath: String,
        callBack: (Boolean, String) -> Unit,
        progressCallback: (Int) -> Unit
    ): OSSAsyncTask<PutObjectResult> {
        // Returns the SDK task so the caller can cancel the upload; neither the progress nor the
        // completion callback is moved to the main thread here.
        val fileType = FileUtils.getFileExtension(videoPath)
        val uploadKey = getDynamicOssPath(fileType)
        val put = getPutObjectRequest(uploadKey, videoPath)
        put.progressCallback =
            OSSProgressCallback<PutObjectRequest?> { request, currentSize, totalSize ->
                val format =
                    NumberUtils.format(currentSize / totalSize.toFloat(), 2, false)
                // The byte fraction is formatted to two decimals by NumberUtils, parsed back and
                // scaled to a whole percent, so 2,500 of 10,000 bytes gives 0.25 and then 25.
                val i = (format.toFloat() * 100).toInt()
                progressCallback.invoke(i)
            }
        return mOSSClient.asyncPutObject(put,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    callBack.invoke(true, getOssUrl(uploadKey))
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    callBack.invoke(false, "")
                }
            })
    }


    fun uploadMaintenanceImage(
        activity: Activity,
        fileList: List<String>,
        callBack: (Boolean, List<String>) -> Unit
    ) {
        // Works like uploadUserBackgroundPicture, except that entries starting with http in any
        // letter case count as already uploaded and are copied into resultList unchanged, keeping
        // the order. For example, an https URL followed by a local b.png gives that same URL and
        // then a new URL for b.png. The catches here log nothing.
        val resultList = mutableListOf<String>()
        Thread {
            try {
                fileList.forEachIndexed { _, filePath ->
                    if (filePath.startsWith("http", true)) {
                        resultList.add(filePath)
                    } else {
                        val fileType = FileUtils.getFileExtension(filePath)
                        val uploadKey = getMaintenanceOssPath(fileType)
                        val put = getPutObjectRequest(uploadKey, filePath)
                        mOSSClient.putObject(put)
                        val ossUrl = getOssUrl(uploadKey)
                        resultList.add(ossUrl)
                    }
                }

                activity.runOnUiThread {
                    callBack.invoke(true, resultList)
                }
            } catch (e: ClientException) { // 本地异常如网络异常等
                activity.runOnUiThread {
                    callBack.invoke(false, resultList)
                }
            } catch (e: ServiceException) { // 服务异常
                activity.runOnUiThread {
                    callBack.invoke(false, resultList)
                }
            } catch (e: Exception) {
                activity.runOnUiThread {
                    callBack.invoke(false, resultList)
                }
            }
        }.start()
    }

    fun uploadDynamicImage(
        activity: Activity,
        fileList: List<String>,
        callBack: (Boolean, List<String>) -> Unit
    ) {
        // Same blocking loop and main-thread callback as uploadUserBackgroundPicture, storing
        // under the dynamic prefix with no http pass-through, so every entry must be a local path.
        val resultList = mutableListOf<String>()
        Thread {
            try {
                fileList.forEachIndexed { _, filePath ->
                    val fileType = FileUtils.getFileExtension(filePath)
                    val uploadKey = getDynamicOssPath(fileType)
                    val put = getPutObjectRequest(uploadKey, filePath)
                    mOSSClient.putObject(put)
                    val ossUrl = getOssUrl(uploadKey)
                    resultList.add(ossUrl)
                }

                activity.runOnUiThread {
                    callBack.invoke(true, resultList)
                }
            } catch (e: ClientException) { // 本地异常如网络异常等
                activity.runOnUiThread {
                    callBack.invoke(false, resultList)
                }
                LogUtils.d("请求异常:" + e.message)
            } catch (e: ServiceException) { // 服务异常
                activity.runOnUiThread {
                    callBack.invoke(false, resultList)
                }
                LogUtils.d("ErrorCode:" + e.errorCode)
                LogUtils.d("RawMessage:" + e.rawMessage)
            } catch (e: Exception) {
                activity.runOnUiThread {
                    callBack.invoke(false, resultList)
                }
            }
        }.start()
    }

    fun uploadArticleMedia(fileList: List<String>, callBack: (Boolean, List<String>) -> Unit) {
        val resultList = mutableListOf<String>()
        // Each file is put with a blocking call on an io thread and its URL emitted. onComplete is
        // sent only after the last index, so an empty fileList emits nothing and callBack is never
        // called. Any exception in the loop ends the stream through onError, which gives false
        // with the URLs received so far.
        Flowable.create({ emitter: FlowableEmitter<String> ->
            fileList.forEachIndexed { index, filePath ->
                val fileType = FileUtils.getFileExtension(filePath)
                val uploadKey = getDynamicOssPath(fileType)
                val put = getPutObjectRequest(uploadKey, filePath)
                mOSSClient.putObject(put)
                val output = getOssUrl(uploadKey)
                emitter.onNext(output)
                if (index == fileList.size - 1) {
                    emitter.onComplete()
                }
            }
        }, BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : FlowableSubscriber<String> {
                override fun onSubscribe(s: Subscription) {
                    // Unbounded demand means the buffered URLs are delivered on the main thread as
                    // soon as they arrive.
                    s.request(Long.MAX_VALUE)
                }

                override fun onNext(t: String) {
                    resultList.add(t)
                }

                override fun onError(t: Throwable) {
                    callBack.invoke(false, resultList)
                }

                override fun onComplete() {
                    // True only if every file produced a URL, which holds whenever the loop
                    // reached the last index.
                    callBack.invoke(resultList.size == fileList.size, resultList)
                }
            })
    }

    fun uploadArticleHtml(html: String, callBack: (Boolean, String) -> Unit) {
        val key = getDynamicHtmlPath()
        // The text is encoded with Kotlin's default UTF-8 and sent as bytes under the article txt
        // key.
        val put = getPutObjectRequest(key, html.toByteArray())
        asyncPutObject(put, key, callBack)
    }

    fun uploadSoundFile(path: String, callBack: (Boolean, String) -> Unit) {
        val fileType = FileUtils.getFileExtension(path)
        val key = getSoundOssPath(fileType)
        val put = getPutObjectRequest(key, path)
        asyncPutObject(put, key, callBack)
    }

    fun getOssUrl(uploadKey: String): String {
        // Builds the URL locally from the client's endpoint, the bucket and the key, with no
        // signature and no network call; getObjectKey takes this apart again for downloads.
        return mOSSClient.presignPublicObjectURL(mBucketName, uploadKey)
    }

    /*
    OSS获取Objectkey方式：
    简单字符串截取方式：如果您的Endpoint层级和系统默认的相同，例如：
    完整的Object资源路径为https://examplebucket.oss-cn-hangzhou.aliyuncs.com/destfolder/example.jpg，则Object的名称为destfolder/example.jpg；
    SDK方式：如果您的Endpoint级数和系统默认的不同，例如：
    完整的Object资源路径为https://example.bucket.oss-cn-hangzhou.aliyuncs.com/destfolder/example.jpg，其中example.bucket是您的二级域名，则Object的名称为destfolder/example.jpg。
    */
    fun downGoodsDescriptionFile(
        fileUrl: String,
        cachePath: String,
        callBack: (Boolean) -> Unit
    ) {
        // Range 0 to -1 asks for the whole object from its first byte to the end, and the standard
        // range-behavior header tells OSS to apply Range rules strictly. The content is streamed
        // into cachePath. callBack gets true only when a result came back and the write succeeded,
        // and it runs on the SDK's callback thread.
        val objectKey = getObjectKey(fileUrl)
        val headers: MutableMap<String, String> = HashMap()
        headers["x-oss-range-behavior"] = "standard"
        val get = GetObjectRequest(mBucketName, objectKey)
        get.range = Range(0, -1)
        get.requestHeaders = headers
        mOSSClient.asyncGetObject(get,
            object : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
                override fun onSuccess(request: GetObjectRequest?, result: GetObjectResult?) {
                    val isSuccess = result != null &&
                            FileIOUtils.writeFileFromIS(cachePath, result.objectContent)
                    callBack.invoke(isSuccess)
                }

                override fun onFailure(
                    request: GetObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    callBack.invoke(false)
                }
            })
    }

    fun downMaterialFile(
        ossUrls: List<String>,
        dirName: String,
        callBack: (Boolean) -> Unit,
        progressCallback: (String) -> Unit
    ) {
        // Downloads each URL in turn with a blocking getObject on an io thread and emits the saved
        // path, which progressCallback receives on the main thread. A file that
        // downMaterialImageByGet fails to write is emitted as an empty string without stopping the
        // run, so callBack can be true with some empty paths. An exception from getObject ends the
        // run with false. An empty list never completes, so callBack is not called.
        Flowable.create({ emitter: FlowableEmitter<String> ->
            ossUrls.forEachIndexed { index, os ->
                //阻塞式同步访问OSS
                val get = GetObjectRequest(mBucketName, getObjectKey(os))
                val result = mOSSClient.getObject(get)

                val imagePathTemp = downMaterialImageByGet(result, os, dirName)
                emitter.onNext(imagePathTemp)
                if (index == ossUrls.size - 1) {
                    emitter.onComplete()
                }
            }
        }, BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : FlowableSubscriber<String> {
                override fun onSubscribe(s: Subscription) {
                    s.request(Long.MAX_VALUE)
                }

                override fun onNext(t: String) {
                    progressCallback.invoke(t)
                }

                override fun onError(t: Throwable) {
                    callBack.invoke(false)
                }

                override fun onComplete() {
                    callBack.invoke(true)
                }
            })
    }

    fun downImage(
        ossUrls: String,
        dirName: String,
        callBack: (Boolean, String) -> Unit,
    ) {
        // Async single download into the public picture folder. Success means
        // downMaterialImageByGet returned a non-empty path, and callBack runs on the SDK's
        // callback thread.
        val get = GetObjectRequest(mBucketName, getObjectKey(ossUrls))
        mOSSClient.asyncGetObject(get,
            object : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
                override fun onSuccess(
                    request: GetObjectRequest?,
                    result: GetObjectResult
                ) {
                    val downMaterialImageByGet = downMaterialImageByGet(result, ossUrls, dirName);
                    callBack(downMaterialImageByGet.isNotEmpty(), downMaterialImageByGet)
                }

                override fun onFailure(
                    request: GetObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    callBack(false, "")
                }
            })
    }

    fun getObjectKey(fileUrl: String?): String {
        if (!fileUrl.isNullOrEmpty()) {
            // Takes everything after the last com, skipping one more character for the slash. For
            // a URL whose host ends in com followed by /a/b.png, index plus 4 gives a/b.png.
            // Because the last match wins, the key itself must not contain com. A null or empty
            // input, or a URL without com, yields an empty string.
            val index = fileUrl.lastIndexOf("com")
            if (index != -1) {
                val substring = fileUrl.substring(index + 3 + 1, fileUrl.length)
                return substring
            }
        }
        return ""
    }

    fun downVideo(
        ossUrls: String, dirName: String,
        progress: (Int) -> Unit,
        resultCallBack: (Boolean, String) -> Unit
    ): OSSAsyncTask<*> {
        val get = GetObjectRequest(mBucketName, getObjectKey(ossUrls))
        get.setProgressListener(OSSProgressCallback { request, currentSize, totalSize ->
            val percent = (currentSize / totalSize.toDouble()).toFloat()
            progress.invoke((percent * 100).toInt())
        })
        return mOSSClient.asyncGetObject(get,
            object : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
                override fun onSuccess(
                    request: GetObjectRequest?,
                    result: GetObjectResult
                ) {
                    // Saving follows the same path as downImage, with an empty string reported as
                    // failure.
                    val downPath = downMaterialImageByGet(result, ossUrls, dirName)
                    resultCallBack.invoke(downPath.isNotEmpty(), downPath)
                }

                override fun onFailure(
                    request: GetObjectRequest?,
                    clientExcepion: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // Failure is logged and reported to resultCallBack with an empty path.
                    LogUtils.e(serviceException?.message)
                    resultCallBack.invoke(false, "")
                }
            })
    }

    fun downSound(
        ossUrls: String,
        localPath:String,
        resultCallBack: (Boolean, String) -> Unit
    ): OSSAsyncTask<*> {
        // Writes to the caller's localPath rather than the public picture folder, through
        // downSoundByGet, which buffers the whole object in memory first.
        val get = GetObjectRequest(mBucketName, getObjectKey(ossUrls))
        return mOSSClient.asyncGetObject(get,
            object : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
                override fun onSuccess(
                    request: GetObjectRequest?,
                    result: GetObjectResult
                ) {
                    val downPath = downSoundByGet(result, localPath)
                    resultCallBack.invoke(downPath.isNotEmpty(), downPath)
                }

                override fun onFailure(
                    request: GetObjectRequest?,
                    clientExcepion: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // As in downVideo, failure is logged and reported to resultCallBack.
                    LogUtils.e(serviceException?.message)
                    resultCallBack.invoke(false, "")
                }
            })
    }

    private fun downMaterialImageByGet(
        objectResult: GetObjectResult,
        orgOssUrl: String,
        dirName: String
    ): String {
        // The file name is taken from the URL and placed in the dirName folder under public
        // pictures by FileUtils.
        val publicPictureFile =
            FileUtils.getPublicPictureFile(FileUtils.getFileName(orgOssUrl), dirName)
        // The length comes from the response and is narrowed to Int, so sizes above Int.MAX_VALUE
        // wrap around. A zero or negative value skips writing and returns an empty string, which
        // callers read as failure.
        val contentLength = objectResult.contentLength.toInt()
        try {
            if (contentLength > 0) {
                // The object is streamed straight to the file rather than held in memory.
                val bytesToFileByStream =
                    FileIOUtils.writeFileFromIS(
                        publicPictureFile.absolutePath,
                        objectResult.objectContent
                    )
                if (bytesToFileByStream)
                    return publicPictureFile.absolutePath
            }
        } catch (e: Exception) {
            // Write errors are logged and turned into the empty result instead of being thrown
            // into the SDK callback.
            LogUtils.e("下载报错：${e.message}")
        }
        return ""
    }

    private fun downSoundByGet(
        objectResult: GetObjectResult,
        localFilePath: String
    ): String {
        val publicPictureFile = FileUtils.getFileByPath(localFilePath)
        val contentLength = objectResult.contentLength.toInt()
        try {
            if (contentLength > 0) {
                // The whole object is held in one array of contentLength bytes, so memory use
                // equals the object size.
                val buffer = ByteArray(contentLength)
                var offset = 0
                // read may return fewer bytes than asked, so the loop goes on until the buffer is
                // full or the stream ends; 10,000 bytes may arrive as 4,096, 4,096 and 1,808.
                while (offset < contentLength) {
                    val read = objectResult.objectContent.read(
                        buffer,
                        offset,
                        contentLength - offset
                    )
                    if (read < 0) break
                    offset += read
                }

                // A short stream leaves offset below contentLength, so nothing is written and a
                // truncated download never lands at localFilePath.
                val bytesToFileByStream = offset == contentLength &&
                    FileIOUtils.writeFileFromBytesByStream(
                        publicPictureFile.absolutePath,
                        buffer
                    )
                if (bytesToFileByStream)
                    return publicPictureFile.absolutePath
            }
        } catch (e: Exception) {
            LogUtils.e("下载报错：${e.message}")
        }
        return ""
    }

    private fun getPutObjectRequest(uploadKey: String, path: String): PutObjectRequest {
        // Path-based request, where the SDK reads the file itself. The no-overwrite header makes
        // OSS reject the put if an object already exists at the key, so each upload needs a fresh
        // key from the companion helpers.
        val put = PutObjectRequest(mBucketName, uploadKey, path)
        //不允许覆盖
        val metadata = ObjectMetadata()
        metadata.setHeader("x-oss-forbid-overwrite", "true")
        put.metadata = metadata
        return put
    }

    private fun getPutObjectRequest(objectKey: String, uploadData: ByteArray): PutObjectRequest {
        // Same no-overwrite rule for in-memory data, used by uploadBitmap and uploadArticleHtml.
        val put = PutObjectRequest(mBucketName, objectKey, uploadData)
        //不允许覆盖
        val metadata = ObjectMetadata()
        metadata.setHeader("x-oss-forbid-overwrite", "true")
        put.metadata = metadata
        return put
    }
}
