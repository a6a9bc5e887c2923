/*
 * Wires the address-detail screen's views into a SetAddressDetailActivity and later releases them.
 * The constructor looks up each view by id in the source view and assigns it to the activity's
 * fields. It also attaches a debounced click handler on the rl_set view that calls the activity's
 * onViewClicked. unbind must run at most once; it nulls every field and detaches that click
 * handler.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.TitleBar;

public class SetAddressDetailActivity_ViewBinding implements Unbinder {
    public SetAddressDetailActivity target;

    /**
     * Kept apart from target.rlSet so that unbind can still reach the view and clear its click
     * listener after the activity's fields are nulled.
     */
    public View rlSetView;

    public SetAddressDetailActivity_ViewBinding(final SetAddressDetailActivity target, View source) {
        this.target = target;

        target.mapFrame = Utils.findRequiredViewAsType(source, R.id.map_frame, "field 'mapFrame'", FrameLayout.class);
        target.ivSet = Utils.findRequiredViewAsType(source, R.id.iv_set, "field 'ivSet'", ImageView.class);
        target.tvSet = Utils.findRequiredViewAsType(source, R.id.tv_set, "field 'tvSet'", TextView.class);
        // The same view is both assigned to a field and given a click handler, so it is looked up
        // once and then cast, rather than found twice.
        View view = Utils.findRequiredView(source, R.id.rl_set, "field 'rlSet' and method 'onViewClicked'");
        target.rlSet = Utils.castView(view, R.id.rl_set, "field 'rlSet'", RelativeLayout.class);
        rlSetView = view;
        // DebouncingOnClickListener ignores further clicks that arrive right after one has been
        // handled, so a quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tv_distance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tv_distance'", TextView.class);
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        SetAddressDetailActivity target = this.target;
        // A second call fails here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mapFrame = null;
        target.ivSet = null;
        target.tvSet = null;
        target.rlSet = null;
        target.tvName = null;
        target.tvAddress = null;
        target.tv_distance = null;
        target.titlebar = null;

        rlSetView.setOnClickListener(null);
        rlSetView = null;
    }
}
