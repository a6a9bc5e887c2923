/*
 * Screen that lists Bluetooth devices near a motorcycle in two lists: devices connected before
 * (history) and devices found by a scan. dynamicUI reads the car id, registers this screen as a
 * BluetoothOperate listener and sets up both adapters. loadData then asks the view model for the
 * motorcycle, and getMotorInfo either opens the connect dialog or loads the history list. Results
 * of scans, connect attempts and connection changes arrive through BluetoothDataUtils callbacks,
 * and commands go out through BluetoothOperate. Both lists share one connectStatus scale: 0 can be
 * connected, 1 is set while a connect is pending, and 2 is the connected state.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.NearbyBlueAdapter
import com.pelsano.ranyoumotorcycle.beans.car.MotorStatusBean
import com.pelsano.ranyoumotorcycle.beans.car.NearbyBlue
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.INearbyBlueView
import com.pelsano.ranyoumotorcycle.databinding.ActivityNearbyBlueBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.car.NearbyBlueVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

/**
 * Implements the view callbacks for NearbyBlueVM and the operate listener, so command results
 * arrive in dispatchControlResult.
 */
class NearbyBlueActivity : BaseActivity<ActivityNearbyBlueBinding, NearbyBlueVM>(),
    INearbyBlueView, BluetoothDataUtils.BlueOperateListener {

    //已绑定的车的id
    private var mMotorId = ""
    /**
     * Filled from the motorcycle info and passed with mBleName to the connect dialog.
     */
    private var mPresetKey = ""

    //当前连接的蓝牙
    private var mConnectedNearbyBlue: NearbyBlue? = null

    //历史连接的蓝牙
    private lateinit var mHistoryNearbyBlueAdapter: NearbyBlueAdapter
    private lateinit var mScanNearbyBlueAdapter: NearbyBlueAdapter

    //操作 1-开始扫描 2-停止扫描
    private var mOperateType = 0

    //标记蓝牙正在扫描
    private var isStartScanning: Boolean = false

    private var isConnecting: Boolean = false
    private lateinit var mBluetoothOperate: BluetoothOperate

    /**
     * Registered when the activity is constructed, as registerForActivityResult requires it before
     * the activity starts. It is handed to the connect dialog, and its result callback does
     * nothing.
     */
    private val requestLocationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

    private var mBleName: String = ""

    /**
     * 动态ui
     */
    override fun dynamicUI() {
        super.dynamicUI()

        // A carId query parameter on the intent data wins. If data is present but carId is blank,
        // the extra is not read and mMotorId stays empty.
        val intentData = intent.data
        if (intentData != null) {
            val carId = intentData.getQueryParameter("carId")
            if (!carId.isNullOrBlank()) {
                mMotorId = intentData.getQueryParameter("carId")!!
            }

        } else if (intent.hasExtra("carId")) {
            // The !! throws if the extra key exists but holds null.
            mMotorId = intent.getStringExtra("carId")!!
        }

        mBluetoothOperate = BluetoothOperate.mInstance
        // The class name is the key, and onDestroy removes the listener with the same key.
        mBluetoothOperate.addBlueOperateListener(this::class.java.name, this)
        mViewModel?.setBluetoothOperate(mBluetoothOperate)

        mHistoryNearbyBlueAdapter = NearbyBlueAdapter(true)
        mViewBinding.recyclerHistory.adapter = mHistoryNearbyBlueAdapter
        mViewBinding.recyclerHistory.layoutManager =
            LinearLayoutManager(this@NearbyBlueActivity,
                RecyclerView.VERTICAL,
                false)

        mScanNearbyBlueAdapter = NearbyBlueAdapter()
        mViewBinding.recyclerNearby.adapter = mScanNearbyBlueAdapter
        mViewBinding.recyclerNearby.layoutManager =
            LinearLayoutManager(this@NearbyBlueActivity,
                RecyclerView.VERTICAL,
                false)

    }

    override fun initClick() {
        super.initClick()
        mViewBinding.title.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                // Back while a scan runs only sends a stop, with mOperateType 2 so
                // dispatchControlResult resets quietly. The user must press back again to leave.
                if (isStartScanning) {
                    mOperateType = 2
                    mBluetoothOperate.stopNearbyBlueScan()
                } else {
                    finish()
                }
            }

        })

        mViewBinding.textRefresh.clickWithTrigger {

            // A scan starts only while the device is connected and not already scanning, otherwise
            // the connect dialog opens.
            if (mBluetoothOperate.isConnected()) {
                if (!isStartScanning) {
                    mOperateType = 1
                    mBluetoothOperate.startNearbyBlueScan()
                }
            } else {
                showConnectDialog()
            }
        }

        //连接蓝牙结果的通知
        BluetoothDataUtils.mInstance.setConnectNearbyBlueListener(object :
            BluetoothDataUtils.ConnectNearbyBlueListener {
            // Success maps to status 2 and failure to 0. The return value is ignored here, so a
            // mac found in neither list is not added.
            override fun onConnectNearbyBlueResult(isSuccess: Boolean, mac: String) {
                isConnecting = false
                LogUtils.d("连接结果：$isSuccess,mac=$mac")
                updateNearbyBlueAdapter(mac, if (isSuccess) 2 else 0)
            }

        })

        //接受到同步附近蓝牙列表的命令
        BluetoothDataUtils.mInstance.setSyncNearbyBlueMacListener(object :
            BluetoothDataUtils.SyncNearbyBlueMacListener {
            override fun onReceiveSyncNearbyBlueMacResult(
                isScanning: Boolean,
                nearbyBlue: List<NearbyBlue>,
            ) {
                // The device reports whether it is still scanning, and the button text follows
                // that flag on each sync.
                isStartScanning = isScanning
                mViewBinding.textRefresh.text = if (isScanning) "正在扫描" else "刷新"
                addScanBlue(nearbyBlue)
            }


        })

        //设备附近蓝牙连接状态变化的通知
        BluetoothDataUtils.mInstance.setNearbyBlueConnectChangeListener(object :
            BluetoothDataUtils.NearbyBlueConnectChangeListener {
            override fun onNearbyBlueConnectChanged(nearbyBlue: NearbyBlue) {
                // True means the mac is in neither list, so the device is appended to the scan
                // list.
                if (updateNearbyBlueAdapter(nearbyBlue.mac, nearbyBlue.connectStatus)) {
                    addScanBlue(mutableListOf(nearbyBlue))
                }
            }

        })

        // Only items with status 0 start a connect, so taps on pending or connected items do
        // nothing.
        mHistoryNearbyBlueAdapter.setOnItemClickListener { adapter, view, position ->
            if (mHistoryNearbyBlueAdapter.data[position].connectStatus == 0) {
                connectBlue(true, position)
            }
        }

        mScanNearbyBlueAdapter.setOnItemClickListener { adapter, view, position ->
            if (mScanNearbyBlueAdapter.data[position].connectStatus == 0) {
                connectBlue(false, position)
            }

        }

        mHistoryNearbyBlueAdapter.setOnDeleteListener(object : NearbyBlueAdapter.OnDeleteListener {
            override fun onDelete(position: Int) {
                // Deleting needs a live connection and an item that is not at status 2. The row is
                // removed later in deleteBlueResult, using the same position.
                if (mBluetoothOperate.isConnected()) {
                    if (mHistoryNearbyBlueAdapter.data[position].connectStatus != 2) {
                        //如果没有连接当前设备，则可以删除
                        mViewModel?.deleteBlue(mHistoryNearbyBlueAdapter.data[position].mac,
                            position)
                    } else {
                        ToastUtils.show("请先断开连接")
                    }
                } else {
                    showConnectDialog()
                }

            }

        })
    }


    /**
     * 加载数据
     */
    override fun loadData() {
        super.loadData()
        // Runs even when mMotorId is still empty.
        mViewModel?.getMotor(mMotorId)
    }


    override fun getStatusBarColor(): Int {
        return R.color.page_bg_gray
    }

    override fun onMotorStatusUpdate(motorStatus: MotorStatusBean) {
    }

    /**
     * mOperateType tells which command this result belongs to. For 1 (start scan) it shows a
     * success or failure toast. For 2 (stop) it only resets, and for 0 it ignores the result.
     */
    override fun dispatchControlResult(isSuccess: Boolean) {

        when (mOperateType) {
            1 -> {
                mOperateType = 0
                mViewBinding.textRefresh.text = "正在扫描"
                if (!isSuccess) {
                    ToastUtils.show("搜索失败")
                } else {
                    ToastUtils.show("开始搜索")
                }
            }

            2 -> {
                mOperateType = 0
            }
        }
    }

    /**
     * 获取摩托车信息
     * @param motorInfo 摩托车信息
     */
    override fun getMotorInfo(motorInfo: SimpleMotorInfo?) {
        if (motorInfo != null) {
            mPresetKey = motorInfo.presetKey.toString()
            mBleName = motorInfo.bleName.toString()
            // Without a connection the history cannot be loaded, so the dialog opens instead.
            if (!mBluetoothOperate.isConnected()) {
                showConnectDialog()
            } else {
                mViewModel?.getHistoryBlue()
            }
        }

    }


    override fun getHistoryBlue(result: List<NearbyBlue>) {
        // Connection-change notifications are turned on only once history has loaded, and onStop
        // turns them off.
        mBluetoothOperate.startNearbyBlueConnectChangeListener(true)
        // Keeps the first history item at status 2, or null when none is connected.
        mConnectedNearbyBlue = result.firstOrNull {
            it.connectStatus == 2
        }
        mHistoryNearbyBlueAdapter.setList(result)

    }

    override fun deleteBlueResult(isSuccess: Boolean, position: Int) {
        if (isSuccess) {
            // Removes only when the server call succeeded, using the position captured when delete
            // was tapped.
            mHistoryNearbyBlueAdapter.removeAt(position)
        }
    }

    /**
     * 更新附近蓝牙列表的连接状态
     * @param mac Mac
     * @param connectStatus 更新后的连接状态
     */
    private fun updateNearbyBlueAdapter(mac: String, connectStatus: Int): Boolean {
        // Every item with a matching mac is updated, not just the first. Example: a mac in history
        // returns false, and the scan list is left untouched. A mac only in the scan list also
        // returns false. A mac in neither list returns true.
        var update = false
        var autoAddScanBlue = true
        if (mHistoryNearbyBlueAdapter.data.isNotEmpty()) {
            mHistoryNearbyBlueAdapter.data.forEach {
                if (it.mac == mac) {
                    it.connectStatus = connectStatus
                    autoAddScanBlue = false
                    LogUtils.d("更新History${it.name}的连接状态：$connectStatus")
                    update = true
                }
            }
            mHistoryNearbyBlueAdapter.notifyDataSetChanged()
        }

        // The early return means a mac that appears in both lists is updated only in history.
        if (update) {
            return false
        }
        if (mScanNearbyBlueAdapter.data.isNotEmpty()) {
            mScanNearbyBlueAdapter.data.forEach {
                if (it.mac == mac) {
                    it.connectStatus = connectStatus
                    LogUtils.d("更新Scan${it.name}的连接状态：$connectStatus")
                    autoAddScanBlue = false
                }
            }
            mScanNearbyBlueAdapter.notifyDataSetChanged()
        }
        return autoAddScanBlue
    }


    private fun connectBlue(isHistory: Boolean, position: Int) {
        // Sets status 1 before sending the command, and the connect-result listener later sets 2
        // or 0.
        isConnecting = true
        val item = if (isHistory) {
            mHistoryNearbyBlueAdapter.data[position].connectStatus = 1
            mHistoryNearbyBlueAdapter.notifyItemChanged(position)
            mHistoryNearbyBlueAdapter.data[position]
        } else {
            mScanNearbyBlueAdapter.data[position].connectStatus = 1
            mScanNearbyBlueAdapter.notifyItemChanged(position)
            mScanNearbyBlueAdapter.data[position]
        }
        mBluetoothOperate.connectNearbyBlue(item.mac)
    }

    /**
     * 弹出连接蓝牙对话框
     */
    private fun showConnectDialog() {
        // The dialog gets the name and key from getMotorInfo, so they are empty if motor info has
        // not arrived yet.
        DialogUtils.showBleConnectDialog(this,
            mBleName,
            mPresetKey,
            requestLocationLauncher,
            true) {
        }
    }

    /**
     * 添加附近蓝牙列表
     */
    private fun addScanBlue(nearbyBlue: List<NearbyBlue>) {
        // Each incoming device is checked against the scan list by mac, not against history. The
        // list grows with each addData, so repeats within one batch are also skipped.
        val targetList = nearbyBlue
        if (targetList.isNotEmpty()) {
            targetList.forEach { scanBlue ->
                val historyBlue =
                    mScanNearbyBlueAdapter.data.find { it.mac == scanBlue.mac }
                if (historyBlue == null) {
                    mScanNearbyBlueAdapter.addData(scanBlue)
                }
            }
        }
    }


    override fun onStop() {
        super.onStop()
        // Stops connection-change pushes while the screen is hidden. They start again only when
        // history is loaded.
        mBluetoothOperate.startNearbyBlueConnectChangeListener(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every callback registered in dynamicUI and initClick, then stops a scan that is
        // still running.
        mBluetoothOperate.removeBlueOperateListener(this::class.java.name)
        BluetoothDataUtils.mInstance.removeSyncNearbyBlueMacListener()
        BluetoothDataUtils.mInstance.removeConnectNearbyBlueListener()
        BluetoothDataUtils.mInstance.removeNearbyBlueConnectChangeListener()
        if (isStartScanning) {
            //还在扫描
            mOperateType = 2
            mBluetoothOperate.stopNearbyBlueScan()
        }
    }

}
