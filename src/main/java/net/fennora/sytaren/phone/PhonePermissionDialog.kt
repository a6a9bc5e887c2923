/*
 * Shows a centred permission prompt on a virtual dialog layer, with a cancel button and a settings
 * button that the BLE left and right down keys can also drive. onCreate sizes the content,
 * inflates the layout and then calls initView, so initView must not run before setContentView.
 * Every path closes through dismiss, and onDismiss then sends a back press to the hosting
 * BaseActivity.
 */
package net.fennora.sytaren.phone

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import net.fennora.sytaren.ble.listener.OnBleLeftDownKeyListener
import net.fennora.sytaren.ble.listener.OnBleRightDownKeyListener
import net.fennora.sytaren.common.ScreenParams
import net.fennora.sytaren.common.base.BaseActivity
import net.fennora.sytaren.common.base.MediaProjectService
import net.fennora.sytaren.common.base.mirror.MToast
import net.fennora.sytaren.common.dialog.VirtualBaseDialog
import net.fennora.sytaren.common.dialog.VirtualDialogLayer
import net.fennora.sytaren.common.utils.KTUtils.ktClick
import net.fennora.sytaren.phone.R
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.PermissionUtils

class PhonePermissionDialog(dialogLayer: VirtualDialogLayer) : VirtualBaseDialog(dialogLayer), OnBleLeftDownKeyListener, OnBleRightDownKeyListener {


    /**
     * Recomputed on each read as ScreenParams.getMin() minus the R.dimen.x100 dimension, truncated
     * to an integer.
     */
    val dialogWidth: Int
        get(){
            return ScreenParams.getMin() - resources.getDimension(R.dimen.x100).toInt()
        }

    private lateinit var tvCancel: TextView
    private lateinit var tvSetting: TextView
    /**
     * Optional; notified only when the settings button is tapped, before any other step of that
     * handler.
     */
    private var callBack: PermissionDialogCallBack? = null


    fun initView() {
        tvCancel = findViewById(R.id.tv_cancel)
        tvSetting = findViewById(R.id.tv_setting)
        tvCancel.ktClick {
            dismiss()
        }

        tvSetting.ktClick {
            this.callBack?.cancel()
            // If the hosting activity is not showing while projection is connected, a toast asks
            // the user to bring the app to the front and settings are not opened.
            if (!(context as BaseActivity).isShowing && MediaProjectService.getInstance().isProjectionConnected) {
                MToast.show(String.format(context.getString(R.string.switch_front_and_retry), context.getString(R.string.app_name)))
            } else {
                if (MediaProjectService.getInstance().isProjectionConnected) {
                    MToast.show(R.string.please_allow_request_of_permission)
                }
                PermissionUtils.skipSetting(context)
            }
            dismiss()
        }

        findViewById<View>(R.id.v_root)
        findViewById<View>(R.id.v_title_line)
        findViewById<View>(R.id.v_content_line)
        findViewById<View>(R.id.v_button_line)
        findViewById<TextView>(R.id.tv_title)
        findViewById<TextView>(R.id.tv_notice)
    }

    override fun onCreate() {
        super.onCreate()
        var params = FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        setContentView(R.layout.dialog_phone_permission,params)
        initView()
    }

    /**
     * Runs on every dismiss from both buttons and both keys, so closing the dialog always also
     * triggers back handling; this cast, like the one in the click handler, requires the context
     * to be a BaseActivity.
     */
    override fun onDismiss() {
        L.e("tag", "onDismiss")
        (context as BaseActivity).onBackPressed()
    }

    override fun onLeftDownKey(action: Int): Boolean {
        dismiss()
        return true
    }

    /**
     * Opens settings directly, without the callback or the projection checks that the settings
     * button makes.
     */
    override fun onRightDownKey(action: Int): Boolean {
        PermissionUtils.skipSetting(context)
        dismiss()
        return true
    }

    fun setCallBack(permissonCallBack: PermissionDialogCallBack) {
        callBack = permissonCallBack
    }

    interface PermissionDialogCallBack {
        fun cancel()
    }

}
