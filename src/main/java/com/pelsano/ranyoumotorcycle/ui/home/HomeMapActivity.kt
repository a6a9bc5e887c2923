/*
 * Shows an AMap map whose role depends on the "type" extra: tracking the car, listing nearby
 * dealers or fuel stations, or picking a place for an activity. dynamicUI reads the type and
 * chooses which controls are visible, and loadData asks the view model for data. Results come back
 * through the IHomeMapView callbacks (resultLocationInfo, resultData, resultOrderRecord) and are
 * drawn as markers through mMapUtils. Marker, map and list clicks all lead to show4sOrOilView,
 * showNavView or showDealersView, which fill the llGo panel and store the chosen destination in
 * poiId, endlatitude/endLongitude and mActivityIntent for the go-button handler. mCurrentMemMarker
 * tracks the single enlarged marker that these paths share.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.animation.Animation
import com.amap.api.maps.model.animation.ScaleAnimation
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jakewharton.rxbinding2.widget.RxTextView
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.home.MapSearchAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.LocationInfo
import com.pelsano.ranyoumotorcycle.contracview.IHomeMapView
import com.pelsano.ranyoumotorcycle.ui.circle.CircleCampaignActivity
import com.pelsano.ranyoumotorcycle.utils.MapUtils
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.home.HomeMapVM
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.home_map_activity.*
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

class HomeMapActivity : BaseActivity<HomeMapVM>(),
    IHomeMapView {
    internal var mMapUtils = MapUtils()
    /**
     * Stays null until dynamicUI takes it from mapView, which is why every map call below uses a
     * safe call.
     */
    internal var mAMap: AMap? = null
    /**
     * Holds the tag string of the last place marker that was clicked, or "point" after a
     * search-list pick.
     */
    private var nowCheckedMarkerType: String = ""

    private var m4sPoiItemList: ArrayList<PoiItem>? = null
    /**
     * Holds the result of the last fuel-station search. showNavView looks items up in it by exact
     * coordinates.
     */
    private var mOilPoiItemList: ArrayList<PoiItem>? = null
    /**
     * Holds the search results used for "point" markers and list clicks. Its order is expected to
     * match the adapter rows.
     */
    internal var mPointSearchList: ArrayList<PoiItem>? = null
    /**
     * Read by the list-click handler at the adapter position, so index i must be the marker for
     * search result i.
     */
    internal var mPointMarkerList: ArrayList<Marker>? = null
    /**
     * Replaced on every dealers response in resultData. Both "4s" and "dealers" markers are
     * matched against it.
     */
    internal var mDealersList: List<DealerInfo>? = null
    /**
     * Holds the id of the selected place: a POI id, a dealer's dealerCode, or the first POI of a
     * reverse-geocode result, which may be null.
     */
    internal var poiId: String? = null
    /**
     * Set only by showNavView and showDealersView. The reverse-geocode path leaves these end
     * coordinates unchanged.
     */
    internal var endlatitude = 0.toDouble()
    internal var endLongitude = 0.toDouble()
    internal var mType = 0
    /**
     * Read from the "rid" extra only for TYPE_ORDER, in loadData. Otherwise it stays 0.
     */
    internal var rid = 0
    /**
     * Collects extras for the activity place-picking mode. One instance is reused, so each new
     * selection overwrites the same keys.
     */
    internal val mActivityIntent = Intent()
    internal var mAdatper: MapSearchAdapter? = null

    companion object {

        const val TYPE_LOCATION = 0// 位置中心圈
        const val TYPE_TEAM = 1// 组队
        const val TYPE_OIL = 2 //加油
        const val TYPE_ACTIVITY = 3// 活动
        const val TYPE_DEALER = 4 //预约4s店面
        const val TYPE_ORDER = 5 //下单

        /**
         * The "type" extra set here is what dynamicUI and loadData branch on.
         */
        fun start(context: Context, type: Int) {
            var intent = Intent(context, HomeMapActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }

        fun startForResult(
            context: Context,
            type: Int,
            requestId: Int
        ) {
            // Does nothing when the context is not an Activity, because only an Activity can start
            // another for a result.
            if (context is Activity)
                context.startActivityForResult(
                    Intent(
                        context,
                        HomeMapActivity::class.java
                    ).apply {
                        putExtra(
                            "type",
                            type
                        )
                    }, requestId
                )
        }
    }

    /**
     * mAMap has to be taken from mapView before initLocation and initAmap run, since both receive
     * it.
     */
    override fun dynamicUI() {
        super.dynamicUI()
        mAMap = mapView.map
        mMapUtils.initLocation(mAMap, this)
        mMapUtils.initAmap(mAMap)
        // Asks for fine location at runtime. The outcome goes to the
        // HomeMapActivityLocationPermissionSubscribe consumer.
        RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(
            HomeMapActivityLocationPermissionSubscribe
        )
        // mType defaults to TYPE_LOCATION when no "type" extra is present. TYPE_TEAM, TYPE_OIL,
        // TYPE_DEALER and TYPE_ORDER all hide the search and toggle views.
        mType = intent.getIntExtra("type", TYPE_LOCATION)
        // Only TYPE_LOCATION and TYPE_ACTIVITY call initAdapter, so mAdatper stays null for every
        // other type. Unknown values leave the layout's default visibility.
        when (mType) {
            TYPE_LOCATION -> {
                //位置中心圈
                showLocationView()
            }
            TYPE_TEAM -> {
                //组队
                hideViews()
            }
            TYPE_OIL -> {
                //加油
                hideViews()
            }
            TYPE_ACTIVITY -> {
                //活动
                showActivity()
            }
            TYPE_DEALER -> {
                hideViews()
            }
            TYPE_ORDER -> {
                hideViews()
            }
            else -> {
            }
        }
    }

    /**
     * Starts a POI search through mMapUtils with a fixed keyword and handles the result in
     * onPoiSearched. The status code p1 is not read. This runs on every location update in
     * TYPE_OIL mode, so the stations are searched again each time.
     */
    private fun searchOil() {
        mMapUtils.poiSearch("加油站",this,object : PoiSearch.OnPoiSearchListener{
            override fun onPoiSearched(p0: PoiResult?, p1: Int) {
                // Assigned before the loop so that show4sOrOilView at index 0 can find the first
                // station in this list. A null result leaves the list null and no markers are
                // built.
                mOilPoiItemList = p0?.pois
                val mDealersLatilngList = ArrayList<LatLng>()
                mOilPoiItemList?.forEachIndexed { index, poiItem ->
                    if (index == 0)
                        // Opens the panel for the first station. For example, with three results
                        // the panel shows result 0 and three markers are added below.
                        show4sOrOilView(
                            LatLng(
                                poiItem.latLonPoint.latitude,
                                poiItem.latLonPoint.longitude
                            ), "oil"
                        )
                    mDealersLatilngList.add(
                        LatLng(
                            poiItem.latLonPoint.latitude,
                            poiItem.latLonPoint.longitude
                        )
                    )
                }
                // Oil markers are stored in marker4s, the same field used for dealers, so the bt4s
                // toggle and the camera listener also act on them.
                marker4s = mMapUtils.addOilMaker(mAMap, mDealersLatilngList)
                mMapUtils.show4Oil()
                // Enlarges the first marker so it matches the panel opened for index 0.
                if (!marker4s.isNullOrEmpty()) changeMarkerSizeWithClick(marker4s!![0])
            }

            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
            }

        })
    }

    fun initAdapter() {
        rv.layoutManager = LinearLayoutManager(this)
        mAdatper = MapSearchAdapter()
        rv.adapter = mAdatper
    }

    fun showLocationView(){
        etSearch.visibility = View.VISIBLE
        // llGo, the destination panel, starts hidden and is shown only once a place is selected.
        llGo.visibility = View.GONE
        btTrack.visibility = View.VISIBLE
        bt4s.visibility = View.VISIBLE
        btMoto.visibility = View.VISIBLE
        initAdapter()
    }

    fun hideViews(){
        etSearch.visibility = View.GONE
        llGo.visibility = View.GONE
        btTrack.visibility = View.GONE
        bt4s.visibility = View.GONE
        btMoto.visibility = View.GONE
    }

    fun showActivity(){
        etSearch.visibility = View.VISIBLE
        llGo.visibility = View.GONE
        btTrack.visibility = View.GONE
        bt4s.visibility = View.GONE
        btMoto.visibility = View.GONE
        initAdapter()
    }


    /**
     * Shrinks the selected marker from 1.3 back to 1.0 at once and hides the panel. When nothing
     * is selected it does nothing.
     */
    fun clearSelectMarker(){
        if (mCurrentMemMarker != null) {
            val animation2 = ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f)
            animation2.setDuration(0)
            animation2.fillMode = Animation.RESTART
            mCurrentMemMarker?.setAnimation(animation2)
            mCurrentMemMarker?.startAnimation()
            mCurrentMemMarker = null
            llGo.visibility = View.GONE
        }
    }
    /**
     * Holds at most one enlarged marker at a time. clearSelectMarker and changeMarkerSizeWithClick
     * keep it that way.
     */
    private var mCurrentMemMarker: Marker? = null
    /**
     * 根据marker点击事件更新marker的大小。
     *
     * @param marker 需要更新的marker。
     */
    fun changeMarkerSizeWithClick(marker: Marker) {
        // A duration of 0 makes the scale change at once rather than animate.
        val animation = ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f)
        animation.setDuration(0)
        animation.fillMode = Animation.RESTART
        val animation2 = ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f)
        animation2.setDuration(0)
        animation2.fillMode = Animation.RESTART

        // If the same marker is passed again, it is first shrunk and then grown, so it ends at 1.3
        // and stays selected.
        if (mCurrentMemMarker != null) {
            mCurrentMemMarker?.setAnimation(animation2)
            mCurrentMemMarker?.startAnimation()
        }
        marker.setAnimation(animation)
        marker.startAnimation()
        mCurrentMemMarker = marker

    }

    /**
     * Holds the report-time bubble that "gps" and "car" marker clicks toggle. Non-null means the
     * bubble is currently shown.
     */
    private var mGPSmarker: Marker? = null
    /**
     * Holds the last camera target. onCameraChangeFinish compares against it so that dealers are
     * fetched again only after the camera actually moved.
     */
    private var mLastLatLng: LatLng? = null
    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }
        // Runs on each location fix. It centres the camera on the fix at zoom 13, then reruns the
        // oil search with the stored car position (TYPE_OIL) or reverse-geocodes the fix
        // (TYPE_ACTIVITY).
        mMapUtils.locationListener = {
            mAMap?.moveCamera(
                CameraUpdateFactory.newLatLng(
                    LatLng(
                        it.latitude,
                        it.longitude
                    )
                )
            )
            mAMap?.moveCamera(CameraUpdateFactory.zoomTo(13f))
            if (mType == TYPE_OIL) {
                searchOil()
                // The car marker position and online flag come from values stored in SpUtil, not
                // from this location fix.
                mMapUtils.upDateCarLocation(SpUtil.getCarLat(), SpUtil.getCarLng(),SpUtil.getOnlineStatus())
            }
            if (mType == TYPE_ACTIVITY) {
                mMapUtils.queryGeocode(
                    LatLng(
                        it.latitude,
                        it.longitude
                    ), this
                )
            }
        }
        btTrack.clickWithTrigger {
            startActivity(Intent(this, HomeHistoryTrackActivity::class.java))
        }
        btTeam.clickWithTrigger {
            CircleCampaignActivity.start(this, CircleCampaignActivity.TYPE_APPLY, 0)
        }
        mAMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition?) {
            }

            // While bt4s is checked and the target changed, the old markers are hidden and
            // dropped, and dealers are requested around the new centre. For example, panning from
            // A to B requests B's latitude and longitude.
            override fun onCameraChangeFinish(p0: CameraPosition?) {
                if (bt4s.isChecked && p0 != null && mLastLatLng != p0.target) {
                    mMapUtils.removePoiSearch()
                    // Markers are made invisible before the list is cleared. Only the references
                    // are dropped here.
                    marker4s?.forEach { it.isVisible = false }
                    marker4s?.clear()
                    mViewModel?.getNearbyDealers(
                        p0.target.latitude,
                        p0.target.longitude
                    )
                }
                // Updated on every camera move, even while bt4s is unchecked, so checking it later
                // does not refetch until the next move.
                mLastLatLng = p0?.target
            }
        })
        // Every branch returns true, so AMap's default marker-click handling never runs.
        mAMap?.addOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                // In activity mode any marker click is treated as choosing that position and goes
                // through reverse geocoding.
                if (mType == TYPE_ACTIVITY) {
                    mMapUtils.queryGeocode(marker.position, this@HomeMapActivity)
                    return true
                }
                // Markers whose object is not a String carry no type tag and are ignored.
                if (marker.`object` !is String){
                    return true
                }
                nowCheckedMarkerType = marker.`object` as String
                // "gps" and "car" markers behave the same way. Each click toggles a bubble showing
                // mLastReportTime at the marker.
                if ("gps" == marker.`object`) {
                    if (mGPSmarker != null) {
                        mGPSmarker?.remove()
                        mGPSmarker = null
                    } else
                        mGPSmarker = mMapUtils.addGPSTime(
                            this@HomeMapActivity,
                            mAMap,
                            mLastReportTime,
                            marker.position
                        )
                    return true
                }

                if ("car" == marker.`object`) {
                    if (mGPSmarker != null) {
                        mGPSmarker?.remove()
                        mGPSmarker = null
                    } else
                        mGPSmarker = mMapUtils.addGPSTime(
                            this@HomeMapActivity,
                            mAMap,
                            mLastReportTime,
                            marker.position
                        )
                    return true
                }

                // Place markers open the panel for their list and become the enlarged marker.
                // Unknown tags are consumed without any effect.
                if ("4s" == marker.`object` || "oil" == marker.`object` || "point" == marker.`object`|| "dealers" == marker.`object`) {
                    show4sOrOilView(marker.position, marker.`object` as String)
                    changeMarkerSizeWithClick(marker)
                    return true
                }
                return true
            }

        })

        bt4s.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // With no location fix yet, toggling does nothing, although the button's checked
                // state has already changed.
                if (mAMap!!.myLocation == null) return
                if (isChecked) {
                    mMapUtils.removePoiSearch()
                    // Markers that already exist are shown again rather than fetched again. A
                    // fresh request goes out only when marker4s is null or empty.
                    if (marker4s != null && marker4s!!.isNotEmpty()) {
                        marker4s?.forEach { it.isVisible = true }
                        return
                    }
                    mViewModel?.getNearbyDealers()
                } else {
                    // Unchecking hides the markers, keeps them for reuse, and drops any selection
                    // together with its panel.
                    marker4s?.forEach { it.isVisible = false }
                    clearSelectMarker()
                }
            }

        })
        // Checked centres on the car. Unchecked centres on the dealer markers if bt4s is on, or on
        // the car location otherwise.
        btMoto.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked)
                    mMapUtils.moveCarCenter()
                else if (bt4s.isChecked) {
                    mMapUtils.show4SCenter()
                } else mMapUtils.showCarLocationCenter()
            }
        })
        tvPhone.clickWithTrigger(block = HomeMapActivityPhoneClick(this))
        mAMap?.setOnMapClickListener(object :AMap.OnMapClickListener{
            override fun onMapClick(lng: LatLng) {
                // Outside activity mode a map tap deselects. In activity mode the tapped point is
                // reverse-geocoded as the chosen place.
                if (mType != TYPE_ACTIVITY)  clearSelectMarker()
                else  mMapUtils.queryGeocode(lng,this@HomeMapActivity)
            }
        })
        // Handles every reverse-geocode result. It fills the panel and, in activity mode, writes
        // the chosen place into mActivityIntent. A null result does nothing.
        mMapUtils.setGeocodeSearchListener { regeocodeResult, rCode ->
            regeocodeResult?.let {
                llGo.visibility = View.VISIBLE
                val addressName: String

                // 没有建筑物名称时，取周边的名称
                if (regeocodeResult.regeocodeAddress.building.isNullOrBlank()) {
                    addressName =
                        if (regeocodeResult.regeocodeAddress.pois.isNotEmpty()) {  // 获取周边的POI
                            regeocodeResult.regeocodeAddress.pois[0].title
                        } else if (regeocodeResult.regeocodeAddress.aois.isNotEmpty()) {  // 获取周边的AOI
                            regeocodeResult.regeocodeAddress.aois[0].aoiName

                        } else if (regeocodeResult.regeocodeAddress.businessAreas.isNotEmpty()) {  // 获取周边商业区

                            regeocodeResult.regeocodeAddress.businessAreas[0].name

                        } else {
                            ""
                        }
                } else {
                    addressName = regeocodeResult.regeocodeAddress.building
                }

                tvTitle.text = addressName
                tvAddress.text = regeocodeResult.regeocodeAddress.formatAddress
                tvPhone.visibility = View.GONE
                // Takes the first POI's id, or null when there are no POIs, so any previous poiId
                // is overwritten.
                poiId = regeocodeResult.regeocodeAddress.pois.firstOrNull()?.poiId
                if (mType == TYPE_ACTIVITY) {
                    // The second callback argument supplies the coordinates. Without it nothing is
                    // stored and no point is drawn.
                    if (rCode != null) {
                        mActivityIntent.putExtra("latitude", rCode.latitude)
                        mActivityIntent.putExtra("longtitude", rCode.longitude)
                        mActivityIntent.putExtra("destination", addressName)
                        // When province and city are equal, the name is stored once. For example,
                        // province "P" with city "P" gives "P", and province "P" with city "C"
                        // gives "PC".
                        if (regeocodeResult.regeocodeAddress.province == regeocodeResult.regeocodeAddress.city) {
                            mActivityIntent.putExtra(
                                "Address",
                                regeocodeResult.regeocodeAddress.province
                            )
                        } else
                            mActivityIntent.putExtra(
                                "Address",
                                regeocodeResult.regeocodeAddress.province + regeocodeResult.regeocodeAddress.city
                            )

                        btGoAddress.text = "确定"
                        // Draws a marker at the chosen coordinates.
                        mMapUtils.addClickPoint(mAMap, mutableListOf(rCode))
                    }
                } else if (regeocodeResult.regeocodeAddress.pois.isNotEmpty()) {
                    mMapUtils.addPoiSearch(mAMap, mutableListOf(regeocodeResult.regeocodeAddress.pois[0]))
                }


            }
        }
        btGoAddress.clickWithTrigger(block = HomeMapActivityGoAddressClick(this))
        // throttleLast emits only the latest text in each 500 ms window. For example, typing five
        // characters within 400 ms produces one search event.
        RxTextView.afterTextChangeEvents(this.etSearch)
            .throttleLast(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(HomeMapActivitySearchTextConsumer(this)
            )
        // The listener is attached only if mAdatper already exists here, that is, if initAdapter
        // ran for this type before initClick.
        mAdatper?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val poiItem = mAdatper?.getItem(position)
                if (poiItem != null) {
                    rv.visibility = View.GONE
                    // The keyboard is hidden so the map and the panel are not covered.
                    val imm =
                        this@HomeMapActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        etSearch.windowToken,
                        0
                    )

                    val target = LatLng(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude)
                    // Zoom 18 is closer than the zoom 13 used for location fixes, so the chosen
                    // result fills the view.
                    mAMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 18f))
                    showNavView(mPointSearchList, target)
                    nowCheckedMarkerType = "point"
                    if (!mPointMarkerList.isNullOrEmpty()) {
                        // Enlarges the marker at the same index as the tapped row. This relies on
                        // mPointMarkerList and the adapter sharing one order.
                        mPointMarkerList?.get(position)?.let { changeMarkerSizeWithClick(it) }
                    }
                }

            }
        })
    }


    /**
     * Sends a marker tag to the list that matches it. "4s" and "dealers" both use mDealersList.
     * Any other tag leaves the panel unchanged.
     */
    private fun show4sOrOilView(position: LatLng, type: String) {
        if ("4s" == type) {
            showDealersView(mDealersList, position)
        } else if ("oil" == type) {
            showNavView(mOilPoiItemList, position)
        } else if ("point" == type) {
            showNavView(mPointSearchList, position)
        } else if ("dealers" == type) {
            showDealersView(mDealersList, position)
        }
    }

    /**
     * Finds the item whose coordinates exactly equal the marker position. This works because the
     * markers are built from the same latitude and longitude values.
     */
    private fun showNavView(poiList: ArrayList<PoiItem>?, position: LatLng) {
        if (poiList != null && poiList.isNotEmpty()) {
            val tem = poiList.filter { poiItem ->
                poiItem.latLonPoint.latitude == position.latitude&& poiItem.latLonPoint.longitude == position.longitude
            }
            val poiItem = if (tem.isNotEmpty()) tem[0] else null
            // No match leaves the panel and all destination fields as they were.
            if (poiItem != null) {
                llGo.visibility = View.VISIBLE
                tvTitle.text = poiItem.title
                tvAddress.text = poiItem.snippet
                tvPhone.visibility =
                    if (poiItem.tel.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvPhone.text = poiItem.tel
                // Records the destination read by the go-button handler.
                poiId = poiItem.poiId
                endlatitude = position.latitude
                endLongitude = position.longitude
                // In activity mode the button becomes a confirm button, and the selection is
                // stored with the same keys the reverse-geocode path uses.
                if (mType == TYPE_ACTIVITY) {
                    mActivityIntent.putExtra("latitude", poiItem.latLonPoint.latitude)
                    mActivityIntent.putExtra("longtitude", poiItem.latLonPoint.longitude)
                    mActivityIntent.putExtra("destination", poiItem.title)
                    if (poiItem.provinceName == poiItem.cityName) {
                        mActivityIntent.putExtra("Address", poiItem.provinceName)
                    } else
                        mActivityIntent.putExtra("Address", poiItem.provinceName + poiItem.cityName)
                    btGoAddress.text = "确定"
                }
            }
            return
        }
        // A null or empty list hides the panel.
        if (poiList == null || poiList.isEmpty())
            llGo.visibility = View.GONE
    }

    /**
     * Works like showNavView but matches DealerInfo entries. The button label depends on mType:
     * TYPE_DEALER, TYPE_ORDER, or any other mode.
     */
    private fun showDealersView(dealersList: List<DealerInfo>?, position: LatLng) {
        if (dealersList != null && dealersList.isNotEmpty()) {
            val tem = dealersList.filter { poiItem ->
                poiItem.latitude == position.latitude&& poiItem.longitude == position.longitude
            }
            val poiItem = if (tem.isNotEmpty()) tem[0] else null
            if (poiItem != null) {
                llGo.visibility = View.VISIBLE
                tvTitle.text = poiItem.dealerName
                tvAddress.text = poiItem.dealerAdd
                tvPhone.visibility =
                    if (poiItem.dealerPhone.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvPhone.text = poiItem.dealerPhone
                // dealerCode is stored in poiId, so for dealers poiId holds a dealer code, not an
                // AMap POI id.
                poiId = poiItem.dealerCode
                endlatitude = poiItem.latitude
                endLongitude = poiItem.longitude
                if (mType == TYPE_DEALER) {
                    btGoAddress.text = "确定"
                } else if (mType == TYPE_ORDER) {
                    btGoAddress.text = "预约"
                } else
                    btGoAddress.text = "去这里"
            }
            return
        }
        if (dealersList == null || dealersList.isEmpty())
            llGo.visibility = View.GONE
    }

    /**
     * Shared by the dealer and oil markers. It is rebuilt by addDealers and searchOil and read by
     * the toggles and the camera listener.
     */
    private var marker4s: ArrayList<Marker>? = null
    /**
     * TYPE_OIL requests nothing here because its search is driven by the location listener.
     * TYPE_TEAM and TYPE_ACTIVITY also request nothing.
     */
    override fun loadData() {
        super.loadData()
        when (mType) {
            TYPE_LOCATION -> {
                mViewModel?.findCarLocation()
            }
             TYPE_OIL -> {
            }
            TYPE_DEALER -> {
                mViewModel?.getNearbyDealers()
            }
            TYPE_ORDER -> {
                // The rid is read only in order mode, before the dealer request.
                rid = intent.getIntExtra("rid", 0)
                mViewModel?.getNearbyDealers()
            }
            else -> {

            }
        }
    }


    override fun getContentId(): Int = R.layout.home_map_activity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AMap's MapView needs each lifecycle call forwarded to it, starting with onCreate and the
        // saved state.
        mapView.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Pending handler callbacks are removed first so none run after the map utilities are
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        mMapUtils.destroy()
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()

    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    private val handler = Handler()
    // 每10秒刷新一次车辆位置
    private val runnable = object : Runnable {
        override fun run() {
            mViewModel?.findCarLocation()
            handler.postDelayed(this, 10000)
        }
    }
    /**
     * Holds the text shown in the GPS/car bubble. It stays empty until the first
     * resultLocationInfo.
     */
    private var mLastReportTime: String = ""
    override fun resultLocationInfo(locationInfo: LocationInfo) {
        mMapUtils.upDateCarLocation(
            locationInfo.latitude,
            locationInfo.longitude,
                SpUtil.getOnlineStatus()
        )
        // A reportTime of 0 shows a placeholder instead of a formatted time.
        if (locationInfo.reportTime == 0L
        ) mLastReportTime = "最后更新：--" else mLastReportTime =
            "最后更新：" + TimeUtil.timeFormat(
                locationInfo.reportTime,
                TimeUtil.yyyy_MM_ddHHmmss
            )
    }

    override fun showError(msg: String?,type: String?) {
        super.showError(msg, type)
        // This error message removes the car marker so no stale car position stays on the map.
        if (msg == "car_info_error")
            mMapUtils.removeCarMarker()
    }


    /**
     * Both dealer responses replace mDealersList and redraw the markers. Only the "BY_USER" type
     * keeps the camera where it is.
     */
    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        when (dt) {
            is List<*> -> {
                if ("GET_NEARBY_DEALERS" == type) {
                    mDealersList = dt as? List<DealerInfo>
                    addDealers()
                }
                if ("GET_NEARBY_DEALERS_BY_USER" == type) {
                    mDealersList = dt as? List<DealerInfo>
                    addDealers(false)
                }
            }
        }
    }



    override fun resultOrderRecord(resultCode: Int) {
        // 200 shows a toast, sets a result for the caller and finishes. 1 and 20134 only show
        // toasts. Any other code is ignored.
        when (resultCode) {
            200 -> {
                ToastUtils.show("开始预约")
                // On success, this result code goes back to the caller before finishing. Codes
                // other than 200, 1 and 20134 show nothing.
                setResult(Constants.WILL_FINISH_PREVIOUS_ACTIVITY)
                finish()

            }
            1 -> {
                ToastUtils.show("预约失败")
            }
            20134 -> {
                ToastUtils.show("已有保养预约记录")
            }
        }
    }

    /**
     * Turns mDealersList into coordinates in the same order and draws them as "dealers" markers. A
     * null list produces an empty coordinate list.
     */
    private fun addDealers(needMoveCamera :Boolean = true) {
        val mDealersLatilngList = ArrayList<LatLng>()
        mDealersList?.forEachIndexed { index, poiItem ->

            mDealersLatilngList.add(LatLng(poiItem.latitude, poiItem.longitude))
        }
        // The returned markers replace marker4s, so the previous references are lost.
        marker4s = mMapUtils.add4SMaker(mAMap, mDealersLatilngList,"dealers")
        if (needMoveCamera) {
            mMapUtils.show4SCenter()
        }
    }



    /**
     * Opens a dialog time picker whose range runs from now to 50 years ahead, with year, month,
     * day, hour and minute shown and seconds hidden. The selection goes to the given listener.
     */
    internal fun showTimeSelect(onTimeSelectListener: OnTimeSelectListener) {
        val selectedDate = Calendar.getInstance()//系统当前时间

        val endDate = Calendar.getInstance()
        val beforeTime = 50
        // For example, opening the picker in year Y allows dates up to year Y + 50.
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + beforeTime)

        val pvTime = TimePickerBuilder(this, onTimeSelectListener)
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .isDialog(true)
            .addOnCancelClickListener(HomeMapActivityTimePickerCancelClick)
            .setItemVisibleCount(3)
            .setRangDate(selectedDate, endDate)
            .setLineSpacingMultiplier(2.0f)
            .isAlphaGradient(true)
            .setBgColor(ContextCompat.getColor(this,R.color.bgColor))
            .setTitleBgColor(ContextCompat.getColor(this,R.color.bgColor))
            .setTextColorCenter(ContextCompat.getColor(this,R.color.text_white))
            .setTextColorOut(ContextCompat.getColor(this,R.color.input_black_hint))
            .setCancelColor(ContextCompat.getColor(this,R.color.bg_green))
            .setSubmitColor(ContextCompat.getColor(this,R.color.text_green))
            .build()

        val mDialog = pvTime.dialog
        if (mDialog != null) {
            // A full-width container with no side margins, so the picker spans the dialog.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params

            val dialogWindow = mDialog.window
            dialogWindow?.setWindowAnimations(R.style.picker_view_slide_anim)
            dialogWindow?.setGravity(Gravity.CENTER)
            dialogWindow?.setDimAmount(0.3f)

        }
        // Shows the dialog only if the builder created one.
        mDialog?.show()
    }

    /**
     * The accessors below read and write the fields above directly, with no side effects on the
     * map or the views.
     */
    fun getMAMap(): AMap? {
        return mAMap
    }

    fun setMAMap(mAMap: AMap?) {
        this.mAMap = mAMap
    }

    fun getMMapUtils(): MapUtils {
        return mMapUtils
    }

    fun setMMapUtils(mMapUtils: MapUtils) {
        this.mMapUtils = mMapUtils
    }

    fun getMarker4s(): ArrayList<Marker>? {
        return marker4s
    }

    fun setMarker4s(marker4s: ArrayList<Marker>?) {
        this.marker4s = marker4s
    }

    fun getM4sPoiItemList(): ArrayList<PoiItem>? {
        return m4sPoiItemList
    }

    fun setM4sPoiItemList(m4sPoiItemList: ArrayList<PoiItem>?) {
        this.m4sPoiItemList = m4sPoiItemList
    }

    fun getMOilPoiItemList(): ArrayList<PoiItem>? {
        return mOilPoiItemList
    }

    fun setMOilPoiItemList(mOilPoiItemList: ArrayList<PoiItem>?) {
        this.mOilPoiItemList = mOilPoiItemList
    }

    fun getMPointSearchList(): ArrayList<PoiItem>? {
        return mPointSearchList
    }

    fun setMPointSearchList(mPointSearchList: ArrayList<PoiItem>?) {
        this.mPointSearchList = mPointSearchList
    }

    fun getMPointMarkerList(): ArrayList<Marker>? {
        return mPointMarkerList
    }

    fun setMPointMarkerList(mPointMarkerList: ArrayList<Marker>?) {
        this.mPointMarkerList = mPointMarkerList
    }

    fun getMDealersList(): List<DealerInfo>? {
        return mDealersList
    }

    fun setMDealersList(mDealersList: List<DealerInfo>?) {
        this.mDealersList = mDealersList
    }

    fun getPoiId(): String? {
        return poiId
    }

    fun setPoiId(poiId: String?) {
        this.poiId = poiId
    }

    fun getMType(): Int {
        return mType
    }

    fun setMType(mType: Int) {
        this.mType = mType
    }

    fun getRid(): Int {
        return rid
    }

    fun setRid(rid: Int) {
        this.rid = rid
    }

    fun getMAdatper(): MapSearchAdapter? {
        return mAdatper
    }

    fun setMAdatper(mAdatper: MapSearchAdapter?) {
        this.mAdatper = mAdatper
    }

    fun getEndlatitude(): Double {
        return endlatitude
    }

    fun setEndlatitude(endlatitude: Double) {
        this.endlatitude = endlatitude
    }

    fun getEndLongitude(): Double {
        return endLongitude
    }

    fun setEndLongitude(endLongitude: Double) {
        this.endLongitude = endLongitude
    }

    fun getNowCheckedMarkerType(): String {
        return nowCheckedMarkerType
    }

    fun setNowCheckedMarkerType(nowCheckedMarkerType: String) {
        this.nowCheckedMarkerType = nowCheckedMarkerType
    }

    fun getMCurrentMemMarker(): Marker? {
        return mCurrentMemMarker
    }

    fun setMCurrentMemMarker(mCurrentMemMarker: Marker?) {
        this.mCurrentMemMarker = mCurrentMemMarker
    }

    fun getMGPSmarker(): Marker? {
        return mGPSmarker
    }

    fun setMGPSmarker(mGPSmarker: Marker?) {
        this.mGPSmarker = mGPSmarker
    }

    fun getMLastLatLng(): LatLng? {
        return mLastLatLng
    }

    fun setMLastLatLng(mLastLatLng: LatLng?) {
        this.mLastLatLng = mLastLatLng
    }

    fun getMLastReportTime(): String {
        return mLastReportTime
    }

    fun setMLastReportTime(mLastReportTime: String) {
        this.mLastReportTime = mLastReportTime
    }

}
