/*
 * Shows the post results for one search key, topped by an optional header card for a motorcycle
 * matching the key. sendSearch resets paging and asks the view model for the matching motor.
 * getSearchMotorResult then adds, refreshes or removes the header and requests the first post
 * page, whose result arrives in searchDynamicResult. Load-more requests the following page, with
 * mNowPage counting the pages received so far. The header's buttons open the motor's introduction
 * or a booking flow chosen by its order type.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.customview.CustomTextView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.SearchDynamicAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.diffUtil.DiffDynamicListCallback
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.market.MotorEarnestType
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.contracview.community.ISearchDynamicView
import com.pelsano.ranyoumotorcycle.databinding.FragmentSearchDynamicBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.market.motor.MotorBookActivity
import com.pelsano.ranyoumotorcycle.ui.market.motor.MotorBookSkuActivity
import com.pelsano.ranyoumotorcycle.ui.market.motor.MotorChooseSkuActivity
import com.pelsano.ranyoumotorcycle.ui.market.motor.MotorIntroduceActivity
import com.pelsano.ranyoumotorcycle.view_model.community.SearchDynamicVM
import java.util.ArrayList

class SearchDynamicFragment :
    BaseFragment<FragmentSearchDynamicBinding, SearchDynamicVM>(), ISearchDynamicView {

    private var mDynamicAdapter: SearchDynamicAdapter? = null

    private var mCurMotorType = MotorFuelType.Null.type
    private var mHeadView: View? = null
    private var mMotorImage: ImageView? = null
    private var mMotorName: TextView? = null
    private var mMotorUnderstand: Button? = null
    private var mMotorBook: CustomTextView? = null

    /**
     * Number of result pages received for the current key; at 0 the next result replaces the list,
     * and each non-empty page adds one.
     */
    private var mNowPage: Int = 0

    private var mSearchKey = ""

    /**
     * Motor shown in the header, read by the header's button handlers.
     */
    private var mSearchMotor: MotorGoods? = null

    companion object {
        const val Fuel = "fuelType"
        fun newInstance(fuelType: Int) = SearchDynamicFragment().apply {
            arguments = Bundle().apply {
                putInt(Fuel, fuelType)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Falls back to MotorFuelType.Oil.type when the argument is absent, while newInstance
            // always sets it.
            mCurMotorType = it.getInt(Fuel, MotorFuelType.Oil.type)
        }
    }


    override fun dynamicUI() {
        super.dynamicUI()
        mDynamicAdapter = SearchDynamicAdapter()
        // The diff callback lets setDiffNewData replace the first page by comparing it with the
        // old items. headerWithEmptyEnable keeps the motor header showing alongside the empty
        // view, and clearing itemAnimator turns off item animations.
        mDynamicAdapter!!.setDiffCallback(DiffDynamicListCallback())
        mDynamicAdapter?.headerWithEmptyEnable = true
        mViewBinding.fgSearchDynamicRecycler.apply {
            adapter = mDynamicAdapter
            layoutManager = LinearLayoutManager(requireContext())
            itemAnimator = null
        }
    }

    override fun loadData() {
        super.loadData()
        // If sendSearch stored a key before this ran, that search starts here; without a key
        // nothing loads.
        if (mSearchKey.isNotEmpty())
            mViewModel?.getSearchMotor(mSearchKey)
    }

    override fun initClick() {
        super.initClick()
        mDynamicAdapter?.setOnItemClickListener { adapter, view, position ->

            navigateDynamicDetail(position)

        }
        mViewBinding.apply {
            // Asks for the page after the last received one, for example page 3 after two pages;
            // nothing is requested until a key is set.
            fgSearchDynamicRefresh.setOnLoadMoreListener {
                if (mSearchKey.isNotEmpty())
                    mViewModel?.searchDynamic(mCurMotorType, mSearchKey, mNowPage + 1)
            }

        }
    }

    /**
     * On the first page (mNowPage 0), a non-empty result replaces the list through the diff and
     * re-enables load-more, which a previous search may have ended. An empty first page clears the
     * list and shows the empty layout only if no motor header is attached. Later pages are
     * appended, and an empty later page only reaches the no-more-data check.
     */
    override fun searchDynamicResult(result: List<DynamicSimple>) {
        if (result.isNotEmpty()) {
            if (mNowPage == 0) {
                mViewBinding.fgSearchDynamicRefresh.setNoMoreData(false)
                mDynamicAdapter?.setDiffNewData(result.toMutableList())
            } else {
                mDynamicAdapter?.addData(result)
            }
            mNowPage += 1
        } else {
            if (mNowPage == 0) {
                mDynamicAdapter?.setList(ArrayList())
                if (mDynamicAdapter?.hasHeaderLayout() == false) {
                    mDynamicAdapter?.setEmptyView(R.layout.empty_search_list)
                }
            }
        }
        // A page shorter than Constants.Dynamic_PageSize, including an empty one, marks the end so
        // load-more stops.
        if (result.size < Constants.Dynamic_PageSize.toInt()) {
            mViewBinding.fgSearchDynamicRefresh.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Runs after every getSearchMotor request: null removes the header and a motor fills it.
     * Either way, the post search for page mNowPage + 1 starts next, which is page 1 right after
     * sendSearch.
     */
    override fun getSearchMotorResult(motor: MotorGoods?) {
        if (motor == null) {
            mHeadView?.let { mDynamicAdapter?.removeHeaderView(it) }
        } else {
            // The header is inflated once and re-added if an earlier search removed it; only its
            // contents are refreshed on later searches.
            if (mHeadView == null) {
                initHeadView()
            }
            if (mHeadView?.parent == null) {
                mDynamicAdapter?.addHeaderView(mHeadView!!)
            }
            mSearchMotor = motor
            ImageLoader.loadCorners(
                HttpConstance.getImgUrl(motor.coverPicture),
                mMotorImage,
                requireContext(),
                SizeUtils.dp2px(15f),
                R.drawable.shape_image_placeholder,
                R.drawable.shape_image_placeholder
            )
            mMotorName?.text = motor.name
            mMotorUnderstand?.visibility = View.VISIBLE
            // The button label follows the order type; any other order type leaves the text that
            // the layout or an earlier motor set.
            if (motor.orderType == MotorEarnestType.BOOK.value) {
                mMotorBook?.text = "立即预订"
            } else if (motor.orderType == MotorEarnestType.EARNEST.value) {
                mMotorBook?.text = "立即定购"

            }
        }
        mViewModel?.searchDynamic(mCurMotorType, mSearchKey, mNowPage + 1)


    }

    /**
     * Inflates the header without a parent so the adapter can attach it, and caches its child
     * views for getSearchMotorResult to fill.
     */
    private fun initHeadView() {
        mHeadView = LayoutInflater.from(requireActivity())
            .inflate(R.layout.head_search_dynamic_motor, null)
        mMotorImage = mHeadView?.findViewById(R.id.head_search_dynamic_motor_image)
        mMotorName = mHeadView?.findViewById(R.id.head_search_dynamic_motor_name)
        mMotorUnderstand = mHeadView?.findViewById(R.id.head_search_dynamic_motor_understand)
        mMotorBook = mHeadView?.findViewById(R.id.head_search_dynamic_motor_book)

        mMotorUnderstand?.clickWithTrigger {
            navToMotorIntroduce()
        }

        mMotorBook?.clickWithTrigger {
            bookMotor()
        }

    }

    private fun navToMotorIntroduce() {
        if (mSearchMotor != null) {
            val intent = Intent(requireActivity(), MotorIntroduceActivity::class.java)
            intent.putExtra("motorId", mSearchMotor!!.id)
            startActivity(intent)
        }
    }

    /**
     * For BOOK, isBookChooseSku picks between the SKU booking screen and the plain booking screen.
     * For EARNEST, isThreeDModel opens the 3D web page with the motor id appended; otherwise the
     * SKU chooser opens. Other order types do nothing.
     */
    private fun bookMotor() {
        if (mSearchMotor != null) {
            val intent = Intent()
            when {
                mSearchMotor!!.orderType == MotorEarnestType.BOOK.value -> {
                    if (mSearchMotor!!.isBookChooseSku()) {
                        intent.setClass(requireActivity(), MotorBookSkuActivity::class.java)
                    } else {
                        intent.setClass(requireActivity(), MotorBookActivity::class.java)
                    }
                    intent.putExtra("motorId", mSearchMotor!!.id)
                    startActivity(intent)

                }
                mSearchMotor!!.orderType == MotorEarnestType.EARNEST.value -> {
                    if (mSearchMotor!!.isThreeDModel()) {
                        ComWebActivity.start(requireActivity(), H5Config.motor_3D_ChooseSku + mSearchMotor!!.id)
                    } else {
                        intent.setClass(requireActivity(), MotorChooseSkuActivity::class.java)
                        intent.putExtra("motorId", mSearchMotor!!.id)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Also ends the refresh layout's load-more state.
     */
    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.fgSearchDynamicRefresh.finishLoadMore()
    }

    /**
     * Empty keys are ignored. The key is stored and paging reset before the motor lookup, so the
     * post request made in getSearchMotorResult is for page 1 of the new key.
     */
    fun sendSearch(searchKey: String) {
        if (searchKey.isEmpty()) return
        mSearchKey = searchKey
        mNowPage = 0
        mViewModel?.getSearchMotor(mSearchKey)
    }

    /**
     * Opens the post detail screen for the tapped item's id.
     */
    private fun navigateDynamicDetail(position: Int) {
        if (mDynamicAdapter != null) {
            val intent = Intent(requireContext(), DynamicDetailActivity::class.java)
            intent.putExtra("dynamicId", mDynamicAdapter!!.getItem(position).id)
            startActivity(intent)
        }
    }

    /**
     * Empties the list and removes the empty view before a new search; the motor header and
     * mNowPage are left for sendSearch and getSearchMotorResult to update.
     */
    fun cleanSearch() {
        mDynamicAdapter?.setList(ArrayList())
        mDynamicAdapter?.removeEmptyView()
    }
}
