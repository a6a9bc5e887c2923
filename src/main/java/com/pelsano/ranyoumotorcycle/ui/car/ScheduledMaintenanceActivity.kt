/*
 * Shows a vehicle's latest maintenance record and its upcoming maintenance items with their summed
 * price. loadData reads the "rid" extra and asks MaintenanceVM for the data. The result arrives in
 * resultData, which fills the last-record views and passes the upcoming items to the adapter built
 * in dynamicUI. The buttons open the add-maintenance screen and the map screen in order mode with
 * the same rid. A child that returns Constants.WILL_FINISH_PREVIOUS_ACTIVITY closes this screen as
 * well.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.ScheduledMaintenanceAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.LastAndNextMaintenanceBean
import com.pelsano.ranyoumotorcycle.beans.LastMaintenanceRecord
import com.pelsano.ranyoumotorcycle.beans.NextMaintenanceProgram
import com.pelsano.ranyoumotorcycle.ui.home.HomeMapActivity
import com.pelsano.ranyoumotorcycle.view_model.car.MaintenanceVM
import com.lorvivo.comLib.comView.CustomTextView

class ScheduledMaintenanceActivity:BaseActivity<MaintenanceVM>(){
    /**
     * Stays 0 when the intent has no "rid" extra, and that 0 is still sent to the view model and
     * to the map screen.
     */
    var rid=0
    override fun dynamicUI() {
        super.dynamicUI()
        findViewById<TextView>(R.id.tvTitle).text="预约保养"
        mAdapter= ScheduledMaintenanceAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter=mAdapter
        findViewById<RecyclerView>(R.id.rv).layoutManager= LinearLayoutManager(this)
    }
    var mAdapter: ScheduledMaintenanceAdapter?=null

    override fun loadData() {
        super.loadData()
        rid=intent.getIntExtra("rid",0)
        mViewModel?.getLatsMaintenanceRecord(rid)
    }
    /**
     * Only a LastAndNextMaintenanceBean fills the screen; any other result type is left to the
     * base class.
     */
    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if(dt is LastAndNextMaintenanceBean){
            setLastRecord(dt.lastMaintenanceRecord)
            setNextMaintenance(dt.nextMaintenancePrograms)
        }
    }

    override fun initClick() {
        super.initClick()
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            onBackPressed()
        }
        findViewById<CustomTextView>(R.id.tvAddMaintenance).clickWithTrigger{
            startActivityForResult(Intent(this@ScheduledMaintenanceActivity,AddMaintenanceActivity::class.java),1234)
        }
        findViewById<CustomTextView>(R.id.tvAddLocation).clickWithTrigger{
            startActivityForResult(Intent(this@ScheduledMaintenanceActivity,
                HomeMapActivity::class.java).
            putExtra("type",HomeMapActivity.TYPE_ORDER).
            putExtra("rid",rid),12561)
        }
    }

    /**
     * The result code is checked for every requestCode, so a child started with either 1234 or
     * 12561 can close this screen; the returned data is not read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child screen asks this one to close as well
        if(resultCode==Constants.WILL_FINISH_PREVIOUS_ACTIVITY)
            finish()
    }
    /**
     * A null record leaves every field as the layout set it. The dealer name and address are each
     * set only when they are non-null.
     */
    private fun setLastRecord(lastMaintenanceRecord: LastMaintenanceRecord?){
        if(lastMaintenanceRecord==null)return
        if(lastMaintenanceRecord.dealerInfo!=null) {
            if (lastMaintenanceRecord.dealerInfo?.dealerName != null)
                findViewById<TextView>(R.id.tvLocationTitle).text = lastMaintenanceRecord.dealerInfo?.dealerName
            if (lastMaintenanceRecord.dealerInfo?.dealerAdd != null)
                findViewById<TextView>(R.id.tvLocation).text = lastMaintenanceRecord.dealerInfo?.dealerAdd
        }
        // The time line is written only when maintenanceDateString is present, but its text is
        // formatted from maintenanceDate.
        if(lastMaintenanceRecord.maintenanceDateString!=null)
        findViewById<TextView>(R.id.tvTime).text = "保养时间: ${TimeUtil.timeFormat(
            lastMaintenanceRecord.maintenanceDate,
            TimeUtil.yyyyMMddHHmm
        )}"
        // Written whenever a record exists, whatever the mileage value is.
        findViewById<TextView>(R.id.tvTotalKm).text = "保养里程: ${lastMaintenanceRecord.maintenanceMileage}km"
    }
    private fun setNextMaintenance(next:List<NextMaintenanceProgram>?){
        // A null or empty list hides the price row and adds nothing to the adapter.
        if(next==null||next.isEmpty()){
            findViewById<LinearLayout>(R.id.llMoney).visibility=View.GONE
            return
        }
        findViewById<LinearLayout>(R.id.llMoney).visibility=View.VISIBLE
        // The prices are summed as a float, so items priced 120.5 and 80 show "200.5元".
        var totalMoney=0.0f
        (0 until next.size).forEach {
            totalMoney+=next.get(it).price
        }
        findViewById<TextView>(R.id.tvTotalMoney).text="${totalMoney}元"
        mAdapter?.addData(next)
    }
    override fun getContentId(): Int =R.layout.car_scheduled_maintenance_activity
}
