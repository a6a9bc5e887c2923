/*
 * HomeGridViewPager that, while the attached MainAction reports edit state, treats a short tap as
 * a possible exit from editing. onInterceptTouchEvent records where each gesture starts, and
 * onTouchEvent compares the ACTION_UP point with it against the paging touch slop. It finds the
 * tapped item through a reflective call to getPositionByXY, declared on HomeGridViewPager. It then
 * calls refreshEditState(false) unless the tap lands inside the delete or bottom-app area of a
 * third-party app item. Touch handling itself is always passed on to the superclass.
 */
package net.fennora.sytaren.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;

import java.lang.reflect.Method;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.view.HomeGridViewPager;

public class MainViewPager extends HomeGridViewPager {
    private float downX, downY;
    private int downIntX, downIntY;
    /**
     * Scaled paging touch slop in pixels. Movement below it on both axes counts as a tap.
     */
    private int touchSlop;
    private MainAction mainAction;

    public MainViewPager(Context context) {
        super(context);
        initTouchSlop(context);
    }

    /**
     * initTouchSlop also runs in the chained constructor, so it runs twice here; the one-argument
     * constructor sets it as well.
     */
    public MainViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initTouchSlop(context);
    }

    public MainViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(config);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                downIntX = (int) downX;
                downIntY = (int) downY;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mainAction != null && mainAction.isEditState()) {
                int realEventX = 0;
                int realEventY = 0;
                realEventX = (int) event.getX();
                realEventY = (int) event.getY();
                // The int fields are overwritten with the up point, so the deltas measure movement
                // from the float down point. With a slop of 16, a down at (100.5, 200) and an up
                // at (110, 205) give deltas of 9.5 and 5, both under 16, so the gesture counts as
                // a tap.
                downIntX = realEventX;
                downIntY = realEventY;
                float deltaX = downIntX - downX;
                float deltaY = downIntY - downY;
                if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
                    // click
                    int position = -1;
                    // Any reflection failure, such as a missing method, is logged and mapped to
                    // -1, which falls through to leaving edit state.
                    try {
                        Method method = HomeGridViewPager.class.getDeclaredMethod("getPositionByXY", int.class, int.class);
                        method.setAccessible(true);
                        position = (Integer) method.invoke(this, downIntX, downIntY);
                    } catch (Exception e) {
                        L.e("MainViewPager", e);
                        position = -1;
                    }

                    if (position != -1 && mainAction.isClickThirdApp(position)) {
                        boolean removeBtnClicked = false;
                        int x = downIntX;
                        int y = downIntY;
                        final View child = getChildAt(position);
                        final View deleteBtn = findViewById(R.id.iv_delete);
                        // Button bounds are the item's left and top plus the button's own offsets,
                        // compared against the up point. A point on an edge counts as inside.
                        int deleteBtnLeft = child.getLeft() + deleteBtn.getLeft();
                        int deleteBtnTop = child.getTop() + deleteBtn.getTop();
                        if (x < deleteBtnLeft || x > deleteBtnLeft + deleteBtn.getWidth()
                                || y < deleteBtnTop || y > deleteBtnTop + deleteBtn.getHeight()) {
                            removeBtnClicked = false;
                        } else {
                            removeBtnClicked = true;
                        }
                        if (!removeBtnClicked) {
                            boolean addBtnClicked = false;
                            x = downIntX;
                            y = downIntY;
                            final View addBtnBottom = getChildAt(position);
                            final View addBtn = findViewById(R.id.rl_bottom_app);
                            int addBtnLeft = addBtnBottom.getLeft() + addBtn.getLeft();
                            int addBtnTop = addBtnBottom.getTop() + addBtn.getTop();
                            if (x < addBtnLeft || x > addBtnLeft + addBtn.getWidth() || y < addBtnTop || y > addBtnTop + addBtn.getHeight()) {
                                addBtnClicked = false;
                            } else {
                                addBtnClicked = true;
                            }
                            // Edit state is left only when the tap misses both the delete and the
                            // bottom-app areas. A hit on either keeps edit state.
                            if (!addBtnClicked) {
                                mainAction.refreshEditState(false);
                            }
                        }
                    } else {
                        // Reached for an unresolved position, or for an item that isClickThirdApp
                        // rejects.
                        mainAction.refreshEditState(false);
                    }
                }
            }
        }
        // Returned regardless of the edit-state branch, so paging and scrolling behave as in the
        // superclass.
        return super.onTouchEvent(event);
    }

    public void setAction(MainAction action) {
        this.mainAction = action;
    }

    public interface MainAction {
        void refreshEditState(boolean isEditState);

        boolean isEditState();

        boolean isClickThirdApp(int position);
    }


}
