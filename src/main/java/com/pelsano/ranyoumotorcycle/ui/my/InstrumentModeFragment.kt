package com.pelsano.ranyoumotorcycle.ui.my

import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelsano.baselib.base.BaseFragment
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.my.InstrumentModeAdapter
import com.pelsano.ranyoumotorcycle.beans.CarSettingBean
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.CarStatusVM
import com.pelsano.ranyoumotorcycle.view_model.my.CarParameSettingVM

/**
 * 仪表模式：黑夜/白天两种仪表背景，选中后保存到车辆（参数 0x06130000）
 */
class InstrumentModeFragment : BaseFragment<CarParameSettingVM>(), CarStatusVM.CarSettingInfoCallBack {

    private val mAdapter = InstrumentModeAdapter()

    override fun getContentId(): Int = R.layout.my_instrument_mode_fragment

    override fun dynamicUI() {
        super.dynamicUI()
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = mAdapter
        }
        // Items are added before loadData asks for the car setting, whose answer marks the saved
        // mode in carSettingInfo.
        mAdapter.addTest()
    }

    override fun initClick() {
        super.initClick()
        requireView().findViewById<Button>(R.id.btSave).clickWithTrigger {
            val select = mAdapter.getSelect()
            // A null or empty selection sends nothing to the car.
            if (select.isNullOrEmpty()) {
                ToastUtils.show("请选择仪表模式")
            } else {
                mViewModel?.setMeterBackground(select)
            }
        }
        // Registered with the view and removed in onDestroyView, so no callback reaches a fragment
        // without a view.
        CarStatusVM.getInstance().registerCallBackCarSettingInfo(this)
    }

    override fun loadData() {
        super.loadData()
        // The answer comes back through carSettingInfo.
        CarStatusVM.getInstance().getCarSettingInfo(CarStatusVM.DataFrom.Net_First, SpUtil.getVin())
    }

    override fun carSettingInfo(carStateBean: CarSettingBean) {
        // meterBackground is turned into a string to compare with the adapter's selection values.
        mAdapter.initSelect(carStateBean.meterBackground.toString())
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        CarStatusVM.getInstance().unRegisterCallBackCarSettingInfo(this)
        super.onDestroyView()
    }
}
