/*
 * Shows the fan messages as a paged list. loadData and the load-more listener ask MsgFansVM for a
 * page, and the answers come back through the IMsgFansView callbacks. Each successful load also
 * asks for the messages to be marked read. Once that is confirmed, the title back button and the
 * system back key both return RESULT_OK.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.my.MsgFansAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.H5Event
import com.pelsano.ranyoumotorcycle.beans.user.FansMessage
import com.pelsano.ranyoumotorcycle.contracview.my.IMsgFansView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMsgFansBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.community.PersonalHomeActivity
import com.pelsano.ranyoumotorcycle.view_model.my.MsgFansVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import org.greenrobot.eventbus.EventBus

/**
 * @Description:    粉丝消息列表页面
 */
class MsgFansActivity : BaseActivity<ActivityMsgFansBinding, MsgFansVM>(), IMsgFansView {

    companion object {
        const val Scheme_Url: String = "qjmotor://motorcycle/msgFans"
    }

    /**
     * Created in dynamicUI and read by initClick, so initClick must run only after dynamicUI.
     */
    private lateinit var mAdapter: MsgFansAdapter
    private var mHasReadAll: Boolean = false
    private var mNowPage: Int = 0
    /**
     * Holds the id of the last item of the newest non-empty page and is sent as the paging cursor.
     * It stays empty until a non-empty page arrives, and mNowPage advances alongside it.
     */
    private var lastMessageId: String = ""

    override fun dynamicUI() {
        super.dynamicUI()
        mAdapter = MsgFansAdapter()
        mViewBinding.acMsgFansRecycler.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@MsgFansActivity)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acMsgFansTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                if (mHasReadAll) setResult(RESULT_OK)
                finish()
            }
        })
        mAdapter.apply {
            addChildClickViewIds(R.id.item_msg_fans_head, R.id.menu_delete)
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.item_msg_fans_head) {
                    navigatePersonHome(mAdapter.getItem(position).focusAid.toString())
                } else if (view.id == R.id.menu_delete) {
                    // This only sends the request. The row is removed in deleteMessageSuccess, at
                    // the position the view model hands back.
                    mViewModel?.deleteMsg(position, mAdapter.getItem(position).id.toString())
                }
            }
        }
        mViewBinding.acMsgFansRefresh.setOnLoadMoreListener {
            // Asks for the page after the last loaded one. mNowPage is advanced only in
            // getMessageListSuccess, so a request that never succeeds leaves it unchanged.
            mViewModel?.getMessageList(mNowPage + 1, lastMessageId)
        }
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getMessageList(mNowPage, lastMessageId)
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.acMsgFansRefresh.finishLoadMore()
    }

    override fun getMessageListSuccess(result: MutableList<FansMessage>) {
        mViewModel?.readMsg()
        // An empty first page shows the empty view. An empty later page changes nothing, so the
        // page count and cursor stay as they were.
        if (result.isEmpty() && mNowPage == 0) {
            mAdapter.setEmptyView(R.layout.empty_dynamic_list)
        } else if (result.isNotEmpty()) {
            mAdapter.addData(result)
            mNowPage += 1
            lastMessageId = result[result.size - 1].id
        }
        // Any page shorter than Constants.PageSize, empty ones included, ends paging, so no
        // further load-more requests are made after a short page.
        if (result.size < Constants.PageSize.toInt()) {
            mViewBinding.acMsgFansRefresh.finishLoadMoreWithNoMoreData()
            mViewBinding.acMsgFansRefresh.setEnableLoadMore(false)
        }
    }

    override fun deleteMessageSuccess(position: Int) {
        mAdapter.removeAt(position)
        if (mAdapter.data.size == 0) mAdapter.setEmptyView(R.layout.empty_dynamic_list)
        // Only removing row 0 changes the newest message, so only then is the web side told.
        // Deleting row 0 of three sends the former row 1's follower name and time; deleting the
        // only row sends the no-message text with an empty time.
        if (position == 0) {
            if (mAdapter.data.size == 0) {
                postDeleteMsg("暂无消息")
            } else {
                postDeleteMsg("${mAdapter.data[0].focusName}关注了你", mAdapter.data[0].time.toString())
            }
        }
    }

    override fun readAllMessageSuccess() {
        mHasReadAll = true
    }

    /**
     * 跳转个人主页
     * @param accountId 用户id
     */
    private fun navigatePersonHome(accountId: String) {
        startActivity(Intent(this, PersonalHomeActivity::class.java).apply {
            putExtra("accountId", accountId)
        })
    }

    override fun onBackPressed() {
        if (mHasReadAll) setResult(RESULT_OK)
        super.onBackPressed()
    }

    /**
     * 通知H5删除消息
     * @param msg 消息内容
     * @param time 消息时间
     */
    private fun postDeleteMsg(
        msg: String,
        time: String = ""
    ) {
        val mParams: MutableMap<String, String?> = mutableMapOf(
            Pair("message", msg),
            Pair("mainType", Constants.MESSAGE_MAIN_TYPE_FANS.toString()),
            Pair("time", time)
        )
        EventBus.getDefault().post(H5Event("deleteMessage", mParams))
    }

}
