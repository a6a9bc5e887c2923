/*
 * Shows the shopping cart as two lists, mall goods and accessory goods, each in its own
 * GoodsCartAdapter, and switches between a buy mode (totals and settlement) and a delete mode
 * (select and delete). Clicks send requests to ShoppingCartVM, which answers through the
 * IShoppingCartView result methods; the adapters' data is changed only when a result reports
 * success. The adapter lists, the all-choose flags, isShowDeleteView and mChooseGoodsList are
 * shared by every handler, and calculateCart rebuilds mChooseGoodsList after each change.
 * initClick relies on dynamicUI having already created both adapters and set isDealerMarket.
 */
package com.pelsano.ranyoumotorcycle.ui.market

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinonex.utillibrary.util.MathUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.DiffGoodsSkuList
import com.pelsano.ranyoumotorcycle.adapter.market.GoodsCartAdapter
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateGoodsCartMsg
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCart
import com.pelsano.ranyoumotorcycle.contracview.market.IShoppingCartView
import com.pelsano.ranyoumotorcycle.databinding.ActivityShoppingCartBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.market.ShoppingCartVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 购物车界面
 **/
class ShoppingCartActivity : BaseActivity<ActivityShoppingCartBinding, ShoppingCartVM>(), IShoppingCartView {

    /**
     * Taken from the launching intent and copied into the view model; it also controls the title
     * close button and is passed on to ConfirmOrderActivity.
     */
    private var isDealerMarket = false // 是否是经销商购物车

    /**
     * Both adapters' data lists are edited in place by the result callbacks, and positions from
     * item clicks index into them.
     */
    private lateinit var mMallCartAdapter: GoodsCartAdapter // 商城商品适配器
    private lateinit var mAccessoryCartAdapter: GoodsCartAdapter // 配件商品适配器
    /**
     * Rebuilt by calculateCart on every call. In delete mode it holds every chosen item; in buy
     * mode it holds only chosen items that are on shelf and in stock. The delete button, the list
     * dialog and confirmOrder all read it.
     */
    private val mChooseGoodsList = arrayListOf<GoodsCart>() // 选中的商品数据

    /**
     * Set to true when the mall list is empty, so an empty section does not keep the combined
     * select-all unchecked.
     */
    private var isAllMallChoose = false // 商城商品是否全选
    private var isAllAccessoryChoose = false // 配件商品是否全选
    /**
     * Always set as isAllMallChoose && isAllAccessoryChoose, right before changeAllMallGoodsDelete
     * redraws its icon.
     */
    private var isAllDeleteChoose = false // 是否全选
    /**
     * Changed only by changeBottomView. It decides whether off-shelf items can be chosen, how the
     * all-choose checks treat them, and how calculateCart fills the selection.
     */
    private var isShowDeleteView = false // 是否显示删除布局

    override fun dynamicUI() {
        super.dynamicUI()

        val uri = intent.data
        // A URI query value wins over the extra. String?.toBoolean gives true only for "true",
        // ignoring case, so a missing value or any other text gives false.
        isDealerMarket = if (uri?.queryParameterNames?.contains("isDealer") == true) {//经销商跳转的
            uri.getQueryParameter("isDealer").toBoolean()
        } else {
            intent.getBooleanExtra("isDealer", false)
        }
        mViewModel?.isDealerMarket = isDealerMarket

        // 商城商品布局
        mMallCartAdapter = GoodsCartAdapter()
        mMallCartAdapter.setDiffCallback(DiffGoodsSkuList())
        mViewBinding.acShoppingCartMallRecycler.adapter = mMallCartAdapter
        mViewBinding.acShoppingCartMallRecycler.layoutManager = LinearLayoutManager(this)

        // 配件商品布局
        mAccessoryCartAdapter = GoodsCartAdapter()
        mAccessoryCartAdapter.setDiffCallback(DiffGoodsSkuList())
        mViewBinding.acShoppingCartAccessoryRecycler.adapter = mAccessoryCartAdapter
        mViewBinding.acShoppingCartAccessoryRecycler.layoutManager = LinearLayoutManager(this)
    }

