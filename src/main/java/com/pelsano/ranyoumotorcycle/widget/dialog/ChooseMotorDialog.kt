/*
 * Shows the user's motors in a bottom-sheet banner that opens on the page at chooseIndex. The
 * title shows the current page as a 1-based position over the total. Tapping a banner page passes
 * that page's position to mCallBack and closes the dialog. The add button opens the add-motor
 * dialog, forwards the index it returns through mCallBack, and then closes this dialog.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.ChooseMotorBannerAdapter
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.databinding.DialogChooseMotorBinding
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener

/** 座驾切换弹窗
 *
 */
class ChooseMotorDialog(val mActivity: Activity, private val mMotors: List<SimpleMotorInfo>, private var chooseIndex: Int) :
    BottomPopupView(mActivity) {

    private lateinit var mViewBinding: DialogChooseMotorBinding

    private lateinit var mBannerAdapter: ChooseMotorBannerAdapter

    var mCallBack: ((chooseIndex: Int) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        // Binds to popupImplView, which the popup inflates from getImplLayoutId. Every later view
        // access in onCreate depends on this binding.
        mViewBinding = DialogChooseMotorBinding.bind(popupImplView)


        mViewBinding.dialogChooseMotorClose.clickWithTrigger { dismiss() }

        mViewBinding.dialogChooseMotorAdd.clickWithTrigger {
            showAddDialog {
                mCallBack?.invoke(it)
                dismiss()
            }
        }

        // Converts the index to a 1-based position, so chooseIndex 0 with three motors reads
        // "(1/3)".
        mViewBinding.dialogChooseMotorTitle.text = "切换车辆(${chooseIndex + 1}/${mMotors.size})"

        mViewBinding.dialogChooseMotorBanner.apply {
            mBannerAdapter = ChooseMotorBannerAdapter(this@ChooseMotorDialog.context).apply {
                this.setDatas(mMotors)
            }
            // Opens the banner on the page of the currently chosen motor.
            setStartPosition(chooseIndex)
            adapter = mBannerAdapter
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Keeps chooseIndex in step with the swiped page, so the title follows the
                    // visible motor.
                    chooseIndex = position
                    mViewBinding.dialogChooseMotorTitle.text = "切换车辆(${chooseIndex + 1}/${mMotors.size})"
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
            // The callback gets the tapped page's position, which indexes into mMotors. The data
            // argument is ignored.
            setOnBannerListener { data, position ->
                mCallBack?.invoke(position)
                dismiss()
            }
        }

    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_choose_motor
    }

    /**
     * Forwards the index reported by the add-motor dialog, unchanged, to callBack.
     */
    fun showAddDialog(callBack: ((chooseIndex: Int) -> Unit)?) {
        DialogUtils.showAddMotorDialog(mActivity) {
            callBack?.invoke(it)
        }
    }

}
