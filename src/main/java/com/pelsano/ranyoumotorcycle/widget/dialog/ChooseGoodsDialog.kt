/*
 * Shows a bottom sheet where the user picks options in up to three spec groups of a goods item,
 * chooses a quantity, and confirms either adding to cart or buying now. onCreate clears the choose
 * flags on the goods' spec items, fills the header, and builds one list per spec group. Each click
 * on a spec item toggles these flags and then re-runs chooseSku. chooseSku reads the flags back
 * through goodsInfo.isSkuRuleItemChoose to find the matching child goods and refreshes the cover,
 * price and confirm button. The quantity lives in a local counter that is copied into mChooseNum,
 * and confirm passes the matched child goods, mChooseNum and isAddShopping to the listener before
 * dismissing.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.GoodsSkuAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.PromotionalActivityAdapter
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.Goods
import com.pelsano.ranyoumotorcycle.beans.market.GoodsSku
import com.pelsano.ranyoumotorcycle.beans.market.GoodsSkuRule
import com.pelsano.ranyoumotorcycle.databinding.DialogChooseGoodsBinding
import com.pelsano.ranyoumotorcycle.widget.TopicLayoutManager
import com.pelsano.ranyoumotorcycle.widget.decoration.GridItemDecoration

/**
 * 【弹窗】选择商品
 */

class ChooseGoodsDialog(context: Context, private val goodsInfo: Goods, private var isAddShopping: Boolean, private var mListener: ChooseGoodsResultListener) : BottomPopupView(context) {

    //视图绑定
    private lateinit var mViewBinding: DialogChooseGoodsBinding

    //规格列表，最多处理三组规格
    private var mSkuList: MutableList<GoodsSkuRule> = mutableListOf()

    //三级规格列表
    private var mFirstSkuAdapter: GoodsSkuAdapter? = null
    /**
     * These adapters stay null when the goods has fewer spec groups than their level, because only
     * onCreate's index switch creates them.
     */
    private var mSecondSkuAdapter: GoodsSkuAdapter? = null
    private var mThirdSkuAdapter: GoodsSkuAdapter? = null

    //促销信息列表
    private var mPromotionalActivityAdapter: PromotionalActivityAdapter? = null

    //已经选择的规格组合子商品
    private var mChooseChildGoods: GoodsSku? = null

    //选择的数量
    private var mChooseNum = 1

    //第一组规格的选择位置
    private var mFirstSkuChoosePosition = -1

    //第二组规格的选择位置
    private var mSecondSkuChoosePosition = -1

    //第三组规格的选择位置
    private var mThirdSkuChoosePosition = -1

    /**
     * 弹窗确认选择后的返回事件
     */
    interface ChooseGoodsResultListener {

        /***
         * 选择商品
         * 选择的具体子商品和子商品选择的数量
         */
        fun chooseGoods(chooseChildGoods: GoodsSku, number: Int, isAddShopping: Boolean)
    }

