/*
 * Bottom sheet showing the user's avatar and real-person verification status. When the user is not
 * yet verified, it adds a rule text with a clickable agreement link and a button that captures a
 * face photo. The button checks camera permission and requests it if needed before opening the
 * camera. The first captured image is compressed, and the resulting File is handed to callBack; if
 * permission is refused, the sheet just closes.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.SpanUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.databinding.DialogPersonRealTipBinding
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.PictureSelectUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import java.io.File

@SuppressLint("ViewConstructor")
class PersonRealTipDialog(
    private val mActivity: Activity,
    private val headUrl: String,
    private val isReal: Boolean =false
) : BottomPopupView(mActivity) {

    private lateinit var mViewBinding: DialogPersonRealTipBinding

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_person_real_tip
    }

    /**
     * Receives the compressed photo File; if it is unset, capture still runs but nothing is
     * delivered.
     */
    var callBack: ((File) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogPersonRealTipBinding.bind(popupImplView)
        val imgUrl = HttpConstance.getImgUrl(headUrl)
        ImageLoader.loadCircle(imgUrl, mViewBinding.personHeader, mActivity)
        // When isReal is true, the button and rule text are hidden, so no capture can start;
        // otherwise setRuleText also makes the rule text visible.
        if (isReal){
            mViewBinding.title.text="已完成真人认证"
            mViewBinding.personRealTag.text="已认证"
            mViewBinding.personRealTag.setCustomBg(ColorUtils.getColor(context, R.color._42a674))
            mViewBinding.btnSure.visibility=View.GONE
            mViewBinding.textRule.visibility=View.GONE
        }else{
            mViewBinding.title.text="待完成真人认证"
            mViewBinding.personRealTag.text="未认证"
            mViewBinding.personRealTag.setCustomBg(ContextCompat.getColor(context, R.color.weight_bg_gray))
            setRuleText()
            mViewBinding.btnSure.visibility=View.VISIBLE
        }
        // The listener is attached in both branches, but it can only fire while btnSure is
        // visible, that is, when isReal is false.
        mViewBinding.btnSure.clickWithTrigger {
            if (XXPermissionUtils.isCameraGranted(context)) takePhoto()
            else {
                XXPermissionUtils.getCameraPermission(context) {
                    if (it) takePhoto()
                    else dismiss()
                }
            }
        }
        mViewBinding.icClose.clickWithTrigger {
            this.dismiss()
        }
    }

    private fun setRuleText() {
        mViewBinding.textRule.visibility = View.VISIBLE
        // Each SpanUtils setter styles the text appended just before it. The click span and first
        // colour therefore apply only to the agreement phrase, and the second colour only to the
        // middle advice phrase. create() then applies the result to textRule.
        SpanUtils.with(mViewBinding.textRule)
            .append("我们将采集您的面部信息并与资料照片进行比对，以此确保您是照片中的本人。详见")
            .append("真人认证协议")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ComWebActivity.start(context, H5Config.realPersonPolicyUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Removes the default link underline, so the phrase is marked by colour alone.
                    ds.isUnderlineText = false
                }
            })
            .setForegroundColor(ColorUtils.getColor(context, R.color._D8902B))
            .append("建议您在")
            .append("光线条件良好,姿势端正,面部无遮挡")
            .setForegroundColor(ColorUtils.getColor(context, R.color.font_bold))
            .append("的状态下进行认证")
            .create()
    }

    private fun takePhoto() {
        // The sheet is dismissed as soon as the camera returns, before compression starts; an
        // empty result shows a toast instead of reaching callBack.
        PictureSelectUtils.openCamera(mActivity) {
            dismiss()
            if (it.size > 0) {
                // Only the first captured item's path is compressed.
                PictureSelectUtils.compress(mActivity, it[0].path) {
                    callBack?.invoke(it)
                }
            } else {
                ToastUtils.show("请先拍照进行真人认证")
                dismiss()
            }
        }
    }


}
