package com.galrevan.ite.mine.activity;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

/**
 * ButterKnife-style binder that wires the activity's view fields and routes the switch button's
 * clicks to onViewClicked.
 */
public class PhoneAppActivity_ViewBinding implements Unbinder {
    public PhoneAppActivity target;
    public View btnSwitchView;

    public PhoneAppActivity_ViewBinding(final PhoneAppActivity phoneAppActivity, View view) {
        this.target = phoneAppActivity;
        // Throws if btn_switch is absent from the layout, so a renamed id fails at bind time
        // instead of later.
        View findRequiredView = Utils.findRequiredView(view, R.id.btn_switch, "field 'btnSwitch' and method 'onViewClicked'");
        phoneAppActivity.btnSwitch = Utils.castView(findRequiredView, R.id.btn_switch, "field 'btnSwitch'", Button.class);
        this.btnSwitchView = findRequiredView;
        // Debouncing listener drops clicks that arrive too close together, so rapid taps trigger
        // onViewClicked once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                phoneAppActivity.onViewClicked(view2);
            }
        });
        phoneAppActivity.rvApp = Utils.findRequiredViewAsType(view, R.id.rv_app, "field 'rvApp'", RecyclerView.class);
        phoneAppActivity.addedLayout = Utils.findRequiredViewAsType(view, R.id.addedLayout, "field 'addedLayout'", Group.class);
        phoneAppActivity.loadingLayout = Utils.findRequiredViewAsType(view, R.id.loadingLayout, "field 'loadingLayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        // Calling unbind twice throws; target doubles as the "already cleared" flag.
        PhoneAppActivity phoneAppActivity = this.target;
        if (phoneAppActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        phoneAppActivity.btnSwitch = null;
        phoneAppActivity.rvApp = null;
        phoneAppActivity.addedLayout = null;
        phoneAppActivity.loadingLayout = null;
        // Detach the listener so the view no longer holds a reference to the activity.
        this.btnSwitchView.setOnClickListener(null);
        this.btnSwitchView = null;
    }
}
