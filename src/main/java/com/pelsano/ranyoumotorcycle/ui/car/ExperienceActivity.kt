/*
 * Shows a demo motorcycle screen. It reads a model code from the launching intent and asks the
 * view model for that model's image, then gets control lists and screen-connection results back
 * through the IExperienceMotorView callbacks. Normal controls in a four-column grid play
 * animations or flip local toggle state. Advanced controls in a two-column grid open links tagged
 * with a fixed motor id. Screen casting and Bluetooth navigation go through ScreenConnectUtils and
 * one EasyConnectUtil instance, and the adapters and that instance are lateinit, so dynamicUI must
 * run before initClick and before any callback uses them.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import com.calrorel.gkdnavi.MainTabActivity
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.EleHighControlAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.EleNormalControlAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.HighControlAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.car.ControlType
import com.pelsano.ranyoumotorcycle.beans.car.ExperienceMotorBean
import com.pelsano.ranyoumotorcycle.beans.car.ScreenConnectWay
import com.pelsano.ranyoumotorcycle.beans.car.ScreenWifiBean
import com.pelsano.ranyoumotorcycle.contracview.car.IExperienceMotorView
import com.pelsano.ranyoumotorcycle.databinding.ActivityExperienceBinding
import com.pelsano.ranyoumotorcycle.fennora.EasyConnectUtil
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.ScreenConnectUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.view_model.car.ExperienceMotorVM

/**
 * 摩托车体验页面
 */
class ExperienceActivity : BaseActivity<ActivityExperienceBinding, ExperienceMotorVM>(), IExperienceMotorView {

    companion object {
        /**
         * Intent extra key that start writes and dynamicUI reads back.
         */
        const val Model_Code = "modelCode"

        /**
         * A null modelCode still starts the page; the extra then holds null.
         */
        fun start(context: Context, modelCode: String?) {
            context.startActivity(Intent(context, ExperienceActivity::class.java).also {
                it.putExtra(Model_Code, modelCode)
            })
        }
    }

    /**
     * Local toggle flipped on every tap by openGuardAgainst; it starts off and is not saved
     * anywhere.
     */
    private var isOpenGuardAgainst = false//是否开启防盗

    /**
     * Created in dynamicUI; initClick and the view callbacks assume they already exist.
     */
    private lateinit var mEleNormalControlAdapter: EleNormalControlAdapter
    private lateinit var mEleHighControlAdapter: EleHighControlAdapter
    private lateinit var mHighControlAdapter: HighControlAdapter
    /**
     * Built in dynamicUI with mMotorId; both launchers and the screen-connect paths call into it.
     */
    private lateinit var easyConnect: EasyConnectUtil

    /**
     * Set only when getMotorImage gets a non-null bean; until then the battery text click does
     * nothing.
     */
    private var mExperienceMotorBean: ExperienceMotorBean? = null

