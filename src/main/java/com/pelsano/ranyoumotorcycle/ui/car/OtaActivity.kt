/*
 * Runs an over-the-air firmware update for one vehicle, from looking up the package through
 * download, Bluetooth transfer, condition check and install. The vehicle id comes from a deep-link
 * query or an intent extra. The view model then returns motor info, which triggers the OTA info
 * request. The step counter mOtaStep (0 idle, 1 download and check, 2 install, 3 success) decides
 * what the single bottom button does and whether leaving asks for confirmation. After download the
 * package details go out over Bluetooth, and status codes from BluetoothDataUtils start the YModem
 * transfer and report completion, success or failure. Listeners registered in dynamicUI are
 * removed in onDestroy.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.animation.ObjectAnimator
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bw.yml.YModem
import com.bw.yml.YModemListener
import com.clj.fastble.data.BleDevice
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.MathUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.SpanUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.OtaUpdateDescAdapter
import com.pelsano.ranyoumotorcycle.beans.car.OTABean
import com.pelsano.ranyoumotorcycle.beans.car.OTAFile
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IOtaView
import com.pelsano.ranyoumotorcycle.databinding.ActivityOtaBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.car.CarOtaVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * Implements IOtaView so the view model can deliver results back. getMotorInfo arrives first and
 * itself requests the OTA info that later arrives in getOtaInfo.
 */
