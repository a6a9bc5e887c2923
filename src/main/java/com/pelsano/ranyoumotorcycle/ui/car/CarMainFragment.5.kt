package com.pelsano.ranyoumotorcycle.ui.car

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMap
import com.amap.api.maps.SupportMapFragment
import com.amap.api.maps.model.LatLng
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.EleNormalControlAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.MotorWarnInfoAdapter
import com.pelsano.ranyoumotorcycle.beans.car.ExcellentTrackBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorLatestGps
import com.pelsano.ranyoumotorcycle.beans.car.MotorWarnInfo
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.car.locationInfoDTO
import com.pelsano.ranyoumotorcycle.beans.community.CommunityChannel
import com.pelsano.ranyoumotorcycle.contracview.car.ICarMainView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCarMainBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew
import com.pelsano.ranyoumotorcycle.view_model.car.CarMainVM
import kotlin.jvm.JvmStatic

class CarMainFragment : BaseFragment<FragmentCarMainBinding, CarMainVM>(), ICarMainView,
    BluetoothDataUtils.BlueOperateListener, BluetoothOperate.BlueConnectListener {

    private var mCurMotor: SimpleMotorInfo? = null//当前车辆信息
    private var mAMap: AMap? = null
    private var mLocationInfo: locationInfoDTO? = null
    private var mChannelChooseListener: OnChooseChannelListener? = null
    private var mMotorWarnInfoAdapter: MotorWarnInfoAdapter? = null
    private lateinit var mNormalControlAdapter: EleNormalControlAdapter

    private var mLockType = 1
    private var mExcellentTrackId: String? = null//旅途数据ID

    companion object {
        @JvmStatic
        fun newInstance(): CarMainFragment {
            val fragment = CarMainFragment()
            return fragment
        }
    }

    interface OnChooseChannelListener {
        fun onChooseChannelListener(channelId: String, channelName: String)
    }

    override fun refreshMotorStatusResult(isSuccess: Boolean) {
        mViewBinding.fgCarMainRefresh.finishRefresh()
    }

    override fun sendPowerControlResult(carId: String, isPowerOn: Boolean) {
        // The countdown is started with the inverse of isPowerOn, so powering off starts it with
        // true.
        startLockNetAnim(isPowerOn)
        startCountDown(!isPowerOn)
        // Lock type 3 never shows the powered-on tip; for other types the tip is only shown, never
        // hidden, here.
        if (mLockType != 3) {
            if (isPowerOn) {
                //通电
                mViewBinding.fgCarMainLockTip.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 车锁操作后动画
     */
    private fun startLockNetAnim(isPowerOn: Boolean) {
        // Nothing is animated until a current motor has been set, even if the adapter already
        // holds items.
        mCurMotor?.let {
            if (mNormalControlAdapter.data.isNotEmpty()) {
                var lockNetIndex = -1
                // The loop does not stop at the first match, so if several items carry "lockNet"
                // the last one is updated.
                for ((index, any) in mNormalControlAdapter.data.withIndex()) {
                    if (any.motorTypeEquipCode == "lockNet") {
                        lockNetIndex = index
                    }
                }
                // The cell is left alone while its isDoing flag is set; otherwise status 2 marks
                // power on and 3 marks power off.
                if (lockNetIndex >= 0 && !mNormalControlAdapter.data[lockNetIndex].isDoing) {
                    mNormalControlAdapter.data[lockNetIndex].controlStatus =
                        if (isPowerOn)
                            2
                        else
                            3
                    mNormalControlAdapter.notifyItemChanged(lockNetIndex)
                }
            }
        }
    }

    override fun getMotorWarnInfoResult(result: List<MotorWarnInfo>) {
        // An empty list returns early and leaves the recycler's current visibility and items
        // untouched, and each non-empty call appends, so the same warnings delivered twice appear
        // twice.
        if (result.isNullOrEmpty()) {
            return
        }
        mViewBinding.fgCarMainWarnRecycler.visibility = View.VISIBLE
        if (mMotorWarnInfoAdapter == null) {
            mMotorWarnInfoAdapter = MotorWarnInfoAdapter()
            mViewBinding.fgCarMainWarnRecycler.apply {
                // The third argument reverses the layout, so items are laid out from the end side
                // of the horizontal list.
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
                adapter = mMotorWarnInfoAdapter
            }
        }
        mMotorWarnInfoAdapter!!.addData(result)
    }

    override fun getMotorLowVoltageResult(result: MotorWarnInfo?) {
        if (result != null) {
            //低电量报警
            mViewBinding.fgCarMainWarnRecycler.visibility = View.VISIBLE
            if (mMotorWarnInfoAdapter == null) {
                mMotorWarnInfoAdapter = MotorWarnInfoAdapter()
                mViewBinding.fgCarMainWarnRecycler.apply {
                    layoutManager =
                        LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
                    adapter = mMotorWarnInfoAdapter
                }
            }
            // The low-voltage alarm is identified by id "1"; it is inserted at position 0 only
            // when absent, so repeated alarms never stack.
            val index = mMotorWarnInfoAdapter!!.data.find { it.id == "1" }
            if (index == null)
                mMotorWarnInfoAdapter!!.addData(0, result)
        } else {
            // A null result clears the low-voltage entry; if the adapter was never created there
            // is nothing to remove and nothing happens.
            mMotorWarnInfoAdapter?.let {
                val un = it.data.find { it.id == "1" }
                if (un != null)
                    it.remove(un)
            }
        }
    }

    override fun getIdentityVerificationResult(identityVerificationUrl: String) {
        //接口返回人脸识别地址
        DialogUtils.showIdentityVerificationDialog(requireActivity(), identityVerificationUrl)
    }

    override fun getExcellentTrack(
        trackId: String,
        oilData: ExcellentTrackBean?,
        mileageData: ExcellentTrackBean?,
        excellentData1: ExcellentTrackBean?,
        excellentData2: ExcellentTrackBean?,
    ) {
        mViewBinding.fgCarMainTrackLl.visibility = View.VISIBLE
        mExcellentTrackId = trackId
        // The empty placeholder shows only when all four items are null; any one of them shows the
        // oil row and the excellence row.
        if (oilData != null || mileageData != null || excellentData1 != null || excellentData2 != null) {
            mViewBinding.fgCarMainTrackEmpty.visibility = View.GONE
            mViewBinding.fgCarMainTrackOilRl.visibility = View.VISIBLE
            mViewBinding.fgCarMainTrackExcellentLl.visibility = View.VISIBLE
            if (excellentData1 != null) {
                mViewBinding.fgCarMainTrackLl1.visibility = View.VISIBLE
                setExcellentTrackIcon(
                    mViewBinding.fgCarMainTrack1,
                    mViewBinding.fgCarMainTrackImage1,
                    excellentData1
                )

                // The second excellence item is shown only when the first exists, so a lone
                // excellentData2 is hidden.
                if (excellentData2 != null) {
                    mViewBinding.fgCarMainTrackLl2.visibility = View.VISIBLE
                    setExcellentTrackIcon(
                        mViewBinding.fgCarMainTrack2,
                        mViewBinding.fgCarMainTrackImage2,
                        excellentData2
                    )
                } else {
                    mViewBinding.fgCarMainTrackLl2.visibility = View.GONE
                }
            } else {
                mViewBinding.fgCarMainTrackLl1.visibility = View.GONE
                mViewBinding.fgCarMainTrackLl2.visibility = View.GONE
            }

            // Without oil data the same row shows mileage in km instead of litres per 100 km; a
            // null or empty value shows "-- " in both cases.
            if (oilData == null) {
                //无油耗数据时显示里程
                mViewBinding.fgCarMainTrackOil.text =
                    if (!mileageData?.value.isNullOrEmpty()) {
                    mileageData!!.value
                } else {
                    "-- "
                }
                mViewBinding.fgCarMainTrackOilUnit.text = "km"
            } else {
                //显示百公里油耗
                mViewBinding.fgCarMainTrackOil.text =
                    if (!oilData.value.isNullOrEmpty()) {
                    oilData.value
                } else {
                    "-- "
                }
                mViewBinding.fgCarMainTrackOilUnit.text = "L/100km"
            }
        } else {
            mViewBinding.fgCarMainTrackEmpty.visibility = View.VISIBLE
            mViewBinding.fgCarMainTrackOilRl.visibility = View.GONE
            mViewBinding.fgCarMainTrackExcellentLl.visibility = View.GONE
        }
    }

    private fun setExcellentTrackIcon(
        textView: TextView,
        imageView: ImageView,
        excellentData: ExcellentTrackBean
    ) {
        // Only codes "1", "2" and "4" set an icon and text; any other code leaves both views as
        // they were.
        when (excellentData.code) {
            "1" -> {
                imageView.setImageResource(R.drawable.ic_excellent_track_1)
                textView.text = "${excellentData.value}次急加速"
            }

            "2" -> {
                imageView.setImageResource(R.drawable.ic_excellent_track_2)
                textView.text = "${excellentData.value}次急转弯"
            }

            "4" -> {
                imageView.setImageResource(R.drawable.ic_excellent_track_4)
                textView.text = "${excellentData.value}次压弯"
            }
        }
    }

    override fun getMotorLocation(location: MotorLatestGps) {
        val locationInfo = location.locationInfo
        if (locationInfo?.longitude != null && locationInfo.latitude != null) {
            mViewBinding.fgCarMainMapLl.visibility = View.VISIBLE
            // A repeat report with the same reportTime returns here, after the map panel is shown
            // but before the map is cleared, so the marker, camera and address stay as they were.
            if (mLocationInfo != null && locationInfo.reportTime == mLocationInfo!!.reportTime)
                return
            mLocationInfo = locationInfo
            // initMap only builds the map on the first call; later calls reuse the existing AMap.
            initMap()
            MapUtilsNew.clear(mAMap!!)
            val longitude = locationInfo.longitude!!
            val latitude = locationInfo.latitude!!
            //添加车辆Marker
            MapUtilsNew.setMyMotorMark(
                mAMap!!,
                longitude,
                latitude,
                location.isOnline,
                true
            )
            val lng = LatLng(latitude, longitude)
            MapUtilsNew.animateCameraByLatLng(
                mAMap!!,
                lng
            )
            // The reverse-geocode result is written into whatever mLocationInfo holds when it
            // arrives; if a newer location replaced it meanwhile, the address lands on the newer
            // object and its text view.
            MapUtilsNew.getFromLocation(requireContext(), lng) {
                mLocationInfo?.address = it
                mViewBinding.fgCarMainMapAddress.text = it
            }
        } else {
            mViewBinding.fgCarMainMapLl.visibility = View.GONE
        }
    }

    private fun initMap() {
        // The map is found in the child fragment manager under R.id.map and cast to
        // SupportMapFragment, so the layout must hold that fragment there before the first
        // location arrives.
        if (mAMap == null) {
            val mapFragment =
                childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            mAMap = mapFragment.getMap()
            // The night map type follows the stored theme only when it is MODE_NIGHT_YES; any
            // other mode, including follow-system, gets the normal map.
            mAMap?.mapType =
                if (MMKVDataUtils.getThemeMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    AMap.MAP_TYPE_NIGHT
                } else {
                    AMap.MAP_TYPE_NORMAL
                }
            //地图
            val mUiSettings = mAMap?.uiSettings
            mUiSettings?.isZoomControlsEnabled = false //隐藏地图缩放控件
            mUiSettings?.isScaleControlsEnabled = false //隐藏比例尺
            mUiSettings?.isZoomGesturesEnabled = false //禁止缩放手势
            mUiSettings?.isScaleControlsEnabled = false  //隐藏比例尺
            mUiSettings?.isScrollGesturesEnabled = false //禁止地图移动
            // Map and marker taps open the full map for the current motor; both read mCurMotor
            // with !!, so they require a motor to have been set.
            mAMap?.addOnMapClickListener {
                CarMapActivity.start(
                    requireActivity(), 0,
                    mCurMotor!!.id
                )
            }
            mAMap?.addOnMarkerClickListener {
                CarMapActivity.start(
                    requireActivity(), 0,
                    mCurMotor!!.id
                )
                // Returning true consumes the marker tap, so the default marker handling does not
                // run as well.
                return@addOnMarkerClickListener true
            }
        }
    }

    override fun getCommunityChannel(channel: CommunityChannel) {
        // The community entry is shown only for a current motor with a non-empty channel title and
        // id; otherwise it is hidden.
        if (mCurMotor != null && channel.title.isNotEmpty() && channel.id.isNotEmpty()) {
            mViewBinding.fgCarMainCommunityLl.visibility = View.VISIBLE
            // The click handler is set again on every call, so it always reports the latest
            // channel.
            mViewBinding.fgCarMainCommunityLl.clickWithTrigger {
                //跳转该车的通道
                mChannelChooseListener?.onChooseChannelListener(channel.id, channel.title)
            }
            mViewBinding.fgCarMainCommunityTitle.text = "${channel.title}社区"
            mViewBinding.fgCarMainCommunityNumber.text = channel.num
        } else {
            mViewBinding.fgCarMainCommunityLl.visibility = View.GONE
        }
    }
}
