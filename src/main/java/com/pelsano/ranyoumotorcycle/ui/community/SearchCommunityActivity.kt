/*
 * Runs the community search screen: before a search it shows saved search history and hot topics,
 * and after a search it shows three tabbed result pages. dynamicUI builds the two lists, the three
 * result fragments and the tab strip. loadData asks the view model for history and hot topics, and
 * the answers come back through getHistorySearchResult and getHotTopicResult. Every search,
 * whether typed, picked from history or taken from the hint, goes through search(). search()
 * switches to the result view, hands the key to all three fragments and stores it at the front of
 * the history list. Clearing the input switches back to the history view.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.SearchHistoryAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.SearchHotTopicAdapter
import com.pelsano.ranyoumotorcycle.adapter.tab.CommunityTabAdapter
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.contracview.community.ISearchCommunityView
import com.pelsano.ranyoumotorcycle.databinding.ActivitySearchCommunityBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.view_model.community.SearchCommunityVM
import com.pelsano.ranyoumotorcycle.widget.TopicLayoutManager
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * Intent extra key for the fuel type; the companion's search() and dynamicUI use the same string
 * as a literal.
 */
const val Fuel = "fuelType"

const val Search_Content = "search"

class SearchCommunityActivity : BaseActivity<ActivitySearchCommunityBinding, SearchCommunityVM>(), ISearchCommunityView {

    companion object {
        /**
         * Starts the screen with content as the input hint, which is also the fallback key when
         * the box is left empty. fuelType is passed to every result fragment and to the hot-topic
         * request.
         */
        fun search(context: Context, content: String, fuelType: Int) {
            val intent = Intent(context, SearchCommunityActivity::class.java)
            intent.putExtra("search", content)
            intent.putExtra("fuelType", fuelType)
            context.startActivity(intent)
        }
    }

    private lateinit var commonNavigator: CommonNavigator
    /**
     * Holds the three result fragments in tab order; SearchCommunityActivityPagerAdapter serves
     * pages straight from this list, so its order must match mTabTitleList.
     */
    val mFragments = mutableListOf<Fragment>()
    private lateinit var mSearchDynamicFragment: SearchDynamicFragment
    private lateinit var mSearchInformationFragment: SearchInformationFragment
    private lateinit var mSearchUserFragment: SearchUserFragment

    private var mSearchHistoryAdapter: SearchHistoryAdapter? = null

    private var mSearchHotTopicAdapter: SearchHotTopicAdapter? = null

    /**
     * Tab titles, in the same order as the fragments added to mFragments in dynamicUI.
     */
    private val mTabTitleList = mutableListOf<String>("动态", "资讯", "用户")

    /**
     * Fuel type from the launching intent; stays MotorFuelType.Null.type when the screen is
     * started without the "search" extra.
     */
    private var mCurMotorType = MotorFuelType.Null.type

    /**
     * Preset text shown as the input hint; search() uses it when the box is empty.
     */
    private var mSearchHint = ""