class OtaActivity : BaseActivity<ActivityOtaBinding, CarOtaVM>(), IOtaView {
    /**
     * Only passed to the Bluetooth connect dialogs so they can launch a screen; the result
     * callback is empty, so whatever it returns is ignored here.
     */
    private val requestLocationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }
    /**
     * Flipped by changeAgreeStatus; the bottom button refuses to start a download at step 0 until
     * this is true.
     */
    private var isAgree = false  //是否同意
    private lateinit var mBluetoothOperate: BluetoothOperate  //蓝牙操作类
    private lateinit var mOtaUpdateDescAdapter: OtaUpdateDescAdapter  //ota升级说明
    /**
     * Set only when the fetched OTA info has at least one file; while it is null, startDownload
     * does nothing.
     */
    private var mOtaBean: OTABean? = null
    /**
     * Filled in dynamicUI and passed unchanged to both the motor and the OTA info requests.
     */
    private var mMotorId = ""   //车辆id
    private var mCurOTAFile: OTAFile? = null   //当前正在处理的固件
    /**
     * 0 before download, 1 from download start through the condition check, 2 once installing, 3
     * after success; a failure resets it to 0.
     */
    private var mOtaStep = 0   //升级进度

    /**
     * Written by downloadSuccess and read only when the vehicle reports it is ready, which starts
     * the YModem transfer of this file.
     */
    private var mUpdateOtaLocalPath = ""
    private var mUpdateOtaLocalFileName = ""

    /**
     * Rebuilt on every startYModem call; until then it is null, so Bluetooth bytes arriving
     * through the YModem listener are dropped by the safe call.
     */
    private var mYModem: YModem? = null  //YModem传输升级包

    private lateinit var mRotationAnim: ObjectAnimator  //升级状态动画

    /**
     * Created and scheduled only by startReConnectTask, which fires a Bluetooth scan after
     * mDelayTime.
     */
    private var mConnectTask: TimerTask? = null   //自动重连任务
    /**
     * Both this and mPresetKey are copied from the motor info and feed the connect dialogs and the
     * reconnect scan.
     */
    private var mBleName = ""    //车辆蓝牙名
    private var mPresetKey = ""   //蓝牙密钥
    /**
     * 30 * 1000 gives 30000 ms, the wait before the reconnect scan starts.
     */
    private var mDelayTime = 30 * 1000L
    /**
     * Becomes true only in showInstallView; a Bluetooth disconnect shows a warning dialog only
     * while this is set.
     */
    private var isUpdating: Boolean = false   //当前是否正在升级


    override fun dynamicUI() {
        super.dynamicUI()
        //获取车辆id
        val uri = intent.data //通过H5拉起APP
        // A deep link takes precedence: if the activity was opened with a URI whose carId is
        // blank, the intent extra is not checked and the id stays empty.
        if (uri != null) {
            if (!uri.getQueryParameter("carId").isNullOrBlank()) {
                mMotorId = uri.getQueryParameter("carId")!!
            }
        } else if (intent.hasExtra("carId")) {
            mMotorId = intent.getStringExtra("carId")!!
        }

        mBluetoothOperate = BluetoothOperate.mInstance

        //升级包下载动画
        mRotationAnim = ObjectAnimator.ofFloat(mViewBinding.imageCircleStatus, "rotation", 0f, 360f)
        // One full turn per second, repeated until the code cancels it on failure or success.
        mRotationAnim.repeatCount = ObjectAnimator.INFINITE
        mRotationAnim.duration = 1000

        // Routes raw bytes received from the vehicle into the current YModem session, which uses
        // them as replies to the chunks it sent.
        BluetoothDataUtils.mInstance.setYmodemDataListener(object :
            BluetoothDataUtils.YmodemDataListener {

            override fun onReceiveYmodemData(byteArray: ByteArray) {
                //收到的数据交给YModem处理
                mYModem?.onReceiveData(byteArray)
            }
        })

        BluetoothDataUtils.mInstance.setOtaTaskStatusListener(object :
            BluetoothDataUtils.OTATaskStatusListener {
            // Each code moves the flow forward; any value other than the four handled below is
            // ignored.
            override fun onOtaTaskStatus(decrypt: String) {
                when (decrypt) {
                    "01" -> {
                        LogUtils.d("OTA：蓝牙准备好")
                        //直接启动升级包传输
                        startYModem(mUpdateOtaLocalPath, mUpdateOtaLocalFileName)
                    }

                    "02" -> {
                        LogUtils.d("OTA：传输完成")
                        //传输完成，恢复底部按钮
                        mViewBinding.textOtaStatus.text = "传输完成"
                        // Re-enables the button that showDownloadView disabled. mOtaStep is still
                        // 1, so the next tap runs the upgrade condition check.
                        mViewBinding.btnOtaUpdate.isEnabled = true
                        mViewBinding.btnOtaUpdate.text = "立即升级"
                    }

                    "03" -> {
                        LogUtils.d("OTA：升级完成")
                        //收到升级完成指令
                        showUpdateSuccess()
                    }

                    "00" -> {
                        LogUtils.d("OTA：升级失败")
                        //收到失败指令，弹窗提醒继续升级
                        showUpdateFailure()
                    }
                }
            }
        })

        //监听蓝牙连接
        val keyName = OtaActivity::class.java.name
        // Registered under the class name; onDestroy removes it with the same key, so both places
        // must keep using that key.
        mBluetoothOperate.addBlueConnectListener(
            keyName,
            object : BluetoothOperate.BlueConnectListener {
                override fun onConnectResult(isConnect: Boolean) {
                    LogUtils.d("OTA收到蓝牙断开连接：${isConnect}")
                    //升级过程中蓝牙断开连接
                    if (!isConnect && isUpdating) {
                        //提醒用户蓝牙断开，连接时等待
                        showBleDisConnectDialog()
                    }
                }

                override fun onBlueErrLog(errMeg: String) {}
                override fun onScanStarted() {}
                override fun onScanning(bleDevice: BleDevice) {}
                override fun onScanResult(isScanSuccess: Boolean) {}
                override fun onStartConnect() {}
            })

    }

    /**
     * Starts the data chain: getMotor answers in getMotorInfo, which then requests the OTA info
     * delivered to getOtaInfo.
     */
    override fun loadData() {
        super.loadData()
        //获取电机信息
        mViewModel?.getMotor(mMotorId)
    }


    override fun initClick() {
        super.initClick()
        // An enabled callback owned by this activity catches every system back press, so leaving
        // mid-update always goes through the confirmation in returnOtaActivity.
        onBackPressedDispatcher.addCallback(this, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                //用户主动退出页面
                returnOtaActivity()

            }
        })

        // The title bar's back arrow goes through the same exit check as the system back.
        mViewBinding.title.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                //用户主动退出页面
                returnOtaActivity()
            }
        })
        mViewBinding.llImageAgree.clickWithTrigger {
            changeAgreeStatus()
        }

        mViewBinding.btnOtaUpdate.clickWithTrigger {
            onBottomBtnClick()
        }
    }


    /**
     * 用户主动退出页面判断
     */
    private fun returnOtaActivity() {
        // Any step above 0, including 3 after success, asks before leaving; choosing cancel keeps
        // the page open and the update state untouched.
        if (mOtaStep > 0) {
            DialogUtils.noticeUserDialog(
                this,
                "确定退出升级页面吗？",
                "固件升级进行中，退出页面将中断本次升级，可能导致设备异常"
            ) {
                if (it) {
                    finish()
                }
            }
        } else {
            finish()
        }
    }

    /**
     * 底部按钮点击事件
     */
    private fun onBottomBtnClick() {
        // Dispatches on the current step. Step 0 starts a download, 1 runs the condition check, 2
        // reopens the connect dialog, and 3 does nothing.
        if (mOtaStep == 0) {
            if (isAgree) {
                // The download only starts with a live Bluetooth link. Otherwise the connect
                // dialog opens with its last flag true, and its callback is empty, so the user
                // must tap again once connected.
                if (mBluetoothOperate.isConnected()) {
                    startDownload()
                } else {
                    DialogUtils.showBleConnectDialog(
                        this,
                        mBleName,
                        mPresetKey,
                        requestLocationLauncher,
                        true
                    ) {
                    }
                }
            } else {
                ToastUtils.show("请先知晓车辆升级注意事项")
            }
        } else if (mOtaStep == 1) {
            // Reached once the vehicle reports transfer complete and the button is re-enabled, or
            // when retrying after a failed check.
            showCheckUpdateConditionView()
        } else if (mOtaStep == 2) {
            //重新检查蓝牙索引连接情况
            DialogUtils.showBleConnectDialog(
                this,
                mBleName,
                mPresetKey,
                requestLocationLauncher,
                false
            ) {
            }
        }
    }


    /**
     * 开始下载升级包
     */
    private fun startDownload() {
        //开始下载升级包
        mOtaBean?.let { ota ->
            if (ota.fileList?.isEmpty() == true) {
                // Because let is inline, this returns from startDownload itself, leaving the
                // screen in its current state.
                return
            }
            /**
             * 下载前准备
             */
            //界面变成下载状态
            showDownloadView()
            //获取升级包信息
            val file: OTAFile? = ota.fileList?.get(0)
            // Kept so downloadSuccess and the condition check can read the file's id, type and
            // size later.
            mCurOTAFile = file

            val fileName = FileUtils.getFileName(file!!.fileUrl)

            // Packages are saved under an "ota" folder inside the app's disk cache directory.
            val rootPath =
                FileUtils.getDiskCacheDir(this@OtaActivity) + File.separator + "ota"
            //开始下载升级包
            CommonUtil.downFile(
                file.fileUrl,
                rootPath,
                fileName!!,
                progress = {
                    //更新下载进度
                    setDownloadProgress(it)
                },
                callBack = { success, path ->
                    if (success) {
                        //下载成功
                        downloadSuccess(path, fileName!!)
                    } else {
                        //下载失败
                        showDownloadFailed()
                    }
                })
        }
    }


    //下载成功，发送升级任务信息
    private fun downloadSuccess(path: String, fileName: String) {
        // Saved now because the transfer starts later, only when the vehicle answers the task
        // message with its ready code.
        mUpdateOtaLocalPath = path
        mUpdateOtaLocalFileName = fileName
        mViewBinding.btnOtaUpdate.text = "升级包传输中，请勿操作车辆"
        // 发送升级包信息
        val file = mCurOTAFile!!
        // Tells the vehicle which package is coming; its reply arrives through the OTA task status
        // listener registered in dynamicUI.
        mBluetoothOperate.setOtaTask(
            file.id, file.fileType, file.fileSize
        )

    }

    /**
     * 切换协议同意状态
     */
    private fun changeAgreeStatus() {
        // The image is set for the state being switched to, then the flag is flipped; for example,
        // while unagreed a tap shows the checked icon and sets isAgree to true.
        if (isAgree) {
            mViewBinding.imageAgree.setImageResource(R.drawable.ic_unchoose_gray)
        } else {
            mViewBinding.imageAgree.setImageResource(R.drawable.ic_choose_black)
        }
        isAgree = !isAgree
    }

    /**
     * A null or empty file list shows the up-to-date state and leaves mOtaBean unchanged, so the
     * download button cannot start anything.
     */
    override fun getOtaInfo(ota: OTABean) {
        if (ota.fileList.isNullOrEmpty()) {
            showEmptyView()
        } else {
            mOtaBean = ota
            showNewView(ota)
        }
    }

    /**
     * A null motor info stops the chain here: no OTA info request is sent and the page keeps its
     * initial state.
     */
    override fun getMotorInfo(motorInfo: SimpleMotorInfo?) {
        //初始化蓝牙重连数据
        motorInfo?.let {
            mPresetKey = it.presetKey.toString()
            mBleName = it.bleName.toString()
            //获取电机信息
            mViewModel?.getOtaInfo(mMotorId)
        }
    }

    /**
     * 暂无新版本
     */
    private fun showEmptyView() {
        mViewBinding.textOtaStatus.text = "当前已是最新版本"
        mViewBinding.textOtaSize.visibility = View.GONE
        mViewBinding.progress.visibility = View.GONE
    }

    /**
     * 显示升级包信息
     */
    private fun showNewView(ota: OTABean) {
        // Highlight color reused for the time and phone spans below.
        val color = ContextCompat.getColor(this, R.color._f5b754)
        val params = mViewBinding.imageOtaStatus.layoutParams as LinearLayout.LayoutParams
        // Moves the status image 60 dp down from the top, converted to pixels for the current
        // screen.
        params.topMargin = SizeUtils.dp2px(60)
        mViewBinding.imageOtaStatus.layoutParams = params
        mViewBinding.textOtaStatus.text = "发现新版本"
        mViewBinding.textOtaSize.visibility = View.VISIBLE
        // The size is in bytes and divided twice by 1024; for example 3145728 bytes gives 3.0
        // before decimal2Point formats it.
        mViewBinding.textOtaSize.text =
            "版本大小: ${MathUtils.decimal2Point(ota.fileSize / 1024f / 1024f)}MB"
        mViewBinding.textAttentionTitle.visibility = View.VISIBLE
        mViewBinding.textAttention.visibility = View.VISIBLE
        mViewBinding.llImageAgree.visibility = View.VISIBLE
        mViewBinding.textExpectedTime.visibility = View.VISIBLE
        mViewBinding.btnOtaUpdate.visibility = View.VISIBLE
        mViewBinding.btnOtaUpdate.text = "立即下载"
        // The package's upgradeTime followed by the localized minute unit, shown highlighted in
        // the expected-time line.
        val time = "${ota.upgradeTime}${getString(R.string.minute)}"
        SpanUtils.with(mViewBinding.textExpectedTime)
            .append("本次升级预计耗时").append(time).setForegroundColor(color).create()
        SpanUtils.with(mViewBinding.textAttention)
            .append("1.本次升级时仪表处于息屏状态，属正常现象，请耐心等待；\n" +
                    "2.车辆处于网络通畅区域；\n" +
                    "3.车辆处于上电未点火状态，且升级过程中禁止关闭电源或使用车辆，避免升级失败；\n" +
                    "4.升级前，请关闭大灯及其他用电设备，避免电量消耗过快造成升级失败；\n" +
                    "5.升级存在风险，如有任何疑问，请联系附近授权门店或致电官方客服")
            .append("400-000-0000").setForegroundColor(color).create()
        // A new adapter is created on every call, replacing any previous list shown in the
        // recycler.
        mOtaUpdateDescAdapter = OtaUpdateDescAdapter()  //Ota升级说明
        mViewBinding.llOtaInfo.visibility = View.VISIBLE
        mViewBinding.recyclerOta.apply {
            adapter = mOtaUpdateDescAdapter
            layoutManager = LinearLayoutManager(this@OtaActivity)
        }
        mOtaUpdateDescAdapter.setList(ota.fileList)
        if (!ota.upgradeDescriptionUrl.isNullOrEmpty()) {
            //升级说明
            mViewBinding.textOtaDesc.visibility = View.VISIBLE
            // Shadows the outer color so the description link gets its own shade.
            val color = Color.parseColor("#CC9666")
            SpanUtils.with(mViewBinding.textOtaDesc).append("了解本次")
                .append("升级说明")
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        ComWebActivity.start(
                            this@OtaActivity,
                            ota.upgradeDescriptionUrl!!
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }).setForegroundColor(color).create()
        }
    }


    /**
     * 下载界面显示
     */
    private fun showDownloadView() {
        // Setting step 1 before the download means back now asks for confirmation and later button
        // taps lead to the condition check.
        mOtaStep = 1
        mViewBinding.imageBg.setImageResource(R.drawable.shape_ota_bg_default)
        mViewBinding.imageOtaStatus.setImageResource(R.drawable.ic_ota_download)
        mViewBinding.textOtaStatus.text = "升级包下载中"
        mViewBinding.textOtaSize.visibility = View.GONE   //屏蔽版本大小
        mViewBinding.llOtaInfo.visibility = View.GONE
        mViewBinding.textAttentionTitle.visibility = View.GONE
        mViewBinding.textAttention.visibility = View.GONE
        mViewBinding.llImageAgree.visibility = View.GONE
        mViewBinding.textExpectedTime.visibility = View.GONE
        mViewBinding.progress.visibility = View.VISIBLE
        mViewBinding.textProgress.visibility = View.VISIBLE
        mViewBinding.imageCircleStatus.visibility = View.VISIBLE
        mRotationAnim.start() //下载动画开启
        //公告
        mViewBinding.rlUpdateCondition.visibility = View.VISIBLE
        mViewBinding.textUpdateConditionTitle.text = "升级注意事项"
        mViewBinding.textUpdateCondition.text =
            "1.车辆需保持上电状态；\n 2.控制车辆车速及转速=0；\n 3.车辆中控电池电压>=11V；\n 4.升级过程中，请严格按照上述条件保持车辆状态； \n 5.若车辆状态不符合系统升级条件，本次升级将会失败，甚至有可能导致您的车辆不可用。"

        mViewBinding.btnOtaUpdate.visibility = View.VISIBLE
        mViewBinding.btnOtaUpdate.text = "正在下载，请稍后..."
        // Stays disabled through download and transfer until the vehicle reports transfer
        // complete, which re-enables it.
        mViewBinding.btnOtaUpdate.isEnabled = false

    }


    /**
     * 设置下载进度
     */
    private fun setDownloadProgress(progress: Int) {
        mViewBinding.progress.progress = progress
        mViewBinding.textProgress.text = "已下载${progress}%"
    }

    /**
     * 设置文件传输进度
     *
     * @param currentSent
     * @param total
     */
    private fun setFileSendProgress(currentSent: Int, total: Int) {
        mViewBinding.textOtaStatus.text = "升级包传输中，请勿操作车辆"
        // Percent of chunks sent, truncated to an integer; for example 384 of 1024 gives 0.375,
        // then 37.5, shown as 37, and values above 100 are capped.
        var progress = ((currentSent.toDouble() / total).toFloat() * 100).toInt()
        if (progress > 100) {
            progress = 100
        }
        mViewBinding.progress.progress = progress
        mViewBinding.textProgress.text = "已传输${progress}%"
    }


    /**
     * 检查系统升级条件
     */
    private fun showCheckUpdateConditionView() {
        LogUtils.d("showCheckUpdateConditionView")
        mViewBinding.imageBg.setImageResource(R.drawable.shape_ota_bg_default)
        mViewBinding.imageOtaStatus.setImageResource(R.drawable.ic_ota_check)
        mViewBinding.textOtaStatus.text = "检查系统升级条件"
        mViewBinding.progress.visibility = View.GONE
        mViewBinding.textProgress.visibility = View.GONE
        mViewBinding.textUpdateConditionAcc.visibility = View.VISIBLE
        mViewBinding.textUpdateConditionSpeed.visibility = View.VISIBLE
        mViewBinding.textUpdateConditionVoltage.visibility = View.VISIBLE
        mViewBinding.imageCircleStatus.visibility = View.VISIBLE
        // Starting an animator that is already running would restart it, so it is started only
        // when stopped.
        if (!mRotationAnim.isRunning) {
            mRotationAnim.start()  //开启动画
        }
        // Hidden while the vehicle answers; it reappears through either showInstallView or the
        // failure view.
        mViewBinding.btnOtaUpdate.visibility = View.GONE


        // 请求车辆检查是否满足升级条件
        val file = mCurOTAFile!!
        // The vehicle reports whether the package's update conditions are met; true moves to
        // install, false shows what to fix.
        mBluetoothOperate.checkOtaBrush(
            file.id, file.fileType
        ) {
            if (it) {
                showInstallView()
            } else {
                showCheckUpdateConditionViewFailure()   //升级条件检查失败
            }
        }

    }


    /**
     * 检查失败，等待重新检查
     */
    private fun showCheckUpdateConditionViewFailure() {
        // mOtaStep stays 1 here, so the re-shown button runs the same condition check again.
        if (mRotationAnim.isRunning) {
            mRotationAnim.cancel() //下载动画关闭
        }
        mViewBinding.imageCircleStatus.visibility = View.GONE
        //公告
        mViewBinding.rlUpdateCondition.visibility = View.VISIBLE
        mViewBinding.textUpdateCondition.text =
            "1.车辆未处于上电状态，请先将车辆上电；\n2.车辆车速或转速不等于0，请将车速及转速控制为0；\n3.中控电池电压过低，请先给中控电池充电；"
        mViewBinding.btnOtaUpdate.visibility = View.VISIBLE
        mViewBinding.btnOtaUpdate.text = "重新检查车辆升级条件"
    }


    /**
     * 安装界面显示
     */
    private fun showInstallView() {
        LogUtils.d("showInstallView")
        // Step 2 makes the bottom button reopen the connect dialog instead of checking conditions
        // again.
        mOtaStep = 2
        mViewBinding.imageOtaStatus.setImageResource(R.drawable.ic_ota_flash)
        mViewBinding.textOtaStatus.text = "升级包安装中，请勿操作车辆"
        mViewBinding.textUpdateConditionAcc.visibility = View.GONE
        mViewBinding.textUpdateConditionSpeed.visibility = View.GONE
        mViewBinding.textUpdateConditionVoltage.visibility = View.GONE

        mViewBinding.progress.visibility = View.GONE
        mViewBinding.textProgress.visibility = View.GONE
        //公告
        mViewBinding.textUpdateConditionTitle.text = "升级注意事项"
        mViewBinding.textUpdateCondition.text =
            "1.车辆需保持上电状态；\n 2.控制车辆车速及转速=0；\n 3.车辆中控电池电压>=11V；\n 4.升级过程中，请严格按照上述条件保持车辆状态； \n 5.若车辆状态不符合系统升级条件，本次升级将会失败，甚至有可能导致您的车辆不可用。"
        mViewBinding.btnOtaUpdate.visibility = View.VISIBLE
        mViewBinding.btnOtaUpdate.text = "获取升级状态"
        // From here on, a Bluetooth disconnect shows the wait-and-reconnect dialog.
        isUpdating = true
    }


    /**
     * 升级成功
     */
    private fun showUpdateSuccess() {
        // Step 3 leaves the bottom button with no action and still asks for confirmation on back.
        mOtaStep = 3

        LogUtils.d("showUpdateSuccess")
        mViewBinding.textOtaStatus.text = "升级成功"
        if (mRotationAnim.isRunning) {
            mRotationAnim.cancel() //下载动画关闭
        }
        // Reports state "5" for the first file's id, or an empty id if the list or id is missing.
        mViewModel?.updateOtaState(mOtaBean?.fileList?.get(0)?.id ?: "", "5")
        showUpdateSuccessDialog()
        //移除升级监听
        BluetoothDataUtils.mInstance.removeTaskStatusListener()
    }

    /**
     * 升级失败
     */
    private fun showUpdateFailure() {
        // Back to step 0, so the button returns to the download flow and leaving no longer asks
        // for confirmation.
        mOtaStep = 0
        mViewBinding.textOtaStatus.text = "升级失败"
        if (mRotationAnim.isRunning) {
            mRotationAnim.cancel() //下载动画关闭
        }
        showUpdateFailed()
    }

    /**
     * 升级包 YModem 传输
     *
     * @param filePath 升级包本地路径
     */
    private fun startYModem(filePath: String, fileName: String) {
        // A new session per transfer, reading the downloaded file from the path saved by
        // downloadSuccess.
        mYModem = YModem.Builder()
            .with(this)
            .filePath(filePath)
            .fileName(fileName)
            .checkMd5("")
            .sendSize(128)  //每次传输128字节
            .callback(object : YModemListener {
                override fun onDataReady(data: ByteArray) {
                    // Each chunk is written to the vehicle over Bluetooth; the replies return
                    // through the YModem data listener into onReceiveData.
                    mBluetoothOperate.writeFileData(data)
                }

                override fun onProgress(currentSent: Int, total: Int) {
                    setFileSendProgress(currentSent, total)
                }

                // Only logged: the screen updates when the vehicle sends its transfer-complete
                // code, not here.
                override fun onSuccess() {
                    LogUtils.d("ymodem  onSuccess")
                }

                // Reports the failure to the server and offers to start over from download.
                override fun onFailed(reason: String) {
                    LogUtils.d("ymodem传输失败")
                    showYModemFailed()
                }
            }).build()

        mYModem?.start()

    }


    /**
     * 下载失败
     */
    private fun showDownloadFailed() {
        // Retrying restarts the whole download from the first file.
        DialogUtils.showNoticeTipDialog(
            this@OtaActivity,
            "文件下载失败！",
            "升级包下载失败，请重新下载",
            "",
            R.drawable.ic_sound_failure,
            "重新下载",
            "取消"
        ) {
            if (it) {
                startDownload()
            }
        }
    }

    /**
     * ymodem 失败提示
     */
    private fun showYModemFailed() {
        // Sends state "6" for the first file before offering to continue.
        mViewModel?.updateOtaState(mOtaBean?.fileList?.get(0)?.id ?: "", "6")
        DialogUtils.showNoticeTipDialog(
            this@OtaActivity,
            "升级中断",
            "升级包传输失败",
            "",
            R.drawable.ic_sound_failure,
            "继续升级",
            "取消"
        ) {
            if (it) {
                // Continuing restarts from download; showDownloadView sets the step back to 1 and
                // reshows the download screen.
                startDownload()
            }
        }
    }


    /**
     * 升级成功弹窗
     */
    private fun showUpdateSuccessDialog() {
        val sure = getString(R.string.sure)
        // Confirming the success dialog closes the page.
        DialogUtils.noticeUserDialog(
            this,
            "升级成功",
            "",
            sure, ""
        ) {
            if (it) {
                finish()
            }
        }

    }

    /**
     * 继续升级
     */
    private fun showUpdateFailed() {
        // Sends state "6", the same code as a transfer failure, then offers to download again.
        mViewModel?.updateOtaState(mOtaBean?.fileList?.get(0)?.id ?: "", "6")
        DialogUtils.showNoticeTipDialog(
            this@OtaActivity,
            "升级失败",
            "OTA升级失败",
            "",
            R.drawable.ic_sound_failure,
            "继续升级",
            "取消"
        ) {
            if (it) {
                startDownload()
            }
        }
    }

    /**
     * 启动情况连接任务，超时后启动扫描蓝牙，情况列表，准备连接
     */
    private fun startReConnectTask() {
        // Schedules a reconnect only when both the Bluetooth name and key are known.
        if (mBleName.length > 0 && mPresetKey.length > 0) {
            mConnectTask = object : TimerTask() {
                override fun run() {
                    //启动蓝牙扫描
                    LogUtils.d("ConnectTask时间到，开启扫描")
                    mBluetoothOperate.scanBle(this@OtaActivity, mBleName, mPresetKey, false)
                }
            }
            //开启重连定时器
            val connectTimer = Timer()
            // Runs once after mDelayTime on a new Timer's own thread, so the scan is started off
            // the main thread.
            connectTimer.schedule(mConnectTask, mDelayTime)
        } else {
            LogUtils.d("startReConnectTask:蓝牙名null")
        }
    }

    /**
     * 提醒用户蓝牙断开，连接时等待
     */
    private fun showBleDisConnectDialog() {
        // The confirm button reopens the Bluetooth connect dialog so the user can reconnect once
        // the vehicle is back.
        DialogUtils.noticeUserDialog(
            this,
            "蓝牙断开",
            "部分车型升级中蓝牙会断开，请等待10~30s，然后点击重新连接蓝牙!",
            "连接",
            "取消"
        ) {
            if (it) {
                //重新检查蓝牙索引连接情况
                DialogUtils.showBleConnectDialog(
                    this,
                    mBleName,
                    mPresetKey,
                    requestLocationLauncher,
                    false
                ) {
                }
            }
        }
    }


    /**
     * Drops every listener registered in dynamicUI, using the same class-name key for the
     * connection listener, so no callback reaches this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        //移除升级监听
        BluetoothDataUtils.mInstance.removeTaskStatusListener()
        BluetoothDataUtils.mInstance.removeYmodemDataListener()
        //移除蓝牙连接监听
        val keyName = OtaActivity::class.java.name
        mBluetoothOperate.removeBlueConnectListener(keyName)
    }

    /**
     * Returns a color resource id, not a resolved color value.
     */
    override fun getStatusBarColor(): Int {
        return R.color.page_bg_gray
    }

}
