/*
 * Pairs a phone-emulated card key with the vehicle over Bluetooth and NFC. dynamicUI registers
 * this activity with the BluetoothDataUtils singleton and builds the reusable animations. It then
 * either sends the CardImitate command or asks the user to connect first. Device status codes
 * arrive in onImitateNfcStatusUpdate and advance mCurStatus, which decides which later codes are
 * accepted and what the bottom button does. Read results are reported through the view model, and
 * the addCardKeyResult view callback then shows the final view.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import com.airbnb.lottie.LottieDrawable
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.car.BleControlType
import com.pelsano.ranyoumotorcycle.beans.car.MotorStatusBean
import com.pelsano.ranyoumotorcycle.beans.eventbus.NewImitateCardMessage
import com.pelsano.ranyoumotorcycle.contracview.car.IImitateCardKeyView
import com.pelsano.ranyoumotorcycle.databinding.ActivityImitateCardKeyBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.car.ImitateCardKeyVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import org.greenrobot.eventbus.EventBus

/**
 * 模拟卡钥匙
 */
class ImitateCardKeyActivity:BaseActivity<ActivityImitateCardKeyBinding,ImitateCardKeyVM>(), IImitateCardKeyView,
    BluetoothDataUtils.BlueOperateListener,BluetoothDataUtils.BlueNfcListener{
    /**
     * Bluetooth singleton taken in dynamicUI. It sends the CardImitate command and exposes the
     * device's current NFC status, so it must be set before setStatusReadyView or
     * dispatchControlResult run.
     */
    private lateinit var mBluetoothOperate: BluetoothOperate

    /**
     * Vehicle id from the "carId" extra. It stays empty when the extra is missing and is passed
     * unchanged to addCardKeyResult.
     */
    private var mMotorId = ""
    @SuppressLint("ObjectAnimatorBinding")
    override fun dynamicUI() {
        super.dynamicUI()
        // getStringExtra is forced non-null, so a present extra must hold a String; lunch always
        // puts one.
        if (intent.hasExtra("carId")) {
            mMotorId = intent.getStringExtra("carId")!!
        }

        mBluetoothOperate = BluetoothOperate.mInstance
        // Both listeners are registered before any command is sent. The operate listener is keyed
        // by the class name, the same key onDestroy removes.
        BluetoothDataUtils.mInstance.setNfcListener(this)
        BluetoothDataUtils.mInstance.addBlueOperateListener(ImitateCardKeyActivity::class.java.name, this)

        // One full turn every 800 ms, repeated until cancelReadAnim cancels it. It is built once
        // here and restarted by every setStatusReadyView call, so it must exist before the ready
        // view is shown below.
        mProgressAnimator = ObjectAnimator.ofFloat(
            mViewBinding.acImitateCardKeyStateProgress,
            "rotation",
            0f,
            360f
        )
        mProgressAnimator.repeatCount = ValueAnimator.INFINITE
        mProgressAnimator.duration = 800
        // Slides the success background up from 225 dp below its laid-out spot to that spot, once,
        // over 800 ms.
        mImitateSuccessBgAnim =
            TranslateAnimation(0f, 0f, SizeUtils.dp2pxFloat(225f), SizeUtils.dp2pxFloat(0f))
        mImitateSuccessBgAnim.duration = 800
        mImitateSuccessBgAnim.repeatCount = 0

        // Shrinks the success card from 1.5x to normal size about its own centre. For example, a
        // card 100 px wide is first drawn 150 px wide.
        mImitateSuccessScaleAnim = ScaleAnimation(
            1.5f,
            1.0f,
            1.5f,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        mImitateSuccessScaleAnim.duration = 800
        mImitateSuccessScaleAnim.repeatCount = 0

        // Only a connected link starts the ready phase, which sends CardImitate. Otherwise only
        // the dialog is shown and nothing is sent.
        if (mBluetoothOperate.isConnected) {
            setStatusReadyView()
        } else {
            showConnectDialog()
        }
    }


    //由NFC状态更新触发，根据NFC状态更新页面显示：包含0：待机；1:正在读卡；2：配卡成功；3：配卡失败
    private var mCurStatus = Status_Ready
    override fun initClick() {
        super.initClick()
        mViewBinding.acImitateCardKeyTitle.setLeftListener(object :TitleView.OnTitleViewLeftClickListener{
            override fun onTitleViewLeftClick() {
               this@ImitateCardKeyActivity.finish()
            }
        })
        mViewBinding.acImitateCardKeyTitle.setRightListener(object :TitleView.OnTitleViewRightClickListener{
            override fun onTitleViewRightClick() {
                ComWebActivity.start(this@ImitateCardKeyActivity, H5Config.NFC_Handbook)
            }
        })

        // The failure states "03", "04", "05" and "FF" go back to ready and replay the approach
        // animations in reverse. "02" closes the page. "00" leaves the button
        // inert.
        mViewBinding.acImitateCardKeyBtn.clickWithTrigger {
            // Resetting to "00" first is what lets onImitateNfcStatusUpdate accept the next "01"
            // from the device.
            when (mCurStatus) {
                "03", "04", "05", "FF" -> {
                    mCurStatus = Status_Ready
                    retryNfcAnim()
                }
                "02" -> {
                    finish()
                }
                else -> {}
            }
        }
    }



    //准备激活阶段
    private fun setStatusReadyView(isAnim: Boolean = true) {
        // Ready phase: hides the result controls and the NFC and state images, starts the spinner
        // and sends CardImitate. dispatchControlResult handles the outcome of the send.
        mViewBinding.acImitateCardKeyStateTitle.text = "准备激活"
        mViewBinding.acImitateCardKeyStateDesc.text = "正在启动激活程序，请勿将手机贴近车辆"
        mViewBinding.acImitateCardKeyBtn.visibility = View.GONE
        mViewBinding.acImitateCardKeyStateNfc.visibility = View.GONE
        mViewBinding.acImitateCardKeyStateImage.visibility = View.GONE
        // isAnim is false on retry, where retryMobileMoveAnim starts the connecting loop once the
        // phone image has slid back.
        if (isAnim) {
            startConnectAnim()
        }
        startCircleAnim()
        mBluetoothOperate.sendControl(BleControlType.CardImitate)
    }

    //等待激活动画
    private fun startConnectAnim() {
        // Loops anim_connecting.json on the shared point view. startPointAnim later loads a
        // different composition into the same view, and setStatusReadView stops this one.
        mViewBinding.acImitateCardKeyStatePoint.visibility = View.VISIBLE
        mViewBinding.acImitateCardKeyStatePoint.run {
            repeatCount = LottieDrawable.INFINITE
            setAnimation("anim_connecting.json")
            addAnimatorListener(ImitateCardKeyActivityConnectAnimListener())
        }
        mViewBinding.acImitateCardKeyStatePoint.playAnimation()
    }


    //激活阶段
    private fun setStatusReadView() {
        // Reading phase, entered on status "01". It swaps the connecting loop for the phone and
        // NFC slide-ins, and the point view restarts with point_progress.json only once the phone
        // slide ends.
        mViewBinding.acImitateCardKeyStateTitle.text = "正在激活"
        mViewBinding.acImitateCardKeyStateDesc.text = "请将手机紧贴于车身上带有解锁标志的位置，\n获取成功反馈后返回APP"
        mViewBinding.acImitateCardKeyStatePoint.cancelAnimation()
        mViewBinding.acImitateCardKeyStatePoint.visibility = View.GONE
        startMobileMoveAnim()
        startNFCRightMoveAnim()
    }

    //手机靠近动画
    private fun startMobileMoveAnim() {
        // Moves the phone image to 62 dp left of its layout position over 500 ms. Its end listener
        // chains startPointAnim.
        val mobileAniamtor = ObjectAnimator.ofFloat(
            mViewBinding.acImitateCardKeyStateMobile,
            "translationX",
            SizeUtils.dp2pxFloat(-62f)
        )
        mobileAniamtor.duration = 500
        mobileAniamtor.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                startPointAnim()
            }
        })
        mobileAniamtor.start()
    }

    //手机移动重试动画
    private fun retryMobileMoveAnim() {
        // Returns the phone image to translationX 0, undoing the -62 dp slide, and restarts the
        // connecting loop when done.
        val mobileAniamtor =
            ObjectAnimator.ofFloat(mViewBinding.acImitateCardKeyStateMobile, "translationX", SizeUtils.dp2pxFloat(0f))
        mobileAniamtor.duration = 500
        mobileAniamtor.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                startConnectAnim()
            }
        })
        mobileAniamtor.start()
    }

    //点亮蓝色标志动画
    private fun startPointAnim() {
        // Replaces whatever composition the point view held. It keeps looping until cancelReadAnim
        // cancels it.
        mViewBinding.acImitateCardKeyStatePoint.visibility = View.VISIBLE
        mViewBinding.acImitateCardKeyStatePoint.run {
            repeatCount = LottieDrawable.INFINITE
            setAnimation("point_progress.json")
            addAnimatorListener(ImitateCardKeyActivityPointAnimListener())
        }
        mViewBinding.acImitateCardKeyStatePoint.playAnimation()
    }


    //nfc右移动画
    private fun startNFCRightMoveAnim() {
        // Slides the NFC image to 80 dp left. With no end listener, it stays there until a retry
        // or success hides it.
        mViewBinding.acImitateCardKeyStateNfc.visibility = View.VISIBLE
        val nfcRightMoveAnimator = ObjectAnimator.ofFloat(
            mViewBinding.acImitateCardKeyStateNfc,
            "translationX",
            SizeUtils.dp2pxFloat(-80f)
        )
        nfcRightMoveAnimator.duration = 500
        nfcRightMoveAnimator.start()
    }


    //nfc右移动画失败重试
    private fun retryNFCRightMoveAnim() {
        // Visibility is forced on because setStatusReadyView, run just before in retryNfcAnim,
        // hides this view. ObjectAnimator starts from the current value, so coming from -80 dp
        // after a read the image travels 160 dp to +80 dp, then is hidden on end.
        mViewBinding.acImitateCardKeyStateNfc.visibility = View.VISIBLE
        val nfcRightMoveAnimator = ObjectAnimator.ofFloat(
            mViewBinding.acImitateCardKeyStateNfc,
            "translationX",
            SizeUtils.dp2pxFloat(80f)
        )
        nfcRightMoveAnimator.duration = 500
        nfcRightMoveAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                mViewBinding.acImitateCardKeyStateNfc.visibility = View.GONE
            }
        })
        nfcRightMoveAnimator.start()
    }

    //圆圈转动动画
    private lateinit var mProgressAnimator: ObjectAnimator
    /**
     * The animator is created in dynamicUI, so this must not run before it.
     */
    private fun startCircleAnim() {
        mViewBinding.acImitateCardKeyStateProgress.visibility = View.VISIBLE
        mProgressAnimator.start()
    }

    //取消动画
    private fun cancelReadAnim() {
        // The spinner is hidden only while it runs, but the point view, state image and button are
        // handled in every case. Both end states call this, and imitateSuccess then replaces the
        // "重试" text.
        if (mProgressAnimator.isRunning) {
            mViewBinding.acImitateCardKeyStateProgress.visibility = View.GONE
            mProgressAnimator.cancel()
        }
        mViewBinding.acImitateCardKeyStatePoint.cancelAnimation()
        mViewBinding.acImitateCardKeyStatePoint.visibility = View.GONE
        mViewBinding.acImitateCardKeyStateImage.visibility = View.VISIBLE
        mViewBinding.acImitateCardKeyBtn.visibility = View.VISIBLE
        mViewBinding.acImitateCardKeyBtn.text = "重试"
    }

    private lateinit var mImitateSuccessBgAnim: Animation
    private lateinit var mImitateSuccessScaleAnim: Animation

    //激活成功
    private fun imitateSuccess() {
        // Reached only from addCardKeyResult while mCurStatus is "02". The button then shows "完成",
        // and its click finishes the page.
        cancelReadAnim()

        mViewBinding.acImitateCardKeyStateImage.setImageResource(R.drawable.icon_choose2)
        mViewBinding.acImitateCardKeyStateTitle.text = "激活成功"
        mViewBinding.acImitateCardKeyStateDesc.text = "您已成功添加此钥匙"
        mViewBinding.acImitateCardKeyBtn.text = "完成"
        mViewBinding.acImitateCardKeyStateMobile.visibility = View.GONE
        mViewBinding.acImitateCardKeyStateNfc.visibility = View.GONE

        // Both animations are the instances built in dynamicUI, reused on each call.
        imitateSuccessBgUpAnim()
        imitateSuccessCardScaleAnim()
    }

    //上移动画
    private fun imitateSuccessBgUpAnim() {
        mViewBinding.acImitateCardKeySuccessBg.visibility = View.VISIBLE
        mViewBinding.acImitateCardKeySuccessBg.startAnimation(mImitateSuccessBgAnim)
    }

    //缩放动画
    private fun imitateSuccessCardScaleAnim() {
        mViewBinding.acImitateCardKeySuccessCard.visibility = View.VISIBLE
        mViewBinding.acImitateCardKeySuccessCard.startAnimation(mImitateSuccessScaleAnim)
    }


    /**
     * Order matters here. setStatusReadyView hides the NFC view, and retryNFCRightMoveAnim, run
     * after it, shows it again for its slide-out. The connecting loop is left to
     * retryMobileMoveAnim's end listener, hence isAnim false.
     */
    private fun retryNfcAnim() {
        retryMobileMoveAnim()
        setStatusReadyView(false)
        retryNFCRightMoveAnim()
    }

    //激活失败
    private fun imitateFailure() {
        // Shared by every failure code and by addCardKeyResult on "03". Only the texts and the red
        // icon differ from success, and the phone and NFC images stay where the read left them.
        cancelReadAnim()
        mViewBinding.acImitateCardKeyStateImage.setImageResource(R.drawable.icon_close_red)
        mViewBinding.acImitateCardKeyStateTitle.text = "激活失败"
        mViewBinding.acImitateCardKeyStateDesc.text = "添加钥匙失败，请重新添加"
        mViewBinding.acImitateCardKeyBtn.text = "重试"

    }

    private fun showConnectDialog() {
        // The callback acts only on confirm, which closes the page. Cancelling leaves the page
        // open with no command sent.
        DialogUtils.noticeUserDialog(
            this,
            "请先连接蓝牙",
            "该功能需要先连接车辆蓝牙，请先连接蓝牙",
            "前去连接",
            "取消"
        ) { confirm: Boolean ->
            if (confirm) {
               finish()
            }
        }
    }

    companion object {
        /**
         * Supplies the "carId" extra that dynamicUI reads into mMotorId.
         */
        fun lunch(activity: Activity, carId: String) {
            val intent = Intent(activity, ImitateCardKeyActivity::class.java)
            intent.putExtra("carId", carId)
            activity.startActivity(intent)
        }

        /**
         * Equals the device's standby code, so a "00" status update never changes the page.
         */
        const val Status_Ready = "00"
    }



    override fun onImitateNfcStatusUpdate(imitateStatus: String) {
        // Only "01" is taken from standby, and each end code only from "01", so repeated or
        // out-of-order updates are dropped. For example, a second "02" finds mCurStatus already
        // "02" and does nothing. Codes "02", "03", "05" and "FF" report to the view model, 0 for
        // success and 1 otherwise, while "04" reports nothing. The toasts for "04" and "05" show
        // in any state.
        LogUtils.d("NFC配卡状态：" + imitateStatus)
        //包含0：待机；1:正在读卡；2：配卡成功；3：配卡失败
        when (imitateStatus) {
            "00" -> {}
            "01" -> {
                if (mCurStatus == Status_Ready) {
                    mCurStatus = imitateStatus
                    setStatusReadView()
                }
            }
            "02" -> {
                if (mCurStatus == "01") {
                    mCurStatus = imitateStatus
                    // The success view waits for the addCardKeyResult callback, which checks for
                    // "02".
                    mViewModel?.addCardKeyResult(mMotorId, 0)
                }

            }
            "03" -> if (mCurStatus == "01") {
                mCurStatus = imitateStatus
                mViewModel?.addCardKeyResult(mMotorId, 1)
                // Failure shows at once here, and addCardKeyResult shows it again when it sees
                // "03".
                imitateFailure()
            }
            "04" -> {
                ToastUtils.show("该卡已存在")
                if (mCurStatus == "01") {
                    mCurStatus = imitateStatus
                    imitateFailure()
                }
            }
            "05" -> {
                ToastUtils.show("卡池已满")
                if (mCurStatus == "01") {
                    mCurStatus = imitateStatus
                    mViewModel?.addCardKeyResult(mMotorId, 1)
                    imitateFailure()
                }
            }
            "FF" -> if (mCurStatus == "01") {
                mCurStatus = imitateStatus
                mViewModel?.addCardKeyResult(mMotorId, 1)
                imitateFailure()
            }
            else -> {}
        }
    }

    override fun addCardKeyResult() {
        // View callback for the add-result request. Only "02" and "03" change the view here, so
        // "04", "05" and "FF" fall through, their failure view already set by
        // onImitateNfcStatusUpdate. The EventBus message is posted before the success view
        // appears.
        if (mCurStatus == "02") {
            EventBus.getDefault().post(NewImitateCardMessage())
            imitateSuccess()
        } else if (mCurStatus == "03") {
            imitateFailure()
        }
    }

    override fun dispatchControlResult(isSuccess: Boolean) {
       if (isSuccess){
           // Covers a device that already reports "01" when the command succeeds. It enters the
           // reading phase directly, without the mCurStatus check that onImitateNfcStatusUpdate
           // makes.
           if (mBluetoothOperate.curNfcStatus == "01") {
               LogUtils.d("NFC本身就在读卡中")
               mCurStatus = "01"
               setStatusReadView()
           }
       }else{
           ToastUtils.show("激活命令下发失败，请断电后重新连接蓝牙")
       }
    }

    override fun onDestroy() {
        super.onDestroy()
        //记得移除监听
        BluetoothDataUtils.mInstance.removeBlueOperateListener(ImitateCardKeyActivity::class.java.name)
        BluetoothDataUtils.mInstance.removeNfcListener()
    }

    override fun onMotorStatusUpdate(motorStatus: MotorStatusBean) {

    }

}
