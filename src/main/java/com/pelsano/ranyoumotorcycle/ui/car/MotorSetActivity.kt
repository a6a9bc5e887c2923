/*
 * Shows a vehicle's personalised settings as a list and keeps that list in step with the server
 * and the Bluetooth link. The vehicle id comes from the launch URI or an extra and is passed to
 * MotorSetVM.getMotor. The IMotorSetView callbacks then fill the adapter and write values into its
 * items. Changes made in a row go back through changeMotorSet. Bluetooth parameter broadcasts and
 * connection changes arrive through listeners registered under this class's name. mMotorSetAdapter
 * and mBluetoothOperate are lateinit, so every callback that touches them relies on dynamicUI and
 * loadData having run first.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.data.BleDevice
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.adapter.car.MotorSetAdapter
import com.pelsano.ranyoumotorcycle.beans.car.MotorSetEnum
import com.pelsano.ranyoumotorcycle.beans.car.MotorSetItem
import com.pelsano.ranyoumotorcycle.beans.car.ParameterSetAll
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.request.SetAutoParkRequestBean
import com.pelsano.ranyoumotorcycle.beans.request.SetGearRequestBean
import com.pelsano.ranyoumotorcycle.contracview.car.IMotorSetView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMotorSetBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.car.MotorSetVM

//* 车辆-信息设置
class MotorSetActivity :
    BaseActivity<ActivityMotorSetBinding, MotorSetVM>(),
    IMotorSetView,
    BluetoothOperate.BlueConnectListener {

    //* 蓝牙连接管理者 =====================================================================
    private lateinit var mBluetoothOperate: BluetoothOperate

    //* 该车的蓝牙名、预设码 ===============================================================
    private var mPresetKey: String = ""
    /**
     * Filled from the vehicle info in getMotorSetTagResult and handed to the connect dialog; until
     * that result arrives both are empty strings.
     */
    private var mBleName: String = ""

    /**
     * Running sum of the list's vertical scroll deltas; it is kept as a float so the alpha
     * division below is not integer division.
     */
    private var mTotalScrollY = 0f //计算处理TitleBar的滑动渐变
    /**
     * Copied from motorInfo.isBlueTooth each time getMotorSetTagResult runs.
     */
    private var isOnlyBlue = false //是否只能走蓝牙
    private lateinit var mMotorSetAdapter: MotorSetAdapter //车辆个性化设置列表
    /**
     * Stays empty when neither the URI nor the extra carries carId, and getMotor is then called
     * with the empty string.
     */
    private var mMotorId: String = ""//车辆Id

    override fun initImmersionBar() {
        ImmersionBar.with(this, false).apply {
            transparentStatusBar()
            statusBarDarkFont(true)
            statusBarView(mViewBinding.statusBar)
            init()
        }.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()

        //* 取出车辆Id =======================================================================
        val intent = intent
        // A launch URI takes precedence: when data is present, the extra is never read, even if
        // the URI has no carId.
        val data = intent.data
        if(data != null){
            val key = data.getQueryParameter("carId")
            if(!key.isNullOrBlank()){
                // The non-null assertion holds because key was just checked to be non-blank.
                mMotorId = data.getQueryParameter("carId")!!
            }
        }else{
            if(intent.hasExtra("carId")){
                mMotorId = intent.getStringExtra("carId")!!
            }
        }

        //* 车辆个性化设置列表 =======================================================================
        mMotorSetAdapter = MotorSetAdapter()
        mMotorSetAdapter.setMotorSetChangeListener(object : MotorSetAdapter.MotorSetChangeListener{
            override fun onSetChange(item: MotorSetItem, setValue: Int) {
                LogUtils.d("设置项："+item.motorTypeEquipCode+",值："+setValue)
                // Every change funnels into changeMotorSet(item, value, extra). Plain settings
                // pass 0 as extra, gears pass speedGear and speed, and auto-park passes 1 or 0
                // plus switchTime.
                mViewModel?.changeMotorSet(item, setValue, 0)
            }

            override fun onGearSetChange(
                item: MotorSetItem,
                speedGear: Int,
                speed: Int
            ) {
                LogUtils.d("设置自定义档位项："+item.motorTypeEquipCode+",值：speedGear="+speedGear+"，speed="+speed)
                mViewModel?.changeMotorSet(item, speedGear, speed)
            }

            override fun onAutoParkSetChange(item: MotorSetItem, isCheck: Boolean, switchTime: Int) {
                LogUtils.d("设置驻车项："+item.motorTypeEquipCode+",值：isCheck="+isCheck+"，switchTime="+switchTime)
                mViewModel?.changeMotorSet(item, if(isCheck) 1 else 0, switchTime)
            }

            override fun onNeedBlueConnect() {
                // Uses the Bluetooth name and preset key from the latest vehicle result, so before
                // that result arrives the dialog gets empty strings.
                DialogUtils.showBleConnectDialog(activity = this@MotorSetActivity,
                    bleName = mBleName,
                    blePresetKey = mPresetKey,
                    requestLocationLauncher = requestLocationLauncher) {}
            }
        })
        mViewBinding.recycler.apply {
            adapter=mMotorSetAdapter
            layoutManager= LinearLayoutManager(this@MotorSetActivity)
        }

        // Called with 0 so the title background and status bar start at alpha 0 while
        // mTotalScrollY is still 0.
        changeTitleView(0)//渐变Title背景
    }

    override fun initClick() {
        super.initClick()

        //* 顶部栏点击事件 ===========================================================================
        mViewBinding.imageBack.clickWithTrigger {
            finish()
        }

        //* 动态处理Title的渐变 =========================================================================
        mViewBinding.recycler.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive when scrolling down and negative when scrolling up, so adding it
                // up tracks the list's offset from the top.
                changeTitleView(dy)
            }
        })
    }

    override fun loadData() {
        super.loadData()

        //* 初始化蓝牙 ===============================================================================
        mBluetoothOperate = BluetoothOperate.mInstance
        mBluetoothOperate.addBlueConnectListener(MotorSetActivity::class.java.name, this)
        BluetoothDataUtils.mInstance.addParameterSetAllListener(MotorSetActivity::class.java.name, object : BluetoothDataUtils.ParameterSetAllListener{
            override fun onParameterSetAllListener(setAll: ParameterSetAll) {
                //拉取蓝牙自定义档位下的档位设置
                mViewModel?.queryGearBlue(mMotorSetAdapter.data)
                refreshSetAdapterFromBlue(setAll)
            }
        })

        // The view model gets the same shared BluetoothOperate instance this screen listens to.
        mViewModel?.setBluetoothOperate(mBluetoothOperate)

        //* 获取车辆数据 ========================================================================
        mViewModel?.getMotor(mMotorId)
    }

    /**
     * 获取车辆信息历史设置的结果
     * motorInfo 车辆信息
     * result 个性化设置列表
     */
    override fun getMotorSetTagResult(
        motorInfo: SimpleMotorInfo,
        result: List<MotorSetItem>
    ) {
        mPresetKey = motorInfo.presetKey.toString()
        mBleName = motorInfo.bleName.toString()
        isOnlyBlue=motorInfo.isBlueTooth
        // The list is replaced first, and only then does setBlueInfo pass the current connection
        // state and whether this vehicle uses Bluetooth.
        mMotorSetAdapter.setList(result)

        //刷新蓝牙连接状态
        mMotorSetAdapter.setBlueInfo(mBluetoothOperate.isConnected(),motorInfo.isBlueTooth)
    }

    /**
     * 获取蓝牙驻车结果
     * isOpen 开关状态
     * waitTime 等待时间
     */
    override fun queryAutoParkFromBlue(isOpen: Int, waitTime: Int) {
        //从蓝牙获取数据后，更新到适配器
        mMotorSetAdapter.data.forEachIndexed { index, motorSetItem ->
            if(motorSetItem.motorTypeEquipCode==MotorSetEnum.AutoPark.code){
                // Each AutoPark row's value is replaced by the JSON of the state and wait time
                // read over Bluetooth, and only that row is rebound.
                val setJson=GsonUtils.toJson(SetAutoParkRequestBean(isOpen, waitTime))
                motorSetItem.motorTypeEquipValue = setJson
                mMotorSetAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * 获取蓝牙自定义档位结果
     * gearNum 档位个数
     * speed 限速
     */
    override fun queryGearBlueFromBlue(gearNum: Int, speed: Int) {
        mMotorSetAdapter.data.forEachIndexed { index, motorSetItem ->
            if(motorSetItem.motorTypeEquipCode==MotorSetEnum.Gear.code){
                // The same pattern applies to the Gear row: gear count and speed limit are
                // serialised into its value and only that row is notified.
                val setJson=GsonUtils.toJson(SetGearRequestBean(gearNum, speed))
                motorSetItem.motorTypeEquipValue = setJson
                mMotorSetAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * 设置结果
     * isSuccess 是否成功
     */
    override fun setMotorSetResult(isSuccess: Boolean, item: MotorSetItem) {
        // Only a failed change is handled here. Each row with the same equip code is rebound from
        // its item data, while a success leaves the list untouched.
        if(!isSuccess){
            mMotorSetAdapter.data.forEachIndexed{
                    index, motorSetItem ->
                if(motorSetItem.motorTypeEquipCode==item.motorTypeEquipCode){
                    mMotorSetAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * 刷新设置的汇总信息
     */
    fun refreshSetAdapterFromBlue(setAll: ParameterSetAll) {
        //* 收集由蓝牙搜集到的设置数据 ===========================================================================
        val list = setAll.setList

        // findLast means that when several Bluetooth entries map to one code, the last one wins.
        // Rows with no matching entry keep their existing value.
        mMotorSetAdapter.data.forEach { item ->
            val findItem =
                list.findLast { MotorSetEnum.getSetCode(it.setKey) == item.motorTypeEquipCode }
            if(findItem != null){
                item.motorTypeEquipValue = findItem.setValue
            }
        }

        //* 通知适配器刷新列表 ========================================================================
        mMotorSetAdapter.notifyDataSetChanged()
    }

    //处理TitleBar的滑动渐变
    private fun changeTitleView(scrollY: Int) {
        // For example, if dp2px(54) is 162 px, a total scroll of 81 gives alpha 81/162 = 0.5. A
        // total of 0 or less gives 0, and 162 or more gives 1.
        mTotalScrollY += scrollY
        var alpha = 0f //透明度
        if (mTotalScrollY <= 0f) {
            alpha = 0f
        } else if (mTotalScrollY >= SizeUtils.dp2px(54)) {
            alpha = 1f
        } else {
            alpha = mTotalScrollY / SizeUtils.dp2px(54)
        }
        // The title background and the status bar get the same alpha so they fade together.
        mViewBinding.rlTitleBg.setAlpha(alpha)
        mViewBinding.statusBar.setAlpha(alpha)
    }

    override fun onScanStarted() {

    }

    override fun onScanning(bleDevice: BleDevice) {

    }

    override fun onScanResult(isScanSuccess: Boolean) {

    }

    override fun onStartConnect() {

    }

    override fun onConnectResult(isConnect: Boolean) {
        // Of all the Bluetooth callbacks, only the connection result reaches the adapter, so rows
        // that need a link can reflect its state.
        mMotorSetAdapter.setBlueConnect(isConnect)
    }

    override fun onBlueErrLog(errMeg: String) {

    }

    //* 请求蓝牙定位权限 ============================================================================
    private val requestLocationLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        it.resultCode
    }
}
