/*
 * Adapts an EditText to BackMirrorEditListener: the getters read the live text, id, input type,
 * filters and hint from the view, and onEditContentChange writes edited content back. Text written
 * back is cut to the first length filter's limit, the selection is restored when it still fits,
 * and the callback is told of the change.
 */
package net.fennora.sytaren.utils

import android.text.InputFilter
import android.widget.EditText
import net.fennora.sytaren.common.inter.BackMirrorEditListener
import net.fennora.sytaren.utils.BacKMirrorTools.EditFinishCallBack

class EditTextBackMirror(
    private val editText: EditText,
    btnText: String?,
    minLen: Int,
    private val callBack: EditFinishCallBack?
) : BackMirrorEditListener {
    override fun getFilters(): Array<InputFilter> {
        return editText.filters
    }

    override fun getViewId(): Int {
        return editText.id
    }

    override fun getInputType(): Int {
        return editText.inputType
    }

    override fun getText(): String {
        return editText.text.toString()
    }

    override fun getHint(): String? {
        // Returns an empty string, not null, when the view has no hint.
        return editText.hint?.toString() ?: ""
    }

    override fun getMaxLen(): Int {
        // -1 means the view has no InputFilter.LengthFilter.
        return findMaxLength(editText.filters, -1)
    }

    override fun getMinLen(): Int {
        return editText.minWidth
    }

    override fun filter(source: CharSequence?): CharSequence? = callBack?.filter(source)

    override fun setFocus(isVisible: Boolean) {
        editText.isFocusableInTouchMode = isVisible
    }

    override fun getCallBack(): EditFinishCallBack? {
        return callBack
    }

    override fun onEditContentChange(editContent: String, selectStart: Int, selectEnd: Int) {
        // With no LengthFilter the default is the content's own length, so nothing is cut; e.g.
        // max 5 and "abcdefg" sets "abcde", and a selection of 2..3 is kept while 6..7 falls
        // outside 5 and moves the cursor to the end.
        val maxLength = findMaxLength(editText.filters, editContent.length)
        editText.setText(editContent.subSequence(0, if (maxLength >= editContent.length) editContent.length else maxLength))
        val maxLen = Math.min(editText.text.length, maxLength)
        if (selectStart >= 0 && selectStart <= maxLen && selectEnd >= 0 && selectEnd <= maxLen) {
            editText.setSelection(selectStart, selectEnd)
        } else {
            val finalMsg = editText.text.toString()
            val end = finalMsg.length
            editText.setSelection(end)
        }
        callBack?.onTextChanged(editContent)
    }

    /**
     * Returns the max of the first InputFilter.LengthFilter, skipping null entries, or defaultMax
     * when there is none.
     */
    private fun findMaxLength(filters: Array<InputFilter?>?, defaultMax: Int): Int {
        return filters.takeIf { it != null }?.filterNotNull()?.firstNotNullOfOrNull {
            if (it is InputFilter.LengthFilter) {
                return@firstNotNullOfOrNull it.max
            } else null
        } ?: defaultMax
    }
}
