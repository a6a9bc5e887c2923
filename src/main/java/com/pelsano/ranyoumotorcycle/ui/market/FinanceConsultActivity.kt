/*
 * Shows a finance plan passed in as a Parcelable FinanceResult, collects the applicant's name and
 * phone and a chosen dealer, and submits the plan. dynamicUI reads the plan from the intent, fills
 * in its figures and prefills the phone with the stored login mobile. The dealer row opens
 * ChooseDealerActivity, and the launcher callback parses the returned JSON into mChooseDealer. The
 * Next button validates the inputs with checkParam, copies them onto mFinanceResult and posts it
 * through the view model. On success the activity shows a toast and closes.
 */
package com.pelsano.ranyoumotorcycle.ui.market

import android.content.Intent
import android.graphics.Paint
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.KeyboardUtils
import com.brinonex.utillibrary.util.StringUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.FinanceResult
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.contracview.market.IFinanceConsultView
import com.pelsano.ranyoumotorcycle.databinding.ActivityFinanceConsultBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.car.ChooseDealerActivity
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.view_model.market.FinanceConsultVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

/**
 * @describe 车贷获取
 */
class FinanceConsultActivity : BaseActivity<ActivityFinanceConsultBinding, FinanceConsultVM>(),
    IFinanceConsultView {

    companion object {
        const val Finance_Result = "financeResult"
    }

    private var mFinanceResult: FinanceResult? = null
    private var mChooseDealer: DealerInfo? = null
    /**
     * Registered as a field initializer so registration happens during construction, before the
     * activity starts, as the Activity Result API requires.
     */
    private val chooseDealerLauncher = registerForActivityResult<Intent, ActivityResult>(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            // Only a result carrying a non-empty "result" extra replaces the dealer; any other
            // result keeps the previous choice.
            if (data != null && data.hasExtra("result")) {
                result.data!!.getStringExtra("result")?.let {
                    if (it.isNotEmpty()) {
                        mChooseDealer = GsonUtils.fromJson(it, DealerInfo::class.java)
                        // Once a dealer is chosen, its name takes the dealer row's text in the
                        // R.color.font_bold color, and the address row is shown.
                        mViewBinding.acFinanceConsultDealer.text = mChooseDealer!!.dealerName
                        mViewBinding.acFinanceConsultDealer.setTextColor(
                            ContextCompat.getColor(
                                this@FinanceConsultActivity,
                                R.color.font_bold
                            )
                        )
                        mViewBinding.acFinanceConsultDealerAddress.text = mChooseDealer!!.dealerAdd
                        mViewBinding.acFinanceConsultDealerAddress.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        ImmersionBar.with(this, false).statusBarDarkFont(true).init()
        // Null when the intent has no plan. The summary then stays unfilled, and Next does nothing
        // because the apply block is skipped.
        mFinanceResult = intent.getParcelableExtra(Finance_Result)
        mViewBinding.acFinanceConsultEditPhone.setText(MMKVDataUtils.loginMobile)
        mFinanceResult?.let {
            mViewBinding.acFinanceConsultResultModel.text = it.motorcycleName
            mViewBinding.acFinanceConsultResultConfig.text = it.configurationName

            mViewBinding.acFinanceConsultResultDetail.financeCalculatorResult1.text = it.installmentPlan  //  分期方案名
            mViewBinding.acFinanceConsultResultDetail.financeCalculatorResult2.text = it.financingInstitution   //  金融机构
            // Money fields are shown as the ¥ sign, a space, and the amount passed through
            // StringUtils.addComma.
            mViewBinding.acFinanceConsultResultDetail.financeCalculatorResult3.text =
                "\u00a5 ${StringUtils.addComma(it.downPaymentAmount)}"   //  首付金额
            mViewBinding.acFinanceConsultResultDetail.financeCalculatorResult4.text = "${it.downPaymentPercent}%"  //  首付比例
            mViewBinding.acFinanceConsultResultDetail.financeCalculatorResult5.text =
                "\u00a5 ${StringUtils.addComma(it.loanAmount)}"   //  贷款金额
            mViewBinding.acFinanceConsultResultDetail.financeCalculatorResult6.text = it.periodsNum //  还款期数
            mViewBinding.acFinanceConsultResultDetail.financeCalculatorResult7.text =
                "\u00a5 ${StringUtils.addComma(it.monthlyInstallmentPayment)}" //  月付金额
            mViewBinding.acFinanceConsultResultDetail.financeCalculatorResult8.text =
                "\u00a5 ${StringUtils.addComma(it.interest)}"  //  利息
            mViewBinding.acFinanceConsultResultDetail.financeCalculatorResult9.text =
                "\u00a5 ${StringUtils.addComma(it.financialServiceFee)}"    //  金融服务费
            ImageLoader.load(it.url, mViewBinding.acFinanceConsultResultImg, this)
        }

        // Applied even when no plan was passed, so this row is always struck through.
        mViewBinding.acFinanceConsultResultDetail.financeCalculatorResult10.paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG  //  加横线
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acFinanceConsultTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        mViewBinding.acFinanceConsultDealer.clickWithTrigger {
            KeyboardUtils.hideSoftInput(this@FinanceConsultActivity)
            val intent = Intent(this@FinanceConsultActivity, ChooseDealerActivity::class.java)
            intent.putExtra("type", 3)
            chooseDealerLauncher.launch(intent)
        }
        mViewBinding.acFinanceConsultNext.clickWithTrigger {
            // checkParam returns true only when mChooseDealer is set, so the !! below cannot
            // throw.
            if (checkParam())
                mFinanceResult?.apply {
                    applicantName = mViewBinding.acFinanceConsultEditName.text.toString()
                    applicantNum = mViewBinding.acFinanceConsultEditPhone.text.toString()
                    // The dealer row's text is the chosen dealer's name by this point, so that
                    // name is sent as applicantAddress.
                    applicantAddress = mViewBinding.acFinanceConsultDealer.text.toString()
                    dealerCode = mChooseDealer!!.dealerCode
                    dealerName = mChooseDealer!!.dealerName

                    // Sends the same FinanceResult that came from the intent, with the applicant
                    // fields written into it.
                    mViewModel?.postPlanCalculator((this))
                }
        }
    }

    /**
     * Checks run in order: name, empty phone, phone length, then dealer. The first failure shows
     * its toast and returns false. Blank means empty or whitespace only.
     */
    private fun checkParam(): Boolean {
        if (mViewBinding.acFinanceConsultEditName.text.toString().isBlank()) {
            ToastUtils.show("请填写姓名")
            return false
        }
        val phoneStr = mViewBinding.acFinanceConsultEditPhone.text.toString()
        if (phoneStr.isBlank()) {
            ToastUtils.show("请填写手机号码")
            return false
        }
        // Only the length is checked, so any 11 characters pass. For example, "12345" fails here
        // with the 11-digit toast.
        if (phoneStr.length != 11) {
            ToastUtils.show("请填写11位手机号码")
            return false
        }
        if (mChooseDealer == null) {
            ToastUtils.show("请选择经销商")
            return false
        }
        return true
    }

    override fun postPlanCalculatorSuccess(result: String) {
        ToastUtils.show("提交成功")
        finish()
    }

    override fun postPlanCalculatorFailure() {

    }

    /**
     * Returns a color resource id, not a resolved color.
     */
    override fun getStatusBarColor(): Int {
        return R.color.page_bg_gray
    }
}
