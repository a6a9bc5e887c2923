package com.pelsano.ranyoumotorcycle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

//大灯亮度示意：左侧灯头，右侧光束，光束的长度和亮度随进度(0~100)变化
public class LightHeaderView extends View {
    private final Paint lampPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path beamPath = new Path();
    private int progress = 0;

    public LightHeaderView(Context context) {
        this(context, null);
    }

    public LightHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lampPaint.setColor(Color.WHITE);
        lampPaint.setStyle(Paint.Style.FILL);
        beamPaint.setStyle(Paint.Style.FILL);
    }

    public int getProgress() {
        return progress;
    }

    /** 进度限制在0~100 */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        // The lamp is limited by a sixth of the width and half the height. For example, 300x60
        // gives min(50, 30) = 30.
        float lampR = Math.min(w / 6f, h / 2f);
        float cy = h / 2f;
        canvas.drawCircle(lampR, cy, lampR, lampPaint);
        // At 0 only the lamp is drawn.
        if (progress == 0) return;
        // 光束从灯头向右展开，长度和不透明度都按进度
        float end = lampR * 2 + (w - lampR * 2) * progress / 100f;
        // This uses integer math, giving alpha from 55 to 255. Progress 50 gives 55 + 100 = 155.
        int alpha = 55 + 200 * progress / 100;
        beamPaint.setShader(new LinearGradient(lampR, cy, end, cy,
                Color.argb(alpha, 255, 255, 255), Color.argb(0, 255, 255, 255), Shader.TileMode.CLAMP));
        beamPath.reset();
        // The beam leaves the lamp center one lamp radius tall and fans out to the full height at
        // its end.
        beamPath.moveTo(lampR, cy - lampR / 2);
        beamPath.lineTo(end, 0);
        beamPath.lineTo(end, h);
        beamPath.lineTo(lampR, cy + lampR / 2);
        beamPath.close();
        canvas.drawPath(beamPath, beamPaint);
    }
}
