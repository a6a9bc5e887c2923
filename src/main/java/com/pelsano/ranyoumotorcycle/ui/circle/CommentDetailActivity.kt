/*
 * Shows the replies under one comment in a pull-to-refresh list, and lets the user post a reply or
 * delete one of their own. loadData reads sid, type and replyId from the intent and asks
 * SocialContactVM for page 1. resultData handles every result: a first-page result replaces the
 * list, a later page is appended, and a successful post reloads page 1. nowPage, totalSize and
 * replyAid are shared by the click handlers, the keyboard listener and resultData. The item
 * listeners are attached only if mAdapter, created in dynamicUI, already exists when initClick
 * runs.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.os.Handler
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CommentAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.Comment
import com.pelsano.ranyoumotorcycle.beans.CommentBean
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.SoftKeyBroadManager
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.SocialContactVM
import kotlinx.android.synthetic.main.comment_activity.*

/**
 * 回复详情
 */
class CommentDetailActivity : BaseActivity<SocialContactVM>() {
    var sid = 0L
    var suchType = 0
    var replyAid = 0L
    var replyId = 0L
    var nowPage = 1
    var totalSize = 0
    var mAdapter: CommentAdapter? = null
    private var softKeyBroadManager: SoftKeyBroadManager? = null
    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }
        srl.setOnRefreshListener {
            nowPage = 1
            mViewModel?.getCommentReplyList(sid, suchType, nowPage, replyId)
        }
        srl.setOnLoadMoreListener {
            // Loads another page only while the total is larger than the items already requested.
            // If pageSize were 10, with nowPage 2 and totalSize 25, the check 25 > 20 passes and
            // page 3 loads; with totalSize 20 it stops.
            if (totalSize > nowPage * Constants.pageSize.toInt()) {
                nowPage += 1
                mViewModel?.getCommentReplyList(sid, suchType, nowPage, replyId)
            } else {
                // Stops the load-more spinner after a short delay and turns load-more off until a
                // non-empty result turns it back on.
                Handler().postDelayed({ srl?.finishLoadMore() }, 500)
                ToastUtils.show(getString(R.string.no_more_data))
                srl.setEnableLoadMore(false)
            }
        }
        // Load-more stays off until resultData receives a page with items.
        srl.setEnableLoadMore(false)
        ivPost.clickWithTrigger {
            if (tvReply.text.isNullOrBlank())
                return@clickWithTrigger
            mViewModel?.comment(tvReply.text.toString(), sid, suchType, replyId, replyAid)
        }
        // Tapping a reply makes its author the target: replyAid goes into the next comment call
        // and the hint names that author.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as Comment).let {
                // The end marker item appended by resultData is skipped.
                if (it.isAllShow) return@setOnItemClickListener
                // Throws if the tapped reply has no account info.
                replyAid = it.accountInfo?.id!!.toLong()
                tvReply.requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(tvReply, InputMethodManager.SHOW_FORCED)
                tvReply.hint = "回复" + it.accountInfo?.nickName
            }
        }
        mAdapter?.setOnItemLongClickListener { adapter, _, position ->
            adapter.getItem(position)?.let { item ->
                if (item is Comment) {
                    // Only the author, whose aid matches the stored user id, gets the delete
                    // dialog; other long presses are consumed and do nothing.
                    if (item.aid.toString() != SpUtil.getUserId()) {
                        return@setOnItemLongClickListener true
                    }
                    DialogUtils().noticeUserDialog(this, R.string.note_delete_comment) {
                        if (it) mViewModel?.delComment(item.id, suchType, sid)
                    }
                }
            }
            true
        }
    }

    override fun loadData() {
        super.loadData()
        sid = intent.getLongExtra("sid", sid)
        suchType = intent.getIntExtra("type", suchType)
        replyId = intent.getLongExtra("replyId", replyId)
        mViewModel?.getCommentReplyList(sid, suchType, nowPage, replyId)
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if (dt is CommentBean) {
            // Any page with items re-enables load-more, even after the no-more-data branch turned
            // it off.
            dt.lists?.let { if (it.isNotEmpty()) srl.setEnableLoadMore(true) }
            totalSize = dt.total
            tvTitle.text = "${totalSize}条回复"
            if (type == "GET_COMMENT_FIRST_PAGE") {
                mAdapter?.setList(dt.lists)
            } else if (type == "GET_COMMENT_OTHER_PAGE") {
                mAdapter?.addData(dt.lists)
            }
            // Once the requested pages cover the total, a Comment built with true is appended as
            // the end marker.
            if (isAllShow())
                mAdapter?.addData(Comment(isAllShow()))
        }
        if (type == "COMMENT") {
            // After a successful post the input is cleared and replyAid goes back to 0, so the
            // next post targets the comment itself, and page 1 is reloaded.
            if (dt is String && dt == "comment success") {
                tvReply.setText("")
                tvReply.hint = "说点儿什么..."
                replyAid = 0
                nowPage = 1
                mViewModel?.getCommentReplyList(sid, suchType, nowPage, replyId)
            }
        }
        // Runs for every result type, so the spinners stop whatever arrived.
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        // Errors also stop both spinners, so the list does not stay stuck refreshing.
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    private fun isAllShow(): Boolean {
        // If pageSize were 10, nowPage 1 and totalSize 7, then 7 <= 10 and everything is shown.
        return totalSize <= Constants.pageSize.toInt() * nowPage
    }

    override fun dynamicUI() {
        super.dynamicUI()
        rv.layoutManager = LinearLayoutManager(this)
        mAdapter = CommentAdapter()
        mAdapter?.isReply = true
        mAdapter?.addChildClickViewIds(R.id.tvReplyNum)
        rv.adapter = mAdapter
        softKeyBroadManager = SoftKeyBroadManager(comment_activity)
        softKeyBroadManager?.addSoftKeyboardStateListener(softKeyboardStateListener)
    }

    private val softKeyboardStateListener =
        object : SoftKeyBroadManager.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {

            }

            // Closing the keyboard with empty input drops the chosen reply target.
            override fun onSoftKeyboardClosed() {
                if (tvReply.text.toString() == "") {
                    tvReply.hint = "说点儿什么..."
                    replyAid = 0
                }
            }
        }

    override fun onDestroy() {
        // Removes the listener before the activity is destroyed.
        softKeyBroadManager?.clear()
        softKeyBroadManager = null
        super.onDestroy()
    }

    override fun getContentId(): Int {
        return R.layout.comment_activity
    }
}
