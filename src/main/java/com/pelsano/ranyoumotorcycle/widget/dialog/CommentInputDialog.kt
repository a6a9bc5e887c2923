/*
 * Shows a bottom comment input that restores a draft from MMKVDataUtils under cacheKey when it
 * opens and writes the field's text back under that key whenever it closes. In onCreate, a text
 * watcher toggles the send button. Sending passes the text to callBack, clears the field and
 * dismisses. A keyboard listener dismisses the popup once the soft keyboard hides. onDismiss saves
 * the draft and removes that listener.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.KeyboardUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogCommentInputBinding
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils

/**
 * Description：评论输入弹窗 - 只负责缓存evaluate
 */
@SuppressLint("ViewConstructor")
class CommentInputDialog(
    private val mContext: Context, //缓存的key
    private val cacheKey: String, private val hintText: String = "说点什么...",
) :
    BottomPopupView(mContext) {
    private lateinit var mViewBinding: DialogCommentInputBinding
    // the Activity the popup was built with (XPopup's popups are made with one)
    private val activity: Activity get() = mContext as Activity
    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogCommentInputBinding.bind(popupImplView)
        mViewBinding.dialogCommentInputEdit.hint = hintText
        if (cacheKey.isNotEmpty()) {
            val value = MMKVDataUtils.getCommentCache(cacheKey)
            if (value.isNotEmpty()) {
                mViewBinding.dialogCommentInputEdit.setText(value)
                // Moves the cursor to the end of the restored draft; for example, a 5-character
                // draft puts it at index 5.
                mViewBinding.dialogCommentInputEdit.setSelection(mViewBinding.dialogCommentInputEdit.text.let { if (it.isNullOrEmpty()) "" else it.toString() }.length)
                // Set directly because the text watcher is only added below, so this setText does
                // not reach it.
                mViewBinding.dialogCommentInputSend.visibility = View.VISIBLE
            }
        }
        mViewBinding.dialogCommentInputEdit.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Trimmed so whitespace-only input, such as three spaces giving length 0, keeps
                // the send button hidden.
                val length = s.toString().trim().length
                if (length > 0) {
                    mViewBinding.dialogCommentInputSend.visibility = View.VISIBLE
                } else {
                    mViewBinding.dialogCommentInputSend.visibility = View.GONE
                }
            }
        })

        mViewBinding.dialogCommentInputSend.clickWithTrigger {
            callBack?.invoke(mViewBinding.dialogCommentInputEdit.text.toString())
            // Clearing before dismiss means onDismiss stores an empty draft under cacheKey once a
            // comment is sent.
            mViewBinding.dialogCommentInputEdit.setText("")
            dismiss()
        }
        //监听软键盘是否隐藏
        KeyboardUtils.registerSoftInputChangedListener(activity) { height ->
            if (!KeyboardUtils.isSoftInputVisible(activity)) {
                dismiss()
            }
        }
    }


    override fun onDismiss() {
        super.onDismiss()
        MMKVDataUtils.setCommentCache(cacheKey, mViewBinding.dialogCommentInputEdit.text.toString())
        KeyboardUtils.unregisterSoftInputChangedListener(activity.window)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_comment_input
    }

    /**
     * Gets the field's untrimmed text as its receiver; when null, sending still clears the field
     * and closes.
     */
    public var callBack: (String.() -> Unit)? = null


}
