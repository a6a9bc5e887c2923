/*
 * Opens a full-screen, untitled window that shows a notification dialog built from the intent's
 * type and content, and finishes when the dialog is dismissed.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.UserDateHelper

class TransparentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window
        // Translucent bars, a zero-padding decor view and match-parent size let the dialog fill
        // the screen from the bottom.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
        // The type is 0 when the extra is missing.
        val msgType = intent.getIntExtra("msgType",0)
        val msg = intent.getStringExtra("content")
        DialogUtils().notificationDialog(this, msgType, msg, false) {
            // A system-type message logs the user out before the activity closes.
            if (msgType == Constants.MESSAGE_TYPE_SYSTEM) {
                //需要强制退出登录
                UserDateHelper.exitLogin(this)
            }
            finish()
        }
    }
}
