/*
 * Bottom sheet popup that collects text and hands it to callBack on confirm. XPopup calls
 * onCreate, which binds the layout from popupImplView and wires the listeners. Typing controls
 * whether confirm is enabled, and the clean icon empties the field. Confirm passes the text and
 * then dismisses. Close dismisses without calling callBack.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogFamilyInviteBinding

/**
 * 描述:家庭邀约弹窗
 */
class BottomFamilyInviteDialog(context: Context) : BottomPopupView(context) {
    private lateinit var mViewBinding: DialogFamilyInviteBinding
    /**
     * If this is null, confirm still dismisses the popup but the typed text goes nowhere.
     */
    var callBack: ((content: String) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogFamilyInviteBinding.bind(popupImplView)
        mViewBinding.apply {
            dialogClose.setOnClickListener { dismiss() }
            dialogEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // An empty field disables confirm, and any character, such as "a", enables it.
                    dialogSure.isEnabled = s.toString().isNotEmpty()
                }
            })
            dialogSure.clickWithTrigger {
                callBack?.invoke(dialogEdit.text.toString())
                dismiss()
            }

            imageClean.clickWithTrigger {
                // Setting empty text fires afterTextChanged, which then disables the confirm
                // button.
                dialogEdit.setText("")
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_family_invite
    }
}
