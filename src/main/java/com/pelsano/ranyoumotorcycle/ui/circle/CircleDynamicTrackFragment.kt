/*
 * Shows a paged list of one user's tracks in a SmartRefreshLayout and keeps like and collect
 * counts in step with SocialContactVM. Requests go to TrackVM.getTraceList with nowPage and aid,
 * and replies arrive in resultData. There the list is replaced for the first-page type, appended
 * for the other-page type, and the total used for paging is recorded. isMy is derived from aid in
 * dynamicUI, so aid must be set through getInstance before the view is built. The fragment
 * registers for social callbacks in loadData and unregisters in onDestroy.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.baselib.base.BaseFragment
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CircleShareListPersonAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.TraceListBean
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.SocialContactVM
import com.pelsano.ranyoumotorcycle.view_model.my.TrackVM
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.circle_campaign_fragment.*

class CircleDynamicTrackFragment : BaseFragment<TrackVM>(), SocialContactVM.returnSocialState {
    // User whose tracks are listed; it is compared with the stored user id to choose between the
    // own view and the others' view.
    var aid = 0L
    var isMy = false
    var  mAdapter:CircleShareListPersonAdapter? = null
    // Total count reported by the last TraceListBean; together with nowPage (1-based) it decides
    // whether another page exists.
    var totalSize = 0
    var nowPage = 1

    override fun getContentId(): Int {
        return R.layout.circle_campaign_fragment
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mAdapter = CircleShareListPersonAdapter()
        rv.adapter = mAdapter
        rv.layoutManager = LinearLayoutManager(context)

        isMy = aid == SpUtil.getUserId().toLong()
    }

    override fun initClick() {
        super.initClick()
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Refresh restarts from page 1 so that the next reply can replace the whole list.
                nowPage = 1
                if(isMy){
                    //先写死  如果是自己看自己，默认查看所有动态
                    mViewModel?.getTraceList(nowPage ,aid)
                }else{
                    //其他人查看我，只能看我发布给所有人的动态
                    mViewModel?.getTraceList(nowPage ,aid,2)
                }

            }
        })
        srl.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // More pages remain while the total exceeds nowPage full pages. If the page size
                // were 10 and the total 25, page 3 is requested after page 2 (20 items), but
                // paging stops after page 3 (30 items).
                if(totalSize > nowPage * Constants.pageSize.toInt()){
                    nowPage += 1
                    if(isMy){
                        //先写死  如果是自己看自己，默认查看所有动态
                        mViewModel?.getTraceList(nowPage ,aid)
                    }else{
                        //其他人查看我，只能看我发布给所有人的动态
                        mViewModel?.getTraceList(nowPage ,aid,2)
                    }
                }else{
                    // Looks the layout up again through the nullable view, since the fragment's
                    // view may be gone when this runs 500 ms later.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            view?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
                        }
                    }, 500)
                    ToastUtils.show(getString(R.string.no_more_data))
                    // Load-more stays off until resultData receives a non-empty page again.
                    srl.setEnableLoadMore(false)
                }
            }
        })
        // Starts disabled, so pulling up does nothing before the first non-empty page arrives.
        srl.setEnableLoadMore(false)
    }

    override fun loadData() {
        super.loadData()
        if(isMy){
            //先写死  如果是自己看自己，默认查看所有动态
            mViewModel?.getTraceList(nowPage ,aid)
        }else{
            //其他人查看我，只能看我发布给所有人的动态
            mViewModel?.getTraceList(nowPage ,aid,2)
        }

        // This registration is paired with the removal in onDestroy.
        SocialContactVM.instance.addSociaStateCallbackList(this)
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if(dt is TraceListBean){
            // An empty or null first page shows the placeholder image; a later empty page keeps
            // the already loaded items visible.
            if(dt.lists.isNullOrEmpty() && "GET_TRACE_LIST_OTHER_PAGE" != type){
                defaultImage.visibility = View.VISIBLE
            }else{
                defaultImage.visibility = View.GONE
            }
            if(!dt.lists.isNullOrEmpty()) srl.setEnableLoadMore(true)
            this.totalSize = dt.total
            // Any other type string leaves the adapter untouched but still ends both animations
            // below.
            if("GET_TRACE_LIST_FIRST_PAGE" == type){
                mAdapter?.setList(dt.lists)
            }else if("GET_TRACE_LIST_OTHER_PAGE" == type){
                mAdapter?.addData(dt.lists)
            }

            // Both are finished because the same reply may answer either a refresh or a load-more.
            srl.finishLoadMore()
            srl.finishRefresh()
        }
    }
    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    override fun likeState(
        isLike: Boolean,
        contactId: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean
    ) {
        // Only callbacks where both isSuccess and isControl are true change the list.
        if (!isControl || !isSuccess) return
        if (type == Constants.SOCIAL_LIKE_TRACK) {
            // Finds the first row with the matching id and changes its praise count by one. The
            // row's text is updated only if getViewByPosition returns a TextView for it.
            for (i in mAdapter?.data!!.indices) {
                if(mAdapter?.data!![i].id == contactId){
                    if (isLike) {
                        mAdapter?.data!![i].praiseCount+=1
                    } else {
                        mAdapter?.data!![i].praiseCount-=1
                    }
                    (mAdapter?.getViewByPosition(i, R.id.tvZan) as? TextView)?.text = mAdapter?.data!![i].praiseCount.toString()
                    return
                }
            }
        }
    }

    override fun collectState(
        isCollect: Boolean,
        contactId: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean
    ) {
        if (!isControl || !isSuccess) return
        if (type == Constants.SOCIAL_COLLECT_TRACK) {
            for (i in mAdapter?.data!!.indices) {
                if(mAdapter?.data!![i].id == contactId){
                    if (isCollect) {
                        // collectCount is nullable, so it is forced non-null before one is added
                        // or subtracted.
                        mAdapter?.data!![i].collectCount = mAdapter?.data!![i].collectCount!! + 1
                    } else {
                        mAdapter?.data!![i].collectCount = mAdapter?.data!![i].collectCount!! - 1
                    }
                    (mAdapter?.getViewByPosition(i, R.id.tvStar) as? TextView)?.text = mAdapter?.data!![i].collectCount.toString()
                    return
                }
            }
        }
    }

    // Comment changes do not alter this list.
    override fun commentState(
        isComment: Boolean,
        contactId: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean
    ) {
    }

    override fun onDestroy() {
        SocialContactVM.instance.removeSociaStateCallbackList(this)
        super.onDestroy()
    }

    companion object {

        /**
         * aid is assigned before the fragment is attached, ahead of dynamicUI reading it.
         */
        fun getInstance(aid:Long): CircleDynamicTrackFragment {
            val fragment = CircleDynamicTrackFragment()
            fragment.aid = aid
            return fragment
        }
    }
}
