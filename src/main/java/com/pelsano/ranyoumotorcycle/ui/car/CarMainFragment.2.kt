package com.pelsano.ranyoumotorcycle.ui.car

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.amap.api.maps.model.LatLng
import com.brinonex.utillibrary.util.ActivityUtils
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.Utils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.MotorWarnInfoAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.car.locationInfoDTO
import com.pelsano.ranyoumotorcycle.contracview.car.ICarMainView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCarMainBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.WxShareUtils
import com.pelsano.ranyoumotorcycle.view_model.car.CarMainVM
import java.util.TimerTask

/**
 * 车Fragment
 */
class CarMainFragment : BaseFragment<FragmentCarMainBinding, CarMainVM>(), ICarMainView,
    BluetoothDataUtils.BlueOperateListener, BluetoothOperate.BlueConnectListener {

    companion object {
        @JvmStatic
        fun newInstance(): CarMainFragment {
            return CarMainFragment()
        }
    }

    //记忆车
    private var mCurMotor: SimpleMotorInfo? = null

    //告警
    private var mMotorWarnInfoAdapter: MotorWarnInfoAdapter? = null

    //地址
    private var mLocationInfo: locationInfoDTO? = null

    //自动刷新定时器
    private var mRefreshMotorTask: TimerTask? = null
    private var mExcellentTrackId: String = ""

    //蓝牙管理类
    private var mBluetoothOperate: BluetoothOperate? = null


    /**
     * The refresh header colour is set before the null check, so it applies even when no motor is
     * remembered.
     */
    private fun setIntellectMotorView() {
        mViewBinding.fgCarMainRefreshHeader.setPrimaryColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.car_refresh_offline
            )
        )
        if (mCurMotor == null) {
            return
        }
        mViewBinding.llEleNormal.visibility = View.GONE
        if (mCurMotor!!.isOilMotor) {
            mViewBinding.llOilPower.visibility = View.VISIBLE
            mViewBinding.llElePower.visibility = View.GONE
        } else {
            mViewBinding.llElePower.visibility = View.VISIBLE
            mViewBinding.llOilPower.visibility = View.GONE
        }
        mViewBinding.imageNetStatus.setImageResource(R.drawable.ic_net_offline)
        // Intelligent-unit motors never show the Bluetooth icon; otherwise it is hidden only for
        // net-box-only motors, and tapping it opens the connect screen.
        if (mCurMotor!!.isIntelligentUnit) {
            mViewBinding.imageBleStatus.visibility = View.GONE
        } else {
            mViewBinding.imageBleStatus.visibility =
                if (mCurMotor!!.isOnlyNetBox) View.GONE else View.VISIBLE
            mViewBinding.imageBleStatus.setImageResource(R.drawable.ic_blue_disconnect)
            mViewBinding.imageBleStatus.setOnClickListener { startBlueConnectActivity() }
        }
        // Bluetooth-only motors hide the network icon, since they have no network status to show.
        mViewBinding.imageNetStatus.visibility = if (mCurMotor!!.isBlueTooth) View.GONE else View.VISIBLE
        val params =
            mViewBinding.fgCarMainMotorImage.layoutParams as RelativeLayout.LayoutParams
        // Both side margins are 62 dp, converted to pixels for the current screen density.
        params.marginStart = SizeUtils.dp2px(62)
        params.marginEnd = SizeUtils.dp2px(62)
        mViewBinding.fgCarMainMotorImage.layoutParams = params
        mViewBinding.llEleHeight.visibility = View.VISIBLE
        mViewBinding.llEleService.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the warning list's space in the layout, so the views
        // below it do not shift.
        mViewBinding.fgCarMainWarnRecycler.visibility = View.INVISIBLE
    }

    private fun setIntellectMotorData() {
        if (mCurMotor == null) {
            return
        }
        if (mMotorWarnInfoAdapter != null) {
            // The warning list is cleared before new data is requested, so warnings from the
            // previous motor are not shown.
            if (mMotorWarnInfoAdapter!!.data != null) mMotorWarnInfoAdapter!!.data!!.clear()
        }
        // The nickname is preferred; the model name is shown when the nickname is null or empty.
        mViewBinding.fgCarMainMotorName.text =
            if (mCurMotor!!.nickName.isNullOrEmpty()) mCurMotor!!.modelName else mCurMotor!!.nickName
        mViewModel?.getIntellectMotorData(mCurMotor!!.id, mCurMotor!!.isShare)
        ImageLoader.load(
            HttpConstance.getImgUrl(mCurMotor!!.pic),
            mViewBinding.fgCarMainMotorImage,
            requireContext(),
            R.drawable.ic_motor_place,
            R.drawable.ic_motor_place
        )
        startMotorInAnim()
    }

    override fun initClick() {
        super.initClick()
        // Each call registers a new app-wide lifecycle callback holding this fragment, so repeated
        // calls add duplicate listeners.
        ActivityUtils.addActivityLifecycleCallbacks(object :
            Utils.ActivityLifecycleCallbacks() {
            override fun onLifecycleChanged(
                activity: Activity,
                event: Lifecycle.Event?
            ) {
                // The task is cancelled on every activity's ON_STOP, not only this fragment's
                // host, because the callback is registered app-wide through ActivityUtils.
                if (event == Lifecycle.Event.ON_STOP) {
                    if (mRefreshMotorTask != null) {
                        mRefreshMotorTask!!.cancel()
                        mRefreshMotorTask = null
                    }
                } else if (event == Lifecycle.Event.ON_RESUME) {
                    // requireContext throws when the fragment is detached, which can happen since
                    // this callback outlives the fragment's view; the exception is logged instead
                    // of crashing.
                    try {
                        if (mCurMotor != null) {
                            // Status is fetched only for motors with a TBox or Bluetooth link;
                            // other motors have no live status source.
                            if (mCurMotor!!.hasTBox || mCurMotor!!.isBlueTooth) {
                                // A running refresh task means status is already being polled, so
                                // a new request is made only when the task is null, for example
                                // after ON_STOP cleared it.
                                if (mRefreshMotorTask == null && mViewModel != null) {
                                    mViewModel?.getMotorStatus(requireContext(), mCurMotor!!)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.e(e.message.toString())
                    }
                }
                super.onLifecycleChanged(activity, event)
            }
        })

        //滑动监听
        mViewBinding.fgCarMainScroll.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > 0) { // 滑动
                mViewBinding.fgCarMainBar.setBackgroundResource(R.color.page_bg_white)
                mViewBinding.fgCarMainHead.setBackgroundResource(R.color.page_bg_white)
            } else {
                mViewBinding.fgCarMainBar.setBackgroundResource(R.color.transparent_moto)
                mViewBinding.fgCarMainHead.setBackgroundResource(R.color.transparent_moto)
            }
        })

        //查看车辆信息
        mViewBinding.fgCarMainMotorName.clickWithTrigger { showMotorDialog() }

        //续航说明
        mViewBinding.imageEnduranceTip.clickWithTrigger {
            GsManagerUtils.postEvent("vehicle_tab_lowvoltage_click")
            showEnduranceDialog()
        }

        //电电动和油电车电详情
        mViewBinding.llElePower.clickWithTrigger {
            goOilElectricity()
        }

        //电车电详情
        mViewBinding.textOilPowerBattery.clickWithTrigger {
            goOilElectricity()
        }

        //油车油详情
        mViewBinding.textOilPowerOil.clickWithTrigger {
            goOil()
        }

        //车图片
        mViewBinding.fgCarMainMotorImage.clickWithTrigger {
            if (mCurMotor != null)
                ComWebActivity.start(
                    requireActivity(),
                    H5Config.motor_Detail + "&carId=" + mCurMotor!!.id
                )
        }

        //调试模式下长按分享日志
        mViewBinding.fgCarMainMotorImage.setOnLongClickListener {
            // Sharing logs is available only in debug builds; the long press is consumed either
            // way.
            if (AppUtils.isAppDebug()) WxShareUtils.mInstance.shareLog(requireContext())
            true
        }

        //精彩路线
        mViewBinding.fgCarMainTrackExcellentLl.clickWithTrigger {
            // Both the track area and the oil area open the same track detail, and only once an
            // excellent-track id and a motor are known.
            if (mExcellentTrackId.isNotEmpty() && mCurMotor != null)
                ComWebActivity.start(
                    requireContext(),
                    H5Config.track_Detail + "&carId=" + mCurMotor!!.id
                            + "&hid=" + mExcellentTrackId
                )
        }
        mViewBinding.fgCarMainTrackOilRl.clickWithTrigger {
            if (mExcellentTrackId.isNotEmpty() && mCurMotor != null)
                ComWebActivity.start(
                    requireContext(),
                    H5Config.track_Detail + "&carId=" + mCurMotor!!.id
                            + "&hid=" + mExcellentTrackId
                )
        }

        //位置详情
        mViewBinding.llMapAddress.clickWithTrigger {
            // Latitude and longitude are force-unwrapped, so a location object missing either
            // value throws here.
            if (mLocationInfo != null)
                DialogUtils.showBottomNav(
                    requireActivity(),
                    LatLng(mLocationInfo!!.latitude!!, mLocationInfo!!.longitude!!),
                    mLocationInfo!!.address
                )
        }
        mViewBinding.fgCarPanel.clickWithTrigger {
            // A tap that ends a drag of the panel is ignored, so moving it does not open a screen.
            if (mViewBinding.fgCarPanel.isDrag) return@clickWithTrigger
            // Without a connected Bluetooth link the user is sent to connect first; the panel
            // screen is opened only when connected.
            if (mBluetoothOperate == null || !mBluetoothOperate!!.isConnected) {
                startBlueConnectActivity()
            } else {
                val intent = Intent(requireContext(), MobilePanelActivity::class.java)
                // mCurMotor is force-unwrapped here without a null check, unlike the other
                // handlers.
                intent.putExtra("fuel", mCurMotor!!.fuel)
                startActivity(intent)
            }
        }
        mViewBinding.imageMotorMsg.clickWithTrigger {
            ComWebActivity.start(
                requireContext(), H5Config.msg_Motor
            )
        }

        //ota更新
        mViewBinding.llOta.clickWithTrigger {
            if (mCurMotor != null)
                ComWebActivity.start(
                    requireContext(), H5Config.ota_Download + mCurMotor!!.id
                )
        }

        //骑行
        mViewBinding.fgCarMainTrackLl.clickWithTrigger {
            if (mCurMotor != null)
                ComWebActivity.start(
                    requireContext(), H5Config.motor_Riding + "&carId=" + mCurMotor!!.id
                )
        }
    }
}
