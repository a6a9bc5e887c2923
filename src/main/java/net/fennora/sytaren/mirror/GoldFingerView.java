/*
 * Text marquee that shows one entry of a string array at a time in a TextSwitcher and switches to
 * the next every 3 seconds. The entries are filtered once in the constructor, and the switcher
 * builds its TextViews through makeView. A weak-reference handler drives the cycle by re-posting
 * message 0 to itself. setVisibility starts or stops that loop, detaching from the window stops
 * it, and onThemeChanged recolors the existing TextViews.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class GoldFingerView extends ConstraintLayout implements ViewSwitcher.ViewFactory, OnThemeChangedListener {

    private String[] texts;

    private final TextSwitcher textSwitcher;
    /**
     * Static, so all instances share one position in the cycle, and a recreated view continues
     * where the last one stopped.
     */
    private static int textIndex = 0;
    private final MarqueeHandler marqueeHandler;

    private static class MarqueeHandler extends WeakReferenceHandler<GoldFingerView> {
        public MarqueeHandler(GoldFingerView goldFingerView) {
            super(goldFingerView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    GoldFingerView goldFingerView;
                    // Once the view has been collected, the message is dropped and not re-posted,
                    // which ends the loop.
                    if ((goldFingerView = mWeakReferenceInstance.get()) != null) {
                        GoldFingerView.advanceText(goldFingerView);
                        sendEmptyMessageDelayed(0, 3000);
                    }
                    break;
            }
        }
    }

    static void advanceText(GoldFingerView goldFingerView) {
        // Post-increment with modulo: with three texts and textIndex 4, texts[1] is shown and
        // textIndex becomes 5.
        goldFingerView.textSwitcher.setText(goldFingerView.texts[textIndex++ % goldFingerView.texts.length]);
    }


    public GoldFingerView(Context context) {
        this(context, null);
    }

    public GoldFingerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldFingerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_gold_finger, this);
        textSwitcher = findViewById(R.id.v_switcher);
        textSwitcher.setFactory(this);
        marqueeHandler = new MarqueeHandler(this);
        loadTexts();
    }

    private void loadTexts() {
        String[] s = MainApplication.getInstance().getResources().getStringArray(R.array.xf_gold_finger);
        List<String> result = new ArrayList<>();
        boolean navi = CustomMadeManager.config().supportNavi();
        for (String s1 : s) {
            // Entries containing the fixed marker substring are kept only when supportNavi() is
            // true; all others are kept, in array order.
            if (navi || !s1.contains("导航")) {
                result.add(s1);
            }
        }
        L.d("GoldFingerView", "gold finger content = " + result);
        texts = new String[result.size()];
        result.toArray(texts);
    }


    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        // The color comes from the current theme when each view is created; later theme changes
        // are applied in onThemeChanged.
        textView.setTextColor(ThemeManager.get().getTheme(getContext())
            .color(R.color.c_t12));
        // getDimensionPixelSize already returns pixels, so the unit is COMPLEX_UNIT_PX to avoid
        // scaling it again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.t_2));
        textView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        return textView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending message so the handler stops advancing after the view leaves the
        // window.
        marqueeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onThemeChanged(Theme currentTheme) {
        int count = textSwitcher.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View view = textSwitcher.getChildAt(i);
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(currentTheme.color(R.color.c_t12));
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        L.d("GoldFingerView", "setVisibility: " + visibility);
        // VISIBLE restarts the cycle with an immediate text change; GONE and INVISIBLE both stop
        // it.
        if (visibility == GONE || visibility == INVISIBLE) {
            stopMarquee();
        } else {
            startMarquee();
        }
    }

    public void startMarquee() {
        // Clearing first keeps a single chain of delayed messages, so repeated calls do not speed
        // up the cycle.
        marqueeHandler.removeCallbacksAndMessages(null);
        marqueeHandler.sendEmptyMessage(0);
    }

    public void stopMarquee() {
        marqueeHandler.removeCallbacksAndMessages(null);
    }
}
