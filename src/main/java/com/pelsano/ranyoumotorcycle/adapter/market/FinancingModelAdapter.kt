/*
 * Binds FinanceMotorModel rows, where each model holds a list of configs and each config holds a
 * list of price entries. A chosen model shows a border, the name of its chosen config and that
 * config's first price. An unchosen model shows how many configs it has and the first config's
 * first price. In both states the config row appears only when there are at least two configs.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.StringUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.FinanceMotorModel

class FinancingModelAdapter: BaseQuickAdapter<FinanceMotorModel, BaseViewHolder>(R.layout.item_finance_model) {
    override fun convert(helper: BaseViewHolder, item: FinanceMotorModel) {
        helper.setText(R.id.item_financing_model_text,item.name)
        val ll = helper.getView<ConstraintLayout>(R.id.item_financing_model_ll)
        val config = item.list
        // With no configs and the item chosen, this hides the row. In the unchosen branch with two
        // or more configs, this call is what makes the config row visible; every other path
        // overrides it below.
        helper.setVisible(R.id.item_financing_model_config_ll,!(config.isEmpty() && item.choose))
        if (item.choose){
            ll.setBackgroundResource(R.drawable.shape_border_000000_radius)
            helper.setGone(R.id.item_financing_model_price_min,true)
            // With several configs, the text becomes the userSideName of a chosen config whose
            // name is non-empty. If several qualify, the last one wins; if none does, the config
            // text is not set here.
            if (!config.isEmpty() && config.size>1){
                helper.setVisible(R.id.item_financing_model_config_ll,true)
                item.list.forEach {
                    if (it.choose){
                        if (!it.userSideName.isNullOrEmpty()){
                            helper.setText(R.id.item_financing_model_config,it.userSideName)
                        }
                    }
                }
                helper.setVisible(R.id.item_financing_model_choose,true)
            }else{
                helper.setGone(R.id.item_financing_model_config_ll,true)
            }
            if (!config.isEmpty()) { //设置金额
                // The price is the first entry of a chosen config's list, comma-grouped by
                // StringUtils.addComma. The last chosen match wins, and no match leaves the price
                // text unchanged.
                config.forEach {
                    if (it.choose  && it.list.isNotEmpty()){
                        helper.setText(R.id.item_financing_model_price,StringUtils.addComma((it.list[0].price)))
                    }
                }
            }
        }else{
            ll.setBackgroundResource(R.drawable.shape_solid_weight_white_8)
            // For example, three configs give the count label "共3款配置" and show price_min. Zero or
            // one config hides both the config row and price_min.
            if (!config.isEmpty() && config.size>1){
                helper.setGone(R.id.item_financing_model_choose,true)
                helper.setText(R.id.item_financing_model_config,"共${config.size}款配置")
                helper.setVisible(R.id.item_financing_model_price_min,true)
            }else{
                helper.setGone(R.id.item_financing_model_config_ll,true)
                helper.setGone(R.id.item_financing_model_price_min,true)
            }
            // Unchosen rows are priced from the first config's first entry. This is skipped when
            // either list is empty.
            if (!config.isEmpty() && config[0].list.isNotEmpty()){
                helper.setText(R.id.item_financing_model_price,StringUtils.addComma((config[0].list[0].price)))
            }
        }
    }
}
