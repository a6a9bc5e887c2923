/*
 * Places a motorcycle order from one SKU. The SKU arrives as a Parcelable extra, or as an id and
 * an optional booking-order id read from a deep-link query or from extras. dynamicUI reads these
 * inputs and calls initMotor to render the price rows and the default payment mode. loadData then
 * shows the deposit, asks the view model for upgrade prices, or fetches the SKU by id. The view
 * model answers through the IMotorEarnestView callbacks. The selection fields (mPayWay,
 * mFinancialProgrammes, mBodyType, mChooseDealer, mMotorOrderUpgrade) drive both the pay-button
 * text and the arguments of createUpgradeOrder, which runs only after upgradeOrder validates input
 * and any ordering-instructions dialog is confirmed.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebSettings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.MathUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.SpanUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorSkuPriceDetailAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.market.CreateOrderResult
import com.pelsano.ranyoumotorcycle.beans.market.MotorOrderUpgrade
import com.pelsano.ranyoumotorcycle.beans.market.MotorSku
import com.pelsano.ranyoumotorcycle.beans.market.SkuPriceDetailItem
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorEarnestView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMotorEarnestBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.market.FinanceCalculatorActivity
import com.pelsano.ranyoumotorcycle.ui.market.OrderPayActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.view_model.market.motor.MotorEarnestVM

/**
 * Description: 摩托车支付定金
 */
