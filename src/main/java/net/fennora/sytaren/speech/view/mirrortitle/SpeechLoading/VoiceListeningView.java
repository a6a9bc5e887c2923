/*
 * Draws four coloured dots with fixed per-dot opacities, animated from the volume passed to
 * setVolume rather than by a timer. onDispatchData takes sizes from the parent title and builds
 * one ListeningAnimation shared by all four VoiceListeningRect objects. setVolume updates that
 * animation and requests a redraw, while onDraw only paints.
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
import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.animation.ListeningAnimation;
import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.listening.VoiceListeningRect;
import net.fennora.sytaren.utils.ScreenUtils;

/**
 * <p/> 语音接收过程view
 */
public class VoiceListeningView extends View implements MirrorSpeechTitle.OnDispatchListener {
    private final Paint paint;
    private final int[] colors = new int[]{Color.argb(0xFF, 0x00, 0xB1, 0xF1), Color.argb(0xFF, 0xFF, 0xAF, 0x28),
            Color.argb(0xFF, 0x3C, 0xBF, 0xB5), Color.argb(0xFF, 0xFB, 0x46, 0x54)};
    /**
     * Per-dot alpha factors, indexed in step with colors.
     */
    private final float[] opacities = new float[]{0.51f, 1f, 0.8f, 0.29f};
    private List<VoiceListeningRect> rects = new ArrayList<>();

    /**
     * Defaults to 18 dp and is replaced by the title's value when that is nonzero. It also sets
     * the space above and below the dots and the cap used in setVolume.
     */
    private float maxScaleDistance;
    private float maxShakeDistance;
    /**
     * Defaults to 1. It divides maxShakeDistance, so a value of 0 yields an infinite float rather
     * than an exception.
     */
    private int shakeFrame;
    private float diameter;
    private float dotMargin;
    private ListeningAnimation listeningAnimation;
    private int measuredHeight;

    public VoiceListeningView(Context context) {
        this(context, null);
    }

    public VoiceListeningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceListeningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceListeningView);
        maxScaleDistance = typedArray.getDimension(R.styleable.VoiceListeningView_voiceListeningMaxScaleDistance,
                ScreenUtils.dp2px(context, 18));
        maxShakeDistance = typedArray.getDimension(R.styleable.VoiceListeningView_voiceListeningMaxShakeDistance,
                ScreenUtils.dp2px(context, 2));
        shakeFrame = typedArray.getInteger(R.styleable.VoiceListeningView_voiceListeningShakeFrame, 1);
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDispatchData(MirrorSpeechTitle title) {
        // 获取控件的尺寸
        diameter = title.getDiameter();
        dotMargin = title.getDotMargin();
        // The title's attribute defaults to 0, so 0 here means unset and the local default is
        // kept.
        if (title.getMaxScaleDistance() != 0) {
            maxScaleDistance = title.getMaxScaleDistance();
        }
        // 动画类初始化
        listeningAnimation = new ListeningAnimation(maxScaleDistance / 20, 0, maxShakeDistance / shakeFrame, 0);
        // 对于矩阵的具体参数, 进行动画和 view 的控制
        for (int i = 0; i < 4; i++) {
            RectF rect = new RectF();
            rect.left = (int) (i * (dotMargin + diameter));
            rect.right = (int) (rect.left + diameter);
            // Dots start maxScaleDistance down from the top, leaving that much room above and
            // below; with 18 and diameter 10 they occupy rows 18 to 28.
            rect.top = (int) maxScaleDistance;
            rect.bottom = (int) (rect.top + diameter);
            // 矩形控件
            VoiceListeningRect voiceListeningRect = new VoiceListeningRect(rect, colors[i], opacities[i], listeningAnimation);
            rects.add(voiceListeningRect);
        }
    }

    /**
     * Unlike the other two views, no frame is scheduled here; the view only repaints when
     * setVolume posts an invalidate or the framework asks.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        for (VoiceListeningRect rect : rects) {
            // 绘制
            rect.onDraw(canvas, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (paint != null) {
            int w = (int) (4 * diameter + 3 * dotMargin);
            // Leaves maxScaleDistance on both sides of the dots, for example 2 * 18 + 10 = 46, and
            // keeps the value in measuredHeight.
            measuredHeight = (int) (2 * maxScaleDistance + diameter);
            setMeasuredDimension(w, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setVolume(int volume) {
        // Maps volume linearly so that 30 reaches the maximum. With maxScaleDistance 18, volume 15
        // gives 9, and anything at or above 30 gives 18. Only the upper bound is clamped, so a
        // negative volume yields a negative height.
        float height = 1f * volume * maxScaleDistance / 30;
        if (height > maxScaleDistance) {
            height = maxScaleDistance;
        }

        // Needs listeningAnimation to exist, so onDispatchData must have run first; postInvalidate
        // allows this call from a non-UI thread.
        listeningAnimation.setScaleHeight(height);
        postInvalidate();
    }
}
