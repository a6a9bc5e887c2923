/*
 * Lets a user change the configuration of an existing motorcycle order by walking through its SKU
 * rules one level at a time. The order id comes from the launching intent, and loadData asks the
 * view model for the order. Its callback then asks for the motor detail, and that callback seeds
 * the selection through initChooseSku. Each choice in chooseSpecValue narrows mCanChooseMotorList
 * level by level and resets later levels to their first value, until chooseMotorSku settles on one
 * variant. Add-on rules are merged into one last indicator handled by choosePartsSpecValue.
 * Confirming submits the change through the view model.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import android.app.Activity
import android.graphics.Color
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.CloneUtils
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
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.beans.market.MotorSimpleOrderInfo
import com.pelsano.ranyoumotorcycle.beans.market.MotorSku
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuDescribe
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRule
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRuleItem
import com.pelsano.ranyoumotorcycle.beans.market.SkuShowType
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorReChangeSkuView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMotorRechangeBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.market.motor.MotorReChangeSkuVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

/**
 * Implements the view callbacks that the view model invokes after its order, motor-detail and
 * submit requests succeed.
 */
class MotorReChangeActivity :
    BaseActivity<ActivityMotorRechangeBinding, MotorReChangeSkuVM>(), IMotorReChangeSkuView {

    companion object {
        /**
         * Used both as the URI query parameter name and as the intent extra key.
         */
        const val Order_ID = "orderId"
    }

    /**
     * Left empty when neither source supplies an id, and loadData then makes no request.
     */
    private var mOrderId: String = ""

    /**
     * Set once the order loads; showSureDialog needs it to compare the old SKU id and to build the
     * submit call.
     */
    private var mOrgOrderInfo: MotorSimpleOrderInfo? = null

    /** 原始的Sku规则 **/
    private val mOrgSkuRuleList = arrayListOf<MotorSkuRule>()

    /** 原始的Motor **/
    private var mMotor: MotorGoods? = null

    /** sku规则Adapter **/
    private lateinit var mSkuIndicatorAdapter: MotorChooseSkuIndicatorAdapter

    /** 当前选中的Sku位置 **/
    private var mCurSkuIndicatorIndex: Int = 0

    /** 当前能够选择的 Motor 集合 **/
    private val mCanChooseMotorList: ArrayList<MutableList<MotorSku>> = arrayListOf()

    // 通用Sku 选项的监听器
    private lateinit var mSkuItemListener: OnItemClickListener

    /**
     * When the intent carries a data URI, only its query is read for the order id; extras are
     * checked only when there is no URI.
     */
    override fun dynamicUI() {
        super.dynamicUI()
        val data = intent.data
        if (data != null) {
            val names = data.queryParameterNames
            if (names.contains(Order_ID)) {
                mOrderId = data.getQueryParameter(Order_ID).toString()
            }
        } else {
            if (intent.hasExtra(Order_ID)) {
                mOrderId = intent.getStringExtra(Order_ID).toString()
            }
        }

        // initClick registers a listener on this adapter and initChooseSku fills it, so it has to
        // exist before either runs.
        mSkuIndicatorAdapter = MotorChooseSkuIndicatorAdapter()
        with(mViewBinding.skuIndicator) {
            this.adapter = mSkuIndicatorAdapter
            this.layoutManager = LinearLayoutManager(this@MotorReChangeActivity, LinearLayoutManager.HORIZONTAL, false)
        }

        // One listener object is shared by every text or image adapter that setSkuRuleAdapter
        // creates.
        mSkuItemListener = object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                onSkuItemClick(adapter, position)
            }
        }
    }

    /**
     * Starts the load chain: order, then motor detail, then SKU setup.
     */
    override fun loadData() {
        super.loadData()
        if (mOrderId.isNotEmpty()) {
            mViewModel?.getSimpleOrder(mOrderId)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.pageTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                this@MotorReChangeActivity.finish()
            }
        })
        mViewBinding.pageTitle.setRightListener(object : TitleView.OnTitleViewRightClickListener {
            override fun onTitleViewRightClick() {
                ComWebActivity.start(this@MotorReChangeActivity, H5Config.customer_Service)
            }
        })
        // Opens the confirmation only while the chosen variant has positive inventory; otherwise
        // it shows a stock warning.
        mViewBinding.create.clickWithTrigger {
            if (mChooseMotorSku?.inventory!! > 0) {
                showSureDialog()
            } else ToastUtils.show("库存不足")
        }
        mSkuIndicatorAdapter.setOnItemClickListener { _, _, position ->
            onSkuIndicatorClick(position)
        }

        // Builds the unsellable notice, with its second segment colored and given a click span.
        SpanUtils.with(mViewBinding.dateUnsellable)
            .append("此车型暂不可售，详情")
            .append("咨询客服")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                }
            })
            .setForegroundColor(Color.parseColor("#00AF98"))
            .create()

        // Shows the down arrow while the price dialog is open, and the dialog's close callback
        // puts the up arrow back.
        mViewBinding.acMotorChooseSkuPrice.clickWithTrigger {
            if (mChooseMotorSku != null && mMotor != null) {
                mViewBinding.acMotorChooseSkuPrice.setCompoundDrawables(
                    null, null, AppCompatResources.getDrawable(this@MotorReChangeActivity, R.drawable.arrow_down_back)?.apply {
                        // setCompoundDrawables draws with the drawable's own bounds, so without
                        // setting them the arrow would not appear.
                        this.setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
                    }, null
                )
                DialogUtils.showSkuPriceDialog(
                    this@MotorReChangeActivity, mMotor!!.name, mChooseMotorSku!!, mViewBinding.priceLl
                ) {
                    mViewBinding.acMotorChooseSkuPrice.setCompoundDrawables(
                        null, null, AppCompatResources.getDrawable(this@MotorReChangeActivity, R.drawable.arrow_up_back)?.apply {
                            this.setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
                        }, null
                    )
                }
            }
        }
    }

    /**
     * Second step of the chain: shows buyer and model, then requests the motor detail by its SPU
     * id.
     */
    override fun getSimpleOrderSuccess(info: MotorSimpleOrderInfo) {
        mOrgOrderInfo = info
        mViewBinding.customName.text = "客户姓名：${info.buyerName}"
        mViewBinding.customModel.text = "车型款式：${info.size}"

        mViewModel?.getMotorDetail(info.spuId)
    }

    /**
     * A motor without child variants leaves the page unconfigured; a hidden-price motor gets a
     * toast and a finish call.
     */
    override fun getMotorDetailSuccess(motor: MotorGoods) {
        if (motor.childMotors.isEmpty()) return
        if (motor.isHidePrice()) {
            ToastUtils.show("商品已下架，无法修改")
            finish()
        }
        mMotor = motor
        mViewBinding.pageTitle.setTitle("配置我的${mMotor!!.name}")
        ImageLoader.load(HttpConstance.getImgUrl(motor.image), mViewBinding.skuCovers, this)
        mViewBinding.acMotorEarnestMoney.text = "含定金￥${motor.earnestMoney}"

        initChooseSku(motor)
    }

    /**
     * Finishes with RESULT_CANCELED after a successful submit.
     */
    override fun submitOrderChangeSuccess() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    // 关键的 ====================================================================================
    private val mPartsNoMotorSkuRule = arrayListOf<MotorSkuRule>()

    /**
     * Built by initPartsMotorSkuRule as the single add-on indicator that holds all add rules;
     * stays null when the motor has none.
     */
    private var mPartsMotorSkuRule: MotorSkuRule? = null

    /**
     * The variant that the current selection resolves to, or null when the chosen add-on
     * combination matches none.
     */
    private var mChooseMotorSku: MotorSku? = null

    /** 第一部分，初始化渲染的 SkuRule **/
    private fun initChooseSku(motor: MotorGoods) {
        // With no add rule the indicator list is a deep clone of the rules, so the selection flags
        // set later never touch the motor's own objects.
        val skuRule = motor.getSkuRule()
        if (skuRule.isEmpty()) return
        val indexOfFirst = skuRule.indexOfFirst { it.isAddRule }
        if (indexOfFirst == -1) {
            // 没有‘加装’这样的选项
            mSkuIndicatorAdapter.setList(CloneUtils.deepClone(skuRule, object : TypeToken<MutableList<MotorSkuRule>>() {}.type))
        } else {
            // With add rules, the indicators are the plain rules followed by one add-on indicator.
            initPartsMotorSkuRule(skuRule.toMutableList())
            // "加装"始终选中中最后一个
        }

        // 初始纯正原始的Sku规则
        val orgSkuRuleList = CloneUtils.deepClone(skuRule, object : TypeToken<MutableList<MotorSkuRule>>() {}.type)
        // Plain rules first, then add rules, so that for plain rules an index here matches the
        // indicator index, e.g. rules [color, add A, wheel] give indicators [color, wheel, add-on]
        // and this list [color, wheel, add A].
        mOrgSkuRuleList.addAll(orgSkuRuleList.filter { !it.isAddRule })
        mOrgSkuRuleList.addAll(orgSkuRuleList.filter { it.isAddRule })

        // 最初始所有的Sku，将会一层层过滤条件
        mCanChooseMotorList.add(motor.childMotors)
        // 按照已筛选出的motor，过滤出第一个sku的信息
        val spec = findSkuValueBySku(mOrgSkuRuleList[0], mCanChooseMotorList[0])
        // Level 0 of mCanChooseMotorList holds all variants; if none of them has a value for the
        // first rule, nothing is preselected.
        if (spec.isEmpty()) return

        // 默认选中第一个
        spec[0].isChoose = true
        // The first indicator shows only values that some variant has, with the first one chosen.
        mSkuIndicatorAdapter.data[0].detailList = spec
        // Cascades default choices down every indicator, ending in a chosen variant.
        chooseSpecValue(0, 0)

        // Highlights the first indicator and shows its options.
        goNextSkuIndicator(0)
    }

    /** 根据已选中的规则 + 已有的摩托车集合，查找出具体的名称 **/
    private fun findSkuValueBySku(
        spec: MotorSkuRule,
        motors: List<MotorSku>
    ): MutableList<MotorSkuRuleItem> {
        // First gathers the distinct values that the variants have for this rule's key, then keeps
        // the rule's items whose text is among them, in the rule's own order. E.g. variants red
        // and blue against items [red, green, blue] give [red, blue]. The returned items are the
        // rule's own objects, so setting isChoose on them changes that rule.
        val items = arrayListOf<MotorSkuRuleItem>()
        val chooseNames = arrayListOf<String?>()
        for (motor in motors) {
            for (describe in motor.category!!) {
                if (describe.skuKey == spec.name && !chooseNames.contains(describe.skuValue)) {
                    chooseNames.add(describe.skuValue)
                }
            }
        }
        for (detailItem in spec.detailList) {
            if (chooseNames.contains(detailItem.text) && !items.contains(detailItem)) {
                items.add(detailItem)
            }
        }
        return items
    }

    /**
     * 点击了 Sku 底部上的某一规则
     * @param skuIndicatorIndex indicator索引
     * @param chooseSkuItemIndex sku具体项目索引
     */
    private fun chooseSpecValue(skuIndicatorIndex: Int, chooseSkuItemIndex: Int) {
        // Level i of mCanChooseMotorList holds the variants that match the choices made on
        // indicators 0 to i-1.
        val skuIndicatorName = mSkuIndicatorAdapter.data[skuIndicatorIndex].name
        val skuItemName =
            mSkuIndicatorAdapter.data[skuIndicatorIndex].detailList[chooseSkuItemIndex].text
        val nextIndex = skuIndicatorIndex + 1
        // On the last indicator, every variant matching this value is passed to chooseMotorSku in
        // turn, so the last match is the one kept.
        if (nextIndex == mSkuIndicatorAdapter.data.size) {
            // 已走完最后阶段，去决定是哪款摩托车
            for (motorItem in mCanChooseMotorList[skuIndicatorIndex]) {
                for (skuItems in motorItem.category!!) {
                    if (skuItems.skuKey == skuIndicatorName && skuItems.skuValue == skuItemName) {
                        chooseMotorSku(motorItem)
                    }
                }
            }
        } else {
            // 去节点下一个
            if (mCanChooseMotorList.size > nextIndex) {
                // Replaces level nextIndex with a copy of level i, narrowed below; deeper levels
                // are rebuilt as the recursion reaches them. E.g. six variants at level 0 and
                // picking blue leave only the blue ones at level 1.
                mCanChooseMotorList.removeAt(nextIndex)
            }
            mCanChooseMotorList.add(nextIndex, mCanChooseMotorList[skuIndicatorIndex].toMutableList())

            // 过滤出Motor集合
            val mutableIterator = mCanChooseMotorList[nextIndex].iterator()
            while (mutableIterator.hasNext()) {
                val motor = mutableIterator.next()
                val filter =
                    motor.category!!.filter { it.skuKey == skuIndicatorName && skuItemName == it.skuValue }
                if (filter.isEmpty()) {
                    mutableIterator.remove()
                }
            }
            val spec = findSkuValueBySku(mOrgSkuRuleList[nextIndex], mCanChooseMotorList[nextIndex])
            // When the next rule has no remaining values the cascade stops there, and the chosen
            // variant stays as it was.
            if (spec.isNotEmpty()) {
                spec.forEachIndexed { index, motorSkuRuleItem ->
                    motorSkuRuleItem.isChoose = index == 0
                }

                // For the add-on indicator, each add rule is reset to item 0 and the variant is
                // worked out again; spec only served to check that add-ons remain possible.
                if (mSkuIndicatorAdapter.data[nextIndex].isAddRule) {
                    mSkuIndicatorAdapter.data[nextIndex].addSkuRuleList.indices.forEach {
                        choosePartsSpecValue(it, 0)
                    }
                } else {
                    // Recurses so that every later plain indicator defaults to its first valid
                    // value.
                    mSkuIndicatorAdapter.data[nextIndex].detailList = spec
                    chooseSpecValue(nextIndex, 0)
                }
            }
        }
    }

    /**
     * [skuRuleIndex] rules index
     */
    private fun choosePartsSpecValue(
        skuRuleIndex: Int,
        skuRuleItem: Int,
        showTip: Boolean = false
    ) {
        // Marks item skuRuleItem in the full add rule, the list that still holds its "无" item.
        var idx = 0
        mPartsMotorSkuRule!!.addSkuRuleList[skuRuleIndex].detailList.forEach {
            it.isChoose = idx == skuRuleItem; idx++
        }

        // The same rule in mPartsNoMotorSkuRule has its "无" items removed, so index 0 clears every
        // choice and index k chooses item k-1. E.g. full [无, A, B] and filtered [A, B]: index 2
        // chooses B.
        mPartsNoMotorSkuRule[skuRuleIndex].detailList.forEachIndexed { index, motorSkuRuleItem ->
            if (skuRuleItem == 0) motorSkuRuleItem.isChoose = false
            else motorSkuRuleItem.isChoose = index == skuRuleItem - 1
        }

        // 相当于最后选择，所以这里要过滤
        var cur = mCanChooseMotorList[mCanChooseMotorList.size - 1].toList()
        // Narrows the deepest level by the chosen text of every add rule, so the plain choices and
        // all add-on choices apply together.
        for (skuRule in mPartsMotorSkuRule!!.addSkuRuleList) {
            val skuKey = skuRule.name
            var chooseItemText = ""
            for (skuItem in skuRule.detailList) {
                if (skuItem.isChoose) {
                    chooseItemText = skuItem.text
                }
            }
            cur = cur.filter { sku -> sku.category!!.any { it.skuKey == skuKey && it.skuValue == chooseItemText } }
        }
        // The first variant left wins; with none the selection is cleared, and a toast shows only
        // for user-made changes.
        if (cur.isNotEmpty()) {
            chooseMotorSku(cur[0])
        } else {
            chooseMotorSku(null)
            if (showTip) ToastUtils.show("该配置暂不可选")
        }
    }

    /**
     * A non-null variant brings up its image, price and create button, and its inventory decides
     * whether the button is enabled or the unsellable notice shows.
     */
    private fun chooseMotorSku(chooseMotorSku: MotorSku?) {
        if (chooseMotorSku != null) {
            mChooseMotorSku = chooseMotorSku
            ImageLoader.load(
                HttpConstance.getImgUrl(mChooseMotorSku!!.image),
                mViewBinding.skuCovers,
                this
            )
            mViewBinding.acMotorChooseSkuPrice.visibility = View.VISIBLE
            mViewBinding.acMotorChooseSkuPrice.text = "￥${mChooseMotorSku?.priceYuan}"
            mViewBinding.acMotorChooseSkuPrice.setCompoundDrawables(
                null, null,
                AppCompatResources.getDrawable(this, R.drawable.ic_arrow_up_back_hint)?.apply {
                    this.setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
                }, null
            )
            mViewBinding.create.visibility = View.VISIBLE
            if (mChooseMotorSku?.inventory!! > 0) {
                mViewBinding.dateUnsellable.visibility = View.GONE
                mViewBinding.create.isEnabled = true
            } else {
                mViewBinding.dateUnsellable.visibility = View.VISIBLE
                mViewBinding.create.isEnabled = false
            }
        } else {
            // Without a variant it goes back to the motor's image; INVISIBLE keeps the price's
            // layout space, and create is disabled.
            mChooseMotorSku = null
            ImageLoader.load(
                HttpConstance.getImgUrl(mMotor!!.image),
                mViewBinding.skuCovers,
                this
            )
            mViewBinding.acMotorChooseSkuPrice.visibility = View.INVISIBLE
            mViewBinding.create.isEnabled = false
        }
    }

    // 关键结束的 ====================================================================================

    // 渲染不同的Rule Adapter
    // 重要的，加装下面的
    private fun setPartsSkuRuleAdapter() {
        // Does nothing when there is no add-on indicator or it has no add rules.
        var adapter: MotorChooseSkuPartsAdapter? = null
        mPartsMotorSkuRule ?: return
        if (mPartsMotorSkuRule!!.addSkuRuleList.isEmpty()) return

        adapter =
            MotorChooseSkuPartsAdapter(object : MotorChooseSkuPartsAdapter.OnPartsSkuChooseChangeListener {
                override fun onPartsSkuChooseChangeListener(
                    skuRuleIndex: Int,
                    skuRuleItem: Int,
                    chooseItem: MotorSkuRuleItem
                ) {
                    // Selections made in the add-on list pass showTip, so a combination with no
                    // variant gets a toast.
                    choosePartsSpecValue(skuRuleIndex, skuRuleItem, true)
                }
            })
        // The list shows the rules without their "无" items, whose indices choosePartsSpecValue
        // maps back by the offset of one.
        adapter.setList(mPartsNoMotorSkuRule)

        mViewBinding.skuTip.visibility = View.GONE
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, 1f
        ).apply {
            this.gravity = Gravity.CENTER_HORIZONTAL
            this.topMargin = SizeUtils.dp2px(16)
        }
        mViewBinding.skuRecycler.apply {
            this.layoutParams = layoutParams
            this.adapter = adapter
            this.layoutManager =
                LinearLayoutManager(this@MotorReChangeActivity, LinearLayoutManager.VERTICAL, false)
        }
    }

    /**
     * Picks a text or an image adapter from the rule's showType and gives it the indicator index,
     * which onSkuItemClick reads back as curSkuPosition.
     */
    private fun setSkuRuleAdapter(ruleIndicator: Int) {

        val swStyle = mSkuIndicatorAdapter.data[ruleIndicator].showType
        val size = mSkuIndicatorAdapter.data.size
        val adapter: BaseQuickAdapter<MotorSkuRuleItem, BaseViewHolder>? =
            if (swStyle == SkuShowType.Text.value) {
                MotorChooseSkuTextAdapter(ruleIndicator)
            } else {
                MotorChooseSkuImageAdapter(ruleIndicator)
            }

        // The adapter shares the rule's item objects, so flags set on click are seen by
        // chooseSpecValue and by later redraws.
        adapter?.setList(mSkuIndicatorAdapter.data[ruleIndicator].detailList)

        // The tip shows the chosen item's text; it is visible only in image mode.
        for (item in mSkuIndicatorAdapter.data[ruleIndicator].detailList) {
            if (item.isChoose)
                mViewBinding.skuTip.text = item.text
        }
        adapter?.setOnItemClickListener(mSkuItemListener)

        mViewBinding.skuTip.visibility =
            if (swStyle == SkuShowType.Text.value) View.GONE else View.VISIBLE
        // This value is passed as the LinearLayoutManager orientation: 1 is VERTICAL for text, 0
        // is HORIZONTAL for images.
        val spanCount = if (swStyle == SkuShowType.Text.value) 1 else 0
        val layoutParams = if (swStyle == SkuShowType.Text.value) {
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f
            ).apply {
                this.gravity = Gravity.CENTER_HORIZONTAL
                this.topMargin = SizeUtils.dp2px(16)
            }
        } else {
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f
            ).apply {
                this.gravity = Gravity.CENTER_HORIZONTAL
                this.topMargin = SizeUtils.dp2px(16)
            }
        }
        mViewBinding.skuRecycler.apply {
            this.layoutParams = layoutParams
            this.adapter = adapter
            this.layoutManager =
                LinearLayoutManager(this@MotorReChangeActivity, spanCount, false)
        }
    }

    private fun onSkuIndicatorClick(position: Int) {
        val data = mSkuIndicatorAdapter.data
        // position + 1 <= size means position < size; a click on the current indicator is ignored.
        if (data.isNotEmpty() && position + 1 <= data.size && mCurSkuIndicatorIndex != position) {
            goNextSkuIndicator(position)
        }
    }

    /**
     * Marks only this indicator as chosen, then swaps the bottom list to its options, or to the
     * add-on list.
     */
    private fun goNextSkuIndicator(nextIndex: Int) {
        mCurSkuIndicatorIndex = nextIndex
        mSkuIndicatorAdapter.data.forEachIndexed { index, motorSkuRule ->
            motorSkuRule.isChoose = nextIndex == index
        }
        mSkuIndicatorAdapter.notifyDataSetChanged()
        if (mSkuIndicatorAdapter.data[nextIndex].isAddRule) {
            setPartsSkuRuleAdapter()
        } else {
            setSkuRuleAdapter(mCurSkuIndicatorIndex)
        }
    }

    /**
     * Both branches make the clicked item the only chosen one and re-run chooseSpecValue, which
     * re-filters later indicators and resets them to their first valid values.
     */
    private fun onSkuItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        if (adapter is MotorChooseSkuTextAdapter) {
            adapter.data.forEachIndexed { index, motorSkuRuleItem ->
                if (position == index) motorSkuRuleItem.isChoose = true
                else motorSkuRuleItem.isChoose = false
            }
            adapter.notifyDataSetChanged()
            chooseSpecValue(adapter.curSkuPosition, position)
        } else if (adapter is MotorChooseSkuImageAdapter) {
            // The image list also shows the clicked item's name in the tip.
            mViewBinding.skuTip.text = adapter.data[position].text
            adapter.data.forEachIndexed { index, motorSkuRuleItem ->
                if (position == index) motorSkuRuleItem.isChoose = true
                else motorSkuRuleItem.isChoose = false
            }
            adapter.notifyDataSetChanged()
            chooseSpecValue(adapter.curSkuPosition, position)
        }
    }

    /**
     * 已知：orgSkuRule 原始的所有规则
     * 当：orgSkuRule内部detailList有两类对象：正常加装项，另一类是加装无的两种
     * 则创建mPartsMotorSkuRule，可以进行检索分离出来
     */
    private fun initPartsMotorSkuRule(orgSkuRule: MutableList<MotorSkuRule>) {
        // The first clone is split: plain rules stay as indicators, and the add rules left behind
        // become the sub-rules of the synthetic rule.
        val copyRules =
            CloneUtils.deepClone(
                orgSkuRule,
                object : TypeToken<MutableList<MotorSkuRule>>() {}.type
            )

        val skuRuleList = arrayListOf<MotorSkuRule>()

        val iterator = copyRules.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (!next.isAddRule) {
                skuRuleList.add(next)
                iterator.remove()
            }
        }
        // A synthetic image-type rule whose sub-rule list is the cloned add rules.
        mPartsMotorSkuRule = MotorSkuRule(
            "1",
            "加装",
            SkuShowType.Image.value,
            2,
            arrayListOf(),
            copyRules,
            false
        )
        // Added last, so the add-on indicator always follows the plain ones, in line with
        // mOrgSkuRuleList.
        skuRuleList.add(mPartsMotorSkuRule!!)

        mSkuIndicatorAdapter.setList(skuRuleList)

        // A second clone keeps the add rules with their "无" items removed, in the same order as
        // addSkuRuleList, so one skuRuleIndex names the same rule in both lists.
        val rulesClone =
            CloneUtils.deepClone(
                orgSkuRule,
                object : TypeToken<MutableList<MotorSkuRule>>() {}.type
            )
        rulesClone.forEach {
            if (it.isAddRule) {
                val itemsIt = it.detailList.iterator()
                while (itemsIt.hasNext()) {
                    val items = itemsIt.next()
                    if (items.text == "无") {
                        itemsIt.remove()
                    }
                }
                mPartsNoMotorSkuRule.add(it)
            }
        }
    }

    /**
     * Needs both the loaded order and a chosen variant; choosing the order's current SKU id is
     * refused with a toast.
     */
    private fun showSureDialog() {
        mOrgOrderInfo ?: return
        mChooseMotorSku ?: return
        if (mChooseMotorSku?.id.equals(mOrgOrderInfo?.skuId)) return ToastUtils.show("所选配置与原有订单一致，请重新选择")
        DialogUtils.noticeUserDialog(
            this, "确认保存修改？",
            "请确认是否保存修改的车辆配置", "确认", "取消"
        ) {
            // Only a confirmed dialog submits the new SKU id together with the order id and the
            // order's old SKU and SPU ids.
            if (it) mViewModel?.submitOrderChange(
                mChooseMotorSku!!.id,
                mOrgOrderInfo!!.orderId,
                mOrgOrderInfo!!.skuId,
                mOrgOrderInfo!!.spuId,
            )
        }
    }


}
