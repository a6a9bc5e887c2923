/*
 * A placeholder view that shows a message and an icon for one of two blocked states: the app is in
 * the background, or the phone is locked. setEmptyType picks the text and icon, taking the icon
 * from the fixed float-mirror default theme. onThemeChanged colours only the background and the
 * title.
 */
package net.fennora.sytaren.permission;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.MirrorForceThemeUtil;

public class PermissionEmptyView extends ConstraintLayout implements OnThemeChangedListener {
    public static final int EMPTY_TYPE_APP_BACKGROUND = 1;
    public static final int EMPTY_TYPE_PHONE_LOCKED = 2;

    private final TextView titleView;
    private final ImageView iconView;

    public PermissionEmptyView(Context context) {
        this(context, null);
    }

    public PermissionEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view itself, so the two lookups below search its
        // children.
        inflate(context, R.layout.view_permission_empty, this);
        titleView = findViewById(R.id.tv_empty_tittle);
        iconView = findViewById(R.id.iv_empty_icon);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        setBackgroundColor(theme.color(R.color.c_nav_mask_bg));
        titleView.setTextColor(theme.color(R.color.c_t1));
    }

    public void setEmptyType(int type) {
        // Icons come from the float-mirror default theme, not the current theme, so they do not
        // follow theme changes.
        Theme theme = MirrorForceThemeUtil.getFloatMirrorDefaultTheme();
        if (type == EMPTY_TYPE_APP_BACKGROUND) {
            // String.valueOf turns a null app name into the text "null" rather than throwing.
            String appName = String.valueOf(AppInfoUtil.getSelfAppName(getContext()));
            String text = String.format(getContext().getString(R.string.please_open_app_on_phone_app_name), appName);
            titleView.setText(text);
            iconView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_float_img_phone));
        } else if (type == EMPTY_TYPE_PHONE_LOCKED) {
            titleView.setText(R.string.please_unlock_phone_first);
            iconView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_float_img_lock));
        }
    }
}