    /**
     * BottomPopupView inflates this layout into popupImplView, which onCreate binds, so the
     * binding cannot be used before onCreate runs.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_choose_goods
    }

    override fun onCreate() {
        super.onCreate()
        //初始化View
        mViewBinding = DialogChooseGoodsBinding.bind(popupImplView)

        // The same isAddShopping flag picks this label and is later handed back unchanged to the
        // listener.
        if (isAddShopping) {
            mViewBinding.dialogChooseGoodsSure.text = "加入购物车"
        } else {
            mViewBinding.dialogChooseGoodsSure.text = "立即购买"
        }

        //重置所有规格的选中状态
        for (item in goodsInfo.getSkuRule()) {
            // The flags live on the goods' own rule items, and chooseSku matches against them.
            // Clearing them here makes every dialog over the same Goods start with nothing
            // selected.
            for (sku in item.detailList) {
                sku.isChoose = false
            }
        }

        //加载商品封面
        ImageLoader.load(
                goodsInfo.mainCover,
                mViewBinding.dialogChooseGoodsCover,
                context,
                R.drawable.shape_image_placeholder,
                R.drawable.shape_image_placeholder
        )

        //更新其他信息
        if (goodsInfo.limitMax > 0) {
            // A limit of zero or less hides the label, and the add button then applies no
            // per-person cap.
            mViewBinding.dialogChooseGoodsNumberLimit.visibility = View.VISIBLE
            mViewBinding.dialogChooseGoodsNumberLimit.text = "限购${goodsInfo.limitMax}件"
        } else {
            mViewBinding.dialogChooseGoodsNumberLimit.visibility = View.GONE
        }
        // The SPU-level price is shown until a child goods is matched, after which chooseSku
        // overwrites it.
        mViewBinding.dialogChooseGoodsPrice.text = "￥${goodsInfo.getSpuPrice()}"
        // When the line price is empty, the strike-through view is left at whatever visibility the
        // layout gives it.
        if (!goodsInfo.getLinePrice().isNullOrEmpty()) {
            //添加删除线
            mViewBinding.dialogChooseGoodsOrgPrice.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            mViewBinding.dialogChooseGoodsOrgPrice.text = "¥${goodsInfo.getLinePrice()}"
            mViewBinding.dialogChooseGoodsOrgPrice.visibility = View.VISIBLE
        }

        //规格列表的选择
        mSkuList.addAll(goodsInfo.getSkuRule())
        // Only indexes 0, 1 and 2 get a list, so a fourth or later group is copied into mSkuList
        // but offers no items to pick.
        for (item in mSkuList.withIndex()) {
            when (item.index) {
                0 -> {
                    initFirstSku(item.value)
                }

                1 -> {
                    initSecondSku(item.value)
                }

                2 -> {
                    initThirdSku(item.value)
                }
            }
        }

        //关闭窗口
        mViewBinding.dialogChooseGoodsTitle.clickWithTrigger {
            dismiss()
        }

        //加减器
        var number = 1
        // The local number and mChooseNum both start at 1 and are updated together by the two
        // buttons, and confirm reads only mChooseNum.
        mViewBinding.dialogChooseGoodsNumber.text = "$number"
        mViewBinding.dialogChooseGoodsNumberCut.setOnClickListener {
            //数量大于1时，可以减
            if (number > 1) {
                number -= 1
                mChooseNum = number
                mViewBinding.dialogChooseGoodsNumber.text = "$number"
            }

            //数量等于1，不可再减
            if (number == 1) {
                // At 1 the cut icon switches to its disabled image, and further cut clicks change
                // nothing.
                mViewBinding.dialogChooseGoodsNumberCut.setImageResource(R.drawable.ic_cut_unable)
            }
        }

        //点击一次增加一次
        mViewBinding.dialogChooseGoodsNumberAdd.setOnClickListener {
            // Add clicks do nothing until every chosen spec matches a child goods, but a later
            // deselection does not reset the count already reached.
            if (mChooseChildGoods != null) {
                // For example, with limitMax 3 and number 3 the toast shows a remaining amount of
                // 3 - 3 = 0 and the count stays put. With limitMax 0 the count can grow freely,
                // and inventory is only checked at confirm.
                if (number >= goodsInfo.limitMax && goodsInfo.limitMax > 0) {
                    ToastUtils.show("所选商品每人限购${goodsInfo.limitMax}件，\n当前最多可购买${goodsInfo.limitMax - number}件")
                } else {
                    number += 1
                    mChooseNum = number
                    mViewBinding.dialogChooseGoodsNumber.text = "$number"

                    if (number > 1) {
                        mViewBinding.dialogChooseGoodsNumberCut.setImageResource(R.drawable.ic_cut_able)
                    }
                }
            }
        }

        //确认购买
        mViewBinding.dialogChooseGoodsSure.clickWithTrigger {
            // This toast covers both the case of no spec chosen and the case of a combination that
            // matches no child goods.
            if (mChooseChildGoods == null) {
                ToastUtils.show("请先选择规格")
                return@clickWithTrigger
            }

            //如果库存不足，则提示重新选择数量
            if (mChooseChildGoods!!.inventory < mChooseNum) {
                // For example, with inventory 2 and mChooseNum 3 the toast appears and the dialog
                // stays open with the quantity unchanged. With enough stock the listener fires
                // first and the dialog is dismissed afterwards.
                ToastUtils.show("当前库存不够，请重新选择")
            } else {
                //返回选项
                mListener.chooseGoods(mChooseChildGoods!!, mChooseNum, isAddShopping)

                //关闭弹窗
                dismiss()
            }
        }

        //加减器状态初始化
        if (number == 1) {
            // number is still 1 here because the buttons only change it on later clicks, so this
            // sets the starting cut icon.
            mViewBinding.dialogChooseGoodsNumberCut.setImageResource(R.drawable.ic_cut_unable)
        } else {
            mViewBinding.dialogChooseGoodsNumberCut.setImageResource(R.drawable.ic_cut_able)
        }

        //促销信息列表
        if (!goodsInfo.promotionalActivities.isNullOrEmpty()) {
            // The promotions row appears only for a non-empty list and scrolls horizontally, and
            // otherwise keeps its layout visibility.
            mViewBinding.dialogChooseGoodsActivities.visibility = View.VISIBLE
            mPromotionalActivityAdapter = PromotionalActivityAdapter()
            mPromotionalActivityAdapter!!.setList(goodsInfo.promotionalActivities)
            mViewBinding.dialogChooseGoodsActivities.apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = mPromotionalActivityAdapter
            }
        }

        //点击关闭
        mViewBinding.imageClose.clickWithTrigger {
            // The close image and the title both dismiss without notifying the listener.
            dismiss()
        }
    }

    /**
     * 初始化第一组规格列表
     */
    private fun initFirstSku(goodsSkuRule: GoodsSkuRule) {
        //规格标题
        mViewBinding.dialogChooseGoodsType1.text = goodsSkuRule.name
        // The title and list of the first group are made visible here, so groups that never reach
        // their init method keep their layout visibility.
        mViewBinding.dialogChooseGoodsType1.visibility = View.VISIBLE
        //规格列表
        mViewBinding.dialogChooseGoodsType1Recycler.visibility = View.VISIBLE
        mFirstSkuAdapter = GoodsSkuAdapter()
        mFirstSkuAdapter!!.setList(goodsSkuRule.detailList)
        //点击选中和取消选中
        mFirstSkuAdapter!!.setOnItemClickListener { _, _, position ->
            for (item in goodsSkuRule.detailList.withIndex()) {
                // This is a single-choice toggle. With items A, B, C and B chosen, clicking C
                // clears B, sets C and stores 2. Clicking C again clears it and stores -1.
                if (item.index == position) {
                    //本次点击，如果是选中的状态，再次点击，取消选中
                    if (item.value.isChoose) {
                        mFirstSkuChoosePosition = -1
                        item.value.isChoose = false
                    } else {
                        //选中
                        item.value.isChoose = true
                        mFirstSkuChoosePosition = position
                    }
                } else {
                    item.value.isChoose = false
                }
            }
            // The whole list is refreshed because up to two items change state. chooseSku then
            // re-runs the match against the new flags.
            mFirstSkuAdapter!!.notifyDataSetChanged()

            //更新已选规格展示
            showChooseSkuText()
        }

        //流式布局
        val flowLayoutManager = TopicLayoutManager()
        //设置是否按照子布局的大小自动测量
        flowLayoutManager.setAutoMeasureEnabled(true)

        // Each group gets its own flow layout manager and one GridItemDecoration. The init method
        // runs once per group from onCreate, so the decoration is not stacked.
        mViewBinding.dialogChooseGoodsType1Recycler.apply {
            adapter = mFirstSkuAdapter
            layoutManager = flowLayoutManager
            addItemDecoration(GridItemDecoration())
        }
    }

