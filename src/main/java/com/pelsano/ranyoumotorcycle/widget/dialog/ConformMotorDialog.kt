/*
 * Shows a bottom sheet listing MotorAvailable items and lets the user pick one whose hasBuy is
 * set. The constructor's chooseIndex seeds each item's isChoose flag, item taps move the selection
 * through chooseMotor, and the confirm view hands the final chooseIndex to callBack before
 * dismissing.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.ConfirmMotorDialogAdapter
import com.pelsano.ranyoumotorcycle.beans.market.MotorAvailable
import com.pelsano.ranyoumotorcycle.databinding.DialogConfirmOrderChooseMotorBinding

/**
 * chooseIndex defaults to -1, which matches no index, so no item starts marked; confirming without
 * a tap reports -1.
 */
class ConformMotorDialog(context: Context, private val mMotors : MutableList<MotorAvailable> , private var chooseIndex : Int = -1) : BottomPopupView(context) {

    private lateinit var mViewBinding : DialogConfirmOrderChooseMotorBinding
    private lateinit var mMotorAdapter: ConfirmMotorDialogAdapter

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogConfirmOrderChooseMotorBinding.bind(popupImplView)
        mViewBinding.dialogConfirmOrderChooseMotorTitle.clickWithTrigger{
            dismiss()
        }
        mViewBinding.dialogConfirmOrderChooseMotorSure.clickWithTrigger{
            callBack?.invoke(chooseIndex)
            dismiss()
        }
        // Flags are written on the caller's MotorAvailable objects, so they carry the selection
        // outside the dialog too; e.g. chooseIndex 2 marks only item 2.
        mMotors.forEachIndexed { index, motorAvailable ->
            motorAvailable.isChoose = index == chooseIndex
        }
        mMotorAdapter = ConfirmMotorDialogAdapter().apply {
            setList(mMotors)
            // Taps on items without hasBuy are ignored, so such items never become the selection.
            setOnItemClickListener { _, _, position ->
                if (data[position].hasBuy){
                    chooseMotor(position)
                }
            }
        }
        mViewBinding.dialogConfirmOrderChooseMotorRecycler.apply {
            adapter = mMotorAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    /**
     * Clears isChoose on every bought item except position and stores position in chooseIndex;
     * items without hasBuy keep their flags. The full refresh redraws both the old and the new
     * checked rows.
     */
    private fun chooseMotor(position: Int){
        mMotorAdapter.data.forEachIndexed { index, motorAvailable ->
            if (motorAvailable.hasBuy){
                motorAvailable.isChoose = index == position
                chooseIndex = position
            }
        }
        mMotorAdapter.notifyDataSetChanged()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_confirm_order_choose_motor
    }

    var callBack: ((Int) -> Unit)? = null
}
