/*
 * Shows the models listed under one commodity topic and lets the user pick one and continue to
 * booking or SKU selection. dynamicUI reads the topic id from an intent extra or from a deep-link
 * query parameter, loadData asks MotorSalesVM for the list, and getMotorList fills the adapter,
 * title and main picture. Tapping a row runs chooseMotor, which marks that single row, swaps the
 * main picture and shows the price bar; btnSure then routes by the chosen item's orderType.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorSalesAdapter
import com.pelsano.ranyoumotorcycle.beans.market.MotorCommodityBean
import com.pelsano.ranyoumotorcycle.beans.market.MotorCommodityBeanItem
import com.pelsano.ranyoumotorcycle.beans.market.MotorEarnestType
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorSalesView
import com.pelsano.ranyoumotorcycle.databinding.ActivityMotorSalesBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.view_model.market.motor.MotorSalesVM

/**
 * Description：销售车型
 */
class MotorSalesActivity : BaseActivity<ActivityMotorSalesBinding, MotorSalesVM>(), IMotorSalesView {
    private lateinit var mMotorSalesAdapter: MotorSalesAdapter
    private var mCommodityTopicId = ""
    /**
     * Set by getMotorList; chooseMotor falls back to its image for rows that have none.
     */
    private var mMotorCommodityBean: MotorCommodityBean? = null

    companion object {
        const val Commodity_Topic_Id = "commodityTopicId"
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this, false).apply {
            transparentStatusBar()
            statusBarView(mViewBinding.statusBar)
            init()
        }.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        var uri = intent.data
        // An extra takes priority over the deep-link URI. Kotlin's toString on a null String?
        // gives the text null, so an extra that is present but null becomes that text.
        if (intent.hasExtra(Commodity_Topic_Id)) {
            mCommodityTopicId = intent.getStringExtra(Commodity_Topic_Id).toString()
        } else if (uri != null && uri.queryParameterNames.contains(Commodity_Topic_Id)) {
            mCommodityTopicId = uri.getQueryParameter(Commodity_Topic_Id).toString()
        }
        mMotorSalesAdapter = MotorSalesAdapter()
        mViewBinding.recycler.run {
            adapter = mMotorSalesAdapter
            layoutManager = LinearLayoutManager(this@MotorSalesActivity)
        }
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getMotorList(mCommodityTopicId)
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.btnSure.clickWithTrigger {
            // A local copy of the field allows a smart cast. The launching intent itself is
            // retargeted with setClass and reused, so its original extras and data travel along
            // with motorId.
            var chooseMotorCommodityBeanItem = chooseMotorCommodityBeanItem
            if (chooseMotorCommodityBeanItem != null) {
                if (chooseMotorCommodityBeanItem.orderType == MotorEarnestType.BOOK.value) {
                    if (chooseMotorCommodityBeanItem.isBookChooseSku()) {
                        intent.setClass(this@MotorSalesActivity, MotorBookSkuActivity::class.java)
                    } else {
                        intent.setClass(this@MotorSalesActivity, MotorBookActivity::class.java)
                    }
                    intent.putExtra("motorId", chooseMotorCommodityBeanItem.spuId)
                    startActivity(intent)
                } else if (chooseMotorCommodityBeanItem.orderType == MotorEarnestType.EARNEST.value) {
                    //选择sku(购车)
                    intent.setClass(this@MotorSalesActivity, MotorChooseSkuActivity::class.java)
                    intent.putExtra("motorId", chooseMotorCommodityBeanItem.spuId)
                    startActivity(intent)
                }
            } else {
                ToastUtils.show("请先选择车型")
            }

        }
        mViewBinding.imageBack.clickWithTrigger {
            finish()
        }
        // A tap on text_more inside a row opens the model introduction instead of selecting the
        // row.
        mMotorSalesAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            chooseMotor(position)
        }
        mMotorSalesAdapter.addChildClickViewIds(R.id.text_more)
        mMotorSalesAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            navToMotorIntroduce(position)
        }
    }

    /**
     * 路由到车型介绍
     */
    private fun navToMotorIntroduce(position: Int) {
        val intent = Intent(this, MotorIntroduceActivity::class.java)
        // Reads spuId from the adapter's current data at the clicked position.
        intent.putExtra("motorId", mMotorSalesAdapter.data[position].spuId)
        startActivity(intent)
    }

    private var chooseMotorCommodityBeanItem: MotorCommodityBeanItem? = null

    /**
     * Rewrites every row's flag so that only the tapped row is chosen. A row without an image
     * shows the topic's image, while a row with one is loaded only once the topic bean exists. The
     * !! on mMotorCommodityBean relies on rows existing only after getMotorList has set it.
     */
    private fun chooseMotor(position: Int) {
        //清除之前的选择
        mMotorSalesAdapter.data.forEachIndexed { index, motorCommodityBeanItem ->
            motorCommodityBeanItem.isChoose = index == position
            if (motorCommodityBeanItem.isChoose) {
                chooseMotorCommodityBeanItem = motorCommodityBeanItem
                if (motorCommodityBeanItem.image.isNullOrEmpty()) {
                    //更改车的大图
                    ImageLoader.load(mMotorCommodityBean!!.image, mViewBinding.imageMotor,this@MotorSalesActivity)
                } else {
                    if (mMotorCommodityBean != null) {
                        ImageLoader.load(motorCommodityBeanItem.image, mViewBinding.imageMotor,this@MotorSalesActivity)
                    }
                }

            }
        }
        mMotorSalesAdapter.notifyDataSetChanged()
        // Once any row is chosen, the price bar stays visible and shows that row's price.
        if (chooseMotorCommodityBeanItem != null) {
            mViewBinding.rlBottom.visibility = View.VISIBLE
            mViewBinding.textBottomPrice.text = chooseMotorCommodityBeanItem!!.price.toString()
        }
    }

    /**
     * A null or empty list leaves the adapter as it was; the main image and the title come from
     * the topic itself.
     */
    override fun getMotorList(result: MotorCommodityBean) {
        mMotorCommodityBean = result
        result.list?.apply {
            if (!isNullOrEmpty())
            mMotorSalesAdapter.setList(result.list)
        }
        //更改车的大图
        result.apply {
            ImageLoader.load(image, mViewBinding.imageMotor,this@MotorSalesActivity)
            mViewBinding.textTitle.text = name
        }
    }
}
