// Stand-in for XPopup (com.lxj.xpopup): a centred list with a title; the checked row is marked.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

public class CenterListPopupView extends CenterPopupView {
    private CharSequence title;
    private String[] data;
    private int[] iconIds;
    private int checkedPosition = -1;
    private OnSelectListener selectListener;

    public CenterListPopupView(Context context) { super(context); }

    public CenterListPopupView setStringData(CharSequence title, String[] data, int[] iconIds) {
        this.title = title;
        this.data = data;
        this.iconIds = iconIds;
        return this;
    }

    public CenterListPopupView setCheckedPosition(int position) {
        checkedPosition = position;
        return this;
    }

    public CenterListPopupView setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
        return this;
    }

    @Override
    protected View onCreateImplView(ViewGroup parent) {
        return ListRows.build(getContext(), title, data, iconIds, checkedPosition,
                ListRows.then(selectListener, this::dismiss));
    }

    @Override
    protected int getPopupWidth() {
        int w = super.getPopupWidth();
        return w > 0 ? w : (int) (XPopupUtils.getAppWidth(getContext()) * 0.8f);
    }
}
