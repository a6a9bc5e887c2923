/*
 * Binds NfcKeyBean items as rows with an editable nickname field and a card-number label, so keys
 * can be renamed inline. A row whose isChangeNickNameMode is true gets focus, a cursor at the end
 * of its text and the soft keyboard, while every other row is made unfocusable. Pressing Done
 * locks the field again and passes the item's position and the entered text to the listener set
 * through setNfcKeyListListener.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.KeyboardUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.car.NfcKeyBean

class NfcKeyListAdapter : BaseQuickAdapter<NfcKeyBean, BaseViewHolder>(R.layout.item_nfc_key_list) {

    private var mNfcKeyListListener: NfcKeyListListener? = null

    override fun convert(holder: BaseViewHolder, item: NfcKeyBean) {
        val view = holder.getView<EditText>(R.id.item_nfc_key_list_edit)
        view.setSingleLine()
        // When there is no nickname, the card number fills the field instead.
        if (item.nickName.isNullOrEmpty()) {
            view.setText(item.keyNumber)
        } else {
            view.setText(item.nickName)
        }

        if (item.isChangeNickNameMode) {
            view.isFocusable = true
            view.requestFocus()
            // The cursor goes after the last character, so the text "Key1" puts it at index 4.
            view.setSelection((if (view.text.isNullOrEmpty()) "" else view.text.toString()).length)
            KeyboardUtils.showSoftInput(view)
        } else {
            view.isFocusable = false
        }

        view.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                view.isFocusable = false
                // The position is looked up from the item at the moment Done is pressed, and empty
                // text is passed as "".
                mNfcKeyListListener?.onEditDone(getItemPosition(item), if (view.text.isNullOrEmpty()) "" else view.text.toString())
            }
            // Returning false lets the default Done handling run as well.
            return@setOnEditorActionListener false
        }

        holder.setText(R.id.item_nfc_key_list_name, "卡号：" + item.keyNumber)
    }


    fun setNfcKeyListListener(nfcKeyListListener: NfcKeyListListener) {
        mNfcKeyListListener = nfcKeyListListener
    }

    interface NfcKeyListListener {
        fun onEditDone(position: Int, content: String)
    }

}
