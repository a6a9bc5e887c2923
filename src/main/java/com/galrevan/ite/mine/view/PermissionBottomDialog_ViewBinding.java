/*
 * Butter Knife binding that routes clicks on the cancel and set views to
 * PermissionBottomDialog.onClick through debouncing listeners, and keeps those views so unbind can
 * detach them.
 */
package com.galrevan.ite.mine.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class PermissionBottomDialog_ViewBinding implements Unbinder {
    public PermissionBottomDialog target;

    public View cancelView;
    public View setView;

    public PermissionBottomDialog_ViewBinding(final PermissionBottomDialog target, View source) {
        // target doubles as the bound flag: unbind nulls it, so a second unbind throws.
        this.target = target;


        cancelView = Utils.findRequiredView(source, R.id.layout_cancel, "method 'onClick'");
        // DebouncingOnClickListener ignores clicks until a posted reset runs, so a quick double
        // tap reaches onClick only once.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        setView = Utils.findRequiredView(source, R.id.layout_set, "method 'onClick'");
        setView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        setView.setOnClickListener(null);
        setView = null;
    }
}
