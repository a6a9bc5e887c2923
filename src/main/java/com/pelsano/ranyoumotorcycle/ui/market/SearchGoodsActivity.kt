package com.pelsano.ranyoumotorcycle.ui.market

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.GridLayoutManager
import com.brinonex.utillibrary.util.ToastUtils
import com.google.android.flexbox.FlexboxLayoutManager
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.adapter.community.SearchHistoryAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.MarketMainAdapter
import com.pelsano.ranyoumotorcycle.beans.market.GoodsList
import com.pelsano.ranyoumotorcycle.contracview.market.ISearchGoodsView
import com.pelsano.ranyoumotorcycle.databinding.ActivitySearchGoodsBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.view_model.market.SearchGoodsVM
import com.pelsano.ranyoumotorcycle.widget.decoration.CustomMarketDecoration

/**
 * 商城商品搜索：搜索历史（最多10条）+ 两列商品结果，点击商品进入商品详情
 */
class SearchGoodsActivity : BaseActivity<ActivitySearchGoodsBinding, SearchGoodsVM>(), ISearchGoodsView {

    companion object {
        const val Search_Content = "search"
        const val DealerMarket = "isDealer"

        /**
         * @param content 轮播的搜索词，作为输入框提示，输入为空时按它搜索
         * @param isDealerMarket 是否经销商商城（商品详情按经销商商城展示）
         */
        fun search(context: Context, content: String, isDealerMarket: Boolean = false) {
            val intent = Intent(context, SearchGoodsActivity::class.java)
            intent.putExtra(Search_Content, content)
            intent.putExtra(DealerMarket, isDealerMarket)
            context.startActivity(intent)
        }
    }

    private var mSearchHistoryAdapter: SearchHistoryAdapter? = null
    private var mGoodsAdapter: MarketMainAdapter? = null
    private var mSearchHint = ""
    private var isDealerMarket = false

    override fun dynamicUI() {
        super.dynamicUI()
        // A missing extra gives an empty hint. search() then only shows a toast for empty input.
        mSearchHint = intent.getStringExtra(Search_Content) ?: ""
        isDealerMarket = intent.getBooleanExtra(DealerMarket, false)
        mViewBinding.editInput.hint = mSearchHint
        mViewBinding.editInput.requestFocus()

        mSearchHistoryAdapter = SearchHistoryAdapter()
        mViewBinding.recyclerHistory.layoutManager = FlexboxLayoutManager(this)
        mViewBinding.recyclerHistory.adapter = mSearchHistoryAdapter

        mGoodsAdapter = MarketMainAdapter()
        mViewBinding.recyclerGoods.layoutManager = GridLayoutManager(this, 2)
        mViewBinding.recyclerGoods.addItemDecoration(CustomMarketDecoration())
        mViewBinding.recyclerGoods.adapter = mGoodsAdapter

        // Starts on the history view. It stays hidden until getHistorySearchResult delivers a
        // non-empty list.
        changeResultView(false)
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getHistorySearch()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.imageReturn.clickWithTrigger { finish() }
        mViewBinding.textSearch.clickWithTrigger { search() }
        mViewBinding.imageSearchDelete.clickWithTrigger { mViewBinding.editInput.setText("") }
        // 清空历史：存储与列表一起清空，并隐藏历史区域
        mViewBinding.imageHistoryDelete.clickWithTrigger {
            // The adapter is passed in so the stored history and the list on screen are emptied
            // together.
            mViewModel?.cleanHistorySearch(mSearchHistoryAdapter)
            mViewBinding.llHistory.visibility = View.GONE
        }
        // Returning true consumes the IME search action. Other actions go on to the default
        // handling.
        mViewBinding.editInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else false
        }
        mViewBinding.editInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // 输入清空后回到搜索历史
            override fun afterTextChanged(s: Editable?) {
                val isEmpty = s?.toString().isNullOrEmpty()
                mViewBinding.imageSearchDelete.visibility = if (isEmpty) View.GONE else View.VISIBLE
                // Only clearing the text returns to history. Editing non-empty text keeps the
                // current results.
                if (isEmpty) changeResultView(false)
            }
        })
        mSearchHistoryAdapter?.setOnItemClickListener { _, _, position ->
            mSearchHistoryAdapter?.let {
                val content = it.data[position]
                mViewBinding.editInput.setText(content)
                mViewBinding.editInput.setSelection(content.length)
                // A history term goes through search(), so it moves to the top of the history.
                search()
            }
        }
        mGoodsAdapter?.setOnItemClickListener { _, _, position ->
            mGoodsAdapter?.let {
                GoodsDetailActivity.skipGoodsDetail(this, it.data[position].id, "", isDealerMarket)
            }
        }
    }

    /**
     * 输入为空时按提示词搜索（并写入输入框）；两者都为空只提示
     */
    private fun search() {
        val input = mViewBinding.editInput.text.toString().trim()
        // Example: input "  " trims to empty and the hint "abc" is used. Both empty means no
        // search.
        val content = if (input.isNotEmpty()) input else mSearchHint
        if (content.isEmpty()) {
            ToastUtils.show("请输入关键字搜索")
            return
        }
        if (input.isEmpty()) {
            // Writing the hint into the box fires afterTextChanged with non-empty text, so the
            // clear icon shows.
            mViewBinding.editInput.setText(content)
            mViewBinding.editInput.setSelection(content.length)
        }
        // History is saved before the request, so a term is kept even if the search returns
        // nothing.
        saveHistorySearch(content)
        mViewModel?.searchGoods(content)
    }

    /**
     * 新关键字移到最前，去重，最多保留10条
     */
    private fun saveHistorySearch(newHistory: String) {
        mSearchHistoryAdapter?.let {
            // Removing first keeps terms unique. Example: ["b","a","c"] plus "a" gives
            // ["a","b","c"]. A new 11th term drops the oldest one.
            it.data.remove(newHistory)
            it.data.add(0, newHistory)
            // One removal per call keeps the list at 10 only if it held at most 10 before.
            if (it.data.size > 10) {
                it.data.removeAt(it.data.size - 1)
            }
            it.notifyDataSetChanged()
            // The whole list is saved after every change.
            mViewModel?.saveHistorySearch(it.data)
        }
    }

    /**
     * 切换搜索结果与搜索历史；历史为空时不显示历史区域
     */
    private fun changeResultView(isSearchResult: Boolean) {
        if (isSearchResult) {
            // The result view only hides history. searchGoodsResult sets the grid and empty views
            // itself.
            mViewBinding.llHistory.visibility = View.GONE
        } else {
            mViewBinding.llHistory.visibility =
                if (mSearchHistoryAdapter?.data.isNullOrEmpty()) View.GONE else View.VISIBLE
            mViewBinding.recyclerGoods.visibility = View.GONE
            mViewBinding.llEmpty.visibility = View.GONE
        }
    }

    override fun getHistorySearchResult(result: List<String>) {
        mSearchHistoryAdapter?.setList(result)
        mViewBinding.llHistory.visibility = if (result.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun searchGoodsResult(result: List<GoodsList>) {
        changeResultView(true)
        mGoodsAdapter?.setList(result)
        // An empty result shows llEmpty instead of the grid.
        mViewBinding.recyclerGoods.visibility = if (result.isEmpty()) View.GONE else View.VISIBLE
        mViewBinding.llEmpty.visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
    }
}
