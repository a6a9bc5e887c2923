/*
 * Shows a paged list of shared traces loaded through the TrackVM view model, and keeps like and
 * collect counts current from events sent by the SocialContactVM singleton. loadData asks for page
 * 1 and registers this activity as a social-state callback, and onDestroy unregisters it. Each
 * TraceListBean result reaches resultData, where the type string decides whether the adapter's
 * list is replaced (first page) or extended (other page). The initial load, a pull-to-refresh and
 * a return from the post screen all reset nowPage to 1.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CircleShareListAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.TraceListBean
import com.pelsano.ranyoumotorcycle.view_model.my.SocialContactVM
import com.pelsano.ranyoumotorcycle.view_model.my.TrackVM
import kotlinx.android.synthetic.main.circle_share_list_activity.*

class CircleShareListActivity : BaseActivity<TrackVM>(), SocialContactVM.returnSocialState {

    override fun getContentId(): Int {
        return R.layout.circle_share_list_activity
    }

    // Holds the total from the most recent TraceListBean result.
    var totalSize: Int = 0
    var nowPage = 1
    var mAdapter: CircleShareListAdapter? = null

    override fun dynamicUI() {
        super.dynamicUI()
        findViewById<TextView>(R.id.tvTitle).text = "轨迹分享"
        initRv()
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getTraceList(nowPage, -99, 2)
        // This registration pairs with the removal in onDestroy, so the singleton does not keep
        // calling a destroyed activity.
        SocialContactVM.instance
            .addSociaStateCallbackList(this)
    }

    override fun onDestroy() {
        SocialContactVM.instance
            .removeSociaStateCallbackList(this)
        super.onDestroy()
    }

    override fun initClick() {
        super.initClick()
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            onBackPressed()
        }
        findViewById<ImageButton>(R.id.ivPost)
            .clickWithTrigger {
                startActivityForResult(
                    Intent(this, CirclePostActivity::class.java),
                    1234
                )
            }
        // Depends on initRv, run from dynamicUI, having already created mAdapter; if it had not,
        // the safe call would register no listener.
        mAdapter?.setOnItemClickListener { _, _, i ->
            val intent = Intent(this, CircleShareDetailActivity::class.java)
            intent.putExtra("traceInfo", mAdapter?.getItem(i))
            startActivity(intent)
        }

        srl.setOnRefreshListener {
            nowPage = 1
//            加载第一页数据
            mViewModel?.getTraceList(nowPage, -99, 2)
        }

        // Load-more stays off until resultData receives a non-empty page.
        srl.setOnLoadMoreListener(CircleShareListActivityLoadMoreListener(this))
        srl.setEnableLoadMore(false)
    }

    private fun initRv() {
        rv.layoutManager = LinearLayoutManager(this)
        mAdapter = CircleShareListAdapter()
        mAdapter?.addChildClickViewIds(R.id.cl, R.id.ivAvatar)
        mAdapter?.setOnItemChildClickListener { _, _, i ->
            if (mAdapter?.getItem(i)?.accountInfo == null) return@setOnItemChildClickListener

            val intent = Intent(this, CircleDynamicActivity::class.java)
            if (mAdapter?.getItem(i)?.accountInfo != null) {
                intent.putExtra("aid", mAdapter?.getItem(i)?.accountInfo?.id)
                intent.putExtra("nickName", mAdapter?.getItem(i)?.accountInfo?.nickName)
                intent.putExtra("signature", mAdapter?.getItem(i)?.accountInfo?.signature)
                intent.putExtra("avatar", mAdapter?.getItem(i)?.accountInfo?.avatar)
            }

            startActivity(intent)
        }
        rv.adapter = mAdapter
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if (dt is TraceListBean) {
            // An empty first page shows the placeholder image, but an empty later page keeps it
            // hidden because the rows already loaded remain on screen.
            if (dt.lists.isNullOrEmpty() && type != "GET_TRACE_LIST_OTHER_PAGE") {
                defaultImage.visibility = View.VISIBLE
            } else {
                defaultImage.visibility = View.GONE
            }

            // Load-more is only ever switched on here and is never switched off again in this
            // class.
            if (!dt.lists.isNullOrEmpty()) {
                srl.setEnableLoadMore(true)
            }
            totalSize = dt.total
            if (type == "GET_TRACE_LIST_FIRST_PAGE") {
                mAdapter?.setList(dt.lists)
            } else if (type == "GET_TRACE_LIST_OTHER_PAGE") {
                mAdapter?.addData(dt.lists)
            }
            // Both indicators are closed because one handler serves refresh and load-more
            // responses alike.
            srl.finishLoadMore()
            srl.finishRefresh()
        }
    }

    // Closes both indicators on failure so a failed request does not leave a spinner running.
    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    override fun commentState(
        comment: Boolean,
        contactId: Long?,
        social: Int,
        success: Boolean,
        isControl: Boolean
    ) {
    }

    override fun likeState(
        like: Boolean,
        contactId: Long?,
        social: Int,
        success: Boolean,
        isControl: Boolean
    ) {
        // Acts only on a successful track-like event; the first row whose id equals contactId gets
        // the change, and the loop then stops. For example, praiseCount 5 with like true becomes 6
        // and is shown in tvZan.
        if (isControl && success && social == Constants.SOCIAL_LIKE_TRACK) {
            for (i in mAdapter?.data!!.indices) {
                if (mAdapter?.data!![i].id == contactId) {
                    if (like) {
                        mAdapter?.data!![i].praiseCount =
                            mAdapter?.data!![i].praiseCount + 1
                    } else {
                        mAdapter?.data!![i].praiseCount =
                            mAdapter?.data!![i].praiseCount - 1
                    }
                    // The row may not be bound right now; its data is already updated
                    (mAdapter?.getViewByPosition(i, R.id.tvZan) as? TextView)?.text =
                        mAdapter?.data!![i].praiseCount.toString()
                    break
                }
            }
        }
    }

    override fun collectState(
        collect: Boolean,
        contactId: Long?,
        social: Int,
        success: Boolean,
        isControl: Boolean
    ) {
        // Works like likeState but for track collect events. collectCount is nullable here and is
        // asserted non-null before it is incremented or decremented.
        if (isControl && success && social == Constants.SOCIAL_COLLECT_TRACK) {
            for (i in mAdapter?.data!!.indices) {
                if (mAdapter?.data!![i].id == contactId) {
                    if (collect) {
                        mAdapter?.data!![i].collectCount =
                            mAdapter?.data!![i].collectCount!!.plus(1)
                    } else {
                        mAdapter?.data!![i].collectCount =
                            mAdapter?.data!![i].collectCount!!.minus(1)
                    }
                    // The row may not be bound right now; its data is already updated
                    (mAdapter?.getViewByPosition(i, R.id.tvCollect) as? TextView)?.text =
                        mAdapter?.data!![i].collectCount.toString()
                    break
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads page 1 for any result, whatever the request and result codes are.
        nowPage = 1
        mViewModel?.getTraceList(nowPage, -99, 2)
        // Scrolls back to the top so the reloaded first page is in view.
        srl.scrollTo(0, 0)
    }
}
