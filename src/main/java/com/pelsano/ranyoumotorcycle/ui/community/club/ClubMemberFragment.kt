/*
 * Shows one club's members in a vertical, paged list. Tapping a row opens that member's personal
 * page, and tapping the row's state button toggles follow. The club id comes from the fragment
 * arguments. loadData asks for page 1, and each load-more asks for mNowPage + 1.
 * getClubMemberResult appends the rows and moves mNowPage forward only when a page has members. A
 * follow toggle goes to the view model by row index. followUserSuccess then updates that row and
 * posts a NewFollowMessage on the default EventBus.
 */
package com.pelsano.ranyoumotorcycle.ui.community.club

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.ClubMemberAdapter
import com.pelsano.ranyoumotorcycle.beans.community.ClubMember
import com.pelsano.ranyoumotorcycle.beans.eventbus.NewFollowMessage
import com.pelsano.ranyoumotorcycle.contracview.community.IClubMemberView
import com.pelsano.ranyoumotorcycle.databinding.FragmentClubMemberBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.community.PersonalHomeActivity
import com.pelsano.ranyoumotorcycle.view_model.community.club.ClubMemberVM

import org.greenrobot.eventbus.EventBus

class ClubMemberFragment: BaseFragment<FragmentClubMemberBinding,ClubMemberVM>(), IClubMemberView {

    private lateinit var mClubMemberAdapter: ClubMemberAdapter
    /**
     * Counts the pages already appended. 0 means nothing is loaded yet. After page 1 arrives it
     * becomes 1, so the next load-more asks for page 2.
     */
    private var mNowPage = 0
    /**
     * When empty, both the first load and load-more skip the request.
     */
    private var mClubId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mClubId = it.getString("clubId").toString()
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mClubMemberAdapter = ClubMemberAdapter()
        mViewBinding.recycler.run {
            adapter = mClubMemberAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
        // Lets the refresh layout start load-more by itself as the list nears its end, which runs
        // the listener set in initClick.
        mViewBinding.refresh.setEnableAutoLoadMore(true)
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.refresh.setOnLoadMoreListener {
            if(mClubId.isNotEmpty()){
                // Asks for the page after the last one appended. If a request returns nothing,
                // mNowPage stays the same and the same page is asked for again.
                mViewModel?.getClubMember(mClubId,mNowPage + 1)
            }
        }
        mClubMemberAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(context, PersonalHomeActivity::class.java).apply {
                // The chosen member's id goes under "accountId" for PersonalHomeActivity to read.
                putExtra("accountId", mClubMemberAdapter.getItem(position).id)
            })
        }
        // The child-click listener below only fires for views registered here.
        mClubMemberAdapter.addChildClickViewIds(R.id.text_state)
        mClubMemberAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.text_state -> {
                    // Asks for the opposite of the row's current follow state. The position is
                    // passed so that followUserSuccess can update the same row.
                    mViewModel?.followUser(
                        position,true,
                        mClubMemberAdapter.data[position]!!.id,
                        !mClubMemberAdapter.data[position]!!.isFollow())
                }
            }
        }
    }

    override fun loadData() {
        super.loadData()
        if(mClubId.isNotEmpty()){
            mViewModel?.getClubMember(mClubId,1)
        }
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        if(mViewBinding.refresh != null ){
            mViewBinding.refresh.finishLoadMore()
        }
    }

    override fun getClubMemberResult(clubMember: List<ClubMember>) {
        // An empty page means the list has ended. If it is the very first page, an empty view with
        // a "no members" title takes the list's place.
        if(clubMember.isEmpty()){
            if(mNowPage == 0){
                val mEmptyView = LayoutInflater.from(requireContext()).inflate(R.layout.empty_list_top, null, false)
                mEmptyView.findViewById<TextView>(R.id.empty_title).text = "暂无成员"
                mClubMemberAdapter.setEmptyView(mEmptyView)
            }
            // Turns off load-more so no later page is asked for, whether the list is empty or just
            // finished.
            mViewBinding.refresh.setEnableLoadMore(false)
            return
        }
        mClubMemberAdapter.addMember(clubMember)
        // Only a page that has members moves the counter forward.
        mNowPage ++
    }

    override fun followUserSuccess(index: Int, isManager: Boolean, isFollow: Boolean) {
        // Writes the confirmed state into the row before redrawing it, so the button reflects the
        // server result.
        mClubMemberAdapter.data[index]!!.setFollow(isFollow)
        mClubMemberAdapter.notifyItemChanged(index)
        // Lets other screens know about the follow change through a converted person object and
        // the new state.
        EventBus.getDefault().post(NewFollowMessage(mClubMemberAdapter.data[index]!!.change2ConcernPerson(),isFollow))
    }

    companion object {
        /**
         * Stores the club id under "clubId", the same key onCreate reads.
         */
        @JvmStatic
        fun newInstance(clubId: String) =
            ClubMemberFragment().apply {
                arguments = Bundle().apply {
                    putString("clubId", clubId)
                }
            }
    }
}
