/*
 * Runs the deposit-booking screen for one motorcycle: it reads a motor id, loads the goods detail
 * through MotorBookVM, and lets the user pay a deposit. dynamicUI takes the id from a deep-link
 * query or an intent extra, and loadData uses it to request the detail. getMotorDetailSuccess
 * stores the MotorGoods, fills the header, requests the equity HTML and decides from
 * bookIntentionWay whether a delivery store picker, a city picker or no picker is shown. The
 * picker result lands in mChooseDealer or mChooseProvince/mChooseCity. The pay button checks that
 * result before creating the order, and postOrderSuccess routes to payment and closes this screen.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import android.content.Intent
import android.view.View
import android.webkit.WebSettings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.market.BookIntentionWayType
import com.pelsano.ranyoumotorcycle.beans.market.CreateOrderResult
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorBookView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMotorBookBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.market.OrderPayActivity
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.view_model.market.motor.MotorBookVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomChooseCityDialog

class MotorBookActivity : BaseActivity<ActivityMotorBookBinding, MotorBookVM>(),
    IMotorBookView {
    companion object{
        /**
         * Used as both the deep-link query parameter name and the intent extra name for the motor
         * id.
         */
        const val Motor_ID ="motorId"
    }

    /**
     * Created in dynamicUI and handed to the view model when the equity HTML is fetched; it is
     * lateinit, so reading it earlier throws.
     */
    private lateinit var mOssUtils: OssUtils
    /**
     * Stays empty until dynamicUI finds an id, and loadData sends no request while it is empty.
     */
    private var mMotorId: String = ""
    /**
     * Null until getMotorDetailSuccess runs; while null, the pay and picker handlers do nothing.
     */
    private var mMotorGoods: MotorGoods?=null
    /**
     * Only the selection that matches bookIntentionWay is sent with the order: the dealer from the
     * store page, or province and city from the dialog.
     */
    private var mChooseDealer :DealerInfo?=null
    private var mChooseProvince:String = ""
    private var mChooseCity :String=""


    override fun dynamicUI() {
        super.dynamicUI()
        mOssUtils = OssUtils(this)
        val data  = intent.data
        // A non-null intent.data wins outright, so extras are not checked even when the URI has no
        // motorId parameter.
        if(data!=null){
            if(data.queryParameterNames.contains(Motor_ID)){
                mMotorId =  data.getQueryParameter(Motor_ID).toString()
            }
        }else{
            if(intent.hasExtra(Motor_ID)){
                mMotorId = intent.getStringExtra(Motor_ID).toString()
            }
        }
        // The WebView is configured here, before any equity HTML can arrive through
        // getMotorEquityH5Result.
        initWebView()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acMotorBookTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        mViewBinding.acMotorBookPay.clickWithTrigger {
            createBookOrder()
        }
        mViewBinding.acMotorBookChooseLl.clickWithTrigger {
            // Only the Dealer and City modes open a picker; None, any other value or missing goods
            // make the tap do nothing.
            when(mMotorGoods?.bookIntentionWay){
                 BookIntentionWayType.Dealer.value->{
                     chooseDealer()
                }
                BookIntentionWayType.City.value->{
                    // The current province and city go into the dialog, and this callback writes
                    // the new pick back into the fields that createBookOrder checks.
                    showChooseCityDialog() { t, city ->
                        this.mChooseProvince = t
                        this.mChooseCity = city
                        // Province and city are joined with no separator; for example, "A" and "B"
                        // show as "AB".
                        mViewBinding.acMotorBookChooseText.text = "${mChooseProvince}${mChooseCity}"
                        mViewBinding.acMotorBookChooseText.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.font_bold
                            )
                        )

                    }
                }
            }

        }
    }

    override fun loadData() {
        super.loadData()
        // An empty id means no detail request, so the pay button stays inert because mMotorGoods
        // stays null.
        if (mMotorId.isNotEmpty()) {
            mViewModel?.getMotorDetail(mMotorId)
        }
    }

    private fun initWebView() {
        val settings = mViewBinding.acMotorBookWeb.settings
        settings.loadWithOverviewMode = true
        settings.allowFileAccessFromFileURLs = true
        settings.allowUniversalAccessFromFileURLs = true
        settings.allowFileAccess = true
        settings.textSize = WebSettings.TextSize.NORMAL
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.domStorageEnabled = true
        mViewBinding.acMotorBookWeb.isVerticalScrollBarEnabled = false
        mViewBinding.acMotorBookWeb.isHorizontalScrollBarEnabled = false
    }

    /**
     * Sends only the location data that the booking mode needs: a dealer code for Dealer, province
     * and city for City, nothing for None; a null goods or any other mode sends no order.
     */
    private fun createBookOrder(){
        if(null!=mMotorGoods){
            when(mMotorGoods!!.bookIntentionWay){
                BookIntentionWayType.Dealer.value->{
                    // Needs both a chosen dealer and a non-empty dealerCode; otherwise a toast
                    // asks the user to pick a delivery store first.
                    if(null!=mChooseDealer&& !mChooseDealer?.dealerCode.isNullOrEmpty()){
                        mViewModel?.createBookOrder(mMotorGoods!!.id,mMotorGoods!!.vehicleCode,mChooseDealer?.dealerCode,null,null)
                    }else{
                        ToastUtils.show("请先选择意向交付门店")
                    }
                }
                BookIntentionWayType.City.value->{
                    // If either part of the city pick is empty, a toast asks for a delivery city
                    // instead of creating an order.
                    if(mChooseProvince.isEmpty() || mChooseCity.isEmpty()){
                        ToastUtils.show("请先选择意向交付城市")
                    }else{
                        mViewModel?.createBookOrder(mMotorGoods!!.id,mMotorGoods!!.vehicleCode,null,mChooseProvince,mChooseCity)
                    }
                }
                BookIntentionWayType.None.value->{
                    mViewModel?.createBookOrder(mMotorGoods!!.id,mMotorGoods!!.vehicleCode,null,null,null)
                }
            }
        }

    }

    override fun getMotorDetailSuccess(motor: MotorGoods) {
         // The goods are stored first, so the pay and picker handlers work from this point on; the
         // pay label shows bookMoney as the deposit.
         mMotorGoods = motor
         mViewBinding.acMotorBookPay.visibility = View.VISIBLE
         mViewBinding.acMotorBookPay.text="支付定金￥${motor.bookMoney}"
         mViewBinding.acMotorBookTitle.setTitle("预订${motor.name}")
         mViewBinding.acMotorBookName.text = motor.name
         ImageLoader.load(HttpConstance.getImgUrl(motor.image),mViewBinding.acMotorBookPic,this)
         mViewModel?.getMotorEquityH5(this,mOssUtils,motor.getEquityH5Url())
        // The picker title and row are shown only for Dealer or City, each with its own title;
        // every other value hides both.
        when(motor.bookIntentionWay){
           BookIntentionWayType.Dealer.value->{
               mViewBinding.acMotorBookChooseTitle.visibility = View.VISIBLE
               mViewBinding.acMotorBookChooseLl.visibility = View.VISIBLE
               mViewBinding.acMotorBookChooseTitle.text = "意向交付门店"
           }
            BookIntentionWayType.City.value->{
                mViewBinding.acMotorBookChooseTitle.visibility = View.VISIBLE
                mViewBinding.acMotorBookChooseLl.visibility = View.VISIBLE
                mViewBinding.acMotorBookChooseTitle.text = "您期望购车城市"
            }
            else->{
                mViewBinding.acMotorBookChooseTitle.visibility = View.GONE
                mViewBinding.acMotorBookChooseLl.visibility = View.GONE
            }
        }
    }

    override fun getMotorDetailFailure() {

    }

    override fun getMotorEquityH5Result(h5Data: String) {
        // WebView calls must run on the UI thread; getH5Format wraps the fragment with the
        // dark-theme flag, and the page loads with no base URL.
        runOnUiThread {
            mViewBinding.acMotorBookWeb.loadDataWithBaseURL(
                null,
                HttpConstance.getH5Format(h5Data,false,isDarkTheme()),
                "text/html",
                "utf-8",
                null
            )
        }
    }

    override fun postOrderSuccess(result: CreateOrderResult) {
        // A payWay of 0 opens the native pay screen with an orderId extra; any other value opens
        // the web order detail at order_Detail plus orderId. In both cases finish() then closes
        // the booking screen.
        if(0==result.payWay){
            val intent = Intent(this,OrderPayActivity::class.java)
            intent.putExtra("orderId",result.orderId)
            startActivity(intent)
        }else{
            ComWebActivity.start(this, H5Config.order_Detail+result.orderId)
        }
        finish()

    }

    override fun postOrderFailure() {

    }
    /**
     * The launcher is registered as a property initializer, so it exists before the activity
     * starts, as the Activity Result API requires.
     */
    private val chooseDealerLauncher  = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        if(it.resultCode == RESULT_CANCELED){
            val intent = it.data
            if(intent!=null){
                if(intent.hasExtra("result")){
                    val res = intent.getStringExtra("result")
                    if(!res.isNullOrEmpty()){
                        // The "result" extra holds the chosen dealer as JSON; its dealerName
                        // becomes the label, styled font_bold like a city pick.
                        mChooseDealer = GsonUtils.fromJson(res,DealerInfo::class.java)
                        mViewBinding.acMotorBookChooseText.text = mChooseDealer!!.dealerName
                        mViewBinding.acMotorBookChooseText.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.font_bold
                            )
                        )
                    }
                }
            }
        }

    }
    /**
     * 查找门店
     */

    private fun chooseDealer( ) {
        // Without loaded goods there is no spu or vehicle data for the query, so nothing is
        // launched.
        mMotorGoods ?: return
        // The parameters start with "&", so dealer_Near_choose must already end in a query string;
        // type=4 is passed as is.
        val url  = H5Config.dealer_Near_choose+"&type=4&spuId=${mMotorGoods!!.id}&brandCode=${mMotorGoods!!.brandCode}&networkProperties=${mMotorGoods!!.networkProperties}&vehicleCode=${mMotorGoods!!.vehicleCode}"
        // The store page URL is wrapped in a qjmotor scheme link that WebUtils.getSkipIntent turns
        // into the intent launched for a result.
        val intent = "qjmotor://motorcycle/comWebview?url=${url}"
        chooseDealerLauncher.launch(WebUtils.getSkipIntent(intent))
    }
    private fun showChooseCityDialog(callBack:(t:String,city:String)->Unit){
        // The dialog can be dismissed by an outside touch or the back key.
        val dialog = BottomChooseCityDialog(this,mChooseProvince,mChooseCity)
        dialog.callBack = callBack
        XPopup.Builder(this).dismissOnTouchOutside(true).dismissOnBackPressed(
            true).asCustom(dialog).show()
    }
}
