/*
 * Shows a paged list of messages of one type (unread, read or all), which is taken from the
 * arguments bundle, with pull-to-refresh, load-more, multi-select for deletion and a detail
 * screen. Each request goes through the view model's getMessageList, and the reply comes back in
 * resultData. resultData replaces the list on page 1, appends on later pages and records the total
 * used to decide whether more pages exist. The host activity drives select-all, delete mode and
 * deletion through the public methods. Each item's ready-delete flag is the selection state shared
 * by the adapter, deleteList and deleteMessages.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pelsano.baselib.base.BaseFragment
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.home.MessageAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.Message
import com.pelsano.ranyoumotorcycle.beans.MessageBean
import com.pelsano.ranyoumotorcycle.view_model.home.MessageVM
import kotlinx.android.synthetic.main.circle_campaign_fragment.view.*

class MyMessageFragment : BaseFragment<MessageVM>() {
    // Created in dynamicUI and null before it, so every later use goes through safe calls.
    var mAdapter: MessageAdapter? = null
    // Total message count from the last reply, compared against the pages loaded so far.
    var totalSize = 0//总数量
    // 1-based number of the last requested page.
    var nowPage = 1
    // Ids, as strings, of the items marked for deletion. The click handler, selectAll, refreshPage
    // and cleanDeleteList keep it in step with the item flags.
    private var deleteList = ArrayList<String>()
    // Adapter position of the last item opened in details. It stays -1 until an item is opened and
    // is read by onActivityResult.
    var clickItemPosition = -1

    override fun getContentId(): Int = R.layout.circle_campaign_fragment

    override fun dynamicUI() {
        super.dynamicUI()
        mAdapter = MessageAdapter()
        requireView().rv.adapter = mAdapter
        requireView().rv.layoutManager = LinearLayoutManager(context)
    }

    override fun initClick() {
        super.initClick()
        //刷新
        requireView().srl.setOnRefreshListener {
            // Restarting at page 1 makes resultData replace the list instead of appending to it.
            nowPage = 1
            mViewModel?.getMessageList(arguments?.getInt("type"), nowPage)
        }
        //加载
        requireView().srl.setOnLoadMoreListener {
            // With a page size of 10 and totalSize 25: at nowPage 2, 25 > 20, so page 3 is
            // requested; at nowPage 3, 25 > 30 is false, so loading stops here.
            if (totalSize > nowPage * Constants.pageSize.toInt()) {
                nowPage += 1
                mViewModel?.getMessageList(arguments?.getInt("type"), nowPage)
            } else {
                // Closes the load-more footer after 500 ms instead of at once.
                Handler().postDelayed({
                    requireView().srl.finishLoadMore()
                }, 500)
                ToastUtils.show(getString(R.string.no_more_data))
                // Stays off until a later non-empty reply turns it back on in resultData.
                requireView().srl.setEnableLoadMore(false)
            }
        }
        // Off until the first non-empty page arrives.
        requireView().srl.setEnableLoadMore(false)
        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                if (adapter is MessageAdapter) {
                    // In delete mode a tap toggles the item's flag and its id in deleteList
                    // instead of opening details.
                    if (adapter.isReadyDelete()) {
                        //准备删除
                        if (adapter.getItem(i).isReadyDelete() == 1) {
                            adapter.getItem(i).setReadyDelete(0)
                            deleteList.remove(adapter.getItem(i).getId().toString())
                            // Unselecting any item tells the host activity to clear its select-all
                            // state.
                            if (activity is MyMessageCenter) {
                                (activity as MyMessageCenter).cancelAllSelect()
                            }
                        } else {
                            adapter.getItem(i).setReadyDelete(1)
                            deleteList.add(adapter.getItem(i).getId().toString())
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        // Remembered so that onActivityResult knows which row to mark as read.
                        clickItemPosition = i
                        //跳转详情
                        val data: Message = adapter.getItem(i)

                        var intentTo = Intent(context, MyMessageDetail::class.java)
                        intentTo.putExtra("message", data)
                        startActivityForResult(intentTo, 111)
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from details, the all and unread tabs mark the opened row read locally and
        // hide its unread dot. This happens whatever the request or result code.
        when (arguments?.getInt("type")) {
            TYPE_ALL_MESSAGE -> {
                mAdapter?.data?.get(clickItemPosition)?.read = 1
                (mAdapter?.getViewByPosition(clickItemPosition, R.id.ivUnreadPoint) as? ImageView)?.visibility =
                    View.INVISIBLE
            }
            TYPE_UNREAD_MESSAGE -> {
                mAdapter?.data?.get(clickItemPosition)?.read = 1
                (mAdapter?.getViewByPosition(clickItemPosition, R.id.ivUnreadPoint) as? ImageView)?.visibility =
                    View.INVISIBLE
            }
            TYPE_READ_MESSAGE -> {
            }
            else -> {
            }
        }
    }


    override fun loadData() {
        super.loadData()
        // The first load uses nowPage, which is 1 unless a request has already changed it.
        mViewModel?.getMessageList(arguments?.getInt("type"), nowPage)

    }

    companion object {
        /**
         * The type goes into the arguments bundle, which every list request reads.
         */
        fun getInstance(type: Int): MyMessageFragment {
            val myMessageFragment = MyMessageFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            myMessageFragment.arguments = bundle
            return myMessageFragment
        }

        /** 未读*/
        const val TYPE_UNREAD_MESSAGE: Int = 0
        /**已读 */
        const val TYPE_READ_MESSAGE: Int = 1
        /**全部 */
        const val TYPE_ALL_MESSAGE: Int = 2
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        // Any other reply skips the list handling but still stops both indicators below.
        if (dt is MessageBean) {
            if (dt.lists.isNullOrEmpty()) {
                requireView().defaultImage.visibility = View.VISIBLE
            } else {
                requireView().defaultImage.visibility = View.GONE
            }
            //有数据代表可以加载更多了
            if (!dt.lists.isNullOrEmpty()) {
                requireView().srl.setEnableLoadMore(true)
            }
            totalSize = dt.total
            // The page number in the reply, not nowPage, chooses between replacing and appending.
            if (dt.pageNum == 1) {
                mAdapter?.setList(dt.lists)
            } else {
                // A null list appends nothing.
                mAdapter?.addData(dt.lists ?: mutableListOf())
            }
        }
        // Both indicators are closed, whichever gesture started the request.
        requireView().srl.finishRefresh()
        requireView().srl.finishLoadMore()
    }

    // Reloads page 1 and drops the selected ids; the old item flags go away when the new list
    // replaces the old one.
    fun refreshPage() {
        nowPage = 1
        mViewModel?.getMessageList(arguments?.getInt("type"), nowPage)
        deleteList.clear()
    }

    // Stops the indicators on failure so they don't keep spinning.
    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        requireView().srl.finishRefresh()
        requireView().srl.finishLoadMore()
    }

    // Sets every item's flag and rebuilds deleteList to hold all ids or none. On an empty list it
    // only clears deleteList.
    fun selectAll(isSelect: Boolean) {
        deleteList.clear()
        val data = mAdapter?.data
        if (!data.isNullOrEmpty()) {
            data.forEach {
                it.setReadyDelete(
                    if (isSelect) {
                        1
                    } else {
                        0
                    }
                )
                if (isSelect) {
                    deleteList.add(it.getId().toString())
                }
            }
            mAdapter?.changeItem(isSelect)
        }
    }


    // Builds the ids from the item flags, not from deleteList, and reports the result through the
    // callback. Nothing is sent when the list is empty.
    fun deleteMessages(callback: MessageVM.deleteMessageResult) {
        val data = mAdapter?.data
        if (!data.isNullOrEmpty()) {
            var deleteIds = ArrayList<String>()
            data.forEach {
                if (it.isReadyDelete() == 1) {
                    deleteIds.add(it.getId().toString())
                }
            }
            mViewModel?.deleteMessages(deleteIds, callback)
        }
    }

    // Puts the adapter into delete mode, so taps toggle selection.
    fun showDelete() {
        mAdapter?.setReadyDelete(true)
        mAdapter?.changeItem(true)
    }

    fun showNormal() {
        mAdapter?.setReadyDelete(false)
        mAdapter?.changeItem(false)
    }

    // Clears the ids and every flag, but leaves the rows unredrawn.
    fun cleanDeleteList() {
        deleteList.clear()
        if (!mAdapter?.data.isNullOrEmpty()) {
            for (index in mAdapter!!.data.indices) {
                mAdapter!!.data[index].setReadyDelete(0)
            }
        }
    }
}
