/*
 * Builds a settings screen of tappable rows. Each row is styled text (icon, grey title, coloured
 * description) drawn by addContent. Most rows only launch another activity. Two rows open dialogs
 * through one shared, lazily created dialogUtils: the circle-range row and the emergency-phone
 * row. Data comes back two ways: loadData asks the view model for SIM data usage, which returns
 * through resultData, and a range change returns through the setCircleRangeSuccess callback.
 * onResume redraws the range row from SpUtil on every resume.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelsano.baselib.base.BaseFragment
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.ext.toast
import com.pelsano.baselib.utils.SpanUtils
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.TipStr
import com.pelsano.ranyoumotorcycle.beans.DataMarginBean
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.utils.clickWithTrigger
import com.pelsano.ranyoumotorcycle.view_model.my.PersonDataVM
import com.zhouyou.http.EasyHttp
import kotlinx.android.synthetic.main.my_main_fragment.view.*

class MyMainFragment : BaseFragment<PersonDataVM>(), PersonDataVM.CircleRangeCallback {

    override fun getContentId() = R.layout.my_main_fragment

    // Last usage result received in resultData; only the first entry of its first margin list is
    // ever shown.
    var dataMarginBean: DataMarginBean? = null


    override fun initClick() {
        super.initClick()

        clickWithTrigger(requireView().btMyCar, true) {
            startActivity(Intent(context, SetRadiusActivity::class.java))
        }
        //电子围栏
        requireView().btFence.clickWithTrigger {
            startActivity(Intent(context, MyCarActivity::class.java))
        }
        //高级设置
        clickWithTrigger(requireView().btSetSensitivity,true) {
            startActivity(Intent(context, MySetSensActivity::class.java))
        }
        //维保记录
        clickWithTrigger(requireView().btWBRecord, true) {
            startActivity(Intent(context, MyRecordActivity::class.java))
        }
        //仪表模式
        clickWithTrigger(requireView().btYB,true) {
            startActivity(Intent(context, MyInstrumentModeActivity::class.java))
        }
        //远近光
        clickWithTrigger(requireView().btSetLight,true) {
            startActivity(Intent(context, SetHeadlightActivity::class.java))
        }

        //保养手册
        clickWithTrigger(requireView().btWBBook,true) {
            startActivity(Intent(context, MaintenanceBookActivity::class.java))
        }

        //围栏范围
        requireView().btFW.clickWithTrigger {
            // The same DialogUtils instance is created on first use and reused by both the range
            // dialog and the phone dialog.
            if (dialogUtils == null) {
                dialogUtils = DialogUtils()
            }
            // The dialog starts at 0 when the login bean has no account info, otherwise at that
            // account's scope.
            var radiusInit = 0L
            if (SpUtil.getLoginBean().accountInfo != null) {
                radiusInit = SpUtil.getLoginBean().accountInfo?.scope
                    ?: throw NullPointerException()
            }
            dialogUtils?.showCircleSetDialog(activity, radiusInit) {
                // The dialog hands back either the empty-input message, which is only toasted, or
                // the entered value. The value is sent to the view model with this fragment as the
                // callback, so success lands in setCircleRangeSuccess.
                if ("内容不能为空" == it) {
                    toast(it)
                } else {
                    mViewModel?.setCircleRange(it, this)
                }
            }

        }
        //紧急联系电话
        requireView().llSetHlePhone.clickWithTrigger {

            if (dialogUtils == null) {
                dialogUtils = DialogUtils()
            }

            // Pre-fills the dialog with the phone currently displayed, or "" when the label is
            // empty.
            dialogUtils?.showSettingHelpPone(
                if (requireView().tvHelpPhone.text.isNullOrEmpty())
                    ""
                else
                    requireView().tvHelpPhone.text.toString(),
                activity
            )
            { phone, dialog ->
                EasyHttp.post("account/updateEmergencyContact")
                    .params("identifier", SpUtil.getUserPhone())
                    .params("emergencyPhone", phone)
                    .upJson()
                    .execute(Any::class.java)
                    .compose(bindToLifecycle())
                    .doOnSubscribe {
                        // The progress dialog opens when the request subscribes and closes in
                        // doFinally, so it is dismissed after both success and error;
                        // bindToLifecycle ties the request to this fragment's lifecycle.
                        showCustomProgressDialog()
                    }.doFinally {
                        disMissProgress()
                    }.subscribe({
                        // The label and the stored phone change only after the server accepts the
                        // update, and the dialog closes only in this case.
                        ToastUtils.show(TipStr.SETTING_SUCCESS)
                        dialog.dismiss()
                        requireView().tvHelpPhone.text = phone
                        SpUtil.upDateEmergencyPhone(phone)
                    }, {
                        // On failure the error is passed to HTTPErrorCode and the dialog stays
                        // open for another try.
                        HTTPErrorCode.dealError(it)
                    })
            }
        }

        requireView().autoUnlock.clickWithTrigger {
            // Saves the checkbox state after the tap; dynamicUI reads it back when the screen is
            // built.
            SpUtil.setIsAutoUnlock(it.isChecked)
        }
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if (dt is DataMarginBean) {
            dataMarginBean = dt
            // Both lists are checked for emptiness before get(0) is called; a missing amount
            // becomes 0f.
            if (!dataMarginBean?.marginArray.isNullOrEmpty()) {
                if (!dataMarginBean?.marginArray?.get(0)?.accmMarginList.isNullOrEmpty()) {
                    val totalAmount =
                        dataMarginBean?.marginArray?.get(0)?.accmMarginList?.get(0)?.totalAmount ?: 0f
                    val remainAmount =
                        dataMarginBean?.marginArray?.get(0)?.accmMarginList?.get(0)?.remainAmount ?: 0f
                    // At most 10% of the data volume left
                    if (remainAmount / totalAmount <= 0.1) {
                        // For example, remain 100 and total 1000 give 0.1, which picks this
                        // branch. The text is the same in both branches and only the description
                        // colour differs. The shown figure is remainAmount divided by 1024 and
                        // truncated, so 20480 displays as 20M.
                        addContent(
                            requireView().btLY,
                            R.mipmap.icon_set_flow,
                            "流量情况\n",
                            "剩余流量:${(remainAmount / 1024).toInt()}M",
                            Color.parseColor("#F23D55")
                        )

                    } else {
                        addContent(
                            requireView().btLY,
                            R.mipmap.icon_set_flow,
                            "流量情况\n",
                            "剩余流量:${(remainAmount / 1024).toInt()}M",
                            Color.parseColor("#EA2034")
                        )
                    }
                }
            }
        }
    }

    var dialogUtils: DialogUtils? = null

    // Redraws the range row with the accepted value plus a km suffix, in the same style onResume
    // uses.
    override fun setCircleRangeSuccess(range: String) {
        addContent(
            requireView().btFW,
            R.mipmap.icon_set_fencerange,
            "圈子范围\n",
            "${range}km",
            ContextCompat.getColor(context!!, R.color.text_green)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun dynamicUI() {
        super.dynamicUI()

        // Restores the auto-unlock checkbox from the value saved by its click handler.
        requireView().autoUnlock.isChecked = SpUtil.getIsAutoUnlock()

        addContent(
            requireView().btYB,
            R.mipmap.icon_set_instrumentmode,
            "车机仪表模式\n",
            "更换车机仪表模式",
            Color.parseColor("#7f666f7e")
        )
        addContent(
            requireView().btWBRecord,
            R.mipmap.icon_set_recording,
            "维保预约记录\n",
            "查看更多保养记录",
            Color.parseColor("#7f666f7e")
        )
        // Placeholder of 0M until resultData redraws this row with real usage.
        addContent(
            requireView().btLY,
            R.mipmap.icon_set_flow,
            "流量情况\n",
            "0M",
            Color.parseColor("#F23D55")
        )

        requireView().tvHelpPhone.text = SpUtil.getEmergencyPhone()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on every resume from SpUtil.getScope, so a scope stored while another screen was
        // open is shown on return.
        addContent(
            requireView().btFW,
            R.mipmap.icon_set_fencerange,
            "圈子范围\n",
            "${SpUtil.getScope()}km",
            ContextCompat.getColor(context!!, R.color.text_green)
        )
    }


    override fun loadData() {
        super.loadData()
        // Starts the usage request; its DataMarginBean result arrives in resultData.
        mViewModel?.findSimDataMargin()
    }

    private fun addContent(tv: TextView, res: Int, title: String, des: String, desColor: Int) {
        // Replaces the whole TextView text each call: icon, two empty lines, the title in a fixed
        // grey at size 14, then the description in desColor at size 12.
        SpanUtils.with(tv)
            .appendImage(res).appendLine("").appendLine("")
            .append(title).setForegroundColor(Color.parseColor("#B2ADB6C5")).setFontSize(14, true)
            .append(des).setForegroundColor(desColor)
            .setFontSize(12, true)
            .create()
    }
}
