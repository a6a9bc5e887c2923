/*
 * Receives the JShare platform result for a share started from DealerWebActivity. Every outcome
 * dismisses the activity's progress dialog; success also toasts and reports the item's id, name
 * and contentType through activity.share, an error toasts the Throwable, and a cancel is only
 * logged.
 */
package com.pelsano.ranyoumotorcycle.ui.common

import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.beans.ShareBean

//实现PlatActionListener接口即可，在onComplete、onError和onCancel分别编写分享成功、失败和取消成功回调
//里触发的代码。
class DealerWebActivityShareResultListener(private val activity: DealerWebActivity,
                             private val shareBean: ShareBean): PlatActionListener {
    override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
        activity.dismissProgress()
        ToastUtils.showShort("分享成功")
        //分享接口
        val id = shareBean.id
        // name must be set before sharing; a null name throws here.
        val name = shareBean.name!!
        activity.share(id, name, shareBean.contentType)
    }

    override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
        activity.dismissProgress()
        ToastUtils.showShort("${error}")
    }

    override fun onCancel(platform: Platform?, action: Int) {
        activity.dismissProgress()
        LogUtils.d("分享取消")
    }
}
