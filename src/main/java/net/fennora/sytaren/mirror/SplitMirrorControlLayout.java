/*
 * A draggable floating control strip for split mirroring, holding rotation, home and
 * switch-position buttons. The host calls updateLayoutSize with the parent bounds, which stores
 * the size, hides the strip and posts layoutDefault2. layoutDefault2 then places the strip at a
 * saved or default spot, once onSizeChanged has supplied the strip's own size. onTouchEvent
 * handles every touch itself: a move past a small threshold drags the strip inside the parent,
 * release snaps it to the nearer side edge and saves that spot to preferences, and a release
 * without dragging goes to the button under the finger. Button actions reach the host through
 * OnActionListener.
 */
package net.fennora.sytaren.mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess"})
public class SplitMirrorControlLayout extends LinearLayout {
    // Gap in pixels (6 dp) kept between the strip and each parent edge, used both while dragging
    // and when restoring a saved spot.
    private final int edgeMargin;
    private OnActionListener actionListener;
    // Raw screen coordinates of the last touch that was applied; during a drag each move is
    // applied as the delta from these.
    private int lastTouchX, lastTouchY;
    // Parent bounds from updateLayoutSize; while either is zero or less, touches are swallowed and
    // layoutDefault2 does not position the strip.
    private int parentWidth, parentHeight;
    // Own size, filled in by onSizeChanged and used to derive the right and bottom edges from a
    // left and top.
    private int viewWidth, viewHeight;
    private boolean dragging = false;
    private final ImageView changeRotationButton;
    private final ImageView homeButton;
    private final ImageView switchPositionButton;
    private final OnSingleClickListener orientationClickListener;

    public SplitMirrorControlLayout(Context context) {
        this(context, null);
    }

