/*
 * Shows a product's comments as a list: setup reads a spuId or commentId from a deep-link URI, or
 * else a spuId from the intent extras. loadData then asks the view model either for a comment page
 * or for one comment's detail, and attaches the adapter. Results come back through getCommentList,
 * which fills or extends the adapter and tracks paging in mNowPage.
 */
package com.pelsano.ranyoumotorcycle.ui.market

import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.GoodsCommentAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCommentBean
import com.pelsano.ranyoumotorcycle.contracview.market.IGoodsCommentListView
import com.pelsano.ranyoumotorcycle.databinding.ActivityGoodsCommentListBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.view_model.market.GoodsCommentListVM
import com.pelsano.ranyoumotorcycle.widget.TitleView

class GoodsCommentListActivity ://评论列表
    BaseActivity<ActivityGoodsCommentListBinding, GoodsCommentListVM>(), IGoodsCommentListView {

    private lateinit var mGoodsCommentAdapter: GoodsCommentAdapter
    override fun dynamicUI() {
        super.dynamicUI()
        val intent = intent
        val data = intent.data
        if (data != null) {
            // When a URI is present, the extras are never read, so a commentId can arrive only
            // through the URI.
            if (data.queryParameterNames.contains(SPU_ID)) {
                mSpuId = data.getQueryParameter("spuId").toString()
            }
            if (data.queryParameterNames.contains(Comment_ID)) {
                mCommentId = data.getQueryParameter(Comment_ID).toString()
            }
        } else {
            if (intent.hasExtra(SPU_ID)) {
                mSpuId = intent.getStringExtra(SPU_ID).toString()
            }
        }

        mViewBinding.title.setLeftListener(object :TitleView.OnTitleViewLeftClickListener{
            override fun onTitleViewLeftClick() {
                finish()
            }

        })

    }
    override fun loadData() {
        super.loadData()
        // If both IDs are set, spuId wins; with neither set, no request is made. Since mNowPage
        // starts at 0, the first request asks for page 1.
        if(mSpuId.isNotEmpty()){
            mViewModel?.getCommentList(mSpuId,mNowPage+1)
        }else if(mCommentId.isNotEmpty()){
            mViewModel?.getCommentDetail(mCommentId)
        }

        // getCommentList uses this lateinit adapter, so results must arrive after these lines run.
        mGoodsCommentAdapter = GoodsCommentAdapter()
        mViewBinding.recycler.adapter = mGoodsCommentAdapter
        mViewBinding.recycler.layoutManager = LinearLayoutManager(this)
    }

    override fun getCommentList(commentList: List<GoodsCommentBean>) {
        if (commentList.size > 0) {
            // The first page replaces the list and later pages append. mNowPage advances only on a
            // non-empty result, so an empty page does not move paging forward.
            if (mNowPage == 0) {
                mGoodsCommentAdapter.setList(commentList)
            } else {
                mGoodsCommentAdapter.addData(commentList)
            }
            mNowPage++
        } else {
            if (mNowPage == 0) {
                mGoodsCommentAdapter.setEmptyView(R.layout.empty_list_top)
            }
        }
        // A short page ends loading: with a page size of 10, a result of 7 items marks no more
        // data, while a full 10 leaves load-more enabled.
        if (commentList.size < Constants.Dynamic_PageSize.toInt()) {
            mViewBinding.refresh.finishLoadMoreWithNoMoreData()
        }

    }
    /**
     * Number of pages loaded so far; 0 means nothing has been shown yet.
     */
    private var mNowPage = 0
    private var mSpuId : String = ""
    private var mCommentId :String = ""
    companion object{
        const val SPU_ID = "spuId"
        const val Comment_ID = "commentId"
    }
}