    override fun initClick() {
        super.initClick()

        // The close button exists only for dealers. moveTaskToBack(true) sends the whole task to
        // the background instead of finishing this screen.
        if (isDealerMarket) {
            mViewBinding.acShoppingCartTitle.setRightCloseVisibility(isDealerMarket)
            mViewBinding.acShoppingCartTitle.setRightCloseListener(object : TitleView.OnTitleViewRightCloseClickListener {
                override fun onTitleViewRightCloseClick() {
                    moveTaskToBack(true)
                }
            })
        }

        mViewBinding.acShoppingCartTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })

        mViewBinding.acShoppingCartTitle.setRightTextListener(object : TitleView.OnTitleViewRightTextClickListener {
            override fun onTitleViewRightTextClick() {
                // Switching into the management mode is refused when both lists are empty.
                if (mMallCartAdapter.data.isEmpty() && mAccessoryCartAdapter.data.isEmpty()) {
                    ToastUtils.show("购物车暂无商品")
                    return
                }
                changeBottomView(!isShowDeleteView)
            }
        })

        // 全选商城商品
        mViewBinding.acShoppingCartMallChoose.setOnClickListener {
            // Only ids whose state differs from the target are sent. For example, three mall items
            // with one chosen and the flag false give target true and two ids. The flag itself
            // changes only in changeGoodsListResult.
            mViewModel?.changeGoodsList(
                Mall_Goods,
                getGoodsIdChooseOrUnChoose(mMallCartAdapter.data, !isAllMallChoose),
                !isAllMallChoose
            )
        }

        // 全选配件商品
        mViewBinding.acShoppingCartAccessoryChoose.setOnClickListener {
            mViewModel?.changeGoodsList(
                Accessory_Goods,
                getGoodsIdChooseOrUnChoose(mAccessoryCartAdapter.data, !isAllAccessoryChoose),
                !isAllAccessoryChoose
            )
        }

        // 商城商品点击事件
        mMallCartAdapter.addChildClickViewIds(
            R.id.item_cart_goods_choose,
            R.id.item_cart_goods_number_cut,
            R.id.item_cart_goods_number_add,
            R.id.item_cart_goods_menu
        )
        // Each adapter has its own handler so that results carry the matching goods type and
        // update the right list.
        mMallCartAdapter.setOnItemChildClickListener { _, view, position ->
            mallCartAdapterChildClick(view, position)
        }

        // 配件商品点击事件
        mAccessoryCartAdapter.addChildClickViewIds(
            R.id.item_cart_goods_choose,
            R.id.item_cart_goods_number_cut,
            R.id.item_cart_goods_number_add,
            R.id.item_cart_goods_menu
        )
        mAccessoryCartAdapter.setOnItemChildClickListener { _, view, position ->
            accessoryCartAdapterChildClick(view, position)
        }

        // 购物车列表
        mViewBinding.acShoppingCartTotalNum.clickWithTrigger {
            // The dialog receives the current selection, which depends on the mode at the last
            // calculateCart.
            DialogUtils.showShoppingListDialog(this, mChooseGoodsList)
        }

        // 全选商品-删除按钮使用
        mViewBinding.acShoppingCartDeleteChoose.clickWithTrigger {
            // The target is the opposite of the combined flag, and ids from both lists are sent.
            chooseAllGoodsDelete(!isAllDeleteChoose)
        }

        // 结算按钮
        mViewBinding.acShoppingCartSettlement.clickWithTrigger {
            confirmOrder()
        }

        // 删除购物车产品按钮
        mViewBinding.acShoppingCartDelete.clickWithTrigger {
            // This button sits in the delete layout, where mChooseGoodsList holds every chosen
            // item, off-shelf ones included.
            if (mChooseGoodsList.isEmpty()) {
                ToastUtils.show("请选择需要删除的商品")
            } else {
                mViewModel?.deleteGoods(mChooseGoodsList)
            }
        }

    }

    /**
     * The reply arrives in getGoodsCartList.
     */
    override fun loadData() {
        super.loadData()

        // 请求数据并展示
        mViewModel?.getCart()

    }

    /**
     * 商城商品item点击事件
     */
    private fun mallCartAdapterChildClick(view: View, position: Int) {
        val goodsCart = mMallCartAdapter.data[position]
        when (view.id) {
            R.id.item_cart_goods_choose -> { // 选中
                // In buy mode off-shelf items cannot be chosen. Out-of-stock items can still be
                // chosen, but calculateCart leaves them out of totals and selection.
                if (isShowDeleteView || !goodsCart.isOffShelf()) {
                    mViewModel?.changeGoods(Mall_Goods, goodsCart.id, position, !goodsCart.isChoose())
                }
            }
            R.id.item_cart_goods_number_cut -> { // 减
                // Decrement stops at 1 and is ignored for off-shelf or out-of-stock items. The
                // last argument is false for a decrement and true for an increment.
                if (goodsCart.isNotOffShelf() && goodsCart.inStock() && goodsCart.number != 1) {
                    mViewModel?.changeGoodsNumber(Mall_Goods, position, goodsCart.skuId, goodsCart.number - 1, false)
                }
            }
            R.id.item_cart_goods_number_add -> { // 加
                // Increment stops once the number reaches the item's inventory.
                if (goodsCart.isNotOffShelf() && goodsCart.inStock() && goodsCart.number != goodsCart.inventory) {
                    mViewModel?.changeGoodsNumber(Mall_Goods, position, goodsCart.skuId, goodsCart.number + 1, true)
                }
            }
            R.id.item_cart_goods_menu -> { // 删除
                // Deletes this single item in either mode; the reply arrives in deleteGoodsResult.
                mViewModel?.deleteGoods(goodsCart)
            }
        }
    }

    /**
     * 配件商品item点击事件
     */
    private fun accessoryCartAdapterChildClick(view: View, position: Int) {
        // Same rules as the mall handler, but tagged Accessory_Goods so the results update this
        // adapter.
        val goodsCart = mAccessoryCartAdapter.data[position]
        when (view.id) {
            R.id.item_cart_goods_choose -> { // 选中
                if (isShowDeleteView || !goodsCart.isOffShelf()) {
                    mViewModel?.changeGoods(Accessory_Goods, goodsCart.id, position, !goodsCart.isChoose())
                }
            }
            R.id.item_cart_goods_number_cut -> { // 减
                if (goodsCart.isNotOffShelf() && goodsCart.inStock() && goodsCart.number != 1) {
                    mViewModel?.changeGoodsNumber(Accessory_Goods, position, goodsCart.skuId, goodsCart.number - 1, false)
                }
            }
            R.id.item_cart_goods_number_add -> { // 加
                if (goodsCart.isNotOffShelf() && goodsCart.inStock() && goodsCart.number != goodsCart.inventory) {
                    mViewModel?.changeGoodsNumber(Accessory_Goods, position, goodsCart.skuId, goodsCart.number + 1, true)
                }
            }
            R.id.item_cart_goods_menu -> { // 删除
                mViewModel?.deleteGoods(goodsCart)
            }
        }
    }

    /**
     * Called with the view model's lists after a load, and with the adapters' own lists after a
     * delete. It always leaves the screen in buy mode.
     */
    override fun getGoodsCartList(mallList: List<GoodsCart>?, accessoryList: List<GoodsCart>?) {
        // With no goods at all, both sections and the settlement bar are hidden, the empty view is
        // shown and the title's right text is cleared.
        if (mallList.isNullOrEmpty() && accessoryList.isNullOrEmpty()) { // 购物车无商品
            mMallCartAdapter.setList(null)
            mAccessoryCartAdapter.setList(null)
            changeBottomView(false)
            mViewBinding.acShoppingCartSettlementLl.visibility = View.GONE
            mViewBinding.acShoppingCartEmpty.visibility = View.VISIBLE
            mViewBinding.acShoppingCartMallLl.visibility = View.GONE
            mViewBinding.acShoppingCartMallRecycler.visibility = View.GONE
            mViewBinding.acShoppingCartAccessoryLl.visibility = View.GONE
            mViewBinding.acShoppingCartAccessoryRecycler.visibility = View.GONE
            mViewBinding.acShoppingCartTitle.setRightTxt("")
            return
        }
        mViewBinding.acShoppingCartTitle.setRightTxt("管理")

        if (mallList.isNullOrEmpty()) {
            // An empty section counts as fully chosen, so the combined flag at the end depends
            // only on the other section.
            isAllMallChoose = true
            mMallCartAdapter.setList(null)
            mViewBinding.acShoppingCartMallLl.visibility = View.GONE
            mViewBinding.acShoppingCartMallRecycler.visibility = View.GONE
        } else {
            mMallCartAdapter.setList(mallList)
            mViewBinding.acShoppingCartMallLl.visibility = View.VISIBLE
            mViewBinding.acShoppingCartMallRecycler.visibility = View.VISIBLE
            // This check uses the previous mode. changeBottomView(false) below recomputes it for
            // buy mode before the combined flag is set.
            isAllMallChoose = isAllMallGoodsChoose()
            changeAllMallGoodsTitle()
        }

        if (accessoryList.isNullOrEmpty()) {
            isAllAccessoryChoose = true
            mAccessoryCartAdapter.setList(null)
            mViewBinding.acShoppingCartAccessoryLl.visibility = View.GONE
            mViewBinding.acShoppingCartAccessoryRecycler.visibility = View.GONE
        } else {
            mAccessoryCartAdapter.setList(accessoryList)
            mViewBinding.acShoppingCartAccessoryLl.visibility = View.VISIBLE
            mViewBinding.acShoppingCartAccessoryRecycler.visibility = View.VISIBLE
            isAllAccessoryChoose = isAllAccessoryGoodsChoose()
            changeAllAccessoryTitle()
        }

        // Each refresh returns to buy mode. changeBottomView recomputes both section flags, and
        // the next line combines them.
        changeBottomView(false)
        isAllDeleteChoose = isAllMallChoose && isAllAccessoryChoose
        changeAllMallGoodsDelete()
        calculateCart()
    }

    override fun deleteGoodsResult(isSuccess: Boolean, deleteGoods: List<GoodsCart>) {
        if (!isSuccess) {
            return
        }

        // A deleted item could be in either list, so removal is tried on both; MutableList.remove
        // matches by equals.
        deleteGoods.forEach {
            mMallCartAdapter.data.remove(it)
            mAccessoryCartAdapter.data.remove(it)
        }
        mMallCartAdapter.notifyDataSetChanged()
        mAccessoryCartAdapter.notifyDataSetChanged()

        // Runs the full refresh on what remains, which updates visibility, flags and totals and
        // leaves delete mode.
        getGoodsCartList(mMallCartAdapter.data, mAccessoryCartAdapter.data)

        // 通知购物车数据已更新
        EventBus.getDefault().post(UpdateGoodsCartMsg())
    }

    /**
     * Flips the stored choice instead of applying isChoose. The request was sent as the opposite
     * of the state at click time, so both agree unless the item changed in between.
     */
    override fun changeGoodsResult(isSuccess: Boolean, goodsType: Int, position: Int, isChoose: Boolean) {
        if (!isSuccess) {
            return
        }

        if (goodsType == Mall_Goods) {
            mMallCartAdapter.data[position].setChoose(!mMallCartAdapter.data[position].isChoose())
            mMallCartAdapter.notifyItemChanged(position)

            // The section flag is recomputed under the current mode rules, then combined with the
            // other section.
            isAllMallChoose = isAllMallGoodsChoose()
            changeAllMallGoodsTitle()
        } else {
            mAccessoryCartAdapter.data[position].setChoose(!mAccessoryCartAdapter.data[position].isChoose())
            mAccessoryCartAdapter.notifyItemChanged(position)

            isAllAccessoryChoose = isAllAccessoryGoodsChoose()
            changeAllAccessoryTitle()
        }

        isAllDeleteChoose = isAllMallChoose && isAllAccessoryChoose
        changeAllMallGoodsDelete()
        calculateCart()
    }

    /**
     * Applies isChoose to every item in the named section or sections, not only to the ids in
     * changeIds.
     */
    override fun changeGoodsListResult(isSuccess: Boolean, changeGoodsType: Int, changeIds: List<String>, isChoose: Boolean) {
        if (!isSuccess) {
            return
        }

        when (changeGoodsType) {
            All_Goods -> {
                // The mall update runs first, so the accessory update combines its own flag with
                // the new mall flag. Each call recalculates the cart.
                changeAllMallGoods(isChoose)
                changeAllAccessoryGoods(isChoose)
            }
            Mall_Goods -> {
                changeAllMallGoods(isChoose)
            }
            Accessory_Goods -> {
                changeAllAccessoryGoods(isChoose)
            }
        }
    }

    /**
     * Only the number changes; the choice stays. calculateCart then refreshes the count and price.
     */
    override fun changeGoodsNumberResult(isSuccess: Boolean, goodsType: Int, position: Int, number: Int) {
        if (!isSuccess) {
            return
        }

        if (goodsType == Mall_Goods) {
            mMallCartAdapter.data[position].number = number
            mMallCartAdapter.notifyItemChanged(position)
        } else {
            mAccessoryCartAdapter.data[position].number = number
            mAccessoryCartAdapter.notifyItemChanged(position)
        }
        calculateCart()
    }

    /**
     * Called once the view model's goods check passes; it passes two empty strings and the dealer
     * flag.
     */
    override fun checkGoodsEffectiveSuccess() {
        ConfirmOrderActivity.confirmOrder(this, "", "", isDealerMarket)
    }

    /**
     * 切换底部布局
     * @param isDelete Boolean true 编辑状态  false 购买状态
     */
    private fun changeBottomView(isDelete: Boolean) {
        // Must be set first, because the all-choose checks and calculateCart below read it.
        // Example: a mall list with one chosen on-shelf item and one unchosen off-shelf item is
        // all chosen in buy mode (the off-shelf item is skipped) but not in delete mode.
        isShowDeleteView = isDelete

        mMallCartAdapter.isDeleteMode = isDelete
        mMallCartAdapter.notifyDataSetChanged()
        isAllMallChoose = isAllMallGoodsChoose()
        changeAllMallGoodsTitle()

        mAccessoryCartAdapter.isDeleteMode = isDelete
        mAccessoryCartAdapter.notifyDataSetChanged()
        isAllAccessoryChoose = isAllAccessoryGoodsChoose()
        changeAllAccessoryTitle()

        // Both branches recalculate. In delete mode this only refills mChooseGoodsList, because
        // the total views are left alone.
        if (isDelete) { // 删除状态
            mViewBinding.acShoppingCartSettlementLl.visibility = View.GONE
            mViewBinding.acShoppingCartDeleteLl.visibility = View.VISIBLE
            calculateCart()
        } else {
            mViewBinding.acShoppingCartSettlementLl.visibility = View.VISIBLE
            mViewBinding.acShoppingCartDeleteLl.visibility = View.GONE
            calculateCart()
        }

        // With both lists empty, the right title text stays as the caller set it, which is empty
        // in getGoodsCartList.
        if (mMallCartAdapter.data.isEmpty() && mAccessoryCartAdapter.data.isEmpty()) {
            return
        }
        // 右边的选项
        if (isDelete) {
            mViewBinding.acShoppingCartTitle.setRightTxt("完成")
        } else {
            mViewBinding.acShoppingCartTitle.setRightTxt("管理")
        }
    }

    /**
     * 全选所有商品
     */
    private fun chooseAllGoodsDelete(isChoose: Boolean) {
        // Ids are collected from every item in both lists, whatever its shelf or stock state.
        val ids = arrayListOf<String>()
        mMallCartAdapter.data.forEach {
            ids.add(it.id)
        }
        mAccessoryCartAdapter.data.forEach {
            ids.add(it.id)
        }

        mViewModel?.changeGoodsList(All_Goods, ids, isChoose)
    }

    /**
     * 改变所有商城商品的状态
     * @param isChoose Boolean
     * @param isNeedCalculate Boolean 是否需要计算购物车价格
     */
    private fun changeAllMallGoods(isChoose: Boolean, isNeedCalculate: Boolean = true) {
        // Marks every item, off-shelf ones included. No caller here passes isNeedCalculate as
        // false.
        mMallCartAdapter.data.forEach {
            it.setChoose(isChoose)
        }
        isAllMallChoose = isChoose
        // Combined with the accessory flag as it stands at this moment.
        isAllDeleteChoose = isChoose && isAllAccessoryChoose
        mMallCartAdapter.notifyDataSetChanged()

        changeAllMallGoodsTitle()
        changeAllMallGoodsDelete()
        if (isNeedCalculate) {
            calculateCart()
        }
    }

    /**
     * 改变所有配件商品的状态
     * @param isChoose Boolean
     * @param isNeedCalculate Boolean 是否需要计算购物车价格
     */
    private fun changeAllAccessoryGoods(isChoose: Boolean, isNeedCalculate: Boolean = true) {
        mAccessoryCartAdapter.data.forEach {
            it.setChoose(isChoose)
        }
        isAllAccessoryChoose = isChoose
        // Combined with the mall flag as it stands at this moment, which the All_Goods path has
        // just updated.
        isAllDeleteChoose = isAllMallChoose && isChoose
        mAccessoryCartAdapter.notifyDataSetChanged()

        changeAllAccessoryTitle()
        changeAllMallGoodsDelete()
        if (isNeedCalculate) {
            calculateCart()
        }
    }

    /**
     * 改变所有商城商品的状态 - 标题
     */
    private fun changeAllMallGoodsTitle() {
        if (isAllMallChoose) {
            mViewBinding.acShoppingCartMallChoose.setImageResource(R.drawable.ic_choose_black)
        } else {
            mViewBinding.acShoppingCartMallChoose.setImageResource(R.drawable.ic_unchoose_gray)
        }
    }

    /**
     * 改变所有配件商品的状态 - 标题
     */
    private fun changeAllAccessoryTitle() {
        if (isAllAccessoryChoose) {
            mViewBinding.acShoppingCartAccessoryChoose.setImageResource(R.drawable.ic_choose_black)
        } else {
            mViewBinding.acShoppingCartAccessoryChoose.setImageResource(R.drawable.ic_unchoose_gray)
        }
    }

    /**
     * 改变删除状态下的所有商品
     */
    private fun changeAllMallGoodsDelete() {
        // Callers must set isAllDeleteChoose before calling this, because only the icon is redrawn
        // here.
        if (isAllDeleteChoose) {
            mViewBinding.acShoppingCartDeleteChoose.setImageResource(R.drawable.ic_choose_black)
        } else {
            mViewBinding.acShoppingCartDeleteChoose.setImageResource(R.drawable.ic_unchoose_gray)
        }
    }

    /**
     * 商城商品是否全部选中（非删除状态下忽略下架/无库存商品）
     */
    private fun isAllMallGoodsChoose(): Boolean {
        // Starts as true only for an empty list. In buy mode off-shelf or zero-inventory items are
        // skipped, and any counted unchosen item returns false. Examples in buy mode: [] gives
        // true, [off-shelf] gives false (nothing counted), and [chosen, unchosen off-shelf] gives
        // true.
        var shelfChoose = mMallCartAdapter.data.isEmpty()
        for (item in mMallCartAdapter.data) {
            if (item.isOffShelf() || item.inventory == 0) {
                if (!isShowDeleteView) {
                    continue
                }
            }
            if (!item.isChoose()) {
                return false
            }
            shelfChoose = true
        }
        return shelfChoose
    }

    /**
     * 配件商品是否全部选中（非删除状态下忽略下架/无库存商品）
     */
    private fun isAllAccessoryGoodsChoose(): Boolean {
        // Same rules as the mall check, applied to the accessory list.
        var shelfChoose = mAccessoryCartAdapter.data.isEmpty()
        for (item in mAccessoryCartAdapter.data) {
            if (item.isOffShelf() || item.inventory == 0) {
                if (!isShowDeleteView) {
                    continue
                }
            }
            if (!item.isChoose()) {
                return false
            }
            shelfChoose = true
        }
        return shelfChoose
    }

    /**
     * 计算购物车数据
     */
    private fun calculateCart() {
        // Cleared first, because the list is rebuilt from scratch on every call.
        mChooseGoodsList.clear()

        var totalMoney = 0.0
        var totalGoodsNum = 0
        // 计算商城商品的价格
        mMallCartAdapter.data.forEach {
            // Delete mode: every chosen item is added, with no totals. Buy mode: only chosen,
            // on-shelf, in-stock items add to the count, the money and the selection.
            if (isShowDeleteView && it.isChoose()) {
                mChooseGoodsList.add(it)
            } else if (it.isChoose() && it.isNotOffShelf() && it.inStock()) {
                totalGoodsNum += it.number
                // Money is kept in decimal string arithmetic; for example, 2 items at a price of
                // 19.90 give 39.8, which is added to the running total.
                val moneyOne = MathUtils.decimalMultiply(it.number.toString(), it.priceYuan)
                totalMoney = MathUtils.decimalAdd(MathUtils.double2String(totalMoney), MathUtils.double2String(moneyOne))

                mChooseGoodsList.add(it)
            }
        }

        // 计算配件商品的价格
        mAccessoryCartAdapter.data.forEach {
            if (isShowDeleteView && it.isChoose()) {
                mChooseGoodsList.add(it)
            } else if (it.isChoose() && it.isNotOffShelf() && it.inStock()) {
                totalGoodsNum += it.number
                val moneyOne = MathUtils.decimalMultiply(it.number.toString(), it.priceYuan)
                totalMoney = MathUtils.decimalAdd(MathUtils.double2String(totalMoney), MathUtils.double2String(moneyOne))

                mChooseGoodsList.add(it)
            }
        }
        // In delete mode the total views keep their previous values; their layout is hidden
        // anyway.
        if (!isShowDeleteView) {
            if (totalGoodsNum > 0) {
                mViewBinding.acShoppingCartTotalLl.visibility = View.VISIBLE
                mViewBinding.acShoppingCartTotalNum.text = "已选${totalGoodsNum}件"
                // totalMoney is a Double printed by the template, so 39.8 shows as ￥39.8.
                mViewBinding.acShoppingCartTotalPrice.text = "￥${totalMoney}"
                mViewBinding.acShoppingCartSettlement.isEnabled = true
            } else {
                mViewBinding.acShoppingCartTotalLl.visibility = View.GONE
                // Settlement is disabled when no counted goods are chosen.
                mViewBinding.acShoppingCartSettlement.isEnabled = false
            }
        }
    }

    /**
     * 获取选中的商品id
     */
    private fun getChooseGoodsId(): List<String> {
        // Ids come in mChooseGoodsList order, so they reflect the mode at the last calculateCart.
        val ids = arrayListOf<String>()
        mChooseGoodsList.forEach {
            ids.add(it.id)
        }
        return ids
    }

    /**
     * 获取未选中/选中的商品id
     * @param goodsList List<GoodsCart> 商品集合
     * @param isChoose Boolean  true 获取未选中的商品id  false 获取选中的商品id 为了可以更改为选中状态/未选中状态
     * @return MutableList<String> 商品id集合
     */
    private fun getGoodsIdChooseOrUnChoose(goodsList: List<GoodsCart>, isChoose: Boolean): MutableList<String> {
        // Returns items whose state differs from the target; for example, a target of true
        // collects the unchosen ids.
        val ids = arrayListOf<String>()
        goodsList.forEach {
            if (it.isChoose() != isChoose) {
                ids.add(it.id)
            }
        }
        return ids
    }

    /**
     * 确认下单
     */
    private fun confirmOrder() {
        // In buy mode mChooseGoodsList holds only chosen items that are on shelf and in stock.
        if (mChooseGoodsList.isEmpty()) {
            ToastUtils.show("请先选择需要购买的商品")
            return
        }

        // 验证选择的商品类型及自提方式是否一致
        val cartType = mChooseGoodsList[0].cartType
        val isSelfPickup = mChooseGoodsList[0].isSelfPickup()
        var allGoods = true
        var noInstall = true
        for (item in mChooseGoodsList) {
            if (item.cartType != cartType) {
                noInstall = false
                break
            }
            if (item.isSelfPickup() != isSelfPickup) {
                allGoods = false
                break
            }
        }

        if (!allGoods) {
            ToastUtils.show("不支持自提和物流发运的商品同时下单")
            return
        }

        if (noInstall) {
            // If the check succeeds, the view model calls checkGoodsEffectiveSuccess.
            mViewModel?.checkGoodsEffective()
        } else {
            ToastUtils.show("暂不支持需要安装的商品与其他实物商品一同购买")
        }
    }

    /**
     * Reloads the whole cart on the main thread whenever an UpdateGoodsCartMsg arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getUpdateGoodsCartMsgEvent(event: UpdateGoodsCartMsg) {
        mViewModel?.getCart()
    }

    /**
     * Returns a color resource id, not a color value.
     */
    override fun getStatusBarColor(): Int {
        return R.color.page_bg_gray
    }

    /**
     * Goods type codes pass through the view model and come back in results to choose the adapter.
     * All_Goods is used only by the select-all delete action.
     */
    companion object {
        const val All_Goods = 0
        const val Mall_Goods = 1
        const val Accessory_Goods = 2
    }
}