    /**
     * 初始化第二组规格列表
     */
    private fun initSecondSku(goodsSkuRule: GoodsSkuRule) {
        //规格标题
        mViewBinding.dialogChooseGoodsType2.text = goodsSkuRule.name
        mViewBinding.dialogChooseGoodsType2.visibility = View.VISIBLE
        //规格列表
        mViewBinding.dialogChooseGoodsType2Recycler.visibility = View.VISIBLE
        mSecondSkuAdapter = GoodsSkuAdapter()
        mSecondSkuAdapter!!.setList(goodsSkuRule.detailList)
        //点击选中和取消选中
        mSecondSkuAdapter!!.setOnItemClickListener { _, _, position ->
            for (item in goodsSkuRule.detailList.withIndex()) {
                // This uses the same toggle as the first group but writes
                // mSecondSkuChoosePosition, and it does not affect the choices in other groups.
                if (item.index == position) {
                    //本次点击，如果是选中的状态，再次点击，取消选中
                    if (item.value.isChoose) {
                        mSecondSkuChoosePosition = -1
                        item.value.isChoose = false
                    } else {
                        //选中
                        item.value.isChoose = true
                        mSecondSkuChoosePosition = position
                    }
                } else {
                    item.value.isChoose = false
                }
            }
            mSecondSkuAdapter!!.notifyDataSetChanged()

            //更新已选规格展示
            showChooseSkuText()
        }

        //流式布局
        val flowLayoutManager = TopicLayoutManager()
        //设置是否按照子布局的大小自动测量
        flowLayoutManager.setAutoMeasureEnabled(true)

        mViewBinding.dialogChooseGoodsType2Recycler.apply {
            adapter = mSecondSkuAdapter
            layoutManager = flowLayoutManager
            addItemDecoration(GridItemDecoration())
        }
    }