class MotorEarnestActivity :
    BaseActivity<ActivityMotorEarnestBinding, MotorEarnestVM>(), IMotorEarnestView {


    /**
     * 跳转打开内容，用于app内部跳转
     */
    companion object {
        /**
         * The two id keys are read either from deep-link query parameters or from intent extras.
         * Motor_Sku is read only as a Parcelable extra, so a deep link can never carry a full SKU.
         */
        const val Motor_Sku = "motorSku"
        const val Motor_Sku_Id = "motorSkuId"
        const val Book_ID = "bookOrderId"
    }

    /**
     * Created in dynamicUI and handed to the view model in initMotor, so it must be set before
     * initMotor runs.
     */
    private lateinit var mOssUtils: OssUtils
    /**
     * Assigned only inside initMotor when a SKU exists.
     */
    private lateinit var mSkuAdapter: MotorSkuPriceDetailAdapter

    /**
     * Set from the Parcelable extra or from getMotorSkuResult. Many methods dereference it with
     * !!, so they may only run once it is non-null.
     */
    private var mChooseMotorSku: MotorSku? = null
    /**
     * Filled by getOrderUpgrade. While it is non-null, choosePayWay takes leftPrice or
     * fullLeftPrice from it instead of the SKU's own prices.
     */
    private var mMotorOrderUpgrade: MotorOrderUpgrade? = null

    /**
     * An empty value means no booking. A non-empty value makes loadData and getMotorSkuResult
     * request upgrade prices, and it is sent with the order.
     */
    private var mBookOrderId = "" //预约ID
    /**
     * Used to fetch the SKU when no Parcelable was passed, and logged with the pay-click event.
     */
    private var mChooseMotorId = "" //选择的KO

    /**
     * Also selects which labels chooseEarnestType shows and which toast texts upgradeOrder uses.
     */
    private var mBodyType = 0 //0：自然人；1：法人
    /**
     * Starts at -1 so the first chooseFinancialProgrammes(0) is not swallowed by its equality
     * guard. If only full payment is offered it stays -1 and is sent like that to
     * createUpgradeOrder.
     */
    private var mFinancialProgrammes = -1 //是否金融分期
    /**
     * Stays 0 until choosePayWay runs. getOrderUpgrade ignores prices while it is 0.
     */
    private var mPayWay = 0 //0：未选择，1：定金，2：全款

    //注册跳转选择交付门店页面，返回选中的门店信息
    private var mChooseDealer: DealerInfo? = null //选中的门店信息
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity starts. The dealer is accepted only when the result code is
     * RESULT_CANCELED and a non-empty "result" extra holds dealer JSON. The name is then shown in
     * the bold font colour.
     */
    private val chooseDealerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_CANCELED) {
                val data = it.data
                if (null != data && data.hasExtra("result")) {
                    val result = data.getStringExtra("result")
                    if (result.isNullOrEmpty()) return@registerForActivityResult
                    mChooseDealer = GsonUtils.fromJson(result, DealerInfo::class.java)
                    mViewBinding.acMotorEarnestDealerName.text = mChooseDealer!!.dealerName
                    mViewBinding.acMotorEarnestDealerName.setTextColor(
                        ContextCompat.getColor(
                            this, R.color.font_bold
                        )
                    )
                }
            }
        }

    //sku详情内容
    private val mSkuDetail = ArrayList<SkuPriceDetailItem>()


    /**
     * Makes the status bar transparent with dark icons, and uses the statusBar view as its
     * placeholder so content starts below it.
     */
    override fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this, false)
        immersionBar.transparentStatusBar()
        immersionBar.statusBarDarkFont(true)
        immersionBar.statusBarView(mViewBinding.statusBar)
        immersionBar.init()
        immersionBar.init()
    }

    /**
     * A non-null intent.data takes precedence. In that case the extras are not read at all, and
     * the SKU has to be fetched by id later in loadData.
     */
    override fun dynamicUI() {
        super.dynamicUI()
        mOssUtils = OssUtils(this)

        //链接跳转需要逻辑
        val data = intent.data
        if (null != data) {
            //获取重定向参数
            if (data.queryParameterNames.contains(Motor_Sku_Id)) {
                mChooseMotorId = data.getQueryParameter(Motor_Sku_Id).toString()
            }
            //获取订单id
            if (data.queryParameterNames.contains(Book_ID)) {
                mBookOrderId = data.getQueryParameter(Book_ID).toString()
            }
        } else {
            //获取页面参数
            if (intent.hasExtra(Motor_Sku)) {
                mChooseMotorSku = intent.getParcelableExtra(Motor_Sku)
            }
            //获取sku id
            if (intent.hasExtra(Motor_Sku_Id)) {
                mChooseMotorId = intent.getStringExtra(Motor_Sku_Id).toString()
            }
            //获取订单id
            if (intent.hasExtra(Book_ID)) {
                mBookOrderId = intent.getStringExtra(Book_ID).toString()
            }
        }

        val color = ColorUtils.getColor(this, R.color._cc9666)
        // Builds the consent text from plain lead-in text plus two link segments. Each link opens
        // its web page, drops the default underline and is tinted with the accent colour.
        SpanUtils.with(mViewBinding.acMotorEarnestPolicy)
            .append("我已阅读并同意")
            .append("《钱江摩托购买协议》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ComWebActivity.start(this@MotorEarnestActivity, H5Config.buy_Motor_Policy)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .setForegroundColor(color)
            .append("《隐私条款》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ComWebActivity.start(this@MotorEarnestActivity, H5Config.buy_Motor_Policy_Privacy)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            .setForegroundColor(color)
            .create()

        // The web view is configured before initMotor, because initMotor may start the description
        // request whose result loads into that web view.
        initWebView()
        initMotor()

        // Starts the title bar and status-bar background fully transparent to match a scroll
        // offset of zero.
        changeTitleView(0)
    }

    override fun initClick() {
        super.initClick()

        mViewBinding.imageBack.clickWithTrigger {
            finish()
        }

        mViewBinding.icKefu.clickWithTrigger {
            ComWebActivity.start(this, H5Config.customer_Service)
        }

        //预估交付
        mViewBinding.icCloseDeliveryTime.clickWithTrigger {
            // Only hides the estimated-delivery banner for this screen. Nothing is stored.
            mViewBinding.llDeliveryTime.visibility = View.GONE
        }

        //创建升级单
        mViewBinding.acMotorEarnestPay.clickWithTrigger {
            upgradeOrder()
        }

        //交付门店
        mViewBinding.acMotorBookDealerLl.clickWithTrigger {
            chooseDealer()
        }

        //签约主体
        mViewBinding.acMotorEarnestTypePerson.clickWithTrigger {
            chooseEarnestType(0)
        }
        mViewBinding.acMotorEarnestTypeCompany.clickWithTrigger {
            chooseEarnestType(1)
        }

        //支付方式
        mViewBinding.acMotorEarnestPayWayEarnest.clickWithTrigger {
            choosePayWay(1)
        }
        mViewBinding.acMotorEarnestPayWayFull.clickWithTrigger {
            choosePayWay(2)
        }

        //金融方案
        mViewBinding.acMotorEarnestFinanceFull.clickWithTrigger {
            chooseFinancialProgrammes(0)
        }
        mViewBinding.acMotorEarnestFinanceDivide.clickWithTrigger {
            chooseFinancialProgrammes(1)
        }
        // The same view shows the balance text in full-balance mode. It only opens the finance
        // calculator when the instalment plan is selected.
        mViewBinding.acMotorEarnestFinanceDivideTip.clickWithTrigger {
            if (mFinancialProgrammes == 1) {
                //跳转金融计算器
                val intent = Intent(this, FinanceCalculatorActivity::class.java)
                // vehicleCode is null here if no SKU has been loaded yet.
                intent.putExtra("vehicleCode", mChooseMotorSku?.vehicleCode)
                startActivity(intent)
            }
        }

        //滑动监听
        mViewBinding.scroll.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            changeTitleView(scrollY)
        }
    }

    /**
     * Handles three cases. With a SKU and no booking, the deposit is shown. With a SKU and a
     * booking, upgrade prices are requested and arrive in getOrderUpgrade. Without a SKU but with
     * an id, the SKU is fetched and arrives in getMotorSkuResult. With neither, nothing is
     * requested.
     */
    override fun loadData() {
        super.loadData()

        if (mChooseMotorSku != null) { //已传入sku详情

            if (mBookOrderId.isEmpty()) { //无预约id，显示定金价格

                // Skipped in full-pay mode so that the full price already written by initMotor's
                // choosePayWay(2) is not replaced by the deposit.
                if (mPayWay != 2) setEarnestPrice(mChooseMotorSku!!.motorSpuGoods!!.earnestMoney)

            } else { //有预约id，显示补齐价格

                //获取升级单价格信息
                mViewModel?.getUpgradePrice(mChooseMotorSku!!.id, mBookOrderId)
            }

        } else { //未传入sku详情，只获取ko

            if (mChooseMotorId.isNotEmpty()) {

                //获取ko详情
                mViewModel?.getGoodsSku(mChooseMotorId)
            }
        }

    }

    /**
     * 初始化摩托车数据展示
     */
    private fun initMotor() {

        // Does nothing until a SKU is known. getMotorSkuResult calls it again once a fetched SKU
        // arrives.
        if (null != mChooseMotorSku) {

            ImageLoader.load(
                HttpConstance.getImgUrl(mChooseMotorSku!!.image),
                mViewBinding.acMotorEarnestPic, this
            )

            mViewBinding.acMotorEarnestMotorPrice.text =
                "¥" + mChooseMotorSku!!.priceYuan

            // The first row is the base model with its original price. The category rows follow
            // it.
            mSkuDetail.add(
                SkuPriceDetailItem(
                    mChooseMotorSku!!.name, "", "¥" + mChooseMotorSku!!.originalPrice
                )
            )
            //根据sku获取所有转换，并转换成车辆数据展示
            for (value in mChooseMotorSku!!.category!!) {

                // Options whose value is the literal "无" marker get no row at all.
                if (value.skuValue != "无") {
                    // Priced add-ons show their own price. Any other option is shown as already
                    // included.
                    if (value.isAddType) {//如果是加价类型，展示变更后的价格

                        mSkuDetail.add(
                            SkuPriceDetailItem(
                                value.skuValue, value.description,
                                "¥" + value.priceYuan
                            )
                        )

                    } else {//没有加价字段，显示打包

                        mSkuDetail.add(SkuPriceDetailItem(value.skuValue, value.description, "已包含"))
                    }
                }
            }

            //展示sku详细描述
            mSkuAdapter = MotorSkuPriceDetailAdapter()
            mSkuAdapter.setList(mSkuDetail)
            mViewBinding.acMotorEarnestSkuRecycler.adapter = mSkuAdapter
            mViewBinding.acMotorEarnestSkuRecycler.layoutManager =
                LinearLayoutManager(this)

            //根据sku中是否支持组合支付查询，展示与选择默认支付方式
            if (mChooseMotorSku!!.isOnlyFullPay()) {//仅全款购买

                mViewBinding.line1.visibility = View.GONE

                mViewBinding.acMotorEarnestPayWayTemp.visibility = View.GONE
                mViewBinding.acMotorEarnestPayWayFull.visibility = View.GONE
                mViewBinding.acMotorEarnestPayWayEarnest.visibility = View.GONE

                //选择支付方式
                choosePayWay(2) //默认全额支付
            } else if (mChooseMotorSku!!.isOnlyEarnestPay()) {//只支持定金

                mViewBinding.line1.visibility = View.GONE

                mViewBinding.acMotorEarnestPayWayTemp.visibility = View.GONE
                mViewBinding.acMotorEarnestPayWayFull.visibility = View.GONE
                mViewBinding.acMotorEarnestPayWayEarnest.visibility = View.GONE

                //选择支付方式
                choosePayWay(1) //默认定金

            } else {//默认选择定金支付

                //选择支付方式
                choosePayWay(1) //默认定金
            }

            //请求摩托车介绍与配置h5页面
            mViewModel?.getMotorDescriptionH5(
                this, mOssUtils, mChooseMotorSku!!.getEquityH5Url()
            )
        }
    }

    /**
     * 初始化webView
     */
    private fun initWebView() {
        // Configures the web view that later receives the SKU description HTML in
        // getMotorIntroduceH5Result, and hides its scroll bars.
        val mWebSettings = mViewBinding.acMotorEarnestWeb.settings
        mWebSettings.loadWithOverviewMode = true
        mWebSettings.allowFileAccessFromFileURLs = true
        mWebSettings.allowUniversalAccessFromFileURLs = true
        mWebSettings.allowFileAccess = true
        mWebSettings.textSize = WebSettings.TextSize.NORMAL
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        mWebSettings.domStorageEnabled = true

        mViewBinding.acMotorEarnestWeb.isVerticalScrollBarEnabled = false
        mViewBinding.acMotorEarnestWeb.isHorizontalScrollBarEnabled = false
    }

    //升级单价格结果
    override fun getOrderUpgrade(motorOrderUpgrade: MotorOrderUpgrade) {
        mMotorOrderUpgrade = motorOrderUpgrade
        if (mPayWay == 1) {
            setEarnestPrice(motorOrderUpgrade.leftPrice)
        } else if (mPayWay == 2) {
            setFullPayPrice(motorOrderUpgrade.fullLeftPrice)
        }
    }

    //交付时间规则
    override fun getDeliveryTimeResult(timeUtils: Long) {
        mViewBinding.acMotorEarnestDeliveryTime.visibility = View.VISIBLE
        val deliveryTime = TimeUtils.millis2String(timeUtils, " yyyy年M月份")
        mViewBinding.acMotorEarnestDeliveryTime.text = "下单后预计${deliveryTime}交付"
    }

    /**
     * 展示定金支付价格
     */
    private fun setEarnestPrice(price: String?) {
        mViewBinding.acMotorEarnestPay.visibility = View.VISIBLE
        mViewBinding.acMotorEarnestPolicyLl.visibility = View.VISIBLE
        mViewBinding.acMotorEarnestPay.text =
            "支付定金¥${price}"
    }

    /**
     * 展示全款支付价格
     */
    private fun setFullPayPrice(price: String?) {
        mViewBinding.acMotorEarnestPay.visibility = View.VISIBLE
        mViewBinding.acMotorEarnestPolicyLl.visibility = View.VISIBLE
        if (mChooseMotorSku != null) {
            mViewBinding.acMotorEarnestPay.text = "支付¥${price}"
        }
    }

    //收到介绍与配置H5格式化结果
    override fun getMotorIntroduceH5Result(h5Data: String) {
        // Loading is posted to the main thread, so the view model may call this from any thread.
        // There is no base URL, and the HTML is wrapped by getH5Format with the current dark-theme
        // flag.
        runOnUiThread {
            mViewBinding.acMotorEarnestWeb.loadDataWithBaseURL(
                null,
                HttpConstance.getH5Format(
                    h5Data,
                    false, isDarkTheme()
                ), "text/html", "utf-8", null
            )
        }
    }

    //创建升级单之后
    override fun postOrderSuccess(result: CreateOrderResult) {
        // result.payWay uses 0 for deposit, unlike mPayWay, where 1 means deposit. Deposit orders
        // go to the payment screen, and any other value opens the order-detail web page.
        if (result.payWay == 0) {
            //定金支付，跳转支付定金界面
            val intent = Intent(this, OrderPayActivity::class.java)
            intent.putExtra("orderId", result.orderId)
            intent.putExtra("skuId", mChooseMotorSku!!.id)
            startActivity(intent)
        } else {
            ComWebActivity.start(this, H5Config.order_Detail + result.orderId)
        }
        // RESULT_OK tells the caller that an order was created, and this screen closes whichever
        // branch ran.
        setResult(RESULT_OK)
        finish()
    }

    override fun postOrderFailure() {
        
    }

    //获取sku详情
    override fun getMotorSkuResult(motorSku: MotorSku) {

        // Used on the id-only path. initMotor runs first so that mPayWay is already set when a
        // later getOrderUpgrade decides which price to show.
        mChooseMotorSku = motorSku
        //初始化摩托车数据展示
        initMotor()

        if (mBookOrderId.isNotEmpty()) { //是否传入预约单

            //获取升级单价格信息
            mViewModel?.getUpgradePrice(mChooseMotorSku!!.id, mBookOrderId)
        }
    }

    //下单须知
    override fun getOrderingInstructions(instructions: String) {
        // An empty body or the literal string "null" counts as no instructions, and the order is
        // created at once. Otherwise the user must confirm in the dialog, and cancelling creates
        // nothing.
        if (instructions.isNotEmpty() && instructions != "null") {
            DialogUtils.noticeUserDialog(
                this,
                "定购须知", instructions, "立即支付", "取消"
            ) {
                if (it) {
                    createUpgradeOrder()
                }
            }
        } else {
            createUpgradeOrder()
        }
    }

    /**
     * 选择交付门店
     */
    private fun chooseDealer() {
        // Returns early without a SKU because the dealer query is built from its SPU and vehicle
        // fields.
        if (null == mChooseMotorSku) return

        var url = H5Config.dealer_Near_choose + "&type=4"
        // A null field in these templates becomes the text "null" in the URL.
        url += "&spuId=${mChooseMotorSku?.motorSpuGoods?.id}"
        url += "&brandCode=${mChooseMotorSku?.motorSpuGoods?.brandCode}"
        url += "&networkProperties=${mChooseMotorSku?.motorSpuGoods?.networkProperties}"
        url += "&vehicleCode=${mChooseMotorSku?.vehicleCode}"

        // The dealer-picker URL is wrapped in an in-app web-view link. The launcher above handles
        // the returned dealer.
        val intent = WebUtils.getSkipIntent("qjmotor://motorcycle/comWebview?url=$url")
        chooseDealerLauncher.launch(intent)
    }

    /**
     * 选择签约主体
     */
    private fun chooseEarnestType(type: Int) {

        // The guard skips redundant redraws. Because mBodyType starts at 0, the first tap on the
        // person option returns here.
        if (mBodyType == type) return

        mBodyType = type
        if (type == 0) {
            mViewBinding.acMotorEarnestTypePerson.setCompoundDrawables(
                AppCompatResources.getDrawable(
                    this, R.drawable.ic_choose_black
                )?.also {
                    // setCompoundDrawables draws nothing unless bounds are set, so each icon gets
                    // its intrinsic size.
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                }, null, null, null
            )
            mViewBinding.acMotorEarnestTypeCompany.setCompoundDrawables(
                AppCompatResources.getDrawable(
                    this, R.drawable.ic_unchoose_gray
                )?.also {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                }, null, null, null
            )
            // Only the labels and hints switch between personal name/ID number and company
            // name/taxpayer number. Text already typed stays in the fields.
            mViewBinding.acMotorEarnestNameTitle.text = "姓名"
            mViewBinding.acMotorEarnestIdTitle.text = "身份证号码"
            mViewBinding.acMotorEarnestName.setHint(R.string.person_name_hint)
            mViewBinding.acMotorEarnestId.setHint(R.string.person_name_id)
        } else {
            mViewBinding.acMotorEarnestTypePerson.setCompoundDrawables(
                AppCompatResources.getDrawable(
                    this, R.drawable.ic_unchoose_gray
                )?.also {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                }, null, null, null
            )
            mViewBinding.acMotorEarnestTypeCompany.setCompoundDrawables(
                AppCompatResources.getDrawable(
                    this, R.drawable.ic_choose_black
                )?.also {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                }, null, null, null
            )
            mViewBinding.acMotorEarnestNameTitle.text = "企业名称"
            mViewBinding.acMotorEarnestIdTitle.text = "纳税人识别号"
            mViewBinding.acMotorEarnestName.setHint(R.string.company_name_hint)
            mViewBinding.acMotorEarnestId.setHint(R.string.company_name_id)
        }
    }

    /**
     * 支付方式选择
     */
    private fun choosePayWay(type: Int) {

        // There is no equality guard here, so each call redraws and recomputes the price. Any type
        // other than 1 is treated as full payment.
        if (type == 1) {

            mPayWay = 1
            mViewBinding.acMotorEarnestPayWayEarnest.setCompoundDrawables(
                AppCompatResources.getDrawable(
                    this, R.drawable.ic_choose_black
                )?.also {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                }, null, null, null
            )
            mViewBinding.acMotorEarnestPayWayFull.setCompoundDrawables(
                AppCompatResources.getDrawable(
                    this, R.drawable.ic_unchoose_gray
                )?.also {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                }, null, null, null
            )

            mViewBinding.line2.visibility = View.VISIBLE

            mViewBinding.acMotorEarnestFinanceTemp.visibility = View.VISIBLE
            mViewBinding.acMotorEarnestFinanceFull.visibility = View.VISIBLE
            mViewBinding.acMotorEarnestFinanceDivide.visibility = View.VISIBLE
            mViewBinding.acMotorEarnestFinanceDivideTip.visibility = View.VISIBLE

            //选择默认金融方案
            chooseFinancialProgrammes(0)

            // Upgrade prices, once received, win over the SKU's plain deposit.
            if (null == mMotorOrderUpgrade) {

                setEarnestPrice(mChooseMotorSku!!.motorSpuGoods!!.earnestMoney)

            } else {
                setEarnestPrice(mMotorOrderUpgrade!!.leftPrice)
            }

        } else {

            mPayWay = 2
            mViewBinding.acMotorEarnestPayWayEarnest.setCompoundDrawables(
                AppCompatResources.getDrawable(
                    this, R.drawable.ic_unchoose_gray
                )?.also {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                }, null, null, null
            )
            mViewBinding.acMotorEarnestPayWayFull.setCompoundDrawables(
                AppCompatResources.getDrawable(
                    this, R.drawable.ic_choose_black
                )?.also {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                }, null, null, null
            )

            // The financing section is hidden in this mode, but mFinancialProgrammes keeps its
            // last value and is still sent with the order.
            mViewBinding.line2.visibility = View.GONE

            mViewBinding.acMotorEarnestFinanceTemp.visibility = View.GONE
            mViewBinding.acMotorEarnestFinanceFull.visibility = View.GONE
            mViewBinding.acMotorEarnestFinanceDivide.visibility = View.GONE
            mViewBinding.acMotorEarnestFinanceDivideTip.visibility = View.GONE
            //全款支付时，展示完整价格
            if (null == mMotorOrderUpgrade) {
                setFullPayPrice(mChooseMotorSku!!.priceYuan)
            } else {
                setFullPayPrice(mMotorOrderUpgrade!!.fullLeftPrice)
            }
        }
    }

    /**
     * 金融方案选择
     */
    private fun chooseFinancialProgrammes(
        type: Int,
    ) {

        // Repeated taps on the current plan return here, and so does the call from choosePayWay(1)
        // when the plan is already 0.
        if (mFinancialProgrammes == type) return

        mFinancialProgrammes = type
        if (type == 0) {
            //尾款
            val useSku: MotorSku = mChooseMotorSku!!
            //用车辆价格去减定金，得到尾款
            val price = MathUtils.decimalSubtract(
                useSku.priceYuan, mChooseMotorSku!!.motorSpuGoods!!.earnestMoney
            )
            mViewBinding.acMotorEarnestFinanceFull.setCompoundDrawables(
                AppCompatResources.getDrawable(
                    this, R.drawable.ic_choose_black
                )?.also {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                }, null, null, null
            )
            mViewBinding.acMotorEarnestFinanceDivide.setCompoundDrawables(
                AppCompatResources.getDrawable(
                    this, R.drawable.ic_unchoose_gray
                )?.also {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                }, null, null, null
            )
            mViewBinding.acMotorEarnestFinanceDivideTip.text =
                "尾款：¥${MathUtils.double2String(price)}"
            mViewBinding.acMotorEarnestFinanceDivideTip.setTextColor(
                ContextCompat.getColor(
                    this, R.color.font_bold
                )
            )
        } else {
            //分期
            mViewBinding.acMotorEarnestFinanceFull.setCompoundDrawables(
                AppCompatResources.getDrawable(
                    this, R.drawable.ic_unchoose_gray
                )?.also {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                }, null, null, null
            )
            mViewBinding.acMotorEarnestFinanceDivide.setCompoundDrawables(
                AppCompatResources.getDrawable(
                    this, R.drawable.ic_choose_black
                )?.also {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                }, null, null, null
            )
            // In instalment mode the tip becomes an accent-coloured prompt. Tapping it opens the
            // finance calculator through the listener set in initClick.
            mViewBinding.acMotorEarnestFinanceDivideTip.text = "查看金融分期方案"
            mViewBinding.acMotorEarnestFinanceDivideTip.setTextColor(
                ContextCompat.getColor(
                    this, R.color._D8902B
                )
            )
        }
    }

    /**
     * 升级单创建
     */
    private fun upgradeOrder() {
        // Checks run in order: SKU, a dealer with a dealer code, name, ID, then consent. The first
        // failure shows a toast and stops. The name and ID messages depend on mBodyType.
        if (null == mChooseMotorSku) return

        if (null == mChooseDealer || mChooseDealer?.dealerCode.isNullOrEmpty()) {
            ToastUtils.show("请先选择交付门店")
            return
        }

        var name =
            if (mViewBinding.acMotorEarnestName.text.isNullOrEmpty()) "" else mViewBinding.acMotorEarnestName.text.toString()
        if (name.isEmpty()) {
            if (mBodyType == 0) {
                ToastUtils.show("请输入您的姓名")
            } else {
                ToastUtils.show("请输入企业名称")
            }
            return
        }

        val id =
            if (mViewBinding.acMotorEarnestId.text.isNullOrEmpty()) "" else mViewBinding.acMotorEarnestId.text.toString()
        if (id.isEmpty()) {
            if (mBodyType == 0) {
                ToastUtils.show("请输入身份证号")
            } else {
                ToastUtils.show("请输入纳税人识别号")
            }
            return
        }

        if (!mViewBinding.acMotorEarnestCheckbox.isChecked) {
            ToastUtils.show("请先阅读并同意《钱江摩托购买协议》《隐私条款》")
            return
        }
        //点击支付定金时埋点
        GsManagerUtils.postEvent("carmall_order_downpayment_click", "skuId", mChooseMotorId)
        // With SPU goods present, creation waits for getOrderingInstructions. Otherwise the order
        // is created directly.
        if (mChooseMotorSku?.motorSpuGoods != null) {
            mViewModel?.getOrderingInstructions(mChooseMotorSku!!.motorSpuGoods!!.id)
        } else {
            //创建摩托车升级订单
            createUpgradeOrder()
        }
    }

    /**
     * Reached only after upgradeOrder's checks, either directly or from the instructions callback.
     * It relies on those checks for the non-null dealer code. The name and ID are read from the
     * fields again at this point.
     */
    private fun createUpgradeOrder() {
        mViewModel?.createUpgradeOrder(
            mFinancialProgrammes,
            if (mViewBinding.acMotorEarnestId.text.isNullOrEmpty()) "" else mViewBinding.acMotorEarnestId.text.toString(),
            if (mViewBinding.acMotorEarnestName.text.isNullOrEmpty()) "" else mViewBinding.acMotorEarnestName.text.toString(),
            mBodyType,
            mChooseDealer!!.dealerCode!!,
            mChooseMotorSku!!.id,
            mBookOrderId,
            mPayWay
        )
    }

    //根据滑动距离设置标题栏透明度
    private fun changeTitleView(scrollY: Int) {
        // Opacity ramps linearly over the first 54dp of scroll. For example, if 54dp is 162px,
        // then scrollY 81 gives 0.5, and 162px or more gives full opacity.
        val alpha: Float = if (scrollY <= 0) {
            0f
        } else if (scrollY >= SizeUtils.dp2px(54)) {
            1f
        } else {
            scrollY.toFloat() / SizeUtils.dp2px(54)
        }

        mViewBinding.statusBar.alpha = alpha
        mViewBinding.rlTitleBg.alpha = alpha
    }

}
