/*
 * Lists interaction messages page by page and opens the content behind a tapped row. loadData and
 * the load-more listener ask MsgInteractVM for a page using mNowPage and lastMessageId, which
 * advance only when a page comes back non-empty. Each successful load asks for the messages to be
 * marked read; once confirmed, either back path returns RESULT_OK. Removing the top row posts an
 * H5Event carrying the new newest message.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.my.MsgInteractAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.H5Event
import com.pelsano.ranyoumotorcycle.beans.user.InteractMessage
import com.pelsano.ranyoumotorcycle.contracview.my.IMsgInteractView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMsgInteractBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.community.DynamicDetailActivity
import com.pelsano.ranyoumotorcycle.view_model.my.MsgInteractVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import org.greenrobot.eventbus.EventBus

/**
 * @Description:    互动点赞列表页面
 */
class MsgInteractActivity : BaseActivity<ActivityMsgInteractBinding, MsgInteractVM>(), IMsgInteractView {

    companion object {
        const val Scheme_Url: String = "qjmotor://motorcycle/msgInteract"
    }

    private lateinit var mAdapter: MsgInteractAdapter
    private var mHasReadAll: Boolean = false
    private var mNowPage: Int = 0
    private var lastMessageId: String = ""

    override fun dynamicUI() {
        super.dynamicUI()
        // Whenever the adapter invokes this with a position, deletion of that row is requested.
        // The row stays in the list until deleteMessageSuccess removes it at that position.
        mAdapter = MsgInteractAdapter() {
            mViewModel?.deleteMsg(it, mAdapter.getItem(it).id.toString())
        }
        mViewBinding.acMsgInteractRecycler.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@MsgInteractActivity)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acMsgInteractTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                if (mHasReadAll) setResult(RESULT_OK)
                finish()
            }
        })
        mViewBinding.acMsgInteractRefresh.setOnLoadMoreListener {
            // Requests the page after the last loaded one, using the last item's id as the cursor.
            // The page counter moves only on success.
            mViewModel?.getMessageList(mNowPage + 1, lastMessageId)
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // Codes are handled in four groups, each opening a different destination. A code
            // outside all groups does nothing on tap.
            when (item.bbsType.toInt()) {
                0, 1, 6 -> Intent(this@MsgInteractActivity, DynamicDetailActivity::class.java).apply {
                    putExtra("dynamicId", item.dynamicId)
                    // In this group only code 0 passes refId as commentId; codes 1 and 6 open the
                    // same detail page without it.
                    if (!item.refId.isNullOrEmpty() && item.bbsType.toInt() == 0) {
                        putExtra("commentId", item.refId)
                    }
                    startActivity(this)
                }
                2, 4, 5 -> {
                    var mUrl: String = H5Config.information_Detail + item.dynamicId
                    // refId is appended only for code 2. With dynamicId d1 and refId r1 the URL
                    // becomes the base followed by d1&jumpExcludeId=r1, while codes 4 and 5 get
                    // just the base plus d1. The two branches below follow the same pattern with
                    // codes 3 and 9.
                    if (!item.refId.isNullOrEmpty() && item.bbsType.toInt() == 2) {
                        mUrl += "&jumpExcludeId=${item.refId}"
                    }
                    ComWebActivity.start(this@MsgInteractActivity, mUrl)
                }
                3, 7, 8 -> {
                    var mUrl: String = H5Config.activity_Detail + item.dynamicId
                    if (!item.refId.isNullOrEmpty() && item.bbsType.toInt() == 3) {
                        mUrl += "&jumpExcludeId=${item.refId}"
                    }
                    ComWebActivity.start(this@MsgInteractActivity, mUrl)
                }
                9, 10 -> {
                    var mUrl: String = H5Config.ride_Appointment_Detail + item.dynamicId
                    if (!item.refId.isNullOrEmpty() && item.bbsType.toInt() == 9) {
                        mUrl += "&jumpExcludeId=${item.refId}"
                    }
                    ComWebActivity.start(this@MsgInteractActivity, mUrl)
                }
            }
        }
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getMessageList(mNowPage, lastMessageId)
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.acMsgInteractRefresh.finishLoadMore()
    }

    override fun getMessageListSuccess(result: MutableList<InteractMessage>) {
        mViewModel?.readMsg()
        // An empty first page shows the empty view. An empty later page leaves the page count and
        // cursor unchanged.
        if (result.size == 0 && mNowPage == 0) {
            mAdapter.setEmptyView(R.layout.empty_dynamic_list)
        } else if (result.size > 0) {
            mAdapter.addData(result)
            mNowPage += 1
            lastMessageId = result[result.size - 1].id
        }
        // Any page shorter than Constants.PageSize, even an empty one, stops further load-more
        // requests.
        if (result.size < Constants.PageSize.toInt()) {
            mViewBinding.acMsgInteractRefresh.finishLoadMoreWithNoMoreData()
            mViewBinding.acMsgInteractRefresh.setEnableLoadMore(false)
        }
    }

    override fun deleteMessageSuccess(position: Int) {
        mAdapter.removeAt(position)
        if (mAdapter.data.size == 0) mAdapter.setEmptyView(R.layout.empty_dynamic_list)
        // The newest message changes only when row 0 goes, so only then is the web side told. With
        // no rows left it gets the no-message text and an empty time; otherwise it gets the new
        // top row's text and time.
        if (position == 0) {
            if (mAdapter.data.size == 0) {
                postDeleteMsg("暂无消息")
            } else {
                val item: InteractMessage = mAdapter.data[0]
                var mMessage: String = item.name
                // The suffix depends on the code: 0 and 2 add the commented text, and 1, 4, 5 and
                // 6 add the liked text. Any other code sends the name alone.
                when (item.bbsType.toInt()) {
                    0, 2 -> mMessage += "评论了你"
                    1, 4, 5, 6 -> mMessage += "赞了你"
                }
                postDeleteMsg(mMessage, item.time.toString())
            }
        }
    }

    override fun readAllMessageSuccess() {
        mHasReadAll = true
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
            Pair("time", time),
            Pair("mainType", Constants.MESSAGE_MAIN_TYPE_INTERACT.toString())
        )
        EventBus.getDefault().post(H5Event("deleteMessage", mParams))
    }

}
