/*
 * Lets the user pick a dealer for a vehicle and returns that dealer to the calling screen.
 * dynamicUI reads the filter values either from a link URI's query or from intent extras, then
 * builds the list adapter and the AMap location client. loadData starts the permission check.
 * Every path ends in a getNearbyDealers request on the view model: a location fix, GPS or
 * permission refusal, a city picked in the dialog, or a keyboard search. The answer arrives in
 * getDealersResult and refills the list. Tapping a row marks it as chosen, and Save sends it back
 * as JSON in the "result" extra.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.animation.ObjectAnimator
import android.content.Intent
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.KeyboardUtils
import com.brinonex.utillibrary.util.LocationUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.CityDealerListAdapter
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IChooseDealerView
import com.pelsano.ranyoumotorcycle.databinding.ActivityChooseDealerBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.car.ChooseDealerVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomChooseCityDialog

//选择经销商
class ChooseDealerActivity : BaseActivity<ActivityChooseDealerBinding, ChooseDealerVM>(),
    IChooseDealerView {

    /**
     * Sent with every dealer query; it stays 0 unless a brandType value is supplied.
     */
    private var mBrandType: Int = 0
    private lateinit var mDealerAdapter: CityDealerListAdapter

    //定位相关
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationListener: AMapLocationListener? = null

    private var mBottomChooseCityDialog: BottomChooseCityDialog? = null

    //选择的城市
    private var mChooseProvince = ""
    private var mChooseCity = ""
    /**
     * Position of the chosen row in the adapter data, where -1 means no choice. getDealersResult
     * resets it on every new list, so an index from an older list is never used.
     */
    private var mChooseDealerIndex = -1

    private var mMotorId = ""

    //经销商类型
    private var mDealerTargetType = "0"
    /**
     * Passed unchanged to the dealer query; it stays -1 unless the caller supplies
     * networkProperties.
     */
    private var mNetworkProperties = -1
    private var mSpuId = ""

    /**
     * Each key serves as both a URI query parameter name and an intent extra name.
     */
    companion object {
        const val Type = "type"
        const val BrandType = "brandType"
        const val NetworkProperties = "networkProperties"
        const val SpuId = "spuId"
        const val CarId = "carId"
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // A non-null data URI means the screen was opened by a link. Query values arrive as
        // strings, so brandType and networkProperties are parsed with toInt.
        if(intent.data != null) {
            val uri = intent.data
            if (uri?.queryParameterNames!!.contains(CarId)) {
                mMotorId = uri.getQueryParameter(CarId).toString()
            }
            when {
                // This single-branch when acts as a plain if.
                uri.queryParameterNames.contains(Type) -> {
                    mDealerTargetType = uri.getQueryParameter(Type).toString()
                }
            }
            if (uri.queryParameterNames.contains(BrandType)) {
                mBrandType = uri.getQueryParameter(BrandType)!!.toInt()
            }
            if (uri.queryParameterNames.contains(NetworkProperties)) {
                mNetworkProperties = uri.getQueryParameter(NetworkProperties)!!.toInt()
            }
            if (uri.queryParameterNames.contains(SpuId)) {
                mSpuId = uri.getQueryParameter(SpuId)!!.toString()
            }
        }else{
            if (intent.hasExtra(CarId)){
                mMotorId = intent.getStringExtra(CarId).toString()
            }
            when {
                intent.hasExtra(Type) -> {
                    // In the extras path, type is an Int extra stored as its string form, so 2
                    // becomes "2", the same kind of value the URI path stores.
                    mDealerTargetType = intent.getIntExtra(Type, 0).toString()
                }
            }
            if (intent.hasExtra(BrandType)){
                mBrandType = intent.getIntExtra(BrandType,0)
            }
            if (intent.hasExtra(NetworkProperties)){
                mNetworkProperties = intent.getIntExtra(NetworkProperties,-1)
            }
            if (intent.hasExtra(SpuId)){
                mSpuId = intent.getStringExtra(SpuId).toString()
            }
        }

        // mDealerAdapter is lateinit, so every later use of it in this class depends on this
        // assignment having run first.
        mDealerAdapter = CityDealerListAdapter()
        mViewBinding.acChooseDealerRecycler.apply {
            adapter = mDealerAdapter
            layoutManager = LinearLayoutManager(this@ChooseDealerActivity)
        }
        initLocation()

    }

    /**
     * Asks for high-accuracy fixes with address data, because the listener needs the province and
     * city names to choose the dealer city.
     */
    private fun initLocation() {
        mLocationClient = AMapLocationClient(this)
        //定位各项参数设置
        val locationClientOption = AMapLocationClientOption().apply {
            locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            isNeedAddress = true
        }
        //定位参数设置
        mLocationClient?.setLocationOption(locationClientOption)
        //定位监听器代码实现
        mLocationListener = AMapLocationListener { amapLocation ->
            dismissProgress()
            // A longitude of exactly 0.0 counts as no fix. The progress dialog still closes, but
            // no query is made and location updates are not stopped.
            if (amapLocation.longitude != 0.0) {
                mViewModel?.setLocation(amapLocation.longitude, amapLocation.latitude)
                val province = amapLocation.province
                val cityName = amapLocation.city
                chooseDefaultOption(province, cityName)
                //获取完后还是停止监听，后续需要获取再打开
                mLocationClient?.stopLocation()
            }
        }
        //定位监听器设置
        mLocationClient?.setLocationListener(mLocationListener)

    }

    /**
     * The dealer list is first requested once the permission check has settled on a city.
     */
    override fun loadData() {
        super.loadData()
        //检查是否有定位权限
        checkPermission()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acChooseDealerTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener{
            override fun onTitleViewLeftClick() {
                finish()
            }
        })

        //选择城市
        mViewBinding.acChooseDealerNameLl.clickWithTrigger {
            // The arrow turns to 180 degrees while the city dialog is open. Both the pick callback
            // and the dialog's own dismiss lambda turn it back to 0.
            KeyboardUtils.hideSoftInput(this)
            showArrowAnimation(180f)
            showChooseCityDialog { userProvinceName, userCityName ->
                chooseDefaultOption(userProvinceName, userCityName)
                showArrowAnimation(0f)
            }
        }

        //保存
        mViewBinding.acChooseDealerSave.clickWithTrigger {
            // Save with nothing chosen just closes the screen without setting a result.
            if (mChooseDealerIndex >= 0) {
                val data = Intent()
                val gson = Gson()
                // The chosen DealerInfo goes back as a JSON string built by Gson, stored under the
                // "result" key.
                data.putExtra(
                    "result",
                    gson.toJson(mDealerAdapter.data!![mChooseDealerIndex])

                )
                setResult(RESULT_OK, data)
                finish()
            } else {
                finish()
            }
        }

        //搜索框键盘搜索
        mViewBinding.acChooseDealerEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search uses the current city together with the typed text.
                KeyboardUtils.hideSoftInput(this)
                //重新搜符合条件的经销商
                mViewModel?.getNearbyDealers(mMotorId,mSpuId,mDealerTargetType,mChooseCity,v.text.toString(),mBrandType,mNetworkProperties)
            }
            // Returning true consumes every editor action, including ones other than search.
            true
        }

        // Only the map view inside a row gets a child-click callback; a tap anywhere else on the
        // row selects that dealer.
        mDealerAdapter.addChildClickViewIds(R.id.item_city_dealer_map)
        mDealerAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item_city_dealer_map -> {
                    goDealerMap(position)
                }
            }

        }
        mDealerAdapter.setOnItemClickListener { _, _, position ->
            chooseDealer(position)
        }

    }


    /**
     * 展示详情地图
     */
    private fun goDealerMap(position: Int) {
        // Ignores positions past the end of the current data.
        if (position >= mDealerAdapter.data!!.size) return
        SingleDealerActivity.showSingleDealer(this, mDealerAdapter.getItem(position))
    }

    /**
     * Keeps a single selection. For example, tapping index 2 in a list of four sets isChoose to
     * true on item 2 and false on the other three, then redraws the whole list.
     */
    private fun chooseDealer(position: Int) {
        mChooseDealerIndex = position
        mDealerAdapter.data!!.forEachIndexed { index, dealerInfo ->
            dealerInfo.isChoose = index == position
        }
        mDealerAdapter.notifyDataSetChanged()
    }


    /**
     * With permission granted and GPS on, the screen locates the device. With GPS off, only a call
     * where isFirst is true offers the GPS dialog; declining it, later calls, and a denied
     * permission all fall back to a fixed default province and city.
     */
    private fun checkPermission(isFirst: Boolean = true) {
        XXPermissionUtils.getLocationPermission(
            this,
            "当你需要获取附近的经销商时，需要申请使用“定位”权限，是否前往申请？"
        ) {
            if (it) {
                if (!LocationUtils.isGpsEnabled()) {
                    if (isFirst) {
                        DialogUtils.showOpenGpsDialog(this) { isOpen ->
                            if (isOpen) {
                                LocationUtils.openGpsSettings()
                            } else {
                                chooseDefaultOption("北京市", "北京市")
                            }
                        }
                    } else {
                        chooseDefaultOption("北京市", "北京市")
                    }
                } else {
                    getLocation()
                }

            } else {
                chooseDefaultOption("北京市", "北京市")
            }
        }
    }

    private fun getLocation() {
        showProgressDialog()
        if (mLocationClient != null) {
            // Stopping before starting restarts the request even if one is already running. The
            // progress dialog opened here is closed by the location listener.
            mLocationClient?.stopLocation()
            mLocationClient?.startLocation()
        }

    }

    /**
     * Records the province and city, shows the city name, and queries again with whatever text is
     * in the search box, so a typed keyword stays in effect after the city changes.
     */
    private fun chooseDefaultOption(province: String, cityName: String) {
        mChooseProvince = province
        mChooseCity = cityName
        mViewBinding.acChooseDealerName.text = cityName
        //获取城市经销商列表
        mViewModel?.getNearbyDealers(mMotorId, mSpuId,mDealerTargetType, cityName, mViewBinding.acChooseDealerEdit.text.toString(),mBrandType,mNetworkProperties)
    }


    override fun getDealersResult(result: List<DealerInfo>) {
        mChooseDealerIndex = -1
        if (result.isEmpty()) {
            // The empty layout is set only when the result is empty and is passed to the adapter
            // before the list.
            mDealerAdapter.setEmptyView(R.layout.empty_list_200)
        }
        mDealerAdapter.setList(result)
    }

    /**
     * Rotation animates to an absolute angle, so a call with 0 always restores the arrow whatever
     * its current angle.
     */
    private fun showArrowAnimation(values: Float) {
        val animator =
            ObjectAnimator.ofFloat(mViewBinding.acChooseDealerArrow, "rotation", values).apply {
                duration = 300L
            }
        animator.start()
    }

    /**
     * 展示选择城市dialog
     */
    private fun showChooseCityDialog(callBack: (province: String, city: String) -> Unit) {
        // The dialog is built only once. The province, city and callback captured on the first
        // opening stay in the dialog, and later calls reuse it.
        if (mBottomChooseCityDialog == null) {
            mBottomChooseCityDialog = XPopup.Builder(this)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(
                    BottomChooseCityDialog(this, mChooseProvince, mChooseCity) {
                        showArrowAnimation(0f)
                    }.apply {
                        this.callBack = callBack
                    }
                ) as BottomChooseCityDialog
        }

        mBottomChooseCityDialog?.apply {
            // Calls show only when the dialog is not already visible.
            if (!isShow)
                show()
        }

    }

    override fun getStatusBarColor(): Int = R.color.page_bg_gray

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client together with the activity.
        mLocationClient?.onDestroy()
    }

}
