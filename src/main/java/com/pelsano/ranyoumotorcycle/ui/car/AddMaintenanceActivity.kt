/*
 * Screen for entering a maintenance record: the user picks a time in a bottom date picker, types
 * mileage, price and remarks, and chooses a dealer on a map screen started for a result. initClick
 * wires every handler, onActivityResult stores the chosen dealer in dealerInfo, and the submit
 * handler reads it after validating the form, then passes all values as strings to the view model.
 * resultData closes the screen once it receives the Int 200.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.DealerInfo
import com.pelsano.ranyoumotorcycle.ui.home.HomeMapActivity
import com.pelsano.ranyoumotorcycle.utils.StringUtil
import com.pelsano.ranyoumotorcycle.view_model.car.MaintenanceVM
import java.util.Calendar
import java.util.Date

class AddMaintenanceActivity : BaseActivity<MaintenanceVM>() {

    /**
     * Dealer returned by the map screen; it stays null until onActivityResult receives one, and
     * submit is refused while it is null or its dealerCode is blank.
     */
    var dealerInfo: DealerInfo? = null

    override fun getContentId(): Int {
        return R.layout.car_add_maintenance_activity
    }

    override fun dynamicUI() {
        super.dynamicUI()
        val title = findViewById<TextView>(R.id.tvTitle)
        title.text = "添加维保记录"
    }

    override fun initClick() {
        super.initClick()
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.clickWithTrigger {
            onBackPressed()
        }

        val tvSelecTime = findViewById<TextView>(R.id.tvSelecTime)
        tvSelecTime.clickWithTrigger {
            showTimeSelect(object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // The date is formatted to minute precision, matching the picker's hidden
                    // seconds column, and becomes the field text that submit checks and sends.
                    val time = TimeUtil.timeFormat(date!!, TimeUtil.yyyy_MM_ddHHmm)
                    tvSelecTime.text = time
                    findViewById<TextView>(R.id.tvSelecTime).setTextColor(Color.parseColor("#FF666F7E"))
                }
            })
        }

        val btSubmit = findViewById<Button>(R.id.btSubmit)
        btSubmit.clickWithTrigger {
            // Checks run in a fixed order and stop at the first failure with a single toast, so a
            // form missing both time and mileage reports only the time.
            if (tvSelecTime.text.isNullOrBlank()) {
                ToastUtils.show("请选择维保时间")
                return@clickWithTrigger
            }
            val etMileage = findViewById<EditText>(R.id.etMileage)
            if (etMileage.text.isNullOrBlank()) {
                ToastUtils.show("请输入维保里程")
                return@clickWithTrigger
            }
            if (dealerInfo == null || dealerInfo?.dealerCode.isNullOrBlank()) {
                ToastUtils.show("请选择维保地点")
                return@clickWithTrigger
            }
            val etRemarks = findViewById<EditText>(R.id.etRemarks)
            // Remarks may be empty; only text that StringUtil.isEmoji flags is rejected. The total
            // price field has no check and may be sent as an empty string.
            if (StringUtil.isEmoji(etRemarks.text?.toString() ?: "")) {
                ToastUtils.show("维保内容不能包含表情")
                return@clickWithTrigger
            }
            // If mViewModel is null the safe call skips submission without any message.
            mViewModel?.submitMaintenanceRecord(
                tvSelecTime.text?.toString() ?: "",
                etMileage.text?.toString() ?: "",
                findViewById<EditText>(R.id.etTotalPrice).text?.toString() ?: "",
                etRemarks.text?.toString() ?: "",
                dealerInfo?.dealerCode
            )
        }

        val tvSelectLocat = findViewById<TextView>(R.id.tvSelectLocat)
        tvSelectLocat.clickWithTrigger {
            val intent = Intent(this, HomeMapActivity::class.java)
            // TYPE_DEALER opens the map in dealer-selection mode; the result comes back via
            // onActivityResult.
            intent.putExtra("type", HomeMapActivity.TYPE_DEALER)
            // onActivityResult does not compare this request code; only the result code decides
            // whether a dealer is taken.
            startActivityForResult(intent, 12561)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returned intent with this result code replaces the dealer; if data is null or lacks
        // the extra, dealerInfo becomes null and the label is cleared.
        if (resultCode == Constants.SELECT_DEALER_SUCCESS) {
            this.dealerInfo = data?.getParcelableExtra("dealerInfo")
            val tvSelectLocat = findViewById<TextView>(R.id.tvSelectLocat)
            tvSelectLocat.text = dealerInfo?.dealerName
        }
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        // Results that are not Int are ignored; the success code 200 means saved and any other number is a failure.
        if (dt is Int) {
            if (dt == 200) {
                ToastUtils.show("保存成功")
                // The caller receives Constants.WILL_FINISH_PREVIOUS_ACTIVITY as this screen's
                // result code before it closes.
                setResult(Constants.WILL_FINISH_PREVIOUS_ACTIVITY)
                finish()
            } else {
                ToastUtils.show("保存失败")
            }
        }
    }

    /**
     * Builds a new picker on each call, showing year, month, day, hour and minute; the range ends
     * at the current moment, so future times cannot be chosen, while the null start sets no lower
     * bound here.
     */
    fun showTimeSelect(onTimeSelectListener: OnTimeSelectListener?) {
        val selectedDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        val pvTime = TimePickerBuilder(this, onTimeSelectListener)
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .isDialog(true)
            .addOnCancelClickListener {
                Log.i("pvTime", "onCancelClickListener")
            }
            .setItemVisibleCount(3)
            .setRangDate(null, endDate)
            .setLineSpacingMultiplier(2.0f)
            .isAlphaGradient(true)
            .setBgColor(ContextCompat.getColor(this, R.color.bgColor))
            .setTitleBgColor(ContextCompat.getColor(this, R.color.bgColor))
            .setTextColorCenter(ContextCompat.getColor(this, R.color.text_white))
            .setTextColorOut(ContextCompat.getColor(this, R.color.input_black_hint))
            .setCancelColor(ContextCompat.getColor(this, R.color.bg_green))
            .setSubmitColor(ContextCompat.getColor(this, R.color.text_green))
            .build()

        // The dialog is restyled before it is shown: its container spans the full width at the
        // bottom, and the window slides in over a light dim. When no dialog exists, nothing is
        // shown.
        val mDialog = pvTime.dialog
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            val dialogContainerLayout = pvTime.dialogContainerLayout
            dialogContainerLayout.layoutParams = params

            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)
                dialogWindow.setGravity(Gravity.BOTTOM) // 改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f)
            }
        }
        pvTime.dialog?.show()
    }

}
