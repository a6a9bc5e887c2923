/*
 * Shows a paged list of dynamics in a pull-to-refresh RecyclerView, requesting pages from the
 * TrackVM and receiving them in resultData, where the type string decides whether a page replaces
 * or extends the adapter's contents. dynamicUI builds the adapter in initRv; initClick attaches
 * the item click listener only if that adapter already exists. loadData registers the activity
 * with the SocialContactVM singleton and onDestroy unregisters it, so like and collect results
 * from other screens patch counts in the visible list without reloading.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CircleDynamicListAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.DynamicInfo
import com.pelsano.ranyoumotorcycle.beans.DynamicItem
import com.pelsano.ranyoumotorcycle.view_model.my.SocialContactVM
import com.pelsano.ranyoumotorcycle.view_model.my.TrackVM
import kotlinx.android.synthetic.main.circle_share_list_activity.*

class CircleDynamicListActivity : BaseActivity<TrackVM>(), SocialContactVM.returnSocialState {
    // Null until initRv runs, so every mAdapter?. call before then does nothing.
    var mAdapter:CircleDynamicListAdapter ?= null
    // Set from the total of each DynamicInfo received in resultData.
    var totalSize = 0
    // Page number sent to getDynamicList; reset to 1 on pull-to-refresh and after returning from
    // the post screen.
    var nowPage = 1
    override fun getContentId(): Int = R.layout.circle_share_list_activity
    override fun dynamicUI() {
        super.dynamicUI()
        tvTitle.text = "动态"
        initRv()
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getDynamicList(nowPage, 0L)
        // Paired with the removal in onDestroy so the singleton stops calling back into a
        // destroyed activity.
        SocialContactVM.instance.addSociaStateCallbackList(this)
    }

    override fun onDestroy() {
        SocialContactVM.instance.removeSociaStateCallbackList(this)
        super.onDestroy()
    }

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }
        ivPost.clickWithTrigger {
            val intent = Intent(this, CirclePostDynamicActivity::class.java)
            // onActivityResult checks neither this request code nor the result code, so any return
            // from the post screen reloads page 1.
            startActivityForResult(intent, 1234)
        }
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item is DynamicItem) {
                val intent = Intent(this, CircleDynamicDetailActivity::class.java)
                intent.putStringArrayListExtra("DynamicImg", item.imgPaths)
                intent.putExtra("DynamicId", item.id)
                intent.putExtra("DynamicContent", item.content)
                intent.putExtra("praiseCount", item.praiseCount)
                intent.putExtra("collectCount", item.collectCount)
                intent.putExtra("commentCount", item.commentCount)
                intent.putExtra("activityId", item.activityId)
                startActivity(intent)
            }

        }
        srl.setOnRefreshListener {
            nowPage = 1
            mViewModel?.getDynamicList(nowPage, 0L)
        }
        srl.setOnLoadMoreListener(CircleDynamicListActivityLoadMoreListener(this))
        // Load-more starts off and is switched on in resultData only once a non-empty page
        // arrives.
        srl.setEnableLoadMore(false)
    }

    private fun initRv() {
        rv.layoutManager = LinearLayoutManager(this)
        mAdapter = CircleDynamicListAdapter()
        mAdapter?.addChildClickViewIds(R.id.civ, R.id.civAvatar)
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val aid = mAdapter?.getItem(position)?.accountInfo?:return@setOnItemChildClickListener
            val intent = Intent(this, CircleDynamicActivity::class.java)
            if (mAdapter?.getItem(position)?.accountInfo != null) {
                intent.putExtra("aid", mAdapter?.getItem(position)?.accountInfo?.id)
                intent.putExtra("nickName", mAdapter?.getItem(position)?.accountInfo?.nickName)
                intent.putExtra("signature", mAdapter?.getItem(position)?.accountInfo?.signature)
                intent.putExtra("avatar", mAdapter?.getItem(position)?.accountInfo?.avatar)
            }
            startActivity(intent)
        }
        rv.adapter = mAdapter
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if (dt is DynamicInfo) {
            // An empty page-1 result shows the placeholder, but an empty later page keeps the
            // existing list visible, e.g. type GET_TRACE_LIST_OTHER_PAGE with no lists hides it.
            if (dt.lists.isNullOrEmpty() && "GET_TRACE_LIST_OTHER_PAGE" != type) {
                defaultImage.visibility = View.VISIBLE
            } else {
                defaultImage.visibility = View.GONE
            }
            // Load-more is only ever enabled here, never disabled again.
            if (!dt.lists.isNullOrEmpty()) {
                srl.setEnableLoadMore(true)
            }
            totalSize = dt.total
            // Any other type string leaves the adapter data unchanged.
            if ("GET_TRACE_LIST_FIRST_PAGE" == type) {
                mAdapter?.setList(dt.lists)
            } else if ("GET_TRACE_LIST_OTHER_PAGE" == type) {
                mAdapter?.addData(dt.lists)
            }
            // Both animations are stopped, whichever gesture started the request.
            srl.finishLoadMore()
            srl.finishRefresh()
        }
    }

    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        // Stops both spinners on failure so neither is left running.
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    // Comment updates are ignored by this list.
    override fun commentState(
        isComment: Boolean,
        l: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean
    ) {
    }

    override fun likeState(
        isLike: Boolean,
        l: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean
    ) {
        // Only successful, isControl like events on dynamics change the list.
        if (isControl) {
            if (!isSuccess)
                return
            if (type != Constants.SOCIAL_LIKE_DYNAMIC) return
            // update the first item with the matching id in place
            mAdapter?.data?.indices!!.forEach {
                // return@forEach skips non-matching rows, while the plain return below exits
                // likeState after the first match, so if id 7 sits at positions 2 and 5 only
                // position 2 changes.
                if (mAdapter?.data!![it].id != l) {
                    return@forEach
                }

                if (isLike) {
                    // Adjusts the stored count by one, e.g. 10 becomes 11 on a like and 9 on an
                    // unlike.
                    mAdapter?.data!![it].praiseCount = mAdapter?.data!![it].praiseCount + 1
                } else {
                    mAdapter?.data!![it].praiseCount = mAdapter?.data!![it].praiseCount - 1
                }
                // When no TextView is returned, only the item data changes and the text is not
                // updated here.
                val tv = mAdapter?.getViewByPosition(it, R.id.tvZan) as? TextView
                tv?.text = mAdapter?.data!![it].praiseCount.toString()
                return
            }
        }
    }

    override fun collectState(
        isCollect: Boolean,
        l: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean
    ) {
        if (isControl) {
            if (!isSuccess)
                return
            // Same first-match, in-place update as likeState, applied to collectCount and the
            // tvCollect label.
            if (type != Constants.SOCIAL_COLLECT_DYNAMIC) return
            // update the first item with the matching id in place
            mAdapter?.data?.indices!!.forEach {
                if (mAdapter?.data!![it].id != l) {
                    return@forEach
                }

                if (isCollect) {
                    mAdapter?.data!![it].collectCount = mAdapter?.data!![it].collectCount + 1
                } else {
                    mAdapter?.data!![it].collectCount = mAdapter?.data!![it].collectCount - 1
                }
                val tv = mAdapter?.getViewByPosition(it, R.id.tvCollect) as? TextView
                tv?.text = mAdapter?.data!![it].collectCount.toString()
                return
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Reloads from the first page and scrolls the refresh layout back to the top.
        nowPage = 1
        mViewModel?.getDynamicList(nowPage, 0L)
        srl.scrollTo(0,0)
    }
}
