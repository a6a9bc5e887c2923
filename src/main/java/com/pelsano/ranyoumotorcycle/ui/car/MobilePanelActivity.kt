/*
 * Shows a live riding dashboard whose figures arrive from Bluetooth through BluetoothDataUtils.
 * dynamicUI picks the fuel type, registers this activity as the MobilePanelListener, asks
 * BluetoothOperate to open the panel stream and starts a demo timer. Each onReceiveMobilePanel
 * call then refreshes distance, ride time, max and average speed, the dashboard and the remaining
 * SOC. The highest speed is kept across callbacks, and onDestroy stops the timer and closes the
 * stream.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.MathUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.beans.car.MobilePanel
import com.pelsano.ranyoumotorcycle.databinding.ActivityMobilePanelBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import java.util.Timer
import java.util.TimerTask

class MobilePanelActivity : BaseActivity<ActivityMobilePanelBinding, BaseViewModel<IBaseView>>() ,
    BluetoothDataUtils.MobilePanelListener{


    companion object {
        const val Fuel = "fuel"                        //燃料类型
    }

    private lateinit var mBluetoothOperate : BluetoothOperate   //操作蓝牙

    private var mMaxSpeed = 0                                   //最大速度
    private var mNowSpeed = 0                                   //当前速度

    /**
     * Stays 1 unless the intent supplies another value, and is passed to the dashboard's
     * setBottomPower.
     */
    private var mFuel = 1                                       //燃料

    private var mDemoTimer: Timer? = null                       //模拟定时器

    override fun initImmersionBar() {
        val bar = ImmersionBar.with(this, false)
        bar.transparentStatusBar()
        bar.statusBarView(mViewBinding.acMobilePanelBar)
        bar.init()
        bar.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()

        //燃料类型：优先取链接参数，否则取 Extra
        if (intent.data != null) {
            // When the intent carries data, only its query parameter counts; a blank parameter
            // keeps the default 1 and any extra is ignored.
            val fuel = intent.data?.getQueryParameter(Fuel)
            if (fuel.isNullOrBlank()) { } else { mFuel = fuel.toInt()  }
        }else if(intent.hasExtra(Fuel)){
            mFuel = intent.getIntExtra(Fuel,1)
        }

        mViewBinding.dashboard.setBottomPower(mFuel)

        //操作蓝牙
        mBluetoothOperate = BluetoothOperate.mInstance

        //获取实时数据
        BluetoothDataUtils.mInstance.setMobilePanelListener(this@MobilePanelActivity)

        //请求数据
        mBluetoothOperate.openMobilePanel()



        //模拟
        demo()

    }

    override fun initClick() {
        super.initClick()

        mViewBinding.imageExit.clickWithTrigger {
            finish()
        }
    }

    //测试数据
    fun demo(){
        // The timer runs every 500 ms and is cancelled in onDestroy.
        Timer().also { mDemoTimer = it }.scheduleAtFixedRate(object: TimerTask() {
            override fun run() {
                // Speed rises 30 per tick (30, 60 … 180) and then holds at 180; the third argument
                // is "00" at 60, 120 and 180 and "05" otherwise.
                if (mNowSpeed < 180)
                    mNowSpeed+=30
                mViewBinding.dashboard.setSpeed(mNowSpeed.toString(),
                    mNowSpeed.toString(),
                    if (mNowSpeed%20==0) "00" else "05")
            }
        }, 500, 500)
    }


    override fun onReceiveMobilePanel(data: MobilePanel) {

        //数据单位 显示
        mViewBinding.textDistanceUnit.visibility = if(data.distance > 0) View.VISIBLE else View.GONE
        // All three unit labels depend on distance, not on their own values.
        mViewBinding.textAverageSpeedUnit.visibility = if(data.distance > 0) View.VISIBLE else View.GONE
        mViewBinding.textMaxSpeedUnit.visibility = if(data.distance > 0) View.VISIBLE else View.GONE

        //总里程
        mViewBinding.textDistance.text = "${data.distance / 1000f}"

        //骑行时间
        val hours = (data.travelTime / 3600).toString()         //时：等于骑行总秒/3600
        val minutes = (data.travelTime % 3600 / 60).toString()  //分：等于余数/60
        val seconds = (data.travelTime % 3600 % 60).toString()  //秒：等于余数%60
        val  Hours = if (hours.length < 2) "0${hours}" else hours                       //时：="0"+时
        val  Minutes = if (minutes.length < 2) "0${minutes}" else minutes               //分：="0"+分
        val  Seconds = if (seconds.length < 2) "0${seconds}" else seconds               //秒：="0"+秒
        mViewBinding.textRideTime.text = "$Hours:$Minutes:$Seconds"

        //最大速度
        if (data.speed > mMaxSpeed)     //大于最大速度 将自动更新
            mMaxSpeed = data.speed
        mViewBinding.textMaxSpeed.text = "$mMaxSpeed"

        //平均速度(公式：m/s => km/h) = (里程/时间)*3.6
        if (data.distance == 0 || data.travelTime == 0)
            mViewBinding.textAverageSpeed.text = "0"
        else
            mViewBinding.textAverageSpeed.text = MathUtils.decimalMultiply(MathUtils.decimalDivide("${data.distance}","${data.travelTime}").toString(),"3.6").toString()

        //设置实时速度，加速度
        mViewBinding.dashboard.setSpeed(data.speed.toString(),data.acceleration.toString(),data.gear)


        //判断是否有电或油 无（隐藏）
        if (data.soc.length == 0){
            mViewBinding.llEndurance.visibility = View.GONE
            return
        }
        //剩余续航
        mViewBinding.llEndurance.visibility = View.VISIBLE
        mViewBinding.textSoc.text = "${data.soc}%"

        //SOC 进度条事件
        mViewBinding.progressSoc.setProgress(data.soc.toInt())

    }

    override fun onDestroy() {
        super.onDestroy()

        // closeMobilePanel pairs with the openMobilePanel call in dynamicUI.
        mDemoTimer?.cancel()
        mDemoTimer = null

        mBluetoothOperate.closeMobilePanel()

    }
}
