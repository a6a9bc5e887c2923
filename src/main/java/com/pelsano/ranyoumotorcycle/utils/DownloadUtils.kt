package com.pelsano.ranyoumotorcycle.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.FileProvider
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import java.io.File

/**
 * 下载完成后的安装包处理
 */
object DownloadUtils {

    /**
     * 安装下载好的apk（filePath 目录下的 fileName）
     * 7.0以上通过 <包名>.fileprovider 授权给安装程序读取
     */
    fun installAPK(context: Context, filePath: String, fileName: String) {
        val apkFile = File(filePath, fileName)
        if (!apkFile.exists()) {
            LogUtils.e("安装包不存在：${apkFile.absolutePath}")
            ToastUtils.showShort("安装包不存在，请重新下载")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets this start from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", apkFile)
        } else {
            android.net.Uri.fromFile(apkFile)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // If no app can handle the intent, a toast is shown instead of a crash.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.e("打开安装程序失败：" + e.message)
            ToastUtils.showShort("打开安装程序失败")
        }
    }
}
