/*
 * Shows the options of one camera setting as a list and applies the option the user taps. onCreate
 * looks up the setting by the index passed in the intent, taking it from the current camera's
 * settingVM. initView then builds the list from that item. itemClick sends the chosen option
 * through settingVM.set and observes the Boolean result. On success it updates the item and writes
 * it back at the same index so the shared list stays in step, then redraws the list.
 */
package com.calrorel.camera.hisi.setting.subsetting

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrorel.camera.hisi.preview.LiveDataFunctionObserver
import com.calrorel.camera.bean.setting.SettingItem
import com.calrorel.camera.bean.setting.SettingVM
import com.calrorel.camera.contacts.CameraContacts
import com.calrorel.camera.hisi.setting.SettingOption
import com.calrorel.camera.hisi.setting.adapter.DvrSubSettingAdapter
import com.calrorel.gkdnavi.BaseActivity
import com.calrorel.gkdnavi.manager.DeviceConnectManager
import com.garsavex.resource.R

class HisiSubSettingActivity : BaseActivity() {

    private lateinit var recyclerView: RecyclerView
    private var item: SettingItem? = null
    private var adapter: DvrSubSettingAdapter? = null
    private var settingVM: SettingVM? = null
    private var position = 0

    private fun itemClick(option: SettingOption) {
        // The progress dialog stays up until the observer below receives a result, whether that
        // result is success or failure.
        showpDialog()
        settingVM?.set(item?.settingId, item?.platformId, item?.settingType, option)
            ?.observe(this, LiveDataFunctionObserver { success: Boolean ->
                hidepDialog()
                if (success) {
                    item?.curValue = option.value
                    item?.curName = option.strTitle
                    // Puts the updated item back at the index it was read from, so anything else
                    // reading settingItems sees the new value and name.
                    settingVM?.settingItems?.set(position, item!!)
                    adapter?.notifyDataSetChanged()
                    showShortToast(R.string.set_success)
                } else {
                    showShortToast(R.string.set_failure)
                }
            })
    }

    override fun init() {
        super.init()
    }

    override fun initView() {
        super.initView()
        // When there is no current camera, view model or item, nothing is set up: the list has no
        // adapter and the title is unchanged.
        item?.let {
            setTitle(it.title)
            adapter = DvrSubSettingAdapter(it)
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter = adapter
            adapter?.setOnItemClickListener(::itemClick)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hisi_sub_setting)
        recyclerView = findViewById(R.id.recyclerView)
        settingVM = DeviceConnectManager.currentCamera?.settingVM
        // A missing extra falls back to 0, which opens the first setting.
        position = intent.getIntExtra(CameraContacts.DATA, 0)
        item = settingVM?.settingItems?.get(position)
        // The lines above must run first, because initView needs recyclerView and item already
        // assigned.
        initView()
        init()
    }
}
