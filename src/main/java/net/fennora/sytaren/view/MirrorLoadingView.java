package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

/**
 * The spinning "loading" indicator placed in lists and pages of the head unit screens while
 * their data loads. It spins only while it is shown.
 */
public class MirrorLoadingView extends LinearLayout {
    private final ImageView loadingImage;
    private final TextView loadingText;
    private final RotateAnimation rotateAnimation;

    public MirrorLoadingView(Context context) {
        this(context, null);
    }

    public MirrorLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The image is 40dp square, and the text sits a quarter of that (10dp) below it.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        loadingImage = new ImageView(context);
        addView(loadingImage, new LayoutParams(size, size));
        loadingText = new TextView(context);
        loadingText.setText(R.string.loading);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = size / 4;
        addView(loadingText, textParams);

        // The pivot is the image's centre, so it turns in place. It makes one linear turn per
        // second, repeated with no easing between turns.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // Colours are taken from the current theme once, here. Later theme changes only reach this
        // view through onThemeChanged.
        onThemeChanged(ThemeManager.get().getTheme(context));
    }

    public void onThemeChanged(Theme theme) {
        // A null theme leaves the current image and colour unchanged.
        if (theme == null) {
            return;
        }
        loadingImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_loading_ic_cartoon1));
        loadingText.setTextColor(theme.color(R.color.c_t2));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateSpinning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached view never spins. It restarts on the next attach.
        loadingImage.clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // This also fires when an ancestor's visibility changes, which is why isShown is checked.
        super.onVisibilityChanged(changedView, visibility);
        updateSpinning();
    }

    private void updateSpinning() {
        // Guards calls that arrive before the constructor has assigned loadingImage.
        if (loadingImage == null) {
            return;
        }
        if (isAttachedToWindow() && isShown()) {
            // The spin starts only when none is set, so a running spin is not restarted at 0° on
            // every visibility event.
            if (loadingImage.getAnimation() == null) {
                loadingImage.startAnimation(rotateAnimation);
            }
        } else {
            loadingImage.clearAnimation();
        }
    }
}
