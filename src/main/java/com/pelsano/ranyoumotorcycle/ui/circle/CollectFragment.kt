/*
 * Shows one page-by-page list of collected items, either tracks or activities, chosen by the
 * "type" argument. dynamicUI builds the adapter for that type, initClick wires item clicks and
 * pull-to-refresh onto it, and loadData registers this fragment with the shared SocialContactVM
 * instance and asks for page nowPage. Responses come back through resultData, which either
 * replaces the list on page 1 or appends to it. likeState and collectState edit counts on a
 * matching row in place after a successful like or collect, and onDestroy unregisters the
 * callback.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelsano.baselib.base.BaseFragment
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CircleCampaignAdapter
import com.pelsano.ranyoumotorcycle.adapter.circle.CircleShareListAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.CollectActivityBean
import com.pelsano.ranyoumotorcycle.beans.CollectTraceBean
import com.pelsano.ranyoumotorcycle.view_model.my.SocialContactVM
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/*
 * 收藏界面模块
 */
class CollectFragment : BaseFragment<SocialContactVM>(), SocialContactVM.returnSocialState {

    /**
     * Page number sent with each list request; pull-to-refresh resets it to 1 before asking again.
     */
    var nowPage: Int = 1    //当前页
    /**
     * Overwritten with the total from every track or activity response.
     */
    var totalSize: Int = 0  //总数量
    /**
     * Stays -1 until dynamicUI reads the arguments, and is also sent as the list type in each
     * request. If no arguments are set it becomes null, and if the key is missing it becomes 0, so
     * neither adapter is created.
     */
    var typeForFragment: Int? = -1

    /**
     * Only one of these two adapters is created, matching typeForFragment; the other stays null
     * for the fragment's lifetime.
     */
    var mAdapterTrack: CircleShareListAdapter? = null
    var mAdapterActivity: CircleCampaignAdapter? = null

    companion object {
        /**
         * Keeps the type in the fragment arguments under "type", so that dynamicUI can read it
         * back later.
         */
        fun getInstance(type: Int): CollectFragment {
            val fragment = CollectFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }

        const val TYPE_TRACK = 1
        const val TYPE_ACTIVITY = 2
    }

    /**
     * Both list types share one layout with the list "rv", the refresh layout "srl" and the empty
     * image "defaultImage".
     */
    override fun getContentId(): Int = R.layout.circle_campaign_fragment

    override fun dynamicUI() {
        super.dynamicUI()
        typeForFragment = arguments?.getInt("type")
        // When the value is neither constant, no adapter is attached, but the layout manager below
        // is still set.
        if (typeForFragment == TYPE_TRACK) {    //轨迹
            mAdapterTrack = CircleShareListAdapter()
            mAdapterTrack?.addChildClickViewIds(R.id.headerIcon, R.id.trackName)
            // Taps on the header icon or track name open the author's page. Account extras are
            // added only when accountInfo is present, otherwise the activity starts without them.
            mAdapterTrack?.setOnItemChildClickListener { _, _, position ->
                var intent = Intent(context, CircleDynamicActivity::class.java)
                if (mAdapterTrack?.getItem(position)?.accountInfo != null) {
                    intent.putExtra("aid", mAdapterTrack?.getItem(position)?.accountInfo?.id)
                    intent.putExtra("nickName", mAdapterTrack?.getItem(position)?.accountInfo?.nickName)
                    intent.putExtra("signature", mAdapterTrack?.getItem(position)?.accountInfo?.signature)
                    intent.putExtra("avatar", mAdapterTrack?.getItem(position)?.accountInfo?.avatar)
                }
                startActivity(intent)
            }
            requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapterTrack
        } else if (typeForFragment == TYPE_ACTIVITY) {  //活动
            mAdapterActivity = CircleCampaignAdapter()
            requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapterActivity
        }
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
    }

    override fun initClick() {
        super.initClick()
        // These listeners use safe calls, so if this ran before dynamicUI created the adapters
        // they would quietly never be set.
        mAdapterTrack?.setOnItemClickListener { _, _, position ->
            //跳转轨迹详情
            var intent = Intent(context, CircleShareDetailActivity::class.java)
            intent.putExtra("traceInfo", mAdapterTrack?.getItem(position))
            startActivity(intent)
        }

        mAdapterActivity?.setOnItemClickListener { adapter, view, position ->
            //跳转活动详情
            var intent = Intent(context, CircleCampaignDetailActivity::class.java)
            intent.putExtra("activityInfo", mAdapterActivity?.getItem(position))
            context?.startActivity(intent)
        }

        // A refresh always asks for page 1, so the result replaces the list rather than adding to
        // it.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            nowPage = 1
            mViewModel?.getTraceCollectionList(typeForFragment, nowPage)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnLoadMoreListener(CollectFragmentLoadMoreListener(this))
        // Load-more stays off until resultData gets a response with a non-empty list and turns it
        // on.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
    }

    override fun loadData() {
        super.loadData()
        //注册社交状态回调
        SocialContactVM.instance.addSociaStateCallbackList(this)
        // This is the first request; with nowPage still at 1 its result fills the list from empty.
        mViewModel?.getTraceCollectionList(typeForFragment, nowPage)
    }

    override fun onDestroy() {
        // Unregisters from the shared instance so it no longer calls back into a destroyed
        // fragment.
        SocialContactVM.instance.removeSociaStateCallbackList(this)
        super.onDestroy()
    }

