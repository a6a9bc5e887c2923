/*
 * Builds and shows the app's popups through the XPopup library. Each method creates an
 * XPopup.Builder on the caller's Activity or Context, sets dismissal, keyboard and shadow options,
 * and wraps a concrete dialog view with asCustom. It then attaches the caller's callback to that
 * view and shows it. Results return only through the callbacks those dialogs invoke; a few helpers
 * also return the popup so the caller can show or dismiss it later. Instance methods keep two
 * popups in fields so repeated calls reuse them, while the companion helpers build a new popup on
 * every call. Some helpers check stored flags, Bluetooth state, permissions or GPS before anything
 * appears.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity

import com.amap.api.maps.model.LatLng
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition
import com.brinonex.utillibrary.util.CloneUtils
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.ScreenUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.baselib.utils.PictureSelectHelper
import com.pelsano.ranyoumotorcycle.beans.AppUpdateBean
import com.pelsano.ranyoumotorcycle.beans.FollowAndFansBean
import com.pelsano.ranyoumotorcycle.beans.FinanceMotorModel
import com.pelsano.ranyoumotorcycle.beans.MyPoiItem
import com.pelsano.ranyoumotorcycle.beans.PhotoOrVideoSelectBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.car.SoundsDetail
import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.beans.market.Coupon
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCart
import com.pelsano.ranyoumotorcycle.beans.market.MotorAvailable
import com.pelsano.ranyoumotorcycle.beans.market.MotorSku
import com.pelsano.ranyoumotorcycle.beans.user.PersonalTag
import com.pelsano.ranyoumotorcycle.widget.dialog.NotificationDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.StopGoDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomTimeSelectDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.AppUpdateDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomAddMotorDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomAiCreateDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomAudioCutDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomChooseDateDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomChooseRepeatDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomChooseSoundDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomChooseVideoDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomConnectBleDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomFamilyInviteDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomImitateNfcDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomInputDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomNavDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomPersonCoverDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomPicDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomSoundFailureDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomWebViewDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.ChooseCouponDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.ChooseLocationListDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.ChooseMotorDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.ChooseTopicDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.CommentInputDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.ConformMotorDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.ControlMotorAminDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.CusBottomChooseDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.DealerBindWxDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.DefendChooseTimeDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.DetailPublishDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.DynamicCommentListDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.FinanceConfigChooseDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.FollowedAcountDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.InputCircleDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.JoinClubDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.MaintenanceTypeDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.MarketThumbsDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.NearCompleteInfoDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.NoticeIconDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.NoticeIdentityVerificationDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.NoticeMotorMsgDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.NoticeUserBlackDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.NoticeUserDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.OptionClubDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.PaidServiceDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.PersonChooseTagsDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.PersonRealTipDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.PrivacyNotifyDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.ShareBillDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.ShareDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.ShareVideoDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.ShoppingListDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.SkuPriceDetailDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.SoundRecordDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.SoundSendDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.UseIntegralDialog
import com.pelsano.ranyoumotorcycle.widget.dialog.WxGzhDialog

import java.io.File
import java.text.SimpleDateFormat

import unnamed.BottomSoundManageDialog

/**
 * Only the privacy and finance-config popups are cached here, so callers that want reuse must keep
 * calling through the same DialogUtils instance. The companion methods hold no state and can be
 * called without one.
 */
class DialogUtils {
    /**
     * Once set, this stays non-null for the life of the instance, so later calls reuse the same
     * popup unless isCreateNew forces a rebuild.
     */
    private var mPrivacyNotifyDialog: PrivacyNotifyDialog? = null

    /**
     * 显示隐私提示弹窗，isCreateNew 为 true 时重新创建
     */
    fun showPrivacyNotify(activity: Activity?, isCreateNew: Boolean = false, callBack: ((Boolean) -> Unit)?) {
        // Rebuild path, taken on the first call or when isCreateNew is true. An existing popup is
        // dismissed before the field is overwritten, so only one privacy dialog is held. On a
        // reuse call (cached and isCreateNew false), the callBack argument is not attached: the
        // dialog keeps the callback it was built with.
        if (mPrivacyNotifyDialog == null || isCreateNew) {
            mPrivacyNotifyDialog?.dismiss()
            // Neither touching outside nor pressing back closes this popup, so the user must
            // answer through the dialog's own buttons. activity!! throws when a null activity
            // arrives on a build call; a reuse call never touches activity.
            mPrivacyNotifyDialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(PrivacyNotifyDialog(activity!!).apply {
                    this.callBack = callBack
                }) as PrivacyNotifyDialog
            mPrivacyNotifyDialog?.show()
        }
        // Covers the reuse path. A cached popup that was dismissed is shown again, while one
        // already on screen is left alone, so repeated calls do not stack copies.
        if (!mPrivacyNotifyDialog!!.isShow) {
            mPrivacyNotifyDialog?.show()
        }
    }

