/*
 * Shows a positioned popup that lists the followed accounts in mFollowedInfo and reports the
 * choice through callBack. Tapping a list row sends that row's AccountInfo id as a Long, while the
 * all-accounts row sends -1; both then dismiss the popup. The list and both click handlers are set
 * up only when mFollowedInfo is non-null at onCreate, so it must be assigned before showing.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.PositionPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.FollowedDialogAdapter
import com.pelsano.ranyoumotorcycle.beans.AccountInfo
import com.pelsano.ranyoumotorcycle.beans.FollowAndFansBean

/**
 * 已关注账号选择
 */
class FollowedAcountDialog(val activity:Activity) :PositionPopupView(activity){
    var mAdapter : FollowedDialogAdapter?=null
    var mFollowedInfo : FollowAndFansBean? = null
    var callBack: ((accountId: Long) -> Unit)? = null
    override fun getImplLayoutId(): Int = R.layout.dialog_followed_acount

    override fun onCreate() {
        super.onCreate()
        // When mFollowedInfo is null, no adapter or click handlers are attached, so neither the
        // list nor the all-accounts row reacts to taps.
        mFollowedInfo?.let {
            mAdapter = FollowedDialogAdapter()
            findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
            findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(activity)
            mAdapter?.addData(it.lists)
            mAdapter?.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position)
                // Rows whose item is not an AccountInfo are ignored and leave the popup open.
                if (item is AccountInfo){
                    callBack?.invoke(item.id.toLong())
                    dismiss()
                }
            }
            findViewById<RelativeLayout>(R.id.tvAllAccount).clickWithTrigger {
                // -1 stands for the all-accounts row instead of a single account id.
                callBack?.invoke(-1)
                dismiss()
            }
        }
    }

}
