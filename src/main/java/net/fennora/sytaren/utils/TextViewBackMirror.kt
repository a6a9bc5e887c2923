/*
 * Adapts a TextView to BackMirrorEditListener like EditTextBackMirror, but does less: getHint is
 * always null, getMinLen is always 0, and onEditContentChange only replaces the text, with no
 * length cut, no selection and no callback notification. The callback is only handed out through
 * getCallBack.
 */
package net.fennora.sytaren.utils

import android.text.InputFilter
import android.widget.TextView
import net.fennora.sytaren.common.inter.BackMirrorEditListener
import net.fennora.sytaren.utils.BacKMirrorTools.EditFinishCallBack

class TextViewBackMirror(
    private val weakReference: TextView, btnText: String?,
    private val callBack: EditFinishCallBack?
) :
    BackMirrorEditListener {
    override fun getFilters(): Array<InputFilter> {
        return weakReference.filters
    }

    override fun getViewId(): Int {
        return weakReference.id
    }

    override fun getInputType(): Int {
        return weakReference.inputType
    }

    override fun getText(): String {
        return weakReference.text.toString()
    }

    override fun getHint(): String? {
        return null
    }

    /**
     * -1 when the view has no InputFilter.LengthFilter.
     */
    override fun getMaxLen(): Int {
        return findMaxLength(weakReference.filters, -1)
    }

    override fun getMinLen(): Int {
        return 0
    }

    override fun setFocus(isVisible: Boolean) {
        weakReference.isFocusableInTouchMode = isVisible
    }

    override fun getCallBack(): EditFinishCallBack? {
        return callBack
    }

    override fun onEditContentChange(editContent: String?, selectStart: Int, selectEnd: Int) {
        weakReference.text = editContent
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
