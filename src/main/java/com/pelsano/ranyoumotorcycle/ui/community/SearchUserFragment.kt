/*
 * Shows paged user search results for one motor fuel type and lets the user follow or unfollow
 * each result. sendSearch resets paging and requests page 1, and replies come back through
 * searchUserResult and finishLoadMore. mNowPage counts the pages shown, so each request asks for
 * mNowPage + 1. A follow tap stores the row in mFollowRequests under its position until
 * followUserSuccess takes it out and posts a NewFollowMessage on EventBus. getNewFollowMessage
 * applies such messages to the rows with the same id and redraws them.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.SearchUserAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson
import com.pelsano.ranyoumotorcycle.beans.community.SearchPerson
import com.pelsano.ranyoumotorcycle.beans.eventbus.NewFollowMessage
import com.pelsano.ranyoumotorcycle.contracview.community.ISearchUserView
import com.pelsano.ranyoumotorcycle.databinding.FragmentSearchUserBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.view_model.community.SearchUserVM
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchUserFragment : BaseFragment<FragmentSearchUserBinding, SearchUserVM>(), ISearchUserView {

    companion object{
        /**
         * Bundle key for the fuel type, written by newInstance and read back in onCreate.
         */
        const val Fuel = "fuelType"

        fun newInstance(fuelType: Int): SearchUserFragment{
            val args = Bundle()
            args.putInt(Fuel,fuelType)
            val fragment = SearchUserFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Pages shown so far; 0 means the next non-empty reply replaces the list.
     */
    private var mNowPage = 0
    private var mUserAdapter: SearchUserAdapter? = null
    private var mCurMotorType: Int = MotorFuelType.Null.type

    /**
     * Empty until sendSearch sets it, and searches are skipped while it is empty.
     */
    private var mSearchKey = ""

    /**
     * Follow requests waiting for a reply, keyed by adapter position at tap time.
     */
    private val mFollowRequests = HashMap<Int, SearchPerson>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the type stays MotorFuelType.Null; with arguments but no Fuel key it
        // becomes Oil.
        arguments?.let {
            mCurMotorType = it.getInt(Fuel,MotorFuelType.Oil.type)
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mUserAdapter = SearchUserAdapter()
        mViewBinding.fgSearchUserRecycler.adapter = mUserAdapter
        mViewBinding.fgSearchUserRecycler.layoutManager = LinearLayoutManager(requireContext())
        mViewBinding.fgSearchUserRecycler.itemAnimator = null
    }

    override fun loadData() {
        super.loadData()
        if (mSearchKey.isNotEmpty()){
            mViewModel?.searchUser(mCurMotorType,mSearchKey,mNowPage + 1)
        }
    }

    override fun initClick() {
        super.initClick()

        mUserAdapter?.setOnItemClickListener { adapter, view, position ->
            if (mUserAdapter != null){
                val intent = Intent(requireContext(), PersonalHomeActivity::class.java)
                // PersonalHomeActivity receives the tapped person's id under the extra
                // "accountId".
                intent.putExtra("accountId",mUserAdapter!!.data[position].id)
                startActivity(intent)
            }
        }

        // Registers the follow-state view so its taps reach the child click listener below.
        mUserAdapter?.addChildClickViewIds(R.id.item_search_user_state)
        mUserAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.item_search_user_state ->{
                    if (mViewModel != null){
                        // Saves the row before the request so followUserSuccess can find the
                        // person again from the position.
                        mFollowRequests[position] = mUserAdapter!!.data[position]
                        // Requests the opposite of the row's current state: unfollow if isFollow
                        // is true, follow otherwise.
                        mViewModel?.followUser(position,mUserAdapter!!.data[position].id,
                            !mUserAdapter!!.data[position].isFollow)
                    }
                }
            }
        }

        // Asks for the page after the last shown one, e.g. page 2 after one non-empty reply.
        mViewBinding.fgSearchUserRefresh.setOnLoadMoreListener {
            if (mSearchKey.isNotEmpty()) {
                mViewModel?.searchUser(mCurMotorType,mSearchKey,mNowPage + 1)
            }
        }
    }

    override fun searchUserResult(result: List<SearchPerson>) {
        if (result.isNotEmpty()) {
            if (mNowPage == 0) {
                // First page: clears any earlier no-more-data state, then replaces the old rows.
                mViewBinding.fgSearchUserRefresh.setNoMoreData(false)
                mUserAdapter?.setList(result)
            } else {
                mUserAdapter?.addData(result)
            }
            mNowPage ++
        }else {
            // An empty first page shows the empty layout; an empty later page changes nothing.
            if (mNowPage == 0) {
                mUserAdapter?.setList(ArrayList<SearchPerson>())
                mUserAdapter?.setEmptyView(R.layout.empty_search_list)
            }
        }
        // A reply shorter than Constants.PageSize, empty replies included, ends load-more.
        if (result.size < Constants.PageSize.toInt()){
            mViewBinding.fgSearchUserRefresh.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * The index is the position at request time. The row tapped then is looked up from the
     * requests still waiting for their reply.
     */
    override fun followUserSuccess(index: Int, isFollow: Boolean) {
        // Nothing is posted when no request is waiting under this index.
        val person = mFollowRequests.remove(index) ?: return
        // The ConcernPerson carries 1 when followed and 2 when unfollowed, the same codes
        // getNewFollowMessage writes into focusType.
        EventBus.getDefault().post(NewFollowMessage(ConcernPerson(person.id,
            person.nickName,person.avatar,if(isFollow) 1 else 2),isFollow))
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.fgSearchUserRefresh.finishLoadMore()
    }

    fun sendSearch(searchKey: String){
        if (searchKey.isEmpty()) return
        mSearchKey = searchKey
        // Resetting to 0 makes the request ask for page 1 and makes its reply replace the list.
        mNowPage = 0
        mViewModel?.searchUser(mCurMotorType,mSearchKey,mNowPage + 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getNewFollowMessage(event: NewFollowMessage){
        LogUtils.d("获取关注改变消息：是否新增${event.isFollow} id=${event.person.id}")
        if (mUserAdapter != null) {
            // Stays -1 when no row has the event's id, so nothing is redrawn; if several rows
            // match, it ends at the last one.
            var index = -1
            mUserAdapter!!.data.forEachIndexed { i, searchPerson ->
                if (searchPerson.id == event.person.id){
                    // Every row with a matching id gets the new isFollow and focusType, even
                    // though only one position is redrawn.
                    searchPerson.isFollow = event.isFollow
                    searchPerson.focusType = if (event.isFollow) 1 else 2
                    index = i
                }
            }

            if (index >= 0){
                mUserAdapter?.notifyItemChanged(index)
            }
        }
    }

    /**
     * Clears the rows and the empty layout; the search key, page count and waiting follow requests
     * are left unchanged.
     */
    fun cleanSearch(){
        mUserAdapter?.setList(ArrayList<SearchPerson>())
        mUserAdapter?.removeEmptyView()
    }

}
