/*
 * Lets the user pick a place on an AMap map and returns it to the caller as JSON. Whenever the
 * camera settles outside search mode, the map centre is stored and a blank-keyword POI search
 * within 1000 of it fills the list. In search mode, typed text runs a keyword search with no bound
 * instead. Results arrive in onPoiSearched, which pages them into PoiSearchAdapter, and tapping a
 * row marks it chosen and moves the camera. Entering search mode stashes the nearby list and
 * leaving restores it, while the list panel's height animates between 250 and 500 dp.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.PersistableBundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapException
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.KeyboardUtils
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.adapter.community.PoiSearchAdapter
import com.pelsano.ranyoumotorcycle.beans.H5PoiItem
import com.pelsano.ranyoumotorcycle.beans.MyPoiItem
import com.pelsano.ranyoumotorcycle.databinding.ActivityChooseLocationBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew
import com.pelsano.ranyoumotorcycle.widget.TitleView
import kotlin.math.roundToInt

class ChooseLocationActivity :
    BaseActivity<ActivityChooseLocationBinding, BaseViewModel<IBaseView>>(),
    AMap.OnMyLocationChangeListener, AMap.OnMapClickListener, PoiSearch.OnPoiSearchListener,
    AMap.OnCameraChangeListener {

    companion object {

        const val Extra_MyPoiItem = "MyPoiItem"
    }

    /**
     * Animates a ViewGroup's height by writing into the view's own LayoutParams rather than the
     * start or end objects. For example, with start height 500, end height 1000 and fraction 0.5
     * it sets 750. The same object is returned each frame, so the animator's setLayoutParams call
     * makes the view lay out again.
     */
    class HeightEvaluator constructor(val layout: ViewGroup) :
        TypeEvaluator<ViewGroup.LayoutParams> {
        override fun evaluate(
            fraction: Float,
            startValue: ViewGroup.LayoutParams,
            endValue: ViewGroup.LayoutParams
        ): ViewGroup.LayoutParams {
            // 得到LayoutParams对象
            val layoutParams = layout.layoutParams
            // 初始化高度
            layoutParams.height = ((fraction * (endValue.height - startValue.height)) + startValue.height).roundToInt()
            // 返回修改后的LayoutParams
            return layoutParams
        }
    }


    private lateinit var mAMap: AMap

    /**
     * Both stay 0.0 until the first camera settle, and search refuses to run while both are
     * exactly zero.
     */
    private var mLatitude: Double = 0.0
    private var mLongitude: Double = 0.0
    private var isSearchMode = false
    private var isExtendMode = false
    private var isMapLoaded = false

    private lateinit var mSearchAdapter: PoiSearchAdapter

    private var myLocationStyle: MyLocationStyle? = null
    private var poiSearch: PoiSearch? = null

    /**
     * The last page successfully loaded: it is reset to 0 by newSearch and counts up once per
     * non-empty reply.
     */
    private var currentPage = 0
    private var keyWord: String = ""

    /**
     * Updated from each settled camera and reused when recentering on clicks and selections, so
     * the user's zoom level is kept.
     */
    private var curZoom: Float = 14f

    /**
     * 是否自动搜索附近
     */
    private var isAutoSearchNear = true

    /**
     * 临时保存搜索结果
     */
    private val mTempSearchPoiResult = mutableListOf<MyPoiItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MapView needs its lifecycle forwarded; the overrides at the bottom forward save, resume,
        // pause and destroy in the same way.
        mViewBinding.acChooseLocationMapView.onCreate(savedInstanceState)
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // mAMap and mSearchAdapter are lateinit and assigned here, so initClick and loadData,
        // which use them, depend on this running first.
        mAMap = mViewBinding.acChooseLocationMapView.map
        mAMap.mapType = if (isDarkTheme()) {
            AMap.MAP_TYPE_NIGHT
        } else {
            AMap.MAP_TYPE_NORMAL
        }
        mSearchAdapter = PoiSearchAdapter()
        mViewBinding.acChooseLocationRecycler.layoutManager = LinearLayoutManager(this)
        mViewBinding.acChooseLocationRecycler.adapter = mSearchAdapter
        mViewBinding.acChooseLocationRefresh.setEnableRefresh(false)
        if (!LocationUtils.isGpsEnabled()) {
            showDialog()
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acChooseLocationTitle.setLeftListener {
            onBackPressed()
        }
        mViewBinding.acChooseLocationTitle.setRightTextListener {
            setResult()
        }
        //选择地点
        mSearchAdapter.setOnItemClickListener { _, _, i ->
            chooseMyPoiItem(i)
        }
        mViewBinding.acChooseLocationRefresh.setOnLoadMoreListener {
            // Asks for the page after the last one loaded; onPoiSearched appends it and advances
            // currentPage only if it is non-empty.
            search(currentPage + 1)
        }
        //搜索
        mViewBinding.acChooseLocationSearch.clickWithTrigger {
            changeSearchMode(true)
        }
        mViewBinding.acChooseLocationCancel.clickWithTrigger {
            changeSearchMode(false)
        }
        mViewBinding.acChooseLocationInput.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // Skips repeats of the current keyword, such as clearing an input whose keyword is
                // already blank.
                if (keyWord != s.toString()) {
                    newSearch(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        //伸展布局
        mViewBinding.acChooseLocationSearchLl.clickWithTrigger {
            extendLayout(!isExtendMode)
        }
    }

    override fun loadData() {
        super.loadData()
        mAMap.setOnMapLoadedListener {
            LogUtils.d("地图加载完成")
            // newSearch does nothing until this flag is set, so camera settles and typing before
            // the map loads start no search.
            isMapLoaded = true
        }
        MapUtilsNew.initAMap(mAMap, true, this, this, this)
    }

    override fun onMyLocationChange(location: Location?) {
        LogUtils.d("获取到定位点：${location}")
    }

    private fun showDialog() {
        DialogUtils.noticeUserDialog(
            this,
            "应用不能确定你的位置，你可以通过以下操作提高应用的定位精确度：在位置设置中打开GPS和无线网络",
            callBack = {
                if (it) {
                    LocationUtils.openGpsSettings()
                }
            }
        )
    }

    override fun onMapClick(p0: LatLng?) {
        if (p0 != null) {
            // Recenters with tilt and bearing 0 at the kept zoom.
            mAMap.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition(p0, curZoom, 0f, 0f)
                )
            )
        }
    }

    /**
     * 开始标记动画
     */
    private fun startMarkAnimator() {
        // Bounces the centre marker 80 px up and back down over one second, showing that a new
        // nearby search has started.
        val animator = ObjectAnimator.ofFloat(
            mViewBinding.acChooseLocationMark,
            "translationY",
            0f,
            -80f,
            0f
        )
        animator.duration = 1000
        animator.start()
    }

    /**
     * 新的搜索
     */
    private fun newSearch(newKeyWord: String = "") {
        // Page 1 is requested because the reply handler turns currentPage from 0 to 1 and then
        // replaces the list rather than appending to it.
        if (isMapLoaded) {
            currentPage = 0
            keyWord = newKeyWord
            search(1)
        }
    }

    /**
     * 搜索
     */
    private fun search(nextPageNum: Int = 0) {
        if (mLatitude == 0.toDouble() && mLongitude == 0.toDouble()) {
            ToastUtils.show("请先获取当前位置")
            return
        }
        val currentNextNum = nextPageNum
        // With a blank keyword the search is limited to a 1000 radius around the stored centre;
        // with a keyword no bound is set.
        val query = PoiSearch.Query(keyWord, "", "")
        query.pageSize = 20// 设置每页最多返回多少条poiItem
        query.pageNum = currentNextNum//设置查询页码
        try {
            poiSearch = PoiSearch(this, query)
            if (keyWord.isBlank()) {
                poiSearch!!.setBound(
                    PoiSearch.SearchBound(
                        LatLonPoint(mLatitude, mLongitude),
                        1000
                    )
                )//设置搜索区域 设置中心点和区域大小
            }
            // Each call builds a new PoiSearch, so only the latest instance is held, though
            // earlier ones may still reply.
            poiSearch?.setOnPoiSearchListener(this)
            poiSearch?.searchPOIAsyn()
        } catch (e: AMapException) {
            LogUtils.d("地图POI搜索出现异常")
        }
    }


    override fun onPoiSearched(result: PoiResult?, p1: Int) {
        val list = result?.pois
        // Load-more is finished before any early return, so the footer stops even for dropped or
        // failed replies.
        mViewBinding.acChooseLocationRefresh.finishLoadMore()
        // Replies for a keyword other than the current one are dropped.
        if (result?.query?.queryString != keyWord) {
            return
        }
        //调用search方法后获取了查询结果，对查询结果进行解析处理
        if (p1 == 1000) {
            if (list != null && list.size > 0) {
                currentPage++
                val mutableListOf = mutableListOf<MyPoiItem>()
                list.forEachIndexed { index, poiItem ->
                    val poiId = poiItem.poiId
                    // Only the first item of the first page is preselected, and only for nearby
                    // searches, so the picked location defaults to the closest point.
                    val isSelect = currentPage == 1 && index == 0 && !isSearchMode
                    mutableListOf.add(
                        MyPoiItem(
                            id = poiId,
                            isSelect,
                            poiItem = poiItem
                        )
                    )
                }
                // Example: newSearch sets page 0, and the reply makes it 1 and replaces the list;
                // load-more then asks for page 2, and the reply makes it 2 and appends.
                if (currentPage == 1) {
                    mSearchAdapter.setList(mutableListOf)
                } else {
                    mSearchAdapter.addData(mutableListOf)
                }
                LogUtils.d("获取搜到结果：${mutableListOf.size}")
            }
        }
    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
    }

    private fun chooseMyPoiItem(selectPosition: Int) {
        // Marking the chosen row happens first because setResult later scans the adapter for the
        // item with choose set.
        mSearchAdapter.choosePoiItem(selectPosition)
        val latLonPoint = mSearchAdapter.data[selectPosition].poiItem.latLonPoint
        val latLng = LatLng(latLonPoint.latitude, latLonPoint.longitude)
        if (isSearchMode) {
            MapUtilsNew.addMark(
                mAMap,
                resources,
                mSearchAdapter.data[selectPosition].poiItem
            )
        } else {
            // The camera move below will finish in onCameraChangeFinish; clearing this flag makes
            // that callback skip one nearby search, so the list holding the chosen row is not
            // replaced.
            isAutoSearchNear = false
        }
        mAMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(latLng, curZoom, 0f, 0f)
            )
        )
    }

    fun setResult() {
        var myPoiItem: MyPoiItem? = null
        // If several items are flagged, the last one in list order wins.
        mSearchAdapter.data.forEach {
            if (it.choose) {
                myPoiItem = it
            }
        }
        if (myPoiItem == null) {
            ToastUtils.show("请选择位置")
            return
        }
        with(myPoiItem!!) {
            val h5PoiItem = H5PoiItem(
                poiItem.poiId,
                poiItem.latLonPoint.latitude,
                poiItem.latLonPoint.longitude,
                poiItem.cityName,
                poiItem.adName,
                poiItem.provinceName,
                poiItem.snippet,
                poiItem.title
            )
            val intent = Intent()
            LogUtils.d("获取位置：${GsonUtils.toJson(h5PoiItem)}")
            // The place is sent under the "result" extra as a JSON string of H5PoiItem, not under
            // Extra_MyPoiItem.
            intent.putExtra("result", GsonUtils.toJson(h5PoiItem))
            setResult(
                RESULT_OK,
                intent
            )
            finish()
        }
    }

    override fun onCameraChange(p0: CameraPosition?) {

    }

    override fun onCameraChangeFinish(p0: CameraPosition?) {
        // In search mode camera moves only move the view; the nearby list and stored centre are
        // left alone.
        if (p0 != null && !isSearchMode) {
            if (isAutoSearchNear) {
                mViewBinding.acChooseLocationMark.visibility = View.VISIBLE
                //执行标记动画
                startMarkAnimator()
                with(p0) {
                    val target = target
                    curZoom = zoom
                    mLongitude = target.longitude
                    mLatitude = target.latitude
                    newSearch()
                    LogUtils.d("地图状态发生改变，重新搜索，坐标：${target}")
                }
            } else {
                // Consumes the single skip set by chooseMyPoiItem, so later drags search again.
                isAutoSearchNear = true
            }
        }
    }

    /**
     * 改变搜索模式
     */
    private fun changeSearchMode(isSearchMode: Boolean) {
        if (isSearchMode) {
            if (!this.isSearchMode) {
                this.isSearchMode = true
                //显示输入框
                KeyboardUtils.showSoftInput(mViewBinding.acChooseLocationInput)
                mViewBinding.acChooseLocationText.visibility = View.GONE
                mViewBinding.acChooseLocationInput.visibility = View.VISIBLE
                mViewBinding.acChooseLocationInput.requestFocus()
                mViewBinding.acChooseLocationCancel.visibility = View.VISIBLE
                //隐藏定位标签
                mViewBinding.acChooseLocationMark.visibility = View.GONE
                //保存查询点
                mSearchAdapter.data.forEach {
                    mTempSearchPoiResult.add(it)
                }
                mSearchAdapter.setList(mutableListOf())
                if (!this.isExtendMode) {
                    extendLayout(true)
                }
            }
        } else {
            if (this.isSearchMode) {
                this.isSearchMode = false
                KeyboardUtils.hideSoftInput(mViewBinding.acChooseLocationInput)
                mViewBinding.acChooseLocationText.visibility = View.VISIBLE
                mViewBinding.acChooseLocationInput.visibility = View.GONE
                // If a keyword was typed, clearing the text fires afterTextChanged and starts a
                // blank-keyword nearby search around the stored centre, with isSearchMode already
                // false.
                mViewBinding.acChooseLocationInput.setText("")
                //隐藏取消
                mViewBinding.acChooseLocationCancel.visibility = View.GONE
                //清空界面
                mAMap.clear(true)
                //显示定位标签
                mViewBinding.acChooseLocationMark.visibility = View.VISIBLE
                // The stashed items are appended to whatever the adapter holds at this point, and
                // the stash is then cleared, ready for the next entry into search mode.
                mSearchAdapter.addData(mTempSearchPoiResult)
                mTempSearchPoiResult.clear()
                if (isExtendMode) {
                    extendLayout(false)
                }
            }
        }
    }

    /**
     * 伸展布局
     */
    private fun extendLayout(isExtend: Boolean) {
        //它这个方法接收三个参数第一个参数表示我们要作用的对象，第二个参数表示我们要改变的属性，由于我们通过动画改变的是View的宽和高，
        // 所以我们这里的属性改为layoutParams，第三个参数是在我们自定义的HeightEvaluator类中定义好的
        val animator = ObjectAnimator.ofObject(
            mViewBinding.acChooseLocationSearchLl,
            "layoutParams",
            HeightEvaluator(mViewBinding.acChooseLocationSearchLl),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(if (isExtend) 250f else 500f)
            ),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(if (isExtend) 500f else 250f)
            ),
        )
        val animatorSet = AnimatorSet()
        animatorSet.play(animator)
        animatorSet.duration = 200
        // 启动动画
        animatorSet.start()
        // The mode is recorded when the animation starts, not when it ends. Because it is already
        // false here, the changeSearchMode(false) call below cannot call extendLayout again.
        isExtendMode = isExtend
        if (!isExtend && isSearchMode) {
            changeSearchMode(false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mViewBinding.acChooseLocationMapView.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(
        outState: Bundle,
        outPersistentState: PersistableBundle
    ) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Both save overloads forward to the MapView with the plain outState bundle.
        mViewBinding.acChooseLocationMapView.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        mViewBinding.acChooseLocationMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mViewBinding.acChooseLocationMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewBinding.acChooseLocationMapView.onDestroy()
    }

}
