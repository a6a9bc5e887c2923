package net.fennora.sytaren.speech.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that tells an OnDownListener set as its touch listener where each press starts, even when
 * a child takes the press and the touch listener never sees it.
 */
public class MoveRecycleView extends RecyclerView {

    private OnDownListener downListener;

    public MoveRecycleView(@NonNull Context context) {
        super(context);
    }

    public MoveRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        super.setOnTouchListener(listener);
        // Any other listener clears the down listener, so an OnDownListener that has been replaced
        // is no longer told of presses.
        downListener = listener instanceof OnDownListener ? (OnDownListener) listener : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before children get the event, so the press is reported even when a child
        // consumes it. getRawY is in screen coordinates.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && downListener != null) {
            downListener.onDownClick(ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A touch listener that is also told the raw Y of each press.
     */
    public interface OnDownListener extends View.OnTouchListener {
        void onDownClick(float eventY);
    }
}
