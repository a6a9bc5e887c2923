/*
 * Shows a message as a dialog over a full-screen, title-less, translucent window anchored to the
 * bottom. onCreate sizes the window, reads the mainType, msgType and content extras into fields,
 * then calls showDialog, which picks a dialog by main type. Motor messages get a title chosen by
 * msgType and an action that opens a web page. A system exit message gets a notice whose action
 * logs the user out.
 */
package com.pelsano.ranyoumotorcycle.ui.common

import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.UserDateHelper

class TransparentActivity : AppCompatActivity() {
    /**
     * Set from intent extras in onCreate; both default to -1 when the extra is absent.
     */
    private var mMainType = -1
    private var mMsgType = -1
    private var mContent = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
        mMainType = intent.getIntExtra("mainType",-1)
        mMsgType = intent.getIntExtra("msgType",-1)
        // Content stays empty unless the extra is present.
        if (intent.hasExtra("content")){
            mContent = intent.getStringExtra("content")!!
        }
        // Runs only after the fields are set, because the dialogs read them.
        showDialog()
    }

    fun showDialog() {
        when(mMainType) {
            Constants.MESSAGE_MAIN_TYPE_MOTOR ->{
                showMotorDialog()
            }
            Constants.MESSAGE_MAIN_TYPE_INTERACT -> {

            }
            Constants.MESSAGE_MAIN_TYPE_FANS -> {

            }
            Constants.MESSAGE_MAIN_TYPE_SYSTEM -> {
                if (mMsgType == Constants.SYSTEM_TYPE_EXIT){
                    DialogUtils.noticeUserDialog(this, "下线通知",mContent,"确定",""){
                        UserDateHelper.exitLogin(this)
                    }
                }
            }
        }
    }

    private fun showMotorDialog(){
        // Any msgType not listed, including -1, falls to the generic title.
        val title = when(mMsgType){
            Constants.MOTOR_TYPE_SHAKE ->{ "震动提醒" }
            Constants.MOTOR_TYPE_KNOCK ->{ "碰撞提醒" }
            Constants.MOTOR_TYPE_FENCE ->{ "电子围栏" }
            else ->{ "车辆提醒" }
        }
        DialogUtils.noticeMotorMsgDialog(this, title,mContent){
            ComWebActivity.start(this, H5Config.msg_Motor)
        }
    }
}
