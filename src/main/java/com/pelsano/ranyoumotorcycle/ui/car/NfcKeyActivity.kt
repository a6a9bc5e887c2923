/*
 * Manages the NFC physical keys of one vehicle. The vehicle id comes from a deep-link `carId`
 * query parameter, or else from a `carId` intent extra. `loadData` asks the view model for motor
 * info, and `getMotorInfo` then decides where to read cards and switch state: from the Bluetooth
 * helper when the vehicle is Bluetooth and connected, otherwise from the network. Bluetooth reads
 * fill the adapter and are also uploaded through the view model, while network results come back
 * through the `INfcKeyView` callbacks below. `initClick` uses the adapter and Bluetooth helper
 * that `dynamicUI` assigns, so `dynamicUI` has to run first.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.os.Handler
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.clj.fastble.data.BleDevice
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.NfcKeyListAdapter
import com.pelsano.ranyoumotorcycle.beans.car.NfcKeyBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.INfcKeyView
import com.pelsano.ranyoumotorcycle.databinding.ActivityNfcKeyBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.car.NfcKeyVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Network results arrive through `INfcKeyView`. The Bluetooth connection listener is registered,
 * but every one of its callbacks here is empty.
 */
class NfcKeyActivity : BaseActivity<ActivityNfcKeyBinding, NfcKeyVM>(), INfcKeyView,
    BluetoothOperate.BlueConnectListener {
    //是否是蓝牙车
    private var isBlueMotor = false
    //当前车辆id
    private var mMotorId = ""
    /**
     * Filled from motor info and passed to the connect dialog. It stays empty until `getMotorInfo`
     * runs.
     */
    private var mPresetKey = ""
    /**
     * Bluetooth name from motor info, used only by the connect dialog.
     */
    private var mBleName = ""
    //是否执行了内部逻辑触发的开关，false为手动点击
    private var isInternalChange = false
    private lateinit var mNfcKeyListAdapter: NfcKeyListAdapter
    private lateinit var mBluetoothOperate: BluetoothOperate
    /**
     * When true, adding a card is refused with a toast before any Bluetooth check.
     */
    private var isOnlyNetMotor = false

    override fun dynamicUI() {
        super.dynamicUI()
        val uri = intent.data
        if (uri != null) {
            // A deep link wins even when its `carId` is blank. In that case the extra is never
            // read and `mMotorId` stays empty, which makes every action below return early.
            if (!uri.getQueryParameter("carId").isNullOrBlank()) {
                mMotorId = uri.getQueryParameter("carId").toString()
            }
        } else if (intent.hasExtra("carId")) {
            mMotorId = intent.getStringExtra("carId").toString()
        }
        mBluetoothOperate = BluetoothOperate.mInstance
        // Registered with the class name as its key on the shared helper instance.
        mBluetoothOperate.addBlueConnectListener(NfcKeyActivity::class.java.name, this)
        mNfcKeyListAdapter = NfcKeyListAdapter()
        mViewBinding.nfcRecycler.adapter = mNfcKeyListAdapter
        mViewBinding.nfcRecycler.layoutManager = LinearLayoutManager(this)
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.title.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        mViewBinding.title.setRightTextListener(object :
            TitleView.OnTitleViewRightTextClickListener {
            override fun onTitleViewRightTextClick() {
                //去激活历史详情页
                startActivity(Intent(this@NfcKeyActivity, ActiveCardHistoryActivity::class.java).apply {
                    putExtra("carId", mMotorId)
                })
            }
        })
        mViewBinding.nfcSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (mMotorId.isEmpty()) {
                    return@setOnCheckedChangeListener
                }
                if (isBlueMotor) {
                    if (mBluetoothOperate.isConnected()) {
                        // The value the device reports back is passed to the view model, not the
                        // requested one.
                        mBluetoothOperate.sendControlNfc(isChecked) {
                            mViewModel?.setBleMotorNfcState(mMotorId, it)
                        }
                    } else {
                        // The command could not be sent, so the switch is flipped back. This
                        // assignment is not a press, so it does not re-enter this branch.
                        mViewBinding.nfcSwitch.isChecked = !isChecked
                        showConnectDialog()
                    }
                } else {
                    if (mMotorId.isNotEmpty()) {
                        // The switch stays disabled until `setNfcStateResult` enables it again,
                        // which blocks repeated taps while the request is in flight.
                        mViewBinding.nfcSwitch.isEnabled = false
                        mViewModel?.setNfcState(mMotorId, isChecked)
                    }
                }
            }
        }
        mViewBinding.nfcAdd.clickWithTrigger {
            if (mMotorId.isEmpty()) {
                return@clickWithTrigger
            }
            if (isOnlyNetMotor){
                ToastUtils.show("当前车辆不支持该功能")
                return@clickWithTrigger
            }
            // Adding needs a live Bluetooth connection whether or not `isBlueMotor` is set.
            if (mBluetoothOperate.isConnected()) {
                DialogUtils.showImitateNfcDialog(this@NfcKeyActivity, mMotorId) { isSuccess ->
                    if (isSuccess) {
                        // After a successful add, the whole list is read again from the device,
                        // shown, and uploaded, rather than appending one row.
                        mBluetoothOperate.getNfcCardList(mMotorId) {
                            mNfcKeyListAdapter.setList(it)
                            mViewModel?.uploadNfcCard(mMotorId, it)
                        }
                    }
                }
            } else {
                showConnectDialog()
            }
        }
        mNfcKeyListAdapter.addChildClickViewIds(
            R.id.image_edit,
            R.id.item_nfc_key_menu
        )

        mNfcKeyListAdapter.setNfcKeyListListener(object :NfcKeyListAdapter.NfcKeyListListener{
            override fun onEditDone(position: Int, content: String) {
                // Posting defers the rename request until the current adapter callback has
                // returned.
                Handler().post {
                    mViewModel?.updateNfcNickName(
                        position,
                        mMotorId,
                        mNfcKeyListAdapter.getItem(position).keyNumber,
                        content
                    )
                }
            }

        })
        mNfcKeyListAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mNfcKeyListAdapter.getItem(position)
            if (view.id == R.id.image_edit) {
                //保证每次只能有一个item处于可编辑状态，防止点击一直点击，导致页面中会有多个可编辑输入框的情况
                val isEditState =
                    mNfcKeyListAdapter.data.firstOrNull { nfcKeyBean -> nfcKeyBean.isChangeNickNameMode }
                // Edit mode turns on only when no row is already editing. For example, if row 2 is
                // editing, tapping edit on row 4 does nothing.
                if (isEditState == null) {
                    item.isChangeNickNameMode = true
                    mNfcKeyListAdapter.notifyItemChanged(position)
                }
            } else if (view.id == R.id.item_nfc_key_menu) {
                showDeleteDialog(position, item)
            }
        }
    }

    override fun loadData() {
        super.loadData()

        if (mMotorId.isNotEmpty()) {
            mViewModel?.getMotor(mMotorId)
        }
    }

    /**
     * 网络车获取nfc打开状态
     * */
    override fun getNfcOpenStatus(isOpen: Boolean) {
        mViewBinding.nfcSwitch.isEnabled = true
        // Only an open state is applied. A closed result leaves the switch where it was, apart
        // from enabling it.
        if (isOpen) {
            isInternalChange = true
            mViewBinding.nfcSwitch.isChecked = isOpen
        }
    }

    /**
     * 网络车nfc卡列表
     * */
    override fun getNfcCardList(keyList: MutableList<NfcKeyBean>) {
        mNfcKeyListAdapter.setList(keyList)
    }

    /**
     * 网络车
     *
     * 设置nfc开关状态结果，失败回滚上次设置
     * */
    override fun setNfcStateResult(isSuccess: Boolean) {
        mViewBinding.nfcSwitch.isEnabled = true
        if (!isSuccess) {
            isInternalChange = true
            // The tap already toggled the switch, so on failure it is flipped back. For example,
            // the user turns it on, the server fails, and the switch returns to off.
            mViewBinding.nfcSwitch.isChecked = !mViewBinding.nfcSwitch.isChecked
        }
    }

    /**
     * 网络车删除卡片结果
     * */
    override fun deleteNfcCardResult(deleteIndex: Int) {
        // Removes the row at the index that was passed into `deleteNfcCard` for the network
        // delete.
        mNfcKeyListAdapter.removeAt(deleteIndex)
        mNfcKeyListAdapter.notifyItemRemoved(deleteIndex)
    }

    override fun updateNfcNickNameResult(isSuccess: Boolean, index: Int, nickName: String) {
        if (isSuccess) {
            mNfcKeyListAdapter.getItem(index).apply {
                this.nickName = nickName
                this.isChangeNickNameMode = false
            }
        }
        // Notified even on failure so the row redraws. In that case edit mode stays on and the old
        // nickname is kept.
        mNfcKeyListAdapter.notifyItemChanged(index)
    }

    override fun getMotorInfo(motorInfo: SimpleMotorInfo?) {
        if (motorInfo == null) {
            return
        }
        mPresetKey = motorInfo.presetKey.toString()
        mBleName = motorInfo.bleName.toString()
        isBlueMotor = motorInfo.isBlueTooth
        isOnlyNetMotor=motorInfo.isOnlyNetBox
        // The read path depends on `isBlueMotor`, so the list can only be loaded once motor info
        // has arrived.
        loadNfcCardList()
    }

    private fun loadNfcCardList() {
        if (isBlueMotor && mBluetoothOperate.isConnected()) {
            mBluetoothOperate.getNfcCardList(mMotorId) {
                mNfcKeyListAdapter.setList(it)
                mViewModel?.uploadNfcCard(mMotorId, it)
            }
            // The state query goes out 500 ms after the list request and runs on the main
            // dispatcher, so the callback can update the switch directly.
            GlobalScope.launch(Dispatchers.Main) {
                delay(500)
                mBluetoothOperate.sendQueryNfcOpenState {
                    // A state read from the device is also reported to the server before the
                    // switch is updated.
                    mViewModel?.setBleMotorNfcState(mMotorId,it)
                    mViewBinding.nfcSwitch.isEnabled = true
                    mViewBinding.nfcSwitch.isChecked = it
                }
            }
        }else{
            // Used when the vehicle is not Bluetooth or not connected. Results arrive later in
            // `getNfcCardList` and `getNfcOpenStatus`.
            mViewModel?.getNfcCardList(mMotorId)//判断蓝牙是否有连接，有则从蓝牙读取，无则从网络读
            mViewModel?.getNfcOpenStatus(mMotorId)
        }
    }

    private fun showConnectDialog() {
        // Uses the name and preset key captured in `getMotorInfo`, plus the launcher declared
        // below. The completion callback is empty, so nothing reloads after connecting.
        DialogUtils.showBleConnectDialog(
            this,
            mBleName,
            mPresetKey,
            requestLocationLauncher,
            true
        ) {

        }
    }

    private fun showDeleteDialog(index: Int, item: NfcKeyBean) {
        DialogUtils.showNoticeTimerDialog(
            this,
            "删除NFC实体钥匙？",
            "删除后该实体NFC卡片将无法再解锁车辆，再次添加需要联系线下经销商，是否确认删除？",
            "",
            icon = null, sureText = "确定",
            cancelText = "取消", isTimer = true
        ) { isConfirm ->
            if (isConfirm) {
                if (isBlueMotor && mBluetoothOperate.isConnected()) {
                    // Deletes by key number and card key. On success the full list is re-read and
                    // uploaded instead of removing one row locally.
                    mBluetoothOperate.deleteNfc(1, item.keyNumber, item.cardKey) { isSuccess ->
                        if (isSuccess) {
                            mBluetoothOperate.getNfcCardList(mMotorId) {
                                mNfcKeyListAdapter.setList(it)
                                mViewModel?.uploadNfcCard(mMotorId, it)
                            }
                        } else {
                            ToastUtils.show("删卡失败")
                        }
                    }
                } else {
                    // The index goes along with the network delete so `deleteNfcCardResult` can
                    // remove that row.
                    mViewModel?.deleteNfcCard(
                        index,
                        mMotorId,
                        mNfcKeyListAdapter.getItem(index).keyNumber
                    )
                }
            }
        }
    }

    /**
     * Registered as a field initializer, which puts the registration before the activity starts,
     * as the Activity Result API requires.
     */
    private val requestLocationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            it.resultCode
        }

    //蓝牙相关回调--------------------------------
    override fun onScanStarted() {}

    /**
     * Connection changes are ignored, so a connection made after loading does not switch the page
     * to Bluetooth reads.
     */
    override fun onConnectResult(isConnect: Boolean) {}

    override fun onBlueErrLog(errMeg: String) {}

    override fun onStartConnect() {}

    override fun onScanning(bleDevice: BleDevice) {}

    override fun onScanResult(isScanSuccess: Boolean) {}

    override fun getStatusBarColor(): Int {
        // Status bar color resource for this screen.
        return R.color.page_bg_gray
    }
}