    override fun dynamicUI() {
        super.dynamicUI()

        // Both extras are read only when the "search" extra exists, so a fuel type passed on its
        // own is ignored.
        if (intent.hasExtra("search")) {
            mSearchHint = intent.getStringExtra("search").toString()
            mCurMotorType = intent.getIntExtra("fuelType", MotorFuelType.Null.type)
            mViewBinding.acSearchCommunityInput.hint = mSearchHint
        }

        mViewBinding.acSearchCommunityInput.requestFocus()

        mSearchHistoryAdapter = SearchHistoryAdapter()
        mViewBinding.acSearchCommunityHistoryRecycler.adapter = mSearchHistoryAdapter
        // Auto-measure lets each RecyclerView size itself to its items.
        mViewBinding.acSearchCommunityHistoryRecycler.layoutManager = TopicLayoutManager().apply {
            setAutoMeasureEnabled(true)
        }
        mViewBinding.acSearchCommunityHistoryRecycler.addItemDecoration(GridItemDecoration(0, 1, null))

        mSearchHotTopicAdapter = SearchHotTopicAdapter()
        mViewBinding.acSearchCommunityHotRecycler.adapter = mSearchHotTopicAdapter
        mViewBinding.acSearchCommunityHotRecycler.layoutManager = TopicLayoutManager().apply {
            setAutoMeasureEnabled(true)
        }
        mViewBinding.acSearchCommunityHotRecycler.addItemDecoration(GridItemDecoration(0, 1, null))


        // The fragments are built here with the fuel type and kept in fields, because setSearchKey
        // and changeResultView call them directly rather than through the pager.
        mSearchDynamicFragment = SearchDynamicFragment.newInstance(mCurMotorType)
        mFragments.add(mSearchDynamicFragment)

        mSearchInformationFragment = SearchInformationFragment.newInstance(mCurMotorType)
        mFragments.add(mSearchInformationFragment)

        mSearchUserFragment = SearchUserFragment.newInstance(mCurMotorType)
        mFragments.add(mSearchUserFragment)

        // With one offscreen page, the fragment of a neighbouring tab is also kept alive.
        mViewBinding.acSearchCommunityViewPager.offscreenPageLimit = 1
        mViewBinding.acSearchCommunityViewPager.adapter = SearchCommunityActivityPagerAdapter(this)

        mViewBinding.acSearchCommunityTab.setBackgroundColor(
            ContextCompat.getColor(this, R.color.page_bg_white))

        initTab()
    }


