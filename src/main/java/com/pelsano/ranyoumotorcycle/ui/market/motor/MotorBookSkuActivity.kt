/*
 * Drives the motorcycle deposit-booking screen: it loads one model by its motorId, lets the user
 * pick a SKU through indicator tabs of spec rules, and submits a booking order for the chosen SKU.
 * Model details feed initChooseSku, which builds the indicator tabs, picks a default SKU and opens
 * the first tab's value list. Each value tap rebuilds a rule descriptor string from the tabs'
 * isChoose flags and matches it against the SKUs. Add-on rules are grouped into one extra tab
 * whose choices are matched attribute by attribute instead. The chosen SKU, dealer or city, and
 * the model's bookIntentionWay together decide what createBookOrder sends.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.CloneUtils
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.GsonUtils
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
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.market.BookIntentionWayType
import com.pelsano.ranyoumotorcycle.beans.market.CreateOrderResult
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.beans.market.MotorSku
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRule
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRuleItem
import com.pelsano.ranyoumotorcycle.beans.market.SkuShowType
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorBookSkuView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMotorBookSkuBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.market.OrderPayActivity
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.view_model.market.motor.MotorBookSkuVM
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomChooseCityDialog

/**
 * Acts as the IMotorBookSkuView for MotorBookSkuVM: the overrides below react to model detail,
 * equity HTML and order results.
 */
