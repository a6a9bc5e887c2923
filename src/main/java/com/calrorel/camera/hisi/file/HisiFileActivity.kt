/*
 * Shows a camera's recorded files in a ViewPager2. Video opens two pages, cyclic and urgent, and
 * photo opens a single page with no tabs. The title-bar buttons switch the current page's fragment
 * between browse and edit mode and toggle select-all. init asks the camera's file view model to
 * load and then signals FileLoadViewModel to refresh. Leaving the screen first leaves edit mode,
 * and otherwise waits for the file view model's exit before finishing.
 */
package com.calrorel.camera.hisi.file

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.calrorel.camera.hisi.preview.LiveDataFunctionObserver
import com.calrorel.camera.base.BaseCamera
import com.calrorel.camera.contacts.CameraContacts
import com.calrorel.camera.hisi.file.fragment.HisiFileFragment
import com.calrorel.camera.hisi.file.vm.FileLoadViewModel
import com.calrorel.gkdnavi.BaseActivity
import com.calrorel.gkdnavi.manager.DeviceConnectManager
import com.example.ipcamera.application.BsdzApplication
import com.quabetor.adapters.SectionsPagerAdapter2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.garsavex.resource.R

class HisiFileActivity : BaseActivity() {
    private lateinit var mAdapter: SectionsPagerAdapter2
    private lateinit var viewpager: ViewPager2
    private lateinit var tabs: TabLayout
    /**
     * Mirrors the select-all state shown on startText. selectAll updates it, and switchSelectAll
     * reads it.
     */
    private var isSelectAll = false
    private var camera: BaseCamera? = null
    private lateinit var startText: TextView

    private lateinit var rightText: TextView
    private lateinit var back: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hisi_file_manager)
        BsdzApplication.getInstance().setAllowDownloads(true)
        camera = DeviceConnectManager.currentCamera
        initView()
        init()
    }

    override fun initView() {
        super.initView()
        viewpager = findViewById(R.id.viewpager)
        tabs = findViewById(R.id.tabs)
        startText = findViewById(R.id.start_text)
        rightText = findViewById(R.id.right_text)
        back = findViewById(R.id.back)
        // Missing extras default to VIDEO. Any value other than VIDEO or PHOTO adds no pages.
        val intExtra = intent.getIntExtra(CameraContacts.DATA, CamFileType.VIDEO.ordinal)
        mAdapter = SectionsPagerAdapter2(this)
        if (intExtra == CamFileType.VIDEO.ordinal) {
            setTitle(R.string.video)
            mAdapter.addFragment(HisiFileFragment.newInstance(8))
            mAdapter.addFragment(HisiFileFragment.newInstance(16))
            viewpager.adapter = mAdapter
            TabLayoutMediator(tabs, viewpager) { tab: TabLayout.Tab?, position: Int ->
                if (position == 0) {
                    tab?.setText(R.string.cyclic_video)
                } else {
                    tab?.setText(R.string.urgent_video)
                }
            }.attach()
            tabs.tabMode = TabLayout.MODE_FIXED
        } else if (intExtra == CamFileType.PHOTO.ordinal) {
            setTitle(R.string.photo)
            mAdapter.addFragment(HisiFileFragment.newInstance(32))
            viewpager.adapter = mAdapter
            tabs.visibility = View.GONE
        }
        // startText acts as the select-all toggle and is shown only in edit mode. rightText
        // switches between select and cancel.
        startText.setOnClickListener { view: View? -> switchSelectAll() }
        rightText.setText(R.string.select)
        rightText.visibility = View.VISIBLE
        rightText.setOnClickListener { v: View? -> changeSelectMode() }
    }

    private fun switchSelectAll() {
        // The current page's fragment is found by the tag "f" plus the current item. If it has not
        // been created yet, the call does nothing.
        val f = supportFragmentManager.findFragmentByTag("f" + viewpager.currentItem) as HisiFileFragment?
        if (f != null) {
            // Flips the flag and its label through selectAll first, then applies the new value to
            // the fragment.
            selectAll(!isSelectAll)
            f.selectAll(isSelectAll)
        }
    }

    /**
     * editMode holds the mode before the toggle. When entering edit mode, isSelectAll is set to
     * true so that switchSelectAll flips it back to false, which starts each edit session with
     * nothing selected.
     */
    fun changeSelectMode() {
        val f = supportFragmentManager.findFragmentByTag("f" + viewpager.currentItem) as HisiFileFragment?
        if (f != null) {
            val editMode = f.isEditMode()
            f.setEditMode(!editMode)
            back.visibility = if (editMode) View.VISIBLE else View.GONE
            startText.visibility = if (editMode) View.GONE else View.VISIBLE
            rightText.setText(if (editMode) R.string.select else R.string.cancel)
            if (editMode) {
                startText.setText(R.string.select_all)
            } else {
                isSelectAll = true
                switchSelectAll()
            }
        }
    }

    /**
     * In edit mode, back only leaves edit mode and the screen stays open.
     */
    override fun goBack() {
        val f = supportFragmentManager.findFragmentByTag("f" + viewpager.currentItem) as HisiFileFragment?
        if (f != null && f.isEditMode()) {
            changeSelectMode()
        } else {
            showpDialog()
            // finish waits on the exit result; if camera or fileVM is null the dialog is hidden
            // and the screen finishes at once.
            camera?.fileVM?.exit()?.observe(this@HisiFileActivity, LiveDataFunctionObserver { _: Boolean? ->
                hidepDialog()
                finish()
            }) ?: run {
                hidepDialog()
                finish()
            }
        }
    }


    override fun init() {
        super.init()
        // Obtained from this activity's ViewModelProvider. The refresh is signalled through it
        // once loading succeeds.
        val model = ViewModelProvider(this).get(FileLoadViewModel::class.java)
        showpDialog()
        // A null camera hides the progress dialog at once; the list refreshes only when init
        // reports true.
        camera?.fileVM?.init()?.observe(this, LiveDataFunctionObserver { it: Boolean? ->
            hidepDialog()
            if (it as Boolean) {
                model.notifyRefresh(true)
            }
        }) ?: hidepDialog()
    }

    /**
     * Applies the same title-bar state that changeSelectMode sets, taken from the mode passed in,
     * without touching the fragment.
     */
    fun onModeChange(isEditMode: Boolean) {
        startText.visibility = if (isEditMode) View.VISIBLE else View.GONE
        back.visibility = if (isEditMode) View.GONE else View.VISIBLE
        rightText.setText(if (isEditMode) R.string.cancel else R.string.select)
    }

    /**
     * Stores the flag, and the label offers "cancel select all" while everything is selected.
     */
    fun selectAll(isSelectAll: Boolean) {
        this.isSelectAll = isSelectAll
        startText.text = getString(if (isSelectAll) R.string.cancel_select_all else R.string.select_all)
    }

}