    /**
     * 显示分享弹窗
     */
    fun showShareDialog(activity: Activity, isHaveReport: Boolean = true, callBack: ((String) -> Unit)?) {
        // A new ShareDialog is built on every call. isHaveReport is handed to the dialog's
        // constructor, and the String the callback receives comes from the dialog.
        val shareDialog = XPopup.Builder(activity)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .asCustom(ShareDialog(activity, isHaveReport).apply {
                this.callBack = callBack
            }) as ShareDialog
        shareDialog.show()
    }

    /**
     * 用户提示窗（文字取自字符串资源），确认为 true，取消为 false
     */
    fun noticeUserDialog(activity: Activity?, strResource: Int, callBack: ((Boolean) -> Unit)?) {
        // With a null activity nothing is shown and callBack is never invoked.
        activity ?: return
        // The resource id is resolved to text and sent as the title to the companion overload that
        // takes a String. The content stays empty and the buttons keep that overload's default
        // labels.
        Companion.noticeUserDialog(activity, activity.getString(strResource), callBack = callBack)
    }

    /**
     * 车牌号输入窗（isAdd 为 true 时是添加，否则是修改），callBack 收到输入的车牌号
     */
    fun showInPutCarNo(carNo: String?, activity: Activity, isAdd: Boolean, callBack: (String) -> Unit) {
        // A null carNo pre-fills an empty field, and isAdd only switches the title text. Input is
        // trimmed before reaching callBack, so " AB123 " arrives as "AB123".
        showBottomInputDialog(activity, carNo ?: "", if (isAdd) "添加车牌号" else "修改车牌号", hintText = "请输入车牌号", callBack = { callBack(it.trim()) })
    }

    /**
     * 选择时间段，callBack 收到开始、结束时间（取消时两者为空）
     */
    fun showTimeSelect(activity: FragmentActivity, startTime: String, endTime: String, callBack: ((String, String) -> Unit)?) {
        // startTime and endTime are set on the dialog before show, so it opens at the caller's
        // current range.
        XPopup.Builder(activity)
            .asCustom(BottomTimeSelectDialog(activity).apply {
                this.startTime = startTime
                this.endTime = endTime
                this.callBack = callBack
            }).show()
    }

    /**
     * 结束骑行确认，km 为本次骑行公里数，callBack 收到是否结束
     */
    fun showStopGO(activity: Activity, km: Float, callBack: ((Boolean) -> Unit)?) {
        // A touch outside does not close this confirmation. km is handed to the dialog for display
        // and callBack gets the user's choice.
        XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .asCustom(StopGoDialog(activity).apply {
                this.km = km
                this.callBack = callBack
            }).show()
    }

    /**
     * 推送消息弹窗（TransparentActivity），msgType 为 Constants.MESSAGE_TYPE_*，关闭后 callBack 收到 true
     */
    fun notificationDialog(activity: Activity, msgType: Int, msg: String?, isCancel: Boolean, callBack: ((Boolean) -> Unit)?) {
        // isCancel drives both outside-touch and back-press dismissal together: false makes the
        // popup closable only from inside. A null msg becomes an empty string before it reaches
        // the dialog.
        XPopup.Builder(activity)
            .dismissOnTouchOutside(isCancel)
            .dismissOnBackPressed(isCancel)
            .asCustom(NotificationDialog(activity).apply {
                this.messageType = msgType
                this.messageContent = msg ?: ""
                this.callBack = callBack
            }).show()
    }

    /**
     * 分享弹窗（无举报），share 收到所选平台
     */
    fun showShare(activity: Activity, share: (String) -> Unit) {
        // Same popup as showShareDialog with isHaveReport forced to false.
        showShareDialog(activity, false, share)
    }

    /**
     * 车友圈可见范围输入窗，scope 为当前范围（km），callBack 收到输入的公里数
     */
    fun showCircleSetDialog(activity: Activity?, scope: Long, callBack: (String) -> Unit) {
        // Any activity that is not a FragmentActivity, including null, returns without showing
        // anything. After the check, activity is smart-cast, so InputCircleDialog receives a
        // FragmentActivity. autoOpenSoftInput raises the keyboard as soon as the popup shows.
        if (activity !is FragmentActivity) return
        XPopup.Builder(activity)
            .autoOpenSoftInput(true)
            .asCustom(InputCircleDialog(activity).apply {
                this.oldScope = scope
                this.callBack = callBack
            }).show()
    }

    /**
     * 已关注车友选择窗（车友圈筛选），callBack 收到所选账号 id，-1 为全部车友
     */
    fun showFollowedAccount(activity: Activity?, isCircleShow: Boolean, dataInfo: FollowAndFansBean, callBack: (Long) -> Unit) {
        // A null activity returns silently. When isCircleShow is true, the popup is shown without
        // a dimmed background.
        activity ?: return
        XPopup.Builder(activity)
            .hasShadowBg(!isCircleShow)
            .asCustom(FollowedAcountDialog(activity).apply {
                this.mFollowedInfo = dataInfo
                this.callBack = callBack
            }).show()
    }

