/*
 * Shows the connected camera's settings as a list and applies changes through that camera's
 * settings view model. onCreate takes the current camera from DeviceConnectManager, attaches the
 * adapter to the RecyclerView, then calls the view model's init and submits its settingItems once
 * the result is true. Taps are routed by setting type: list items and Wi-Fi edit items open
 * sub-screens with the item's adapter position, check items flip between "1" and "0", and control
 * items run after an optional warning dialog. Each view model call returns a result observed with
 * ResultObserver, and most calls show the progress dialog first and hide it in that callback. On
 * back, exit is called and the activity finishes only once exit answers.
 */
package com.calrorel.camera.hisi.setting

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrorel.camera.base.BaseCamera
import com.calrorel.camera.base.CameraState
import com.calrorel.camera.bean.setting.SettingId
import com.calrorel.camera.bean.setting.SettingItem
import com.calrorel.camera.hisi.setting.SettingOption
import com.calrorel.camera.bean.setting.SettingType
import com.calrorel.camera.contacts.CameraContacts
import com.calrorel.camera.hisi.setting.adapter.HisiSettingAdapter
import com.calrorel.camera.hisi.setting.subsetting.HisiSubSettingActivity
import com.calrorel.camera.hisi.setting.subsetting.HisiWifiInfoActivity
import com.calrorel.gkdnavi.BaseActivity
import com.calrorel.gkdnavi.manager.DeviceConnectManager
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog
import com.garsavex.resource.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class HisiSettingActivity : BaseActivity() {
    private val TAG = "HisiSettingActivity"
    private lateinit var recyclerView: RecyclerView
    /**
     * Created with the activity, so it exists before initView attaches it and before any list is
     * submitted to it.
     */
    val adapter = HisiSettingAdapter()

    /**
     * Set once in onCreate; every view model call goes through safe calls on it, so with no camera
     * those calls do nothing.
     */
    var camera: BaseCamera? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hisi_settings)
        camera = DeviceConnectManager.currentCamera
        initView()
        init()
    }

    override fun onRestart() {
        super.onRestart()
        // The sub-screens get the same list, so the reference may be unchanged and submitList then
        // computes no diff; notifyDataSetChanged in the commit callback is what forces the rows to
        // rebind.
        adapter.submitList(camera?.settingVM?.settingItems) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Shows the settings as the view model now holds them.
     */
    fun notifyAdapter() {
        adapter.submitList(camera?.settingVM?.settingItems) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Reloads the whole list after a successful reset; unlike init, it passes
     * DeviceConnectManager.currentCamera rather than the stored camera.
     */
    private fun initState() {
        showpDialog()
        // init rebuilds the view model's list on a worker thread, so the adapter lets go of it until it is submitted again
        adapter.submitList(null)
        camera?.settingVM?.init(DeviceConnectManager.currentCamera)?.observe(this, ResultObserver {
            hidepDialog()
            if (it == true) {
                lifecycleScope.launch(Dispatchers.Main) {
                    adapter.submitList(camera?.settingVM?.settingItems) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    fun onItemClick(settingItem: SettingItem) {
        Timber.tag(TAG).i("invoke ${settingItem}")
        when (settingItem.settingType) {
            SettingType.TEXT -> {
            }

            SettingType.LIST -> {
                val intent = Intent(this, HisiSubSettingActivity::class.java)
                // The sub-screen receives the item's position in adapter.currentList; indexOf
                // gives -1 if the item is not in that list.
                intent.putExtra(CameraContacts.DATA, adapter.currentList.indexOf(settingItem))
                startActivity(intent)
            }

            // Only the Wi-Fi name and password items open a screen; other edit items ignore the
            // tap.
            SettingType.EDIT -> when (settingItem.settingId) {
                SettingId.WIFI_NAME, SettingId.WIFI_PWD -> {
                    val intent = Intent(this, HisiWifiInfoActivity::class.java)
                    intent.putExtra(CameraContacts.DATA, adapter.currentList.indexOf(settingItem))
                    startActivity(intent)
                }

                else -> {}
            }

            SettingType.CHECK -> {
                toggleCheck(settingItem)
            }

            SettingType.CTRL -> {
                // An item with a warning runs setCtrl only from the dialog's confirm button.
                if (settingItem.warning != null) showWarning(settingItem) else setCtrl(
                    settingItem
                )
            }

            SettingType.GROUP -> {}
            null -> {}
        }
    }

    private fun setCtrl(item: SettingItem) {
        showpDialog()
        when (item.settingId) {
            SettingId.FORMAT -> {
                // When sdState is -1, formatting is not attempted; the dialog is hidden before
                // returning because showpDialog already ran above.
                if (CameraState.sdState == -1) {
                    showShortToast(getString(R.string.wifi_sdcard))
                    hidepDialog()
                    return
                }
                camera?.settingVM?.format()?.observe(this, ResultObserver {
                    hidepDialog()
                    if (it == true) {
                        camera?.settingVM?.let {
                            lifecycleScope.launch(Dispatchers.IO) {
                                // refresh the list on the main thread after formatting
                                withContext(Dispatchers.Main) {
                                    adapter.submitList(camera?.settingVM?.settingItems) {
                                        adapter.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                        showShortToast(R.string.wifi_format_sd_success)
                    } else {
                        showShortToast(R.string.wifi_format_sd_failure)
                    }
                })
            }

            SettingId.RESET -> {
                camera?.settingVM?.reset()?.observe(this, ResultObserver { success ->
                    hidepDialog()
                    lifecycleScope.launch(Dispatchers.IO) {
                        withContext(Dispatchers.Main) {
                            // On success the list is rebuilt from the camera through initState
                            // rather than patched in place.
                            if (success == true) initState() else showShortToast(R.string.set_failure)
                        }
                    }
                })
            }

            else -> {
                // 先检查是否有可用的选项
                var curOption = item.options?.takeIf { it.isNotEmpty() }?.first()?.apply { value = item.curValue }
                    ?: SettingOption(item.curValue)
                // Sends the item's current value: the first option, with its value overwritten by
                // curValue, or a new SettingOption if the item has no options. For curValue "2"
                // with options [A, B], A is sent with value "2". apply changes A inside
                // item.options itself.
                camera?.settingVM?.set(item.settingId, item.platformId, item.settingType, curOption)
                    ?.observe(this, ResultObserver {
                        hidepDialog()
                        if (it == true) {
                            if (item.toastSuccess != null) {
                                showShortToast(item.toastSuccess!!)
                            } else {
                                showShortToast(R.string.set_success)
                            }
                            // On success the item keeps the sent value and the option's title, and
                            // is stored back at its adapter position in the view model's list; the
                            // adapter is not notified here.
                            camera?.settingVM?.settingItems?.let {
                                item.curValue = curOption.value
                                item.curName = curOption.strTitle
                                it[adapter.currentList.indexOf(item)] = item
                            }
                        } else {
                            if (item.toastFail != null) {
                                showShortToast(item.toastFail!!)
                            } else {
                                showShortToast(R.string.set_failure)
                            }
                        }
                        if (it == true && item.settingId == SettingId.RESET) initState()
                    })
            }
        }
    }

    private fun showWarning(item: SettingItem) {
        var noticeDialog = NoticeDialog(this)
        noticeDialog.setMessage(item.warning!!).setTitle(getString(R.string.wifi_stopwarning))
            .setOnCancelClickListener(getString(R.string.cancel), null)
            .setOnConfirmClickListener(getString(R.string.confirm)) { setCtrl(item) }.show()
    }

    private fun toggleCheck(item: SettingItem) {
        // "1" becomes "0"; any other value, null included, becomes "1".
        val newCur = if ("1" == item.curValue) "0" else "1"
        val curOption: SettingOption =
            item.options?.takeIf { it.isNotEmpty() }?.first()?.apply { value = newCur } ?: SettingOption(newCur)
        camera?.settingVM?.set(item.settingId, item.platformId, item.settingType, curOption)?.observe(this, ResultObserver{
            if (it == true) {
                // The item changes only after the camera confirms, so a failed set leaves the row
                // as it was.
                item.curValue = newCur
                notifyAdapter()
                showShortToast(R.string.set_success)
            } else {
                showShortToast(R.string.set_failure)
            }
        })

    }

    /**
     * finish waits for the exit result but runs whatever that result is.
     */
    override fun goBack() {
        showpDialog()
        camera?.settingVM?.exit()?.observe(this, ResultObserver {
            hidepDialog()
            finish()
        })
    }


    override fun init() {
        super.init()
        showpDialog()
        camera?.let {
            // The list is shown only on a true result; on any other result the adapter keeps
            // whatever it last held.
            it.settingVM?.init(it)?.observe(this, ResultObserver {
                hidepDialog()
                if (it == true) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        adapter.submitList(camera?.settingVM?.settingItems) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            })
        }

    }

    override fun initView() {
        super.initView()
        setTitle(R.string.setting)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Every row click goes to onItemClick, which chooses the action from the item's
        // settingType.
        adapter.setOnItemClickListener { settingItem ->
            onItemClick(settingItem)
        }
    }
}
