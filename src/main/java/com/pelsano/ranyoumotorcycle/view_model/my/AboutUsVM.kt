/*
 * Backs an about screen in three ways: it asks the server for a newer app build, downloads an
 * installer file with percentage progress, and uploads log files through a passed-in OssUtils. The
 * update check calls the view only when an update can be used and otherwise shows a toast. The
 * download reports through a plain Int callback rather than the view, and the uploads only show a
 * toast with the outcome.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.AppUpdateBean
import com.pelsano.ranyoumotorcycle.contracview.my.IAboutUsView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.DownloadProgressCallBack
import com.zhouyou.http.exception.ApiException
import java.io.File

class AboutUsVM : BaseViewModel<IAboutUsView>() {
    fun getNewAppVersion(){
        val  disposable = EasyHttp.get("admin-center/internal/forcedUpdate/getLatestForcedUpdateNew")
                .params("version",AppUtils.getAppVersionName())
                .params("versionCode",AppUtils.getAppVersionCode().toString())
                .params("platform","1")
                .execute<AppUpdateBean>(AppUpdateBean::class.java)
                .subscribe({
                    val downloadUrl = it.downloadUrl
                    val version = it.version
                    // An update is offered only when the server flags it as needed and both the
                    // download URL and the version are non-blank. Any other reply, including a
                    // needed update that lacks a URL, shows the already-latest toast.
                    if (it.isNeedUpdate &&!downloadUrl.isNullOrBlank() &&!version.isNullOrBlank()){
                        mView?.getAppUpdateInfo(it)
                    }else{
                        ToastUtils.show("此版本已是最新版本")
                    }
                },{
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "admin-center/internal/forcedUpdate/getLatestForcedUpdateNew")
    }
    /**
     * The callback receives progress values from 0 to 100, and -100 on error. A value of 100 can
     * arrive more than once, once from a done update and again from onComplete.
     */
    fun downApk(url:String, filePath:String, fileName:String, callBack: (progress:Int) -> Unit){
        EasyHttp.downLoad(url)
                .headers("Accept-Encoding","identity")
                .savePath(filePath)
                .saveName(fileName)
                .execute(object : DownloadProgressCallBack<String>() {
                    override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                        // When the length is unknown (zero or negative), no intermediate
                        // percentage is sent, only the final 100.
                        if (contentLength > 0) {
                            // Multiplying before dividing keeps precision in Long arithmetic: 512
                            // of 2048 bytes gives 51200 / 2048 = 25.
                            val futures = ((bytesRead * 100 / contentLength).toInt())
                            callBack(futures)
                        }
                        if (done){callBack(100)}
                    }
                    override fun onStart() {
                    }
                    override fun onComplete(path: String?) {
                        callBack(100)
                    }
                    override fun onError(e: ApiException?) {
                        callBack(-100)
                        ToastUtils.showShort("下载失败")
                        LogUtils.d("下载异常" + e?.message)
                    }
                })
    }
    /**
     * The file's extension is passed to getUserCrashLogPath to build the storage key. uploadBleLog
     * differs only in using getUserLogPath.
     */
    fun uploadCrashLog(ossUtils: OssUtils, uploadFile:File){
        val extension = FileUtils.getFileExtension(uploadFile.absolutePath)
        ossUtils.uploadFile(OssUtils.getUserCrashLogPath(extension),
                uploadFile,
                callBack =
                {success:Boolean ->
                    if (success) {
                        ToastUtils.show("日志上传成功")
                    } else {
                        ToastUtils.show("日志上传失败")
                    }
                }
        )
    }
    fun uploadBleLog(ossUtils: OssUtils, uploadFile:File){
        val extension = FileUtils.getFileExtension(uploadFile.absolutePath)
        ossUtils.uploadFile(OssUtils.getUserLogPath(extension),
                uploadFile,
                callBack =
                {success:Boolean ->
                    if (success) {
                        ToastUtils.show("日志上传成功")
                    } else {
                        ToastUtils.show("日志上传失败")
                    }
                }
        )
    }
}
