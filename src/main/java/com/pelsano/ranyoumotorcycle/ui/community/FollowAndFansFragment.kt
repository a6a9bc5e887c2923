/*
 * Shows one paged list of ConcernPerson entries, either followed accounts or fans, chosen by the
 * "type" argument. FollowAndFansVM performs the requests and reports back through the
 * IFollowAndFans callbacks overridden here. mNowPage counts the pages already shown: each request
 * asks for mNowPage + 1, and only a non-empty result advances it. A follow toggle posts a
 * NewFollowMessage on EventBus, and its handler, getNewFollowMessage, acts only in a follow-type
 * instance, updating or appending that person there.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import android.os.Bundle
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.FollowAndFansAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson
import com.pelsano.ranyoumotorcycle.beans.eventbus.NewFollowMessage
import com.pelsano.ranyoumotorcycle.contracview.community.IFollowAndFans
import com.pelsano.ranyoumotorcycle.databinding.FragmentFollowFansBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.view_model.community.FollowAndFansVM
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  @Description:关注和粉丝的Fragment
 */
class FollowAndFansFragment : BaseFragment<FragmentFollowFansBinding, FollowAndFansVM>(),
    IFollowAndFans {
    companion object {
        /**
         * These must equal the values the activity checks, because it creates pages with them and
         * matches its "type" extra against them.
         */
        const val TYPE_FOLLOW = 0//0 关注
        const val TYPE_FANS = 1// 1 粉丝
        /**
         * The type travels in the arguments bundle, so a fragment recreated by the system still
         * knows which list it shows.
         */
        fun getInstance(type: Int): FollowAndFansFragment {
            val fragment = FollowAndFansFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mAdapter: FollowAndFansAdapter
    /**
     * Zero means nothing is loaded yet, so the next request is page 1; pages are numbered from 1.
     */
    private var mNowPage = 0
    private var mType = TYPE_FOLLOW

    override fun dynamicUI() {
        super.dynamicUI()
        // The !! throws if arguments are absent; getInstance always sets them.
        mType = arguments?.getInt("type", TYPE_FOLLOW)!!
        mAdapter = FollowAndFansAdapter()
        mViewBinding.fgFollowFansRecycler.adapter = mAdapter
        mViewBinding.fgFollowFansRecycler.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(mViewBinding.fgFollowFansRecycler.context)
        // Without an item animator, notifyItemChanged after a follow toggle redraws the row
        // without a cross-fade.
        mViewBinding.fgFollowFansRecycler.itemAnimator = null
        mViewBinding.fgFollowFansRefresh.setOnRefreshListener {
            // Resetting to 0 makes the success callback replace the list with setList instead of
            // appending to it.
            mNowPage = 0
            mViewModel?.getFollowAndFansList(mType, mNowPage + 1)
        }
        mViewBinding.fgFollowFansRefresh.setOnLoadMoreListener {
            mViewModel?.getFollowAndFansList(mType, mNowPage + 1)
        }
        mViewBinding.fgFollowFansRefresh.setEnableAutoLoadMore(true)
    }

    override fun initClick() {
        super.initClick()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(requireContext(), PersonalHomeActivity::class.java)
            intent.putExtra("accountId", (mAdapter.data[position] as ConcernPerson).id)
            startActivity(intent)
        }
        mAdapter.addChildClickViewIds(R.id.item_follow_fans_state)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_follow_fans_state -> {
                    // Passes true when the row's focusType is 2, which is the value
                    // followUserSuccess and getNewFollowMessage store when isFollow is false.
                    mViewModel?.followUser(
                        position, (mAdapter.data[position] as ConcernPerson).id,
                        (mAdapter.data[position] as ConcernPerson).focusType == 2
                    )
                }
            }
        }

    }

    override fun loadData() {
        super.loadData()
        // On first load mNowPage is 0, so page 1 is requested.
        mViewModel?.getFollowAndFansList(mType, mNowPage + 1)
    }


    override fun getFollowAndFansSuccess(concernList: List<ConcernPerson>) {
        // Example: a first page of n items replaces the list and sets mNowPage to 1; the next
        // load-more requests page 2 and appends.
        if (concernList.size > 0) {
            if (mNowPage == 0) {
                mAdapter.setList(concernList)
            } else {
                mAdapter.addData(concernList)
            }
            mNowPage++
        } else {
            // An empty first page clears the list and shows the empty layout; an empty later page
            // changes neither the list nor mNowPage.
            if (mNowPage == 0) {
                mAdapter.setList(concernList)
                mAdapter.setEmptyView(R.layout.empty_dynamic_list)
            }
        }
        // A page shorter than Constants.PageSize is treated as the last one, so load-more is
        // switched off.
        if (concernList.size < Constants.PageSize.toInt()) {
            mViewBinding.fgFollowFansRefresh.setEnableLoadMore(false)
        }
    }

    override fun finishRefresh() {
        super.finishRefresh()
        mViewBinding.fgFollowFansRefresh.finishRefresh()
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.fgFollowFansRefresh.finishLoadMore()
    }

    override fun followUserSuccess(index: Int, isFollow: Boolean) {
        // Only the fans list updates its row here; in the follow list the row update is left to
        // getNewFollowMessage.
        if (mType == TYPE_FANS) {
            (mAdapter.data[index] as ConcernPerson).focusType = if (isFollow) 1 else 2
            mAdapter.notifyItemChanged(index)
        }
        // Posted for both list types, carrying the adapter's own ConcernPerson object.
        EventBus.getDefault().post(NewFollowMessage(mAdapter.data[index] as ConcernPerson,isFollow))
    }

    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        // Both are stopped because the failed request may have been either a refresh or a
        // load-more.
        mViewBinding.fgFollowFansRefresh.finishRefresh()
        mViewBinding.fgFollowFansRefresh.finishLoadMore()
    }

    /**用以监听关注和取关的消息，从而更新关注列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getNewFollowMessage(event: NewFollowMessage) {
        // A fans-type instance ignores the event.
        if (mType == TYPE_FOLLOW) {
            LogUtils.d("获取关注改变消息：是否新增${event.isFollow} id=${event.person.id}")
            var index = -1
            var list = mAdapter.data
            // The whole list is scanned, and every row with a matching id is updated; index keeps
            // the last match.
            for (i in list.indices) {
                (list[i] as ConcernPerson).let {
                    if (it.id == event.person.id) {
                        it.focusType = if (event.isFollow) 1 else 2
                        index = i
                    }
                }
            }
            if (index >= 0) {
                mAdapter.notifyItemChanged(index)
            } else {
                LogUtils.d(event.person)
                event.person.focusType = if (event.isFollow) 1 else 2
                mAdapter.addData(event.person)
            }
        }
    }

}