    public SplitMirrorControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitMirrorControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_split_mirror_control, this);
        setBackgroundResource(R.drawable.bg_split_mirror_control);
        changeRotationButton = findViewById(R.id.iv_change_rotation);
        homeButton = findViewById(R.id.iv_to_home);
        switchPositionButton = findViewById(R.id.iv_switch_position);
        edgeMargin = DimenUtil.dp2PixelSize(context, 6);
        // The rotation button is shown only when the customization reply supports landscape
        // mirroring; otherwise it is GONE, so isPointInView never matches it.
        CustomMadeManager.get().getCustomMade(response -> {
            changeRotationButton.setVisibility(response.supportMirrorLandScape() ? View.VISIBLE : View.GONE);
        });
        // Rotation taps from _performClick go through this listener instead of calling
        // actionListener directly.
        orientationClickListener = new OnSingleClickListener("splitMirror", 600) {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onChangeOrientationClick();
                }
            }
        };
    }

    // Places the strip after updateLayoutSize. The saved JSON supplies the side and top, and left
    // is recomputed from the side so the strip lands flush at that edge even if its width changed.
    // The saved rect is used only if it fits wholly inside the parent inset by edgeMargin.
    // Otherwise, and also with nothing saved or unparsable JSON, the strip goes to the left edge
    // at a third of the parent height, e.g. left 6 and top 300 for a 900 px tall parent.
    private void layoutDefault2(Rect parentSize) {
        boolean canTrueMirror = SplitMirrorManager.getInstance().canTrueMirror();
        L.d("SplitMirrorControlLayout", "layoutDefault() canTrueMirror:" + canTrueMirror);
        // Without true mirror support the strip is hidden and no saved position is read.
        if (!canTrueMirror){
            setVisibility(View.GONE);
            return;
        }
        // No parent height is known yet, so the strip is shown without being positioned.
        if (parentHeight <= 0) {
            setVisibility(VISIBLE);
            return;
        }
        int initTop = parentHeight / 3;
        String posStr = SpUtil.getString(getContext(), "SplitMirrorControlLayout-Position", "");
        Position position = null;
        if (posStr != null && posStr.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(posStr);
                int left = jsonObject.optInt("left");
                int top = jsonObject.optInt("top");
                boolean onLeft = jsonObject.optBoolean("onLeft");
                position = new Position(left, top, onLeft);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        L.d("SplitMirrorControlLayout", "position:" + position);
        if (position != null) {
            int l = position.onLeft ? edgeMargin : parentWidth - viewWidth - edgeMargin;
            int t = position.top;
            int r = l + viewWidth;
            int b = t + viewHeight;
            Rect rect = new Rect(l, t, r, b);
            Rect _parentSize = new Rect(parentSize);
            _parentSize.inset(edgeMargin, edgeMargin);
            L.d("SplitMirrorControlLayout", "layoutDefault() parentSize:" + parentSize + ", _parentSize:" + _parentSize + ", rect:" + rect);
            // Example: parent 0,0-1000,800 inset to 6,6-994,794; a saved top of 760 with a 60 px
            // tall strip gives bottom 820, outside the inset rect, so the default spot is used.
            if (_parentSize.contains(rect)) {
                layoutView(false, l, t, r, b);
            } else {
                l = edgeMargin;
                t = initTop;
                r = l + viewWidth;
                b = t + viewHeight;
                layoutView(false, l, t, r, b);
            }
        } else {
            int l = edgeMargin;
            int t = initTop;
            int r = l + viewWidth;
            int b = t + viewHeight;
            layoutView(false, l, t, r, b);
        }
        setVisibility(VISIBLE);
    }

    // Sets the bounds directly through super.layout. Only drag release passes notify, so the host
    // hears onMoveFinish once per drag, not on each move or restore.
    private void layoutView(boolean notify, int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        L.d("SplitMirrorControlLayout", "layout() l:" + l + ", t:" + t + ", r:" + r + ", b:" + b);
        if (notify && actionListener != null) {
            actionListener.onMoveFinish(new Rect(l, t, r, b));
        }
    }

    // Compares raw screen coordinates with the child's on-screen visible rect, so both use one
    // coordinate space; a child that is not VISIBLE never matches.
    private boolean isPointInView(View v, int x, int y) {
        if (v.getVisibility()==View.VISIBLE){
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            return rect.contains(x, y);
        }
        return false;
    }

    // Empty bounds are ignored, so an earlier valid size is kept. The strip is made INVISIBLE
    // rather than GONE so it is still measured and gets a size while hidden. Placement is posted
    // so it runs after that pass, and layoutDefault2 makes the strip visible again.
    void updateLayoutSize(Rect parentSize, boolean showSwitchPositionButton) {
        if (parentSize.isEmpty()) {
            return;
        }
        switchPositionButton.setVisibility(showSwitchPositionButton ? VISIBLE : GONE);
        setVisibility(INVISIBLE);

        parentWidth = parentSize.width();
        parentHeight = parentSize.height();
        post(() -> layoutDefault2(parentSize));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        L.d("SplitMirrorControlLayout", "mWidth:" + viewWidth + ", mHeight:" + viewHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no parent size the clamping below would work against zero bounds, so touches are
        // consumed and dropped.
        if (parentWidth <= 0 || parentHeight <= 0) {
            return true;
        }
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            // A new gesture starts undragged; the button under the finger shows its pressed look
            // until ACTION_UP.
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastTouchX = x;
                lastTouchY = y;
                if (isPointInView(changeRotationButton, x, y)) {
                    changeRotationButton.setImageResource(R.drawable.theme_ivi_float_ic_horver_pressed);
                } else if (isPointInView(homeButton, x, y)) {
                    homeButton.setSelected(true);
                } else if (isPointInView(switchPositionButton, x, y)) {
                    switchPositionButton.setImageResource(R.drawable.theme_ivi_float_ic_adjust_pressed);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = x - lastTouchX;
                int moveY = y - lastTouchY;
                // Left/top and right/bottom are clamped separately into the parent minus
                // edgeMargin. For example, with parent width 1000, strip 100 and margin 6, a left
                // of 950 becomes 894 and a right of 1050 becomes 994.
                if (dragging) {
                    int l = getLeft() + moveX;
                    int t = getTop() + moveY;
                    if (l < edgeMargin) {
                        l = edgeMargin;
                    } else {
                        int maxLeft = parentWidth - viewWidth - edgeMargin;
                        if (l > maxLeft) {
                            l = maxLeft;
                        }
                    }
                    if (t < edgeMargin) {
                        t = edgeMargin;
                    } else {
                        int maxTop = parentHeight - viewHeight - edgeMargin;
                        if (t > maxTop) {
                            t = maxTop;
                        }
                    }
                    int r = getRight() + moveX;
                    int b = getBottom() + moveY; // 计算移动后r及b点的位置
                    int minRight = viewWidth + edgeMargin;
                    if (r < minRight) {
                        r = minRight;
                    } else {
                        int maxRight = parentWidth - edgeMargin;
                        if (r > maxRight) {
                            r = maxRight;
                        }
                    }
                    int minBottom = viewHeight + edgeMargin;
                    if (b < minBottom) {
                        b = minBottom;
                    } else {
                        int maxBottom = parentHeight - edgeMargin;
                        if (b > maxBottom) {
                            b = maxBottom;
                        }
                    }
                    layoutView(false, l, t, r, b);
                    // These are updated only while dragging, so the move that crosses the
                    // threshold is not applied. The next move's delta is then measured from the
                    // down point and catches up.
                    lastTouchX = x;
                    lastTouchY = y;
                    break;
                }
                // Moves under 10 raw pixels on both axes still count as a tap.
                if (Math.abs(moveX) >= 10 || Math.abs(moveY) >= 10) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                changeRotationButton.setImageResource(R.drawable.theme_ivi_float_ic_horver);
                homeButton.setSelected(false);
                switchPositionButton.setImageResource(R.drawable.theme_ivi_float_ic_adjust);
                if (dragging) {
                    // Snaps to whichever side has the smaller gap, with ties going left. For
                    // example, parent width 1000 with left 300 and right 400 gives gaps 300 and
                    // 600, so the strip moves to left 6, right 106 and keeps its top and bottom.
                    boolean nearLeft = getLeft() <= parentWidth - getRight();
                    int t = getTop();
                    int b = getBottom();
                    int l, r;
                    if (nearLeft) {
                        l = edgeMargin;
                        r = l + viewWidth;
                    } else {
                        r = parentWidth - edgeMargin;
                        l = r - viewWidth;
                    }
                    layoutView(true, l, t, r, b);
                    // The saved JSON holds left, top and side; layoutDefault2 reads it back on the
                    // next size update.
                    SpUtil.put(getContext(), "SplitMirrorControlLayout-Position", new Position(l, t, nearLeft).toJson().toString());
                } else {
                    _performClick(x, y);
                }
                break;
        }
        return true;
    }

    // Checks rotation, then home, then switch-position, so only the first button containing the
    // point fires; a point on none of them does nothing.
    public void _performClick(int x, int y) {
        L.d("SplitMirrorControlLayout", "_performClick() x:" + x + ", y:" + y);
        if (isPointInView(changeRotationButton, x, y)) {
            L.d("SplitMirrorControlLayout", "onChangeOrientationClick()");
            orientationClickListener.onClick(changeRotationButton);
        } else if (isPointInView(homeButton, x, y)) {
            L.d("SplitMirrorControlLayout", "onMirrorHomeClick()");
            if (actionListener != null) {
                actionListener.onMirrorHomeClick();
            }
        } else if (isPointInView(switchPositionButton, x, y)) {
            L.d("SplitMirrorControlLayout", "onSwitchPosition()");
            if (actionListener != null) {
                actionListener.onSwitchPosition();
            }
        }
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setToHomeVisibility(int visibility) {
        homeButton.setVisibility(visibility);
    }

    public interface OnActionListener {
        void onMoveFinish(Rect rect);

        void onStopMirrorClick();

        void onMirrorHomeClick();

        void onChangeOrientationClick();

        void onSwitchPosition();
    }

    // Saved placement, serialized to JSON for the preferences entry; toString gives the same JSON
    // for logging.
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
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("left", left);
                jsonObject.put("top", top);
                jsonObject.put("onLeft", onLeft);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public String toString() {
            return toJson().toString();
        }
    }
}
