/*
 * Shows a bottom popup that lists places around the device's current location, using the AMap
 * location and POI search SDKs, and passes the tapped place to callBack. On creation it binds the
 * view, wires the list and input listeners, checks permission and GPS, and starts a one-shot
 * location request. The first successful fix is stored and triggers the first search page. Every
 * search, whether from the fix, a load-more pull or an edited keyword, asks for page currentPage +
 * 1. onPoiSearched advances currentPage only when a matching non-empty page arrives, replacing the
 * list for page 1 and appending for later pages.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.PoiSearchAdapter
import com.pelsano.ranyoumotorcycle.beans.MyPoiItem
import com.pelsano.ranyoumotorcycle.databinding.DialogChooseLocationListBinding
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils

/**
 * 高德地图搜索定位列表弹窗
 */
class ChooseLocationListDialog(private val mActivity: Activity,
                               private var defaultChooseId: String = Default_Id,
                               private var mPoiResultType: String = Type_Have_City) :
    BottomPopupView(mActivity), PoiSearch.OnPoiSearchListener, TextWatcher {

    private lateinit var mSearchAdapter: PoiSearchAdapter
    private var mProgressDialog: CustomProgressDialog? = null
    private var curAMapLocation: AMapLocation? = null
    private lateinit var mViewBinding: DialogChooseLocationListBinding
    /**
     * Number of result pages accepted so far; 0 means the list holds no accepted page, and every
     * request asks for currentPage + 1.
     */
    private var currentPage = 0
    private var keyWord = ""
    /**
     * Invoked by setResult with the tapped item just before the popup dismisses itself.
     */
    var callBack: ((myPoiItem: MyPoiItem) -> Unit)? = null
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_choose_location_list
    }

    override fun onCreate() {
        mViewBinding = DialogChooseLocationListBinding.bind(popupImplView)
        dynamicUI()
        initClick()
        // initLocation is also reached through requestPermission from dynamicUI, so it can run
        // more than once. Each call releases the previous client before building a new one.
        initLocation()
    }

    fun dynamicUI() {
        mSearchAdapter = PoiSearchAdapter()
        mViewBinding.acChooseLocationListRecycler.layoutManager = LinearLayoutManager(mActivity)
        mViewBinding.acChooseLocationListRecycler.adapter = mSearchAdapter
        // Pull-to-refresh is off, so the layout is used only for its load-more footer.
        mViewBinding.acChooseLocationListRefresh.setEnableRefresh(false)
        requestPermission()
    }

    /**
     * 申请位置权限，并提示用途
     */
    private fun requestPermission() {
        // Without permission, the rest of this method runs inside the permission callback; when
        // GPS is off the user is sent to showDialog instead of a location request.
        if (!XXPermissionUtils.isLocationGranted(mActivity)) {
            XXPermissionUtils.getLocationPermission(mActivity,
                "当你需要搜索或者定位附近的位置信息时，需要申请使用“定位”权限，是否前往申请？") { _ ->
                if (!LocationUtils.isGpsEnabled()) {
                    showDialog()
                } else {
                    initLocation()
                }
            }
            return
        }
        if (!LocationUtils.isGpsEnabled()) {
            showDialog()
            return
        }
        initLocation()
    }

    fun initClick() {
        mViewBinding.imageTitleRight.clickWithTrigger {
            dismiss()
        }
        // The item is marked chosen in the adapter first, then returned through setResult, which
        // also closes the popup.
        mSearchAdapter.setOnItemClickListener { _, _, position ->
            mSearchAdapter.choosePoiItem(position)
            setResult(mSearchAdapter.getItem(position))
        }
        // Load-more asks for the page after the last accepted one; onPoiSearched checks the
        // response against that same number.
        mViewBinding.acChooseLocationListRefresh.setOnLoadMoreListener {
            search(currentPage + 1)
        }
        mViewBinding.acChooseLocationListEdit.addTextChangedListener(this)
    }

    /**
     * 初始化定位
     */
    private fun initLocation() {
        // isOnceLocationLatest requests a single fix, and isNeedAddress makes the fix carry the
        // address logged in getLocation.
        mLocationOption = AMapLocationClientOption()
        mLocationOption.let {
            it.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
            it.isOnceLocationLatest = true
            it.isNeedAddress = true
        }
        //初始化client
        mLocationClient?.onDestroy()
        mLocationClient = AMapLocationClient(mActivity)
        // The progress dialog is closed on every callback, including failed fixes, so it does not
        // stay up when no search follows.
        mLocationListener = AMapLocationListener { location ->
            dismissProgress()
            getLocation(location)
        }
        mLocationClient?.let { client ->
            //设置定位参数
            client.setLocationOption(mLocationOption)
            // 设置定位监听
            client.setLocationListener(mLocationListener)
            // The client is stopped before it is started, so each call to initLocation begins one
            // fresh request, and the progress dialog appears only after that request begins.
            client.stopLocation()
            client.startLocation()
            showProgressDialog()
        }
    }

    private fun getLocation(point: AMapLocation?) {
        // An errorCode other than 0 means the fix failed; it is dropped without a message and no
        // search is made.
        if (point != null && point.errorCode == 0) {
            curAMapLocation = point
            search(currentPage + 1)
            LogUtils.d("获取到定位：${point.address}")
        }
    }

    /**
     * 搜索定位到位置附近的地址
     */
    private fun search(pageNum: Int = 0) {
        // Searches need a stored fix, so typing before the first location arrives only shows a
        // toast.
        if (curAMapLocation != null) {
            val query = PoiSearch.Query(keyWord, "", "")
            query.pageSize = 20
            query.pageNum = pageNum
            poiSearch = PoiSearch(mActivity, query)
            // With no keyword the query is limited to 1000 m around the stored fix; with a keyword
            // no bound is set.
            if (keyWord.isEmpty()) {
                poiSearch!!.bound = PoiSearch.SearchBound(
                    LatLonPoint(curAMapLocation!!.latitude, curAMapLocation!!.longitude), 1000
                )
            }
            poiSearch?.setOnPoiSearchListener(this)
            poiSearch?.searchPOIAsyn()
        } else {
            ToastUtils.showShort("请先获取当前位置")
        }
    }

    private var mLocationClient: AMapLocationClient? = null

    //声明定位回调监听器
    private lateinit var mLocationListener: AMapLocationListener
    private lateinit var mLocationOption: AMapLocationClientOption
    private var poiSearch: PoiSearch? = null

    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        LogUtils.d("获取搜到Code：$rCode  结果${poiResult?.pois.toString()}")
        // A response for an earlier keyword or page is ignored.
        val resultQuery = poiResult?.query
        // Example: "a" is sent as page 1, then the user types "ab", which resets currentPage to 0;
        // the late "a" result fails the keyword check and is dropped. If a second fix repeats a
        // page 1 request, the first response moves currentPage to 1 and the duplicate, with
        // pageNum 1 instead of 2, is dropped.
        if (resultQuery != null && (resultQuery.queryString != keyWord || resultQuery.pageNum != currentPage + 1)) {
            return
        }
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.pois != null && poiResult.pois.size > 0) {
                // currentPage moves only on a successful, non-empty page, so an empty or failed
                // load-more keeps the same page number for the next pull.
                currentPage++
                val datas = mutableListOf<MyPoiItem>()
                // Only the first nearby page in HaveCity mode gets two leading entries: a "不显示位置"
                // entry with id Default_Id and an entry with id City_Id built from the first POI,
                // so that POI is listed twice. Each entry is pre-selected when its id equals
                // defaultChooseId.
                if (currentPage == 1 && keyWord.isBlank() && mPoiResultType == Type_Have_City) {
                    //在首页时添加扩展数据
                    datas.add(MyPoiItem(Default_Id, defaultChooseId == Default_Id,
                        PoiItem("不显示位置", LatLonPoint(0.0, 0.0),
                            "不显示位置", "")))

                    datas.add(MyPoiItem(City_Id, defaultChooseId == City_Id,
                        poiResult.pois[0]))
                }
                poiResult.pois.forEachIndexed { _, poiItem ->
                    val id = poiItem.poiId
                    datas.add(MyPoiItem(id, defaultChooseId == id, poiItem))
                }
                if (currentPage == 1) {
                    mSearchAdapter.setList(datas)
                } else {
                    mSearchAdapter.addData(datas)
                }
            }
        }
        // A first page with no results clears the previous list.
        if (currentPage == 0) {
            mSearchAdapter.setList(null)
        }
        // finishLoadMore ends the footer's loading state for every response.
        mViewBinding.acChooseLocationListRefresh.finishLoadMore()
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
        LogUtils.d("获取搜到结果：${poiItem}")
    }

    /**
     * 输入完成回调
     */
    override fun afterTextChanged(s: Editable?) {
        LogUtils.d("输入完成内容：${s}")
        // Resetting the page makes the new keyword's first response count as page 1, which
        // replaces the list.
        currentPage = 0
        this.keyWord = s.toString()
        search(currentPage + 1)
    }


    /**
     * 提示
     */
    private fun showDialog() {
        DialogUtils.noticeUserDialog(mActivity,
            "应用不能确定你的位置，你可以通过以下操作提高应用的定位精确度：在位置设置中打开GPS和无线网络") {
            // it is true only when the user accepts the notice, and only then are the GPS settings
            // opened.
            if (it) {
                //去设置
                LocationUtils.openGpsSettings()
            }
        }
    }

    /**
     * 设置返回给调用者参数
     */
    fun setResult(myPoiItem: MyPoiItem) {
        callBack?.invoke(myPoiItem)
        dismiss()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int,
                                   count: Int, after: Int) {
    }


    override fun onTextChanged(s: CharSequence?, start: Int,
                               before: Int, count: Int) {
    }

    /**
     * 关闭等待弹框
     */
    fun dismissProgress() {
        mProgressDialog?.takeIf {
            it.isShowing
        }?.dismiss()
    }

    /**
     * 显示进度弹框
     */
    fun showProgressDialog() {
        // The progress dialog is created on first use and reused; it is shown only when it is not
        // already showing and activity is not destroyed.
        if (mProgressDialog == null) {
            mProgressDialog = CustomProgressDialog(mActivity)
        }
        mProgressDialog?.takeIf {
            !it.isShowing
        }?.run {
            if (!activity.isDestroyed) {
                show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client built by the latest initLocation call.
        mLocationClient?.onDestroy()
    }

    companion object {
        const val Type_Have_City = "HaveCity"
        const val Type_Only_Address = "OnlyAddress"
        const val ChooseLocationType = "Type"
        /**
         * Default_Id is also the constructor default for defaultChooseId, so the "不显示位置" entry
         * starts selected unless the caller passes another id.
         */
        const val Default_Id = "0"
        /**
         * City_Id is the id of the extra first-page entry that wraps the first nearby POI.
         */
        const val City_Id = "1"
        const val Choose_Id = "id"
        const val Extra_MyPoiItem = "MyPoiItem"

    }
}
