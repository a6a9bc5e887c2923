/*
 * Entry page for adding a card key to one vehicle. It reads the vehicle id the same way as the
 * history page, loads the vehicle through the view model and keeps its Bluetooth name and preset
 * key. The imitate entry opens ImitateCardKeyActivity directly only when the shared
 * BluetoothOperate instance reports a connection and an id exists. Otherwise a notice dialog
 * offers to connect, and a successful connection dialog opens the imitate page and closes this
 * one. The history entry opens ActiveCardHistoryActivity with the same carId extra. The connect
 * dialog receives whatever name and key getMotorInfo has stored by the time it opens.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IAddCardKeyView
import com.pelsano.ranyoumotorcycle.databinding.ActivityAddCardKeyBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.car.IAddCardKeyVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

class AddCardKeyActivity :
    BaseActivity<ActivityAddCardKeyBinding, IAddCardKeyVM>(), IAddCardKeyView {
    private lateinit var mBluetoothOperate: BluetoothOperate
    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. Its callback does nothing; the launcher is only handed to the connect
     * dialog.
     */
    private val requestLocationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

        }
    private var mMotorId = ""
    /**
     * Empty until getMotorInfo receives a non-null result; passed to the connect dialog together
     * with mBleName.
     */
    private var mPresetKey = ""
    private var mBleName = ""
    override fun dynamicUI() {
        super.dynamicUI()
        val uri  = intent.data
        uri?.let {
            if (!uri.getQueryParameter("carId").isNullOrBlank()) {
                mMotorId = uri.getQueryParameter("carId")!!
            }
        } ?: run { if (intent.hasExtra("carId")) {
            mMotorId = intent.getStringExtra("carId")!!
        } }
        mBluetoothOperate = BluetoothOperate.mInstance
    }

    override fun getStatusBarColor(): Int {
        return R.color.page_bg_gray
    }

    override fun loadData() {
        super.loadData()
        // Requested even when mMotorId is empty, unlike the history page, which skips its request
        // in that case.
        mViewModel?.getMotor(mMotorId)
    }

    /**
     * 实现页面的各种响应事件的监听
     */
    override fun initClick() {
        super.initClick()
        mViewBinding.acAddCardKeyTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener{
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        mViewBinding.acAddCardKeyTitle.setRightListener(object : TitleView.OnTitleViewRightClickListener {
            override fun onTitleViewRightClick() {
                ComWebActivity.start(this@AddCardKeyActivity, H5Config.NFC_Handbook)
            }
        })
        mViewBinding.acAddCardKeyImitateRl.clickWithTrigger {
            // Both conditions must hold; a connected vehicle with no id still gets the connect
            // dialog.
            if (mBluetoothOperate.isConnected && mMotorId.isNotEmpty()) {
                val intent = Intent(this,
                    ImitateCardKeyActivity::class.java)
                intent.putExtra("carId",mMotorId)
                startActivity(intent)
            } else {
                showConnectDialog()

            }
        }
        mViewBinding.acAddCardKeyHistoryRl.clickWithTrigger {
            val intent = Intent(this,
                ActiveCardHistoryActivity::class.java)
            intent.putExtra("carId",mMotorId)
            startActivity(intent)
        }
    }

    /**
     * 跳转到模拟车钥匙页面
     */
    private fun skipImitateCardKey(){
        ImitateCardKeyActivity.lunch(this,mMotorId)
        // Finishing here removes this page, whereas the already-connected path in initClick keeps
        // it underneath the imitate page.
        finish()
    }

    private fun showConnectDialog() {
        DialogUtils.noticeUserDialog(
            this,
            "请先连接蓝牙",
            "该功能需要先连接车辆蓝牙，请先连接蓝牙",
            "前去连接",
            "取消"
        ) {
            // Only the positive choice proceeds; cancelling just closes the notice.
            if (it) {
                startBlueConnectActivity()
            }
        }
    }

    /**
     * 显示连接蓝牙的弹窗
     */
    private fun startBlueConnectActivity(){
        DialogUtils.showBleConnectDialog(
            this,
            mBleName,
            mPresetKey,
            requestLocationLauncher
        ) {
            // Only a true result opens the imitate page; otherwise the user stays on this page.
            if (it) {
                skipImitateCardKey()
            }
        }
    }

    override fun getMotorInfo(motorInfo: SimpleMotorInfo?) {
        // A null result leaves the earlier name and key unchanged, so they stay empty if no
        // vehicle was ever loaded.
        if (motorInfo != null) {
            mPresetKey = "${motorInfo.presetKey}"
            mBleName = "${motorInfo.bleName}"
        }
    }
}
