/*
 * Draws four coloured dots that move on a timer, each driven by its own VoiceLoadingRect sharing
 * one LoadingAnimation. onDispatchData reads sizes from the parent title and builds the rects with
 * rising fractions and staggered delays. onDraw then advances every rect, paints them, and
 * schedules the next frame 20 ms later.
 */
package net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.view.mirrortitle.MirrorSpeechTitle;
import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.animation.LoadingAnimation;
import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.loading.VoiceLoadingRect;
import net.fennora.sytaren.utils.ScreenUtils;

/**
 * <p/> 语音加载过程view
 */
public class VoiceLoadingView extends View implements MirrorSpeechTitle.OnDispatchListener {
    private final Paint paint;
    private final int[] colors = new int[]{Color.argb(0xFF, 0x00, 0xB1, 0xF1), Color.argb(0xFF, 0xFF, 0xAF, 0x28),
            Color.argb(0xFF, 0x3C, 0xBF, 0xB5), Color.argb(0xFF, 0xFB, 0x46, 0x54)};
    /**
     * Per-dot delay values, one handed to each rect by position.
     */
    private final int[] delays = new int[]{0, 2, 4, 6};

    private List<VoiceLoadingRect> rects = new ArrayList<>();
    /**
     * Defaults to 24 dp and is replaced by the title's maxMoveDistance when that is nonzero. It
     * also serves as the free space above and below the dots.
     */
    private float moveDistance;
    private float diameter;
    private float dotMargin;
    private LoadingAnimation loadingAnimation;

    public VoiceLoadingView(Context context) {
        this(context, null);
    }

    public VoiceLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public VoiceLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceLoadingView);
        moveDistance = typedArray.getDimension(R.styleable.VoiceLoadingView_voiceLoadingMaxMoveDistance, ScreenUtils.dp2px(context, 24));
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDispatchData(MirrorSpeechTitle title) {
        // 获取控件的尺寸
        diameter = title.getDiameter();
        dotMargin = title.getDotMargin();
        if (title.getMaxMoveDistance() != 0) {
            moveDistance = title.getMaxMoveDistance();
        }
        // 动画类初始化
        loadingAnimation = new LoadingAnimation(moveDistance, moveDistance / 8.888889f, moveDistance / 11.111111f);
        // 对于矩阵的具体参数, 进行动画和 view 的控制
        for (int i = 0; i < 4; i++) {
            RectF rect = new RectF();
            rect.left = (int) ((dotMargin + diameter) * i);
            rect.right = (int) (rect.left + diameter);
            // Dots start moveDistance from the top; with 24 and diameter 10 they sit on rows 24 to
            // 34 inside a view 58 pixels high.
            rect.top = (int) moveDistance;
            rect.bottom = (int) (rect.top + diameter);
            // 矩形控件
            VoiceLoadingRect voiceLoadingRect = new VoiceLoadingRect(rect, colors[i], (i + 1) / 4f, delays[i], loadingAnimation);
            rects.add(voiceLoadingRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All rects are moved in one pass before any is painted.
        for (VoiceLoadingRect rect : rects) {
            // 动画变换
            rect.onMovement();
        }
        for (VoiceLoadingRect rect : rects) {
            // 绘制
            rect.onDraw(canvas, paint);
        }
        // The next frame comes in 20 ms, a faster loop than the broadcasting view's 45 ms.
        postInvalidateDelayed(20);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (paint != null) {
            // Ignores the measure specs: width matches the dot row, 85 at the defaults, and height
            // is diameter + 2 * moveDistance.
            int w = (int) (4 * diameter + 3 * dotMargin);
            setMeasuredDimension(w, (int) (diameter + 2 * moveDistance));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
