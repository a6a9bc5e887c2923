/*
 * Centered dialog for renaming a saved favorite address. The caller gives the address and its list
 * position through setAddress and a callback through setActionListener. onCreate inflates the
 * layout and wires the buttons. Save checks the text, stores it as the address's new name and
 * hands the address and position to the callback. The BLE right-down key acts as a save tap, and
 * theme changes recolor all six views, which needs initView to have run first.
 */
package net.fennora.sytaren.navi.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import net.fennora.sytaren.ble.listener.OnBleRightDownKeyListener
import net.fennora.sytaren.common.dialog.VirtualBaseDialog
import net.fennora.sytaren.common.dialog.VirtualDialogLayer
import net.fennora.sytaren.common.utils.CToast
import net.fennora.sytaren.common.utils.KTUtils
import net.fennora.sytaren.navi.R
import net.fennora.sytaren.navi.database.model.SearchAddress
import net.fennora.sytaren.navi.driver.view.FavoriteDriverView
import net.fennora.sytaren.theme.Theme

/**
 * dialogLayer must not be null, because the !! assertion throws at construction.
 */
class FavoriteRenameDialog(dialogLayer: VirtualDialogLayer?) : VirtualBaseDialog(dialogLayer!!),
    OnBleRightDownKeyListener {
    private lateinit var vRoot: View
    private lateinit var vLine: View
    private lateinit var tv_title: TextView
    private lateinit var tv_cancel: TextView
    private lateinit var tv_save: TextView
    private lateinit var et_input: EditText

    /**
     * Both sizes come from dimension resources truncated to whole pixels; onCreate uses them for
     * the centered layout params.
     */
    fun getDialogHeight(): Int {
        return resources.getDimension(R.dimen.x480).toInt()
    }

    fun getDialogWidth(): Int {
        return resources.getDimension(R.dimen.x800).toInt()
    }

    /**
     * Filled by setAddress; while null, a valid save just closes the dialog without calling the
     * listener.
     */
    private var address: SearchAddress? = null
    private var position = 0
    private var listener: FavoriteDriverView.OnActionListener? = null
    fun setActivity(context: Context?) {}
    fun initView() {
        vRoot = findViewById(R.id.v_root)
        vLine = findViewById(R.id.v_line)
        tv_title = findViewById(R.id.tv_title)
        tv_cancel = findViewById(R.id.tv_cancel)
        tv_save = findViewById(R.id.tv_save)
        et_input = findViewById(R.id.et_input)
        KTUtils.ktClick(tv_cancel) { dismiss() }
        KTUtils.ktClick(tv_save) {
            val content = et_input.text.toString()
            if (!TextUtils.isEmpty(content)) {
                // Longer text shows a toast and keeps the dialog open: a 13-character name is
                // rejected, while 12 characters pass.
                if (content.length > 12) {
                    CToast.show("最大长度超过12位数...")
                    return@ktClick
                }
                if (address != null) {
                    address!!.setNew_name(content)
                    // Once an address is set, the listener must also be set before saving, since
                    // it is asserted non-null here.
                    listener!!.onFavoriteRenameClick(address, position)
                }
                dismiss()
            } else {
                // Empty input also keeps the dialog open after the toast.
                CToast.show("请输入内容...")
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val params = FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight())
        params.gravity = Gravity.CENTER
        setContentView(R.layout.driver_favorite_item_rename_view, params)
        initView()
    }

    override fun onRightDownKey(action: Int): Boolean {
        // Runs the same checks as tapping save; it throws if it runs before onCreate has assigned
        // the views.
        tv_save.performClick()
        return false
    }

    override fun onThemeChanged(theme: Theme?) {
        super.onThemeChanged(theme)
        vRoot.background =
            theme!!.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg)
        vLine.setBackgroundColor(theme.color(R.color.C_Pop_Line))
        tv_title.setTextColor(theme.color(R.color.C_Pop_Text_Title))
        tv_cancel.background =
            theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_cancel_bg)
        tv_cancel.setTextColor(theme.color(R.color.C_Pop_Text_Scend))
        tv_save.background =
            theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_ensure_bg)
        tv_save.setTextColor(theme.color(R.color.C_Pop_Text_Focus))
        et_input.setTextColor(theme.color(R.color.C_InputBox_Txt))
        et_input.setHintTextColor(theme.color(R.color.C_InputBox_Tips))
        et_input.background = theme.drawable(getContext(), R.drawable.theme_input_bg)
    }

    fun setActionListener(actionListener: FavoriteDriverView.OnActionListener) {
        listener = actionListener
    }

    fun setAddress(address: SearchAddress, position: Int) {
        this.address = address
        this.position = position
    }
}
