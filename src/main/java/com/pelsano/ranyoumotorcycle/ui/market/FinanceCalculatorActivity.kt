/*
 * Runs a motorcycle finance calculator screen: the user picks a brand, model, configuration,
 * finance plan, repayment term and down-payment percentage, and the screen shows the computed loan
 * breakdown. Data flows through a chain of view-model callbacks. loadData asks for the brand list,
 * and getMotorListSuccess picks a default model and asks for its plans. getFinancingPlanSuccess
 * builds each plan's term list and calls resetPlanDetail, which calls getPlanCalculator, whose
 * answer arrives in getPlanCalculatorSuccess or getPlanCalculatorFailure. The selection lives in
 * two places, the current*Index fields and the choose flags on the shared bean lists, so every
 * change must update both before the next request is built.
 */
package com.pelsano.ranyoumotorcycle.ui.market

import android.content.Intent
import android.graphics.Paint
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.StringUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.FinancingBrandAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.FinancingModelAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.FinancingMonthAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.FinancingPlanAdapter
import com.pelsano.ranyoumotorcycle.beans.FinanceMotorBrand
import com.pelsano.ranyoumotorcycle.beans.FinanceMotorConfig
import com.pelsano.ranyoumotorcycle.beans.FinanceMotorModel
import com.pelsano.ranyoumotorcycle.beans.FinanceResult
import com.pelsano.ranyoumotorcycle.beans.FinancingMonth
import com.pelsano.ranyoumotorcycle.beans.FinancingPlan
import com.pelsano.ranyoumotorcycle.contracview.market.IFinanceCalculatorView
import com.pelsano.ranyoumotorcycle.databinding.ActivityFinanceCalculatorBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.market.FinanceVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import java.util.concurrent.atomic.AtomicReference

/**
 * description：金融计算器
 */