class MotorBookSkuActivity : BaseActivity<ActivityMotorBookSkuBinding, MotorBookSkuVM>(),
    IMotorBookSkuView {

    /**
     * Set only when the model has at least one child SKU; while it is null the pay bar stays
     * hidden and createBookOrder does nothing.
     */
    private var mMotorGoods: MotorGoods? = null
    /**
     * The SKU sent with the order, or null when the current add-on choices match no SKU.
     */
    private var mChooseMotorSku: MotorSku? = null

    private lateinit var mOssUtils: OssUtils

    /**
     * Makes the status bar transparent, uses statusBar as its spacer view, and uses dark status
     * text only in the light theme.
     */
    override fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this, false)!!
        immersionBar
            .transparentStatusBar()
            .statusBarView(mViewBinding.statusBar)
            .statusBarDarkFont(!isDarkTheme())
            .init()
        immersionBar.init()
    }

    /**
     * Stays empty when neither the data URI nor the extras carry motorId, and then loadData
     * requests nothing.
     */
    private var mMotorId = ""
    private lateinit var mSkuIndicatorAdapter: MotorChooseSkuIndicatorAdapter
    private lateinit var mMotorSkuGalleryListAdapter: MotorSkuGalleryListAdapter

    /**
     * Sets up the adapters and the shared item listener; it must finish before model details
     * arrive, because setSkuRuleAdapter uses the lateinit mSkuItemListener.
     */
    override fun dynamicUI() {
        super.dynamicUI()
        mOssUtils = OssUtils(this)
        // When a data URI is present, the extras are never read, even if the URI has no motorId,
        // because run returns Unit and not null, so the elvis branch is skipped.
        intent.data?.run {
            if (queryParameterNames.contains("motorId")) {
                mMotorId = getQueryParameter("motorId").toString()
            }
        } ?: kotlin.run {
            if (intent.hasExtra("motorId")) {
                mMotorId = intent.getStringExtra("motorId").toString()
            }
        }
        mSkuIndicatorAdapter = MotorChooseSkuIndicatorAdapter()
        mViewBinding.skuIndicator.run {
            adapter = mSkuIndicatorAdapter
            layoutManager = GridLayoutManager(this@MotorBookSkuActivity, 1)
        }
        // A single listener is shared by every text or image value adapter that setSkuRuleAdapter
        // creates.
        mSkuItemListener = OnItemClickListener { adapter, _, position ->
            onSkuItemClick(adapter, position)
        }
        mMotorSkuGalleryListAdapter = MotorSkuGalleryListAdapter()
        mViewBinding.skuGallery.run {
            adapter = mMotorSkuGalleryListAdapter
            layoutManager = LinearLayoutManager(this@MotorBookSkuActivity, RecyclerView.HORIZONTAL, false)
        }
        // Starts with a fully transparent header, as if the page had not been scrolled.
        changeTitleStatus(0)
        initWebView()
    }

    override fun loadData() {
        super.loadData()
        if (mMotorId.isNotEmpty()) {
            mViewModel?.getMotorDetail(mMotorId)
        }
    }

    override fun initClick() {
        super.initClick()
        // The header fades in as the page scrolls; see changeTitleStatus.
        mViewBinding.scroll.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            changeTitleStatus(scrollY)
        }
        mViewBinding.imageReturn.clickWithTrigger {
            finish()
        }
        mViewBinding.btnBookPay.clickWithTrigger {
            createBookOrder()
        }
        // The picker follows bookIntentionWay: Dealer opens the web dealer chooser and City opens
        // the province/city dialog. Any other value does nothing.
        mViewBinding.llChooseDealer.clickWithTrigger {
            when(mMotorGoods?.bookIntentionWay) {
                BookIntentionWayType.Dealer.value -> {
                    chooseDealer()
                }
                BookIntentionWayType.City.value -> {
                    // The chosen province and city are kept for createBookOrder and shown joined
                    // with no separator.
                    showChooseCityDialog { province, city ->
                        mChooseProvince = province
                        mChooseCity = city
                        mViewBinding.textChooseDealer.text = "$mChooseProvince$mChooseCity"
                        mViewBinding.textChooseDealer.setTextColor(ContextCompat.getColor(this, R.color.font_bold))
                    }
                }
            }
        }
        mSkuIndicatorAdapter.setOnItemClickListener { _, _, position ->
            onSkuIndicatorClick(position)
        }
        // Marks only the tapped gallery entry as chosen and shows its cover in the large image,
        // without changing the chosen SKU.
        mMotorSkuGalleryListAdapter.setOnItemClickListener { _, _, position ->
            mMotorSkuGalleryListAdapter.data.forEachIndexed { index, motorSkuGallery ->
                motorSkuGallery.isChoose = index == position
            }
            mMotorSkuGalleryListAdapter.notifyDataSetChanged()
            ImageLoader.load(HttpConstance.getImgUrl(mMotorSkuGalleryListAdapter.data[position].cover), mViewBinding.covers, this)
        }
        // Builds the link text from a clickable, coloured, non-underlined lead phrase followed by
        // plain text.
        SpanUtils.with(mViewBinding.skuLink).apply {
            append("点击查看").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    mChooseMotorSku?.run {
                        // Opens the description page only when the chosen SKU has a description
                        // URL; chooseMotorSku also hides the link when it has none.
                        if (getDescribeH5Url().isNotEmpty()) {
                            val intent = Intent(this@MotorBookSkuActivity, MotorDescActivity::class.java)
                            intent.putExtra("motorId", mMotorId)
                            intent.putExtra("motorSku", mChooseMotorSku?.id)
                            startActivity(intent)
                        }
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }).setForegroundColor(ColorUtils.getColor(this@MotorBookSkuActivity, R.color._cc9666))
            append("了解版本详情")
        }.create()
    }

    /**
     * Header alpha grows linearly from 0 to 1 over the first 54dp of scrolling. For example, at
     * density 3, 54dp is 162px, so a scrollY of 81 gives an alpha of 0.5.
     */
    private fun changeTitleStatus(scrollY: Int) {
        val alpha = when {
            scrollY <= 0 -> 0F
            scrollY >= SizeUtils.dp2px(54) -> 1F
            else -> scrollY.toFloat() / SizeUtils.dp2px(54)
        }
        mViewBinding.statusBar.alpha = alpha
        mViewBinding.viewHead.alpha = alpha
    }

    /**
     * Taps on values that are not choosable are ignored. A choosable tap makes that item the only
     * chosen one in its list, and then the SKU is re-matched.
     */
    private fun onSkuItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        if (adapter is MotorChooseSkuTextAdapter) {
            // chooseSpecValue reads the choices back from mSkuIndicatorAdapter's rules, so the
            // items in this adapter must be those rules' own detail items.
            if ((adapter.data[position] as MotorSkuRuleItem).isCanChoose) {
                //可选
                adapter.data.forEachIndexed { index, obj ->
                    (obj as MotorSkuRuleItem).isChoose = index == position
                }
                adapter.notifyDataSetChanged()
                chooseSpecValue(adapter.curSkuPosition, position)
            }
        } else if (adapter is MotorChooseSkuImageAdapter) {
            if ((adapter.data[position] as MotorSkuRuleItem).isCanChoose) {
                //可选
                mViewBinding.skuTip.text = (adapter.data[position] as MotorSkuRuleItem).text
                adapter.data.forEachIndexed { index, obj ->
                    (obj as MotorSkuRuleItem).isChoose = index == position
                }
                adapter.notifyDataSetChanged()
                chooseSpecValue(adapter.curSkuPosition, position)
            }
        }
    }

    /**
     * webview设置
     */
    private fun initWebView() {
        val settings: WebSettings = mViewBinding.web.settings
        settings.loadWithOverviewMode = true
        settings.allowFileAccessFromFileURLs = true
        settings.allowUniversalAccessFromFileURLs = true
        settings.allowFileAccess = true
        settings.textSize = WebSettings.TextSize.NORMAL
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.domStorageEnabled = true
        mViewBinding.web.isVerticalScrollBarEnabled = false
        mViewBinding.web.isHorizontalScrollBarEnabled = false
    }

    /**
     * 创建预定订单
     */
    private fun createBookOrder() {
        // Nothing is sent until model details have loaded. After that, the required location
        // depends on bookIntentionWay, and an unknown value sends nothing.
        if (mMotorGoods == null) {
            return
        }
        when(mMotorGoods?.bookIntentionWay) {
            BookIntentionWayType.Dealer.value -> {
                // In Dealer mode, a dealer must have been chosen through the web picker; otherwise
                // a toast asks for a delivery store first.
                if (mChooseDealer?.dealerCode.isNullOrEmpty()) {
                    ToastUtils.show("请先选择意向交付门店")
                    return
                }
                mViewModel?.createBookOrder(
                    mMotorGoods!!.id,
                    mMotorGoods!!.vehicleCode,
                    mChooseDealer?.dealerCode,
                    null,
                    null,
                    mChooseMotorSku
                )
            }
            BookIntentionWayType.City.value -> {
                // In City mode, both the province and the city must be set; otherwise a toast asks
                // for a delivery city.
                if (mChooseProvince.isEmpty() || mChooseCity.isEmpty()) {
                    ToastUtils.show("请先选择意向交付城市")
                    return
                }
                mViewModel?.createBookOrder(
                    mMotorGoods!!.id,
                    mMotorGoods!!.vehicleCode,
                    null,
                    mChooseProvince,
                    mChooseCity,
                    mChooseMotorSku
                )
            }
            // In None mode, no location is sent, only the model, vehicle code and SKU.
            BookIntentionWayType.None.value -> {
                mViewModel?.createBookOrder(
                    mMotorGoods!!.id,
                    mMotorGoods!!.vehicleCode,
                    null,
                    null,
                    null,
                    mChooseMotorSku
                )
            }
        }
    }

    /**
     * This is parsed from the JSON that the dealer web page returns to chooseDealerLauncher.
     */
    private var mChooseDealer: DealerInfo? = null

    /**
     * The web dealer picker returns its choice here, and this callback stores it.
     */
    private val chooseDealerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {//启动后回调
        // A dealer is taken only when the result code is RESULT_CANCELED and the data carries a
        // non-empty "result" string. Any other result leaves the current dealer unchanged.
        if (it.resultCode == Activity.RESULT_CANCELED) {
            it.data?.run {
                if (hasExtra("result")) {
                    val result = getStringExtra("result")
                    if (!result.isNullOrEmpty()) {
                        mChooseDealer = GsonUtils.fromJson(result, DealerInfo::class.java)
                        mViewBinding.textChooseDealer.text = mChooseDealer!!.dealerName
                        mViewBinding.textChooseDealer.setTextColor(ContextCompat.getColor(this@MotorBookSkuActivity, R.color.font_bold))
                    }
                }
            }
        }
    }

    /**
     * 选择意向经销商
     */
    private fun chooseDealer() {
        // The query starts with "&", so H5Config.dealer_Near_choose must already hold a query
        // string. The model's id, brandCode, networkProperties and vehicleCode are appended as
        // they are.
        mMotorGoods?.run {
            val chooseDealerUrl = H5Config.dealer_Near_choose + "&type=4&spuId=$id&brandCode=$brandCode&networkProperties=$networkProperties&vehicleCode=$vehicleCode"
            val uriString = "qjmotor://motorcycle/comWebview?url=" + chooseDealerUrl
            chooseDealerLauncher.launch(WebUtils.getSkipIntent(uriString))
        }
    }

    /**
     * The index of the indicator tab currently open in skuRecycler.
     */
    private var mCurSkuIndicatorIndex = 0
    private lateinit var mSkuItemListener: OnItemClickListener
    /**
     * Every child SKU of the model, used for descriptor matching in chooseSpecValue and
     * setSkuRuleAdapter.
     */
    private var mAllMotorSku: List<MotorSku> = mutableListOf()
    private val mOrgSkuRuleList = mutableListOf<MotorSkuRule>()
    /**
     * Candidate SKU lists; choosePartsSpecValue filters only the most recently added one.
     */
    private val mCanChooseMotorList = mutableListOf<List<MotorSku>>() //每轮可以选择的全部车型，主要用于AddRule对比

    /**
     * Concatenates, in tab order, each rule's name and its chosen value text. A SKU is taken only
     * when its getRuleDesc() equals this string exactly. For example, with Color set to Red and
     * Trim set to Base, the string is "ColorRedTrimBase".
     */
    private fun chooseSpecValue(skuIndicatorIndex: Int, chooseSkuItemIndex: Int) {
        val chooseRuleDesc = StringBuffer()
        // For the add-on tab, the name of its first add-on rule is written, followed by each
        // add-on rule's chosen text, or "无" when none is chosen. A normal rule with nothing chosen
        // adds only its name.
        mSkuIndicatorAdapter.data.forEach { skuRule ->
            if (skuRule.isAddRule && skuRule.addSkuRuleList.isNotEmpty()) {
                chooseRuleDesc.append(skuRule.addSkuRuleList[0].name)
                skuRule.addSkuRuleList.forEach { addSkuRule ->
                    val chooseItem = addSkuRule.detailList.find { addSkuItem ->
                        addSkuItem.isChoose
                    }
                    if (chooseItem != null) {
                        chooseRuleDesc.append(chooseItem.text)
                    } else {
                        //未选中
                        chooseRuleDesc.append("无")
                    }
                }
            } else {
                chooseRuleDesc.append(skuRule.name)
                skuRule.detailList.forEach { skuRuleItem ->
                    if (skuRuleItem.isChoose) {
                        chooseRuleDesc.append(skuRuleItem.text)
                    }
                }
            }
        }
        LogUtils.d("选中的规格：$chooseRuleDesc")
        // If no SKU matches, the previous SKU stays chosen. If several match, the last one in the
        // list wins.
        mAllMotorSku.forEach { motorSku ->
            if (motorSku.getRuleDesc() == chooseRuleDesc.toString()) {
                chooseMotorSku(motorSku)
            }
        }
    }

    /**
     * A non-null SKU updates the description, the gallery, the cover and the detail link. Null
     * clears the selection and falls back to the model image, which requires mMotorGoods to be
     * set.
     */
    private fun chooseMotorSku(chooseMotorSku: MotorSku?) {
        if (chooseMotorSku != null) {
            mChooseMotorSku = chooseMotorSku
            mViewBinding.skuDesc.text = chooseMotorSku.getRuleValue()
            ImageLoader.load(HttpConstance.getImgUrl(chooseMotorSku.image), mViewBinding.covers, this)
            val list = chooseMotorSku.getMotorSkuGallery()
            // The thumbnail strip is shown only with two or more gallery images, because a single
            // image is already shown as the cover.
            mViewBinding.skuGallery.isVisible = list.isNotEmpty() && list.size != 1
            mMotorSkuGalleryListAdapter.setList(list)
            if (list.isEmpty()) {
                ImageLoader.load(HttpConstance.getImgUrl(chooseMotorSku.image), mViewBinding.covers, this)
            } else {
                ImageLoader.load(HttpConstance.getImgUrl(list[0].cover), mViewBinding.covers, this)
            }
            // The link is made invisible rather than gone, so the layout keeps its space.
            mViewBinding.skuLink.isInvisible = mChooseMotorSku?.getDescribeH5Url().isNullOrEmpty()

        } else {
            mChooseMotorSku = null
            mViewBinding.skuDesc.text = ""
            ImageLoader.load(HttpConstance.getImgUrl(mMotorGoods!!.image), mViewBinding.covers, this)
        }
    }

    /**
     * 加装规格处理
     */
    private var mPartsMotorSkuRule: MotorSkuRule? = null
    /**
     * Add-on rules with their "无" items removed; these are the lists shown by the add-on adapter.
     * Index i here matches index i of mPartsMotorSkuRule.addSkuRuleList.
     */
    private val mPartsNoMotorSkuRule = mutableListOf<MotorSkuRule>()

    /**
     * Both values stay empty until the city dialog calls back; in City mode, createBookOrder
     * requires both.
     */
    private var mChooseProvince = ""
    private var mChooseCity = ""

    /**
     * 选择意向购车城市
     */
    private fun showChooseCityDialog(callBack: ((province: String, city: String) -> Unit)) {
        // The dialog opens on the previous choice and can be dismissed by tapping outside or
        // pressing back.
        XPopup.Builder(this)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .asCustom(BottomChooseCityDialog(this@MotorBookSkuActivity, mChooseProvince, mChooseCity).apply {
                this.callBack = callBack
            })
            .show()
    }

    /**
     * A model with no child SKUs is ignored entirely, so the screen keeps no model, shows no pay
     * bar and blocks ordering.
     */
    override fun getMotorDetailSuccess(motor: MotorGoods) {
        if (motor.childMotors.isEmpty()) {
            return
        }
        mMotorGoods = motor
        mViewBinding.llBookPay.isVisible = true
        mViewBinding.btnBookPay.text = "支付定金￥" + motor.bookMoney
        mViewBinding.title.text = "预订我的" + motor.name
        ImageLoader.load(HttpConstance.getImgUrl(motor.image), mViewBinding.covers, this)

        // The equity HTML comes back through getMotorEquityH5Result.
        mViewModel?.getMotorEquityH5(this, mOssUtils, motor.getEquityH5Url())

        // Only the Dealer and City modes show the location picker, each with its own heading.
        // Every other value hides it.
        when(mMotorGoods?.bookIntentionWay) {
            BookIntentionWayType.Dealer.value -> {
                mViewBinding.textChooseDealerTitle.isVisible = true
                mViewBinding.llChooseDealer.isVisible = true
                mViewBinding.textChooseDealerTitle.text = "意向交付门店"
            }
            BookIntentionWayType.City.value -> {
                mViewBinding.textChooseDealerTitle.isVisible = true
                mViewBinding.llChooseDealer.isVisible = true
                mViewBinding.textChooseDealerTitle.text = "您期望购车城市"
            }
            else -> {
                mViewBinding.textChooseDealerTitle.isGone = true
                mViewBinding.llChooseDealer.isGone = true
            }
        }

        initChooseSku(motor)
    }

    /**
     * Builds the indicator tabs and the SKU candidate state, then picks the default SKU. An empty
     * rule list leaves the SKU area unset.
     */
    private fun initChooseSku(motor: MotorGoods) {
        val skuRule = motor.getSkuRule()
        if (skuRule.isEmpty()) {
            return
        }

        // When any rule is an add-on rule, the tabs are built by initPartsMotorSkuRule. Otherwise
        // the tabs are a deep clone of the rules, one grid column per rule.
        skuRule.find { skuRule ->
            skuRule.isAddRule
        }?.run {
            //含有加装规格
            initPartsMotorSkuRule(skuRule.toMutableList())
        } ?: kotlin.run {
            mSkuIndicatorAdapter.setList(CloneUtils.deepClone(skuRule, MotorBookSkuActivityIndicatorSkuRulesTypeToken().type))
            val showCount = if (skuRule.isEmpty()) {
                1
            } else {
                skuRule.size
            }
            (mViewBinding.skuIndicator.layoutManager as? GridLayoutManager)?.spanCount = showCount
            // The tab row is hidden when there is only one rule, because then there is nothing to
            // switch between.
            mViewBinding.skuIndicator.isGone = skuRule.size == 1
        }
        // Non-add-on rules are stored first, then add-on rules.
        CloneUtils.deepClone(skuRule, MotorBookSkuActivityOrgSkuRulesTypeToken().type)!!.run {
            mOrgSkuRuleList.addAll(filter { !it.isAddRule })
            mOrgSkuRuleList.addAll(filter { it.isAddRule })
        }
        // This seeds the candidate list that choosePartsSpecValue narrows.
        mCanChooseMotorList.add(motor.childMotors)
        mAllMotorSku = motor.childMotors
        getDefaultChooseSku(skuRule, motor.childMotors)
    }

    /**
     * 处理加装规格
     */
    private fun initPartsMotorSkuRule(orgSkuRule: MutableList<MotorSkuRule>) {
        // The normal rules become their own tabs. All add-on rules are folded into one synthetic
        // tab, placed last, whose addSkuRuleList holds them.
        val newSkuRule = CloneUtils.deepClone(orgSkuRule, MotorBookSkuActivityPartsSkuRulesTypeToken().type)
        val noPartsRule = mutableListOf<MotorSkuRule>()

        // Normal rules are moved out of the clone, so newSkuRule ends up holding only the add-on
        // rules.
        val iterator = newSkuRule.iterator()
        while (iterator.hasNext()) {
            val skuRule = iterator.next()
            if (!skuRule.isAddRule) {
                noPartsRule.add(skuRule)
                iterator.remove()
            }
        }

        mPartsMotorSkuRule = MotorSkuRule(
            "1",
            "加装",
            SkuShowType.Image.value,
            2,
            mutableListOf(),
            newSkuRule!!,
            false,
        )
        mPartsMotorSkuRule?.run {
            noPartsRule.add(this)
        }
        // The tab count includes the synthetic add-on tab, and the grid gets one column per tab.
        mSkuIndicatorAdapter.setList(noPartsRule)
        val showCount = if (noPartsRule.isEmpty()) {
            1
        } else {
            noPartsRule.size
        }
        (mViewBinding.skuIndicator.layoutManager as? GridLayoutManager)?.spanCount = showCount

        // A second, separate clone is used, so removing "无" from the displayed lists leaves the
        // "无" items in mPartsMotorSkuRule's lists in place.
        CloneUtils.deepClone(orgSkuRule, MotorBookSkuActivityPartsListSkuRulesTypeToken().type).forEach { skuRule ->
            if (skuRule.isAddRule) {
                skuRule.detailList.removeAll {
                    it.text == "无"
                }
                mPartsNoMotorSkuRule.add(skuRule)
            }
        }
    }

    /**
     * Picks a default SKU greedily, rule by rule, and for each rule takes the first value in list
     * order that still leaves a matching SKU. Rules whose values match nothing do not narrow the
     * candidates.
     */
    private fun getDefaultChooseSku(skuRule: List<MotorSkuRule>, childMotors: MutableList<MotorSku>) {
        if (skuRule.isEmpty() || childMotors.isEmpty()) {
            return
        }

        //算出默认要用哪个车型
        val allMotors = CloneUtils.deepClone(childMotors, MotorBookSkuActivityDefaultSkusTypeToken().type)
            ?: return
        // For example, take rules Color [Red, Blue] and Trim [Base, Sport] and SKUs Blue/Base,
        // Blue/Sport and Red/Sport. Red leaves Red/Sport, Base leaves nothing, and Sport keeps
        // Red/Sport, so Red/Sport becomes the default.
        for (i in skuRule.indices) {
            val addRule = skuRule[i]
            val key = addRule.name
            for (skuRuleItem in addRule.detailList) {
                val chooseItem = skuRuleItem.text
                val existChooseMotors = allMotors.filter { sku ->
                    sku.category?.any { attr ->
                        attr.skuKey == key && attr.skuValue == chooseItem
                    } ?: false
                } as MutableList<MotorSku>
                if (existChooseMotors.isNotEmpty()) {
                    allMotors.clear()
                    allMotors.addAll(existChooseMotors)
                    break
                }
            }
        }
        if (allMotors.isNotEmpty()) {
            //默认选中第一个
            val motorSkuItem = allMotors[0]
            //初始化规格组默认选中规格值
            mSkuIndicatorAdapter.data.forEach { skuRule ->
                val key = skuRule.name
                // Each tab's values are flagged from the default SKU's attribute for that tab's
                // name. A tab with no such attribute ends up with no value chosen.
                val skuAttr = motorSkuItem.category?.find { skuAttr -> //找到此规格组对应的选中值
                    skuAttr.skuKey == key
                }
                skuRule.detailList.forEach { skuRuleItem ->
                    skuRuleItem.isChoose = skuRuleItem.text == skuAttr?.skuValue
                }
            }
            LogUtils.d("默认选中车型：" + motorSkuItem.getRuleDesc())
            // The first tab opens before chooseMotorSku runs, so the value list shows the default
            // choices straight away.
            goNextSkuIndicator(0)
            chooseMotorSku(motorSkuItem)
        }
    }

    /**
     * nextIndex must be a valid tab index. The tab's isAddRule flag decides between the add-on
     * list and a plain value list.
     */
    private fun goNextSkuIndicator(nextIndex: Int) {
        mCurSkuIndicatorIndex = nextIndex
        mSkuIndicatorAdapter.data.forEachIndexed { index, motorSkuRule ->
            motorSkuRule.isChoose = index == nextIndex
        }
        mSkuIndicatorAdapter.notifyDataSetChanged()

        if (mSkuIndicatorAdapter.data[nextIndex].isAddRule) {
            //添加规格
            setPartsSkuRuleAdapter()
        } else {
            //非添加规格
            setSkuRuleAdapter(mCurSkuIndicatorIndex)
        }
    }

    /**
     * Does nothing unless the synthetic add-on tab exists and holds add-on rules.
     */
    private fun setPartsSkuRuleAdapter() {
        mPartsMotorSkuRule?.run {
            if (addSkuRuleList.isNotEmpty()) {
                // Every add-on choice re-matches the SKU and shows a toast when no SKU fits.
                val partsSkuRuleAdapter = MotorChooseSkuPartsAdapter(object : MotorChooseSkuPartsAdapter.OnPartsSkuChooseChangeListener {
                    override fun onPartsSkuChooseChangeListener(skuRuleIndex: Int, skuRuleItem: Int, chooseItem: MotorSkuRuleItem) {
                        choosePartsSpecValue(skuRuleIndex, skuRuleItem, showTip = true)
                    }
                })
                partsSkuRuleAdapter.setList(mPartsNoMotorSkuRule)

                mViewBinding.skuTip.isVisible = false

                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1F)
                params.gravity = Gravity.CENTER_HORIZONTAL
                params.topMargin = SizeUtils.dp2px(16)
                mViewBinding.skuRecycler.layoutParams = params
                mViewBinding.skuRecycler.adapter = partsSkuRuleAdapter
                mViewBinding.skuRecycler.layoutManager = LinearLayoutManager(this@MotorBookSkuActivity, RecyclerView.VERTICAL, false)
            }
        }
    }

    /**
     * Marks each value of the tab as choosable when some SKU fits it together with the current
     * choices of every other tab, then shows the tab's values as text or images.
     */
    private fun setSkuRuleAdapter(ruleIndicator: Int) {
        val allMotorsClone = CloneUtils.deepClone(mAllMotorSku, MotorBookSkuActivityRuleAdapterSkusTypeToken().type)
        mSkuIndicatorAdapter.data[ruleIndicator].detailList.forEach { skuRuleItem ->
            val chooseRuleDesc = StringBuffer()
            // A placeholder token holds this tab's position in the descriptor, so every value can
            // be tested in the same string.
            for (i in 0 until mSkuIndicatorAdapter.data.size) {
                if (i == ruleIndicator) {
                    chooseRuleDesc.append("占位")
                } else {
                    val skuRule = mSkuIndicatorAdapter.data[i]
                    if (skuRule.isAddRule && skuRule.addSkuRuleList.isNotEmpty()) {
                        chooseRuleDesc.append(skuRule.addSkuRuleList[0].name)
                        skuRule.addSkuRuleList.forEach { addSkuRule ->
                            val chooseAddItem = addSkuRule.detailList.find { it.isChoose }
                            if (chooseAddItem != null) {
                                chooseRuleDesc.append(chooseAddItem.text)
                            } else {
                                chooseRuleDesc.append("无")
                            }
                        }
                    } else {
                        chooseRuleDesc.append(skuRule.name)
                        skuRule.detailList.forEach { skuRuleItem ->
                            if (skuRuleItem.isChoose) {
                                chooseRuleDesc.append(skuRuleItem.text)
                            }
                        }
                    }
                }
            }
            val key = mSkuIndicatorAdapter.data[ruleIndicator].name
            val skuIndicatorValue = key + skuRuleItem.text
            // The placeholder is replaced by the tab name plus the candidate value. For example,
            // with Color set to Red, testing Trim's Sport gives "ColorRedTrimSport". A SKU matches
            // when its getRuleDesc() contains that text.
            val existChooseMotors = allMotorsClone!!.filter { sku ->
                sku.getRuleDesc().contains(chooseRuleDesc.toString().replace("占位", skuIndicatorValue))
            } as MutableList<MotorSku>
            skuRuleItem.isCanChoose = existChooseMotors.isNotEmpty()
        }
        val showType = mSkuIndicatorAdapter.data[ruleIndicator].showType
        // Text values are listed vertically with no tip. Image values are listed horizontally,
        // with the chosen value's text shown as the tip.
        val adapter: BaseQuickAdapter<MotorSkuRuleItem, BaseViewHolder> = if (showType == SkuShowType.Text.value) {
            MotorChooseSkuTextAdapter(ruleIndicator)
        } else {
            MotorChooseSkuImageAdapter(ruleIndicator)
        }
        adapter.setList(mSkuIndicatorAdapter.data[ruleIndicator].detailList)
        mSkuIndicatorAdapter.data[ruleIndicator].detailList.forEach { skuRuleItem ->
            if (skuRuleItem.isChoose) {
                mViewBinding.skuTip.text = skuRuleItem.text
            }
        }
        adapter.setOnItemClickListener(mSkuItemListener)

        mViewBinding.skuTip.isVisible = showType != SkuShowType.Text.value

        val orientation = if (showType == SkuShowType.Text.value) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1F)
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.topMargin = SizeUtils.dp2px(8)
        mViewBinding.skuRecycler.layoutParams = params
        mViewBinding.skuRecycler.adapter = adapter
        mViewBinding.skuRecycler.layoutManager = LinearLayoutManager(this@MotorBookSkuActivity, orientation, false)
    }

    override fun getMotorDetailFailure() {
    }

    /**
     * runOnUiThread lets this callback be invoked from any thread, because the WebView must only
     * be touched on the main thread.
     */
    override fun getMotorEquityH5Result(h5Data: String) {
        runOnUiThread {
            mViewBinding.web.loadDataWithBaseURL(
                null,
                HttpConstance.getH5Format(h5Data, false, isDarkTheme()),
                "text/html",
                "utf-8",
                null
            )
        }
    }

    /**
     * A payWay of 0 opens the native pay screen for the order; any other value opens the web order
     * detail page. This screen closes in both cases.
     */
    override fun postOrderSuccess(result: CreateOrderResult) {
        if (result.payWay == 0) {
            startActivity(Intent(this, OrderPayActivity::class.java).apply {
                putExtra("orderId", result.orderId)
            })
        } else {
            ComWebActivity.start(this, H5Config.order_Detail + result.orderId)
        }
        finish()
    }

    override fun postOrderFailure() {
    }

    /**
     * 规格切换
     */
    private fun onSkuIndicatorClick(position: Int) {
        // Taps outside the tab list, or on the tab already open, are ignored, so the value list is
        // not rebuilt.
        val lastIndex = mSkuIndicatorAdapter.data
        if (lastIndex.isNotEmpty() && position + 1 <= mSkuIndicatorAdapter.data.size) {
            if (mCurSkuIndicatorIndex != position) {
                goNextSkuIndicator(position)
            }
        }
    }

    /**
     * skuRuleItem counts positions in the full add-on list, where position 0 stands for "none". It
     * requires mPartsMotorSkuRule to be set.
     */
    private fun choosePartsSpecValue(skuRuleIndex: Int, skuRuleItem: Int, showTip: Boolean = false) {
        val partsMotorSkuRule = mPartsMotorSkuRule!!

        partsMotorSkuRule.addSkuRuleList[skuRuleIndex].detailList.forEachIndexed { index, ruleItem ->
            ruleItem.isChoose = index == skuRuleItem
        }
        // The displayed lists have no "无" item, so position 0 clears them all and position k marks
        // display item k-1. This mapping holds only when "无" is first in each add-on rule.
        mPartsNoMotorSkuRule[skuRuleIndex].detailList.forEachIndexed { index, partsRuleDetail ->
            partsRuleDetail.isChoose = if (skuRuleItem == 0) {
                false
            } else {
                index == skuRuleItem - 1
            }
        }

        //算出要用哪个车型
        var allMotorsClone = mCanChooseMotorList[mCanChooseMotorList.size - 1].toList()
        // The SKU is filtered by each normal tab's chosen value; tabs with nothing chosen are
        // skipped. toList() copies the stored candidate list, so filtering never changes it.
        mSkuIndicatorAdapter.data.filter { !it.isAddRule }.forEach { skuRule ->
            val chooseText = skuRule.detailList.find { it.isChoose }?.text ?: return@forEach
            allMotorsClone = allMotorsClone.filter { sku ->
                sku.category?.any { attr ->
                    attr.skuKey == skuRule.name && attr.skuValue == chooseText
                } ?: false
            }
        }
        // Each add-on rule must then match its chosen value exactly. When an add-on rule has
        // nothing chosen, the empty string matches only SKUs with an empty value for that key.
        for (i in partsMotorSkuRule.addSkuRuleList.indices) {
            val addRule = partsMotorSkuRule.addSkuRuleList[i]
            val key = addRule.name
            var chooseItem = ""
            addRule.detailList.forEach { skuRuleItem ->
                if (skuRuleItem.isChoose) {
                    chooseItem = skuRuleItem.text
                }
            }
            allMotorsClone = allMotorsClone.filter { sku ->
                sku.category?.any { attr ->
                    attr.skuKey == key && attr.skuValue == chooseItem
                } ?: false
            }
        }
        //有可以选的车型
        if (allMotorsClone.isNotEmpty()) {
            //最终车型
            val motorSkuItem = allMotorsClone[0]
            // The first SKU that survives every filter is chosen.
            chooseMotorSku(motorSkuItem)
        } else {
            // When no SKU fits, the selection is cleared, so createBookOrder would send a null SKU
            // until the user changes the choice.
            chooseMotorSku(null)
            if (showTip) {
                ToastUtils.show("该配置暂不可选")
            }
        }
    }
}
