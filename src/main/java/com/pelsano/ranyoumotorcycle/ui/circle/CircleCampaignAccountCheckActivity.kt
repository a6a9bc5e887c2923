/*
 * Shows the accounts of one campaign, identified by the "amid" extra, in a paged list with
 * pull-to-refresh and load-more, and in control mode lets each applicant be approved or rejected.
 * Requests go through the view model's getActivityAccount, and results come back through
 * resultData tagged by type: the first-page type replaces the adapter list, the other-page type
 * appends to it, and CHECK_SUCCESS updates one row's state. The isNeedControl flag, read from the
 * intent in dynamicUI, sets the adapter's mode and decides whether requests add the
 * ACTIVITY_STATE_SUCCESS filter. The load-more listener and resultData share nowPage and totalSize
 * to decide when paging stops.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.ActivityAccountAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.ActivityAccountBean
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.SuggestVM
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CircleCampaignAccountCheckActivity : BaseActivity<SuggestVM>() {
    /**
     * Total entry count as reported by the server. It is compared with nowPage times the page size
     * to decide whether another page exists.
     */
    var totalSize = 0
    var mAdapter: ActivityAccountAdapter? = null
    var amid = 0L
    /**
     * One-based index of the last page requested. Refresh resets it to 1, and load-more increments
     * it before asking for the next page.
     */
    var nowPage = 1
    var activityAccountBean: ActivityAccountBean? = null
    var isNeedControl: Boolean = true //活动管控场景

    override fun getContentId(): Int {
        return R.layout.home_histrory_track_activity
    }

    override fun initClick() {
        super.initClick()
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            onBackPressed()
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Restarting at page 1 makes the response arrive under the first-page type, so the
            // adapter list is replaced rather than appended.
            nowPage = 1
            if (isNeedControl) {
                mViewModel?.getActivityAccount(amid, nowPage)

            } else {
                mViewModel?.getActivityAccount(amid, nowPage, Constants.ACTIVITY_STATE_SUCCESS)
            }
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener {
            val pageSize = Constants.pageSize
            // Another page exists only while the total exceeds the rows already covered. For
            // example, with a total of 25 and a page size of 10, pages 2 and 3 are fetched (25 >
            // 10, 25 > 20), and the next check, 25 > 30, fails.
            if (totalSize > nowPage * pageSize.toInt()) {
                nowPage++
                if (isNeedControl) {
                    mViewModel?.getActivityAccount(amid, nowPage)
                } else {
                    mViewModel?.getActivityAccount(amid, nowPage, Constants.ACTIVITY_STATE_SUCCESS)
                }
            } else {
                // No request is sent here, so no result would close the load-more spinner. It is
                // closed after a 500 ms delay, and load-more is switched off until a non-empty
                // page turns it back on.
                Handler().postDelayed(Runnable {
                    this.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                }, 500)
                ToastUtils.show(this.getString(R.string.no_more_data))
                findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
            }
        }
        // Load-more starts off and is turned on only once a page with entries arrives.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)

        findViewById<TextView>(R.id.tvTitleRight).clickWithTrigger {
            startActivity(
                Intent(
                    this,
                    CirclePushMessageActivity::class.java
                ).putExtra("activityId", amid)
            )
        }
    }

    override fun loadData() {
        super.loadData()
        // Defaults to 0 when the extra is absent. The same id is handed to the message screen as
        // "activityId".
        amid = intent.getLongExtra("amid", 0)
        if (isNeedControl) {
            mViewModel?.getActivityAccount(amid, nowPage)
        } else {
            mViewModel?.getActivityAccount(amid, nowPage, Constants.ACTIVITY_STATE_SUCCESS)
        }
    }

    override fun initViewMode() {
        super.initViewMode()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        mAdapter = ActivityAccountAdapter()
        // Registering these ids is what lets adapterChildClickListener receive taps on the two
        // buttons and the avatar.
        mAdapter?.addChildClickViewIds(R.id.btSuccess, R.id.btFail, R.id.ivIcon)
        mAdapter?.setOnItemChildClickListener(adapterChildClickListener)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        // Defaults to true, so without this extra the screen shows the approve and reject
        // controls.
        isNeedControl = intent.getBooleanExtra("isNeedControl", true)
        mAdapter?.isNeedControl = isNeedControl
        if (isNeedControl) {
            findViewById<TextView>(R.id.tvTitle).text = "审核活动"
            findViewById<TextView>(R.id.tvTitleRight).text = "发送消息"
        } else {
            findViewById<TextView>(R.id.tvTitle).text = "参与人员"
        }
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if ("GET_ACTIVITY_ACCOUNT_FIRST_PAGE" == type) {
            if (dt is ActivityAccountBean) { //第一页数据
                // On the first page, the placeholder image shows only when the page has no
                // entries.
                if (dt.lists.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.defaultImage).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.defaultImage).visibility = View.GONE
                }
                if (!dt.lists.isNullOrEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(true)
                }
                activityAccountBean = dt
                // The removal runs before setList, so the current user is left out of the rows.
                // The user is matched by comparing the account id as a string with the stored user
                // id.
                if (isNeedControl) {
                    // hide the current user from the list
                    activityAccountBean!!.lists.removeAll {
                        it.accountInfo.id.toString() == SpUtil.getUserId()
                    }
                }
                mAdapter?.setList(activityAccountBean?.lists)
                totalSize = activityAccountBean!!.total
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()

            }

        } else if ("GET_ACTIVITY_ACCOUNT_OTHER_PAGE" == type) { //第2页数据
            if (dt is ActivityAccountBean) {
                // On later pages the placeholder appears only if both this page and the rows
                // already shown are empty. An empty later page on its own keeps the existing list
                // visible.
                if (dt.lists.isNullOrEmpty() && mAdapter?.data.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.defaultImage).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.defaultImage).visibility = View.GONE
                }
                if (!dt.lists.isNullOrEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(true)
                }
                // This bean keeps only the most recently received page. The approve and reject
                // handlers read item ids from the adapter data by position.
                activityAccountBean = dt

                if (isNeedControl) {
                    // hide the current user from the list
                    activityAccountBean!!.lists.removeAll {
                        it.accountInfo.id.toString() == SpUtil.getUserId()
                    }
                }
                // addData appends after the existing rows, so adapter positions keep counting
                // across every loaded page.
                mAdapter?.addData(activityAccountBean!!.lists)
                totalSize = activityAccountBean!!.total
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()

            }
        } else if ("CHECK_SUCCESS" == type) {
            if (dt is Bundle) {
                // The bundle's position selects the row, and its state string, which defaults to
                // empty when missing, is passed to the adapter.
                mAdapter?.setAccountState(dt.getInt("position"), dt.getString("state", ""))
            }
        }
    }

    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        // Closes both spinners on failure so that a refresh or load-more does not keep spinning.
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
    }

    /**
     * Items are read from the adapter's accumulated data at the tapped position, not from
     * activityAccountBean.
     */
    val adapterChildClickListener = OnItemChildClickListener { adapter, view, position ->

        when (view.id) {
            R.id.btSuccess -> {
                // Sends the entry id with the approve state, the position and a "success" tag. The
                // CHECK_SUCCESS result carries a position that picks the row to update.
                mViewModel?.checkActivityAccount(
                    (adapter.data[position] as ActivityAccountBean.AccountList).id,
                    Constants.ACTIVITY_APPLY_STATE_SUCCESS, position, "success"
                )
            }
            R.id.btFail -> {
                // Same as approve, but with the reject state and a "fail" tag.
                mViewModel?.checkActivityAccount(
                    (adapter.data[position] as ActivityAccountBean.AccountList).id,
                    Constants.ACTIVITY_APPLY_STATE_FAIL, position, "fail"
                )
            }
            R.id.ivIcon -> {
                if (adapter is ActivityAccountAdapter) {
                    // If the item is null, the dynamic screen still opens, just without the aid,
                    // nickName and avatar extras.
                    val bean = adapter.data[position] as ActivityAccountBean.AccountList?
                    val intent = Intent(this, CircleDynamicActivity::class.java)
                    bean?.let {
                        intent.putExtra("aid", it.accountInfo.id)
                        intent.putExtra("nickName", it.accountInfo.nickName)
                        intent.putExtra("avatar", it.accountInfo.avatar)
                    }
                    startActivity(intent)
                }

            }
        }
    }
}
