/*
 * Moves an attached car image down the view in proportion to a progress fraction: each draw sets
 * the image's vertical translation to progress times this view's height. The view paints nothing
 * itself, and a draw with no car image attached changes nothing.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class TmcBarView extends View {

    private Path path = new Path();
    public ImageView carView = null;
    public float progress = 0.0f;

    public TmcBarView(Context context) {
        super(context);
        init();
    }

    public TmcBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TmcBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        // For example, progress 0.25 on a 400 px tall bar moves the car 100 px down; any exception
        // while positioning is printed and the draw goes on.
        try {
            getWidth();
            int h = getHeight();
            float carTop = progress * h;
            if (carView != null) {
                carView.setTranslationY(carTop);
                carView.invalidate();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setTacBarListener(TacBarListener tacBarListener) {

    }

    public void setCarView(ImageView carView) {
        this.carView = carView;
    }

    public void setCursorPos(int leftHeartBeat) {
        progress = (leftHeartBeat > 20 ? leftHeartBeat - 20 : leftHeartBeat * 1.0F) / (0 * 1.0F);
    }

    public interface TacBarListener {
    }

}
