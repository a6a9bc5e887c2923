/*
 * Shows a fixed home card labelled "驾驶辅助". When tapped, it sends an application-wide broadcast
 * with the action com.jimu.action.KABIT_ACTION_DRIVE and the extra driveAction set to 0. Every
 * constructor inflates the same layout, and edit mode only toggles whether the top area accepts
 * taps.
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
 * 辅助驾驶
 */

class KTHomeDriveAssistView : ConstraintLayout, IHomeView {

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
     * These fields are declared after the constructors, yet their null initialisers still run
     * before each constructor body, so the assignments made in initViews stay in place.
     */
    private var topView : View? = null
    private var nameView: TextView? = null
    private var logoView: ImageView? = null

    private fun initViews(){
        this.removeAllViews()
        View.inflate(context, R.layout.view_home_kt_normal_land, this)
        topView = findViewById(R.id.rl_top)
        nameView = findViewById(R.id.tv_name)
        logoView = findViewById(R.id.iv_logo)

        nameView?.text = "驾驶辅助"
        logoView?.setImageResource(R.drawable.home_card_drive_assist)

        // The broadcast goes out through the application context and names no target package, so
        // any receiver registered for this action gets it.
        KTUtils.ktClick(topView) {
            context.applicationContext.sendBroadcast(Intent("com.jimu.action.KABIT_ACTION_DRIVE").apply {
                putExtra("driveAction", 0)
            })
        }
    }

    override fun getItemView(): View {
        return this
    }

    override val iHomeType: IHomeType
        get() = IHomeType.DRIVE_ASSIST

    /**
     * Only the click flag changes: the card looks the same in edit mode, and long clicks are left
     * untouched.
     */
    override fun enterEditStatus() {
        topView?.isClickable = false
    }

    override fun cancelEditStatus() {
        topView?.isClickable = true
    }

}
