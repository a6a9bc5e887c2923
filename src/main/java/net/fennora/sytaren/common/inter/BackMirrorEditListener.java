/*
 * Describes one text-input field: its view id, text, hint, length bounds, input type and filters.
 * It also carries hooks for content changes, focus and a finish callback.
 */
package net.fennora.sytaren.common.inter;

import android.text.InputFilter;
import android.widget.EditText;

import net.fennora.sytaren.utils.BacKMirrorTools;

/**
 * @Description: 输入框文本变化的监听
 */

public interface BackMirrorEditListener {
    int NOT_FOUND = -1;
    int getViewId();

    String getText();

    String getHint();

    int getMinLen();

    int getMaxLen();

    int getInputType();

    InputFilter[] getFilters();

    void onEditContentChange(String source, int start, int end);

    void setFocus(boolean focus);

    BacKMirrorTools.EditFinishCallBack getCallBack();

    default CharSequence filter(CharSequence source){
        return null;
    }

    default void syncView(EditText editText){}
}
