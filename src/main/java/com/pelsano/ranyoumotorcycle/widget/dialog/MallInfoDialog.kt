/*
 * Shows a bottom sheet that lists MallInfoItem entries by brand name. Tapping a row reports its
 * position through callBack and then closes the sheet. mallList is copied into the adapter only in
 * onCreate, so it must be assigned before that runs, and assigning it later does not refresh the
 * rows.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.MallInfoItem

class MallInfoDialog(val activityContext: Activity) : BottomPopupView(activityContext) {

    /**
     * The position indexes mallList, because the adapter starts empty and gets the items appended
     * in the same order.
     */
    var callBack: ((position: Int) -> Unit)? = null
    var mallList:List<MallInfoItem>?=null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_mall_info
    }

    override fun onCreate() {
        super.onCreate()
        this.findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(activityContext)
        }.adapter = MallInfoAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                this@MallInfoDialog.callBack?.invoke(position)
                // Runs after the callback, so the caller has the position before the sheet closes.
                dismiss()
            }
        }.apply {
            // A null or empty list leaves the sheet with no rows instead of failing on the
            // double-bang.
            if(!mallList.isNullOrEmpty()){
                addData(mallList!!)
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
    }


    /**
     * Binds only brandName into tvMallName; no other item fields are shown.
     */
    class MallInfoAdapter : BaseQuickAdapter<MallInfoItem, BaseViewHolder>(R.layout.mall_info_item) {
        override fun convert(holder: BaseViewHolder, item: MallInfoItem) {
            holder.setText(R.id.tvMallName,item.brandName)
        }
    }
}
