/*
 * Shows a bottom sheet for choosing when something repeats: a "once" switch plus seven weekday
 * rows, returned as codes 0 (once) and 1–7 (Monday to Sunday). The selection is kept only in the
 * views, as the switch state and each day's check-mark visibility. onCreate first seeds those
 * views from the given codes, then wires listeners that stop the switch and the day marks from
 * being turned on together. The confirm button reads the views back into a list for callBack.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogBottomChooseRepeatBinding

/**
 * repeatLit holds the codes to pre-select; the default empty list opens the sheet with nothing
 * chosen.
 */
class BottomChooseRepeatDialog(mContext: Context, private val repeatLit:List<Int> = mutableListOf()) : BottomPopupView(mContext) {

    /**
     * Bound in onCreate; because it is lateinit, any access before then throws.
     */
    private lateinit var mViewBinding: DialogBottomChooseRepeatBinding

    /**
     * 确认后回调所选的重复类型（0 为仅一次，1-7 为周一至周日）
     */
    var callBack: ((MutableList<Int>) -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_choose_repeat
    }

    override fun onCreate() {
        super.onCreate()
        // The binding must exist before setChoose runs, since every branch there writes to these
        // views.
        mViewBinding = DialogBottomChooseRepeatBinding.bind(popupImplView)

        // Runs before the switch listener is attached, so seeding 0 does not clear day marks
        // seeded from the same list; [0, 3] opens with the switch on and Wednesday marked.
        repeatLit.forEach{
            setChoose(it)
        }
        // Only turning the switch on acts, hiding every day mark; turning it off leaves the marks
        // as they are.
        mViewBinding.onceSwitch.setOnCheckedChangeListener { _, p1 ->
            if(p1){
                mViewBinding.imageMonday.visibility = View.GONE
                mViewBinding.imageTuesday.visibility = View.GONE
                mViewBinding.imageWednesday.visibility = View.GONE
                mViewBinding.imageThursday.visibility = View.GONE
                mViewBinding.imageFriday.visibility = View.GONE
                mViewBinding.imageSaturday.visibility = View.GONE
                mViewBinding.imageSunday.visibility = View.GONE

            }

        }
        // Tapping a row toggles its check mark, and marking a day also turns the switch off. The
        // switch listener ignores false, so no other day is cleared. Unmarking the last day leaves
        // the switch off, so the result can be an empty list. The six rows below follow the same
        // pattern.
        mViewBinding.llMonday.clickWithTrigger {
            if(mViewBinding.imageMonday.visibility == View.VISIBLE){
                mViewBinding.imageMonday.visibility = View.GONE
            }else{
                mViewBinding.imageMonday.visibility = View.VISIBLE
                mViewBinding.onceSwitch.isChecked = false
            }
        }
        mViewBinding.llTuesday.clickWithTrigger {
            if(mViewBinding.imageTuesday.visibility == View.VISIBLE){
                mViewBinding.imageTuesday.visibility = View.GONE
            }else{
                mViewBinding.imageTuesday.visibility = View.VISIBLE
                mViewBinding.onceSwitch.isChecked = false
            }
        }
        mViewBinding.llWednesday.clickWithTrigger {
            if(mViewBinding.imageWednesday.visibility == View.VISIBLE){
                mViewBinding.imageWednesday.visibility = View.GONE
            }else{
                mViewBinding.imageWednesday.visibility = View.VISIBLE
                mViewBinding.onceSwitch.isChecked = false
            }
        }
        mViewBinding.llThursday.clickWithTrigger {
            if(mViewBinding.imageThursday.visibility == View.VISIBLE){
                mViewBinding.imageThursday.visibility = View.GONE
            }else{
                mViewBinding.imageThursday.visibility = View.VISIBLE
                mViewBinding.onceSwitch.isChecked = false
            }
        }
        mViewBinding.llFriday.clickWithTrigger {
            if(mViewBinding.imageFriday.visibility == View.VISIBLE){
                mViewBinding.imageFriday.visibility = View.GONE
            }else{
                mViewBinding.imageFriday.visibility = View.VISIBLE
                mViewBinding.onceSwitch.isChecked = false
            }
        }
        mViewBinding.llSaturday.clickWithTrigger {
            if(mViewBinding.imageSaturday.visibility == View.VISIBLE){
                mViewBinding.imageSaturday.visibility = View.GONE
            }else{
                mViewBinding.imageSaturday.visibility = View.VISIBLE
                mViewBinding.onceSwitch.isChecked = false
            }
        }
        mViewBinding.llSunday.clickWithTrigger {
            if(mViewBinding.imageSunday.visibility == View.VISIBLE){
                mViewBinding.imageSunday.visibility = View.GONE
            }else{
                mViewBinding.imageSunday.visibility = View.VISIBLE
                mViewBinding.onceSwitch.isChecked = false
            }
        }

        // The callback receives the list before the sheet closes; with no callback set, the sheet
        // just closes.
        mViewBinding.sure.clickWithTrigger {
            callBack?.invoke(getChooseType())
            dismiss()
        }
        // Closing this way reports no result.
        mViewBinding.close.clickWithTrigger {
            dismiss()
        }
    }

    /**
     * Codes outside 0–7 match no branch and are ignored; a repeated code sets the same view again.
     */
    private fun setChoose(type: Int ) {

        when(type){
            0-> mViewBinding.onceSwitch.isChecked = true
            1->  mViewBinding.imageMonday.visibility = View.VISIBLE
            2->  mViewBinding.imageTuesday.visibility = View.VISIBLE
            3->  mViewBinding.imageWednesday.visibility = View.VISIBLE
            4->  mViewBinding.imageThursday.visibility = View.VISIBLE
            5->  mViewBinding.imageFriday.visibility = View.VISIBLE
            6->  mViewBinding.imageSaturday.visibility = View.VISIBLE
            7->  mViewBinding.imageSunday.visibility = View.VISIBLE
        }

    }

    /**
     * Codes come out in the order of the checks below, not in tap order: marking Friday and then
     * Monday yields [1, 5]. A new list is built on each call.
     */
    private fun getChooseType( ): MutableList<Int> {
        val typeLit:MutableList<Int> = mutableListOf()
        if(mViewBinding.onceSwitch.isChecked){
            typeLit.add(0)
        }
        if(mViewBinding.imageMonday.visibility == View.VISIBLE){
            typeLit.add(1)
        }
        if(mViewBinding.imageTuesday.visibility == View.VISIBLE){
            typeLit.add(2)
        }
        if(mViewBinding.imageWednesday.visibility == View.VISIBLE){
            typeLit.add(3)
        }
        if(mViewBinding.imageThursday.visibility == View.VISIBLE){
            typeLit.add(4)
        }
        if(mViewBinding.imageFriday.visibility == View.VISIBLE){
            typeLit.add(5)
        }
        if(mViewBinding.imageSaturday.visibility == View.VISIBLE){
            typeLit.add(6)
        }
        if(mViewBinding.imageSunday.visibility == View.VISIBLE){
            typeLit.add(7)
        }

        return typeLit
    }


}
