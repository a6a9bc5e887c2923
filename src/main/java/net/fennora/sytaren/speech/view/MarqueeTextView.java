/*
 * Shows one line of text in a horizontal scroll view and, when the text is wider than the view,
 * slides it left once at a speed tied to its count of readable characters. setScrollText stops any
 * running animation, stores the text and type, and schedules a delayed message on the main-thread
 * handler. When that message arrives, the handler measures the view and text and starts a
 * translate animation on the inner TextView, but only for SHOW_TYPE_SCROLL. The widths and
 * duration are fields shared by the handler and the static helpers, so the metrics must be
 * computed before the animation is built.
 */
package net.fennora.sytaren.speech.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;

public class MarqueeTextView extends HorizontalScrollView {

    private final static String TAG = "MarqueeTextView";
    public final static int SHOW_TYPE_SCROLL = 1;
    public final static int SHOW_TYPE_END = 2;
    /**
     * Treated as readable characters per second when the scroll duration is derived, so larger
     * values give a faster scroll.
     */
    private float step = 5.7f;
    private Animation animation;
    private TextView textView;
    private int textType = SHOW_TYPE_SCROLL;
    private long speakFinishTime = 0;
    private float viewWidth;
    private float textWidth;
    private String text;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                initTextMetrics(MarqueeTextView.this);
                // Text that fits in the view, or any type other than SHOW_TYPE_SCROLL, is left
                // static.
                if (textType == SHOW_TYPE_SCROLL && viewWidth < textWidth) {
                    startMarquee(MarqueeTextView.this);
                }
            }
        }
    };

    /**
     * 初始化文字宽度参数并设置动画滚动时长
     */
    static void initTextMetrics(MarqueeTextView view) {
        if (view.text == null || view.text.length() == 0) {
            return;
        }
        view.viewWidth = view.getWidth();
        view.textWidth = view.textView.getPaint().measureText(view.text);
        float perSecondPixel = view.step / 1000.0F;
        // Punctuation, symbols and separators are stripped, so only characters that are read aloud
        // set the duration.
        int lenOfReadText = view.text != null ? view.text.replaceAll("[\\p{P}\\p{S}\\p{Z}]", "").length() : 0;
        // Duration in ms is characters * 1000 / step; for example, 57 characters at step 5.7 give
        // 10000 ms.
        view.speakFinishTime = (long)((float)lenOfReadText / perSecondPixel);
        L.d(MarqueeTextView.TAG, "firstInit mViewWidth = " + view.viewWidth + ", speakFinishTime = " + view.speakFinishTime + ",lenOfReadText = " + lenOfReadText);
    }

    /**
     * 开始文字滚动
     */
    static void startMarquee(MarqueeTextView view) {
        // Shifts left by the overflow plus 15dp, so the last character comes to rest 15dp inside
        // the right edge; fill-after keeps it there once the single run ends.
        view.animation = new TranslateAnimation(0.0F, -(view.textWidth - view.viewWidth) - DimenUtil.dp2Pixel(view.getContext(), 15.0F), 0.0F, 0.0F);
        view.animation.setDuration(view.speakFinishTime);
        view.animation.setInterpolator(new LinearInterpolator());
        view.animation.setFillAfter(true);
        view.animation.setRepeatCount(0);
        view.textView.startAnimation(view.animation);
    }

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        textView = new TextView(context);
        // Wrap-content width lets the TextView grow wider than this scroll view, which is what
        // makes an overflow to animate.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        float textSize = getResources().getDimension(R.dimen.t_1);
        textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(getResources().getColor(R.color.white));

        addView(textView, params);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // With no ellipsis the full text is drawn, so the measured width matches what scrolls.
        textView.setEllipsize(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending start message so the animation cannot begin after the view has left the
        // window.
        handler.removeCallbacksAndMessages(null);
        if (animation != null) {
            animation.cancel();
        }
    }

    public void setScrollText(CharSequence text, int textType) {
        L.d(TAG, "text = "+text+", textType = "+textType);
        if(!TextUtils.isEmpty(text)) {
            stopScroll();
            this.textType = textType;
            setText(text.toString()).startScroll();
        } else {
            L.e(TAG, "text null or empty");
        }
    }

    public MarqueeTextView setStep(float step) {
        this.step = step;
        return this;
    }

    public MarqueeTextView setText(String text) {
        this.text = text;
        textView.setText(text);
        return this;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTypeface(Typeface tf) {
        if (tf != null) {
            textView.setTypeface(tf);
        }
    }

    public void startScroll() {
        // Uses viewWidth from the previous measurement, which is 0 before the first one, giving
        // only the 100 ms base; with viewWidth 360 px and 18dp equal to 18 px, count is 10 and the
        // delay is 1854 ms.
        float count = viewWidth / (DimenUtil.dp2Pixel(this.getContext(), 18f) * 2F);
        int time = (int) ((count * 1000 / 5.7f));
        time += 100;
        L.d(TAG, "count = , time = " + time);
        handler.sendEmptyMessageDelayed(2, time);
    }

    public void stopScroll() {
        if (animation != null) {
            animation.cancel();
        }
        // Clearing the animation returns the text to its untranslated position.
        textView.clearAnimation();
    }
}
