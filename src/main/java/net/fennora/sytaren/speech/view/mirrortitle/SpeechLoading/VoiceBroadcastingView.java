/*
 * Draws four coloured dots in a row and animates them by rescaling each one every frame through
 * one shared BroadcastAnimation. Sizes come from the parent title in onDispatchData; until that
 * runs the list is empty and the measured size is zero. onDraw then advances every rect, paints
 * them, and schedules the next frame 45 ms later.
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
import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.animation.BroadcastAnimation;
import net.fennora.sytaren.speech.view.mirrortitle.SpeechLoading.broadcast.VoiceBroadcastingRect;
import net.fennora.sytaren.utils.ScreenUtils;

/**
 * <p/> 语音广播过程view
 */
public class VoiceBroadcastingView extends View implements MirrorSpeechTitle.OnDispatchListener {
    private final Paint paint;
    private final int[] colors = new int[]{Color.argb(0xFF, 0x00, 0xB1, 0xF1), Color.argb(0xFF, 0xFF, 0xAF, 0x28),
            Color.argb(0xFF, 0x3C, 0xBF, 0xB5), Color.argb(0xFF, 0xFB, 0x46, 0x54)};

    /**
     * Filled by onDispatchData with four entries in left-to-right order.
     */
    private List<VoiceBroadcastingRect> rects = new ArrayList<>();
    /**
     * Defaults to 4 dp.
     */
    private float minChildWidth;
    private float diameter;
    private float dotMargin;
    private BroadcastAnimation broadcastAnimation;

    public VoiceBroadcastingView(Context context) {
        this(context, null);
    }

    public VoiceBroadcastingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public VoiceBroadcastingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceBroadcastingView);
        minChildWidth = typedArray.getDimension(R.styleable.VoiceBroadcastingView_voiceBroadcastingChildMinWidth, ScreenUtils.dp2px(context, 4));
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDispatchData(MirrorSpeechTitle title) {
        // 获取控件的大小
        diameter = title.getDiameter();
        dotMargin = title.getDotMargin();
        // 动画类初始化
        float rateDeltaScale = (diameter - minChildWidth) / 20f;
        float rx = diameter / 2;
        float ry = minChildWidth / 2;
        broadcastAnimation = new BroadcastAnimation(rateDeltaScale, rx, ry);
        // 对于矩阵的具体参数, 进行动画和 view 的控制
        for (int i = 0; i < 4; i++) {
            RectF rect = new RectF();
            // Coordinates are truncated to whole pixels. With diameter 10 and margin 15 the left
            // edges are 0, 25, 50 and 75, and the last right edge is 85, matching onMeasure's
            // width.
            rect.left = (int) ((dotMargin + diameter) * i);
            rect.right = (int) (rect.left + diameter);
            rect.top = 0;
            rect.bottom = (int) (rect.top + diameter);
            // 矩形控件
            float deltaScale = (diameter - minChildWidth) * i / 6;
            VoiceBroadcastingRect voiceListeningRect = new VoiceBroadcastingRect(rect, colors[i], deltaScale, broadcastAnimation);
            rects.add(voiceListeningRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every rect is advanced first, then all are drawn in a second pass.
        for (VoiceBroadcastingRect rect : rects) {
            // 动画变换
            rect.onScaleChange();
        }
        for (VoiceBroadcastingRect rect : rects) {
            // 绘制
            rect.onDraw(canvas, paint);
        }
        // Schedules the next frame; the loop only continues while the framework keeps calling
        // onDraw.
        postInvalidateDelayed(45);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs: width is four dots plus three gaps and height is one
        // diameter, for example 85 x 10 with the defaults.
        if (paint != null) {
            int w = (int) (4 * diameter + 3 * dotMargin);
            setMeasuredDimension(w, (int) diameter);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