    /**
     * 请求忽略电池优化并等待结果
     */
    private val batteryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Any result other than RESULT_OK leaves EasyConnect unopened and only shows a warning
            // toast.
            if (it.resultCode != RESULT_OK) {
                ToastUtils.showShort(R.string.refuse_battery_ignore_warn)
            } else {
                easyConnect.goEcActivity(this)
            }
        }

    /**
     * 角色服务请求返回后检查电池优化
     */
    private val roleServiceLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The role-service result code is not read; once the role screen returns, the battery
            // check always runs. If the check passes, EasyConnect opens at once; otherwise the
            // request goes through batteryLauncher, whose result decides.
            easyConnect.checkRequestIgnoreBatteryOptimization(this) {
                if (it) {
                    easyConnect.goEcActivity(this)
                } else {
                    easyConnect.requestIgnoreBatteryOptimization(this, batteryLauncher)
                }
            }
        }

    private var mModelCode = ""

    /**
     * Fixed id sent as carId on every H5 link and passed to the screen lookup and EasyConnectUtil.
     */
    private val mMotorId: String = "-100"
    /**
     * "1" means on and "0" off; setLockNetStatus keeps it in step with the lockNet item's
     * controlStatus, which uses the opposite digits.
     */
    private var orgAccNetStatus = "1"//默认开启锁网功能

    override fun initImmersionBar() {
        val bar = ImmersionBar.with(this, false)
        bar.transparentStatusBar()
        bar.statusBarView(mViewBinding.bar)
        bar.statusBarDarkFont(true)
        bar.init()
        bar.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mModelCode = intent.getStringExtra(Model_Code).toString()
        // Header starts fully transparent over the motor picture; the scroll listener in initClick
        // switches it.
        mViewBinding.bar.alpha = 0F
        mViewBinding.llHead.setBackgroundResource(R.color.transparent_moto)

        //摩托车高级功能
        mHighControlAdapter = HighControlAdapter()
        // Clicks pass the item at the tapped position to highControlClick, the same handler the
        // electric advanced grid uses.
        mHighControlAdapter.setOnItemClickListener { _, _, position ->
            highControlClick(mHighControlAdapter.data[position])
        }

        // The motor id is set here and again before each QR-based connect in getScreenWifiResult.
        easyConnect = EasyConnectUtil().also { it.setConnectMotorId(mMotorId) }

        mEleNormalControlAdapter = EleNormalControlAdapter()
        mEleHighControlAdapter = EleHighControlAdapter()
        // Four columns for normal controls and two for advanced ones.
        mViewBinding.recyclerEleNormal.layoutManager = GridLayoutManager(this, 4)
        mViewBinding.recyclerEleNormal.adapter = mEleNormalControlAdapter
        mViewBinding.recyclerEleHeight.layoutManager = GridLayoutManager(this, 2)
        mViewBinding.recyclerEleHeight.adapter = mEleHighControlAdapter
    }

    override fun loadData() {
        super.loadData()
        //获取车辆信息
        if (mModelCode.isNotEmpty()) {
            //获取车型信息
            mViewModel?.getMotorImage(mModelCode)
        } else {
            // With no model code the default picture is shown and no vehicle request is made, so
            // getMotorImage and getVehicleCondition never run.
            ImageLoader.load(
                "http://images.example/app/vehicleCondition/motor_new.png",
                mViewBinding.imageMotor,
                this
            )
        }
    }

    override fun initClick() {
        super.initClick()
        // Any offset above zero makes the bar opaque with a white header; scrolling back to the
        // top restores the transparent look. The resources are set again on every scroll event.
        mViewBinding.scroll.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY > 0) {
                mViewBinding.bar.alpha = 1F
                mViewBinding.llHead.setBackgroundResource(R.color.status_white_bg)
            } else {
                mViewBinding.bar.alpha = 0F
                mViewBinding.llHead.setBackgroundResource(R.color.transparent_moto)
            }
        }
        mViewBinding.imageEnduranceTip.clickWithTrigger {
            showEnduranceDialog()
        }
        //点击到图形化界面
        mViewBinding.textOilPowerOil.clickWithTrigger {
            // The oil page always gets a fixed oilNum query, not a value from the vehicle.
            ComWebActivity.start(this, H5Config.motor_Oil + "oilNum=100")
        }
        //点击到数据化界面
        mViewBinding.llElePower.clickWithTrigger {
            ComWebActivity.start(this, H5Config.motor_Electric + "carId=$mMotorId")
        }
        mViewBinding.textOilPowerBattery.clickWithTrigger {
            // Opens the oil or electric page by the bean's type; before a bean arrives the tap is
            // ignored.
            mExperienceMotorBean?.let {
                if (it.isOilMotor()) {
                    ComWebActivity.start(this, H5Config.motor_Oil + "carId=$mMotorId")
                } else {
                    ComWebActivity.start(this, H5Config.motor_Electric + "carId=$mMotorId")
                }
            }
        }
        mViewBinding.llEleExperienceExit.clickWithTrigger {
            finish()
        }
        //车辆详情H5
        mViewBinding.imageMotor.clickWithTrigger {
            // Joined with a leading "&", unlike the oil and electric links, which add the
            // parameter straight after their base.
            ComWebActivity.start(this, H5Config.motor_Detail + "&carId=" + mMotorId)
        }

        //正常摩托车控制
        mEleNormalControlAdapter.setOnItemClickListener { _, _, position ->
            normalControlClick(position, mEleNormalControlAdapter.data[position])
        }
        //高级摩托车控制
        mEleHighControlAdapter.setOnItemClickListener { _, _, position ->
            highControlClick(mEleHighControlAdapter.data[position])
        }
    }

    /**
     * 普通按钮点击
     */
    private fun normalControlClick(position: Int, controlType: ControlType) {
        // Unknown codes fall through and do nothing. The screen code and both Bluetooth navigation
        // codes all call getScreenInfo with their own code, so getScreenWifiResult can tell which
        // one started the request.
        when (controlType.motorTypeEquipCode) {
            "preventionOfBurglary" -> {
                //防盗
                openGuardAgainst(position, controlType)
            }

            "lockNet" -> {
                //锁网
                setLockNetStatus(orgAccNetStatus == "0")
            }

            "findCar" -> {
                //寻车
                DialogUtils.showControlMotorAminDialog(
                    this,
                    "anim_ele_findcar.json"
                )
            }

            "navigator" -> {
                //无屏幕导航
                DialogUtils.showBottomNav(this, null, "")
            }

            "screen" -> {
                //投屏
                mViewModel?.getScreenInfo(this, mMotorId, controlType.motorTypeEquipCode)
            }

            "blueSimpleNavi" -> {
                //蓝牙导航
                mViewModel?.getScreenInfo(this, mMotorId, controlType.motorTypeEquipCode)
            }

            "blueSimpleNaviV2" -> {
                //蓝牙导航
                mViewModel?.getScreenInfo(this, mMotorId, controlType.motorTypeEquipCode)
            }

            "cushion" -> {
                //座椅
                DialogUtils.showControlMotorAminDialog(this, "anim_ele_seat.json")
            }
        }
    }

    /**
     * 设置锁网状态
     * @param accStatus 网络状态  true：打开网络  false:关闭网络
     */
    private fun setLockNetStatus(accStatus: Boolean) {
        // With an empty list nothing changes, not even orgAccNetStatus.
        if (mEleNormalControlAdapter.data.isNotEmpty()) {
            var position = -1
            // If several items carry lockNet, the last index wins.
            mEleNormalControlAdapter.data.forEachIndexed { index, _ ->
                if (mEleNormalControlAdapter.data[index].motorTypeEquipCode == "lockNet") {
                    position = index
                }
            }
            if (position >= 0) {
                // Trace from the default "1": a click passes false, so orgAccNetStatus becomes "0"
                // and the item's controlStatus becomes 1. The next click passes true and restores
                // "1" and 0.
                if (accStatus) {
                    orgAccNetStatus = "1"
                    mEleNormalControlAdapter.data[position].controlStatus = 0
                    mEleNormalControlAdapter.notifyItemChanged(position)
                } else {
                    orgAccNetStatus = "0"
                    mEleNormalControlAdapter.data[position].controlStatus = 1
                    mEleNormalControlAdapter.notifyItemChanged(position)
                }

            }
        }
    }

    /**
     * 投屏
     */
    private fun projectionScreen() {
        // Fallback used when the server gives no usable QR data; it scans for the motor instead.
        ScreenConnectUtils.setNextToDestroy()
        ScreenConnectUtils.startScan(this, mMotorId)
    }

    /**
     * 开启防盗
     */
    private fun openGuardAgainst(position: Int, controlType: ControlType) {
        // Both branches play the same animation; only the flag and the item's controlStatus (1 on,
        // 0 off) differ. The item passed in is the adapter's own entry, so changing it and
        // refreshing that row updates the grid.
        if (isOpenGuardAgainst) {
            DialogUtils.showControlMotorAminDialog(this, "anim_ele_defend.json")
            isOpenGuardAgainst = false
            controlType.controlStatus = 0
        } else {
            DialogUtils.showControlMotorAminDialog(this, "anim_ele_defend.json")
            isOpenGuardAgainst = true
            controlType.controlStatus = 1
        }
        mEleNormalControlAdapter.notifyItemChanged(position)
    }

    //点击更多item事件
    private fun highControlClick(controlType: ControlType) {
        // Empty or null links make the click do nothing.
        val url = controlType.jumpLink
        if (!url.isNullOrEmpty()) {
            val stringBuffer = StringBuffer(url)
            if (url.contains("?")) {
                if (!url.endsWith("?")) {
                    stringBuffer.append("&")
                }
            } else {
                stringBuffer.append("?")
            }
            // Examples: "a/b" becomes "a/b?carId=-100", "a/b?x=1" becomes "a/b?x=1&carId=-100",
            // and "a/b?" becomes "a/b?carId=-100".
            val linkURL = stringBuffer.append("carId=$mMotorId").toString()
            //海量行踪和电车海量行踪需要跳转到行踪轨迹页面
            if (controlType.motorTypeEquipCode == "bsDrivingRecords" || controlType.motorTypeEquipCode == "bsDrivingRecordsEle") {
                startActivity(Intent(this, MainTabActivity::class.java))
            } else {
                WebUtils.schemeSkip(this, linkURL)
            }
        }
    }

    /**
     * When GPS is off the prompt is shown, but the lists are still applied right after.
     */
    override fun getMotorControl(normal: MutableList<ControlType>, high: MutableList<ControlType>) {
        if (!LocationUtils.isGpsEnabled()) {
            showDialog()
        }
        // The advanced section is only ever made visible here; an empty list leaves it as the
        // layout set it.
        if (high.isNotEmpty()) {
            mViewBinding.llEleHeight.visibility = View.VISIBLE
            mEleHighControlAdapter.setList(high)
        }
        addEleNormalControl(normal)
    }

    override fun getMotorImage(experienceMotorBean: ExperienceMotorBean?) {
        // A null bean loads the default picture, keeps any earlier bean and skips the
        // vehicle-condition request.
        if (experienceMotorBean == null) {
            ImageLoader.load(
                "http://images.example/app/vehicleCondition/motor_new.png",
                mViewBinding.imageMotor,
                this
            )
            return
        }
        mExperienceMotorBean = experienceMotorBean
        //设置图片
        val imgUrl = experienceMotorBean.picPath
        // Order matters: an http picPath wins, then fuel == 1 gives the default picture, and
        // anything else gets the placeholder. For example, picPath "/a.png" with fuel 1 fails the
        // http test and shows the default picture.
        when {
            !imgUrl.isNullOrEmpty() && imgUrl.startsWith("http") -> {
                ImageLoader.load(
                    HttpConstance.getImgUrl(imgUrl),
                    mViewBinding.imageMotor,
                    this
                )
            }

            experienceMotorBean.fuel == 1 -> {
                ImageLoader.load(
                    "http://images.example/app/vehicleCondition/motor_new.png",
                    mViewBinding.imageMotor,
                    this
                )
            }

            else -> {
                ImageLoader.load(
                    "https://images-test.example/app/vehicleCondition/oao_placeholder.png",
                    mViewBinding.imageMotor,
                    this
                )
            }
        }

        // Exactly one of the oil and electric panels is visible, chosen by the bean's type.
        if (experienceMotorBean.isOilMotor()) {
            mViewBinding.llOilPower.visibility = View.VISIBLE
            mViewBinding.llElePower.visibility = View.GONE
        } else {
            mViewBinding.llOilPower.visibility = View.GONE
            mViewBinding.llElePower.visibility = View.VISIBLE
        }
        // Vehicle condition is requested only after a bean arrives, keyed by the model code rather
        // than the motor id.
        mViewModel?.getVehicleCondition(mModelCode)
    }

    override fun getScreenWifiResult(screenWifiBean: ScreenWifiBean?, type: String) {
        // type is the equip code sent from normalControlClick; both Bluetooth navigation codes
        // ignore screenWifiBean entirely.
        if (type == "blueSimpleNavi") {
            //蓝牙直连
            goBlueSimpleNavi()
            return
        } else if (type == "blueSimpleNaviV2") {
            //连接easy,并且开启导航
            ScreenConnectUtils.setNextToDestroy()
            ScreenConnectUtils.goScreenConnect(
                this,
                ScreenConnectWay.EasyConnect_1,
                easyConnect,
                roleServiceLauncher,
                batteryLauncher,
                BluetoothOperate.mInstance,
                "", false
            )
            return
        }
        // A missing bean or empty QR info falls back to scanning.
        if (screenWifiBean == null || screenWifiBean.qrCodeInfo.isNullOrEmpty()) {
            projectionScreen()
            return
        }
        easyConnect.setConnectMotorId(mMotorId)
        ScreenConnectUtils.setNextToDestroy()
        // Non-null is guaranteed by the check just above.
        val url = screenWifiBean.qrCodeInfo!!
        val result = ScreenConnectUtils.scanResult(url)
        // A QR string that ScreenConnectUtils cannot classify also falls back to scanning.
        if (result == ScreenConnectWay.UnKnow) {
            projectionScreen()
        } else {
            ScreenConnectUtils.goScreenConnect(
                this,
                result,
                easyConnect,
                roleServiceLauncher,
                batteryLauncher,
                BluetoothOperate.mInstance,
                "", false
            )
        }
    }

    /**
     * An empty list hides the grid and clears the adapter, so items from an earlier call don't
     * stay on screen.
     */
    private fun addEleNormalControl(normal: List<ControlType>) {
        if (normal.isNotEmpty()) {
            mViewBinding.recyclerEleNormal.visibility = View.VISIBLE
            mEleNormalControlAdapter.setList(normal)
        } else {
            mViewBinding.recyclerEleNormal.visibility = View.GONE
            mEleNormalControlAdapter.setList(ArrayList())
        }
    }

    //显示续航里程说明弹窗
    private fun showEnduranceDialog() {
        // The confirm callback is empty, so the dialog only informs.
        DialogUtils.showNoticeTipDialog(
            this,
            "续航里程",
            "此处公里数展示为续航里程，里程数值仅供参考",
            "",
            R.drawable.ic_dialog_question,
            "知道了",
            ""
        ) {

        }
    }

    private fun showDialog() {
        // Only a positive answer opens the system GPS settings; declining does nothing.
        DialogUtils.noticeUserDialog(this, "搜索附近蓝牙，需要打开GPS和当前定位信息，建议前往应用设置页打开") {
            if (it) {
                LocationUtils.openGpsSettings()
            }
        }
    }

    //应用内蓝牙导航
    private fun goBlueSimpleNavi() {
        // When Bluetooth is not connected the tap does nothing and shows no message.
        if (BluetoothOperate.mInstance.isConnected) {
            startActivity(Intent(this, RouteActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Every return to this page drops any EasyConnect session, including one opened from here
        // before leaving.
        EasyConnectUtil.disconnectEc()
    }

    override fun onDestroy() {
        // The EasyConnect teardown runs before the base class finishes destroying the activity.
        EasyConnectUtil.destroyEc()
        super.onDestroy()
    }

}
