/*
 * Draws a custom icon: a bitmap anchored at the top-left, an arc filled with a level colour across
 * the bottom, and a white "LV n" label centred in the bottom third of the view. onSizeChanged
 * sizes the icon and text rectangles, and onDraw and setImageResource both depend on those
 * rectangles. onDraw never calls super, so the ImageView drawable path is bypassed and only the
 * stored bitmap is shown.
 */
package net.fennora.sytaren.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import net.fennora.sytaren.utils.L;

public class LevelIconImageView extends AppCompatImageView {

    private Bitmap bitmap;
    private RectF iconRect = new RectF();
    private String levelText;
    private int levelBgColor = Color.argb(255, 1, 208, 214);
    private RectF textRect = new RectF();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LevelIconImageView(Context context) {
        this(context, null);
    }

    public LevelIconImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // The bitmap is drawn at its own pixel size, not scaled to the view. Without a bitmap,
            // onDraw returns at once, so the arc and label are skipped too.
            canvas.drawBitmap(bitmap, iconRect.left, iconRect.top, null);
        } else {
            return;
        }

        paint.setColor(levelBgColor);
        // Angles run clockwise from 3 o'clock, so the sweep from 22.5° to 157.5° is centred on the
        // bottom at 90°. With useCenter false and the paint's default fill style, the segment
        // under that chord is filled.
        canvas.drawArc(iconRect, 22.5F, 135F, false, paint);

        canvas.save(); // 文字是垂直居中
        // Moves the origin to the top of the text band: with h = 90 the band is 30 high, so the
        // shift is 60, which equals textRect.top.
        canvas.translate(0, iconRect.height() - textRect.height());
        paint.setColor(Color.WHITE);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The first two terms put the text's vertical centre at y = 0, and half the band height
        // then centres it in the band. Example: top -15, bottom 4 and a band of 30 give 9.5 - 4 +
        // 15 = 20.5.
        float baseline = (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom + textRect.height() / 2;
        // levelText is null until setLevel is called; the label is skipped until then.
        if (levelText != null) {
            canvas.drawText(levelText, textRect.width() / 2, baseline, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        iconRect.left = 0;
        iconRect.top = 0;
        iconRect.right = w;
        iconRect.bottom = h;

        // 文字区域占底部 2/6
        textRect.left = 0;
        // The int product is divided as a float: h = 90 gives 360 / 6f = 60.0.
        textRect.top = h * 4 / 6f;
        textRect.right = w;
        textRect.bottom = h;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), resId);
        // Scales to the current iconRect, so the view must already be sized. createScaledBitmap
        // rejects a zero width or height.
        bitmap = Bitmap.createScaledBitmap(tempBitmap, (int) iconRect.width(), (int) iconRect.height(), false);
        tempBitmap.recycle();
        L.e("Bitmap", "LevelIconImageView setImageResource recycle " + tempBitmap);
        invalidate();
    }

    public void setLevel(int level) {
        // Only stores the text, for example 3 becomes "LV 3". The label appears on the next draw.
        levelText = String.format("LV %s", level);
    }

    public void setLevelBgColor(int levelBgColor) {
        this.levelBgColor = levelBgColor;
        // Requests a redraw so the arc picks up the new colour.
        invalidate();
    }
}
