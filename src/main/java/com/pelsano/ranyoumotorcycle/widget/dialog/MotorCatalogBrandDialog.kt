/*
 * Shows an attached popup that lists the given brands and reports the tapped row's position to
 * callBack before closing.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.core.AttachPopupView
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorCatalogBrandDialogAdapter
import com.pelsano.ranyoumotorcycle.beans.market.MotorBrand
import com.pelsano.ranyoumotorcycle.databinding.DialogMotorCatalogBrandBinding

class MotorCatalogBrandDialog(context: Context, private val brandList: List<MotorBrand>, private val mCurMotorType: Int, val callBack: (index: Int) -> Unit) : AttachPopupView(context) {
    private lateinit var mViewBinding: DialogMotorCatalogBrandBinding
    private lateinit var mAdapter: MotorCatalogBrandDialogAdapter
    // 布局
    override fun getImplLayoutId(): Int = R.layout.dialog_motor_catalog_brand

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogMotorCatalogBrandBinding.bind(popupImplView)
        mAdapter = MotorCatalogBrandDialogAdapter()
        mViewBinding.recyclerBrand.adapter = mAdapter
        mViewBinding.recyclerBrand.layoutManager = LinearLayoutManager(mViewBinding.recyclerBrand.context)

        // The adapter is filled once, on create, so row positions follow brandList's order at that
        // moment.
        mAdapter.setList(brandList)

        // position is the row index in the adapter, so callers can index brandList with it; the
        // popup closes after every tap.
        mAdapter.setOnItemClickListener { _, _, position ->
            callBack.invoke(position)
            dismiss()
        }
    }
}