    /**
     * 初始化第三组规格列表
     */
    private fun initThirdSku(goodsSkuRule: GoodsSkuRule) {
        //规格标题
        mViewBinding.dialogChooseGoodsType3.text = goodsSkuRule.name
        mViewBinding.dialogChooseGoodsType3.visibility = View.VISIBLE
        //规格列表
        mViewBinding.dialogChooseGoodsType3Recycler.visibility = View.VISIBLE
        mThirdSkuAdapter = GoodsSkuAdapter()
        mThirdSkuAdapter!!.setList(goodsSkuRule.detailList)
        //点击选中和取消选中
        mThirdSkuAdapter!!.setOnItemClickListener { _, _, position ->
            for (item in goodsSkuRule.detailList.withIndex()) {
                // This is the same toggle again, applied to the third group and writing
                // mThirdSkuChoosePosition.
                if (item.index == position) {
                    //本次点击，如果是选中的状态，再次点击，取消选中
                    if (item.value.isChoose) {
                        mThirdSkuChoosePosition = -1
                        item.value.isChoose = false
                    } else {
                        //选中
                        item.value.isChoose = true
                        mThirdSkuChoosePosition = position
                    }
                } else {
                    item.value.isChoose = false
                }
            }
            mThirdSkuAdapter!!.notifyDataSetChanged()

            //更新已选规格展示
            showChooseSkuText()
        }

        //流式布局
        val flowLayoutManager = TopicLayoutManager()
        //设置是否按照子布局的大小自动测量
        flowLayoutManager.setAutoMeasureEnabled(true)

        mViewBinding.dialogChooseGoodsType3Recycler.apply {
            adapter = mThirdSkuAdapter
            layoutManager = flowLayoutManager
            addItemDecoration(GridItemDecoration())
        }
    }

    /**
     * 更新已选规格再展示
     */
    private fun showChooseSkuText() {
        // Every spec click reaches the matching logic through this method.
        chooseSku()
    }

