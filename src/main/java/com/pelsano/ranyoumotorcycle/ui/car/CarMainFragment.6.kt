package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.navi.AMapNavi
import com.brinonex.utillibrary.util.LocationUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.CarServiceControlAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.EleNormalControlAdapter
import com.pelsano.ranyoumotorcycle.beans.car.CarServiceControlBean
import com.pelsano.ranyoumotorcycle.beans.car.ControlType
import com.pelsano.ranyoumotorcycle.beans.car.ParameterSetAll
import com.pelsano.ranyoumotorcycle.beans.car.ScreenConnectWay
import com.pelsano.ranyoumotorcycle.beans.car.ScreenWifiBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.ICarMainView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCarMainBinding
import com.pelsano.ranyoumotorcycle.fennora.EasyConnectUtil
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.ScreenConnectUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.car.CarMainVM
import java.util.Timer
import java.util.TimerTask

class CarMainFragment :
    BaseFragment<FragmentCarMainBinding, CarMainVM>(
        FragmentCarMainBinding::inflate,
        CarMainVM::class.java
    ), ICarMainView, BluetoothDataUtils.BlueOperateListener, BluetoothOperate.BlueConnectListener {

    private lateinit var easyConnect: EasyConnectUtil

    private lateinit var mServiceControlAdapter: CarServiceControlAdapter
    private lateinit var mNormalControlAdapter: EleNormalControlAdapter

    private var mCurMotor: SimpleMotorInfo? = null

    private var mBluetoothOperate: BluetoothOperate? = null

    private var mRefreshMotorTask: TimerTask? = null

    private val batteryLauncher: ActivityResultLauncher<Intent>
    private val roleServiceLauncher: ActivityResultLauncher<Intent>

    companion object {
        @JvmStatic
        fun newInstance(): CarMainFragment {
            return CarMainFragment()
        }
    }

    override fun getUnReadCountSuccess(isHaveUnReadMsg: Boolean) {


        // The new-message icon is shown only for a non-oil motor with unread messages; a null
        // motor or an oil motor always gets the plain icon.
        if (isHaveUnReadMsg && mCurMotor != null && !mCurMotor!!.isOilMotor) {
            mViewBinding.imageMotorMsg.setImageResource(R.drawable.ic_car_tab_msg_new)
        } else {
            mViewBinding.imageMotorMsg.setImageResource(R.drawable.ic_car_tab_msg)
        }
    }


    override fun getScreenWifiResult(screenWifiBean: ScreenWifiBean?, type: String) {
        //直接导航联屏
        if (type == "blueSimpleNavi") {
            goBlueSimpleNavi()
            return
        }
        if (type == "blueSimpleNaviV2") {

            ScreenConnectUtils.setNextToDestroy()
            ScreenConnectUtils.goScreenConnect(
                requireActivity(),
                ScreenConnectWay.EasyConnect_1,
                easyConnect,
                roleServiceLauncher,
                batteryLauncher,
                mBluetoothOperate,
                "",
                isBack = false
            )
            return
        }

        // Traffic lights are switched on in navigation only for the QR-code path below, not for
        // the two direct types above.
        AMapNavi.getInstance(requireContext()).setIsOpenTrafficLight("TLTRUE")


        //有wifi地址数据，代表支持联屏
        if (screenWifiBean != null && !screenWifiBean.qrCodeInfo.isNullOrEmpty()) {

            //                保存得到的数据
            easyConnect.connectMotorId = mCurMotor!!.id

            // setNextToDestroy is called before either branch, so it also runs when the QR code is
            // unknown and the code falls back to projectionScreen.
            ScreenConnectUtils.setNextToDestroy()
            val connectWay = ScreenConnectUtils.scanResult(screenWifiBean.qrCodeInfo!!)
            // A QR code that scanResult cannot map falls back to plain projection instead of a
            // screen connection.
            if (connectWay == ScreenConnectWay.UnKnow) {
                projectionScreen()
            } else {
                ScreenConnectUtils.goScreenConnect(
                    requireActivity(),
                    connectWay,
                    easyConnect,
                    roleServiceLauncher,
                    batteryLauncher,
                    mBluetoothOperate,
                    "",
                    isBack = false
                )
            }

        } else {
            /**
             * 不支持联屏
             */
            projectionScreen()
        }
    }

    override fun getMotorServiceControlResult(result: MutableList<CarServiceControlBean>) {

        mServiceControlAdapter.setList(result)
    }


    override fun getPendingDeleteMacsResult(result: MutableList<String>) {
        // Keys are deleted only over a live Bluetooth connection; the server is told only if the
        // device reports success, so a failed delete leaves the MACs pending for a later call.
        if (mBluetoothOperate != null && mBluetoothOperate!!.isConnected && result.isNotEmpty()) {
            mBluetoothOperate!!.deleteFamilyBlueKey(result) { b ->
                if (b) {
                    mViewModel?.confirmDeleteMac(
                        mCurMotor!!.id,
                        result
                    )
                }
            }


        }
    }

    private fun startMotorTask() {
        // Only motors with a TBox or Bluetooth get a delayed status refresh; others never schedule
        // one.
        if (mCurMotor != null && (mCurMotor!!.hasTBox || mCurMotor!!.isBlueTooth)) {
            mRefreshMotorTask = object : TimerTask() {
                override fun run() {
                    if (mCurMotor != null) {
                        // Runs on the Timer thread, not the main thread; requireContext() throws
                        // if the fragment is detached by the time the task fires.
                        mViewModel?.getMotorStatus(requireContext(), mCurMotor!!)
                        mRefreshMotorTask = null
                    }
                }
            }

            // The task fires once after 5000 ms on a new Timer thread; run() clears
            // mRefreshMotorTask so a later startMotorTask can schedule again, and cancelMotorTask
            // drops a task that has not yet run.
            Timer().schedule(mRefreshMotorTask!!, 5000L)
        }
    }

    private fun cancelMotorTask() {
        mRefreshMotorTask?.cancel()
        mRefreshMotorTask = null
    }


    /**
     * 连接蓝牙
     */
    private fun scanBle() {
        // bleName and presetKey are force-unwrapped, so isCanConnectBle must rule out null values
        // for them.
        if (isCanConnectBle()) {
            initBluetoothOperate()
            mBluetoothOperate!!
                .scanBle(
                    requireActivity(),
                    mCurMotor!!.bleName!!,
                    mCurMotor!!.presetKey!!
                )
        }
    }


    private fun initBluetoothOperate() {
        // Listeners are registered once, keyed by the class name, so repeated scans do not add
        // duplicates.
        if (mBluetoothOperate == null) {
            mBluetoothOperate = BluetoothOperate.mInstance
            mBluetoothOperate!!
                .addBlueConnectListener(CarMainFragment::class.java.name, this)

            mBluetoothOperate!!.addBlueOperateListener(CarMainFragment::class.java.name, this)

        }
    }

    private fun setOnlyBleMotor() {

        // Every callback force-unwraps mCurMotor, so these listeners must be removed before the
        // current motor is cleared.
        BluetoothDataUtils.mInstance.setOilSimpleStatusListener {
            mViewModel?.updateMotorSimpleStatus(mCurMotor!!.id, it)
        }

        BluetoothDataUtils.mInstance.setEleSimpleStatusListener { decrypt, _, _ ->
            mViewModel?.updateMotorSimpleStatus(mCurMotor!!.id, decrypt)
        }


        BluetoothDataUtils.mInstance.addParameterSetAllListener(
            CarMainFragment::class.java.name,
            object : BluetoothDataUtils.ParameterSetAllListener {
                override fun onParameterSetAllListener(setAll: ParameterSetAll) {
                    mViewModel?.updateMotorAllSet(mCurMotor!!.id, setAll.orgData)
                }
            })

        BluetoothDataUtils.mInstance.setTirePressureListener {
            mViewModel?.uploadTirePressure(mCurMotor!!.id, it)
        }

        BluetoothDataUtils.mInstance.setSummaryItineraryListener {
            mViewModel?.uploadTrack(mCurMotor!!.id, it)
        }

        BluetoothDataUtils.mInstance.setDefendStatusChangeListener(object :
            BluetoothDataUtils.BlueDefendStatusListener {
            override fun onDefendStatusChange(isDefendOpen: Boolean) {
                // Bluetooth defend changes update the view only for Bluetooth motors.
                if (mCurMotor != null && mCurMotor!!.isBlueTooth) {
                    setDefendView(if (isDefendOpen) 1 else 0)
                }
            }
        })

        BluetoothDataUtils.mInstance.setHistoryReportListener(object :
            BluetoothDataUtils.HistoryReportListener {
            override fun onReceiveHistoryReport(decrypt: String) {
                mViewModel?.uploadTrackBatch(mCurMotor!!.id, decrypt)

            }
        })

        BluetoothDataUtils.mInstance.setOtaVersionListener(object :
            BluetoothDataUtils.OtaVersionListener {
            override fun onReceiveOtaVersion(decrypt: String) {
                mViewModel?.uploadOtaVersion(mCurMotor!!.id, decrypt)
            }
        })


    }

    /**
     * Only the listeners keyed by the class name are removed here; the set* listeners above are
     * replaced on the next setOnlyBleMotor call.
     */
    private fun removeOnlyBleMotorListener() {
        BluetoothDataUtils.mInstance
            .removeOnlyBleMotorListener(CarMainFragment::class.java.name)
    }

    private fun connectMotorBlue() {

        if (XXPermissionUtils.isBlueGranted(requireContext())) {

            //判断位置信息是否开启
            if (!LocationUtils.isGpsEnabled()) {
                showDialog()
            } else {
                scanBle()
                // Location is fetched once; a cached point skips the request.
                if (mLocationPoint == null) {
                    mViewModel?.getLocation(requireContext())
                }
            }

        } else {
            // The callback repeats the granted branch; a denied request does nothing.
            XXPermissionUtils.getBluePermission(requireContext()) {
                if (it) {
                    if (!LocationUtils.isGpsEnabled()) {
                        showDialog()
                    } else {
                        scanBle()
                        if (mLocationPoint == null) {
                            mViewModel?.getLocation(requireContext())
                        }
                    }
                }
            }
        }
    }


    private var mLocationPoint: AMapLocation? = null

    /**
     * 设置绘制普通控制按钮
     */
    private fun addNormalControl(normal: MutableList<ControlType>) {
        if (normal.isNotEmpty()) {
            mViewBinding.llEleNormal.visibility = View.VISIBLE


            // Columns follow the item count up to four: 2 or 3 items give 2 or 3 columns, 1 item
            // gives 1 column, and 4 or more give 4 columns, e.g. 7 items fill rows of 4 and 3.
            val spanCount =
                if (normal.size < 4) {
                    if (normal.size == 3 || normal.size == 2) {
                        normal.size

                    } else {
                        1
                    }
                } else {
                    4
                }

            mViewBinding.recyclerEleNormal.layoutManager =
                GridLayoutManager(requireContext(), spanCount)


            mNormalControlAdapter.setList(normal)
        } else {

            // The adapter is emptied as well as hidden, so stale buttons do not return when the
            // view becomes visible again.
            mNormalControlAdapter.setList(mutableListOf())
            mViewBinding.llEleNormal.visibility = View.GONE

        }
    }


}
