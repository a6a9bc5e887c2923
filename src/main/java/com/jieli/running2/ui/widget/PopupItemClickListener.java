/*
 * Maps a clicked row to its item key through the adapter, looks up that key's resource in the
 * menu's items, passes key, resource and row position to the menu listener, then dismisses the
 * menu.
 */
package com.jieli.running2.ui.widget;

import android.view.View;
import android.widget.AdapterView;

public final class PopupItemClickListener implements AdapterView.OnItemClickListener {

    public final PopupMenu menu;

    public PopupItemClickListener(PopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null && parent.getAdapter() != null) {
            Integer index = (Integer) parent.getAdapter().getItem(position);
            if (null != index && null != menu.items) {
                Integer res = menu.items.get(index);
                if (null != menu.listener) {
                    menu.listener.onItemClick(index, res, position);
                }
            }
        }
        // Dismissal runs on every click, even when no key or listener was found.
        menu.dismiss();
    }
}