    /**
     * 更新具体的规格
     */
    private fun chooseSku() {
        // With no child goods this returns early, leaving mChooseChildGoods and the button
        // unchanged, so confirm keeps showing the choose-spec toast.
        if (goodsInfo.childGoods.isNullOrEmpty()) return

        //重置已选子商品
        mChooseChildGoods = null

        // A child goods matches when every skuKey and skuValue pair in its category reports
        // chosen, and the first failing pair skips to the next child through continue@outside.
        // Children with a null or empty category are never matched, and if several children match,
        // the last one in the list is kept.
        outside@ for (item in goodsInfo.childGoods) {
            if (!item.category.isNullOrEmpty()) {
                for (skuItem in item.category!!) {
                    val result = goodsInfo.isSkuRuleItemChoose(skuItem.skuKey, skuItem.skuValue)
                    if (!result) continue@outside
                }

                //循环完毕，说明已选择项和子商品匹配
                mChooseChildGoods = item
            }
        }

        if (mChooseChildGoods != null) {
            // An empty child cover falls back to mainCover. On this path the chosen URL goes
            // through HttpConstance.getImgUrl before loading, unlike the header loads in onCreate
            // and the no-match branch.
            val coverUrl = if (mChooseChildGoods!!.covers.isNullOrEmpty()) {
                goodsInfo.mainCover
            } else {
                mChooseChildGoods!!.covers
            }
            ImageLoader.load(HttpConstance.getImgUrl(coverUrl), mViewBinding.dialogChooseGoodsCover, context, R.drawable.shape_image_placeholder, R.drawable.shape_image_placeholder)
            // The child goods' priceYuan replaces the SPU price, and the line price view is hidden
            // when the child has none.
            mViewBinding.dialogChooseGoodsPrice.text = "￥${mChooseChildGoods!!.priceYuan}"
            if (!mChooseChildGoods!!.linePrice.isNullOrEmpty()) {
                mViewBinding.dialogChooseGoodsOrgPrice.text = "¥${mChooseChildGoods!!.linePrice}"
                mViewBinding.dialogChooseGoodsOrgPrice.visibility = View.VISIBLE
            } else {
                mViewBinding.dialogChooseGoodsOrgPrice.visibility = View.GONE
            }
            // A non-empty discount value is shown with the 折 suffix, so a value of 8.5 displays as
            // 8.5折.
            if (!mChooseChildGoods!!.linePriceDiscount.isNullOrEmpty()) {
                mViewBinding.dialogChooseGoodsLineDiscount.visibility = View.VISIBLE
                mViewBinding.dialogChooseGoodsLineDiscount.text = "${mChooseChildGoods!!.linePriceDiscount}折"
            } else {
                mViewBinding.dialogChooseGoodsLineDiscount.visibility = View.GONE
            }
            //已匹配到子商品，购买按钮可点击
            mViewBinding.dialogChooseGoodsSure.isEnabled = true
        } else {
            // When no child goods matches, the header reverts to the SPU cover and prices, and the
            // discount label is hidden because it only exists per child.
            ImageLoader.load(goodsInfo.mainCover, mViewBinding.dialogChooseGoodsCover, context, R.drawable.shape_image_placeholder, R.drawable.shape_image_placeholder)
            mViewBinding.dialogChooseGoodsPrice.text = "￥${goodsInfo.getSpuPrice()}"
            if (!goodsInfo.getLinePrice().isNullOrEmpty()) {
                mViewBinding.dialogChooseGoodsOrgPrice.text = "¥${goodsInfo.getLinePrice()}"
                mViewBinding.dialogChooseGoodsOrgPrice.visibility = View.VISIBLE
            } else {
                mViewBinding.dialogChooseGoodsOrgPrice.visibility = View.GONE
            }
            mViewBinding.dialogChooseGoodsLineDiscount.visibility = View.GONE
            //具体规格不存在，则购买按钮不可点击
            mViewBinding.dialogChooseGoodsSure.isEnabled = false
        }

        //点击按钮状态更新
        mViewBinding.dialogChooseGoodsSure.isEnabled = mChooseChildGoods != null
    }
}
