/*
 * Launches the system camera so it writes a photo straight into a new public picture file, and
 * later asks the media scanner to index that file. takePhoto returns the file so the caller can
 * pass it to scanPicture once the launcher's result arrives.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.ToastUtils
import java.io.File

object PhotoUtils {

    /**
     * 拍照
     */
    fun takePhoto(activity: Activity, takePhotoLauncher: ActivityResultLauncher<Intent>): File {
        //指定照片存储路径
        val imgFile = FileUtils.getPublicPictureFile()
        // The camera app writes through a content URI, and the authority must match a FileProvider
        // declared as the package name plus ".fileProvider".
        val imgUri = FileProvider.getUriForFile(
            activity,
            activity.packageName.toString() + ".fileProvider",
            imgFile
        )
        val intentCamera = Intent("android.media.action.IMAGE_CAPTURE")
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imgUri)
        takePhotoLauncher.launch(intentCamera)
        return imgFile!!
    }

    /**
     * 相机拍照后扫描照片
     */
    fun scanPicture(activity: Activity, imgFile: File) {
        MediaScannerConnection.scanFile(
            activity,
            arrayOf(imgFile.absolutePath),
            arrayOf(imgFile.name)
        ) { _, _ ->
            ToastUtils.showShort("快拍成功，可从相册中查看该图片")
        }
    }

}
