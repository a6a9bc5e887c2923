/*
 * Shows the members a motorcycle is shared with and lets the user invite, revoke or remove them.
 * dynamicUI reads the car id from a deep-link query or an intent extra. loadData then asks the
 * view model for the motor and its share list, and the view model answers through the
 * IFamilySharingView callbacks below. Each successful invite or removal, and each undo that
 * reports true, asks for the list again with the same id, so the screen reloads the list and never
 * edits rows itself.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.FamilyShareAdapter
import com.pelsano.ranyoumotorcycle.beans.car.FamilyShare
import com.pelsano.ranyoumotorcycle.beans.car.FamilyShareStatus
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IFamilySharingView
import com.pelsano.ranyoumotorcycle.databinding.ActivityFamilySharingBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.car.FamilySharingModel
import com.pelsano.ranyoumotorcycle.widget.TitleView

class FamilySharingActivity : BaseActivity<ActivityFamilySharingBinding, FamilySharingModel>(), IFamilySharingView {
    private lateinit var mFamilyShareAdapter: FamilyShareAdapter
    private lateinit var mBluetoothOperate: BluetoothOperate
    private var mSimpleMotorInfo: SimpleMotorInfo? = null

    /**
     * 位置权限处理Launcher
     */
    private val requestLocationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        it.resultCode
    }

    /**
     * Every motor and list request passes this id; it stays empty if neither the deep-link query
     * nor an extra carries carId.
     */
    private var mMotorId: String = ""

    override fun dynamicUI() {
        // A deep-link URI takes priority: when data is present the extra is not checked, even if
        // the query has no carId.
        val data = intent.data
        if (data != null) {
            if (data.queryParameterNames.contains("carId")) {
                mMotorId = data.getQueryParameter("carId").toString()
            }
        } else if (intent.hasExtra("carId")) {
            mMotorId = intent.getStringExtra("carId").toString()
        }

        mFamilyShareAdapter = FamilyShareAdapter()
        mViewBinding.recyclerFamily.apply {
            adapter = mFamilyShareAdapter
            layoutManager = LinearLayoutManager(this@FamilySharingActivity)
        }

        // Shared instance, passed to the view model in loadData before any request is made.
        mBluetoothOperate = BluetoothOperate.mInstance
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.title.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        mViewBinding.btnInvite.clickWithTrigger {
            DialogUtils.showFamilyInviteDialog(this) { email ->
                mViewModel?.addFamilySharing(email)
            }
        }

        // Only the status view of each row reacts to taps, and a tap is routed by that row's
        // status in operateFamily.
        mFamilyShareAdapter.run {
            addChildClickViewIds(R.id.item_family_share_status)

            setOnItemChildClickListener { _, view, position ->
                operateFamily(getItem(position))
            }
        }
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.setBluetoothOperate(mBluetoothOperate)
        
        mViewModel?.getMotor(mMotorId)
        mViewModel?.getFamilySharingList(mMotorId)
    }

    /**
     * 处理家庭账号
     */
    private fun operateFamily(item: FamilyShare) {
        // Only two statuses act: a pending invite is revoked, an accepted member is removed with
        // the activity and the location-permission launcher passed along; any other status ignores
        // the tap.
        when (item.status) {
            FamilyShareStatus.Inviting.value -> {
                mViewModel?.undoFamilySharing(item)
            }

            FamilyShareStatus.Invited.value -> {
                mViewModel?.recyclerFamilySharing(this, item, requestLocationLauncher)
            }
        }
    }

    /**
     * 车辆家庭账号列表
     */
    override fun getFamilySharingList(result: List<FamilyShare>) {
        // An empty result only swaps the visible container; the adapter keeps its old rows, which
        // stay hidden with llFamilyMember.
        if (result.isEmpty()) {
            mViewBinding.llFamilyEmpty.visibility = View.VISIBLE
            mViewBinding.llFamilyMember.visibility = View.GONE
        } else {
            mViewBinding.llFamilyEmpty.visibility = View.GONE
            mViewBinding.llFamilyMember.visibility = View.VISIBLE

            mFamilyShareAdapter.setList(result)
        }
    }

    /**
     * 车辆信息
     */
    override fun getSimpleMotorInfo(result: SimpleMotorInfo) {
        mSimpleMotorInfo = result
    }


    /**
     * 撤销邀请成功
     */
    override fun undoFamilySharingResult(result: Boolean) {
        // A false result leaves the list as it is.
        if (result) {
            /**
             * 刷新家庭成员列表
             */
            mViewModel?.getFamilySharingList(mMotorId, false)
        }
    }

    /**
     * 移除家庭成员成功
     */
    override fun recyclerFamilySharingSuccess(isDelay: Boolean) {
        mViewModel?.getFamilySharingList(mMotorId, false)
    }

    /**
     * 添加家庭成员成功
     */
    override fun addFamilySharingSuccess() {
        mViewModel?.getFamilySharingList(mMotorId, false)
    }


    override fun getStatusBarColor(): Int = R.color.page_bg_gray
}
