/*
 * Connect panel shown for USB, built on ConnectFragment's slide-in and slide-out. onCreateView
 * inflates the layout and caches the views. It makes the confirm button and the space both call
 * dismiss(), reuses WifiConnectFragment.initContactUs for the contact link, and fills the title
 * with a type name chosen by ConnectHelper.isMoto(). onThemeChanged recolours the cached views.
 */
package net.fennora.sytaren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.ConnectHelper;

public class UsbConnectFragment extends ConnectFragment {
    private View spaceView;
    private View contentView;
    private TextView titleText;
    private TextView contentText;
    private TextView confirmButton;

    @Override
    protected View getContent() {
        // Returned to the base class for measuring and animating; null until onCreateView has run,
        // in which case display and dismiss do nothing.
        return contentView;
    }

    @Override
    protected View getSpace() {
        return spaceView;
    }

    @Override
    public String getSelfTag() {
        return "UsbConnectFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usb_connect, container, false);
        titleText = view.findViewById(R.id.tv_title);
        contentText = view.findViewById(R.id.tv_content);
        confirmButton = view.findViewById(R.id.tv_iknown);
        // The confirm button may be absent from the layout, so it is null-checked here and in
        // onThemeChanged; the space view is not.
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
                // Safe to tap at any time, because dismiss() only acts while the panel is showing.
                dismiss();
            }
        });
        contentView = view.findViewById(R.id.cl_content);
        TextView contactUsText = view.findViewById(R.id.tv_contact_us);
        WifiConnectFragment.initContactUs(contactUsText);
        boolean isNi = ConnectHelper.isMoto();
        // The same title format string gets one of two type names depending on
        // ConnectHelper.isMoto().
        String title = String.format(mActivity.getString(R.string.usb_connect_title), isNi ? mActivity.getString(net.fennora.sytaren.common.R.string.ni_type) : mActivity.getString(net.fennora.sytaren.common.R.string.standard_type));
        titleText.setText(title);
        return view;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Dereferences the cached views without checks, so it relies on onCreateView having set
        // them first.
        super.onThemeChanged(theme);
        titleText.setTextColor(theme.color(R.color.P_Pop_Text_Title));
        contentText.setTextColor(theme.color(R.color.P_Pop_Text_Main));
        if (confirmButton != null) {
            confirmButton.setTextColor(theme.colorStateList(R.color.theme_color_focus_text));
            confirmButton.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_close_bg));
        }
        contentView.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_connect_fragment_content_bg));
    }
}
