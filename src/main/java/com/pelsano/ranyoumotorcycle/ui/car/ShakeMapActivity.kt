/*
 * Shows on an AMap map where a vehicle was when a shake alert fired, identified by an alert id.
 * dynamicUI reads that id from the intent and configures the map, then loadData initialises the
 * map and asks the view model for the alert detail. getShakeMapSuccess, the IShakeMapView
 * callback, switches between the empty view, the GPS tip and the map, then places an
 * address-labelled marker. The activity's lifecycle callbacks are forwarded to the MapView.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.MapInfoWinAdapter
import com.pelsano.ranyoumotorcycle.beans.MotorMsgBean
import com.pelsano.ranyoumotorcycle.contracview.car.IShakeMapView
import com.pelsano.ranyoumotorcycle.databinding.ActivityShakeMapBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew
import com.pelsano.ranyoumotorcycle.view_model.car.ShakeMapVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

class ShakeMapActivity : BaseActivity<ActivityShakeMapBinding, ShakeMapVM>(), IShakeMapView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView needs the activity lifecycle forwarded to it, starting with the saved state
        // here; onResume, onPause, onDestroy and onSaveInstanceState below do the same.
        mViewBinding.acShakeMapMapView.onCreate(savedInstanceState)
    }

    private var mAMap: AMap? = null
    private var mCircleMark: Marker? = null

    /**
     * Stays empty when no id arrives, and loadData then sends no detail request.
     */
    private var mShakeMsgId = ""
    companion object {
        /**
         * 震动警告消息id
         */
        const val MsgId: String = "msgId"
    }
    override fun dynamicUI() {
        super.dynamicUI()
        val intentData = intent.data
        // A URI takes precedence: when intent.data exists the extras are never read, so a blank
        // msgId query parameter leaves the id empty.
        if (intentData != null) {
            if (!intentData.getQueryParameter(MsgId)
                    .isNullOrBlank()
            ) mShakeMsgId = intentData.getQueryParameter(MsgId)!!
        } else if (intent.hasExtra(MsgId)) mShakeMsgId = intent.getStringExtra(MsgId)!!

        mAMap = mViewBinding.acShakeMapMapView.map
        //设置地图类型
        mAMap?.mapType = if (isDarkTheme()) AMap.MAP_TYPE_NIGHT else AMap.MAP_TYPE_NORMAL
        // The adapter renders the snippet text of the marker that getShakeMapSuccess adds.
        mAMap?.setInfoWindowAdapter(MapInfoWinAdapter(this))
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acShakeMapTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }

        })
        // Hides the tip banner only; nothing resets it except the next detail result.
        mViewBinding.imageTipClose.clickWithTrigger { mViewBinding.rlShakeTip.visibility = View.GONE }
    }

    override fun loadData() {
        super.loadData()
        if (mAMap != null) MapUtilsNew.initAMap(mAMap!!, false, null, null, null)
        if (mShakeMsgId.isNotEmpty()) mViewModel?.getShakeMsgDetail(mShakeMsgId)
    }

    override fun getShakeMapSuccess(result: MotorMsgBean) {
        val vehicleDetail = result.vehicleDetail
        // With no GPS record at all, the empty view replaces both the map and the tip.
        if (vehicleDetail?.vehicleGps == null) {
            mViewBinding.llEmpty.visibility = View.VISIBLE
            mViewBinding.rlShakeTip.visibility = View.GONE
            mViewBinding.acShakeMapMapView.visibility = View.GONE
        } else {
            mViewBinding.llEmpty.visibility = View.GONE
            mViewBinding.acShakeMapMapView.visibility = View.VISIBLE
            // result.time is read as epoch milliseconds; it feeds the tip text and is the fallback
            // report time.
            val timeMsg = TimeUtils.millis2String(
                result.time.toLong(),
                TimeUtils.getDefaultFormat2()
            )
            // When isGpsCorrect is false, the shown position is not from the shake moment, so the
            // tip points the user to the last reported place.
            if (vehicleDetail.isGpsCorrect) {
                mViewBinding.rlShakeTip.visibility = View.GONE
            } else {
                mViewBinding.rlShakeTip.visibility = View.VISIBLE
                val tipContent =
                    "${if (!vehicleDetail.isGpsCorrect) "暂未找到爱车震动时（$timeMsg）的定位，请参考最近上报地点。" else ""}"
                mViewBinding.textTipContent.text = tipContent
            }
            vehicleDetail.vehicleGps?.apply {
                // This return leaves getShakeMapSuccess itself, because apply is inline, so
                // missing coordinates mean no marker and no camera move while the map stays
                // visible.
                if (longitude.isNullOrEmpty() || latitude.isNullOrEmpty()) return
                // Prefers the GPS report time and falls back to the shake time when reportDate is
                // empty.
                val finalTimeMsg = if (vehicleDetail.vehicleGps!!.reportDate.isNullOrEmpty()) timeMsg
                else
                    TimeUtils.millis2String(
                        vehicleDetail.vehicleGps!!.reportDate!!.toLong(),
                        TimeUtils.getDefaultFormat2()
                    )
                val latLng = LatLng(
                    latitude!!.toDouble(),
                    longitude!!.toDouble()
                )
                // The marker and its info window are created only inside the reverse-geocode
                // callback, where it is the resolved address; mCircleMark is replaced on each
                // result.
                MapUtilsNew.getFromLocation(this@ShakeMapActivity, latLng) {
                    val snippet = "最近上报时间：$finalTimeMsg \n最近上报地点：$it"
                    mCircleMark = MapUtilsNew.addMark(mAMap!!, resources, R.drawable.ic_map_mark_my_motor, latLng, snippet)
                    mCircleMark!!.showInfoWindow()
                }
                // The camera is centred on the single point right away, without waiting for the
                // address lookup.
                MapUtilsNew.animateCameraByLatLngList(mAMap!!, arrayListOf(latLng))
            }
        }
    }
    override fun onResume() {
        super.onResume()
        mViewBinding.acShakeMapMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mViewBinding.acShakeMapMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewBinding.acShakeMapMapView.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Passes the saved state into the MapView so it can be restored through the onCreate call
        // above.
        mViewBinding.acShakeMapMapView.onSaveInstanceState(outState)
    }

}
