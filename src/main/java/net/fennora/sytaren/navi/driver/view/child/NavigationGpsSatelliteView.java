/*
 * Draws a GPS signal indicator: an icon followed by a one-character label, with both centred
 * vertically in the view. The constructor loads the bitmaps, text size and colours once.
 * onSizeChanged records the height that onDraw centres against. onUpdateSatellite stores the
 * satellite count and requests a redraw. Four or more satellites select the strong icon and normal
 * colour; any lower count, including the initial 0, selects the weak icon and weak colour.
 */
package net.fennora.sytaren.navi.driver.view.child;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import net.fennora.sytaren.navi.R;

/**
 * GPS信号
 */
public class NavigationGpsSatelliteView extends View {
    /**
     * Last height from onSizeChanged; it is 0 until the first layout, so drawing before then
     * centres against a zero height.
     */
    private int height;
    private int bitmapWidth, bitmapHeight;
    private int colorNormal;
    private int colorWeak;
    private Paint textPaint;
    private int textMargin;
    private int textSize;
    private int satellites;

    private Bitmap strongBitmap;
    private Bitmap weakBitmap;

    public NavigationGpsSatelliteView(Context context) {
        this(context, null);
    }

    public NavigationGpsSatelliteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationGpsSatelliteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadResources();
        initColors();
    }


    private void initColors() {
        Resources resources = getResources();
        colorNormal = resources.getColor(R.color.gps_color_nor);
        colorWeak = resources.getColor(R.color.gps_color_weak);
    }

    private void loadResources() {
        textMargin = (int) getResources().getDimension(R.dimen.x8);
        textSize = (int) getResources().getDimension(R.dimen.x36);

        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        textPaint.setTextSize(textSize);

        strongBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gps_strong);
        weakBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_gps_weak);
        // Both icons take the strong bitmap's size, so the weak icon is rescaled to match and the
        // label starts at the same x either way.
        bitmapWidth = strongBitmap.getWidth();
        bitmapHeight = strongBitmap.getHeight();
        strongBitmap = Bitmap.createScaledBitmap(strongBitmap, bitmapWidth, bitmapHeight, true);
        weakBitmap = Bitmap.createScaledBitmap(weakBitmap, bitmapWidth, bitmapHeight, true);
    }

    public int getSatellites() {
        return satellites;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the text vertically by taking half the height minus the midpoint of ascent
        // (negative) and descent, e.g. height 100, ascent -30 and descent 8 give 50 - (-11) = 61.
        int baseline = (int) (height / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
        // Four is the threshold: 4 satellites draw the strong state, 3 the weak one.
        if (satellites >= 4) {
            textPaint.setColor(colorNormal);
            canvas.drawBitmap(strongBitmap, 0, (height - bitmapHeight) / 2f, null);
            canvas.drawText("强", bitmapWidth + textMargin,
                    baseline, textPaint);

        } else {
            textPaint.setColor(colorWeak);
            canvas.drawBitmap(weakBitmap, 0, (height - bitmapHeight) / 2f, null);
            canvas.drawText("弱", bitmapWidth + textMargin,
                    baseline, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void onUpdateSatellite(int satellites) {
        this.satellites = satellites;
        invalidate();
    }

}
