/*
 * Draws a horizontal index bar of letter labels in equal-width cells and maps the touch x position
 * to a label. While the finger moves, the label under it is highlighted, and with setShow(true) it
 * is also shown in the attached TextView. Lifting the finger hides that TextView and reports the
 * selected label to the listener. setPartHighLight moves the highlight from outside without
 * calling the listener.
 */
package net.fennora.sytaren.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.fennora.sytaren.phone.R;
import net.fennora.sytaren.utils.L;

public class PhoneContactSideView extends View {
    /**
     * There are 28 entries: a star, A to Z, and #. onDraw sizes cells with the literal 28, while
     * onTouchEvent uses letters.length, so the drawn cells and the touch areas match only while
     * the array keeps 28 entries.
     */
    public String[] letters = {"★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * -1 means no label is highlighted. A touch or setPartHighLight changes it, and lifting the
     * finger does not reset it.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private Context context;
    private OnTouchingLetterChangedListener listener;
    private boolean show;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private TextView textView;

    public PhoneContactSideView(Context context) {
        super(context);
        this.context = context;
    }

    public PhoneContactSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PhoneContactSideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // The full height is used, so the baseline sits at height/2 + textSize/2 with integer
        // division. For example, height 80 and text size 50 give a baseline at 40 + 25 = 65.
        int singeHeight = height;

        for (int index = 0; index < letters.length; index++) {
            paint.setColor(Color.parseColor("#4a4a4a"));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.x50));
            paint.setFakeBoldText(true);
            if (index == selectedIndex) paint.setColor(Color.parseColor("#1ba0fc"));

            // For example, width 560 gives cells 20 px wide, and index 3 is centred at 20*3 + 10 =
            // 70. Integer division can leave unused pixels at the right edge.
            int cellWidth = width / 28;


            float xPos = cellWidth * index + cellWidth / 2;
            float yPos = singeHeight / 2 + context.getResources().getDimensionPixelSize(R.dimen.x50) / 2;

            canvas.drawText(letters[index], xPos, yPos, paint);
            // The paint is reset after each label, so the highlight color from the selected label
            // never carries over to the next one.
            paint.reset();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        final int oldSelectedIndex = selectedIndex;
        // For example, width 560 and x = 75 give 75/560*28 = 3.75, which truncates to 3, the label
        // "C". The cast truncates toward zero, so an x slightly left of the view still gives 0,
        // while larger negative values or values past the right edge fall outside 0..27 and are
        // ignored below.
        final int targetIndex = (int) (x / getWidth() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                // The listener gets selectedIndex, which stays set after the finger lifts. Because
                // of that, a later press on the same cell does not show the preview again, since
                // no change is detected.
                if (show && textView != null) textView.setVisibility(View.INVISIBLE);
                if (listener != null && selectedIndex >= 0 && selectedIndex < letters.length) listener.onTouchingLetterChanged(letters[selectedIndex]);
                break;
            // Covers down, move, cancel and every other action; the selection changes only when
            // the finger enters a different valid cell.
            default:
                if (oldSelectedIndex != targetIndex) {
                    if (targetIndex >= 0 && targetIndex < letters.length) {
                        if (show && textView != null) {
                            textView.setText(letters[targetIndex]);
                            textView.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = targetIndex;
                        invalidate();
                        L.i("PhoneContactSideView", "contact:onTouchEvent==" + selectedIndex);
                    }
                }
                break;
        }
        // Every event is consumed, so the view receives the whole gesture, up to and including the
        // lift.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    /**
     * The index is not range-checked; a value outside 0..27, such as -1, matches no label, so
     * nothing is highlighted.
     */
    public void setPartHighLight(int index) {
        this.selectedIndex = index;
        this.invalidate();
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
