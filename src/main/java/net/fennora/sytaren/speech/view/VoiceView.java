/*
 * Shows a microphone button over an animated voice level meter. It can swap the meter for a
 * spinning "recognising" image. recordingVoice converts a progress value into a bar height, pushes
 * it into the shared `levels` history and redraws the inner RateView. recognizingVoice hides the
 * meter, flattens the bars and spins the image. recognizeEnd returns to the meter at minimum
 * height. RateView's onMeasure writes the outer size fields and barOffset that these methods read.
 * Mic taps reach the listener only while clickable is true.
 */
package net.fennora.sytaren.speech.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class VoiceView extends FrameLayout {

    /**
     * Written by RateView.onMeasure. Both are zero before the first measure, so recordingVoice
     * called earlier yields height 0.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Index 0 holds the newest value and is drawn innermost. Older values move outward toward
     * index 5.
     */
    private float[] levels = new float[]{0, 0, 0, 0, 0, 0};//与参数level对应
    int currentLevel;//当前level
    /**
     * Resting half-height, recomputed in onMeasure. A width of 756 gives 12.
     */
    float barOffset;//bar偏移量
    private RateView rateView;
    private ImageView recognizeImage;
    ImageView micImage;

    public interface OnVoiceViewClickListener {
        void OnVoiceViewClick();
    }

    private OnVoiceViewClickListener clickListener;

    /**
     * 识别结束
     */
    public void recognizeEnd() {
        // Passing 0 shows the meter again, stops the spinner and pushes the minimum height.
        recordingVoice(0);
    }

    /**
     * 正在识别
     */
    public void recognizingVoice() {
        L.i("VoiceView", "----recognizingVoice----");
        if (recognizeImage != null) {
            recognizeImage.setVisibility(VISIBLE);
            recognizeImage.setImageResource(R.drawable.voice_recognize);
            // One turn about the image centre every 3 s. It repeats forever at constant speed
            // until recordingVoice calls clearAnimation.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(3 * 1000);
            rotateAnimation.setInterpolator(new LinearInterpolator()); // 不停顿
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            recognizeImage.startAnimation(rotateAnimation);
            // All bars are flattened to rest, so the meter starts level when it is shown again.
            levels[5] = barOffset;
            levels[4] = barOffset;
            levels[3] = barOffset;
            levels[2] = barOffset;
            levels[1] = barOffset;
            levels[0] = barOffset;
            if (rateView != null) {
                rateView.invalidate();
                rateView.setVisibility(GONE);
            }
        }
    }

    /**
     * 正在录制
     */
    public void recordingVoice(int progress) {
        if (rateView != null) {
            rateView.setVisibility(VISIBLE);
        }
        if (recognizeImage != null) {
            recognizeImage.clearAnimation();
            recognizeImage.setVisibility(GONE);
        }
        // Example at width 756: minHeight is 12 and step is 40. Progress 30 gives 52, progress 15
        // gives 32 and progress 0 gives 12. Progress above 30 exceeds 52.
        float degree = (float) progress / 30;
        float minHeight = 0.3121693f * viewWidth * 0.050847456f;
        float step = 0.22033899f * (0.3121693f * viewWidth) - minHeight;
        int height = (int) (minHeight + step * degree);
        currentLevel = height;
        // Shifts from the top index down, so each value is copied before it is overwritten.
        levels[5] = levels[4];
        levels[4] = levels[3];
        levels[3] = levels[2];
        levels[2] = levels[1];
        levels[1] = levels[0];
        levels[0] = height;
        if (rateView != null) {
            rateView.invalidate();
        }
    }

    public VoiceView(Context context) {
        this(context, null);
    }

    public void setOnClickListenerVoice(OnVoiceViewClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void setVoiceViewOnclickable(boolean clickable) {
        this.clickable = clickable;
    }
    /**
     * The initializer runs after super and before initViews, so clicks are allowed from the start.
     */
    private boolean clickable = true;

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {

        // Children are added meter first, then spinner, then mic. FrameLayout draws later children
        // on top, so the mic sits over both.
        rateView = new RateView(getContext(), null);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(rateView, layoutParams);

        // Spinner and mic sizes are fractions of the x380 dimension, and each is square.
        int maxWidth = (int) getContext().getResources().getDimension(R.dimen.x380);
        int width = (int) (maxWidth * 0.2777778f);
        LayoutParams loadingParams = new LayoutParams(width, width);
        loadingParams.gravity = Gravity.CENTER;
        recognizeImage = new ImageView(getContext());
        recognizeImage.setVisibility(GONE);
        addView(recognizeImage, loadingParams);

        micImage = new ImageView(getContext());
        micImage.setImageResource(R.drawable.speech_mac);
        int w = (int) (maxWidth * 0.18518518f);
        LayoutParams params = new LayoutParams(w, w);
        params.gravity = Gravity.CENTER;
        addView(micImage, params);
        micImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The tap is ignored when no listener is set or setVoiceViewOnclickable(false) was
                // called.
                if (clickListener != null && clickable) {
                    clickListener.OnVoiceViewClick();
                }
            }
        });
    }


    /**
     * Inner class sharing the outer levels, viewWidth, viewHeight and barOffset.
     */
    class RateView extends View {

        private Paint paint = new Paint();

        public RateView(Context context) {
            this(context, null);
        }

        public RateView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setAntiAlias(true);
            paint.setDither(true);

            // The colour is read from the phone theme once, at construction.
            paint.setColor(ThemeManager.get().getPhoneTheme().color(R.color.C_Text_Focus));
        }

        /**
         * EXACTLY uses the given size. AT_MOST uses the smaller of the default and the limit.
         * UNSPECIFIED uses the default: 756 wide or 236 high.
         */
        private int measureSize(int measureSpec, boolean isWidth) {
            int result = 0;

            int model = MeasureSpec.getMode(measureSpec);
            int size = MeasureSpec.getSize(measureSpec);


            if (model == MeasureSpec.EXACTLY) {
                result = size;
            } else {
                int defSize;
                if (isWidth) {
                    defSize = 756;
                } else {
                    defSize = 236;
                }
                if (model == MeasureSpec.AT_MOST) {
                    result = Math.min(defSize, size);
                } else if (model == MeasureSpec.UNSPECIFIED) {
                    result = defSize;
                }
            }

            return result;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float top = 0;
            float left = 0;
            float right = 0;
            float bottom = 0;
            // At width 756, barWidth is 15 and barGap is 28, so bar i starts at i·43.
            float barWidth = viewWidth * 0.01984127f;
            float barGap = viewWidth * 0.037037037f;

            //一共六个bar/


            //第一个
            top = viewHeight / 2 - levels[0];
            // Each bar spans level above and below the vertical centre. viewHeight / 2 is integer
            // division.
            bottom = top + 2 * levels[0];
            // levels[0] lands at 215–230, the innermost left bar.
            left = 5 * barWidth + 5 * barGap;
            right = left + barWidth;
            canvas.drawRect(left, top, right, bottom, paint);
            // Mirrored about the horizontal centre, giving six pairs.
            canvas.drawRect(viewWidth - right, top, viewWidth - left, bottom, paint);

            //第二个
            top = viewHeight / 2 - levels[1];
            bottom = top + 2 * levels[1];
            left = 4 * barWidth + 4 * barGap;
            right = left + barWidth;
            canvas.drawRect(left, top, right, bottom, paint);
            canvas.drawRect(viewWidth - right, top, viewWidth - left, bottom, paint);

            //第三个
            top = viewHeight / 2 - levels[2];
            bottom = top + 2 * levels[2];
            left = 3 * barWidth + 3 * barGap;
            right = left + barWidth;
            canvas.drawRect(left, top, right, bottom, paint);
            canvas.drawRect(viewWidth - right, top, viewWidth - left, bottom, paint);

            //第四个
            top = viewHeight / 2 - levels[3];
            bottom = top + 2 * levels[3];
            left = 2 * barWidth + 2 * barGap;
            right = left + barWidth;
            canvas.drawRect(left, top, right, bottom, paint);
            canvas.drawRect(viewWidth - right, top, viewWidth - left, bottom, paint);

            //第五个
            top = viewHeight / 2 - levels[4];
            bottom = top + 2 * levels[4];
            left = 1 * barWidth + 1 * barGap;
            right = left + barWidth;
            canvas.drawRect(left, top, right, bottom, paint);
            canvas.drawRect(viewWidth - right, top, viewWidth - left, bottom, paint);

            //第六个
            top = viewHeight / 2 - levels[5];
            bottom = top + 2 * levels[5];
            // Always 0, so the oldest bar hugs the left edge. Its mirror ends exactly at
            // viewWidth.
            left = viewWidth * 0 / 59;
            right = left + barWidth;
            canvas.drawRect(left, top, right, bottom, paint);
            canvas.drawRect(viewWidth - right, top, viewWidth, bottom, paint);


        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Each measure pass also resets every level to barOffset, which clears the history.
            viewWidth = measureSize(widthMeasureSpec, true);
            viewHeight = measureSize(heightMeasureSpec, false);
            setMeasuredDimension(viewWidth, viewHeight);
            barOffset = 0.3121693f * viewWidth / 2 - 0.3121693f * viewWidth / 2 * 0.89830506f;
            levels[5] = barOffset;
            levels[4] = barOffset;
            levels[3] = barOffset;
            levels[2] = barOffset;
            levels[1] = barOffset;
            levels[0] = barOffset;
        }


    }


}
