/*
 * Shows a notice made of a text line and a rounded icon, and shows or hides its parent card along
 * with it. showNotice sets both parts and reveals a CardView parent, and hideNotice hides that
 * parent. hidePhoneLater hides only the text after five seconds.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.RoundRadiusTransform;

public class VirtualCycleShowNoticeLayout extends LinearLayout implements OnThemeChangedListener {
    private ImageView noticeIcon;
    private TextView noticeText;
    private RequestOptions requestOptions;
    private RoundRadiusTransform roundRadiusTransform;

    public VirtualCycleShowNoticeLayout(Context context) {
        this(context, null);
    }

    public VirtualCycleShowNoticeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualCycleShowNoticeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_cycle_screen_notice, this);
        initViews();
    }

    private void initViews() {
        noticeIcon = findViewById(R.id.iv_notice);
        noticeText = findViewById(R.id.tv_notice);

        requestOptions = new RequestOptions();
        // Rounds the icon with an 8 dp radius on the corners selected by the four flags below.
        roundRadiusTransform = new RoundRadiusTransform((int) DimenUtil.dp2Pixel(getContext(), 8));
        roundRadiusTransform.setNeedCorner(true, false, true, false);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        noticeText.setTextColor(theme.color(R.color.c_t9));
    }

    public void hidePhoneLater() {
        // This delay is not cancelled by a later showNotice, so text shown within five seconds of
        // this call is still hidden when it runs.
        CBThreadPoolExecutor.runOnMainThread(() -> noticeText.setVisibility(GONE), 5 * 1000L);
    }

    public void setMinAndMaxWidth(float min, float max) {
        L.d("VirtualCycleShowNoticeLayout", "setMinAndMaxWidth " + min + ", maxWidth = " + max);
        // The float bounds are truncated to whole pixels.
        noticeText.setMinWidth((int) min);
        noticeText.setMaxWidth((int) max);
    }

    public void hideNotice() {
        // Only a CardView parent is toggled; with any other parent this does nothing.
        if (getParent() instanceof CardView) {
            ((View) getParent()).setVisibility(GONE);
        }
    }

    public void showNotice(String text, int iconRes) {
        L.d("VirtualCycleShowNoticeLayout", "showNotice " + text);
        noticeText.setVisibility(VISIBLE);
        noticeText.setText(text);
        // The icon resource id is loaded through Glide with the rounded-corner transform applied.
        Glide.with(getContext()).load(Integer.valueOf(iconRes)).apply(requestOptions.transform(roundRadiusTransform)).into(noticeIcon);
        if (getParent() instanceof CardView) {
            ((View) getParent()).setVisibility(VISIBLE);
        }
    }
}
