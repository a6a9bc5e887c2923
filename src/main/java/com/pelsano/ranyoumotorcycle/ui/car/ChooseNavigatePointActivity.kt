/*
 * Lets the user pick a navigation destination: it lists saved history, takes one AMap location
 * fix, then runs distance-sorted keyword POI searches around that fix as the user types, and
 * returns the tapped item as JSON in the activity result. Setup in dynamicUI asks for location
 * permission, which leads to initLocation and then getLocation, which stores the fix in
 * curAMapLocation. Typing resets paging and searches, load-more asks for the next page, and
 * onPoiSearched fills the list. These steps share keyWord, currentPage and curAMapLocation, and
 * searching only sends a request once a fix exists.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.KeyboardUtils
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.ChooseNavigatePointAdapter
import com.pelsano.ranyoumotorcycle.beans.NavigatePoiItem
import com.pelsano.ranyoumotorcycle.databinding.ActivityChooseNavigatePointBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.widget.TitleView

class ChooseNavigatePointActivity: BaseActivity<ActivityChooseNavigatePointBinding,
        BaseViewModel<IBaseView>>(),TextWatcher,PoiSearchV2.OnPoiSearchListener {
    private lateinit var mSearchAdapter: ChooseNavigatePointAdapter
    private lateinit var mFootView: View
    private lateinit var mClearView: TextView
    private var poiSearch: PoiSearchV2? = null
    private var keyWord: String =""
    /**
     * Number of result pages loaded for the current keyword, where 0 means none. Each request asks
     * for currentPage + 1, and the count only rises when a successful reply has at least one POI.
     */
    private var currentPage:Int = 0
    private var mLocationClient: AMapLocationClient? = null
    private lateinit var mLocationOption: AMapLocationClientOption
    private lateinit var mLocationListener: AMapLocationListener
    /**
     * Stays null until a fix arrives with errorCode 0, and search refuses to run without it.
     */
    private var curAMapLocation: AMapLocation? = null

    companion object{
        /**
         * Intent extra key under which the chosen PoiItemV2 is returned as JSON.
         */
        const val Result_Navigate = "navigatePoi"
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mSearchAdapter = ChooseNavigatePointAdapter()
        mViewBinding.acChooseNavigatePointRecycler.apply {
            layoutManager = LinearLayoutManager(this@ChooseNavigatePointActivity)
            adapter = mSearchAdapter
        }
        // The footer with the clear-history button is inflated once and reused, and it is attached
        // only while history entries are shown.
        mFootView = LayoutInflater.from(this).inflate(R.layout.foot_choose_navigate_point,null)
        mClearView = mFootView.findViewById(R.id.foot_choose_navigate_point_clear)
        mViewBinding.acChooseNavigatePointRefresh.setEnableLoadMoreWhenContentNotFull(false)//内容不满一屏时不启用加载更多
        requestPermission()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acChooseNavigatePointTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        mViewBinding.acChooseNavigatePointEdit.addTextChangedListener(this)
        // Tapping any row, whether history or a search hit, saves it to history and closes with it
        // as the result.
        mSearchAdapter.setOnItemClickListener { _, _, i -> setResult(mSearchAdapter.getItem(i)) }
        mViewBinding.acChooseNavigatePointRefresh.setOnLoadMoreListener {
            // Asks for the next page of the current keyword; with an empty keyword, search just
            // ends the load-more animation.
            search(currentPage + 1)
        }
        // Clearing wipes the stored history and the visible list, so the footer goes too.
        mClearView.clickWithTrigger {
            MMKVDataUtils.clearNavigateHistory()
            mSearchAdapter.setList(ArrayList())
            mSearchAdapter.removeAllFooterView()
        }
        KeyboardUtils.showSoftInput(mViewBinding.acChooseNavigatePointEdit)
    }

    override fun loadData() {
        super.loadData()
        // Rebuilds the history list from stored ids in their stored order, skipping ids whose item
        // can no longer be read and flagging the rest with isHistory.
        val historySearchList = MMKVDataUtils.getPoiHistoryIdList()
        if (historySearchList.isNotEmpty()){
            for (item in historySearchList) {
                val poiHistory = MMKVDataUtils.getNavigateHistory(item)
                poiHistory?.let {
                    it.isHistory = true
                    mSearchAdapter.addData(it)
                }
            }
        }
        if(mSearchAdapter.data.isNotEmpty()){
            mSearchAdapter.addFooterView(mFootView)
        }
    }
    /**
     * 定位权限是否同意
     */
    private fun requestPermission() {
        // Both branches require GPS to be switched on before initLocation runs; if it is off, only
        // a toast appears and no fix is ever taken, so later searches just show the "get location
        // first" toast.
        val xxPermissionsFlag = XXPermissionUtils.isLocationGranted(this)
        if (!xxPermissionsFlag) {
            XXPermissionUtils.getLocationPermission(this
            ) { _ ->
                if (!LocationUtils.isGpsEnabled()){
                    ToastUtils.show("请打开位置")
                    return@getLocationPermission
                }
                initLocation()
            }
        } else {
            if (!LocationUtils.isGpsEnabled()){
                ToastUtils.show("请打开位置")
                return
            }
            initLocation()
        }
    }

    private fun initLocation() {
        //初始化定位
        mLocationOption = AMapLocationClientOption()
        // Set up for a single fix with address details, so the listener is expected to fire once
        // per startLocation.
        mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        //获取一次定位结果
        mLocationOption.isOnceLocationLatest = true
        // 返回详细的定位结果地址信息
        mLocationOption.isNeedAddress = true
        //初始化client
        mLocationClient = AMapLocationClient(applicationContext)
        //位置监听
        mLocationListener = AMapLocationListener { location ->
            dismissProgress()
            getLocation(location)
        }
        mLocationClient?.apply {
            setLocationOption(mLocationOption)
            setLocationListener(mLocationListener)
            // Stopping first means a request that is already running is restarted rather than
            // doubled.
            stopLocation()
            startLocation()
            showProgressDialog()
        }
    }

    private fun getLocation(point: AMapLocation?){
        // errorCode 0 is the success code, and any other code or a null fix only shows a toast.
        if (point != null&&point.errorCode==0) {
            curAMapLocation = point
            mSearchAdapter.setStartPoint(curAMapLocation!!)
            mSearchAdapter.notifyDataSetChanged()
            //搜索信息
            search(currentPage + 1)
        } else {
            ToastUtils.show("定位错误")
        }
    }
    //==============================搜索相关开始↓===========================
    private fun search(pageNum: Int = 0) {
        // Ending load-more here keeps the footer spinner from hanging when the field is cleared.
        if(keyWord.isEmpty()){//关键词为空时不搜索
            mViewBinding.acChooseNavigatePointRefresh.finishLoadMore()
            return
        }
        // The elvis branch runs only when there is no fix yet, because apply returns its non-null
        // receiver.
        curAMapLocation?.apply {
            // A fresh PoiSearchV2 is built for every request, and its listener is this activity.
            poiSearch = PoiSearchV2.Query(keyWord, "").let {
                it.pageSize = 20 //设置每页最多返回多少条poi item
                it.pageNum = pageNum//设置查询页码
                it.location = LatLonPoint(latitude,longitude)//坐标
                it.isDistanceSort = true//当设置按照距离排序时，返回的POI的distance有值。
                PoiSearchV2(this@ChooseNavigatePointActivity, it)
            }
            poiSearch?.setOnPoiSearchListener(this@ChooseNavigatePointActivity)
            poiSearch?.searchPOIAsyn()
        }?:let {
            ToastUtils.showShort("请先获取当前位置")
        }
    }

    private fun setResult(myPoiItem: NavigatePoiItem){
        // 保存历史搜索
        MMKVDataUtils.saveNavigateHistoryId(myPoiItem.id)
        MMKVDataUtils.saveNavigateHistory(myPoiItem)
        val intent = Intent()
        // Only the wrapped PoiItemV2 is serialized; the id and isHistory flag of the wrapper are
        // not returned.
        intent.putExtra(Result_Navigate, GsonUtils.toJson(myPoiItem.poiItem, PoiItemV2::class.java))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onPoiSearched(result: PoiResultV2?, rCode: Int) {
        // A reply for an older keyword or page is dropped so it cannot mix into the current list.
        val query = result?.query
        // For example, after typing "ab" then "abc", a late reply for "ab" is dropped; with page 1
        // loaded, only a pageNum 2 reply is accepted. A null result or query skips this filter.
        if(query != null && (query.queryString != keyWord || query.pageNum != currentPage + 1)){
            return
        }
        // The load-more animation is ended only for accepted replies, including failed or empty
        // ones.
        mViewBinding.acChooseNavigatePointRefresh.finishLoadMore()
        if(rCode == AMapException.CODE_AMAP_SUCCESS){
            if(result!=null&&result.pois!=null&&result.pois.size>0){
                currentPage++
                val list = mutableListOf<NavigatePoiItem>()
                for (poiItemV2 in result.pois) {
                    list.add(NavigatePoiItem(poiItemV2.poiId,false,poiItemV2))
                }
                // Page 1 replaces the list, including any history rows, while later pages append
                // to it.
                if(currentPage ==1 ){
                    mSearchAdapter.setList(list)
                }else{
                    mSearchAdapter.addData(list)
                }
                // The list now holds search hits, so the history footer no longer applies.
                mSearchAdapter.removeAllFooterView()
            }
        }
    }

    /**
     * Single-POI lookups are never started here, so this callback has nothing to do.
     */
    override fun onPoiItemSearched(item: PoiItemV2?, rCode: Int) {
    }

    //EditText 输入监听
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(p0: Editable?) {
        // Every edit restarts at page 1 for the new text; clearing the field leaves the current
        // list as it is.
        currentPage = 0
        keyWord = p0.toString()
        search(currentPage + 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // mLocationClient is still null if permission or GPS checks stopped initLocation from
        // running.
        mLocationClient?.onDestroy()
    }
}
