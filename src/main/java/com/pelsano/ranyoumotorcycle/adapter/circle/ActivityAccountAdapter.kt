/*
 * Shows the accounts that applied to an activity, each with avatar, nickname and an approve/reject
 * area made of two buttons and a result label. convert picks how a row looks from the item's
 * applyStatus through the holder-based setAccountState. The position-based setAccountState lets a
 * caller update one row after an approval or rejection, and it writes the new applyStatus back
 * into the item so that later binds agree. isNeedControl switches the whole area off, and it is
 * read only when a row binds.
 */
package com.pelsano.ranyoumotorcycle.adapter.circle

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.StateButton
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.ActivityAccountBean

class ActivityAccountAdapter :
    BaseQuickAdapter<ActivityAccountBean.AccountList, BaseViewHolder>(R.layout.circle_activity_account_check) {

    /**
     * Read only inside convert, so changing it does not redraw rows that are already bound until
     * the adapter rebinds them.
     */
    var isNeedControl = true

    /**
     * @param state "" 都显示
     * success 成功
     * fail 失败
     */
    fun setAccountState(position: Int, state: String) {
        // The views are null when the row is not bound on screen; the item is still updated, so
        // the row shows the result when it is bound again.
        val btSuccess = getViewByPosition(position, R.id.btSuccess) as? StateButton
        val btFail = getViewByPosition(position, R.id.btFail) as? StateButton
        val tvCheckState = getViewByPosition(position, R.id.tvCheckState) as? TextView
        // A state string other than the three listed changes nothing. "" brings the buttons back
        // but leaves applyStatus as it was, so a later rebind draws the row from the old status
        // again.
        when (state) {
            "" -> {
                btSuccess?.visibility = View.VISIBLE
                btFail?.visibility = View.VISIBLE
                tvCheckState?.visibility = View.INVISIBLE
            }
            "success" -> {
                //成功
                btSuccess?.visibility = View.INVISIBLE
                btFail?.visibility = View.INVISIBLE
                tvCheckState?.visibility = View.VISIBLE
                tvCheckState?.text = "已通过"
                tvCheckState?.setTextColor(ContextCompat.getColor(context, R.color.text_green))
                //修改报名状态
                getItem(position).applyStatus = Constants.ACTIVITY_APPLY_STATE_SUCCESS
            }
            "fail" -> {
                //失败
                btSuccess?.visibility = View.INVISIBLE
                btFail?.visibility = View.INVISIBLE
                tvCheckState?.visibility = View.VISIBLE
                tvCheckState?.text = "已拒绝"
                tvCheckState?.setTextColor(ContextCompat.getColor(context, R.color._445E71))
                //修改报名状态
                getItem(position).applyStatus = Constants.ACTIVITY_APPLY_STATE_FAIL
            }
        }
    }


    /**
     * 设置账号 审核状态
     */
    fun setAccountState(state: String, holder: BaseViewHolder) {
        // Touches only the views and never the item, so it is safe to call on every bind. "check"
        // gives the same look as "" in the other overload, and "cancel" exists only here. Any
        // other string leaves the holder unchanged.
        when (state) {
            "success" -> {
                //成功
                holder.getView<StateButton>(R.id.btSuccess).visibility = View.INVISIBLE
                holder.getView<StateButton>(R.id.btFail).visibility = View.INVISIBLE
                holder.getView<TextView>(R.id.tvCheckState).visibility = View.VISIBLE
                holder.setText(R.id.tvCheckState, "已通过")
                holder.setTextColor(
                    R.id.tvCheckState, ContextCompat.getColor(
                        context,
                        R.color.text_green
                    )
                )
            }
            "fail" -> {
                //失败
                holder.getView<StateButton>(R.id.btSuccess).visibility = View.INVISIBLE
                holder.getView<StateButton>(R.id.btFail).visibility = View.INVISIBLE
                holder.getView<TextView>(R.id.tvCheckState).visibility = View.VISIBLE
                holder.setText(R.id.tvCheckState, "已拒绝")
                holder.setTextColor(
                    R.id.tvCheckState, ContextCompat.getColor(
                        context,
                        R.color._445E71
                    )
                )
            }
            "cancel" -> {
                //取消
                holder.getView<StateButton>(R.id.btSuccess).visibility = View.INVISIBLE
                holder.getView<StateButton>(R.id.btFail).visibility = View.INVISIBLE
                holder.getView<TextView>(R.id.tvCheckState).visibility = View.VISIBLE
                holder.setText(R.id.tvCheckState, "已取消")
                holder.setTextColor(
                    R.id.tvCheckState, ContextCompat.getColor(
                        context,
                        R.color._445E71
                    )
                )
            }
            "check" -> {
                holder.getView<StateButton>(R.id.btSuccess).visibility = View.VISIBLE
                holder.getView<StateButton>(R.id.btFail).visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the label's space, so the row's layout does not
                // shift between the checking and decided states.
                holder.getView<TextView>(R.id.tvCheckState).visibility = View.INVISIBLE
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: ActivityAccountBean.AccountList) {
        // An item without accountInfo gets no binding at all, so its views keep whatever the
        // recycled holder showed last.
        val accountInfo = item.accountInfo ?: return
        holder.setText(R.id.tvName, accountInfo.nickName) //账户名
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        val icon = accountInfo.avatar
        // The avatar path is first turned into a full address by HttpConstance.getImgUrl, and it
        // loads with the image view's own context.
        ImageLoader.loadCircle(HttpConstance.getImgUrl(icon), ivIcon, ivIcon.context) //头像

        if (isNeedControl) {
            when (item.applyStatus) {
                // NONE shows the buttons as CHECKING does; any status not listed leaves the buttons
                // and label as the recycled holder last had them.
                Constants.ACTIVITY_APPLY_STATE_NONE -> {
                    setAccountState("check", holder)
                }
                Constants.ACTIVITY_APPLY_STATE_CHECKING -> {
                    setAccountState("check", holder)
                }
                Constants.ACTIVITY_APPLY_STATE_SUCCESS -> {
                    setAccountState("success", holder)
                }
                Constants.ACTIVITY_APPLY_STATE_FAIL -> {
                    //报名审核 拒绝
                    setAccountState("fail", holder)
                }
                Constants.ACTIVITY_APPLY_STATE_CANCEL -> {
                    //已经取消
                    setAccountState("cancel", holder)
                }
            }

        } else {
            // With control off, the result label is hidden as well, so rows show only name and
            // avatar, with the space of the three views kept.
            holder.getView<StateButton>(R.id.btSuccess).visibility = View.INVISIBLE
            holder.getView<StateButton>(R.id.btFail).visibility = View.INVISIBLE
            holder.getView<TextView>(R.id.tvCheckState).visibility = View.INVISIBLE
        }
    }
}
