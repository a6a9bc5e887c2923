/*
 * Draggable floating control bar with close and back buttons that the user can move inside a
 * parent area and that snaps to the nearer side edge when released. layoutDefault records the
 * parent size and, one message later, places the bar at its saved or default spot. onTouchEvent
 * then tells taps from drags and clamps moves to within edgeMargin of the parent bounds. On
 * release it snaps the bar, saves the position through SpUtil and reports it to the
 * OnActionListener, while taps are routed by screen coordinates to the close or back callback.
 * Until layoutDefault has received a non-empty rect, touches are swallowed without effect.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowseControlLayout extends LinearLayout {

    private final ImageView closeButton;
    private final ImageView backButton;
    /**
     * Own size taken from onSizeChanged; used for clamping and for placing the bar by its left or
     * top edge.
     */
    private int viewWidth;
    private int viewHeight;
    private OnActionListener listener;
    /**
     * 6 dp in pixels; the bar is kept at least this far from every parent edge.
     */
    private final int edgeMargin;
    /**
     * Becomes true once a gesture has moved 10 px on either axis from the down point; on release
     * it decides between snapping and clicking.
     */
    private boolean dragging = false;
    private int lastRawX;
    private int lastRawY;
    /**
     * Parent size from the last non-empty rect passed to layoutDefault; zero until then, which
     * disables touch handling.
     */
    private int parentWidth;
    private int parentHeight;

    public BrowseControlLayout(Context context) {
        this(context, null);
    }

    public BrowseControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowseControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_browse_control, this);
        setBackgroundResource(R.drawable.bg_split_mirror_control);
        closeButton = findViewById(R.id.iv_close);
        backButton = findViewById(R.id.iv_back);
        edgeMargin = DimenUtil.dp2PixelSize(context, 6.0F);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        L.d("BrowseControlLayout", "mWidth:" + viewWidth + ", mHeight:" + viewHeight);
    }

    public void layoutDefault(Rect rect) {
        if (!rect.isEmpty()) {
            // Hidden until layoutWithSavedPosition runs, so the bar does not show at a stale spot;
            // post defers placement until after the current message is handled.
            setVisibility(INVISIBLE);
            parentWidth = rect.width();
            parentHeight = rect.height();
            post(() -> layoutWithSavedPosition(rect));
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, even before the parent size is known, so nothing reaches views
        // below.
        if (parentWidth <= 0 || parentHeight <= 0) return true;
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastRawX = x;
                lastRawY = y;
                // Only the pressed icon changes here; the click itself waits for ACTION_UP, so a
                // drag that starts on a button does not trigger it.
                if (isPointInView(closeButton, x, y)) {
                    closeButton.setImageResource(R.drawable.theme_ivi_float_ic_exit_pressed);
                } else if (isPointInView(backButton, x, y)) {
                    backButton.setImageResource(R.drawable.theme_ivi_float_ic_back_pressed);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Before dragging starts, lastRawX and lastRawY stay at the down point, so offsets
                // accumulate: down at x 100, then moves to 105 and 112 give offsets 5 and 12, and
                // the second sets dragging without moving the bar.
                int offsetX = x - lastRawX;
                int offsetY = y - lastRawY;
                if (dragging) {
                    // Each edge is clamped separately: with parentWidth 1000, viewWidth 200 and
                    // edgeMargin 12, left stays within 12..788 and right within 212..988.
                    int newLeft = getLeft() + offsetX;
                    if (newLeft < edgeMargin) {
                        newLeft = edgeMargin;
                    } else if (newLeft > parentWidth - viewWidth - edgeMargin) {
                        newLeft = parentWidth - viewWidth - edgeMargin;
                    }
                    int newTop = getTop() + offsetY;
                    if (newTop < edgeMargin) {
                        newTop = edgeMargin;
                    } else if (newTop > parentHeight - viewHeight - edgeMargin) {
                        newTop = parentHeight - viewHeight - edgeMargin;
                    }
                    int newRight = getRight() + offsetX;
                    if (newRight < viewWidth + edgeMargin) {
                        newRight = viewWidth + edgeMargin;
                    } else if (newRight > parentWidth - edgeMargin) {
                        newRight = parentWidth - edgeMargin;
                    }
                    int newBottom = getBottom() + offsetY;
                    if (newBottom < viewHeight + edgeMargin) {
                        newBottom = viewHeight + edgeMargin;
                    } else if (newBottom > parentHeight - edgeMargin) {
                        newBottom = parentHeight - edgeMargin;
                    }
                    // No callback during the drag; only the final snap reports to the listener.
                    moveTo(false, newLeft, newTop, newRight, newBottom);
                    lastRawX = x;
                    lastRawY = y;
                } else {
                    if (Math.abs(offsetX) >= 10 || Math.abs(offsetY) >= 10) {
                        dragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                closeButton.setImageResource(R.drawable.theme_ivi_float_ic_exit);
                backButton.setImageResource(R.drawable.theme_ivi_float_ic_back);
                if (dragging) {
                    // Snaps to whichever side has the smaller gap, with ties going left: left 300
                    // and right 500 in a 1000 px parent give gaps of 300 and 500, so the bar moves
                    // to edgeMargin. The vertical position is kept.
                    boolean onLeft = getLeft() <= parentWidth - getRight();
                    int top = getTop();
                    int bottom = getBottom();
                    int left, right;
                    if (onLeft) {
                        left = edgeMargin;
                        right = left + viewWidth;
                    } else {
                        left = parentWidth - viewWidth - edgeMargin;
                        right = parentWidth - edgeMargin;
                    }
                    moveTo(true, left, top, right, bottom);
                    // This JSON is what layoutWithSavedPosition reads back; left is stored, but
                    // only onLeft and top are used there.
                    SpUtil.put(getContext(), "BrowseControlLayout-Position", new Position(left, top, onLeft).toJson().toString());
                } else {
                    _performClick(x, y);
                }
                break;
        }
        return true;
    }

    private void moveTo(boolean callback, int newLeft, int newTop, int newRight, int newBottom) {
        // Calls layout directly, so the bar moves without a layout request to the parent.
        super.layout(newLeft, newTop, newRight, newBottom);
        L.d("BrowseControlLayout", "layout() l:" + newLeft + ", t:" + newTop + ", r:" + newRight + ", b:" + newBottom);
        if (callback && listener != null) {
            listener.onMoveFinish(new Rect(newLeft, newTop, newRight, newBottom));
        }
    }

    private void layoutWithSavedPosition(Rect rect) {
        if (parentHeight > 0) {
            // Fallback position: the left edge at a third of the parent height.
            int top = parentHeight / 3;
            String s = SpUtil.getString(getContext(), "BrowseControlLayout-Position", "");
            Position position = null;
            // An empty, missing or unparsable value leaves position null, and the fallback is
            // used; missing keys read as 0 or false through optInt and optBoolean.
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    position = new Position(
                            jsonObject.optInt("left"),
                            jsonObject.optInt("top"),
                            jsonObject.optBoolean("onLeft")
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            L.d("BrowseControlLayout", "position:" + position);
            if (position != null) {
                // The saved left is ignored; the side is rebuilt from onLeft and the current
                // viewWidth, so the bar still fits if the parent width changed.
                int left = position.onLeft ? edgeMargin : parentWidth - viewWidth - edgeMargin;
                Rect defRect = new Rect(left, position.top, left + viewWidth, position.top + viewHeight);
                Rect rect1 = new Rect(rect);
                rect1.inset(edgeMargin, edgeMargin);
                L.d("BrowseControlLayout", "layoutDefault() parentSize:" + rect + ", _parentSize:" + rect1 + ", rect:" + defRect);
                // The saved spot is accepted only if it lies wholly inside the given rect shrunk
                // by edgeMargin on each side; otherwise the fallback applies.
                if (rect1.contains(defRect)) {
                    moveTo(false, left, position.top, left + viewWidth, position.top + viewHeight);
                } else {
                    moveTo(false, edgeMargin, top, edgeMargin + viewWidth, top + viewHeight);
                }
            } else {
                moveTo(false, edgeMargin, top, edgeMargin + viewWidth, top + viewHeight);
            }
        }
        // Made visible even when parentHeight is zero, in which case the bar keeps whatever layout
        // it already had.
        setVisibility(VISIBLE);
    }

    private boolean isPointInView(View view, int x, int y) {
        // Invisible or gone buttons never match; the child's global visible rectangle is tested
        // against the raw coordinates onTouchEvent reads.
        if (view.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            return rect.contains(x, y);
        }
        return false;
    }

    /**
     * 按屏幕坐标分发点击
     *
     * @param rawX raw X
     * @param rawY raw Y
     */
    public void _performClick(int rawX, int rawY) {
        L.d("BrowseControlLayout", "_performClick() x:" + rawX + ", y:" + rawY);
        // Close is checked first, so a point inside both buttons' bounds reports only the close
        // click; a point in neither does nothing.
        if (isPointInView(closeButton, rawX, rawY)) {
            L.d("BrowseControlLayout", "onCloseClick()");
            if (listener != null) {
                listener.onCloseClick();
            }
        } else if (isPointInView(backButton, rawX, rawY)) {
            L.d("BrowseControlLayout", "onBackClick()");
            if (listener != null) {
                listener.onBackClick();
            }
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }


    /**
     * onMoveFinish receives the snapped bounds in parent coordinates after a drag ends; the click
     * callbacks fire on taps whose release lands over a button.
     */
    public interface OnActionListener {
        void onMoveFinish(Rect rect);
        void onCloseClick();
        void onBackClick();
    }


    /**
     * Serialized form of the saved bar position, used for storage and, through toString, for
     * logging.
     */
    private static class Position {
        int left;
        int top;
        boolean onLeft;

        public Position(int left, int top, boolean onLeft) {
            this.left = left;
            this.top = top;
            this.onLeft = onLeft;
        }

        JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("left", left);
                object.put("top", top);
                object.put("onLeft", onLeft);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public String toString() {
            return toJson().toString();
        }
    }

}
