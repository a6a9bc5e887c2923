/*
 * Shows the user's vehicles in a list and lets them choose a default vehicle or edit a plate
 * number. Requests go to MyCarVM, and results come back through the IMyCarView callbacks. loadData
 * asks for the list, and resultMyCarList replaces the adapter rows with it. Both successful
 * writes, the default switch and the plate update, call loadData again so the list is fetched
 * fresh. initClick attaches its listeners to the adapter built in dynamicUI, so the adapter must
 * already exist, or the safe calls register nothing.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.bus.RxBus
import com.pelsano.baselib.bus.RxBusEvent
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ClickUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.MyCarAdapter
import com.pelsano.ranyoumotorcycle.beans.MyCarBean
import com.pelsano.ranyoumotorcycle.contracview.IMyCarView
import com.pelsano.ranyoumotorcycle.utils.isCarnumberNO
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.my.MyCarVM
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MyCarActivity : BaseActivity<MyCarVM>(), IMyCarView {
    var myCarAdapter: MyCarAdapter? = null
    var dialogUtils: DialogUtils? = null

    override fun getContentId(): Int {
        return R.layout.my_car_activity
    }

    override fun dynamicUI() {
        super.dynamicUI()
        findViewById<TextView>(R.id.tvTitle).setText("我的车辆")
        findViewById<TextView>(R.id.tvTitleRight).setText("刷新")

        myCarAdapter = MyCarAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = myCarAdapter
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh and load-more are both off, and only the over-scroll bounce stays. The
        // title's right-hand text is the only way to refresh the list.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableOverScrollDrag(true)
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getVerhicleList()
    }

    override fun initClick() {
        super.initClick()
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger() {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvTitleRight).clickWithTrigger() {
            mViewModel?.refresh()
        }
        myCarAdapter?.setOnItemClickListener { adapter, _, position ->
            if (!ClickUtil.isFastClick()) {
                // Tapping the vehicle that is already selected does nothing. Only an unselected
                // row asks to be confirmed.
                if (!myCarAdapter!!.getItem(position).isSelect) {
                    DialogUtils().noticeUserDialog(
                        this,
                        R.string.note_switch_default_car
                    ) {
                        if (it) {
                            // Passes the tapped vehicle along with the VIN of the row the adapter
                            // currently holds as selected.
                            mViewModel?.switchDefaultVehicle(
                                myCarAdapter!!.getItem(position),
                                myCarAdapter!!.getSelectVin()
                            )
                        }
                    }
                }
            }
        }
        // Child clicks fire only for registered view ids, so the plate icon must be registered
        // before the listener below can receive it.
        myCarAdapter?.addChildClickViewIds(R.id.ivSetPlate)
        myCarAdapter?.apply {
            setOnItemChildClickListener { _, _, position ->
                if (dialogUtils == null) {
                    dialogUtils = DialogUtils()
                }
                dialogUtils?.apply {
                    showInPutCarNo(
                        myCarAdapter!!.getItem(position).licensePlate,
                        this@MyCarActivity,
                        false
                    ) {
                        // An input that fails the plate format check only shows a toast. The view
                        // model is not called, so nothing is saved.
                        if (!isCarnumberNO(it)) {
                            ToastUtils.show("请输入正确的车牌号")
                            return@showInPutCarNo
                        }
                        mViewModel?.setCarNo(myCarAdapter!!.getItem(position).vin, it)
                    }
                }
            }
        }
    }

    override fun resultMyCarList(myCarBean: List<MyCarBean>) {
        // The rows are replaced, not appended, so each reload after a switch or plate change can't
        // leave duplicate vehicles.
        myCarAdapter?.data?.clear()
        myCarAdapter?.data?.addAll(myCarBean)
        myCarAdapter?.notifyDataSetChanged()
    }

    override fun resultNoData(msg: String?) {
        super.resultNoData(msg)
        // No data means no vehicles: the rows are cleared, as for an empty list.
        resultMyCarList(emptyList())
    }

    override fun resultChangCarSuccess() {
        loadData()
        // Posts an RxBus event with code 3 so that subscribers listening for it learn that the
        // default vehicle changed.
        RxBus.getDefault().post(RxBusEvent(3))
    }

    override fun resultSetCarNoSuccess() {
        loadData()
    }

}
