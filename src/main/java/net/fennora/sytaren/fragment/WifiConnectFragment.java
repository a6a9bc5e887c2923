/*
 * Connect panel shown for Wi-Fi, built on ConnectFragment's slide-in and slide-out. onCreateView
 * inflates the layout and caches the views. It wires the confirm button and the space to dismiss()
 * and the help icon to toHelp, and fills the title and body with a type name chosen by
 * ConnectHelper.isMoto(). Two static helpers are shared with the USB panel. initContactUs shows or
 * hides an underlined contact link by configuration. toHelp opens a web page fragment only when a
 * network is available and otherwise shows a toast.
 */
package net.fennora.sytaren.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.httpapi.HttpConstants;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.NormalWebviewFragment;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.system.fragment.personal.ContactUsFragment;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.NetUtils;

public class WifiConnectFragment extends ConnectFragment {
    private View spaceView;
    private View contentView;
    private TextView titleText;
    private TextView contentText;
    private TextView hintText;
    private TextView confirmButton;
    /**
     * Hidden for the Config.isFord() case but still given a click listener and a themed drawable.
     */
    private ImageView helpImage;

    @Override
    protected View getContent() {
        return contentView;
    }

    @Override
    protected View getSpace() {
        return spaceView;
    }

    @Override
    public String getSelfTag() {
        return "WifiConnectFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_connect, container, false);
        helpImage = view.findViewById(R.id.iv_help);
        // Only visibility changes here; the icon keeps its listener below, which has no effect
        // while it is gone.
        if (Config.isFord()){
            helpImage.setVisibility(View.GONE);
        }
        helpImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // getActivity() can be null once detached; toHelp's instanceof check then fails
                // and nothing happens.
                toHelp(getActivity(), HttpConstants.getWifiConnectHelpPageUrl());
            }
        });
        View rootView = view.findViewById(R.id.v_root);
        titleText = view.findViewById(R.id.tv_title);
        contentText = view.findViewById(R.id.tv_content);
        hintText = view.findViewById(R.id.tv_hint);
        confirmButton = view.findViewById(R.id.tv_iknown);
        // The confirm button may be absent from the layout, so it is null-checked here and in
        // onThemeChanged.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dismiss();
                }
            });
        }
        spaceView = view.findViewById(R.id.v_space);
        spaceView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
        contentView = view.findViewById(R.id.cl_content);
        TextView contactUsText = view.findViewById(R.id.tv_contact_us);
        initContactUs(contactUsText);
        // Computed once and used for both the title and the body text, so the two always name the
        // same type.
        boolean isNi = ConnectHelper.isMoto();
        String title = String.format(mActivity.getString(R.string.wifi_connect_title), isNi ? mActivity.getString(net.fennora.sytaren.common.R.string.ni_type) : mActivity.getString(net.fennora.sytaren.common.R.string.standard_type));
        titleText.setText(title);
        String content = String.format(mActivity.getString(R.string.wifi_connect_content), isNi ? mActivity.getString(net.fennora.sytaren.common.R.string.ni_type) : mActivity.getString(net.fennora.sytaren.common.R.string.standard_type));
        contentText.setText(content);
        return view;
    }

    /**
     * Static so the USB panel can share it. A null view is ignored.
     */
    public static void initContactUs(TextView contactUsText) {
        if (contactUsText != null) {
            // setFlags replaces the paint's whole flag set, leaving underline as its only flag.
            contactUsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The link is visible and opens ContactUsFragment only when Config.isStand();
            // otherwise it is set to GONE and gets no listener.
            if (Config.isStand()) {
                contactUsText.setVisibility(View.VISIBLE);
                contactUsText.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ActivityBridge.getImpl().addFragment(new ContactUsFragment());
                    }
                });
            } else {
                contactUsText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only for a BaseActivity, so a null or other activity is silently ignored.
     */
    public static void toHelp(Activity activity, String url) {
        if (activity instanceof BaseActivity) {
            if (NetUtils.isOpenNetWork(activity)) {
                // Keys defined on ConnectWebFragment carry the URL and a title-change flag to a
                // NormalWebviewFragment added through ActivityBridge.
                Bundle bundle = new Bundle();
                bundle.putBoolean(ConnectWebFragment.KEY_IS_CHANGE_TITLE, true);
                bundle.putString(ConnectWebFragment.KEY_URL, url);
                ActivityBridge.getImpl().addFragment(new NormalWebviewFragment(), bundle);
            } else {
                // With no open network the page is not opened and a toast is shown instead.
                CToast.show(R.string.stander_network_avoid);
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Like the USB panel, uses cached views without null checks except the optional confirm
        // button, so it must follow onCreateView.
        super.onThemeChanged(theme);
        contentView.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_connect_fragment_content_bg));
        titleText.setTextColor(theme.color(R.color.P_Pop_Text_Title));
        contentText.setTextColor(theme.color(R.color.P_Pop_Text_Main));
        hintText.setTextColor(theme.color(R.color.P_Pop_Text_Scend));
        if (confirmButton != null) {
            confirmButton.setTextColor(theme.colorStateList(R.color.theme_color_focus_text));
            confirmButton.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_close_bg));
        }
        // The help icon is re-themed even when it is hidden.
        helpImage.setImageDrawable(theme.drawable(getContext(), R.drawable.icon_connect_help));
    }
}