    /**
     * Binds the tab strip to the pager; adjust mode spreads the tabs across the width. The
     * page-change callback forwards every pager event to the indicator so its selection and scroll
     * position follow the pages.
     */
    private fun initTab() {
        commonNavigator = CommonNavigator(this)
        commonNavigator.setAdjustMode(true)

        commonNavigator.adapter = CommunityTabAdapter(
            mTabTitleList,
            mViewBinding.acSearchCommunityViewPager
        )

        mViewBinding.acSearchCommunityTab.navigator = commonNavigator

        mViewBinding.acSearchCommunityViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

                mViewBinding.acSearchCommunityTab.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                mViewBinding.acSearchCommunityTab.onPageSelected(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                mViewBinding.acSearchCommunityTab.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        })
    }

    /**
     * History and hot topics load independently; each result arrives in its own callback and
     * reveals its section only if it is non-empty.
     */
    override fun loadData() {
        super.loadData()

        mViewModel?.getHistorySearch()

        mViewModel?.getHotTopic(mCurMotorType)
    }

    override fun initClick() {
        super.initClick()

        mViewBinding.acSearchCommunityBack.clickWithTrigger {
            finish()
        }

        mViewBinding.acSearchCommunitySearch.clickWithTrigger {
            search()
        }

        // Hides the history section right away; the adapter itself is handed to the view model to
        // clear.
        mViewBinding.acSearchCommunityHistoryDelete.clickWithTrigger {
            mViewModel?.cleanHistorySearch(mSearchHistoryAdapter)
            mViewBinding.acSearchCommunityHistoryLl.visibility = View.GONE
        }

        // The keyboard's search action runs search(); returning true consumes it, and other
        // actions go to default handling.
        mViewBinding.acSearchCommunityInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                if (p1 == EditorInfo.IME_ACTION_SEARCH) {
                    search()

                    return true
                }

                return false
            }
        })

        // A history tap fills the box, puts the cursor at the end and searches, so
        // saveHistorySearch also moves that term to the front.
        mSearchHistoryAdapter?.setOnItemClickListener { adapter, view, position ->
            mSearchHistoryAdapter?.let {
                val content: String = it.data.get(position)
                mViewBinding.acSearchCommunityInput.setText(content)
                mViewBinding.acSearchCommunityInput.setSelection(content.length)
                search()
            }
        }

        mSearchHotTopicAdapter?.setOnItemClickListener { adapter, view, position ->
            mSearchHotTopicAdapter?.let {
                // Opens the topic's detail screen with its id passed as a string.
                val topicId = it.data.get(position).id.toString()
                val intent = Intent(this, TopicDetailActivity::class.java)
                intent.putExtra("topicId", topicId)
                startActivity(intent)
            }
        }

        mViewBinding.acSearchCommunityInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Only an empty box matters here: it returns to the history and hot-topic view, and
            // typing text does not start a search.
            override fun afterTextChanged(p0: Editable?) {
                if (p0?.toString().isNullOrEmpty()) {
                    changeResultView(false)
                }
            }
        })
    }

    /**
     * Uses the typed text, or the hint when the box is empty, writing the hint into the box as
     * well. For example, opened with hint "abc" and an empty box, tapping search fills in "abc"
     * and searches it. With both empty, a toast asks for a keyword and nothing changes.
     */
    private fun search() {
        val input = mViewBinding.acSearchCommunityInput.text.toString()
        var content = ""
        if (input.isNotEmpty()) {
            content = input
        } else {
            if (mSearchHint.isNotEmpty()) {
                mViewBinding.acSearchCommunityInput.setText(mSearchHint)
                mViewBinding.acSearchCommunityInput.setSelection(mSearchHint.length)

                content = mSearchHint
            }
        }

        if (content.isNotEmpty()) {
            // Switches to results first, which empties the three fragments' lists, before the new
            // key is sent to them.
            changeResultView(true)

            content?.let {
                setSearchKey(it)

                saveHistorySearch(it)
            }
        } else {
            ToastUtils.show("请输入关键字搜索")
        }
    }

    /**
     * An empty list leaves the history section as it is; a non-empty one also shows the divider
     * line.
     */
    override fun getHistorySearchResult(result: List<String>) {
        if (result.isNotEmpty()) {
            mViewBinding.acSearchCommunityHistoryLl.visibility = View.VISIBLE
            mViewBinding.line.visibility = View.VISIBLE
            mSearchHistoryAdapter?.setList(result)
        }
    }

    override fun getHotTopicResult(result: List<Topic>) {
        if (result.isNotEmpty()) {
            mViewBinding.acSearchCommunityHotLl.visibility = View.VISIBLE
            mSearchHotTopicAdapter?.setList(result)
        }
    }


    /**
     * true hides history and hot topics, shows the tabs and pager and clears every fragment's old
     * results. false hides the results and brings back history and hot topics only when their
     * adapters still hold items.
     */
    private fun changeResultView(isSearchResult: Boolean) {
        if (isSearchResult) {
            mViewBinding.acSearchCommunityHistoryLl.visibility = View.GONE

            mViewBinding.acSearchCommunityHotLl.visibility = View.GONE

            mViewBinding.acSearchCommunityTab.visibility = View.VISIBLE
            mViewBinding.acSearchCommunityViewPager.visibility = View.VISIBLE

            mSearchDynamicFragment.cleanSearch()
            mSearchInformationFragment.cleanSearch()
            mSearchUserFragment.cleanSearch()
        } else {
            if (mSearchHistoryAdapter?.data!!.size > 0) {
                mViewBinding.acSearchCommunityHistoryLl.visibility = View.VISIBLE
            }

            if (mSearchHotTopicAdapter?.data!!.size > 0) {
                mViewBinding.acSearchCommunityHotLl.visibility = View.VISIBLE
            }

            mViewBinding.acSearchCommunityTab.visibility = View.GONE
            mViewBinding.acSearchCommunityViewPager.visibility = View.GONE
        }
    }

    /**
     * Edits the adapter's list in place: the term is removed wherever it was and inserted at index
     * 0, so a repeated search moves to the front instead of duplicating. With 10 entries, a new
     * term makes 11 and the last one is dropped; a repeated term keeps the size at 10. The whole
     * list is then passed to the view model to store.
     */
    private fun saveHistorySearch(newHistory: String) {
        mSearchHistoryAdapter?.let {
            it.data.remove(newHistory)
            it.data.add(0, newHistory)

            // keep at most 10 history entries
            if (it.data.size >= 11) {
                it.data.removeAt(it.data.size - 1)
            }
            it.notifyDataSetChanged()

            mViewModel?.saveHistorySearch(it.data)
        }
    }

    /**
     * Each fragment runs its own query with the same key.
     */
    private fun setSearchKey(key: String) {
        mSearchDynamicFragment.sendSearch(key)
        mSearchInformationFragment.sendSearch(key)
        mSearchUserFragment.sendSearch(key)
    }
}
