/*
 * Connects LoginActivity to its layout. The constructor finds each required view by id in source,
 * type-checks it and stores it in the activity's field. For the eight clickable views it also
 * keeps the View and attaches a debouncing listener that forwards to onViewClicked. unbind
 * reverses this: it marks the binding cleared, nulls every activity field and detaches the
 * listeners through the saved Views. A binding can be cleared only once.
 */
package com.galrevan.ite.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null means the bindings are already cleared.
     */
    public LoginActivity target;

    /**
     * These references are kept separately from the activity fields so that unbind can still
     * remove listeners after it has nulled those fields.
     */
    public View rlBackClick;
    public View bgGetcheckClick;
    public View rlAgreeClick;
    public View tvXieyiClick;
    public View btnWeixinClick;
    public View rlDeletePhonenumClick;
    public View rlWxloginClick;
    public View tvYinsiClick;

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the field and method in that error. castView then checks the type.
        view = Utils.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onViewClicked'");
        target.rlBack = Utils.castView(view, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        rlBackClick = view;
        // The debouncing listener drops further clicks until the current one has been handled, so
        // a quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views with no click handler are looked up and cast in one call, and no extra reference
        // is kept.
        target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
        target.rlLogin = Utils.findRequiredViewAsType(source, R.id.rl_login, "field 'rlLogin'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.bg_getcheck, "field 'bgGetcheck' and method 'onViewClicked'");
        // bgGetcheck is declared as a plain View, so no cast is needed.
        target.bgGetcheck = view;
        bgGetcheckClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlGetChecknum = Utils.findRequiredViewAsType(source, R.id.rl_get_checknum, "field 'rlGetChecknum'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_agree, "field 'rlAgree' and method 'onViewClicked'");
        target.rlAgree = Utils.castView(view, R.id.rl_agree, "field 'rlAgree'", RelativeLayout.class);
        rlAgreeClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvAgree = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'tvAgree'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_xieyi, "field 'tvXieyi' and method 'onViewClicked'");
        target.tvXieyi = Utils.castView(view, R.id.tv_xieyi, "field 'tvXieyi'", TextView.class);
        tvXieyiClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_weixin, "field 'btnWeixin' and method 'onViewClicked'");
        target.btnWeixin = Utils.castView(view, R.id.btn_weixin, "field 'btnWeixin'", ImageButton.class);
        btnWeixinClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_delete_phonenum, "field 'rlDeletePhonenum' and method 'onViewClicked'");
        target.rlDeletePhonenum = Utils.castView(view, R.id.rl_delete_phonenum, "field 'rlDeletePhonenum'", RelativeLayout.class);
        rlDeletePhonenumClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.progrssbarGetchecknum = Utils.findRequiredViewAsType(source, R.id.progrssbar_getchecknum, "field 'progrssbarGetchecknum'", ProgressBar.class);
        target.tv_getcheck = Utils.findRequiredViewAsType(source, R.id.tv_getcheck, "field 'tv_getcheck'", TextView.class);
        target.iv_xieyi = Utils.findRequiredViewAsType(source, R.id.iv_xieyi, "field 'iv_xieyi'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_wxlogin, "field 'rlWxlogin' and method 'onViewClicked'");
        target.rlWxlogin = Utils.castView(view, R.id.rl_wxlogin, "field 'rlWxlogin'", RelativeLayout.class);
        rlWxloginClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rl_xieyi = Utils.findRequiredViewAsType(source, R.id.rl_xieyi, "field 'rl_xieyi'", RelativeLayout.class);
        target.tv_tt = Utils.findRequiredViewAsType(source, R.id.tv_tt, "field 'tv_tt'", TextView.class);
        target.cl_bottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'cl_bottom'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_yinsi, "field 'tvYinsi' and method 'onViewClicked'");
        target.tvYinsi = Utils.castView(view, R.id.tv_yinsi, "field 'tvYinsi'", TextView.class);
        tvYinsiClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local because the field is nulled right after the check.
        LoginActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, any LoginActivity code that reads these fields gets null.
        target.rlBack = null;
        target.editPhone = null;
        target.rlLogin = null;
        target.bgGetcheck = null;
        target.rlGetChecknum = null;
        target.rlAgree = null;
        target.tvAgree = null;
        target.tvXieyi = null;
        target.btnWeixin = null;
        target.rlDeletePhonenum = null;
        target.progrssbarGetchecknum = null;
        target.tv_getcheck = null;
        target.iv_xieyi = null;
        target.rlWxlogin = null;
        target.rl_xieyi = null;
        target.tv_tt = null;
        target.cl_bottom = null;
        target.tvYinsi = null;

        // Listeners are removed through the saved Views, because the activity fields were just
        // nulled.
        rlBackClick.setOnClickListener(null);
        rlBackClick = null;
        bgGetcheckClick.setOnClickListener(null);
        bgGetcheckClick = null;
        rlAgreeClick.setOnClickListener(null);
        rlAgreeClick = null;
        tvXieyiClick.setOnClickListener(null);
        tvXieyiClick = null;
        btnWeixinClick.setOnClickListener(null);
        btnWeixinClick = null;
        rlDeletePhonenumClick.setOnClickListener(null);
        rlDeletePhonenumClick = null;
        rlWxloginClick.setOnClickListener(null);
        rlWxloginClick = null;
        tvYinsiClick.setOnClickListener(null);
        tvYinsiClick = null;
    }
}
