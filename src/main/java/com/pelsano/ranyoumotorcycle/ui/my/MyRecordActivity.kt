/*
 * Shows a paged list of maintenance records with pull-to-refresh and load-more, and lets the user
 * cancel a record whose orderStatus is 1. Requests go through the view model's
 * getMaintenanceRecordList(page), and results return through resultData, where the type string
 * decides whether the adapter list is replaced or appended. nowPage and totalSize are shared
 * between the refresh listeners and resultData. Any refresh, resume or successful cancel resets
 * nowPage to 1.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.content.Intent
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.my.MyRecordApter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.MaintenanceRecord
import com.pelsano.ranyoumotorcycle.beans.MaintenanceRecordListBean
import com.pelsano.ranyoumotorcycle.ui.car.AddMaintenanceActivity
import com.pelsano.ranyoumotorcycle.view_model.car.MaintenanceVM
import kotlinx.android.synthetic.main.my_record_activity.*

class MyRecordActivity : BaseActivity<MaintenanceVM>() {

    private var mApter: MyRecordApter? = null
    var totalSize = 0
    var nowPage = 1

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger { onBackPressed() }
        tvTitleRight.clickWithTrigger {
            startActivity(Intent(this,AddMaintenanceActivity::class.java))
        }
        srl.setOnRefreshListener {
            nowPage = 1
            mViewModel?.getMaintenanceRecordList(nowPage)
        }
        srl.setOnLoadMoreListener {
            // More pages exist while total exceeds the rows already requested; with pageSize "10"
            // and totalSize 25, page 2 gives 25 > 20 so page 3 loads, then 25 > 30 fails.
            if (totalSize > nowPage * Integer.parseInt(Constants.pageSize))
            {
                nowPage ++
                mViewModel?.getMaintenanceRecordList(nowPage)
            }
            else
            {
                // The load-more footer is closed after 500 ms rather than at once, and load-more
                // stays off until a later non-empty result re-enables it.
                Handler().postDelayed({
                    srl.finishLoadMore()
                }, 500)
                ToastUtils.show(getString(R.string.no_more_data))
                srl.setEnableLoadMore(false)
            }
        }
        // Load-more starts disabled and is turned on only when resultData receives a non-empty
        // page.
        srl.setEnableLoadMore(false)
        mApter?.addChildClickViewIds(R.id.tvCanCelAppointment)
        mApter?.setOnItemChildClickListener { adapter, view, position ->
            if (adapter is MyRecordApter)
            {
                // Only records with orderStatus 1 send a cancel request; taps on other rows do
                // nothing.
                if ((adapter.data[position] as MaintenanceRecord).orderStatus == 1)
                {
                    mViewModel?.cancelAppointment((adapter.data[position] as MaintenanceRecord).id)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 on every resume, so returning from AddMaintenanceActivity shows
        // the new record.
        nowPage = 1
        mViewModel?.getMaintenanceRecordList(nowPage)

    }
    override fun dynamicUI() {
        super.dynamicUI()
        tvTitle.text = "维保记录"
        // setBounds is required because setCompoundDrawables draws using the drawable's bounds;
        // the other three compound drawables of the right title are kept.
        AppUtils.mAppContent.resources.getDrawable(R.mipmap.icon_carset_addby,null).run {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            tvTitleRight.setCompoundDrawables(this,tvTitleRight.compoundDrawables[1],tvTitleRight.compoundDrawables[2],tvTitleRight.compoundDrawables[3])
        }
        rv.layoutManager = LinearLayoutManager(this)
        mApter = MyRecordApter()
        rv.adapter = mApter
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if(dt is MaintenanceRecordListBean)
        {
            dt.lists?.apply {
                // A null or empty list leaves the load-more state unchanged.
                if (isNotEmpty()) srl.setEnableLoadMore(true)
            }
            totalSize = dt.total
            when(type)
            {
                "GET_MAINTENANCE_RECORD_LIST_FIRST_PAGE"->{
                    mApter?.setList(dt.lists)
                }
                "HTTP_GET_MAINTENANCE_RECORD_LIST_OTHER_PAGE"->{
                    mApter?.addData(dt.lists)
                }
            }
        }
        // A successful cancel reloads from page 1 so the changed status appears.
        if ("cancelAppointment" == type)
        {
            nowPage = 1
            mViewModel?.getMaintenanceRecordList(nowPage)
        }


        // Both indicators stop for every result type, matching showError, so neither a success nor
        // a failure leaves a spinner running.
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)

        srl.finishRefresh()
        srl.finishLoadMore()
    }
    override fun getContentId(): Int = R.layout.my_record_activity
}
