/*
 * A full-size overlay that lets the user drag a home button and tap it. A ViewDragHelper captures
 * only the home image, clamps it inside the view with edgeMargin, and on release slides it to the
 * nearer side edge through moveTo, which saves the target spot in preferences; computeScroll
 * drives that slide. When dragging settles, on construction and whenever the view becomes visible,
 * restorePosition rewrites the image's constraint margins from the saved spot. onTouchEvent feeds
 * every event to the helper and treats a touch that never moved past 10 px as a home click.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class SplitMirrorFloatView extends ConstraintLayout{
    private final ImageView homeImage;
    private View.OnClickListener homeClickListener;

    private final ViewDragHelper dragHelper;
    private int touchDownX;
    private int touchDownY;

    /**
     * Horizontal midpoint cached in onLayout; onViewReleased compares the image center with it to
     * pick a side.
     */
    private int centerX;

    private final int edgeMargin;
    /**
     * moved is set once a move strays more than 10 raw pixels from the down point, and a release
     * with it false counts as a click; startDrag records whether the gesture began on the home
     * image.
     */
    private boolean moved = false;
    private boolean startDrag = false;

    /**
     * Starts an animated slide of the home image toward x,y and stores x,y at once, so the saved
     * spot is the target even before the slide ends. The caller must trigger invalidation so that
     * computeScroll advances the slide.
     */
    static void moveTo(SplitMirrorFloatView view, int x, int y) {
        view.dragHelper.smoothSlideViewTo(view.homeImage, x, y);
        SpUtil.put(view.getContext(), "SplitMirrorFloatView_init_x", x);
        SpUtil.put(view.getContext(), "SplitMirrorFloatView_init_y", y);
        L.d("SplitMirrorLeftView", "move to x = " + x + " , y = " + y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the helper first, so dragging works regardless of the branches
        // below.
        dragHelper.processTouchEvent(event);
        Theme theme = ThemeManager.get().getTheme(getContext());
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int offsetX;
        int offsetY;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            moved = false;
            touchDownX = (int) event.getRawX();
            touchDownY = (int) event.getRawY();
            startDrag = DimenUtil.isTouchPointInView(homeImage, (int) event.getRawX(), (int) event.getRawY());
            if (startDrag) {
                homeImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_connect_hover_hm_selected));
            }
            L.d("SplitMirrorLeftView", "startDrag = " + startDrag);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            homeImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_connect_hover_hm_normal));
            x = (int) event.getRawX();
            y = (int) event.getRawY();
            if (!moved) {
                L.d("SplitMirrorLeftView", "perform home click");
                if (homeClickListener != null) {
                    homeClickListener.onClick(homeImage);
                }
            }
            L.d("SplitMirrorLeftView", "endDrag and click");
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            homeImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_connect_hover_hm_normal));
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            offsetX = x - touchDownX;
            offsetY = y - touchDownY;
            if (Math.abs(offsetX) > 10 || Math.abs(offsetY) > 10) {
                moved = true;
            }
        }
        // A gesture that began on the home image is consumed, so its later events keep arriving
        // here.
        if (startDrag) {
            return true;
        }
        return super.onTouchEvent(event);
    }



    /**
     * Reads the saved spot, where -1 on either axis means nothing is saved and the layout is left
     * alone. Otherwise the image is re-anchored to the parent's top and left, with the spot as
     * margins. Each margin is clamped to the far edge minus edgeMargin only when that limit is
     * positive; before layout the widths are zero and the saved value is used as is. For example,
     * width 1000, image 80 and margin 10 give maxLeft 910, so a saved 950 becomes 910.
     */
    private void restorePosition(){
        int x = SpUtil.getInt(getContext(), "SplitMirrorFloatView_init_x", -1);
        int y = SpUtil.getInt(getContext(), "SplitMirrorFloatView_init_y", -1);
        if (x != -1 && y != -1){
            // A copy of the current params is edited, keeping its other settings, and set back so
            // the image is laid out at the saved spot.
            LayoutParams layoutParams = new LayoutParams((LayoutParams) homeImage.getLayoutParams());
            layoutParams.leftToLeft = LayoutParams.PARENT_ID;
            layoutParams.topToTop = LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = LayoutParams.UNSET;
            layoutParams.rightToRight = LayoutParams.UNSET;
            int maxLeft = (getWidth() - homeImage.getWidth()) - edgeMargin;
            if (maxLeft > 0) {
                layoutParams.leftMargin = Math.min(x, maxLeft);
            } else {
                layoutParams.leftMargin = x;
            }
            int maxTop = (getHeight() - homeImage.getHeight()) - edgeMargin;
            if (maxTop>0){
                layoutParams.topMargin = Math.min(y, maxTop);
            }else {
                layoutParams.topMargin = y;
            }
            L.d("SplitMirrorLeftView", "directlyMoveTo  x = " + layoutParams.leftMargin + " , y = " + layoutParams.topMargin);
            homeImage.setLayoutParams(layoutParams);
        }
    }
    private void scheduleRestore(){
        // Hands restorePosition to runOnMainThread; the constructor, setVisibility and the drag
        // callback all go through this.
        CBThreadPoolExecutor.runOnMainThread(this::restorePosition);
    }
    public SplitMirrorFloatView(Context context) {
        this(context, null);
    }

    public SplitMirrorFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitMirrorFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_split_mirror_float, this);
        homeImage = findViewById(R.id.iv_home);
        Theme theme = ThemeManager.get().getTheme(context);
        homeImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_connect_hover_hm_normal));
        edgeMargin = (int)DimenUtil.dp2Pixel(getContext(), 10);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View view, int i) {
                // Only the home image can be dragged; the helper ignores other children.
                return view.getId() == homeImage.getId();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps the image edgeMargin from both sides. With view width 1000, image 80 and
                // margin 10, a left of 5 becomes 10, and a left of 950 becomes 910 because
                // 950+80+10 passes 1000.
                int expL;
                int expR;
                int result = left;
                if (result < edgeMargin) {
                    expL = edgeMargin;
                    result = expL;
                } else if (result + homeImage.getWidth() + edgeMargin > getWidth()) {
                    expR = getWidth();
                    expL = expR - homeImage.getWidth();
                    result = expL - edgeMargin;
                }
                return result;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                // Same clamping as the horizontal case, against the view height.
                int expT;
                int expB;
                int result = top;
                if (result < edgeMargin) {
                    expT = edgeMargin;
                    result = expT;
                } else if (result + homeImage.getHeight() + edgeMargin > getHeight()) {
                    expB = getHeight();
                    expT = expB - homeImage.getHeight();
                    result = expT - edgeMargin;
                }
                return result;
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                // The image center picks the side. With centerX 500 and an 80 px image at left
                // 470, the center 510 lies right of it, so the image goes to 1000-80-10 = 910 and
                // keeps its top.
                int finalLeft = SplitMirrorFloatView.this.edgeMargin;
                if ((releasedChild.getLeft() + releasedChild.getWidth() / 2) > centerX) {
                    finalLeft = getWidth() - homeImage.getWidth() - edgeMargin;
                }
                moveTo(SplitMirrorFloatView.this, finalLeft, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(SplitMirrorFloatView.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
                // Once the slide or drag ends, the spot is written into the layout params.
                if (state == ViewDragHelper.STATE_IDLE) {
                    scheduleRestore();
                }
            }
        });
        scheduleRestore();
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the view re-applies the saved spot against the current sizes.
        if (visibility==VISIBLE) {
            scheduleRestore();
        }
    }


    @Override
    public void computeScroll() {
        // Advances the slide started by smoothSlideViewTo on each frame until the helper reports
        // that it has finished.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        L.d("SplitMirrorLeftView", "onFinishInflate");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Lets the helper take a gesture away from the children once it detects a drag on the home
        // image.
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
    }

    public void setHomeClickListener(OnClickListener homeClickListener) {
        this.homeClickListener = homeClickListener;
    }

}
