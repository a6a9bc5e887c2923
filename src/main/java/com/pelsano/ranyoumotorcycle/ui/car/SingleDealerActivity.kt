/*
 * Shows one dealer on an AMap map view and in an info panel, using the DealerInfo that
 * showSingleDealer puts in the intent as a Parcelable extra. dynamicUI reads that extra, picks the
 * day or night map type, asks for location permission and fills the panel. loadData then sets up
 * location on the map and places the dealer marker. The first usable location fix stores the
 * user's position and calls addDealerMark again, so the camera frames both points. The activity's
 * lifecycle callbacks are forwarded to the map view.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.brinonex.utillibrary.util.LocationUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.databinding.ActivitySingleDealerBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.widget.TitleView
import java.util.ArrayList

class SingleDealerActivity : BaseActivity<ActivitySingleDealerBinding, BaseViewModel<IBaseView>>(),
    AMap.OnMyLocationChangeListener {


    private var mDealerInfo: DealerInfo? = null
    /**
     * Assigned only in dynamicUI, so loadData and addDealerMark must run after it or the access
     * throws.
     */
    private lateinit var mAMap: AMap
    private var mDealerMark: Marker? = null
    /**
     * Stays null until a fix with non-zero latitude and longitude arrives, and is never replaced
     * after that.
     */
    private var mCurLatLng: LatLng? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view needs its own onCreate with the saved state before it can render.
        mViewBinding?.acSingleDealerMap?.onCreate(savedInstanceState);
    }

    override fun dynamicUI() {
        super.dynamicUI()
        val ains:Boolean = intent.hasExtra("dealerInfo")
        if (ains){
            // From API 33 the typed getParcelableExtra overload is used, and older versions use
            // the untyped one.
            mDealerInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                intent.getParcelableExtra("dealerInfo",DealerInfo::class.java)
            }else{
                intent.getParcelableExtra("dealerInfo")
            }
        }
        mAMap = mViewBinding.acSingleDealerMap.map;
        mAMap.mapType =  if(isDarkTheme()) AMap.MAP_TYPE_NIGHT else AMap.MAP_TYPE_NORMAL// 黑夜模式

        checkPermission()
        showDealersView()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding?.acSingleDealerTitle?.setLeftListener(TitleView.OnTitleViewLeftClickListener {
            finish()
        })
    }

    override fun loadData() {
        super.loadData()
        MapUtilsNew.initAMapWithLocation(mAMap, this, null, null)
        addDealerMark()
    }

    companion object {

        /**
         * 单个经销商界面
         */
        fun showSingleDealer(context: Context, dealerInfo: DealerInfo) {

            context.startActivity(
                Intent(context, SingleDealerActivity::class.java).apply {
                    putExtra("dealerInfo", dealerInfo)
                }
            )
        }

    }

    private fun checkPermission(){
        // The lambda checks whether GPS is on. If it is off, it shows a dialog, and a true result
        // from that dialog opens the GPS settings.
        XXPermissionUtils.getLocationPermission(this, "当你需要获取附近的经销商时，需要申请使用“定位”权限，是否前往申请？") {
            if (!LocationUtils.isGpsEnabled()){
                DialogUtils.showOpenGpsDialog(this@SingleDealerActivity) {
                    if (it){
                        LocationUtils.openGpsSettings()
                    }
                }
            }

        }
    }

    /**
     * 监听自己位置的变化
     */
    override fun onMyLocationChange(location: Location?) {
        if (location != null) {
            // A zero coordinate counts as no fix, so a location such as (0.0, 116.4) is dropped.
            if (location.latitude == 0.0) {
                return
            }
            if (location.longitude == 0.0) {
                return
            }
            // Only the first valid fix is stored and redraws the marker. Later fixes return
            // without changes.
            if (null == mCurLatLng) {
                mCurLatLng = MapUtilsNew.location2LatLng(location)
                addDealerMark()
            }
        }
    }

    /**
     * 添加经销商标记
     */
    private fun addDealerMark() {

        // Each call builds a new marker from mDealerInfo, replaces mDealerMark with it and makes
        // it non-clickable.
        if (mDealerInfo != null){
            mDealerMark = MapUtilsNew.add4SMakerSingle(
                mAMap, mDealerInfo!!
            )
            mDealerMark!!.setClickable(false)
        }

        // With both points, setMapBounds frames the user and the dealer together. With only the
        // marker, the camera moves to the dealer. With neither, the camera is left as it is.
        if (mDealerMark != null && mCurLatLng != null) {
            val latLngs: MutableList<LatLng> = ArrayList()
            latLngs.add(mCurLatLng!!)
            latLngs.add(mDealerMark!!.position)

            MapUtilsNew.setMapBounds(mAMap, latLngs)
        }else if (mDealerMark != null){
            MapUtilsNew.animateCameraByLatLng(
                mAMap, mDealerMark!!.position
            )
        }
    }


    /**
     * 显示经销商信息view
     */
    private fun showDealersView() {
        // Returns early when the dealer or either coordinate is missing, so the panel is never
        // made visible.
        if (mDealerInfo == null || mDealerInfo!!.latitude == null || mDealerInfo!!.longitude == null) {
            return
        }

        val latLng = LatLng(mDealerInfo!!.latitude!!, mDealerInfo!!.longitude!!)
        mViewBinding.acSingleDealerLl.visibility = View.VISIBLE
        mViewBinding.acSingleDealerNavTitle.text = mDealerInfo!!.dealerName
        mViewBinding.acSingleDealerNavAddress.text = mDealerInfo!!.dealerAdd
        mViewBinding.acSingleDealerNavDistance.text =
            "距您:" + MapUtilsNew.getSuitDistance(mDealerInfo!!.distance) + "km"
        mViewBinding.acSingleDealerNavPhone.visibility =
            if (mDealerInfo!!.dealerPhone.isNullOrEmpty()) View.GONE else View.VISIBLE
        mViewBinding.acSingleDealerNavPhone.text = mDealerInfo!!.dealerPhone

        // The navigation dialog gets the dealer's coordinates and reads the address text at click
        // time.
        mViewBinding.acSingleDealerNavGo.clickWithTrigger {
            DialogUtils.showBottomNav(
                this@SingleDealerActivity, latLng,
                mViewBinding.acSingleDealerNavAddress.text.toString()
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Passes the saved state on to the map view so the map can restore it in onCreate.
        mViewBinding?.acSingleDealerMap?.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        mViewBinding?.acSingleDealerMap?.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        mViewBinding?.acSingleDealerMap?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mViewBinding?.acSingleDealerMap?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewBinding?.acSingleDealerMap?.onDestroy()
    }


}
