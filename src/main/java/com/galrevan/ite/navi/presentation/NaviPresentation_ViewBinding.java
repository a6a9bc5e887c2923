/*
 * Fills NaviPresentation's annotated view fields from a root view, and later clears them. The
 * constructor looks up each id with ButterKnife's Utils.findRequiredViewAsType, which throws if a
 * view is missing or has the wrong type. unbind nulls the same nine fields and the target
 * reference.
 */
package com.galrevan.ite.navi.presentation;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class NaviPresentation_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    public NaviPresentation target;

    public NaviPresentation_ViewBinding(NaviPresentation target, View source) {
        this.target = target;
        target.mapLayout = Utils.findRequiredViewAsType(source, R.id.mapLayout, "field 'mapLayout'", RelativeLayout.class);
        target.mapViewLayout = Utils.findRequiredViewAsType(source, R.id.mapViewLayout, "field 'mapViewLayout'", ConstraintLayout.class);
        target.cl_phone = Utils.findRequiredViewAsType(source, R.id.cl_phone, "field 'cl_phone'", ConstraintLayout.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
        target.callTypeIV = Utils.findRequiredViewAsType(source, R.id.callTypeIV, "field 'callTypeIV'", ImageView.class);
        target.layout_active = Utils.findRequiredViewAsType(source, R.id.layout_active, "field 'layout_active'", ConstraintLayout.class);
        target.iv_active = Utils.findRequiredViewAsType(source, R.id.iv_active, "field 'iv_active'", ImageView.class);
        target.tv_notice3 = Utils.findRequiredViewAsType(source, R.id.tv_notice3, "field 'tv_notice3'", TextView.class);
    }

    @Override
    public void unbind() {
        NaviPresentation target = this.target;
        if (target == null) {
            // A second unbind call fails here, because the first one nulled target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mapLayout = null;
        target.mapViewLayout = null;
        target.cl_phone = null;
        target.tv_name = null;
        target.tv_number = null;
        target.callTypeIV = null;
        target.layout_active = null;
        target.iv_active = null;
        target.tv_notice3 = null;
    }
}