class FinanceCalculatorActivity : BaseActivity<ActivityFinanceCalculatorBinding, FinanceVM>(),
    IFinanceCalculatorView {
    /**
     * Assigned in dynamicUI, so nothing may touch these adapters before that method has run.
     */
    private lateinit var mBrandAdapter: FinancingBrandAdapter
    private lateinit var mModelAdapter: FinancingModelAdapter
    private lateinit var mMonthAdapter: FinancingMonthAdapter
    private lateinit var mPlanAdapter: FinancingPlanAdapter

    /**
     * Cursors into the brand list, the current brand's models, that model's configs, that config's
     * colors, mFinancePlanList and the chosen plan's periodsList; getPlanCalculator reads them all
     * at once, so each must stay within the list it indexes.
     */
    private var currentChooseBrandIndex: Int = 0
    private var currentChooseModelIndex: Int = 0
    private var currentChooseColorIndex: Int = 0
    private var currentChooseConfigIndex: Int = 0
    private var currentChooseMonthIndex: Int = 0
    private var currentChoosePlanIndex: Int = 0

    /**
     * Last successful calculation; it is cleared on failure and when a model has no
     * configurations, and the next button only proceeds while it is non-null.
     */
    private var financeResult: FinanceResult? = null

    /**
     * Committed down-payment percentage sent to the calculator; tempRatio holds the seek bar value
     * during a drag and only reaches ratio through setNewRatio when the touch ends.
     */
    private var ratio = 0
    /**
     * Vehicle code passed in by the caller; while it stays empty no model search runs and brand
     * and model both stay at index 0.
     */
    private var mChooseVehicleCode = ""
    private var tempRatio = ratio//更新过程中的临时变量

    /**
     * Plans of the selected model; it is cleared and refilled in place and then handed to
     * mPlanAdapter again, never replaced by a new list.
     */
    private val mFinancePlanList = ArrayList<FinancingPlan>()
    private val mBrandList = mutableListOf<FinanceMotorBrand>()
    /**
     * Reassigned to the selected brand's own model list, so choose flags written through it change
     * the brand beans themselves.
     */
    private var mModelList = mutableListOf<FinanceMotorModel>()

    private val mDialogUtil = DialogUtils()

    companion object {
        // Intent extra key for preselecting a model by its code.
        const val VehicleCode = "vehicleCode"
    }

    override fun dynamicUI() {
        super.dynamicUI()
        if (intent.hasExtra(VehicleCode)) {
            mChooseVehicleCode = intent.getStringExtra(VehicleCode).toString()
        }

        mBrandAdapter = FinancingBrandAdapter()
        mViewBinding.acFinanceCalculatorRecyclerBrand.adapter = mBrandAdapter
        mViewBinding.acFinanceCalculatorRecyclerBrand.layoutManager = LinearLayoutManager(this)
        // A tap on the brand that is already selected is ignored, so its selections and plan
        // request only reset when the brand really changes.
        mBrandAdapter.setOnItemClickListener { _, _, position ->
            if (position != currentChooseBrandIndex) {
                chooseBrand(position)
            }
        }


        mModelAdapter = FinancingModelAdapter()
        mViewBinding.acFinanceCalculatorRecyclerModel.adapter = mModelAdapter
        mViewBinding.acFinanceCalculatorRecyclerModel.layoutManager = LinearLayoutManager(this)
        mModelAdapter.setOnItemClickListener { _, _, position ->
            if (position == currentChooseModelIndex) {
                if (mModelList[position].list.size > 1) {
                    mDialogUtil.showChooseFinanceConfig(
                        this,
                        mModelList[currentChooseModelIndex]
                    ) {
                        // The dialog returns the chosen configuration index.
                        chooseConfig(it)
                    }
                }

            } else {
                chooseModel(position)
            }
        }

        mMonthAdapter = FinancingMonthAdapter()
        // Changing the term keeps the plan and ratio and only recalculates.
        mMonthAdapter.setOnItemClickListener { _, _, position ->
            changeMonth(position)
        }
        mViewBinding.acFinanceCalculatorRecyclerMonth.adapter = mMonthAdapter
        mViewBinding.acFinanceCalculatorRecyclerMonth.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        mPlanAdapter = FinancingPlanAdapter()
        // Changing the plan resets the term and ratio to that plan's defaults.
        mPlanAdapter.setOnItemClickListener { _, _, position ->
            changePlan(position)
        }
        mPlanAdapter.setList(mFinancePlanList)
        mViewBinding.acFinanceCalculatorRecyclerScheme.adapter = mPlanAdapter
        mViewBinding.acFinanceCalculatorRecyclerScheme.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // Shows the starting value of 0 % until a plan supplies its minimum.
        mViewBinding.acFinanceCalculatorRatio.text = "$ratio %"

        // Draws this result field with a strike-through.
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult10.paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG
    }

    override fun initClick() {
        super.initClick()
        // The back arrow closes the screen.
        mViewBinding.title.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        mViewBinding.acFinanceCalculatorSeekBar.setOnRangeChangedListener(object :
            OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Only changes made by the user's drag go into tempRatio, so setProgress calls
                // from code never overwrite it.
                if (isFromUser) {
                    tempRatio = leftValue.toInt()
                }

            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

            // The ratio is committed once, on release, not on every move; false is passed because
            // the bar already sits where the user left it, although clamping in setNewRatio can
            // still move it.
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                if (tempRatio != ratio) {
                    setNewRatio(tempRatio, false)
                }
            }

        })

        mViewBinding.acFinanceCalculatorCutRatio.setOnClickListener {
            // Steps the ratio down by one; from 0 the value -1 falls outside 0..100, so
            // setNewRatio does nothing.
            setNewRatio(ratio - 1, true)
        }

        mViewBinding.acFinanceCalculatorAddRatio.setOnClickListener {
            // Steps the ratio up by one; from 100 the value 101 is ignored the same way.
            setNewRatio(ratio + 1, true)
        }


        mViewBinding.acFinanceCalculatorNext.clickWithTrigger {
            // Without a calculation result the user only gets a toast and stays on this screen.
            if (financeResult != null) {
                val nextIntent = Intent(this@FinanceCalculatorActivity, FinanceConsultActivity::class.java)
                nextIntent.putExtra("financeResult",financeResult!!)
                startActivity(nextIntent)
            } else {
                ToastUtils.show("请先获取金融方案计算结果")
            }
        }


    }

    /**
     * 接口请求
     */
    override fun loadData() {
        super.loadData()
        // Starts the chain; an empty vehicle code still loads the brand list.
        mViewModel?.getMotorList(mChooseVehicleCode)
    }

    /**
     * 页面数据填充
     */
    private fun changePlan(position: Int) {
        // Only the tapped plan keeps its flag, and the term goes back to the plan's first entry
        // before resetPlanDetail reloads the institution, ratio and terms and recalculates.
        mFinancePlanList.forEachIndexed { index, plan ->
            plan.choose = position == index
        }
        mPlanAdapter.notifyDataSetChanged()
        currentChoosePlanIndex = position
        currentChooseMonthIndex = 0
        mFinancePlanList[position].periodsList.forEachIndexed { index, month ->
            month.choose = (index == 0)
        }
        resetPlanDetail()
    }

    private fun changeMonth(position: Int) {
        // Moves the term flag within the currently chosen plan's periods only.
        mFinancePlanList[currentChoosePlanIndex].periodsList.forEachIndexed { index, month ->
            month.choose = (position == index)
        }
        currentChooseMonthIndex = position
        mMonthAdapter.notifyDataSetChanged()
        getPlanCalculator()
    }

    private fun resetPlanDetail() {
        // With no plan at the current index this does nothing, so the month list and result keep
        // their old content.
        if (mFinancePlanList.size > currentChoosePlanIndex) {
            val chooseFinancePlan = mFinancePlanList[currentChoosePlanIndex]
            mViewBinding.acFinanceCalculatorPlanInstitution.text = chooseFinancePlan.institution
            mViewBinding.acFinanceCalculatorRatio.text =
                "${chooseFinancePlan.percentMin.toFloat().toInt()} %"


            // The ratio goes back to the plan minimum, truncated: a minimum of 20.5 shows and
            // sends 20, while the seek bar is placed at 20.5.
            ratio = chooseFinancePlan.percentMin.toFloat().toInt()
            // The bar always spans 0..100; the plan's min and max are enforced by setNewRatio, not
            // by the bar's range.
            mViewBinding.acFinanceCalculatorSeekBar.setRange(
                0f,
                100f
            )
            mViewBinding.acFinanceCalculatorSeekBar.setProgress(chooseFinancePlan.percentMin.toFloat())

            // The term list shown is the chosen plan's periodsList, whose first entry was flagged
            // when the plans arrived.
            mMonthAdapter.setList(mFinancePlanList[currentChoosePlanIndex].periodsList)

            // Every plan reset ends in a fresh calculation request.
            getPlanCalculator()
        }
    }

    /**
     * 设置首付比例
     * 1.首付比例增减后合法性验证
     * 2.更新界面比例值和seekBar的位置
     */
    private fun setNewRatio(newRatio: Int, toSeekBr: Boolean = false) {
        //判断合法性
        if (newRatio in 0..100) {
            // Example with a plan range of 20..70: 50 passes and is kept, 80 fails and is clamped
            // to 70, and 10 fails and is raised to 20.
            if (checkRatioValid(newRatio)) {
                // Button steps move the bar here; a drag has already moved it.
                if (toSeekBr) {
                    mViewBinding.acFinanceCalculatorSeekBar.setProgress(newRatio.toFloat())
                }
                ratio = newRatio
            } else {
                // Clamping also moves the bar, so a drag past the maximum snaps back to it.
                if (newRatio.toFloat() > mFinancePlanList[currentChoosePlanIndex].percentMax.toFloat()) {
                    //大于最大值
                    mViewBinding.acFinanceCalculatorSeekBar.setProgress(
                        mFinancePlanList[currentChoosePlanIndex].percentMax.toFloat()
                    )
                    ratio = mFinancePlanList[currentChoosePlanIndex].percentMax.toFloat().toInt()

                } else if (newRatio.toFloat() < mFinancePlanList[currentChoosePlanIndex].percentMin.toFloat()) {
                    //小于最小值
                    mViewBinding.acFinanceCalculatorSeekBar.setProgress(
                        mFinancePlanList[currentChoosePlanIndex].percentMin.toFloat()
                    )
                    ratio = mFinancePlanList[currentChoosePlanIndex].percentMin.toFloat().toInt()
                }
            }
            // Label update and recalculation run for every value inside 0..100, even when clamping
            // left the ratio where it was.
            mViewBinding.acFinanceCalculatorRatio.text = "$ratio %"
            getPlanCalculator()
        }

    }

    private fun checkRatioValid(newRatio: Int): Boolean {
        // When there is no plan at the current index, any value is accepted, and setNewRatio has
        // already limited it to 0..100.
        return if (mFinancePlanList.size > currentChoosePlanIndex) {
            (newRatio >= mFinancePlanList[currentChoosePlanIndex].percentMin.toFloat()
                .toInt() && newRatio <= mFinancePlanList[currentChoosePlanIndex].percentMax.toFloat()
                .toInt() && newRatio in 0..100)
        } else {
            // No plan to check against.
            true
        }
    }

    override fun getMotorListSuccess(result: List<FinanceMotorBrand>) {
        // The raw brand list is kept for chooseBrand, which walks it by position.
        mBrandList.addAll(result)

        mBrandAdapter.setList(result)


        //设置默认车型选中信息
        if (mChooseVehicleCode.isNotEmpty() && result.isNotEmpty()) {
            // Finds the brand and model whose code matches the requested vehicle; a match sets
            // both cursors, and break only ends the scan of that brand's models.
            result.forEachIndexed { index, motorBrand ->
                for ((index2, model) in motorBrand.list.withIndex()) {
                    if (model.code == mChooseVehicleCode) {
                        currentChooseBrandIndex = index
                        currentChooseModelIndex = index2
                        break
                    }
                }
            }
        }
        // Logs the requested code together with the cursors that were resolved.
        LogUtils.d("默认车型ID：$mChooseVehicleCode,匹配到位置 chooseBrandIndex=$currentChooseBrandIndex,chooseModelIndex=$currentChooseModelIndex")

        // Flags the default or matched brand as selected.
        mBrandAdapter.data[currentChooseBrandIndex].choose = true
        mBrandAdapter.notifyItemChanged(currentChooseBrandIndex)

        // The cast relies on the brand's model list being mutable; the choose flags below are
        // written into that same list.
        mModelList = mBrandAdapter.data[currentChooseBrandIndex].list as MutableList<FinanceMotorModel>
        //默认选中，选中首个车型/首个配置/首个颜色
        mModelList[currentChooseModelIndex].choose = true
        // The config and color cursors keep their starting value 0 here, which matches the first
        // config and first color being flagged.
        if (mModelList[currentChooseModelIndex].list.isNotEmpty()) {
            mModelList[currentChooseModelIndex].list[0].choose = true
            if (mModelList[currentChooseModelIndex].list[0].list.isNotEmpty()) {
                mModelList[currentChooseModelIndex].list[0].list[0].choose = true
            }
        }


        mModelAdapter.setList(mModelList)

        // The banner shows every color image of the selected model.
        setBannerPic(mModelList[currentChooseModelIndex])
        //默认选中首个机型获取对应金融方案
        mViewModel?.getFinancingPlan(mModelList[currentChooseModelIndex].financialCalculatorCode)
    }

    /**
     * A new plan list always starts at the first plan and its first term.
     */
    override fun getFinancingPlanSuccess(result: List<FinancingPlan>) {
        currentChoosePlanIndex = 0
        currentChooseMonthIndex = 0
        if (result.isNotEmpty()) {

            result[currentChoosePlanIndex].choose = true
            for (mFinancePlan in result) {
                val monthList = ArrayList<FinancingMonth>()
                // periodsNum is a comma-separated list of terms, e.g. "12,24,36" gives three
                // FinancingMonth entries with indices 0 to 2, and only index 0 is flagged.
                val periodsNumList = mFinancePlan.periodsNum.split(",")
                periodsNumList.forEachIndexed { index, s ->
                    monthList.add(
                        FinancingMonth(
                            index,
                            s,
                            index == currentChooseMonthIndex
                        )
                    )
                }
                mFinancePlan.periodsList = monthList
            }
        }


        // Refills the shared list in place so every holder of it sees the new plans.
        mFinancePlanList.clear()
        mFinancePlanList.addAll(result)

        mPlanAdapter.setList(mFinancePlanList)

        //设置月份适配器
        if (mFinancePlanList.isEmpty() || mFinancePlanList.size <= currentChoosePlanIndex) {
            val monthList = ArrayList<FinancingMonth>()
            mMonthAdapter.setList(monthList)
        } else {
            mMonthAdapter.setList(mFinancePlanList[currentChoosePlanIndex].periodsList)
        }


        // An empty result shows the empty layouts and clears the result detail through
        // getPlanCalculatorFailure; otherwise resetPlanDetail starts the calculation.
        if (result.isEmpty()) {
            mPlanAdapter.setEmptyView(R.layout.empty_finance_calculator)
            mMonthAdapter.setEmptyView(R.layout.empty_finance_calculator)

            mViewBinding.acFinanceCalculatorPlanInstitution.text = "暂无金融方案"
            getPlanCalculatorFailure()
        } else {
            resetPlanDetail()
        }
    }

    /**
     * Stores the result for the next button, then fills the header from the current model, config
     * and color cursors and fills the breakdown from the result.
     */
    override fun getPlanCalculatorSuccess(result: FinanceResult) {
        financeResult=result
        mViewBinding.acFinanceCalculatorResultModel.text = mModelList[currentChooseModelIndex].name

        mViewBinding.acFinanceCalculatorResultConfig.text =
            mModelList[currentChooseModelIndex].list[currentChooseConfigIndex].userSideName

        // The price shown is that of the chosen color within the chosen configuration.
        mViewBinding.acFinanceCalculatorResultPrice.text = "¥ ${
            StringUtils.addComma(
                mModelList[currentChooseModelIndex].list[currentChooseConfigIndex].list[currentChooseColorIndex].price
            )
        }"
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult1.text =
            mFinancePlanList[currentChoosePlanIndex].name
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult2.text =
            mFinancePlanList[currentChoosePlanIndex].institution
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult3.text =
            "¥ ${StringUtils.addComma(result.downPaymentAmount)}"
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult4.text =
            "${result.downPaymentPercent} %"
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult5.text =
            "¥ ${StringUtils.addComma(result.loanAmount)}"
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult6.text = result.periodsNum
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult7.text =
            "¥ ${StringUtils.addComma(result.monthlyInstallmentPayment)}"
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult8.text =
            "¥ ${StringUtils.addComma(result.interest)}"
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult9.text =
            "¥ ${StringUtils.addComma(result.financialServiceFee)}"
    }

    /**
     * The header still shows the current model, config and price, while the breakdown fields are
     * blanked; clearing financeResult makes the next button refuse to proceed.
     */
    override fun getPlanCalculatorFailure() {
        financeResult=null
        mViewBinding.acFinanceCalculatorResultModel.text = mModelList[currentChooseModelIndex].name

        mViewBinding.acFinanceCalculatorResultConfig.text =
            mModelList[currentChooseModelIndex].list[currentChooseConfigIndex].userSideName

        mViewBinding.acFinanceCalculatorResultPrice.text = "¥ ${
            StringUtils.addComma(
                mModelList[currentChooseModelIndex].list[currentChooseConfigIndex].list[currentChooseColorIndex].price
            )
        }"


        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult1.text = ""
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult2.text = ""
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult3.text = ""
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult4.text = ""
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult5.text = ""
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult6.text = ""
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult7.text = ""
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult8.text = ""
        mViewBinding.acFinanceCalculatorResultDetail.financeCalculatorResult9.text = ""
    }

    /**
     * Puts every cursor below the brand back to 0, matching the defaults that chooseBrand flags
     * right after.
     */
    private fun initChooseIndex(chooseBrandIndex: Int = 0) {
        currentChooseBrandIndex = chooseBrandIndex
        currentChooseModelIndex = 0
        currentChooseConfigIndex = 0
        currentChooseColorIndex = 0
        currentChoosePlanIndex = 0
        currentChooseMonthIndex = 0
    }

    /**
     * 选择车型和相关联的操作
     */
    private fun chooseBrand(index: Int) {
        // 先记下旧的选中位置，循环中选中新品牌会改写该索引
        val previousBrandIndex = currentChooseBrandIndex
        // Only the old and the new positions are touched; every other brand keeps its flags.
        mBrandList.forEachIndexed { position, it ->
            if (position == previousBrandIndex) {
                setBrandUnChoose(position, it)
            } else if (position == index) {
                chooseBrand(position, it)
            }
        }
    }

    /**
     * Clears the brand and every model, config and color under it, so a later return to this brand
     * starts from the defaults again.
     */
    private fun setBrandUnChoose(position: Int, brand: FinanceMotorBrand) {
        brand.choose = false
        mBrandAdapter.notifyItemChanged(position)

        brand.list.forEach {
            it.choose = false
            it.list.forEach { config ->
                config.choose = false
                config.list.forEach { color ->
                    color.choose = false
                }
            }
        }
    }

    /**
     * Flags the brand, resets the cursors, selects its first model, config and color, then
     * refreshes the model list and banner and requests that model's plans.
     */
    private fun chooseBrand(position: Int, brand: FinanceMotorBrand) {
        brand.choose = true
        mBrandAdapter.notifyItemChanged(position)

        initChooseIndex(position)
        // Same cast as in getMotorListSuccess; the brand's own list becomes the working model
        // list.
        mModelList = brand.list as MutableList<FinanceMotorModel>
        //默认选中，选中首个车型/首个配置/首个颜色
        mModelList[currentChooseModelIndex].choose = true
        if (mModelList[currentChooseModelIndex].list.isNotEmpty()) {
            mModelList[currentChooseModelIndex].list[0].choose = true
            if (mModelList[currentChooseModelIndex].list[0].list.isNotEmpty()) {
                mModelList[currentChooseModelIndex].list[0].list[0].choose = true
            }
        }
        // The model list shown is the new brand's list.
        mModelAdapter.setList(mModelList)
        setBannerPic(mModelList[currentChooseModelIndex])
        //默认选中首个机型获取对应金融方案
        mViewModel?.getFinancingPlan(mModelList[currentChooseModelIndex].financialCalculatorCode)

    }

    private fun chooseModel(position: Int) {
        //需修改选中状态
        //当前选中数据全部更改为非选中
        val previousModelIndex = currentChooseModelIndex
        // The previous index is captured first because chooseModel(position, it) overwrites
        // currentChooseModelIndex while the loop is still running.
        mModelList.forEachIndexed { index, it ->
            if (index == previousModelIndex) {
                setModelUnChoose(it)
            } else if (index == position) {
                chooseModel(position, it)
            }
        }
        // A full refresh is used, since both the old and the new rows change.
        mModelAdapter.notifyDataSetChanged()
    }

    /**
     * 取消选中车型
     */
    private fun setModelUnChoose(it: FinanceMotorModel) {
        // Clears the model and all of its configs and colors.
        it.choose = false
        if (it.list.isNotEmpty()) {
            it.list.forEach { config ->
                config.choose = false
                if (config.list.isNotEmpty()) {
                    setAllColorUnChoose(config)
                }
            }
        }
    }

    /**
     * 取消选中颜色
     */
    private fun setAllColorUnChoose(config: FinanceMotorConfig) {
        // Clears the choose flag on every color of the configuration.
        if (config.list.isNotEmpty()) {
            config.list.forEach { attr ->
                attr.choose = false
            }
        }
    }

    /**
     * 选中车型
     */
    private fun chooseModel(position: Int, it: FinanceMotorModel) {
        // Selecting a model moves the cursor, then flags its first config and first color.
        it.choose = true
        currentChooseModelIndex = position
        if (it.list.isNotEmpty()) {
            it.list[0].choose = true
            currentChooseConfigIndex = 0
            if (it.list[0].list.isNotEmpty()) {
                // The color cursor is only reset when the first config has colors.
                currentChooseColorIndex = 0
                it.list[0].list[0].choose = true
            }
            // Plans are requested at once; if the user then picks a configuration in the dialog,
            // chooseConfig requests them again.
            mViewModel?.getFinancingPlan(it.financialCalculatorCode)
            if (it.list.size > 1) {
                mDialogUtil.showChooseFinanceConfig(
                    this,
                    mModelList[currentChooseModelIndex]
                ) {
                    //直接选择
                    chooseConfig(it)
                }
            }
        } else {
            // A model without configurations has no plans, so the result, plans and terms are
            // cleared and the plan label shows the empty text.
            financeResult = null
            mFinancePlanList.clear()
            mPlanAdapter.setList(mFinancePlanList)
            mMonthAdapter.setList(ArrayList<FinancingMonth>())
            mViewBinding.acFinanceCalculatorPlanInstitution.text = "暂无金融方案"
        }

        // Runs in both branches, so the banner always follows the new model.
        setBannerPic(mModelList[currentChooseModelIndex])
    }

    private fun chooseConfig(ret: Int) {
        if (this.mModelList[currentChooseModelIndex].list.isNotEmpty()) {
            // Unflags the previous config and its colors unless it is the one chosen again, then
            // flags the chosen config and its first color.
            this.mModelList[currentChooseModelIndex].list.forEachIndexed { index, it ->
                if (index == currentChooseConfigIndex && index != ret) {
                    it.choose = false
                    if (it.list.isNotEmpty()) {
                        it.list.forEach { color ->
                            color.choose = false
                        }
                    }
                } else if (index == ret) {
                    it.choose = true
                    if (it.list.isNotEmpty()) {
                        it.list[0].choose = true
                        currentChooseColorIndex = 0
                    }
                }
            }
            // The banner position is the number of colors in the configs before the chosen one,
            // plus 1: with configs of 2 and 3 colors, choosing config 1 gives 2 + 1 = 3, matching
            // the config-by-config image order built in setBannerPic.
            currentChooseConfigIndex = ret
            mViewBinding.acFinanceCalculatorBanner.setCurrentItem(
                mModelList[currentChooseModelIndex].list.take(currentChooseConfigIndex)
                    .sumOf { it.list.size } + 1
            )
            // Only the model row needs redrawing, since its config flags changed.
            mModelAdapter.notifyItemChanged(currentChooseModelIndex)
            // New plans restart the chain through getFinancingPlanSuccess and resetPlanDetail.
            mViewModel?.getFinancingPlan(this.mModelList[currentChooseModelIndex].financialCalculatorCode)
        }
    }

    private fun getPlanCalculator() {
        // Requests a calculation only when the model cursor and the term cursor are both in range;
        // the term list always comes from the chosen plan, so an empty plan list sends no request.
        if (mModelList.size > currentChooseModelIndex) {
            if (mMonthAdapter.data.size > currentChooseMonthIndex) {
                mViewModel?.getPlanCalculator(
                    mModelList[currentChooseModelIndex],
                    mModelList[currentChooseModelIndex].list[currentChooseConfigIndex],
                    mModelList[currentChooseModelIndex].list[currentChooseConfigIndex].list[currentChooseColorIndex],
                    mMonthAdapter.getItem(currentChooseMonthIndex).month,
                    ratio.toString(),
                    mFinancePlanList[currentChoosePlanIndex]
                )
            }
        }
    }

    private fun setBannerPic(selectModel: FinanceMotorModel) {
        // Collects the image of every color of every configuration, in config order, so the images
        // of config k begin after all colors of the configs before it.
        val urlPath = AtomicReference<MutableList<String>?>(ArrayList())
        if (selectModel.list.isNotEmpty()) {
            selectModel.list.forEach {
                if (it.list.isNotEmpty()) {
                    it.list.forEach { mot ->
                        urlPath.get()!!.add(mot.url)
                    }
                }
            }

        }
        // The cast fixes the banner's item type to String URLs for the image adapter.
        val banner = mViewBinding.acFinanceCalculatorBanner as Banner<String, BannerImageAdapter<String>>
        // Ties the banner's autoplay to this activity's lifecycle.
        banner.addBannerLifecycleObserver(this)//添加生命周期观察者
        banner.setAdapter(
            FinanceCalculatorActivityBannerAdapter(
                this,
                urlPath
            )
        )
        // Connects the banner to its indicator view.
        mViewBinding.acFinanceCalculatorBanner.setIndicator(mViewBinding.acFinanceCalculatorIndicator2, false)
    }
}
