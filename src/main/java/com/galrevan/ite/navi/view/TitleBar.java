/*
 * Shows a title bar from the view_title_bar layout with a centered title and a back area whose
 * click is passed to an OnBackListener. The layout is inflated and bound in every constructor.
 * setTitleBarCallBack must be called before the back area can be clicked, since the click handler
 * calls the callback without a null check.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrevan.ite.R;

public class TitleBar extends RelativeLayout {
    @BindView(5818)
    public RelativeLayout rlBack;
    @BindView(6207)
    public TextView tvTitle;

    public OnBackListener callback;
    public Context context;

    public TitleBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    public final void initView() {
        // Inflating with this as root attaches the layout and returns this view itself, so
        // rootView and the binding source are the same object.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        ButterKnife.bind(this, rootView);
        rlBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBack();
            }
        });
    }

    public void setCenterTxt(String text) {
        tvTitle.setText(text);
    }

    public void setTitleBarCallBack(OnBackListener callback) {
        this.callback = callback;
    }

    public interface OnBackListener {
        void onBack();
    }
}
