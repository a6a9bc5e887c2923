/*
 * Gets the local path of the user manual PDF for the logged-in user's vehicle model. A name
 * already in the stored PDF set is returned directly. Otherwise the file is downloaded into the
 * app's "pdf/" folder and its name is recorded. When a new download finishes, getOldPath deletes
 * the earlier file for the same model id before changePdf updates the set. Nothing happens without
 * a login bean or a manual path.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.DownloadProgressCallBack
import com.zhouyou.http.exception.ApiException

import java.io.File

class MaintenanceBookVM : BaseViewModel<IBaseView>() {

    /**
     * 根据用户信息下载用户说明书,默认情况下下载会转环状progress
     */
    fun getPdf(isShowTip:Boolean=true) {
        SpUtil.getLoginBean()?.let {
            if (it.vehicleInfo?.vehicleModel?.userManual != null) {
                val list = it.vehicleInfo?.vehicleModel?.userManual!!.split("/")
                val id = it.vehicleInfo!!.vehicleModel!!.id.toString()
                // Builds the file name from the model id and the last URL segment. For example, id
                // 7 and "files/manual/a.pdf" give "7_a.pdf".
                val fileName = id + "_" + list[list.size - 1]
                val pdf = AppUtils.mAppContent.filesDir.absolutePath + File.separator + "pdf/"
                // A name already in the stored set counts as downloaded, so the path is returned
                // without a request.
                if (SpUtil.getPdfSet().contains(fileName)) {
                    mView?.resultData(pdf + fileName)
                    return
                }
                // The download's disposable is registered through addDisposable together with the
                // manual path string.
                addDisposable(
                    EasyHttp.downLoad(HttpConstance.getImgUrl(it.vehicleInfo!!.vehicleModel!!.userManual))
                        .saveName(fileName)
                        .savePath(pdf)
                        .execute(object : DownloadProgressCallBack<Long>() {
                            override fun onStart() {
                                // The progress dialog appears only when isShowTip is true.
                                if (isShowTip) { showCustomProgressDialog() }
                            }

                            override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {

                            }

                            override fun onComplete(path: String) {
                                disMissProgress()
                                mView?.resultData(path)
                                // getOldPath runs before changePdf. The new name is not yet in the
                                // set, so only an earlier file for this id can match.
                                SpUtil.changePdf(fileName, getOldPath(id,pdf))
                            }

                            override fun onError(e: ApiException) {
                                disMissProgress()
                            }
                        }),it.vehicleInfo!!.vehicleModel!!.userManual!!
                )

            }
        }
    }

    /**
     * Holds the last set entry matched by getOldPath. Volatile makes writes to it visible across
     * threads.
     */
    @Volatile
    var path = ""
    private fun getOldPath(id: String?, pdf: String):String {
        if (id == null) {
            return ""
        }
        SpUtil.getPdfSet().forEach {
            // The underscore keeps the match exact. Id 7 matches "7_old.pdf" but not "70_x.pdf".
            // With several matches, the last one seen wins.
            if (it.startsWith("${id}_")) {
                path = it
            }

        }
        if (path.isNotEmpty() && File(pdf + path).exists()) {
            File(pdf+path).delete()
        }
        return path
    }


}
