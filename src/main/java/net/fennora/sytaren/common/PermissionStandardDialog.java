/*
 * Shows a full-screen, undimmed confirmation dialog with a title, a message, and either a
 * cancel/enter button pair or a single centered enter button. Every button dismisses the dialog
 * before reporting to an optional StandardOnActionListener. The constructor inflates the layout,
 * styles the window, looks up the views and wires the clicks, then colors them. With no current
 * activity it keeps following theme changes until dismiss unregisters it; otherwise it applies the
 * light theme once. Text setters write straight into views found in the constructor, and
 * setCenterEnterText switches the dialog into single-button mode for good.
 */
package net.fennora.sytaren.common;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

public class PermissionStandardDialog extends Dialog implements OnThemeChangedListener {
    private StandardOnActionListener actionListener;

    private View rootLayout;
    private View spaceView;
    private View topView;
    private View bottomView;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView enterButton;
    private View dividerView;
    private TextView centerEnterButton;

    public PermissionStandardDialog(Context context) {
        super(context, R.style.ConnectConfirmDialog);
        setContentView(R.layout.dialog_permission_standard);
        // The window is styled right after the content is set, before any view lookup, so the size
        // and flags apply to the inflated layout.
        applyWindowStyle();
        rootLayout = findViewById(R.id.cl_root);
        spaceView = findViewById(R.id.view_space);
        topView = findViewById(R.id.v_top);
        bottomView = findViewById(R.id.v_bottom);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.tv_cancel);
        enterButton = findViewById(R.id.tv_enter);
        dividerView = findViewById(R.id.line_divider);
        centerEnterButton = findViewById(R.id.tv_center_enter);
        // Each handler dismisses first and then notifies the listener; with no listener set, a
        // click only closes the dialog.
        cancelButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PermissionStandardDialog.this.dismiss();
                if (actionListener != null) {
                    actionListener.onCancelClick();
                }
            }
        });
        enterButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PermissionStandardDialog.this.dismiss();
                if (actionListener != null) {
                    actionListener.onEnterClick();
                }
            }
        });
        centerEnterButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PermissionStandardDialog.this.dismiss();
                if (actionListener != null) {
                    actionListener.onCenterEnterClick();
                }
            }
        });
        OutlineProvider.clipRoundRect(spaceView, R.dimen.r_2);
        // This must come after every findViewById above, because onThemeChanged writes to all
        // those fields. With no activity reported, the dialog subscribes to theme changes and
        // stays subscribed until dismiss. With an activity, it is pinned to the light theme and
        // never subscribes.
        if (CheckFrontAppUtils.getCurrentActivity() == null) {
            ThemeManager.get().addThemeChangeListener(this, getContext());
        } else {
            onThemeChanged(ThemeManager.get().forceGetLightTheme());
        }
    }

    /**
     * The window is made to fill the screen, centered, fully opaque and with no dimming behind it.
     * Immersive-sticky with a hidden navigation bar is requested only when an activity is current.
     * The status bar is made transparent in both cases.
     */
    private void applyWindowStyle() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.alpha = 1.0f;
            params.dimAmount = 0f;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            if (CheckFrontAppUtils.getCurrentActivity() != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            TranslucentStatusUtil.setTransparent(window);
        }
    }

    @Override
    public void dismiss() {
        // The listener is removed after the base dismiss on every close path, including the three
        // button handlers, so later theme changes no longer touch this dialog's views.
        super.dismiss();
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        rootLayout.setBackgroundColor(theme.color(R.color.c_s));
        topView.setBackgroundColor(theme.color(R.color.c_popup_bg));
        bottomView.setBackgroundColor(theme.color(R.color.c_popup_bg));
        titleView.setTextColor(theme.color(R.color.c_t1));
        contentView.setTextColor(theme.color(R.color.c_t1));
        cancelButton.setTextColor(theme.color(R.color.c_t1));
        centerEnterButton.setTextColor(theme.color(R.color.c_t_popup));
        enterButton.setTextColor(theme.color(R.color.c_t_popup));
        dividerView.setBackgroundColor(theme.color(R.color.c_l4));

        cancelButton.setBackground(theme.drawable(getContext(), R.drawable.selector_permission_bg));
        centerEnterButton.setBackground(theme.drawable(getContext(), R.drawable.selector_permission_bg));
        enterButton.setBackground(theme.drawable(getContext(), R.drawable.selector_permission_bg));
    }

    public void setActionListener(StandardOnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Like every int overload here, this resolves the string resource and delegates to the String
     * version, so the two paths behave the same.
     */
    public void setCancelText(int cancelText) {
        setCancelText(getContext().getResources().getString(cancelText));
    }

    public void setCancelText(String cancelText) {
        cancelButton.setText(cancelText);
    }

    public void setCenterEnterText(int centerEnterText) {
        setCenterEnterText(getContext().getResources().getString(centerEnterText));
    }

    /**
     * Nothing in this class shows the button pair again, so after this call the dialog stays in
     * single-button mode.
     */
    public void setCenterEnterText(String centerEnterText) {
        // 强制居中
        cancelButton.setVisibility(View.GONE);
        enterButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        centerEnterButton.setVisibility(View.VISIBLE);
        centerEnterButton.setText(centerEnterText);
    }

    public void setContent(int content) {
        setContent(getContext().getResources().getString(content));
    }

    public void setContent(int content, int gravity) {
        setContent(getContext().getResources().getString(content), gravity);
    }

    /**
     * Message text defaults to centered gravity.
     */
    public void setContent(String content) {
        setContent(content, Gravity.CENTER);
    }

    public void setContent(String content, int gravity) {
        setContent(content, gravity, true);
    }

    public void setContent(String content, int gravity, boolean bigText) {
        contentView.setGravity(gravity);
        contentView.setText(content);
    }

    public void setEnterText(int enterText) {
        setEnterText(getContext().getResources().getString(enterText));
    }

    public void setEnterText(String enterText) {
        enterButton.setText(enterText);
    }

    @Override
    public void setTitle(int title) {
        setTitle(getContext().getResources().getString(title));
    }

    /**
     * A non-empty title is shown, and the content gets no top margin and a 10dp bottom margin. A
     * null or empty title is hidden, and the content gets 20dp margins at top and bottom. For
     * example, at density 2.0, 10dp becomes 20px and 20dp becomes 40px, with the int cast
     * truncating any fraction. The margins are changed on the content view's existing layout
     * params object.
     */
    public void setTitle(String title) {
        ConstraintLayout.LayoutParams layoutParams;
        if (title != null && title.length() > 0) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));
        } else {
            titleView.setVisibility(View.GONE);
            layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.topMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics()));
            layoutParams.bottomMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics()));
        }
    }
}
