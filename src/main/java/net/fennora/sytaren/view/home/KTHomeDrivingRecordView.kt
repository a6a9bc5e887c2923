/*
 * Shows a fixed home card labelled "行车记录". A tap broadcasts com.jimu.action.KABIT_ACTION_DRIVE
 * with driveAction set to 1, the same action the driving-assist card sends with 0. All three
 * constructors inflate the layout and set the label, and edit mode only switches off tapping on
 * the top area.
 */
package net.fennora.sytaren.view.home

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.fennora.sytaren.common.home.IHomeType
import net.fennora.sytaren.common.home.IHomeView
import net.fennora.sytaren.common.utils.KTUtils
import net.fennora.sytaren.ec.R

/**
 * 行车记录
 */

class KTHomeDrivingRecordView : ConstraintLayout, IHomeView {

    constructor(context: Context) : super(context) {
        initViews()
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initViews()
    }
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initViews()
    }

    /**
     * Property initialisers run before each secondary constructor's body, so initViews fills these
     * fields after they are set to null, not before.
     */
    private var topView: View? = null
    private var nameView: TextView? = null
    private var logoView: ImageView? = null

    private fun initViews(){
        this.removeAllViews()
        inflate(context, R.layout.view_home_kt_normal_port, this)
        topView = findViewById(R.id.rl_top)
        nameView = findViewById(R.id.tv_name)
        logoView = findViewById(R.id.iv_logo)

        nameView?.text = "行车记录"
        logoView?.setImageResource(R.drawable.home_card_driving_record)

        // The broadcast is sent through the application context without a target package, so every
        // receiver registered for the action sees the extra value 1.
        KTUtils.ktClick(topView) {
            context.applicationContext.sendBroadcast(Intent("com.jimu.action.KABIT_ACTION_DRIVE").apply {
                putExtra("driveAction", 1)
            })
        }
    }

    override fun getItemView(): View {
        return this
    }

    override val iHomeType: IHomeType
        get() = IHomeType.DRIVING_RECORD

    /**
     * Just the click flag is cleared; long clicks and the card's appearance are left as they were,
     * and cancelEditStatus sets the flag back.
     */
    override fun enterEditStatus() {
        topView?.isClickable = false
    }

    override fun cancelEditStatus() {
        topView?.isClickable = true
    }


}
