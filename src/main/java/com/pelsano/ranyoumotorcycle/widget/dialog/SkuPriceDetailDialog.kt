/*
 * A part-shadow popup that breaks down one motorcycle SKU's price. The header shows the SKU's
 * priceYuan. The rows start with the SPU name at originalPrice, followed by each chosen option.
 * Rows are built once in onCreate, and mDismissCallBack runs on every dismissal.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.impl.PartShadowPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorSkuPriceDetailAdapter
import com.pelsano.ranyoumotorcycle.beans.market.MotorSku
import com.pelsano.ranyoumotorcycle.beans.market.SkuPriceDetailItem
import com.pelsano.ranyoumotorcycle.databinding.DialogBottomSkuPriceDetailBinding

class SkuPriceDetailDialog(
    private val mContext: Context,
    private val spuName: String,
    private val motorSku: MotorSku
) : PartShadowPopupView(mContext) {

    private lateinit var mViewBinding: DialogBottomSkuPriceDetailBinding

    /**
     * Filled only in onCreate; each row has an empty middle field.
     */
    private val mSkuDetail = mutableListOf<SkuPriceDetailItem>()

    private lateinit var mAdapter: MotorSkuPriceDetailAdapter

    var mDismissCallBack: (() -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogBottomSkuPriceDetailBinding.bind(popupImplView)
        mViewBinding.run {
            icClose.clickWithTrigger {
                dismiss()
            }
        }
        mViewBinding.dialogBottomSkuPriceDetailTotal.text = "￥${motorSku.priceYuan}"
        // The first row uses originalPrice, while the header total above uses priceYuan.
        mSkuDetail.add(SkuPriceDetailItem(spuName, "", "￥${motorSku.originalPrice}"))
        // Throws if category is null, so a MotorSku must carry a category list before this popup
        // is created.
        motorSku.category!!.forEach {
            // Options whose value is "无" are left out of the breakdown.
            if (it.skuValue == "无") return@forEach
            // Add-on options show their own priceYuan. Other options are marked "已包含", meaning
            // included in the price.
            if (it.isAddType) {
                mSkuDetail.add(SkuPriceDetailItem(it.skuValue, "", "￥${it.priceYuan}"))
            } else {
                mSkuDetail.add(SkuPriceDetailItem(it.skuValue, "", "已包含"))
            }
        }
        mAdapter = MotorSkuPriceDetailAdapter()
        mAdapter.setList(mSkuDetail)
        mViewBinding.dialogBottomSkuPriceDetailRecycler.run {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(mContext)
        }


    }

    override fun onDismiss() {
        super.onDismiss()
        // Runs on every dismissal, whether from the close icon or any other dismiss.
        mDismissCallBack?.invoke()
    }

    override fun getImplLayoutId() = R.layout.dialog_bottom_sku_price_detail
}
