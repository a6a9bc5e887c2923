/*
 * A title bar for SDK mode with a back icon, a title and a scan icon. The constructor inflates the
 * layout, sets the back icon from the current theme, and fills the title from KeyConfig's SDK home
 * title. It also routes back and scan clicks to one OnStatusBarClickListener, which is read at
 * click time, so clicks are dropped while it is null. onThemeChange later re-applies both icons
 * and the title color.
 */
package net.fennora.sytaren.mirror.staggered;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.utils.DebugUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class PhoneStatusBarSdk extends ConstraintLayout {


    private ImageView backImageView;
    private ImageView scanImageView;

    private TextView titleTextView;

    public PhoneStatusBarSdk(Context context) {
        this(context, null);
    }

    public PhoneStatusBarSdk(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PhoneStatusBarSdk(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.phone_status_bar_sdk, this);
        backImageView = findViewById(R.id.iv_back);
        titleTextView = findViewById(R.id.tv_name);
        scanImageView = findViewById(R.id.iv_scan);
        backImageView.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        String title = KeyConfig.sdkConfig().getHomeTitle();
        // With no configured title, the text view holds a placeholder string at alpha 0. It still
        // occupies its measured space but shows nothing until setTitle makes it opaque.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setAlpha(1.0f);
            titleTextView.setText(title);
        } else {
            titleTextView.setAlpha(0f);
            titleTextView.setText("测试标题");
        }
        DebugUtils.openDebugLayer(titleTextView);
        backImageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (clickListener != null) {
                    clickListener.onBackClick();
                }
            }
        });
        scanImageView .setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(clickListener != null) {
                    clickListener.onScanClick();
                }
            }
        });
    }

    public void onThemeChange(Theme theme) {
        backImageView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        titleTextView.setTextColor(theme.color(R.color.P_Text_main));
        scanImageView.setImageDrawable(theme.drawable(getContext(), R.drawable.home_nav_icon_scan));
    }

    public interface OnStatusBarClickListener {
        void onBackClick();

        void onScanClick();
    }

    private OnStatusBarClickListener clickListener;

    public void setOnStatusBarClickListener(OnStatusBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Always restores alpha to 1, which undoes the hidden placeholder state from the constructor
     * even when the new title is empty.
     */
    public void setTitle(String title) {
        titleTextView.setAlpha(1f);
        titleTextView.setText(title);
    }

    /**
     * Takes a raw View visibility constant such as VISIBLE or GONE, unlike setScanVisibility,
     * which maps a boolean. PhoneStatusBarNew passes GONE here when the package tag is non-empty.
     */
    public void setBackVisibility( int visibility) {
        if(backImageView != null) {
            backImageView.setVisibility(visibility);
        }
    }

    /**
     * True shows the scan icon; false removes it with GONE, so it frees its space.
     */
    public void setScanVisibility(boolean visibility) {
        scanImageView.setVisibility(visibility ? VISIBLE : GONE);
    }
}
