/*
 * Runs the bottom sheet that asks the bike over Bluetooth to start NFC card imitation, animates
 * each stage, and reports the outcome to the server. Once the popup is created and Bluetooth is
 * connected, setStatusReadyView registers this dialog for NFC status and sends the CardImitate
 * command. Status codes then arrive in onImitateNfcStatusUpdate, which switches between the
 * reading, success and failure views. Success and failure codes each post insertOrUpdate with type
 * 0 or 1, and a successful post of type 0 closes the popup. onDismiss hands isSuccess to callBack
 * and unregisters both listeners, so the caller learns the outcome only when the sheet closes.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.BleControlType
import com.pelsano.ranyoumotorcycle.beans.car.MotorStatusBean
import com.pelsano.ranyoumotorcycle.beans.eventbus.NewImitateCardMessage
import com.pelsano.ranyoumotorcycle.databinding.DialogBottomImitateNfcBinding
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.zhouyou.http.EasyHttp
import org.greenrobot.eventbus.EventBus

/**
 * 描述　: 底部弹窗　模拟NFC弹窗
 */
class BottomImitateNfcDialog(val mActivity: Activity, val mVid: String) : BottomPopupView(mActivity),
    BluetoothDataUtils.BlueOperateListener, BluetoothDataUtils.BlueNfcListener {

    private lateinit var mViewBinding: DialogBottomImitateNfcBinding

    /**
     * Becomes true only in imitateSuccess, so closing with the close or cancel button before that
     * reports false through callBack.
     */
    private var isSuccess = false

    private lateinit var mBluetoothOperate: BluetoothOperate

    private var mCurStatus = "00"

    /**
     * Built once in onCreate and reused each time imitateSuccess starts them on the success
     * background and card.
     */
    private lateinit var mImitateSuccessBgAnim: Animation
    private lateinit var mImitateSuccessScaleAnim: Animation

    /**
     * Receives isSuccess once, from onDismiss, however the popup is closed.
     */
    var callBack: ((Boolean) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogBottomImitateNfcBinding.bind(getPopupImplView())
        mBluetoothOperate = BluetoothOperate.mInstance   // 获取单例
        // Registered under the class name, the same key onDismiss removes, so
        // dispatchControlResult reaches this dialog while it is shown.
        mBluetoothOperate.addBlueOperateListener(BottomImitateNfcDialog::class.java.name, this)

        // Slides the success background up from 225 dp below its place to its place in 800 ms,
        // played once.
        mImitateSuccessBgAnim = TranslateAnimation(
            0f,
            0f,
            SizeUtils.dp2pxFloat(225f),
            SizeUtils.dp2pxFloat(0f)
        ).apply {
            duration = 800
            repeatCount = 0
        }

        // Shrinks the success card from 1.5 times to normal size about its centre in 800 ms, so a
        // 100 px card starts 150 px wide.
        mImitateSuccessScaleAnim = ScaleAnimation(
            1.5f, 1f, 1.5f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 800
            repeatCount = 0
        }

        // Without a connection nothing is sent and no NFC listener is set, so the sheet stays on
        // its layout's default view.
        if (mBluetoothOperate.isConnected) {
            setStatusReadyView()
        }

        initClick()
    }

    private fun initClick() {
        mViewBinding.imageClose.clickWithTrigger {
            dismiss()
        }
        mViewBinding.textCancel.clickWithTrigger {
            dismiss()
        }
        // Shown on the failure view; it resets the remembered status and restarts from the ready
        // step.
        mViewBinding.btnRetry.clickWithTrigger {
            mCurStatus = "00"
            retryNfcAnim()
        }
    }

    /**
     * Resets the sheet to the ready state, then registers for NFC status before CardImitate goes
     * out, so status codes for that command reach onImitateNfcStatusUpdate. Retry passes false
     * because its connecting loop starts only after the phone image has slid back.
     */
    private fun setStatusReadyView(isAnim: Boolean = true) {
        mViewBinding.llImitate.visibility = View.VISIBLE
        mViewBinding.llFailure.visibility = View.GONE
        mViewBinding.stateTitle.text = "准备激活"
        mViewBinding.textConnectTip.text = "正在启动激活程序，请勿将手机贴近车辆"
        mViewBinding.acImitateCardKeyStateNfc.visibility = View.GONE
        if (isAnim) {
            startConnectAnim()
        }
        BluetoothDataUtils.mInstance.setNfcListener(this)
        mBluetoothOperate.sendControl(BleControlType.CardImitate)
    }

    /**
     * Loops the connecting Lottie until setStatusReadView or cancelReadAnim cancels it; each call
     * adds another animator listener to the same view.
     */
    private fun startConnectAnim() {
        mViewBinding.lottie.visibility = View.VISIBLE
        mViewBinding.lottie.apply {
            repeatCount = ValueAnimator.INFINITE
            setAnimation("anim_connecting.json")
            addAnimatorListener(BottomImitateNfcDialogConnectAnimListener())
        }.playAnimation()
    }

    /**
     * Reading stage: swaps the connecting loop for the phone slide, whose end starts the
     * point-progress loop, while the NFC icon slides in alongside.
     */
    private fun setStatusReadView() {
        mViewBinding.stateTitle.text = "正在激活"
        mViewBinding.textConnectTip.text = "请将手机紧贴于车身上带有解锁标志的位置，获取成功反馈后返回APP"
        mViewBinding.lottie.cancelAnimation()
        mViewBinding.lottie.visibility = View.GONE
        startMobileMoveAnim()
        startNFCRightMoveAnim()
    }

    private fun startMobileMoveAnim() {
        // Animates translationX from its current value to -62 dp; retryMobileMoveAnim returns it
        // to 0.
        ObjectAnimator.ofFloat(mViewBinding.animMobile, "translationX", SizeUtils.dp2pxFloat(-62f)).apply {
            duration = 500
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    startPointAnim()
                }

            })
        }.start()
    }

    private fun retryMobileMoveAnim() {
        ObjectAnimator.ofFloat(mViewBinding.animMobile, "translationX", SizeUtils.dp2pxFloat(0f)).apply {
            duration = 500
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    startConnectAnim()
                }
            })
        }.start()
    }

    /**
     * Reuses the same Lottie view with a different file; it loops until success or failure calls
     * cancelReadAnim.
     */
    private fun startPointAnim() {
        mViewBinding.lottie.visibility = View.VISIBLE
        mViewBinding.lottie.apply {
            repeatCount = ValueAnimator.INFINITE
            setAnimation("point_progress.json")
            addAnimatorListener(BottomImitateNfcDialogPointAnimListener())
        }.playAnimation()
    }

    private fun startNFCRightMoveAnim() {
        mViewBinding.acImitateCardKeyStateNfc.visibility = View.VISIBLE
        // The target is an absolute translationX of -80 dp, reached from wherever the icon sits.
        ObjectAnimator.ofFloat(mViewBinding.acImitateCardKeyStateNfc, "translationX", SizeUtils.dp2pxFloat(-80f)).apply {
            duration = 500
        }.start()
    }

    private fun retryNFCRightMoveAnim() {
        mViewBinding.acImitateCardKeyStateNfc.visibility = View.VISIBLE
        // After a read the icon sits at -80 dp, so this moves it 160 dp to +80 dp in 500 ms before
        // hiding it.
        ObjectAnimator.ofFloat(mViewBinding.acImitateCardKeyStateNfc, "translationX", SizeUtils.dp2pxFloat(80f)).apply {
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // setStatusReadyView hid the icon and the line above showed it again only for this
                // slide, so it is hidden once the slide ends.
                override fun onAnimationEnd(animation: Animator) {
                    mViewBinding.acImitateCardKeyStateNfc.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
        }.start()
    }

    private fun cancelReadAnim() {
        mViewBinding.lottie.cancelAnimation()
        mViewBinding.lottie.visibility = View.GONE
    }

    /**
     * Removing the NFC listener stops later status codes from changing this view; isSuccess is
     * what callBack receives on dismiss.
     */
    private fun imitateSuccess() {
        cancelReadAnim()
        isSuccess = true
        mViewBinding.stateTitle.text = "激活成功"
        mViewBinding.animMobile.visibility = View.GONE
        mViewBinding.acImitateCardKeyStateNfc.visibility = View.GONE
        imitateSuccessBgUpAnim()
        imitateSuccessCardScaleAnim()
        BluetoothDataUtils.mInstance.removeNfcListener()
    }

    private fun imitateSuccessBgUpAnim() {
        mViewBinding.acImitateCardKeySuccessBg.visibility = View.VISIBLE
        mViewBinding.acImitateCardKeySuccessBg.startAnimation(mImitateSuccessBgAnim)
    }

    private fun imitateSuccessCardScaleAnim() {
        mViewBinding.acImitateCardKeySuccessCard.visibility = View.VISIBLE
        mViewBinding.acImitateCardKeySuccessCard.startAnimation(mImitateSuccessScaleAnim)
    }

    /**
     * The phone slides back first, and only its end starts the connecting loop. setStatusReadyView
     * then hides the NFC icon, and retryNFCRightMoveAnim shows it again for its exit slide.
     */
    private fun retryNfcAnim() {
        retryMobileMoveAnim()
        setStatusReadyView(false)
        retryNFCRightMoveAnim()
    }

    /**
     * The three failure screens differ only in textFailureDesc; each drops the NFC listener until
     * retry registers it again through setStatusReadyView.
     */
    private fun imitateFailure() {
        cancelReadAnim()
        BluetoothDataUtils.mInstance.removeNfcListener()
        mViewBinding.stateTitle.text = "激活失败"
        mViewBinding.llImitate.visibility = View.GONE
        mViewBinding.llFailure.visibility = View.VISIBLE
        mViewBinding.textFailureTitle.text = "激活失败"
        mViewBinding.textFailureDesc.text = "添加钥匙失败，请重新添加"
    }

    private fun imitateFailureExists() {
        cancelReadAnim()
        BluetoothDataUtils.mInstance.removeNfcListener()
        mViewBinding.stateTitle.text = "激活失败"
        mViewBinding.llImitate.visibility = View.GONE
        mViewBinding.llFailure.visibility = View.VISIBLE
        mViewBinding.textFailureTitle.text = "激活失败"
        mViewBinding.textFailureDesc.text = "添加钥匙失败，此钥匙已存在"
    }

    private fun imitateFailureLimit() {
        cancelReadAnim()
        BluetoothDataUtils.mInstance.removeNfcListener()
        mViewBinding.stateTitle.text = "激活失败"
        mViewBinding.llImitate.visibility = View.GONE
        mViewBinding.llFailure.visibility = View.VISIBLE
        mViewBinding.textFailureTitle.text = "激活失败"
        mViewBinding.textFailureDesc.text = "添加钥匙失败，钥匙数量已达上限"
    }

    /**
     * Codes 00 and 01 show the reading view, and 02 shows success, posts NewImitateCardMessage and
     * reports type 0. Codes 03, 04 and 05 each show their failure screen and report type 1. FF
     * reports type 1 but changes no view and keeps the NFC listener. Any other code is only stored
     * in mCurStatus.
     */
    override fun onImitateNfcStatusUpdate(imitateStatus: String) {
        mCurStatus = imitateStatus
        when (imitateStatus) {
            "00" -> {
                LogUtils.d("NFC配卡状态：Status_Read")
                setStatusReadView()
            }

            "01" -> {
                setStatusReadView()
            }

            "02" -> {
                LogUtils.d("NFC配卡状态：Status_Success")
                imitateSuccess()
                EventBus.getDefault().post(NewImitateCardMessage())
                addCardKeyResult(0)
            }

            "03" -> {
                LogUtils.d("NFC配卡状态：Status_Failure")
                imitateFailure()
                addCardKeyResult(1)
            }

            "04" -> {
                LogUtils.d("NFC配卡状态：Status_Exists")
                imitateFailureExists()
                addCardKeyResult(1)
            }

            "05" -> {
                LogUtils.d("NFC配卡状态：Status_Limit")
                imitateFailureLimit()
                addCardKeyResult(1)
            }

            "FF" -> {
                LogUtils.d("NFC配卡状态：Status_Invalid")
                addCardKeyResult(1)
            }
        }

    }

    override fun onMotorStatusUpdate(motorStatus: MotorStatusBean) {

    }

    /**
     * On a successful command, if the bike already reports 01, the sheet jumps to the reading view
     * without waiting for a status update; on failure it only shows a toast and stays on the ready
     * view.
     */
    override fun dispatchControlResult(isSuccess: Boolean) {
        if (isSuccess) {
            val curStatus = BluetoothDataUtils.mInstance.getImitateNfcStatus()
            if (curStatus == "01") {
                LogUtils.d("NFC本身就在读卡中")
                mCurStatus = "01"
                setStatusReadView()
            }
        } else {
            ToastUtils.show("命令下发失败，请断电后重新连接蓝牙")
        }
    }

    /**
     * type is 0 for success and 1 for any failure code. Only a successful post of type 0 closes
     * the sheet; failure results leave it open on its failure screen, and HTTP errors go to
     * HTTPErrorCode.dealError with the sheet left as it is.
     */
    fun addCardKeyResult(type: Int) {
        EasyHttp.post("vehicle-center/nfc/insertOrUpdate")
            .params("vid", mVid)
            .params("type", type.toString())
            .upJson()
            .execute(String::class.java)
            .subscribe({

                if (type == 0) {
                    // dismiss() reports the result through onDismiss, so the listener hears of
                    // this success once.
                    dismiss()
                }

            }, { throwable ->
                HTTPErrorCode.dealError(throwable)
            })
    }

    /**
     * Runs however the sheet closes, by button or after a successful type 0 report, and is where
     * callBack fires. Both listeners are removed here so no further Bluetooth callbacks are routed
     * to this dialog.
     */
    override fun onDismiss() {
        super.onDismiss()
        callBack?.invoke(isSuccess)
        mBluetoothOperate.removeBlueOperateListener(BottomImitateNfcDialog::class.java.name)
        BluetoothDataUtils.mInstance.removeNfcListener()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_imitate_nfc
    }
}
