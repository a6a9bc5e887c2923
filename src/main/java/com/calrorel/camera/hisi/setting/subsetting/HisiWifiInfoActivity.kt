/*
 * Edits the connected camera's Wi-Fi password or network name, using one input screen for both.
 * onCreate picks the setting item by intent index from the current camera's settingVM, the same
 * way the option-list screen does. initView switches the layout on the item's settingId, and the
 * complete button runs checkCameraWifiInfo. That method checks the text length (and for a
 * password, the confirmation), asks the user to confirm in a NoticeDialog, then calls
 * modifyWifiPwd or modifyWifiName and shows a toast based on the observed result.
 */
package com.calrorel.camera.hisi.setting.subsetting

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.calrorel.camera.hisi.preview.LiveDataFunctionObserver
import com.calrorel.camera.bean.setting.SettingId
import com.calrorel.camera.bean.setting.SettingItem
import com.calrorel.camera.bean.setting.SettingVM
import com.calrorel.camera.contacts.CameraContacts
import com.calrorel.gkdnavi.BaseActivity
import com.calrorel.gkdnavi.manager.DeviceConnectManager
import com.calrorel.gkdnavi.utils.WifiUtil
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog
import com.garsavex.resource.R

class HisiWifiInfoActivity : BaseActivity() {

    /**
     * Holds the new password, or the new network name when the item is not WIFI_PWD.
     */
    private lateinit var etPassword: EditText
    /**
     * Row holding the confirmation field; it is made visible only for WIFI_PWD.
     */
    private lateinit var liConform: LinearLayout
    private lateinit var etPasswordConfirm: EditText
    private lateinit var complete: TextView
    private lateinit var tips: TextView
    private var item: SettingItem? = null
    private var settingVM: SettingVM? = null
    private var position = 0
    override fun init() {
        super.init()
    }

    override fun initView() {
        super.initView()
        liConform = findViewById(R.id.li_conforim)
        etPassword = findViewById(R.id.et_password)
        etPasswordConfirm = findViewById(R.id.et_password_confirm)
        complete = findViewById(R.id.complete)
        tips = findViewById(R.id.tips)
        item?.let {
            setTitle(it.title)
            // Any settingId other than WIFI_PWD gets the name-editing setup. However,
            // checkCameraWifiInfo acts only on WIFI_PWD and WIFI_NAME, so for other ids the
            // complete button does nothing.
            if (it.settingId == SettingId.WIFI_PWD) {
                liConform.visibility = View.VISIBLE
            } else {
                // Prefills the field with the value WifiUtil's currentSSid returns for this
                // context, so the user edits the existing name instead of typing it from scratch.
                etPassword.setText(WifiUtil.getInstance().currentSSid(this))
                etPassword.hint = getString(R.string.wifi_input_ssid)
                tips.hint = getString(R.string.enter_ssid_tips)
            }
        }
        complete.setOnClickListener {
            checkCameraWifiInfo()
        }
    }

    private fun checkCameraWifiInfo() {
        item?.let {
            // This holds the password or the name, depending on settingId, because both modes
            // share etPassword.
            var passWord = etPassword.text.toString()
            if (it.settingId == SettingId.WIFI_PWD) {
                var passwordConfirm = etPasswordConfirm.text.toString()
                // Passwords must be 8 to 22 characters inclusive. For example, 7 characters gives
                // the too-short toast, 22 passes and 23 gives too-long. Checks run in order and
                // stop at the first failure.
                if (TextUtils.isEmpty(passWord)
                    || passWord.length < 8
                ) {
                    Toast.makeText(
                        this,
                        getString(R.string.password_too_short),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                if (passWord.length > 22) {
                    Toast.makeText(
                        this,
                        getString(R.string.password_too_long),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // The confirmation must be non-empty and equal the password exactly.
                // TextUtils.equals compares case-sensitively, so "Abc12345" and "abc12345" are
                // rejected.
                if (TextUtils.isEmpty(passwordConfirm)
                    || TextUtils.equals(passwordConfirm, passWord).not()
                ) {
                    Toast.makeText(
                        this,
                        getString(R.string.password_not_same),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // Nothing is sent to the camera until the user presses confirm. Cancel is given a
                // null listener, so it only closes the dialog.
                NoticeDialog(this)
                    .setMessage(R.string.change_wifi_info_tips)
                    .setOnConfirmClickListener(getString(R.string.confirm)) {
                        showpDialog()
                        settingVM?.modifyWifiPwd(passWord)
                            ?.observe(this, LiveDataFunctionObserver { result: Boolean? ->
                                hidepDialog()
                                // Only an explicit false counts as failure. A null result is
                                // reported as success.
                                if (result != null && !result) {
                                    showShortToast(R.string.set_failure)
                                } else {
                                    showShortToast(R.string.set_success)
                                }
                            })
                    }
                    .setOnCancelClickListener(getString(R.string.cancel), null)
                    .show()

            } else if (it.settingId == SettingId.WIFI_NAME) {
                // Names must be 4 to 22 characters inclusive. For example, "cam" (3) is too short
                // and a 23-character name is too long.
                if (TextUtils.isEmpty(passWord) || passWord.length < 4) {
                    Toast.makeText(this, getString(R.string.ssid_too_short), Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                if (passWord.length > 22) {
                    Toast.makeText(this, getString(R.string.ssid_too_long), Toast.LENGTH_SHORT)
                        .show()
                    return
                }

                NoticeDialog(this)
                    .setMessage(R.string.change_wifi_info_tips)
                    .setOnConfirmClickListener(getString(R.string.confirm)) {
                        showpDialog()
                        settingVM?.modifyWifiName(passWord)
                            ?.observe(this, LiveDataFunctionObserver { result: Boolean? ->
                                hidepDialog()
                                // Same rule as for the password: only an explicit false shows the
                                // failure toast.
                                if (result != null && !result) {
                                    showShortToast(R.string.set_failure)
                                } else {
                                    showShortToast(R.string.set_success)
                                }
                            })
                    }
                    .setOnCancelClickListener(getString(R.string.cancel), null)
                    .show()

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, which looks up every view from it.
        setContentView(R.layout.activity_hisi_wifi_setting)
        settingVM = DeviceConnectManager.currentCamera?.settingVM
        // A missing extra falls back to index 0.
        position = intent.getIntExtra(CameraContacts.DATA, 0)
        item = settingVM?.settingItems?.get(position)
        initView()
        init()
    }
}
