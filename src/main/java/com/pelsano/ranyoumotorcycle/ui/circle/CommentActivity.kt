/*
 * Shows and pages the comments on one item identified by sid and suchType, and lets the user post
 * top-level comments or replies and delete their own comments. The view model answers through
 * resultData, which branches on a type string: page results fill the adapter, and a successful
 * post resets the reply state and reloads page one. replyCid is shared by item clicks, posting,
 * the keyboard-close listener and the success reset, and it decides whether a post is a reply. The
 * adapter must exist, created in dynamicUI, before initClick attaches its listeners.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.Editable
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

class CommentActivity : BaseActivity<SocialContactVM>() {
    var mAdapter: CommentAdapter? = null
    var sid = 0L //游记/轨迹/攻略的sid
    var suchType = 0 //游记/轨迹/攻略的类型
    var replyCid = 0L //被回复的评论id，若为0则是对游记等的回复
    // Server-reported comment count, updated from every page result and compared against the pages
    // loaded so far.
    var totalSize = 0
    var nowPage = 1 //刷新页
    private var softKeyBroadManager : SoftKeyBroadManager? = null
    override fun getContentId(): Int = R.layout.comment_activity

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }
        //刷新
        srl.setOnRefreshListener {
            nowPage = 1
            mViewModel?.getCommentReplyList(sid,suchType,nowPage)
        }
        //加载更多
        srl.setOnLoadMoreListener {
            // With a page size of 10 and a total of 25, page 2 loads page 3 because 25 > 20; on
            // page 3, 25 > 30 fails, so loading more stops.
            if(totalSize>nowPage* Constants.pageSize.toInt()) {
                nowPage++
                mViewModel?.getCommentReplyList(sid,suchType,nowPage)
            }else{
                Handler().postDelayed({
                    srl.finishLoadMore()
                },500)
                ToastUtils.show(getString(R.string.no_more_data))
                srl.setEnableLoadMore(false)
            }
        }
        // Stays off until a result with a non-empty list turns it on.
        srl.setEnableLoadMore(false)
        ivPost.clickWithTrigger {
            if(tvReply.text.isNullOrEmpty() || tvReply.text.toString().isBlank()){
                return@clickWithTrigger
            }
            mViewModel?.comment(tvReply.text.toString(),sid,suchType,replyCid)
        }
        // These ?. calls register nothing if mAdapter is still null, so they rely on dynamicUI
        // having run first.
        mAdapter?.setOnItemClickListener{adapter,view,position ->
            val comment = adapter.getItem(position) as Comment
            // The "all shown" footer row has no id or author, so clicks on it are ignored.
            if(comment.isAllShow!!){
                return@setOnItemClickListener
            }
            // The next post becomes a reply to this comment until a post succeeds or the keyboard
            // closes with empty input.
            replyCid = comment.id!!
            tvReply.requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm!!.showSoftInput(tvReply,InputMethodManager.SHOW_FORCED)
            tvReply.hint="回复"+comment.accountInfo?.nickName
        }
        // Only tvReplyNum is registered as a child click view, so only that view opens the reply
        // detail screen.
        mAdapter?.setOnItemChildClickListener {adapter,view,position ->
            val comment = adapter.getItem(position) as Comment
            if(comment.isAllShow!!){
                return@setOnItemChildClickListener
            }
            startActivity(Intent(this,CommentDetailActivity::class.java).apply {
                putExtra("sid",sid)
                putExtra("type",suchType)
                putExtra("replyId",comment.id)
            })
        }
        mAdapter?.setOnItemLongClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if(item is Comment){
                val comment: Comment = item
                // The delete prompt appears only for comments whose author id matches the stored
                // user id.
                if(comment.aid.toString() == SpUtil.getUserId()){
                    DialogUtils().noticeUserDialog(this,R.string.note_delete_comment){
                        if (it){
                            mViewModel?.delComment(comment.id!!,suchType,sid)
                        }
                    }
                }
            }

            // Returning true consumes the long press even when no dialog is shown.
            true
        }
    }

    override fun loadData() {
        super.loadData()
        // Missing extras keep the current values, which start at zero.
        sid = intent.getLongExtra("sid",sid)
        suchType = intent.getIntExtra("type",suchType)
        mViewModel?.getCommentReplyList(sid,suchType,nowPage)
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if(dt is CommentBean){
            val comment = dt
            if(!comment.lists.isNullOrEmpty()){
                //说明还有数据
                srl.setEnableLoadMore(true)
            }
            totalSize = comment.total
            // A first-page result replaces the list and any other page is appended, so an earlier
            // footer row is dropped on refresh.
            if("GET_COMMENT_FIRST_PAGE" == type){
                mAdapter?.setList(comment.lists)
            }else if("GET_COMMENT_OTHER_PAGE" == type){
                mAdapter?.addData(comment.lists)
            }
            // The footer is appended after any page once the loaded pages cover totalSize.
            if(isAllShow()){
                val bean = Comment()
                bean.isAllShow = isAllShow()
                mAdapter?.addData(bean)
            }
        }
        if("COMMENT" == type && dt is String){
            if(dt == "comment success"){
                //恢复未回复
                tvReply.text = Editable.Factory.getInstance().newEditable("")
                tvReply.hint="说点儿什么..."
                replyCid = 0L
                nowPage = 1
                mViewModel?.getCommentReplyList(sid,suchType,nowPage)
            }

        }
        // These run for every result type, so the refresh and load indicators never stay spinning.
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    private val softKeyboardStateListener: SoftKeyBroadManager.SoftKeyboardStateListener =
        object : SoftKeyBroadManager.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {}
            // Closing the keyboard with empty input cancels a pending reply target.
            override fun onSoftKeyboardClosed() {
                if(tvReply.text.toString()==""){
                    tvReply.hint="说点儿什么..."
                    replyCid=0
                }
            }
        }

    private fun isAllShow():Boolean{
        // With a page size of 10, a total of 20 and nowPage 2, 20 <= 20 gives true.
        return totalSize <= Constants.pageSize.toInt()*nowPage
    }

    override fun dynamicUI() {
        super.dynamicUI()
        tvTitle.text = "评论"
        rv.layoutManager = LinearLayoutManager(this)

        mAdapter = CommentAdapter()
        mAdapter?.addChildClickViewIds(R.id.tvReplyNum)
        rv.adapter = mAdapter

        softKeyBroadManager = SoftKeyBroadManager(this.comment_activity)
        softKeyBroadManager?.addSoftKeyboardStateListener(softKeyboardStateListener)
    }

    override fun onDestroy() {
        // 移除软键盘监听
        softKeyBroadManager?.clear()
        softKeyBroadManager = null
        super.onDestroy()
    }
}
