/*
 * Connects HomeCompanyActivity's annotated fields to views found under the source view, and sends
 * clicks on the home and company rows to the activity's onClick. The constructor does every lookup
 * up front. It keeps the two clickable views so unbind can detach their listeners later. unbind
 * reverses the work once: it drops the target, nulls the activity's view fields and removes both
 * listeners.
 */
package com.galrevan.ite.mine.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class HomeCompanyActivity_ViewBinding implements Unbinder {
    public HomeCompanyActivity target;

    public View viewLayoutHome;
    public View viewLayoutCompany;

    public HomeCompanyActivity_ViewBinding(final HomeCompanyActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when an id is missing or the view has the wrong type. The
        // quoted description names the field in that error.
        target.tvHome = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tvHome'", TextView.class);
        target.tvHomeAddress = Utils.findRequiredViewAsType(source, R.id.tv_home_address, "field 'tvHomeAddress'", TextView.class);
        target.rlEditHome = Utils.findRequiredViewAsType(source, R.id.rl_edit_home, "field 'rlEditHome'", RelativeLayout.class);
        target.tvCompanyAddress = Utils.findRequiredViewAsType(source, R.id.tv_company_address, "field 'tvCompanyAddress'", TextView.class);
        target.rlEditCompany = Utils.findRequiredViewAsType(source, R.id.rl_edit_company, "field 'rlEditCompany'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.layout_home, "method 'onClick'");
        viewLayoutHome = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap cannot start two SetHomeAndcompanyActivity screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_company, "method 'onClick'");
        viewLayoutCompany = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        HomeCompanyActivity target = this.target;
        // target is set to null before the fields are cleared, so a second unbind fails here with
        // IllegalStateException instead of dereferencing nulls.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvHome = null;
        target.tvHomeAddress = null;
        target.rlEditHome = null;
        target.tvCompanyAddress = null;
        target.rlEditCompany = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // anonymous listeners.
        viewLayoutHome.setOnClickListener(null);
        viewLayoutHome = null;
        viewLayoutCompany.setOnClickListener(null);
        viewLayoutCompany = null;
    }
}
