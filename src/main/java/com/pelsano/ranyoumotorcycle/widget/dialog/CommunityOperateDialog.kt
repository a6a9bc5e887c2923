/*
 * Bottom sheet of actions for one community post: sharing through WxShareUtils, RedBookShareUtils
 * or the shareMTF backend endpoint, plus collect or uncollect, delete and report. Callers get it
 * from createOperateDialog, which stores the post, user id, flags and an Int callback before
 * XPopup builds the view. onCreate then derives the share title, text, image and URL from the post
 * and wires each button. Actions report back through callBack with the companion's Operate_ codes.
 * customProgressDialog is shown and hidden around the collect and shareMTF requests.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.mdd.motoropensdk.AuthorizeCallback
import com.mdd.motoropensdk.MddMotorInit
import com.brinonex.utillibrary.util.ActivityUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.DynamicDetail
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteDynamicMessage
import com.pelsano.ranyoumotorcycle.databinding.DialogCommunityOperateBinding
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.RedBookShareUtils
import com.pelsano.ranyoumotorcycle.utils.ShareUtils
import com.pelsano.ranyoumotorcycle.utils.WxShareUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.zhouyou.http.EasyHttp
import org.greenrobot.eventbus.EventBus

class CommunityOperateDialog(val mActivity: Activity) :
    BottomPopupView(mActivity) {

    private lateinit var mViewBinding: DialogCommunityOperateBinding
    /**
     * Collect state as this dialog knows it: it picks the insert or delete endpoint in collect, is
     * flipped there after a 200 result, and is redrawn by changeCollectView.
     */
    private var isCollect: Boolean = false
    private var isDeleteGone: Boolean = false //是否隐藏删除操作-缺省/false：默认显示
    private var mDynamicDetail: DynamicDetail? = null
    /**
     * Receives the companion's codes: 1 after a counted share, 3 or 4 after collect or uncollect,
     * 5 after delete and 6 after report.
     */
    private var callBack: ((Int) -> Unit)? = null
    private var mShareTitle: String = ""    //分享标题
    private var mShareContent: String = ""  //分享内容
    private var mShareUrl: String = ""  //分享跳转链接
    private var mImagePath: String = ""  //分享图片
    private var mCommunityId: String = ""//动态ID
    /**
     * report() returns without doing anything while this is empty.
     */
    private var mReportType: String = ""//动态类型
    private var isRedBook: Boolean = false//是否显示小红书分享
    /**
     * Compared with the post author's accountInfo.id to decide whether the delete and shareMotor
     * entries show.
     */
    private var mUserId = ""

    override fun onCreate() {
        super.onCreate()
        // Requires mDynamicDetail to be set before the popup is created, because it is
        // force-unwrapped below; a missing accountInfo leaves the nickname empty.
        // createOperateDialog assigns it before returning.
        mShareTitle = (mDynamicDetail?.accountInfo?.nickName ?: "") + ":" + mDynamicDetail?.content
        mShareContent =
            (mDynamicDetail?.accountInfo?.nickName ?: "") + "发布了一条动态，邀请你来看"
        // For category 1 the image is the first media item's surfacePlot; otherwise it is the
        // first entry of getImageList(). If neither exists the path stays empty, and share() then
        // returns without sharing.
        var imagePath = ""
        if (mDynamicDetail != null && mDynamicDetail?.category == 1) {
            val mediaList = mDynamicDetail?.mediaList
            if (!mediaList.isNullOrEmpty() && !mediaList[0].surfacePlot.isNullOrEmpty()) {
                imagePath = mediaList[0].surfacePlot!!
            }
        } else {
            if (!mDynamicDetail?.getImageList().isNullOrEmpty()) {
                imagePath = mDynamicDetail?.getImageList()?.get(0).toString()
            }
        }
        mImagePath = imagePath
        mShareUrl = H5Config.dynamic_Share + "id=${mDynamicDetail?.id}"
        // This can only turn hiding on: a caller passing true keeps delete hidden. Otherwise,
        // author "42" and user "7" give true. Without accountInfo the caller's value stands.
        if (mDynamicDetail!!.accountInfo != null && !isDeleteGone) {
            isDeleteGone = mDynamicDetail!!.accountInfo!!.id != mUserId
        }
        mCommunityId = mDynamicDetail?.id.toString()

        // Binds to popupImplView, the view XPopup inflated from getImplLayoutId.
        mViewBinding = DialogCommunityOperateBinding.bind(popupImplView)
        // 非 category 2 的动态，创建人可见摩托范分享
        if (mDynamicDetail?.accountInfo != null && mDynamicDetail?.category != 2) {
            // Only the author is made visible here. When accountInfo is missing or the category is
            // 2 the entry is hidden, and a non-author keeps the layout's default visibility.
            if (mUserId == mDynamicDetail?.accountInfo!!.id) {
                mViewBinding.dialogCommunityOperateShareMotor.visibility = View.VISIBLE
            }
        } else {
            mViewBinding.dialogCommunityOperateShareMotor.visibility = View.GONE
        }
        // 分享到微信
        mViewBinding.dialogCommunityOperateShareFriend.clickWithTrigger {
            if (WxShareUtils.mInstance.isClientValid()) {
                share(SendMessageToWX.Req.WXSceneSession)
            } else {
                ToastUtils.show("分享失败，请先安装微信")
            }
            // The popup closes right after the share request, whether or not share() sent
            // anything; the count is posted later from share's callback.
            dismiss()
        }
        // 分享到朋友圈
        mViewBinding.dialogCommunityOperateShareMoments.clickWithTrigger {
            if (WxShareUtils.mInstance.isClientValid()) {
                share(SendMessageToWX.Req.WXSceneTimeline)
            } else {
                ToastUtils.show("分享失败，请先安装微信")
            }
            dismiss()
        }
        //分享至小红书
        mViewBinding.dialogCommunityOperateShareRedBook.clickWithTrigger {
            if (RedBookShareUtils.isSupportShareNote(context)) {
                // The callback is registered before shareDynamic so that the result reaches it. A
                // true result posts a share count with place 7, and only this callback dismisses
                // the popup; onDismiss unregisters it.
                RedBookShareUtils.setShareCallback {
                    if(it) {
                        postShareCount(mCommunityId,7)
                        ToastUtils.show("分享成功")
                    } else {
                        ToastUtils.show("分享失败")
                    }
                    dismiss()
                }
                RedBookShareUtils.shareDynamic(context, mDynamicDetail!!)
            }else{
                ToastUtils.show("分享失败，请先安装最新版小红书")
            }
        }
        //分享至摩托范
        mViewBinding.dialogCommunityOperateShareMotor.clickWithTrigger{
            // With no stored code the user authorizes first. With a stored code the share goes
            // straight out, and the lambda reauthorizes when shareMotorFan sees the matching error
            // code.
            if(MMKVDataUtils.motorFanCode.isEmpty()){
                authorizeMotorFan()
            }else{
                //已经保存有授权码，直接分享
                shareMotorFan(MMKVDataUtils.motorFanCode,mCommunityId){
                    //如果失败，则再次授权
                    authorizeMotorFan()
                }
            }
        }
        // 是否显示小红书分享
        if (mDynamicDetail?.category == 2) {
            mViewBinding.dialogCommunityOperateShareRedBook.visibility = View.GONE
        } else {
            mViewBinding.dialogCommunityOperateShareRedBook.visibility = View.VISIBLE
            // RedBookShareUtils is initialised only for posts that are not category 2.
            RedBookShareUtils.initRedBook(context)
        }
        // 收藏
        changeCollectView()
        mViewBinding.dialogCommunityOperateCollect.clickWithTrigger {
            // The request runs on after this popup is dismissed; its progress dialog is a separate
            // window on the top activity.
            collect()
            dismiss()
        }
        // 删除
        mViewBinding.dialogCommunityOperateDelete.clickWithTrigger {
            delete()
            dismiss()
        }
        // 举报
        mViewBinding.dialogCommunityOperateReport.clickWithTrigger {
            report()
            dismiss()
        }
        //关闭
        mViewBinding.textClose.clickWithTrigger {
            dismiss()
        }
        // These flags are applied last, so they decide the final visibility. For RedBook this
        // replaces the category-based value set above, so isRedBook=false hides the entry even for
        // category 1.
        mViewBinding.dialogCommunityOperateDelete.visibility =
            if (isDeleteGone) View.GONE else View.VISIBLE
        mViewBinding.dialogCommunityOperateShareRedBook.visibility =
            if (!isRedBook) View.GONE else View.VISIBLE
    }

    /**
     * 授权
     */
    private fun authorizeMotorFan(){
        //获取授权码
        MddMotorInit.authorize(mActivity,
            "1",
            object : AuthorizeCallback {
                // Saving the token lets later taps skip authorization. The retry lambda here is
                // empty, so a failure right after fresh authorization does not trigger another
                // authorize.
                override fun onSuccess(token: String, state: String) {
                    LogUtils.d("获取到摩托范Token=$token")
                    MMKVDataUtils.saveMotorFanCode(token)
                    //授权成功，开始分享
                    shareMotorFan(token,mCommunityId){
                    }
                }

                override fun onFailure(errorCode: Int, errorMessage: String) {
                    LogUtils.d("获取到摩托范失败：$errorMessage")
                    //授权失败，关闭弹窗
                    dismiss()
                }
            })
    }

    // 收藏
    @SuppressLint("CheckResult")
    private fun collect() {
        if (mCommunityId.isEmpty()) {
            return
        }
        // Example: with isCollect false the insert path is used; on a 200 result the callback gets
        // 3, isCollect becomes true and the button reads 取消收藏.
        EasyHttp.get((if (isCollect) "bbs-center/collect/delete" else "bbs-center/collect/insert"))
            .params("id", mCommunityId)
            .params("type", "1")
            .execute(String::class.java)
            .doOnSubscribe {
                // doOnSubscribe and doFinally bracket the request, so the progress dialog closes
                // on both success and error.
                showCustomProgressDialog()
            }.doFinally {
                disMissProgress()
            }
            .subscribe({
                // Only a returned code of exactly 200 counts as success; anything else shows 收藏失败
                // and leaves isCollect unchanged.
                val code = CommonUtil.returnHttpResult(it)
                if (code == 200) {
                    // The code is picked before isCollect is flipped, so it names the action that
                    // was just performed.
                    callBack?.invoke(if (isCollect) 4 else 3)
                    if (isCollect) {
                        ToastUtils.show("取消收藏成功")
                    } else {
                        GsManagerUtils.postEvent("dynamic_detail_collect", "dynamic", mCommunityId)
                        ToastUtils.show("收藏成功")
                    }
                    isCollect = !isCollect
                    changeCollectView()
                } else {
                    ToastUtils.show("收藏失败")
                }
            }, {
                LogUtils.d("收藏动态失败：" + it.message)
                HTTPErrorCode.dealError(it)
            })
    }

    // 收藏状态改变
    private fun changeCollectView() {
        if (isCollect) {
            mViewBinding.dialogCommunityOperateCollect.text = "取消收藏"
            val drawable: Drawable? = AppCompatResources.getDrawable(
                context,
                R.drawable.icon_dialog_community_collected
            )
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // intrinsic size first; the same applies in the other branch.
            drawable?.setBounds(
                0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight
            )
            mViewBinding.dialogCommunityOperateCollect.setCompoundDrawables(null, drawable, null, null)
        } else {
            mViewBinding.dialogCommunityOperateCollect.text = "收藏"
            val drawable: Drawable? =
                AppCompatResources.getDrawable(context, R.drawable.icon_dialog_community_collect)
            drawable?.setBounds(
                0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight
            )
            mViewBinding.dialogCommunityOperateCollect.setCompoundDrawables(null, drawable, null, null)
        }
    }

    // 删除
    private fun delete() {
        if (mCommunityId.isEmpty()) {
            return
        }
        // postDelete runs only when the confirmation dialog reports true.
        DialogUtils.noticeUserDialog(context, "确定删除这条动态吗?",
            callBack = {
                if (it) {
                    postDelete()
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun postDelete() {
        // The response body is not inspected and no progress dialog is shown. On success,
        // DeleteDynamicMessage tells EventBus subscribers which id went away, then the callback
        // gets 5.
        EasyHttp.get("bbs-center/dynamicTrackManage/delete")
            .params("id", mCommunityId)
            .execute(Any::class.java)
            .subscribe({
                EventBus.getDefault().post(DeleteDynamicMessage(mCommunityId))
                callBack?.invoke(5)
            }, {
                LogUtils.d("删除动态失败：" + it.message)
                HTTPErrorCode.dealError(it)
            })
    }

    // 举报
    private fun report() {
        if (mCommunityId.isEmpty()) {
            return
        }
        if (mReportType.isEmpty()) {
            return
        }
        // Example: id 12 and reportType 2 open H5Config.report followed by "id=12&reportType=2".
        // Callback 6 fires as soon as the page starts, not after a report is filed.
        ComWebActivity.start(context, H5Config.report + "id=" + mCommunityId + "&reportType=" + mReportType)
        callBack?.invoke(6)
    }

    // 分享网页到微信
    private fun share(scene: Int) {
        // Any empty field ends the share silently, with no toast, while the click handler still
        // dismisses.
        if (mShareTitle.isEmpty()) {
            return
        }
        if (mShareContent.isEmpty()) {
            return
        }
        if (mShareUrl.isEmpty()) {
            return
        }
        if (mImagePath.isEmpty()) {
            return
        }
        if (mCommunityId.isEmpty()) {
            return
        }
        WxShareUtils.mInstance.shareWebPage(
            context,
            scene,
            mShareTitle,
            mShareContent,
            mShareUrl,
            mImagePath
        ) {
            if (it) {
                // Only a true result is counted. Session and timeline shares both post place 1.
                postShareCount(mCommunityId,1)
            }
        }
    }

    // 小程序分享
    private fun shareProgram() {
        if (mShareTitle.isEmpty()) {
            return
        }
        if (mShareContent.isEmpty()) {
            return
        }
        if (mShareUrl.isEmpty()) {
            return
        }
        if (mImagePath.isEmpty()) {
            return
        }
        if (mCommunityId.isEmpty()) {
            return
        }
        val miniProgramId = Constants.WX_MiniProgramId
        val shareUrl = H5Config.dynamic_WxProgram_Share + "id=" + mCommunityId

        ImageLoader.loadBitmap(
            HttpConstance.getImgUrl(mImagePath),
            context
        ) { bitmap ->
            if (bitmap != null) {
                ShareUtils.shareMiniProgram(
                    mShareTitle,
                    mShareContent,
                    mShareUrl,
                    bitmap,
                    shareUrl,
                    miniProgramId
                ) {
                    postShareCount(mCommunityId,6)
                }
            }
        }
    }

    // 分享成功回调接口
    private fun postShareCount(id: String, place:Int) {
        // The JSON body carries amId, place and type. Callback 1 and the analytics event depend on
        // this request succeeding, not only on the share itself.
        EasyHttp.post("bbs-center/share/insert")
            .params("amId", id)
            .params("place", place.toString())
            .params("type", "0")
            .upJson()
            .execute(Any::class.java)
            .subscribe({
                GsManagerUtils.postEvent("dynamic_detail_share", "dynamic", id)
                callBack?.invoke(1)
            }, {
                HTTPErrorCode.dealError(it)
            })
    }


    override fun getImplLayoutId(): Int {
        return R.layout.dialog_community_operate
    }

    companion object {
        //分享
        const val Operate_Share = 1

        //收藏
        const val Operate_Collect = 3

        //取消收藏
        const val Operate_UnCollect = 4

        //删除
        const val Operate_Delete = 5

        //举报
        const val Operate_Report = 6
        fun createOperateDialog(
            activity: Activity,
            dynamicDetail: DynamicDetail,
            userId: String,
            reportType: String,
            isDeleteGone: Boolean,
            isCollect: Boolean,
            isRedBook: Boolean,
            callBack: ((Int) -> Unit)
        ): CommunityOperateDialog {

            // Fields are set inside also before asCustom returns, and onCreate reads them when the
            // popup is built. The returned popup is not shown yet, so the caller calls show().
            return XPopup.Builder(activity)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(
                    CommunityOperateDialog(activity).also {
                        it.callBack = callBack
                        it.mDynamicDetail = dynamicDetail
                        it.mUserId = userId
                        it.mReportType = reportType
                        it.isDeleteGone = isDeleteGone
                        it.isCollect = isCollect
                        it.isRedBook = isRedBook
                    }
                ) as CommunityOperateDialog
        }
    }

    /**
     * Shared by showCustomProgressDialog and disMissProgress; it is cleared after each dismiss, so
     * the next show builds a fresh dialog.
     */
    private var customProgressDialog: CustomProgressDialog? = null

    /**
     * 取消
     */
    fun disMissProgress() {
        if (customProgressDialog != null) {
            if (customProgressDialog!!.isShowing) {
                // The dialog's context is unwrapped to reach its activity. Dismiss is skipped when
                // that activity is finishing or destroyed, but the field is cleared either way.
                val baseContext = (customProgressDialog!!.context as ContextWrapper).baseContext
                if (baseContext is Activity) {
                    if (!baseContext.isFinishing && !baseContext.isDestroyed) {
                        customProgressDialog?.dismiss()
                    }
                } else {
                    customProgressDialog?.dismiss()
                }
            }
            customProgressDialog = null
        }
    }

    /**
     * 显示
     */
    fun showCustomProgressDialog() {
        if (customProgressDialog != null) {
            // A dialog whose activity was destroyed is dropped. A new one is built on
            // ActivityUtils' top activity, and if there is none, nothing is shown.
            if (customProgressDialog!!.activity != null && customProgressDialog!!.activity.isDestroyed) {
                customProgressDialog = null
            }
        }
        if (customProgressDialog == null) {
            val activity = ActivityUtils.getTopActivity()
            if (activity == null || activity.isDestroyed) {
                return
            }
            customProgressDialog = CustomProgressDialog(activity)
        }
        if (!customProgressDialog!!.isShowing) {
            customProgressDialog?.show()
        }
    }

    @SuppressLint("CheckResult")
    private fun shareMotorFan(
        code: String,
        dynamicId: String,
        retryShare: () -> Unit
    ) {
        //发送分享信息给后台
        EasyHttp.post("bbs-center/dynamicTrackManage/shareMTF")
            .params("code", code)
            .params("id", dynamicId)
            .params("type", "1")
            .params("state", "1")
            .upJson()
            .execute(Any::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }.doFinally {
                disMissProgress()
            }
            .subscribe({
                ToastUtils.show("分享成功")
                callBack?.invoke(1)
                dismiss()
            }, {
                //检查是否是授权码失效
                if (HTTPErrorCode.dealError(it) == 11001119) {
                    retryShare.invoke()
                }
                dismiss()
            })
    }

    /**
     * Clears the share callback registered by the RedBook click handler.
     */
    override fun onDismiss() {
        super.onDismiss()
        RedBookShareUtils.removeXhsShareCallback()
    }
}