    /**
     * 拍照或从相册选图（最多 maxCount 张）；结果回到 activity 的 onActivityResult，
     * 由 pictureSelectHelper.attachToActivityForResult 读取
     */
    fun showPic(activity: Activity, maxCount: Int, pictureSelectHelper: PictureSelectHelper) {
        // A maxCount of zero or less shows nothing.
        if (maxCount <= 0) return
        // Picking an item does not return a result here. Both branches start activities whose
        // results arrive in the activity's onActivityResult under the PictureSelectHelper request
        // codes.
        XPopup.Builder(activity).asCenterList(null, arrayOf("拍照", "从相册选择")) { position, _ ->
            if (position == 0) {
                // Position 0 is the first entry, which opens the system camera. Any other position
                // opens the content picker.
                activity.startActivityForResult(Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), PictureSelectHelper.REQUEST_CAMERA)
            } else {
                // maxCount only decides whether multi-select is allowed, and the picker is not
                // told the limit itself. For example, 1 gives a single pick, while 9 simply turns
                // multi-select on.
                activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1), PictureSelectHelper.REQUEST_ALBUM)
            }
        }.show()
    }

    /**
     * Cached finance-config popup, built once per DialogUtils instance.
     */
    private var mFinanceConfigChooseDialog: FinanceConfigChooseDialog? = null
    /**
     * The first call builds the popup with model and callBack, and activity!! throws if activity
     * is null then. Later calls ignore callBack and activity. If the popup is hidden,
     * setMotorModel swaps in the new model and the popup is shown again. If it is still visible,
     * the call does nothing.
     */
    fun showChooseFinanceConfig(activity: Activity?, model: FinanceMotorModel, callBack: ((Int) -> Unit)?) {
        if (mFinanceConfigChooseDialog == null) {
            mFinanceConfigChooseDialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(FinanceConfigChooseDialog(activity!!, model).apply {
                    this.callBack = callBack
                }) as FinanceConfigChooseDialog
            mFinanceConfigChooseDialog?.show()
        } else {
            if (!mFinanceConfigChooseDialog!!.isShow) {
                mFinanceConfigChooseDialog?.setMotorModel(model)
                mFinanceConfigChooseDialog?.show()
            }
        }
    }

    /**
     * 显示动态评论列表
     */
    fun showDynamicCommentListDialog(activity: Activity, type: String, id: String, userId: String, callBack: ((String) -> Unit)?) {
        // isDestroyOnDismiss means every call builds a new list that is torn down on close.
        // moveUpToKeyboard(false) keeps the list in place when a keyboard opens. The constructor
        // takes id, userId and type in that order, not in this method's parameter order.
        val dialog = XPopup.Builder(activity)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .moveUpToKeyboard(false)
            .isDestroyOnDismiss(true)
            .asCustom(DynamicCommentListDialog(activity, id, userId, type).apply {
                this.callBack = callBack
            }) as DynamicCommentListDialog
        dialog.show()
    }

    /**
     * 显示评论输入框
     */
    fun showCommentInputDialog(activity: Activity, key: String, hintText: String = "说点什么...", callBack: ((String) -> Unit)?) {
        // key and hintText go to the dialog's constructor. The popup is destroyed on dismiss, so
        // each call starts with a new input box.
        val dialog = XPopup.Builder(activity)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .isDestroyOnDismiss(true)
            .asCustom(CommentInputDialog(activity, key, hintText).apply {
                this.callBack = callBack
            }) as CommentInputDialog
        dialog.show()
    }

    /**
     * Stateless helpers: each call builds, configures and shows a popup of its own and keeps no
     * reference to it after returning.
     */
    companion object {

        /**
         * 显示带有图标的弹出框通知
         */
        fun showNoticeTipDialog(activity: Activity, title: String, content: String, secondContent: String, icon: Int?, sureText: String = "", cancelText: String = "", callBack: ((Boolean) -> Unit)?) {
            // The dialog receives the empty defaults for sureText and cancelText as they are; no
            // timer argument is passed, so the constructor's own default for it applies.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(true)
                .asCustom(NoticeIconDialog(activity, title, content, secondContent, icon, sureText, cancelText).apply {
                    this.callBack = callBack
                }) as NoticeIconDialog
            dialog.show()
        }


        //弹出用户提示窗
        fun noticeUserDialog(context: Context, title: String, content: String = "", sureText: String = "确认", cancelText: String = "取消", callBack: ((Boolean) -> Unit)?) {
            // Both outside-touch and back dismissal are off, so the popup closes only through its
            // buttons, and callBack then receives the Boolean the dialog passes. All text fields
            // are assigned after construction and before show.
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(NoticeUserDialog(context).apply {
                    this.callBack = callBack
                    this.title = title
                    this.content = content
                    this.cancelText = cancelText
                    this.sureText = sureText
                }).show()
        }

        /**
         * 显示带有倒计时的图标弹出框通知
         */
        fun showNoticeTimerDialog(activity: Activity, title: String, content: String, secondContent: String, icon: Int?, sureText: String = "", cancelText: String = "", isTimer: Boolean = false, callBack: ((Boolean) -> Unit)?) {
            // Same construction as showNoticeTipDialog, with isTimer also passed to
            // NoticeIconDialog.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(true)
                .asCustom(NoticeIconDialog(activity, title, content, secondContent, icon, sureText, cancelText, isTimer).apply {
                    this.callBack = callBack
                }) as NoticeIconDialog
            dialog.show()
        }

        /**
         * 显示好评的弹框
         */
        fun showMarketThumbsDialog(activity: Activity, scene: Int) {
            // Two stored checks must both be false before anything shows: the global
            // neverShowMarket flag and the per-scene mark for this scene. This method only reads
            // those flags and never writes them. Once shown, the popup cannot be closed by
            // touching outside or pressing back.
            if (!MMKVDataUtils.neverShowMarket) {
                if (!MMKVDataUtils.getMarketShowMark(scene)) {
                    XPopup.Builder(activity)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asCustom(MarketThumbsDialog(activity, scene)).show()
                }
            }
        }

        /**
         * 显示完善附近车友信息
         */
        fun showCompleteNearInfoDialog(activity: FragmentActivity, callBack: ((Boolean) -> Unit)?) {
            // autoFocusEditText(false) stops an input from taking focus, and so from raising the
            // keyboard, when the popup opens. The popup cannot be dismissed from outside and is
            // destroyed when closed.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .autoFocusEditText(false)
                .isDestroyOnDismiss(true)
                .asCustom(NearCompleteInfoDialog(activity).apply {
                    this.callBack = callBack
                })
            dialog.show()
        }

        /**
         * callBack receives a File produced by the dialog. headUrl and isReal reach it only
         * through the constructor.
         */
        fun showPersonRealTipDialog(activity: Activity, headUrl: String, isReal: Boolean, callBack: ((File) -> Unit)?) {
            XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(PersonRealTipDialog(activity, headUrl, isReal).apply {
                    this.callBack = callBack
                }).show()
        }

        /**
         * The URL and cover go through the constructor, while the title and description are set on
         * the dialog afterwards. A touch outside does not close it.
         */
        fun showShareVideoDialog(context: Context, videoUrl: String, cover: String, videoTitle: String, videoDesc: String) {
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asCustom(ShareVideoDialog(context, videoUrl, cover).apply {
                    this.shareDesc = videoDesc
                    this.shareTitle = videoTitle
                }).show()
        }

        /**
         * 选择个人标签
         */
        fun showPersonChooseTagsDialog(activity: Activity, tagList: List<PersonalTag>, chooseList: List<PersonalTag>, callBack: (List<PersonalTag>) -> Unit) {
            // The callback is stored as sureBack. chooseList is handed over as the starting
            // selection alongside the full tagList.
            XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(PersonChooseTagsDialog(activity, tagList, chooseList).apply {
                    this.sureBack = callBack
                }).show()
        }

        /**
         * The explanation text becomes the title of the confirm popup, and the buttons keep the
         * default labels. The confirm result is passed straight through. Opening location settings
         * is left to the caller.
         */
        fun showOpenGpsDialog(activity: Activity, callBack: (Boolean) -> Unit) {
            noticeUserDialog(activity, "应用不能确定你的位置，你可以通过以下操作提高应用的定位精确度：在位置设置中打开GPS和无线网络") { isRight ->
                callBack.invoke(isRight)
            }
        }

        /**
         * The popup is returned so the caller can keep a handle to it. Because it is destroyed on
         * dismiss, that handle cannot be shown again after it closes. Neither outside touch nor
         * back can close it.
         */
        fun showAppUpdateDialog(activity: Activity, updateBean: AppUpdateBean, callBack: (Boolean) -> Unit): AppUpdateDialog {
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .isDestroyOnDismiss(true)
                .asCustom(AppUpdateDialog(activity, updateBean).apply {
                    this.callBack = callBack
                }) as AppUpdateDialog

            dialog.show()
            return dialog
        }

        /**
         * 关注公众号
         */
        fun showWxGzh(activity: Activity, callBack: (Boolean) -> Unit) {
            // A touch outside does not close it. callBack receives the Boolean that WxGzhDialog
            // reports.
            XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(WxGzhDialog(activity).apply {
                    this.callBack = callBack
                }).show()
        }

        /**
         * 经销商授权微信提示
         */
        fun showDealerBindWxDialog(activity: Activity, callBack: (Boolean) -> Unit) {
            // A touch outside does not close it. callBack receives the Boolean that
            // DealerBindWxDialog reports.
            XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(DealerBindWxDialog(activity).apply {
                    this.callBack = callBack
                }).show()
        }

        /**
         * This overload takes an Activity and returns the shown popup so the caller can dismiss
         * it. Because Activity is a Context, calls that pass an Activity resolve here rather than
         * to the Context overload below.
         */
        fun noticeUserBlackDialog(activity: Activity, content: String, title: String = "温馨提示", sureText: String = "确认", cancelText: String = "取消", icon: Int? = null, callBack: (Boolean) -> Unit): BasePopupView {
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(NoticeUserBlackDialog(activity).apply {
                    this.callBack = callBack
                    this.title = title
                    this.content = content
                    this.cancelText = cancelText
                    this.sureText = sureText
                    this.icon = icon
                })
            dialog.show()
            return dialog
        }

        /**
         * The Context overload builds the same dialog with the same defaults, but returns nothing.
         */
        fun noticeUserBlackDialog(context: Context, content: String, title: String = "温馨提示", sureText: String = "确认", cancelText: String = "取消", icon: Int? = null, callBack: (Boolean) -> Unit) {
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asCustom(NoticeUserBlackDialog(context).apply {
                    this.callBack = callBack
                    this.title = title
                    this.content = content
                    this.cancelText = cancelText
                    this.sureText = sureText
                    this.icon = icon
                }).show()
        }

        /**
         * 弹出车辆消息提示
         */
        fun noticeMotorMsgDialog(activity: Activity, title: String, content: String, callBack: (Boolean) -> Unit) {
            // Slides in from the top with no dimmed background and is destroyed once dismissed.
            // Outside-touch and back dismissal are left at the builder's defaults.
            XPopup.Builder(activity)
                .isDestroyOnDismiss(true)
                .popupAnimation(PopupAnimation.TranslateFromTop)
                .hasShadowBg(false)
                .asCustom(NoticeMotorMsgDialog(activity).apply {
                    this.callBack = callBack

                    this.title = title
                    this.content = content
                }).show()
        }

        fun showChooseMotorDialog(activity: Activity, mMotors: List<SimpleMotorInfo>, defaultIndex: Int, callBack: (Int) -> Unit) {
            // defaultIndex is the entry preselected when the list opens, and callBack receives the
            // index the user picks in mMotors. A new dialog is built and destroyed per call.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(true)
                .asCustom(ChooseMotorDialog(activity, mMotors, defaultIndex).apply {
                    this.mCallBack = callBack
                }) as ChooseMotorDialog
            dialog.show()
        }

        /**
         * 底部显示导航窗口
         */
        fun showBottomNav(activity: FragmentActivity, latLng: LatLng?, address: String?) {
            // latLng and address may be null; they are handed to BottomNavDialog unchanged.
            XPopup.Builder(activity).asCustom(BottomNavDialog(activity, latLng, address)).show()
        }

        /**
         * 显示选择图片窗口
         */
        fun showChoosePicDialogWeb(activity: FragmentActivity, maxCount: Int, mediaType: Int = 1, chooseCallBack: (List<File>) -> Unit, callBack: () -> Unit) {
            // The null fifth argument is the slot where showChoosePicDialog passes its list
            // callback, so selections come back as Files through mChooseFileCallBack instead. The
            // fourth argument fills the slot showChoosePicDialog uses for isNeedCompress.
            // mDismissCallBack runs when the popup closes.
            XPopup.Builder(activity).asCustom(BottomPicDialog(activity, maxCount, mediaType, true, null).apply {
                this.mDismissCallBack = callBack
                this.mChooseFileCallBack = chooseCallBack
            }).show()
        }

        /**
         * 显示选择视频窗口
         */
        fun showChooseVideoDialog(activity: FragmentActivity, maxCount: Int, launcher: ActivityResultLauncher<Intent>, chooseCallBack: (List<File>) -> Unit, callBack: () -> Unit) {
            // Same wiring as showChoosePicDialogWeb, except that the caller's launcher is handed
            // to the dialog for the activity it starts.
            XPopup.Builder(activity).asCustom(BottomChooseVideoDialog(activity, maxCount, launcher, true, null).apply {
                this.mDismissCallBack = callBack
                this.mChooseFileCallBack = chooseCallBack
            }).show()
        }

        /**
         * 显示选择图片窗口
         *@param isNeedCompress 是否需要执行图片压缩
         */
        fun showChoosePicDialog(activity: FragmentActivity, maxCount: Int, mediaType: Int = 1, isNeedCompress: Boolean = false, chooseCallBack: (List<PhotoOrVideoSelectBean>) -> Unit) {
            // Results arrive through the constructor callback as PhotoOrVideoSelectBean items.
            // Compression is off unless the caller asks for it.
            XPopup.Builder(activity).asCustom(BottomPicDialog(activity, maxCount, mediaType, isNeedCompress, chooseCallBack)).show()
        }

        fun showChoosePicCompressDialog(activity: FragmentActivity, maxCount: Int, chooseCallBack: (List<File>) -> Unit) {
            // mediaType is fixed at 1 and the fourth argument is true here. Chosen items come back
            // only as Files.
            XPopup.Builder(activity).asCustom(BottomPicDialog(activity, maxCount, 1, true, null).apply {
                this.mChooseFileCallBack = chooseCallBack
            }).show()
        }

        /**
         * 显示选择日期窗口
         */
        fun showChooseDateDialog(activity: Activity, startDate: String, defaultDate: String?, title: String = "请选择时间", isHaveYYMMDD: Boolean, callBack: ((String) -> Unit)?) {
            // A null or blank defaultDate is replaced with the current time, formatted to match
            // the picker mode.
            var mDefaultDate = defaultDate
            if (mDefaultDate.isNullOrBlank()) {
                // The pattern follows isHaveYYMMDD: true gives "yyyy-MM-dd HH:mm" with date and
                // time, while false gives "HH:mm" only.
                mDefaultDate = TimeUtils.getNowString(SimpleDateFormat(if (isHaveYYMMDD) "yyyy-MM-dd HH:mm" else "HH:mm"))
            }
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(BottomChooseDateDialog(activity, startDate, mDefaultDate!!, title, isHaveYYMMDD).apply {
                    this.callBack = callBack
                }) as BottomChooseDateDialog

            dialog.show()
        }

        fun showCusBottomChooseDialog(activity: Activity, title: String, defaultIndex: Int, list: List<String>, callBack: ((Int) -> Unit)?) {
            // defaultIndex marks the preselected entry of list, and callBack receives the chosen
            // index. The popup can be closed by touching outside or pressing back.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(CusBottomChooseDialog(activity, title, defaultIndex, list).apply {
                    this.callBack = callBack
                }) as CusBottomChooseDialog

            dialog.show()
        }

        fun showShareBillDialog(activity: Activity, billUrl: String, qrCodeUrl: String, callBack: (Boolean) -> Unit) {
            // A touch outside does not close it. billUrl and qrCodeUrl go through the constructor.
            XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(ShareBillDialog(activity, billUrl, qrCodeUrl).apply {
                    this.callBack = callBack
                }).show()
        }

        fun showPersonCoverDialog(context: Context, position: Int, listener: BottomPersonCoverDialog.BottomPersonCoverListener) {
            // position is set on the dialog after construction; choices are reported through the
            // listener interface, not a lambda.
            XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(BottomPersonCoverDialog(context, listener).apply {
                    this.position = position
                }).show()
        }

        fun showConfirmChooseMotorDialog(activity: Activity, motorList: List<MotorAvailable>, defaultIndex: Int, callBack: (Int) -> Unit) {
            // Height is capped at the app screen height minus the status bar, so a long list never
            // runs under the status bar. The dialog receives the result of CloneUtils.deepClone
            // with the type from DialogUtilsAvailableMotorsTypeToken, not motorList itself.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(true)
                .maxHeight(ScreenUtils.getAppScreenHeight() - ImmersionBar.getStatusBarHeight(activity))
                .asCustom(
                    ConformMotorDialog(activity, CloneUtils.deepClone(motorList, DialogUtilsAvailableMotorsTypeToken().type), defaultIndex).apply {
                        this.callBack = callBack
                    }) as ConformMotorDialog
            dialog.show()
        }

        fun showSkuPriceDialog(activity: Activity, spuName: String, motorSku: MotorSku, view: View, callBack: () -> Unit) {
            // atView anchors the popup to view, and PopupPosition.Top places it above that view.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .atView(view)
                .popupPosition(PopupPosition.Top)
                .asCustom(SkuPriceDetailDialog(activity, spuName, motorSku).apply {
                    this.mDismissCallBack = callBack
                }) as SkuPriceDetailDialog
            dialog.show()
        }

        /**
         * Height is capped at 550dp, converted to pixels for the current screen. The popup is
         * destroyed on dismiss.
         */
        fun showShoppingListDialog(context: Context, goodsList: MutableList<GoodsCart>) {
            (XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(true)
                .maxHeight(SizeUtils.dp2px(550f))
                .asCustom(ShoppingListDialog(context, goodsList)) as ShoppingListDialog).show()
        }

        /**
         * Cannot be closed by touching outside or pressing back, so the user has to act inside the
         * dialog. skipUrl is handed to it.
         */
        fun showIdentityVerificationDialog(activity: Activity, skipUrl: String) {
            (XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .isDestroyOnDismiss(true)
                .asCustom(NoticeIdentityVerificationDialog(activity, skipUrl)) as NoticeIdentityVerificationDialog).show()
        }

        fun showServiceExpire(activity: Activity, motorId: String) {
            // A touch outside does not close it; motorId is the only data passed in.
            XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(PaidServiceDialog(activity, motorId)).show()
        }

        fun showControlMotorAminDialog(context: Context, filePath: String) {
            // No dimmed background, and the navigation bar is drawn black while it shows. filePath
            // is handed to the dialog.
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .hasShadowBg(false)
                .navigationBarColor(Color.BLACK)
                .asCustom(ControlMotorAminDialog(context, filePath)).show()
        }

        fun showChooseRepeatDialog(activity: Activity, repeatLit: List<Int>, callBack: ((MutableList<Int>) -> Unit)?) {
            // repeatLit seeds the dialog's initial selection. callBack receives a MutableList<Int>
            // built by the dialog.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(BottomChooseRepeatDialog(activity, repeatLit).apply {
                    this.callBack = callBack
                }) as BottomChooseRepeatDialog

            dialog.show()
        }

        fun showChooseDefendTimeDialog(activity: Activity, startTime: String, endTime: String, callBack: ((String, String) -> Unit)?) {
            // Both times are passed in so the picker opens on the current range. callBack receives
            // the new start and end.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(DefendChooseTimeDialog(activity, startTime, endTime).apply {
                    this.callBack = callBack
                }) as DefendChooseTimeDialog

            dialog.show()
        }

        fun showAiCreateDialog(activity: Activity, scene: Int, orgContent: String, callBack: ((String, Boolean, String) -> Unit)?) {
            // The keyboard is not raised on show. callBack receives three values, a String, a
            // Boolean and a String, in the order the dialog passes them.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .autoOpenSoftInput(false)
                .asCustom(BottomAiCreateDialog(activity, scene, orgContent).apply {
                    this.callBack = callBack
                }) as BottomAiCreateDialog

            dialog.show()
        }

        //显示一个浏览器窗口
        fun showBottomWebDialog(activity: FragmentActivity, url: String, callBack: ((String) -> Unit)?) {
            // Disabling the soft-input and move-up options keeps the web page from shifting when a
            // field inside it takes focus. Back closes the popup, but a touch outside does not.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .autoOpenSoftInput(false)
                .moveUpToKeyboard(false)
                .asCustom(BottomWebViewDialog(activity, url).apply {
                    this.callBack = callBack
                }) as BottomWebViewDialog

            dialog.show()
        }

        fun showBottomChooseSoundDialog(activity: Activity, callBack: ((Int) -> Unit)?) {
            // callBack receives the Int that the dialog reports. Back closes it, but a touch
            // outside does not.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .autoOpenSoftInput(false)
                .asCustom(BottomChooseSoundDialog(activity).apply {
                    this.callBack = callBack
                }) as BottomChooseSoundDialog

            dialog.show()
        }

        fun showBottomSoundManageDialog(activity: Activity, sound: SoundsDetail, isDarkTheme: Boolean, callBack: ((Boolean, Int, Int) -> Unit)?) {
            // isDarkTheme is handed to the dialog. callBack receives a Boolean and two Ints from
            // it.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .autoOpenSoftInput(false)
                .asCustom(BottomSoundManageDialog(activity, sound, isDarkTheme).apply {
                    this.callBack = callBack
                }) as BottomSoundManageDialog

            dialog.show()
        }

        //显示输入内容弹窗
        fun showBottomInputDialog(context: Context, content: String = "", title: String = "温馨提示", sureText: String = "确认", cancelText: String = "取消", hintText: String = "请输入", callBack: (String) -> Unit): BasePopupView {
            // The returned popup lets the caller dismiss it early. content pre-fills the field and
            // hintText becomes the dialog's hint. callBack receives the raw input, and
            // showInPutCarNo trims it before use.
            val dialog = XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asCustom(BottomInputDialog(context).apply {
                    this.callBack = callBack
                    this.title = title
                    this.content = content
                    this.cancelText = cancelText
                    this.sureText = sureText
                    this.hint = hintText
                })

            dialog.show()
            return dialog
        }

        fun getSoundSendDialog(context: Context, soundType: Int, filePath: String, callBack: ((Boolean) -> Unit)?): SoundSendDialog {
            // Built but not shown: the caller must call show() on the returned dialog. Neither
            // outside touch nor back can close it.
            val dialog = XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .autoOpenSoftInput(false)
                .asCustom(SoundSendDialog(context, soundType, filePath).apply {
                    this.callBack = callBack
                }) as SoundSendDialog

            return dialog
        }

        fun showRecordingDialog(context: Context, outputFile: String = "", callBack: ((String) -> Unit)?) {
            (XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(SoundRecordDialog(context, outputFile).apply {
                    this.callBack = callBack
                }) as SoundRecordDialog).show()
        }


        fun showSoundFailureDialog(context: Context) {
            (XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(BottomSoundFailureDialog(context)) as BottomSoundFailureDialog).show()
        }

        fun showChooseLocationListDialog(activity: Activity, defaultChooseId: String = "0", poiResultType: String = "HaveCity", callBack: ((MyPoiItem) -> Unit)?) {
            // The defaults "0" and "HaveCity" go to the dialog unchanged. The keyboard does not
            // open and the list does not move when it does.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .autoOpenSoftInput(false)
                .moveUpToKeyboard(false)
                .asCustom(ChooseLocationListDialog(activity, defaultChooseId, poiResultType).apply {
                    this.callBack = callBack
                }) as ChooseLocationListDialog

            dialog.show()
        }

        fun showAddMotorDialog(activity: Activity, callBack: ((Int) -> Unit)?) {
            // The callback is stored as chooseCallBack. The popup is destroyed on dismiss and can
            // be closed from outside or by back.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(true)
                .asCustom(BottomAddMotorDialog(activity).apply {
                    this.chooseCallBack = callBack
                }) as BottomAddMotorDialog

            dialog.show()
        }

        fun showBleConnectDialog(activity: Activity, bleName: String?, blePresetKey: String?, requestLocationLauncher: ActivityResultLauncher<Intent>, isExplain: Boolean = false, callBack: ((Boolean) -> Unit)?) {
            // Does nothing when BluetoothOperate already reports a connection. Otherwise a null or
            // empty bleName or blePresetKey also returns silently, with no callback.
            if (!BluetoothOperate.mInstance.isConnected) {
                if (bleName.isNullOrEmpty()) {
                    return
                }
                if (blePresetKey.isNullOrEmpty()) {
                    return
                }
                // The dialog is built before the checks but shown only once Bluetooth permission
                // is granted and GPS is on.
                val dialog = XPopup.Builder(activity)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(true)
                    .asCustom(BottomConnectBleDialog(activity, bleName, blePresetKey, isExplain).apply {
                        this.callBack = callBack
                    }) as BottomConnectBleDialog
                //检测权限
                if (XXPermissionUtils.isBlueGranted(activity)) {
                    if (LocationUtils.isGpsEnabled()) {
                        dialog.show()
                    } else {
                        noticeUserDialog(activity, "搜索附近蓝牙，需要打开GPS和当前定位信息，建议前往应用设置页打开") { isRight ->
                            if (isRight) {
                                requestLocationLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            }
                        }
                    }
                } else {
                    // Permission is requested asynchronously, and the same GPS check runs once it
                    // is granted. A denial shows a toast, and the connect dialog is never shown.
                    XXPermissionUtils.getBluePermission(activity) { isRight ->
                        if (isRight) {
                            if (LocationUtils.isGpsEnabled()) {
                                dialog.show()
                            } else {
                                noticeUserDialog(activity, "搜索附近蓝牙，需要打开GPS和当前定位信息，建议前往应用设置页打开") { isRight ->
                                    if (isRight) {
                                        requestLocationLauncher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showShort("请先允许同意蓝牙相关权限")
                        }
                    }
                }
            }
        }

        fun showImitateNfcDialog(activity: Activity, vId: String, callBack: ((Boolean) -> Unit)?) {
            // vId is handed to the dialog. callBack receives its Boolean result.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(BottomImitateNfcDialog(activity, vId).apply {
                    this.callBack = callBack
                }) as BottomImitateNfcDialog

            dialog.show()
        }

        fun showJoinClubDialog(activity: Activity, title: String, sureText: String, callBack: ((Boolean) -> Unit)?) {
            // title and sureText customise the dialog's text. callBack receives the Boolean it
            // reports.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(JoinClubDialog(activity, title, sureText).apply {
                    this.callBack = callBack
                }) as JoinClubDialog

            dialog.show()
        }

        fun showOptionClubDialog(activity: Activity, callBack: ((Boolean) -> Unit)?) {
            // Back closes it, but a touch outside does not. callBack receives the dialog's
            // Boolean.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(OptionClubDialog(activity).apply {
                    this.callBack = callBack
                }) as OptionClubDialog

            dialog.show()
        }

        fun showDetailPublishDialog(activity: Activity, callBack: ((Int) -> Unit)?) {
            // The dimmed background uses a colour resource instead of the library default.
            // callBack receives the Int that the dialog reports.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .shadowBgColor(ColorUtils.getColor(activity, R.color._99000000))
                .asCustom(DetailPublishDialog(activity).apply {
                    this.callBack = callBack
                }) as DetailPublishDialog

            dialog.show()
        }

        fun showMaintenanceTypeDialog(activity: Activity, callBack: ((String, String, String) -> Unit)?) {
            // callBack receives three Strings from the dialog, in the order it passes them.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(MaintenanceTypeDialog(activity).apply {
                    this.callBack = callBack
                }) as MaintenanceTypeDialog

            dialog.show()
        }

        fun showUseIntegralDialog(activity: Activity, integralCount: Int, isUserIntegral: Boolean, callBack: ((Boolean) -> Unit)?) {
            // The callback is stored as sureBack. integralCount and the current isUserIntegral
            // choice are handed to the dialog.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(UseIntegralDialog(activity, integralCount, isUserIntegral).apply {
                    this.sureBack = callBack
                }) as UseIntegralDialog

            dialog.show()
        }


        fun showChooseCouponDialog(activity: FragmentActivity, spuIds: MutableList<String>, goodsType: String, chooseCoupon: Coupon?, callBack: ((Coupon?) -> Unit)?) {
            // chooseCoupon may be null when none is selected yet, and the callback's Coupon is
            // also nullable.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(ChooseCouponDialog(activity, spuIds, goodsType, chooseCoupon).apply {
                    this.sureBack = callBack
                }) as ChooseCouponDialog

            dialog.show()
        }

        fun showChooseTopicDialog(activity: FragmentActivity, type: Int, curMotorType: Int, callBack: ((Topic) -> Unit)?) {
            // type and curMotorType go to the dialog. callBack receives the chosen Topic.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(ChooseTopicDialog(activity, type, curMotorType).apply {
                    this.callBack = callBack
                }) as ChooseTopicDialog

            dialog.show()
        }

        fun showAudioCutDialog(activity: Activity, orgVideoPath: String, callBack: ((String) -> Unit)?) {
            // Back and outside touch are both disabled, and the popup is destroyed on dismiss.
            // callBack receives a String from the dialog.
            val dialog = XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .isDestroyOnDismiss(true)
                .asCustom(BottomAudioCutDialog(activity, orgVideoPath).apply {
                    this.callBack = callBack
                }) as BottomAudioCutDialog

            dialog.show()
        }

        /**
         * The dimmed background is explicitly on. callBack receives a String from the dialog.
         */
        fun showFamilyInviteDialog(context: Context, callBack: (String) -> Unit) {
            // The builder and the dialog content both use context.
            val dialog = XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .hasShadowBg(true)
                .asCustom(BottomFamilyInviteDialog(context).apply {
                    this.callBack = callBack
                })

            dialog.show()
        }

    }
}
