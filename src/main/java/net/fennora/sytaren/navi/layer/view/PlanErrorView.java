/*
 * Shows route-planning errors in one of two modes. In one mode a tappable icon and a plain message
 * are shown; in the other, a moto message and an action button. setErrorType stores the current
 * code and switches between the modes. The icon and button click handlers then read that stored
 * code to decide which OnActionListener callback to call. The icon image follows the network state
 * each time the theme changes or a plain error is shown.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class PlanErrorView extends ConstraintLayout implements OnThemeChangedListener {
    public static final int ERROR_TYPE_IN_PLANING = 0x01;
    public static final int ERROR_TYPE_NO_NET = 0x02;
    public static final int ERROR_TYPE_PLAN_FAILURE = 0x03;
    public static final int ERROR_TYPE_MOTO_BIND_INFO = 4;
    /**
     * Last code passed to setErrorType. Both click handlers branch on it, so a tap acts on
     * whatever error is currently shown.
     */
    private int errorType;
    private OnActionListener listener;
    private ImageView iconView;
    private TextView errorTextView;
    private TextView motoErrorTextView;
    private TextView motoActionTextView;
    /**
     * The button label as inflated from the layout, captured once in findViews. Code -5 uses it to
     * restore the label after -7 has relabelled the button.
     */
    private CharSequence motoActionDefaultText;

    public interface OnActionListener {
        void rePlan();

        void onMotoLogin();

        void onMotoStartConnect();

        void onManualConfirmBind();
    }

    public PlanErrorView(Context context) {
        this(context, null);
    }

    public PlanErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before findViews, and findViews must run before
     * setClickListeners, because the listeners attach to the views it looks up.
     */
    public PlanErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_plan_error, this);
        findViews();
        setClickListeners();
    }

    private void setClickListeners() {
        iconView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // -9: no activation count remaining
                if (errorType == -9) {
                    L.d("PlanErrorView", "ERROR_CODE_MOTO_ACTIVE_COUNT_NO_REMAIN");
                    return;
                }
                // A new plan is requested only when NaviDataManager reports no planning in
                // progress. Otherwise a toast is shown and no rePlan call is made.
                if (!NaviDataManager.get().isPlaning()) {
                    if (listener != null) {
                        listener.rePlan();
                    }
                } else {
                    MToast.show(getContext().getString(R.string.speech_is_route_planing));
                }
            }
        });
        // Action button dispatch depends on the moto error code
        motoActionTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Code -5 calls onMotoLogin, -6 calls onMotoStartConnect,
                // ERROR_TYPE_MOTO_BIND_INFO (4) calls rePlan and -7 calls onManualConfirmBind. Any
                // other code makes the button do nothing.
                if (errorType == -5) {
                    if (listener != null) {
                        listener.onMotoLogin();
                    }
                } else if (errorType == -6) {
                    if (listener != null) {
                        listener.onMotoStartConnect();
                    }
                } else if (errorType == PlanErrorView.ERROR_TYPE_MOTO_BIND_INFO) {
                    if (listener != null) {
                        listener.rePlan();
                    }
                } else if (errorType == -7) {
                    if (listener != null) {
                        listener.onManualConfirmBind();
                    }
                }
            }
        });
    }

    private void findViews() {
        iconView = findViewById(R.id.icon_plan_error);
        errorTextView = findViewById(R.id.tv_plan_error);
        motoErrorTextView = findViewById(R.id.tv_plan_moto_error);
        motoActionTextView = findViewById(R.id.tv_plan_moto_action);
        // Read here, before setErrorType can relabel the button.
        motoActionDefaultText = motoActionTextView.getText();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Uses the pay drawable when NetUtils reports an open network and the wifi drawable
        // otherwise, judged at the moment the theme changes.
        iconView.setImageDrawable(NetUtils.isOpenNetWork(MainApplication.getInstance()) ?
                theme.drawable(getContext(), R.drawable.theme_ivi_common_img_pay) : theme.drawable(getContext(), R.drawable.theme_ivi_common_img_wifi));
        errorTextView.setTextColor(theme.color(R.color.c_t5));
        motoErrorTextView.setTextColor(theme.color(R.color.c_t5));
        motoActionTextView.setTextColor(theme.color(R.color.c_t3));
        motoActionTextView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_route_button_start_navi_port));
    }

    /**
     * Codes -5 and -7 show the moto message and action button and hide the icon and plain text.
     * Every other code does the reverse, and also re-picks the icon from the current network state
     * using the theme ThemeManager returns now. For example, setErrorType(-7, a) followed by
     * setErrorType(-5, b) leaves the button showing its layout text again, with message b.
     */
    public void setErrorType(int error, String errorText) {
        Theme theme = ThemeManager.get().getTheme(getContext());
        errorType = error;
        if (error == -5) {
            iconView.setVisibility(GONE);
            errorTextView.setVisibility(GONE);
            motoErrorTextView.setVisibility(VISIBLE);
            motoActionTextView.setVisibility(VISIBLE);
            // The action button label is reset to the text it had in the layout.
            motoErrorTextView.setText(errorText);
            motoActionTextView.setText(motoActionDefaultText);
        } else if (error == -7) {
            iconView.setVisibility(GONE);
            errorTextView.setVisibility(GONE);
            motoErrorTextView.setVisibility(VISIBLE);
            motoActionTextView.setVisibility(VISIBLE);
            motoErrorTextView.setText(errorText);
            // Code -7 relabels the button for binding.
            motoActionTextView.setText(R.string.ec_moto_bind);
        } else {
            iconView.setVisibility(VISIBLE);
            errorTextView.setVisibility(VISIBLE);
            motoErrorTextView.setVisibility(GONE);
            motoActionTextView.setVisibility(GONE);
            iconView.setImageDrawable(NetUtils.isOpenNetWork(getContext()) ?
                    theme.drawable(getContext(), R.drawable.theme_ivi_common_img_pay) : theme.drawable(getContext(), R.drawable.theme_ivi_common_img_wifi));
            errorTextView.setText(errorText);
        }
    }


    /**
     * Holds a single listener; passing null makes every click handler skip its callback.
     */
    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }
}
