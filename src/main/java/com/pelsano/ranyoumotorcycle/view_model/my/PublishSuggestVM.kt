/*
 * Submits feedback with optional pictures and a log link, and uploads the current log or a crash
 * log through OssUtils. The upload methods do not touch the view. They pass a success flag and the
 * uploaded object's URL to a callback supplied by the caller, and that URL can then be given to
 * suggest as logPath.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.google.gson.Gson
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SDCardUtils
import com.brinonex.utillibrary.util.Utils
import com.pelsano.ranyoumotorcycle.app.FeedbackService
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.request.RequestFeedbackBean
import com.pelsano.ranyoumotorcycle.contracview.my.ISuggestView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.zhouyou.http.EasyHttp
import retrofit2.converter.gson.GsonConverterFactory

class PublishSuggestVM : BaseViewModel<ISuggestView>(){
    /**
     * 发布意见反馈
     */
    fun suggest(content: String, picList: List<String>?, logPath:String){
        val retrofit = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()

        // A blank logPath is sent as null, which Gson leaves out of the JSON by default. picList
        // may also be null.
        addDisposable(retrofit.call(retrofit.create(FeedbackService::class.java).publish(RequestFeedbackBean(content,2,picList,if (logPath.isBlank()) null else logPath)))
            .subscribe({ result ->
                if (!result.isSuccess()){
                    HTTPErrorCode.toastErrorMessage(result)
                }
                mView?.publishSuccess(result.isSuccess())
            }, { err ->
                HTTPErrorCode.dealError(err)
               mView?.publishSuccess(false)
            },{

            }),"user-center/opinion/post") }

    /**
     * 上传日志
     */

    fun uploadLog(ossUtils: OssUtils,callBack:(success: Boolean,logUrl:String)->Unit){
        // The current log file must exist, since file!! throws otherwise. The object name keeps
        // the file's extension. The callback gets the OSS URL on success or an empty string on
        // failure.
        val file = FileUtils.getFileByPath(LogUtils.getCurrentLogFilePath())
        val object_name = OssUtils.getUserLogPath(FileUtils.getFileExtension(file!!.absolutePath))
        ossUtils.uploadFile(object_name,file){
            if (it){
                callBack.invoke(true,ossUtils.getOssUrl(object_name))
            }else{
                callBack.invoke(false,"")
            }
        }
    }

    /**
     * 上传闪退日志文件
     */
    fun uploadCrashLog(ossUtils: OssUtils,callBack:(success: Boolean,logUrl:String)->Unit){
        // Crash files are read from a crash folder under the external files dir when the SD card
        // is usable and that dir exists. Otherwise the folder under the internal files dir is
        // used.
        val crashDir: String = if (SDCardUtils.isSDCardEnableByEnvironment() && Utils.getApp().getExternalFilesDir(null) != null) Utils.getApp().getExternalFilesDir(null)
            .toString() + System.getProperty("file.separator") + "crash" + System.getProperty(
            "file.separator"
        ) else Utils.getApp().filesDir
            .toString() + System.getProperty("file.separator") + "crash" + System.getProperty("file.separator")
        val fileList = FileUtils.listFilesInDir(crashDir)
        if (fileList.isNullOrEmpty()){
            // Having no crash files still reports true, but with message text in place of a URL,
            // so a true flag does not guarantee a link.
            callBack.invoke(true,"没有闪退日志")
        }else{
            // Only the last file in listing order is uploaded.
            val lastLog = fileList.get(fileList.size - 1)
            val object_name = OssUtils.getUserLogPath(FileUtils.getFileExtension(lastLog!!.absolutePath))
            ossUtils.uploadFile(object_name,lastLog){
                if (it){
                    callBack.invoke(true,ossUtils.getOssUrl(object_name))
                }else{
                    callBack.invoke(false,"")
                }
            }
        }
    }
}
