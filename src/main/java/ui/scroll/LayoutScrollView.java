/*
 * ScrollView that works with an ancestor ScrollLayout. On attach it registers itself as that
 * layout's associated scroll view. While scrolling it reports the old offset and lets the layout
 * be dragged only when the associated view sits at the top. It refuses touches while its parent
 * layout is opened.
 */
package ui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.galrevan.ite.navi.view.ScrollLayout;
import com.galrevan.ite.navi.view.ScrollLayout.ScrollLayoutListener;
import com.galrevan.ite.navi.view.ScrollLayout.ScrollState;

public class LayoutScrollView extends ScrollView{
    public interface ScrollChangeListener{

    }
    public ScrollChangeListener listener;



    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener must be a ScrollLayoutListener, which supplies the layout to drive.
        ScrollLayout scrollLayout = ((ScrollLayoutListener) listener).scrollLayout;
        if (scrollLayout.associatedScrollView == null){
            return;
        }
        if(scrollLayout.scrollCallback != null){
            scrollLayout.scrollCallback.onChildScroll(oldt);
        }
        // A scrollY of 0 means the content is at the top, the only case where dragging the layout
        // is enabled.
        int scrollViewY = ((ScrollLayoutListener) listener).scrollLayout.associatedScrollView.getScrollY();
        ((ScrollLayoutListener) listener).scrollLayout.setDraggable(scrollViewY==0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent;
        // Walks up to the nearest ScrollLayout ancestor, skipping intermediate views.
        for (parent = getParent(); parent != null; parent = parent.getParent()){
            if(parent instanceof ScrollLayout) {
                (((ScrollLayout) parent)).setAssociatedScrollView(this);
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        // Only the direct parent is checked; when it is OPENED, returning false leaves the event
        // unconsumed by this view.
        if(parent instanceof ScrollLayout){
            ScrollState scrollState = ((ScrollLayout) parent).getCurrentStatus();
            if(scrollState == ScrollState.OPENED){
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    protected LayoutScrollView() {
        super(null);
    }

    public LayoutScrollView(Context context) {
        super(context);
    }

    public LayoutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(ScrollChangeListener listener) {
        this.listener = listener;
    }
}
