/*
 * Shows a bottom sheet of three actions on one cover item. Each action forwards the current
 * position to BottomPersonCoverListener and then dismisses. The caller must set position before a
 * tap, because while it is null the actions only dismiss.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogPersonCoverBinding

class BottomPersonCoverDialog(context: Context, private val mListener: BottomPersonCoverListener):BottomPopupView(context){
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_person_cover
    }

    private lateinit var mViewBinding:DialogPersonCoverBinding
    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogPersonCoverBinding.bind(popupImplView)

        mViewBinding.dialogPersonCoverCancel.clickWithTrigger {
            dismiss()
        }
        mViewBinding.dialogPersonCoverFirst.clickWithTrigger {
            position?.let {
                mListener.toFirstCover(it)
            }
            dismiss()
        }
        mViewBinding.dialogPersonCoverHeader.clickWithTrigger {
            position?.let {
                mListener.takeForHeader(it)
            }
            dismiss()
        }
        mViewBinding.dialogPersonCoverRemove.clickWithTrigger {
            position?.let {
                mListener.delete(it)
            }
            dismiss()
        }
    }

    /**
     * Set from outside and read at tap time, so a value assigned after the sheet is shown still
     * applies.
     */
    var position : Int? = null

    interface BottomPersonCoverListener {
        fun toFirstCover(position: Int)
        fun takeForHeader(position: Int)
        fun delete(position: Int)
    }
}
