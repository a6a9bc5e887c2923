/*
 * Lets the user configure a motorcycle by picking one value for each spec rule, then hands the
 * resolved SKU to the deposit page. The input ids come from a deep link's query or from intent
 * extras. loadData asks the view model for the motor, and getMotorDetailSuccess fills the header,
 * builds the rule tabs and picks a default SKU. The indicator adapter's rule list holds the
 * current choices as isChoose flags: tab clicks rebuild the option list from it, option clicks
 * write back into it, and chooseSpecValue or choosePartsSpecValue turn those flags into one
 * MotorSku for chooseMotorSku to show. When any rule is an add-on rule, all add-on rules are
 * gathered under one synthetic last tab that has its own lists and its own matching path.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.CloneUtils
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.SpanUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorChooseSkuImageAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorChooseSkuIndicatorAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorChooseSkuPartsAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorChooseSkuTextAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorSkuGalleryListAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.beans.market.MotorSku
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRule
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRuleItem
import com.pelsano.ranyoumotorcycle.beans.market.SkuShowType
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorChooseSkuView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMotorChooseSkuBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.view_model.market.motor.MotorChooseSkuVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

/**
 *  摩托车配置
 */
class MotorChooseSkuActivity :
    BaseActivity<ActivityMotorChooseSkuBinding, MotorChooseSkuVM>(),IMotorChooseSkuView {
    //摩托车id
    private var mMotorId = ""

    //预订订单id
    private var mBookOrderId = ""

    //定金页面返回结果
    private val goEarnestLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // When the deposit page reports RESULT_OK, this page reports RESULT_OK to its own
            // caller and closes. Any other result leaves the user here to change the
            // configuration.
            if (it.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    /**
     * Filled from the skuId query parameter or extra in dynamicUI, like the two ids above.
     */
    private var mSkuId = ""

    //选中车型
    private var mChooseMotorSku: MotorSku? = null

    //摩托车信息
    private var mMotor: MotorGoods? = null

    //sku 适配器
    private lateinit var mSkuIndicatorAdapter: MotorChooseSkuIndicatorAdapter

    //摩托车选中车型图片
    private lateinit var mMotorSkuGalleryListAdapter: MotorSkuGalleryListAdapter

    //摩托车sku 指示器当前位置
    private var mCurSkuIndicatorIndex = 0

    //可选车型
    private val mCanChooseMotorList: MutableList<List<MotorSku>> = arrayListOf()

    //sku 项点击
    private lateinit var mSkuItemListener: OnItemClickListener

    //所有车型
    private var mAllMotorSku: List<MotorSku> = arrayListOf()

    //加装配置
    private var mPartsMotorSkuRule: MotorSkuRule? = null

    //去掉“无”选项的加装配置
    private var mPartsNoMotorSkuRule: MutableList<MotorSkuRule> = arrayListOf()

    /**
     * These keys are used both as deep-link query parameter names and as intent extra names in
     * dynamicUI.
     */
    companion object {
        //摩托车id
        const val Motor_ID = "motorId"

        //预订订单id
        const val Book_ID = "bookOrderId"

        //skuId
        const val Sku_Id = "skuId"
    }

    /**
     * Makes the status bar transparent and lets the statusBar view in the layout take its place.
     * Status-bar text is dark only when the app is not in dark theme.
     */
    override fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this, false)
        immersionBar.transparentStatusBar()
        immersionBar.statusBarView(mViewBinding.statusBar)
        immersionBar.statusBarDarkFont(!isDarkTheme())
        immersionBar.init()
        immersionBar.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // A deep link's data URI takes priority: when it is present the intent extras are not read
        // at all, and each id keeps its empty default when its key is missing.
        val url = intent.data
        when (url != null) {
            true -> {
                if (url.queryParameterNames.contains(Motor_ID)) {
                    mMotorId = url.getQueryParameter(Motor_ID).toString()
                }
                if (url.queryParameterNames.contains(Book_ID)) {
                    mBookOrderId = url.getQueryParameter(Book_ID).toString()
                }
                if (url.queryParameterNames.contains(Sku_Id)) {
                    mSkuId = url.getQueryParameter(Sku_Id).toString()
                }
            }
            else -> {
                if (intent.hasExtra(Motor_ID)) {
                    mMotorId = intent.getStringExtra(Motor_ID).toString()
                }
                if (intent.hasExtra(Book_ID)) {
                    mBookOrderId = intent.getStringExtra(Book_ID).toString()
                }
                if (intent.hasExtra(Sku_Id)) {
                    mSkuId = intent.getStringExtra(Sku_Id).toString()
                }
            }
        }

        // The indicator starts as a one-column grid; initChooseSku or initPartsMotorSkuRule later
        // sets the span count to the number of tabs so they share one row. initClick registers
        // listeners on this adapter and on the gallery adapter, which are lateinit, so this method
        // must run before it.
        mSkuIndicatorAdapter = MotorChooseSkuIndicatorAdapter()
        mViewBinding.acMotorChooseSkuIndicator.run {
            adapter = mSkuIndicatorAdapter
            layoutManager = GridLayoutManager(this@MotorChooseSkuActivity, 1)
        }
        // One listener is shared by every option adapter that setSkuRuleAdapter creates, so it
        // must exist before getDefaultChooseSku opens the first tab.
        mSkuItemListener = OnItemClickListener { adapter, _, position ->
            onSkuItemClick(adapter, position)
        }
        mMotorSkuGalleryListAdapter = MotorSkuGalleryListAdapter()
        mViewBinding.acMotorChooseSkuGallery.run {
            adapter = mMotorSkuGalleryListAdapter
            layoutManager=LinearLayoutManager(this@MotorChooseSkuActivity,LinearLayoutManager.HORIZONTAL,false)
        }
        // Builds the version-details link. The click span and colour apply to the "点击查看" segment.
        // It opens the description page only when a SKU is chosen and that SKU has a description
        // URL; chooseMotorSku also hides the link in that case.
        SpanUtils.with(mViewBinding.acMotorChooseSkuLink)
            .append("点击查看")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (mChooseMotorSku != null && mChooseMotorSku!!.getDescribeH5Url().isNotEmpty()) {
                        val intent = Intent(
                            this@MotorChooseSkuActivity,
                            MotorDescActivity::class.java
                        )
                        // The description page receives the motor id and the chosen SKU's id under
                        // these literal keys.
                        intent.putExtra("motorId", mMotorId)
                        intent.putExtra("motorSku", mChooseMotorSku?.id)
                        startActivity(intent)
                    }
                }
                // Turns off the default underline of the clickable text.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .setForegroundColor(ColorUtils.getColor(this, R.color._cc9666))
            .append("了解版本详情")
            .create()
    }

    override fun loadData() {
        super.loadData()
        // Without a motor id no request is made, and the page stays empty.
        if (mMotorId.isNotEmpty()) {
            mViewModel?.getMotorDetail(mMotorId)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acMotorChooseSkuTitle.setLeftListener(object :
            TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        mViewBinding.acMotorChooseSkuTitle.setRightListener(object :
            TitleView.OnTitleViewRightClickListener {
            override fun onTitleViewRightClick() {
                ComWebActivity.start(this@MotorChooseSkuActivity, H5Config.customer_Service)
            }
        })
        // Goes to the deposit page only when the chosen SKU has stock. chooseMotorSku already
        // disables this button when inventory is zero or less.
        mViewBinding.acMotorChooseSkuCreate.clickWithTrigger{
            val skuInventory = mChooseMotorSku?.inventory
            if (skuInventory!! > 0) {
               goEarnest()
            }
        }
        // A tab click rebuilds the option list only when it selects a different, in-range tab; see
        // onSkuIndicatorClick.
        mSkuIndicatorAdapter.setOnItemClickListener { _, _, position ->
            onSkuIndicatorClick(position)
        }
        //此车型暂不可售，详情 咨询客服
        SpanUtils.with(mViewBinding.acMotorChooseSkuDateUnsellable)
            .append("此车型暂不可售，详情")
            .append("咨询客服")
            .setClickSpan(object : ClickableSpan() {
                // Only the "咨询客服" segment is clickable and coloured. It opens the same customer
                // service page as the title bar's right button.
                override fun onClick(widget: View) {
                    ComWebActivity.start(this@MotorChooseSkuActivity, H5Config.customer_Service)
                }
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .setForegroundColor(ColorUtils.getColor(this, R.color._cc9666))
            .create()

        mViewBinding.acMotorChooseSkuPrice.clickWithTrigger{
            // The price dialog needs both the motor name and the chosen SKU, so taps before both
            // are known do nothing.
            if (mChooseMotorSku != null&&mMotor!=null) {
                mViewBinding.acMotorChooseSkuPriceLl.setBackgroundColor(
                    ColorUtils.getColor(
                        this@MotorChooseSkuActivity,
                        R.color.dialog_bg_gray
                    )
                )
                // While the dialog is open, the price row turns gray and shows a down arrow.
                // setCompoundDrawables draws a drawable with its existing bounds, so setBounds
                // with the intrinsic size is needed for the arrow to appear.
                mViewBinding.acMotorChooseSkuPrice.setCompoundDrawables(null,
                    null,
                    AppCompatResources.getDrawable(
                        this@MotorChooseSkuActivity,
                        R.drawable.arrow_down_back
                    )?.apply {
                        this?.setBounds(
                            0,
                            0,
                            intrinsicWidth,
                            intrinsicHeight
                        )
                    },
                    null)
                // The trailing lambda restores the white background and the up arrow, so the row
                // returns to its closed look when the dialog calls it.
                DialogUtils.showSkuPriceDialog(this,mMotor!!.name,mChooseMotorSku!!,mViewBinding.acMotorChooseSkuPriceLl){
                    mViewBinding.acMotorChooseSkuPriceLl.setBackgroundColor(
                        ColorUtils.getColor(
                            this@MotorChooseSkuActivity,
                            R.color.page_bg_white
                        )
                    )
                    mViewBinding.acMotorChooseSkuPrice.setCompoundDrawables(
                        null,
                        null,
                        AppCompatResources.getDrawable(
                            this@MotorChooseSkuActivity,
                            R.drawable.arrow_up_back
                        )?.apply {
                            this?.setBounds(
                                0,
                                0,
                                intrinsicWidth,
                                intrinsicHeight
                            )
                        },
                        null
                    )
                }
            }
        }
        mMotorSkuGalleryListAdapter.setOnItemClickListener { _, _, position ->
            mMotorSkuGalleryListAdapter.data.forEachIndexed { index, it ->
                it.isChoose =  index==position
            }
            mMotorSkuGalleryListAdapter.notifyDataSetChanged()
            ImageLoader.load(
                HttpConstance.getImgUrl(mMotorSkuGalleryListAdapter.data[position].cover),
                mViewBinding.acMotorChooseSkuCovers,
                this@MotorChooseSkuActivity
            )

        }
    }


    override fun getMotorDetailSuccess(motor: MotorGoods) {
        // A motor with no child SKUs is ignored entirely, so mMotor stays null and nothing is
        // shown.
        if (motor.childMotors.isEmpty()) return
        mMotor = motor
        mViewBinding.acMotorChooseSkuTitle.setTitle("配置我的".plus(motor.name))
        ImageLoader.load(
            HttpConstance.getImgUrl(motor.image),
            mViewBinding.acMotorChooseSkuCovers,
            this
        )
        // When the price is hidden, the price row and create button are gone. Otherwise the
        // deposit amount line is shown, unless the motor is full payment only.
        if (motor.isHidePrice()){
            mViewBinding.acMotorChooseSkuPriceLl.visibility=View.GONE
            mViewBinding.acMotorChooseSkuCreate.visibility=View.GONE
        }else{
            mViewBinding.acMotorChooseSkuPriceLl.visibility=View.VISIBLE
            mViewBinding.acMotorChooseSkuCreate.visibility=View.VISIBLE
            if (motor.isOnlyFullPay()) {
                mViewBinding.acMotorEarnestMoney.visibility = View.GONE
            } else {
                mViewBinding.acMotorEarnestMoney.visibility=View.VISIBLE
                mViewBinding.acMotorEarnestMoney.text="含定金￥"+motor.earnestMoney
            }
        }
        // When the motor has no rules, initChooseSku returns at once, leaving the header shown but
        // no SKU chosen.
        initChooseSku(motor)
    }

    /**
     * 初始化sku
     */
    private fun initChooseSku(motor: MotorGoods) {
        // Branches on whether any rule is an add-on rule. If so, initPartsMotorSkuRule builds the
        // tabs; otherwise the rules themselves become the tabs.
        val motorSkuRules = motor.getSkuRule()
        if (motorSkuRules.isEmpty()) return
        val tempPartsMotorSkuRule = motorSkuRules.find { it.isAddRule }
        if (tempPartsMotorSkuRule != null) {
            initPartsMotorSkuRule(motorSkuRules)
        } else {
            // A deep copy goes into the indicator, so the isChoose flags set during selection do
            // not change the rules held by the motor object.
            mSkuIndicatorAdapter.setList(
                CloneUtils.deepClone(
                    motorSkuRules,
                    MotorChooseSkuActivityIndicatorSkuRulesTypeToken().type
                )
            )
            val spanCount = if (motorSkuRules.isEmpty()) {
                1
            } else {
                motorSkuRules.size
            }
            // Each rule gets one column, so two rules give two tabs side by side. A single rule
            // hides the indicator, since there is nothing to switch.
            val layoutManger = mViewBinding.acMotorChooseSkuIndicator.layoutManager as? GridLayoutManager
            layoutManger?.setSpanCount(spanCount)
            mViewBinding.acMotorChooseSkuIndicator.visibility = if (motorSkuRules.size == 1) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        // The full child list is stored as the only entry, which choosePartsSpecValue reads as its
        // starting candidates. It is also kept as mAllMotorSku for matching in chooseSpecValue and
        // setSkuRuleAdapter.
        mCanChooseMotorList.add(motor.childMotors)
        mAllMotorSku = motor.childMotors
        //默认选中
        getDefaultChooseSku(motorSkuRules, motor.childMotors)
    }

    //获取默认选择车型
    private fun getDefaultChooseSku(skuRules: List<MotorSkuRule>, skus: List<MotorSku>) {
        // Narrows a copy of the SKU list greedily. For each rule in order, the first option that
        // matches at least one remaining SKU cuts the list down to those SKUs, and a rule with no
        // matching option leaves the list as it is. For example, SKUs A(红, 标准), B(红, 高配) and C(蓝,
        // 标准) with rules 颜色[红, 蓝] and 版本[标准, 高配] give [A, B] after 颜色 and [A] after 版本, so A is
        // chosen.
        if (skuRules.isEmpty() || skus.isEmpty()) return
        // Works on a deep copy, so clearing and refilling it leaves the motor's child list
        // untouched. A null copy ends the method.
        val tempMotorSku = CloneUtils.deepClone(skus, MotorChooseSkuActivityDefaultSkusTypeToken().type) as MutableList<MotorSku>? ?: return
        val tempSkuRules = skuRules
        for (i in tempSkuRules.indices) {
            val ruleName = skuRules[i].name
            val detailList = skuRules[i].detailList
            for (j in detailList.indices) {
                val detailItemName = detailList[j].text
                val findList: MutableList<MotorSku> = ArrayList()
                for (k in tempMotorSku.indices) {
                    val ruleSkuCategory =
                        tempMotorSku[k].category?.find { it.skuKey == ruleName && it.skuValue == detailItemName }
                    if (ruleSkuCategory != null) {
                        findList.add(tempMotorSku[k])
                    }
                }
                // 有找到的
                if (findList.isNotEmpty()) {
                    tempMotorSku.clear()
                    tempMotorSku.addAll(findList)
                    break
                }
            }
        }
        if (tempMotorSku.isNotEmpty()) {
            // The first remaining SKU becomes the choice. Each tab's options are then flagged by
            // comparing their text with that SKU's value for the tab's rule name, so a rule the
            // SKU lacks ends up with nothing chosen.
            val chooseSku = tempMotorSku[0]
            //找出sku 规格中的选中项，设置为选中状态
            mSkuIndicatorAdapter.data.forEachIndexed { _, motorSkuRule ->
                val ruleName = motorSkuRule.name
                val find = chooseSku.category?.find { it.skuKey == ruleName }
                motorSkuRule.detailList.forEach {
                    it.isChoose = it.text == find?.skuValue
                }
            }
            LogUtils.d("默认选中车型：" + chooseSku.getRuleDesc())
            //默认选中第一项
            goNextSkuIndicator(0)
            chooseMotorSku(chooseSku)
        }
    }

    //选择规则
    private fun chooseSpecValue(skuIndicatorIndex: Int, chooseSkuItemIndex: Int) {
        // Builds one description string from the current choices, in tab order. Each normal tab
        // adds its rule name and chosen option text. A tab flagged isAddRule adds the first add-on
        // rule's name, followed by each add-on rule's chosen text or "无". For tabs 颜色 = 红 and 版本 =
        // 标准 this gives "颜色红版本标准".
        val tempChooseSkuValueStr = StringBuffer()
        mSkuIndicatorAdapter.data.forEachIndexed { _, it ->
            if (it.isAddRule && it.addSkuRuleList.isNotEmpty()) {
                tempChooseSkuValueStr.append(it.addSkuRuleList[0].name)
                it.addSkuRuleList.forEach { addSkuRule ->
                    val chooseItem = addSkuRule.detailList.find { detail -> detail.isChoose }
                    if (chooseItem != null) {
                        tempChooseSkuValueStr.append(chooseItem.text)
                    } else {
                        tempChooseSkuValueStr.append("无")
                    }
                }
            } else {
                tempChooseSkuValueStr.append(it.name)
                it.detailList.forEach {
                    if (it.isChoose) {
                        tempChooseSkuValueStr.append(it.text)
                    }
                }
            }
        }
        LogUtils.d("选中的规格：" + tempChooseSkuValueStr)
        // A SKU is chosen only when its getRuleDesc() equals that string exactly. Every match
        // calls chooseMotorSku, so with several matches the last one stays, and with none the
        // previous SKU stays chosen.
        mAllMotorSku.forEach {
            if (it.getRuleDesc() == tempChooseSkuValueStr.toString()) {
                chooseMotorSku(it)
            }
        }
    }

    private fun choosePartsSpecValue(
        skuRuleIndex: Int,
        skuRuleItem: Int,
        showTip: Boolean = false
    ) {
        // skuRuleItem indexes the add-on rule's full list, which keeps "无", while the adapter's
        // list has it removed, so the two lists are flagged with an offset of one. This assumes
        // "无" is the first item. With the full list [无, 尾箱, 边箱], item 2 flags 边箱 in both lists,
        // and item 0 flags 无 and clears the other list.
        mPartsMotorSkuRule!!.addSkuRuleList[skuRuleIndex].detailList.forEachIndexed { index, motorSkuRuleItem ->
            motorSkuRuleItem.isChoose = index == skuRuleItem
        }

        mPartsNoMotorSkuRule[skuRuleIndex].detailList.forEachIndexed { innerIndex, motorSkuRuleItem ->
            if (skuRuleItem == 0) {
                motorSkuRuleItem.isChoose = false
            } else {
                motorSkuRuleItem.isChoose = innerIndex == skuRuleItem-1
            }
        }
        // Candidates start from the last stored SKU list. Each must match every normal tab's
        // chosen value and then every add-on rule's chosen value, with the rule name as category
        // key. A normal tab with nothing chosen adds no filter.
        var tempChooseSkuList = mCanChooseMotorList[mCanChooseMotorList.size - 1].toList()
        // The chosen values of the normal rules (colour, version) narrow the list first.
        mSkuIndicatorAdapter.data.filter { !it.isAddRule }.forEach { skuRule ->
            val chooseText = skuRule.detailList.find { it.isChoose }?.text ?: return@forEach
            tempChooseSkuList = tempChooseSkuList.filter { sku ->
                (sku.category?.find { category ->
                    category.skuKey == skuRule.name && category.skuValue == chooseText
                } != null)
            }
        }
        mPartsMotorSkuRule!!.addSkuRuleList.forEach {
            val ruleName = it.name
            var ruleDetailText = ""
            it.detailList.forEach { detailItem ->
                if (detailItem.isChoose) {
                    ruleDetailText = detailItem.text
                }
            }
            tempChooseSkuList = tempChooseSkuList.filter { sku ->
                (sku.category?.find { category ->
                    category.skuKey == ruleName && category.skuValue == ruleDetailText
                } != null)
            }
        }
        // The first remaining SKU wins. When none fits, the selection is cleared and, for taps
        // from the add-on list, a toast says the configuration is unavailable.
        if (tempChooseSkuList.isNotEmpty()) {
            chooseMotorSku(tempChooseSkuList[0])
        } else {
            chooseMotorSku(null)
            if (showTip) {
                ToastUtils.show("该配置暂不可选")
            }
        }
    }

    /**
     *  设置选中车辆
     */
    private fun chooseMotorSku(chooseMotorSku: MotorSku?) {
        // Shows a chosen SKU: its price with an up-arrow hint, its stock state, its gallery and
        // its description link.
        if (chooseMotorSku != null) {
            mChooseMotorSku = chooseMotorSku
            val chooseSkuUrl = HttpConstance.getImgUrl(chooseMotorSku.image)
            ImageLoader.load(chooseSkuUrl, mViewBinding.acMotorChooseSkuCovers, this)
            mViewBinding.acMotorChooseSkuPrice.visibility = View.VISIBLE
            mViewBinding.acMotorChooseSkuPrice.text = "￥".plus(chooseMotorSku.priceYuan)
           mViewBinding.acMotorChooseSkuPrice.setCompoundDrawables(null,null,
                AppCompatResources.getDrawable(this,R.drawable.ic_arrow_up_back_hint)?.apply {
                    this?.setBounds(
                        0,
                        0,
                        intrinsicWidth,
                        intrinsicHeight
                    )
                },null)
            // The create button is hidden when the motor is unknown or hides its price. Otherwise
            // it is enabled only while the SKU's inventory is above zero, and the unsellable note
            // is shown when it is not.
            mViewBinding.acMotorChooseSkuCreate.visibility=if (mMotor == null||mMotor!!.isHidePrice()){
                View.GONE
            }else{
                View.VISIBLE
            }
            if (chooseMotorSku.inventory!! > 0) {
                mViewBinding.acMotorChooseSkuDateUnsellable.visibility = View.GONE
                mViewBinding.acMotorChooseSkuCreate.isEnabled = true
            } else {
                mViewBinding.acMotorChooseSkuDateUnsellable.visibility = View.VISIBLE
                mViewBinding.acMotorChooseSkuCreate.isEnabled = false
            }
            // The gallery strip is hidden for zero or one image. When images exist, the first
            // gallery cover replaces the SKU image loaded above as the main picture.
            val motorSkuGallery = chooseMotorSku.getMotorSkuGallery()
            mMotorSkuGalleryListAdapter.setList(motorSkuGallery)
            mViewBinding.acMotorChooseSkuGallery.run {
                visibility=if (motorSkuGallery.isEmpty() || motorSkuGallery.size == 1) View.GONE else View.VISIBLE
            }
            when (motorSkuGallery.isEmpty()) {
                true -> {
                    ImageLoader.load(HttpConstance.getImgUrl(chooseMotorSku.image),mViewBinding.acMotorChooseSkuCovers,this)
                }
                else -> {
                    ImageLoader.load(HttpConstance.getImgUrl(motorSkuGallery[0].cover),mViewBinding.acMotorChooseSkuCovers,this)
                }
            }

            // INVISIBLE keeps the link's space in the layout, so the rows below do not shift.
            if (mChooseMotorSku?.getDescribeH5Url().isNullOrEmpty()){
                mViewBinding.acMotorChooseSkuLink.visibility=View.INVISIBLE
            }else{
                mViewBinding.acMotorChooseSkuLink.visibility=View.VISIBLE
            }
        } else {
            // With no matching SKU, the motor's own image is shown, the price is hidden but keeps
            // its space, and the create button is disabled. This path needs mMotor to be set.
            mChooseMotorSku = null
            ImageLoader.load(HttpConstance.getImgUrl(
                mMotor!!.image),mViewBinding.acMotorChooseSkuCovers,this)
            mViewBinding.acMotorChooseSkuPrice.visibility = View.INVISIBLE
            mViewBinding.acMotorChooseSkuCreate.isEnabled = false
        }
    }

    /**
     * 加装件适配器
     */
    private fun setPartsSkuRuleAdapter() {
        // Builds the add-on tab's list from the rules without "无", and each tap goes to
        // choosePartsSpecValue with the toast enabled. A new adapter is made each time the tab
        // opens, and the flags it shows come from mPartsNoMotorSkuRule.
        mPartsMotorSkuRule?.let {
            if (it.addSkuRuleList.isNotEmpty()) {
                val partsAdapter =
                    MotorChooseSkuPartsAdapter(object : MotorChooseSkuPartsAdapter.OnPartsSkuChooseChangeListener {
                        override fun onPartsSkuChooseChangeListener(
                            skuRuleIndex: Int,
                            skuRuleItem: Int,
                            chooseItem: MotorSkuRuleItem
                        ) {
                            choosePartsSpecValue(skuRuleIndex, skuRuleItem, true)
                        }
                    })
                partsAdapter.setList(mPartsNoMotorSkuRule)
                // The image-name tip is only used by normal image tabs, so it is hidden here.
                mViewBinding.acMotorChooseSkuTip.visibility = View.GONE
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f
                )
                params.gravity = Gravity.CENTER_HORIZONTAL
                params.topMargin = SizeUtils.dp2px(16)
                mViewBinding.acMotorChooseSkuRecycler.let { recyclerView ->
                    recyclerView.layoutParams = params
                    recyclerView.adapter = partsAdapter
                    recyclerView.layoutManager = LinearLayoutManager(this)
                }
            }
        }
    }

    /**
     * sku内容 适配器
     */
    private fun setSkuRuleAdapter(ruleIndicator: Int) {
        // Lists only those options of the rule at ruleIndicator that can still lead to a SKU,
        // given the other tabs' current choices. It builds the same kind of string as
        // chooseSpecValue, with "占位" in this rule's place. For each option it swaps in the rule
        // name plus option text and keeps the option when some SKU's getRuleDesc() contains the
        // result. For example, with 版本 = 标准 chosen, opening 颜色 builds "占位版本标准", and option 蓝 stays
        // only if some SKU's description contains "颜色蓝版本标准".
        val skus =
            CloneUtils.deepClone(mAllMotorSku, MotorChooseSkuActivityRuleAdapterSkusTypeToken().type) as MutableList<MotorSku>
        val skuSelectDesc = StringBuffer()
        //排除自身所属
        mSkuIndicatorAdapter.data.forEachIndexed { index, motorSkuRule ->
            if (index == ruleIndicator) {
                skuSelectDesc.append("占位")
            } else {
                if (motorSkuRule.isAddRule && motorSkuRule.addSkuRuleList.isNotEmpty()) {
                    skuSelectDesc.append(motorSkuRule.addSkuRuleList[0].name)
                    motorSkuRule.addSkuRuleList.forEach {
                        skuSelectDesc.append(it.detailList.find { detail -> detail.isChoose }?.text ?: "无")
                    }
                } else {
                    skuSelectDesc.append(motorSkuRule.name)
                    motorSkuRule.detailList.forEach {
                        if (it.isChoose) {
                            skuSelectDesc.append(it.text)
                        }
                    }
                }
            }
        }
        val ruleDesc = mSkuIndicatorAdapter.data[ruleIndicator].name
        // The options are a deep copy, so removing unreachable ones here leaves the indicator's
        // own detailList intact. That is why item clicks later match options by text rather than
        // by position.
        val ruleItems = CloneUtils.deepClone(mSkuIndicatorAdapter.data[ruleIndicator].detailList, MotorChooseSkuActivityRuleItemsTypeToken().type) as MutableList<MotorSkuRuleItem>
        val ruleItemsIterator = ruleItems.iterator()
        while (ruleItemsIterator.hasNext()) {
            val it = ruleItemsIterator.next()
            val ruleItemStr = ruleDesc.plus(it.text)
            val tempSkuSelectDesc = skuSelectDesc.toString().replace("占位", ruleItemStr)
            val findSku = skus.filter { skus ->
                skus.getRuleDesc().contains(tempSkuSelectDesc)
            }
            // Every option that stays is marked selectable, which onSkuItemClick checks before
            // accepting a tap.
            it.isCanChoose = true
            if (findSku.isEmpty()) {
                ruleItemsIterator.remove()
            }
        }
        // Text rules get a text adapter and any other show type gets an image adapter. Both
        // receive ruleIndicator, which item clicks read back as curSkuPosition.
        val curSkuType = mSkuIndicatorAdapter.data[ruleIndicator].showType
        val curSkuAdapter: BaseQuickAdapter<MotorSkuRuleItem, BaseViewHolder> = if (curSkuType == SkuShowType.Text.value) {
            MotorChooseSkuTextAdapter(ruleIndicator)
        } else {
            MotorChooseSkuImageAdapter(ruleIndicator)
        }
        curSkuAdapter.setList(ruleItems)
        // The tip shows the rule's currently chosen option text; it is visible only for image
        // rules.
        mSkuIndicatorAdapter.data[ruleIndicator].detailList.forEach {
            if (it.isChoose) {
                mViewBinding.acMotorChooseSkuTip.text = it.text
            }
        }
        curSkuAdapter.setOnItemClickListener(mSkuItemListener)
        mViewBinding.acMotorChooseSkuTip.visibility =
            if (curSkuType == SkuShowType.Text.value) View.GONE else View.VISIBLE
        // This value is passed as the LinearLayoutManager orientation, where 1 is VERTICAL and 0
        // is HORIZONTAL. Text options therefore stack vertically and image options scroll
        // sideways.
        val spanCount = if (curSkuType == SkuShowType.Text.value) 1 else 0
        val params = if (curSkuType == SkuShowType.Text.value) {
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f
            )
        } else {
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f
            )
        }
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.topMargin = SizeUtils.dp2px(16)
        mViewBinding.acMotorChooseSkuRecycler.let { it ->
            it.layoutParams = params
            it.adapter = curSkuAdapter
            it.layoutManager = LinearLayoutManager(this, spanCount, false)
        }
    }

    /**
     * sku 指示器点击
     */
    private fun onSkuIndicatorClick(position: Int) {
        val data = mSkuIndicatorAdapter.data
        // position + 1 <= size keeps the index in range, and tapping the current tab does nothing.
        if (data.isNotEmpty() && position + 1 <= data.size && mCurSkuIndicatorIndex != position) {
            goNextSkuIndicator(position)
        }
    }

    //设置Sku指示器
    private fun goNextSkuIndicator(nextIndex: Int) {
        // Flags only the new tab as chosen and rebuilds its options. A tab flagged isAddRule gets
        // the add-on list; any other tab gets the normal option list.
        mCurSkuIndicatorIndex = nextIndex
        mSkuIndicatorAdapter.data.forEachIndexed { index, motorSkuRule ->
            motorSkuRule.isChoose = index == nextIndex
        }
        mSkuIndicatorAdapter.notifyDataSetChanged()
        if (mSkuIndicatorAdapter.data[nextIndex].isAddRule) {
            setPartsSkuRuleAdapter()
        } else {
            setSkuRuleAdapter(mCurSkuIndicatorIndex)
        }
    }

    /**
     * sku内容item点击
     */
    private fun onSkuItemClick(adapter: BaseQuickAdapter<*,*>, position: Int) {
        // Both adapter types handle a tap the same way, and only for selectable options. The
        // tapped option is flagged in the shown list, then the option with the same text is
        // flagged in the indicator's detailList, which is the state chooseSpecValue reads.
        if (adapter is MotorChooseSkuTextAdapter) {
            if (adapter.data[position].isCanChoose) {
                adapter.data.forEachIndexed { index, motorSkuRuleItem ->
                    motorSkuRuleItem.isChoose = index == position
                }
                adapter.notifyDataSetChanged()
                // Marks the tapped option in the indicator's own detailList by its text, since
                // options may have been filtered out above the tapped one.
                mSkuIndicatorAdapter.data[mCurSkuIndicatorIndex].detailList.forEach { motorSkuRuleItem ->
                    motorSkuRuleItem.isChoose = motorSkuRuleItem.text == adapter.data[position].text
                }
                chooseSpecValue(adapter.curSkuPosition, position)
            }
        } else if (adapter is MotorChooseSkuImageAdapter) {
            if (adapter.data[position].isCanChoose) {
                // Image options also put the chosen option's text into the tip under the images.
                mViewBinding.acMotorChooseSkuTip.text = adapter.data[position].text
                adapter.data.forEachIndexed { index, motorSkuRuleItem ->
                    motorSkuRuleItem.isChoose = index == position
                }
                adapter.notifyDataSetChanged()
                mSkuIndicatorAdapter.data[mCurSkuIndicatorIndex].detailList.forEach { motorSkuRuleItem ->
                    motorSkuRuleItem.isChoose = motorSkuRuleItem.text == adapter.data[position].text
                }
                chooseSpecValue(adapter.curSkuPosition, position)
            }
        }
    }

    //跳转定金页面
    private fun goEarnest() {
        // Without a chosen SKU and a loaded motor, a toast asks the user to choose again.
        if (mChooseMotorSku==null||mMotor==null){
            ToastUtils.show("暂时没有对应的规格商品，请重新选择！")
            return
        }
        // Logs an analytics event carrying the SKU id. It then opens the deposit page with
        // motorSkuId and, when this page came from a booking, the booking order id.
        GsManagerUtils.postEvent("carmall_detail_order_click", *arrayOf("skuId", mChooseMotorSku!!.id))
        val intent = Intent(this, MotorEarnestActivity::class.java)
        intent.putExtra("motorSkuId", mChooseMotorSku!!.id)
        if (mBookOrderId.isNotEmpty()) {
            intent.putExtra("bookOrderId", mBookOrderId)
        }
        // Launched through goEarnestLauncher, so a RESULT_OK from the deposit page closes this
        // page as well.
        goEarnestLauncher.launch(intent)
    }


    /**
     * 初始化加装件配置
     */
    private fun initPartsMotorSkuRule(orgSkuRule: List<MotorSkuRule>) {
        // Rebuilds the tabs when add-on rules exist. Normal rules stay as tabs, and all add-on
        // rules are wrapped into one synthetic 加装 rule appended as the last tab, so its index
        // equals the number of normal rules.
        val skuRules = CloneUtils.deepClone(
            orgSkuRule,
            MotorChooseSkuActivityPartsSkuRulesTypeToken().type
        ) as MutableList<MotorSkuRule>
        val normalSkuRule: MutableList<MotorSkuRule> = arrayListOf()
        val it: MutableIterator<MotorSkuRule> = skuRules.iterator();
        // After this loop the deep copy holds only the add-on rules. They become the synthetic
        // rule's addSkuRuleList, with "无" still in place.
        while (it.hasNext()) {
            val next = it.next();
            if (!next.isAddRule) {
                normalSkuRule.add(next)
                it.remove();
            }
        }
        mPartsMotorSkuRule = MotorSkuRule("1", "加装", SkuShowType.Image.value, 2, mutableListOf(), skuRules, false)
        normalSkuRule.add(mPartsMotorSkuRule!!)
        mSkuIndicatorAdapter.setList(normalSkuRule)


        // One column per tab, so two normal rules plus the add-on tab give three columns.
        val spanCount = if (normalSkuRule.isEmpty()) {
            1
        } else {
            normalSkuRule.size
        }
        val layoutManger = mViewBinding.acMotorChooseSkuIndicator.layoutManager as? GridLayoutManager
        layoutManger?.setSpanCount(spanCount)

        // A second, separate deep copy gives mPartsNoMotorSkuRule its own objects, so flags set in
        // one list never show up in the other. choosePartsSpecValue keeps the two in step by hand.
        val skuRule2 = CloneUtils.deepClone(
            orgSkuRule,
            MotorChooseSkuActivityPartsListSkuRulesTypeToken().type
        ) as MutableList<MotorSkuRule>
        // Drops every "无" option from each add-on rule, leaving only real parts for the add-on
        // list. Index i here matches index i in the synthetic rule's addSkuRuleList, since both
        // keep the add-on rules in their original order.
        skuRule2.forEach {
            if (it.isAddRule) {
                val detailListInerator: MutableIterator<MotorSkuRuleItem> =
                    it.detailList.iterator()
                while (detailListInerator.hasNext()) {
                    if (detailListInerator.next().text == "无") {
                        detailListInerator.remove()
                    }
                }
                mPartsNoMotorSkuRule.add(it)
            }
        }
    }
}