    /**
     * Example: an empty first page shows the default image and leaves load-more as it was. An
     * empty page 2 hides the image and appends nothing. A non-empty page 3 hides the image,
     * enables load-more and is appended to the existing rows.
     */
    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if (dt is CollectTraceBean) {
            // The default image appears only for an empty first page, and any other response hides
            // it.
            if (dt.lists.isNullOrEmpty() && dt.pageNum == 1) {
                requireView().findViewById<ImageView>(R.id.defaultImage).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.defaultImage).visibility = View.GONE
            }
            if (!dt.lists.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(true)
            }
            totalSize = dt.total
            // Page 1 replaces all rows, so a refresh drops rows from earlier pages.
            if (dt.pageNum == 1) {//第一页，直接赋值
                mAdapterTrack?.setList(dt.lists)
            } else {//加载更多
                mAdapterTrack?.addData(dt.lists)
            }
        }
        if (dt is CollectActivityBean) {
            if (dt.lists.isNullOrEmpty() && dt.pageNum == 1) {
                requireView().findViewById<ImageView>(R.id.defaultImage).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.defaultImage).visibility = View.GONE
            }
            if (!dt.lists.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(true)
            }
            totalSize = dt.total
            if (dt.pageNum == 1) {//第一页，直接赋值
                mAdapterActivity?.setList(dt.lists)
            } else {//加载更多
                mAdapterActivity?.addData(dt.lists)
            }
        }
        // Both indicators are stopped on every response, whichever bean it carries, because the
        // response may answer either a refresh or a load-more.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
    }

    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        // Stops the spinners on failure too, so a failed request doesn't leave the indicator
        // running.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
    }

    override fun likeState(isLike: Boolean, l: Long?, type: Int, isSuccess: Boolean, isControl: Boolean) {
        //点赞状态回调
        if (isControl && isSuccess) {

            //轨迹点赞
            if (type == Constants.SOCIAL_LIKE_TRACK) {

                // An activities fragment has no track adapter, so it returns before the loop
                // dereferences one.
                if (typeForFragment == TYPE_ACTIVITY) return

                // Looks for the row whose id equals l; if no row matches, nothing changes.
                for (i in mAdapterTrack?.data?.indices!!) {

                    if (mAdapterTrack?.data!![i].id == l) {

                        if (isLike) {
                            mAdapterTrack?.data!![i].praiseCount =
                                mAdapterTrack?.data!![i].praiseCount + 1
                        } else {
                            mAdapterTrack?.data!![i].praiseCount =
                                mAdapterTrack?.data!![i].praiseCount - 1
                        }

                        (mAdapterTrack?.getViewByPosition(i, R.id.tvZan) as? TextView)?.text =
                            mAdapterTrack?.data!![i].praiseCount.toString()
                        // Stops at the first match, so only one row per id is adjusted, for
                        // example changing a count of 4 to 5 on a like or to 3 on an unlike.
                        break

                    }
                }
            }

            //活动点赞
            if (type == Constants.SOCIAL_LIKE_ACTIVITY) {

                // A tracks fragment has no activity adapter, so it returns here instead of
                // touching a null adapter.
                if (typeForFragment == TYPE_TRACK) return

                for (i in mAdapterActivity?.data?.indices!!) {

                    // Same pattern as the track branch, but it writes the new count into the
                    // tvLike view.
                    if (mAdapterActivity?.data!![i].id == l) {

                        if (isLike) {
                            mAdapterActivity?.data!![i].praiseCount =
                                mAdapterActivity?.data!![i].praiseCount + 1
                        } else {
                            mAdapterActivity?.data!![i].praiseCount =
                                mAdapterActivity?.data!![i].praiseCount - 1
                        }

                        (mAdapterActivity?.getViewByPosition(i, R.id.tvLike) as? TextView)?.text =
                            mAdapterActivity?.data!![i].praiseCount.toString()
                        break

                    }
                }
            }
        }
    }

    /**
     * Applies only to successful track collects marked isControl; collect notices for other types
     * are ignored here.
     */
    override fun collectState(
        isCollect: Boolean,
        l: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean
    ) {
        //收藏状态回调
        if (isControl && isSuccess) {
            //轨迹收藏统计
            if (type == Constants.SOCIAL_COLLECT_TRACK) {

                // An activities fragment holds no track rows to update.
                if (typeForFragment == TYPE_ACTIVITY) return

                for (i in mAdapterTrack?.data?.indices!!) {

                    if (mAdapterTrack?.data!![i].id == l) {

                        // collectCount is nullable and is forced non-null here before it is raised
                        // or lowered by one.
                        if (isCollect) {
                            mAdapterTrack?.data!![i].collectCount =
                                mAdapterTrack?.data!![i].collectCount!! + 1
                        } else {
                            mAdapterTrack?.data!![i].collectCount =
                                mAdapterTrack?.data!![i].collectCount!! - 1
                        }

                        (mAdapterTrack?.getViewByPosition(i, R.id.ivCollection) as? TextView)?.text =
                            mAdapterTrack?.data!![i].collectCount.toString()
                        // Stops after updating the first row with the matching id.
                        break

                    }
                }
            }
        }
    }

    /**
     * Comment notices are accepted but change nothing in this list.
     */
    override fun commentState(
        isComment: Boolean,
        l: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean) {
    }

}
