/*
 * Bottom sheet that shows a financed model's name and its configurations as a horizontal list, and
 * lets the user switch the chosen configuration. The choose flags inside the FinanceMotorModel
 * supply the starting selection through getChooseIndex, and chooseConfig writes a new pick back
 * into them, so the caller's model is changed in place. A tap on a different item rewrites the
 * flags, refreshes the list and passes the position to callBack. Any tap on an item, or the close
 * button, dismisses the popup.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.FinancingConfigAdapter
import com.pelsano.ranyoumotorcycle.beans.FinanceMotorModel
import com.pelsano.ranyoumotorcycle.databinding.DialogFinanceConfigBinding

/**
 * 金融车型选配弹窗
 */
class FinanceConfigChooseDialog(private val mContext: Context, var mFinanceMotorModel: FinanceMotorModel) : BottomPopupView(mContext) {
    private lateinit var mViewBinding: DialogFinanceConfigBinding
    private lateinit var mAdapter: FinancingConfigAdapter
    /**
     * Index of the configuration currently marked chosen. It stays 0 when no entry has choose set,
     * so a tap on item 0 then changes nothing and fires no callback.
     */
    private var currentChooseIndex: Int = 0

    var callBack: ((Int) -> Unit)? = null


    override fun getImplLayoutId() = R.layout.dialog_finance_config

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogFinanceConfigBinding.bind(getPopupImplView())
        mViewBinding.dialogFinanceModelName.text = mFinanceMotorModel.name
        getChooseIndex()
        //适配器
        mAdapter = FinancingConfigAdapter().apply {
            setList(mFinanceMotorModel.list)
            setOnItemClickListener { _, _, position ->
                if (currentChooseIndex != position) {
                    chooseConfig(position)
                    callBack?.invoke(position)
                }
                dismiss()
            }
        }
        mViewBinding.dialogFinanceConfigRecycler.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        }
        //关闭弹窗
        mViewBinding.dialogFinanceConfigClose.clickWithTrigger {
            dismiss()
        }
    }

    /**
     * Uses the binding and adapter created in onCreate, so it must only be called after the popup
     * has been created.
     */
    fun setMotorModel(model: FinanceMotorModel) {
        mFinanceMotorModel = model
        mViewBinding.dialogFinanceModelName.text = mFinanceMotorModel.name
        getChooseIndex()
        mAdapter.setList(model.list)
    }

    /**
     * 获取当前选中的车型
     */
    private fun getChooseIndex() {
        if (mFinanceMotorModel.list.isNotEmpty()) {
            // Takes the first entry with choose set, and the return leaves getChooseIndex itself.
            // If no entry is set, the previous index is kept.
            mFinanceMotorModel.list.forEachIndexed { index, financeMotorModel ->
                if (financeMotorModel.choose) {
                    currentChooseIndex = index
                    return
                }
            }
        }
    }

    /**
     * 选中配置
     */
    private fun chooseConfig(position: Int) {
        if (mFinanceMotorModel.list.isNotEmpty()) {
            // For example, with three configurations and position 2, entries 0 and 1 and all their
            // sub-items are unchosen, entry 2 is chosen along with its first sub-item, and the
            // index becomes 2.
            mFinanceMotorModel.list.forEachIndexed { index, config ->
                config.choose = index == position
                if (index != position) {
                    if (config.list.isNotEmpty()) {
                        config.list.forEach {
                            it.choose = false
                        }
                    }
                } else {
                    if (config.list.isNotEmpty()) {
                        config.list[0].choose = true
                    }
                }
            }
            currentChooseIndex = position
            mAdapter.notifyDataSetChanged()
        }
    }
}
