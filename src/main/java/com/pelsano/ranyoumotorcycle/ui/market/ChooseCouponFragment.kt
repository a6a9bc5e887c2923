/*
 * Shows a paged list of coupons for a set of goods, either the usable ones or the unusable ones,
 * and lets the user pick at most one usable coupon. newInstance packs the goods ids, coupon tag
 * and goods type into the arguments, and onCreate unpacks them. loadData and the load-more
 * listener ask the view model for page mNowPage + 1, and the view model answers through
 * getCouponResult, which appends that page and advances mNowPage. Each pick or unpick is reported
 * to the listener the host sets. mAdapter is lateinit and created in dynamicUI, so dynamicUI must
 * run before initClick.
 */
package com.pelsano.ranyoumotorcycle.ui.market

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.ChooseCouponAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.market.Coupon
import com.pelsano.ranyoumotorcycle.contracview.market.IChooseCouponView
import com.pelsano.ranyoumotorcycle.databinding.FragmentChooseCouponBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.view_model.market.ChooseCouponVM

/**
 * @describe 选择优惠券
 */
class ChooseCouponFragment : BaseFragment<FragmentChooseCouponBinding, ChooseCouponVM>(), IChooseCouponView {

    companion object {
        const val COUPON_TAG = "couponTag"
        const val COUPON_TAG_AVAILABLE = 0 // 可用优惠券
        const val COUPON_TAG_UnAVAILABLE = 1 // 不可用优惠券

        @JvmStatic
        fun newInstance(spuIds: List<String>, couponTag: Int, goodsType: String): ChooseCouponFragment {
            val fragment = ChooseCouponFragment()
            val array = arrayListOf<String>().apply {
                addAll(spuIds)
            }
            val bundle = Bundle()
            bundle.putStringArrayList("spuIds", array)
            bundle.putInt(COUPON_TAG, couponTag)
            bundle.putString("goodsType", goodsType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Throws if the arguments hold no "spuIds", so the arguments are expected to come from
            // newInstance.
            mSpuIds = it.getStringArrayList("spuIds")!!.toMutableList()
            mCouponTag = it.getInt(COUPON_TAG)
            mGoodsType = it.getString("goodsType").toString()
        }
    }

    private lateinit var mAdapter: ChooseCouponAdapter
    private var mChooseCouponListener: ChooseCouponListener? = null
    private var mSpuIds: MutableList<String> = arrayListOf() // 商品用券
    private var mCouponTag = 0 // 优惠券状态

    /**
     * Counts the pages loaded so far; 0 means none, so each request asks for mNowPage + 1.
     */
    private var mNowPage = 0

    /**
     * Applied only in getCouponResult, so setChoseCouponId affects only pages that arrive after it
     * is called.
     */
    private var mDefaultChooseCouponId = "" // 默认选中优惠券id

    private var mGoodsType: String = "0"


    override fun dynamicUI() {
        super.dynamicUI()
        mAdapter = ChooseCouponAdapter()
        mViewBinding.fgChooseCouponRecycler.adapter = mAdapter
        mViewBinding.fgChooseCouponRecycler.itemAnimator = null
        mViewBinding.fgChooseCouponRecycler.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.fgChooseCouponRefresh.setOnLoadMoreListener {
            mViewModel?.getCouponList(mSpuIds, mCouponTag, mNowPage + 1, mGoodsType)      //  选择优惠券
        }
        // The click listener is attached only for usable coupons, so rows in the unusable list
        // cannot be chosen.
        if (mCouponTag == COUPON_TAG_AVAILABLE) { // 只有可用优惠券
            mAdapter.setOnItemClickListener { _, _, position ->
                for ((index, coupon) in mAdapter.data.withIndex()) {
                    if (index == position) {
                        coupon.isChoose = !coupon.isChoose
                        mChooseCouponListener?.onCouponClick(
                            if (coupon.isChoose) coupon else null)      //   选择优惠券
                    } else {
                        coupon.isChoose = false
                    }
                }
                // Refreshes the whole list because up to two rows change at once.
                mAdapter.notifyDataSetChanged()

            }
        }
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getCouponList(mSpuIds, mCouponTag, mNowPage + 1, mGoodsType)      //  选择优惠券
    }

    override fun getCouponResult(result: List<Coupon>) {       //  选择优惠券
        // An empty first page shows the empty view. An empty later page adds nothing and only ends
        // loading below.
        if (result.isEmpty() && mNowPage == 0) {
            mAdapter.setEmptyView(R.layout.empty_coupon_list)
        } else if (result.isNotEmpty()) {
            result.forEach {
                it.isChoose =
                    mDefaultChooseCouponId == it.id
            }
            mAdapter.addData(result)
            mNowPage += 1
        }
        mViewBinding.fgChooseCouponRefresh.finishLoadMore()
        // A page shorter than Constants.PageSize, including an empty one, is taken as the last
        // page and stops further load-more.
        if (result.size < Constants.PageSize.toInt()) {
            mViewBinding.fgChooseCouponRefresh.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Implemented by the host to learn the picked coupon, or null when the pick is cleared.
     */
    interface ChooseCouponListener {
        fun onCouponClick(coupon: Coupon?)              // 选择优惠券回调
    }

    fun setChooseCouponListener(listener: ChooseCouponListener) {       // 选择优惠券
        this.mChooseCouponListener = listener
    }

    fun setChoseCouponId(couponId: String) {       //  设置默认选中优惠券
        mDefaultChooseCouponId = couponId
    }
}
