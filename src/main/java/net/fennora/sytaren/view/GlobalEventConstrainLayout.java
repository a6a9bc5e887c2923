/*
 * A ConstraintLayout that lets an outside listener claim touch gestures before its children see
 * them. When the listener returns true from onInterceptTouchEvent, the rest of the gesture goes to
 * this layout's own onTouchEvent; otherwise, or with no listener set, normal interception runs.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class GlobalEventConstrainLayout extends ConstraintLayout {

  private GlobalEventListener eventListener;

  public GlobalEventConstrainLayout(Context context) {
    super(context);
  }

  public GlobalEventConstrainLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GlobalEventConstrainLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (eventListener != null && eventListener.onInterceptTouchEvent(ev)) return true;
    return super.onInterceptTouchEvent(ev);
  }

  public void setEventListener(GlobalEventListener listener) {
    this.eventListener = listener;
  }

  public interface GlobalEventListener {
    boolean onInterceptTouchEvent(MotionEvent ev);
  }
}
