/*
 * Wraps the EasyPhotos picker, Luban image compression, RxFFmpeg commands and MediaStore lookups
 * behind one stateless object. The picker methods turn each picked Photo into a
 * PhotoOrVideoSelectBean and hand the finished list to the caller's lambda, and a cancel gives an
 * empty list, so callers cannot tell a cancel from an empty pick. The compression methods write
 * into the app's media cache directory and report back only through callbacks. The FFmpeg methods
 * first store the output path on the MyRxFFmpegSubscriber and only then subscribe it, so the
 * subscriber already knows the path when it gets the result.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.brinonex.utillibrary.constant.VideoSimpleInfo
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.VideoUtils
import com.pelsano.ranyoumotorcycle.beans.PhotoOrVideoSelectBean
import io.microshow.rxffmpeg.RxFFmpegInvoke
import java.io.File
import java.util.ArrayList
import java.util.Locale
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

object PictureSelectUtils {

    /**
     * 提前读取相册 初始化相册
     */
    fun photoPreLoad(context: Context) {
        // Warms up the album data ahead of time so that a later picker call has less to load.
        EasyPhotos.preLoad(context)
    }

    /**
     * 打开摄像头
     */
    fun openCamera(activity: Activity, callBack: (MutableList<PhotoOrVideoSelectBean>) -> Unit) {
        // The FileProvider authority is built as package name plus ".fileProvider", so it has to
        // match a provider the app declares for the camera output to be shared.
        EasyPhotos.createCamera(activity, true)
            .setFileProviderAuthority(AppUtils.getAppPackageName().toString() + ".fileProvider")
            .start(object : SelectCallback() {
                // Copies each captured Photo field by field into a bean, with the seventh argument
                // always false.
                override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {
                    val list = mutableListOf<PhotoOrVideoSelectBean>()
                    for (p in photos) {
                        list.add(
                            PhotoOrVideoSelectBean(
                                p.name,
                                p.path,
                                p.type,
                                p.width,
                                p.height,
                                p.size,
                                false,
                                p.duration
                            )
                        )
                    }
                    callBack(list)
                }

                // A cancel sends an empty list rather than skipping the callback, so the caller
                // always gets exactly one call back.
                override fun onCancel() {
                    callBack(ArrayList<PhotoOrVideoSelectBean>())
                }
            })
    }

    /**
     * 选择照片 传入选择数量
     */
    fun choosePhoto(
        activity: Activity,
        pictureCount: Int,
        isShowCamera: Boolean = false,
        callBack: (MutableList<PhotoOrVideoSelectBean>) -> Unit
    ) {
        // pictureCount sets the most images the user may tick, and the puzzle entry is switched
        // off so only plain selection is offered.
        EasyPhotos.createAlbum(activity, isShowCamera, false, GlideEngine.getInstance())
            .setFileProviderAuthority(AppUtils.getAppPackageName().toString() + ".fileProvider")
            .setCount(pictureCount)
            .setPuzzleMenu(false)
            .start(object : SelectCallback() {
                // Every picked item is passed on with no length or type check, unlike the mixed
                // selector below.
                override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {
                    val list = mutableListOf<PhotoOrVideoSelectBean>()
                    for (p in photos) {
                        list.add(
                            PhotoOrVideoSelectBean(
                                p.name,
                                p.path,
                                p.type,
                                p.width,
                                p.height,
                                p.size,
                                false,
                                p.duration
                            )
                        )
                    }
                    callBack(list)
                }

                override fun onCancel() {
                    callBack(ArrayList<PhotoOrVideoSelectBean>())
                }
            })
    }

    /**
     * 选择视频 传入选择数量
     */
    fun chooseVideo(
        activity: Activity,
        pictureCount: Int,
        callBack: (MutableList<PhotoOrVideoSelectBean>) -> Unit
    ) {
        // filter("video") limits the album to videos, and pictureCount here caps how many videos
        // can be ticked.
        EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance())
            .setCount(pictureCount)
            .filter("video")
            .setPuzzleMenu(false)
            .start(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {
                    val list = mutableListOf<PhotoOrVideoSelectBean>()
                    for (p in photos) {
                        list.add(
                            PhotoOrVideoSelectBean(
                                p.name,
                                p.path,
                                p.type,
                                p.width,
                                p.height,
                                p.size,
                                false,
                                p.duration
                            )
                        )
                    }
                    callBack(list)
                }

                override fun onCancel() {
                    callBack(ArrayList<PhotoOrVideoSelectBean>())
                }
            })
    }

    /**
     * 照片视频混合选择 支持Video
     */
    fun choosePhotoOrVideo(
        activity: Activity,
        videoCount: Int,
        pictureCount: Int,
        callBack: (MutableList<PhotoOrVideoSelectBean>) -> Unit
    ) {
        // The video and picture limits are passed separately, so each media type gets its own cap
        // within one selection.
        EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance())
            .setFileProviderAuthority(AppUtils.getAppPackageName().toString() + ".fileProvider")
            .complexSelector(true, videoCount, pictureCount)
            .setPuzzleMenu(false)
            .start(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {
                    val list = mutableListOf<PhotoOrVideoSelectBean>()
                    for (p in photos) {
                        // 600 * 1000 = 600000, the ten-minute cap that the toast text names; still
                        // images are also kept by this test as long as their duration field is at
                        // most that value.
                        if (p.duration <= 600 * 1000L) {
                            list.add(
                                PhotoOrVideoSelectBean(
                                    p.name,
                                    p.path,
                                    p.type,
                                    p.width,
                                    p.height,
                                    p.size,
                                    false,
                                    p.duration
                                )
                            )
                        } else {
                            // An item that is too long is dropped and shows a toast, but the rest
                            // still go through, so the list can be shorter than what the user
                            // ticked.
                            ToastUtils.show("视频超长，请剪辑至10分钟以内再上传")
                        }
                    }
                    callBack(list)
                }

                override fun onCancel() {
                    callBack(ArrayList<PhotoOrVideoSelectBean>())
                }
            })
    }

    /**
     * Builds a path under the shared public Pictures directory and only returns it as a string;
     * nothing here creates the folder.
     */
    fun getTargetDir(): String {
        val targetDir = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ), "qjmotor"
        )
        return targetDir.absolutePath
    }

    /**
     * 单张照片压缩
     */
    fun compress(activity: Activity, path: String, callBack: (File) -> Unit) {
        // Luban skips files under the ignoreBy size of 300 (in KB) and hands them back as they
        // are, and setFocusAlpha keeps transparency in the output.
        Luban.with(activity)
            .load(path)
            .ignoreBy(300)
            .setFocusAlpha(true)
            .setTargetDir(FileUtils.getMediaCacheDir(activity))
            .filter { path ->                        //设置忽略gif
                if (!TextUtils.isEmpty(path)) {
                    // The filter returns true for files that should be compressed, so GIFs are
                    // left out, for example "A.GIF" lowercases to "a.gif" and gives false.
                    return@filter !(path.lowercase(Locale.getDefault())
                        .endsWith(".gif"))
                }
                // An empty path is also left out of compression.
                false
            }
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    //压缩开始前调用，可以在方法内启动 loading UI
                }

                override fun onSuccess(file: File) {
                    // A zero-length result never reaches the caller, and neither does a failure,
                    // so the callback may never fire at all.
                    if (file.length() > 0) callBack(file)
                    LogUtils.d("压缩成功：" + file.absolutePath)
                    // This log line shows the size in KB, dividing bytes by 1024.
                    LogUtils.d("压缩大小：" + file.length() / 1024)
                    //压缩成功后调用，返回压缩后的图片文件
                }

                override fun onError(e: Throwable) {
                    // Errors are only logged, and the caller is not told about them.
                    LogUtils.d("压缩失败：" + e.message)
                    //当压缩过程出现问题时调用
                }
            }).launch()
    }

    /**
     * 多张照片压缩
     */
    fun compress(activity: Activity, fileList: List<File>, callBack: (File) -> Unit) {
        // Same pipeline as the single-image version but with no alpha option, and Luban reports
        // each file on its own.
        Luban.with(activity)
            .load(fileList)
            .ignoreBy(300)
            .setTargetDir(FileUtils.getMediaCacheDir(activity))
            .filter { path ->                        //设置忽略gif
                if (!TextUtils.isEmpty(path)) {
                    return@filter !(path.lowercase(Locale.getDefault())
                        .endsWith(".gif"))
                }
                false
            }
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    //压缩开始前调用，可以在方法内启动 loading UI
                }

                override fun onSuccess(file: File) {
                    // Runs once for each compressed file with a length above zero, so a caller
                    // that passes three files can get up to three calls.
                    if (file.length() > 0) callBack(file)
                    LogUtils.d("压缩成功：" + file.absolutePath)
                    // This log line shows the size in raw bytes, not in KB.
                    LogUtils.d("压缩大小：" + file.length())
                    //压缩成功后调用，返回压缩后的图片文件
                }

                override fun onError(e: Throwable) {
                    LogUtils.d("压缩失败：" + e.message)
                    //当压缩过程出现问题时调用
                }
            }).launch()
    }

    /**
     * 视频压缩
     */
    fun videoCompress(
        context: Context,
        orgVideoPath: String,
        info: VideoSimpleInfo,
        subscriber: MyRxFFmpegSubscriber
    ) {
        //视频缓存路径
        val targetPath = FileUtils.getVideoCachePath(context, orgVideoPath)
        // The !! throws on a null cache path, so only an empty string leads to the toast branch.
        if (targetPath!!.isNotEmpty()) {
            // The subscriber gets the output path before the command starts, so it can find the
            // file once FFmpeg finishes.
            subscriber.targetPath = targetPath
            //压缩后宽高，比特率
            val compressWidth = VideoUtils.getCompressWidth(info)
            val compressHeight = VideoUtils.getCompressHeight(info)
            val compressBitrate = VideoUtils.getCompressBitrate(info)
            LogUtils.d("视频压缩完，目标地址：" +
                    "targetPath=$targetPath,宽=${compressWidth}," +
                    "高=$compressHeight,比特率=${compressBitrate}kbps")
            //视频压缩命令
            val command = arrayOf(
                "ffmpeg", "-y", "-i", orgVideoPath, "-s", "${compressWidth}*${compressHeight}",
                "-b", "${compressBitrate}k", "-r", "30", "-max_muxing_queue_size", "400",
                "-preset", "superfast", "-y", targetPath
            )
            // The command runs asynchronously, and success, progress and errors all go to the
            // caller's subscriber, not back through this method.
            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(command)
                .subscribe(subscriber)
        } else {
            // This message is shown when no cache path is available for the video.
            ToastUtils.show("图片处理失败，请重新选择")
        }
    }

    /**
     * 音视频分离，提取音频
     */
    fun getWavByVideo(
        context: Context,
        orgVideoPath: String,
        isCut: Boolean,
        subscriber: MyRxFFmpegSubscriber
    ) {
        //缓存路径
        val targetDir: String =
            FileUtils.getMediaCacheDir(context) + File.separator + TimeUtils.getNowMills() + ".wav"
        // The output name is the cache directory plus the current milliseconds plus ".wav", so two
        // calls in the same millisecond would aim at the same file.
        if (targetDir.isNotEmpty()) {
            subscriber.targetPath = targetDir
            // Both variants resample to 16000 Hz WAV, and the cut variant keeps only the first
            // four seconds starting at 00:00:00.
            val command =
                //切割
                if (isCut) arrayOf(
                    "ffmpeg", "-i", orgVideoPath, "-ss", "00:00:00", "-t", "00:00:04",
                    "-f", "wav", "-ar", "16000", targetDir
                )
                else arrayOf("ffmpeg", "-i", orgVideoPath, "-f", "wav", "-ar", "16000", targetDir)
            // The extracted audio path reaches the caller through the subscriber's targetPath
            // field.
            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(command)
                .subscribe(subscriber)
        } else {
            ToastUtils.show("音视频分离失败，请重新选择")
        }
    }

    /**
     * 音频裁减
     */
    fun reduceWav(
        context: Context,
        orgVideoPath: String,
        subscriber: MyRxFFmpegSubscriber
    ) {
        //缓存路径
        val targetDir: String =
            FileUtils.getMediaCacheDir(context) + File.separator + TimeUtils.getNowMills() + ".wav"
        if (targetDir.isNotEmpty()) {
            subscriber.targetPath = targetDir
            // "-acodec copy" trims without re-encoding, keeping the first 1 minute 32 seconds, and
            // "-y" overwrites an existing output file.
            val command =
                arrayOf("ffmpeg", "-y", "-i", orgVideoPath, "-acodec", "copy", "-ss", "00:00:00", "-t", "00:01:32", targetDir)
            // The result is again reported only through the subscriber.
            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(command)
                .subscribe(subscriber)
        } else {
            ToastUtils.show("音频裁减失败，请重新选择")
        }
    }

    //将图片插入到系统图库
    private fun getImageContentUri(context: Context, imageFile: File): Uri? {
        // Looks up an image row by its absolute path in the DATA column, and inserts a new row
        // when none is found.
        val filePath = imageFile.absolutePath
        val cursor: Cursor? = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=? ",
            arrayOf(filePath), null
        )
        if (cursor != null && cursor.moveToFirst()) {
            // The row id is appended to the base images URI, so an id of 42 gives a URI ending in
            // "/42".
            val id: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            val baseUri: Uri = Uri.parse("content://media/external/images/media")
            return Uri.withAppendedPath(baseUri, "" + id)
        } else {
            // A file that does not exist on disk gives null instead of a new MediaStore row.
            return if (imageFile.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                // insert returns the new row's URI, or null if the resolver turns the insert down.
                context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                )
            } else {
                null
            }
        }
    }

    /***
     * 获取视频时间
     * @param videoPath 视频路径
     */
    private fun getVideoDuration(videoPath: String): Int {
        // The duration metadata is a string of milliseconds, or null when the source has none.
        val mmr = MediaMetadataRetriever()
        mmr.setDataSource(videoPath)
        val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) // duration是获取视频总时长
        return if (duration != null) {
            // toInt throws NumberFormatException if the string is not a plain integer.
            duration.toInt() //这里duration为总时长
        } else {
            0
        }
    }


    /**
     * 指定显示宽高压缩，暂未实现
     */
    private fun zoomPhoto(inputFile: File, outputFile: File) {
    }


}
