/*
 * A draggable floating control panel for a VM mirror with three pages, of which only one is
 * visible at a time: a main page with back, home and recent buttons plus a DPI entry and a
 * resolution entry, a page for adjusting DPI, and a page for choosing a resolution. onTouchEvent
 * takes every gesture in raw screen coordinates. A move of 10 px or more drags the panel, and a
 * release without a drag is hit-tested by _performClick against the visible page and reported to
 * OnActionListener. Both dragging and restoring go through layoutAt, which records left and top so
 * that onLayout can reapply them after later parent layout passes. layoutDefault must supply the
 * parent size before gestures take effect. At the end of a drag the docked side and top are stored
 * as JSON through SpUtil, and restorePosition reads them back.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.vm.VmDpiResolutionManager;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * VM操作区域：
 * 1、主界面：默认显示主界面，点击按钮后回调返回、HOME、最近任务等操作
 * 2、点击“dpi信息”按钮，切换至子界面，实现VM清晰度调节功能
 * 3、点击“分辨率信息”按钮，切换至子界面，实现VM分辨率修改功能
 * 4、拖动时，支持向左或向右侧边停靠
 * 4.1、再次启动时，自动还原停靠位置
 *
 * */
public class VMMirrorControlLayout extends LinearLayout {

    private static final String TAG = "VMMirrorControlLayout";

    /**
     * Gap in pixels (6 dp) kept between the panel and the parent's edges when clamping a drag,
     * docking, and checking a restored position.
     */
    private final int margin;
    /**
     * Parent size, set only by layoutDefault. It is zero before that call, and while either
     * dimension is not positive onTouchEvent consumes events without acting on them.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * The panel's own size, taken from onSizeChanged. It is used to clamp drags and to compute the
     * right edge when docking or restoring.
     */
    private int width;
    private int height;
    /**
     * Becomes true once a move travels 10 px on either axis. On ACTION_UP it decides between
     * docking and treating the gesture as a click.
     */
    private boolean dragging = false;
    /**
     * Raw screen position of the last processed pointer point. During a drag it is reset after
     * each step, so each move applies only the increment since the previous move.
     */
    private int downX;
    private int downY;
    /**
     * Current DPI scale. setDpiRatio assigns it only when the value lies within 0.5 to 2.
     */
    private BigDecimal dpiRatio;
    /**
     * Exact decimal step, so repeated presses give clean values, e.g. 1.0 + 0.1 = 1.1 with no
     * binary rounding.
     */
    private BigDecimal dpiStep = new BigDecimal("0.1");
    private VmDpiResolutionManager.ResolutionType resolutionType;
    /**
     * The three pages toggled by setDisplayedChild: main, DPI and resolution.
     */
    private ViewGroup firstChild;
    private ViewGroup secondChild;
    private ViewGroup thirdChild;
    private ImageView backIcon;
    private ImageView homeIcon;
    private ImageView recentIcon;

    private TextView dpiFirstText;
    private TextView resolutionText;

    private ImageView dpiEnlargeIcon;
    private TextView dpiText;
    private ImageView dpiReduceIcon;
    private ImageView dpiConfirmIcon;

    private TextView fullscreenText;
    private TextView resolution4x3Text;
    private OnActionListener onActionListener;

    public VMMirrorControlLayout(Context context) {
        this(context, null);
    }

    public VMMirrorControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout, binds the views, applies the current theme and the normal item
     * backgrounds, then shows the main page with home and recent hidden.
     */
    public VMMirrorControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        L.d(TAG, "VMMirrorControlLayout: constructor");
        //inflate
        LinearLayout.inflate(context, R.layout.layout_vm_mirror_control, this);
        firstChild = findViewById(R.id.layout_child0);
        secondChild = findViewById(R.id.layout_child1);
        thirdChild = findViewById(R.id.layout_child2);
        backIcon = findViewById(R.id.iv_back);
        homeIcon = findViewById(R.id.iv_home);
        recentIcon = findViewById(R.id.iv_recent);
        dpiFirstText = findViewById(R.id.tv_dpi_first);
        resolutionText = findViewById(R.id.tv_resolution);
        dpiEnlargeIcon = findViewById(R.id.iv_dpi_enlarge);
        dpiText = findViewById(R.id.tv_dpi);
        dpiReduceIcon = findViewById(R.id.iv_dpi_reduce);
        dpiConfirmIcon = findViewById(R.id.iv_dpi_confirm);
        fullscreenText = findViewById(R.id.tv_resolution_fullscreen);
        resolution4x3Text = findViewById(R.id.tv_resolution_4x3);
        //theme
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
        setBackgroundResource(R.drawable.bg_split_mirror_control);
        dpiEnlargeIcon.setImageResource(R.drawable.theme_ivi_float_ic_enlarge_normal);
        dpiEnlargeIcon.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_normal);
        dpiReduceIcon.setImageResource(R.drawable.theme_ivi_float_ic_reduce_normal);
        dpiReduceIcon.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_normal);
        dpiConfirmIcon.setImageResource(R.drawable.theme_ivi_float_ic_confirm_normal);
        dpiConfirmIcon.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_normal);
        fullscreenText.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_selected);
        resolution4x3Text.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_selected);
        fullscreenText.setText(VmDpiResolutionManager.ResolutionType.RESOLUTION_TYPE_FULL_SCREEN.getDescribe());
        resolution4x3Text.setText(VmDpiResolutionManager.ResolutionType.RESOLUTION_TYPE_4X3.getDescribe());
        // Assigned here because the field is final; every clamp and dock computation depends on
        // it.
        margin = DimenUtil.dp2PixelSize(context, 6);
        // Home and recent stay hidden until a caller enables them through setBtHomeVisible or
        // setBtRecentVisible.
        setBtHomeVisible(false);
        setBtRecentVisible(false);
        setDisplayedChild(0);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
        L.d(TAG, "setOnActionListener: " + onActionListener);
    }

    /**
     * Shows exactly one page for index 0, 1 or 2. Any other index leaves all visibilities as they
     * were.
     */
    private void setDisplayedChild(int index) {
        L.d(TAG, "setDisplayedChild: " + index);
        if (0 == index) {
            firstChild.setVisibility(View.VISIBLE);
            secondChild.setVisibility(View.GONE);
            thirdChild.setVisibility(View.GONE);
        } else if (1 == index) {
            firstChild.setVisibility(View.GONE);
            secondChild.setVisibility(View.VISIBLE);
            thirdChild.setVisibility(View.GONE);
        } else if (2 == index) {
            firstChild.setVisibility(View.GONE);
            secondChild.setVisibility(View.GONE);
            thirdChild.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Last position applied by layoutAt. The flag stays false until the first layoutAt, so before
     * then onLayout leaves the parent's placement alone.
     */
    private boolean hasPosition = false;
    private int posLeft;
    private int posTop;

    /**
     * Positions the panel directly through View.layout and bypasses layout params. The position is
     * kept and reapplied when the parent lays the panel out again.
     */
    private void layoutAt(final int l, final int t, final int r, final int b) {
        L.d(TAG, "_layout: "
                + "l=" + l
                + " ,t=" + t
                + " ,r=" + r
                + " ,b=" + b
        );
        posLeft = l;
        posTop = t;
        hasPosition = true;
        super.layout(l, t, r, b);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (hasPosition && (l != posLeft || t != posTop)) {
            offsetLeftAndRight(posLeft - l);
            offsetTopAndBottom(posTop - t);
        }
    }

    /**
     * Converts the window-relative rect from getGlobalVisibleRect to screen coordinates, matching
     * the raw event coordinates. Hidden or gone views never match.
     */
    private boolean isTouchInView(View targetView, int touchX, int touchY) {
        if (targetView.getVisibility() == View.VISIBLE) {
            Rect bounds = new Rect();
            targetView.getGlobalVisibleRect(bounds);
            int[] onScreen = new int[2];
            int[] inWindow = new int[2];
            targetView.getLocationOnScreen(onScreen);
            targetView.getLocationInWindow(inWindow);
            // Example: if the view is at 100 on screen and 40 in its window, the rect shifts right
            // by 60, matching the raw touch coordinates.
            bounds.offset(onScreen[0] - inWindow[0], onScreen[1] - inWindow[1]);
            return bounds.contains(touchX, touchY);
        }
        return false;
    }

    /**
     * True for 300 ms after a click is handled. While it is set, _performClick returns at once and
     * onTouchEvent consumes events without processing them.
     */
    private boolean performingClick = false;

    /**
     * Expects screen coordinates such as getRawX/getRawY. Only the visible page is tested, the
     * first control that matches in the listed order wins, and a point that matches nothing has no
     * effect. Listener calls are skipped when no listener is set.
     */
    public void _performClick(int x, int y) {
        if (performingClick) {
            return;
        }
        performingClick = true;
        // The flag is set before this reset is scheduled, so a second call arriving within 300 ms
        // is dropped.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            performingClick = false;
        }, 300);
        L.d(TAG, "_performClick() x:" + x + ", y:" + y);
        if (firstChild.getVisibility() == View.VISIBLE) {
            if (isTouchInView(backIcon, x, y)) {
                L.d(TAG, "onBackClick()");
                if (null != onActionListener) {
                    onActionListener.onBackClick();
                }
            } else if (isTouchInView(homeIcon, x, y)) {
                L.d(TAG, "onHomeClick()");
                if (null != onActionListener) {
                    onActionListener.onHomeClick();
                }
            } else if (isTouchInView(recentIcon, x, y)) {
                L.d(TAG, "onRecentClick()");
                if (null != onActionListener) {
                    onActionListener.onRecentClick();
                }
            } else if (isTouchInView(dpiFirstText, x, y)) {
                L.d(TAG, "tvDpiFirst()");
                //子界面1
                setDisplayedChild(1);
            } else if (isTouchInView(resolutionText, x, y)) {
                L.d(TAG, "tvResolution()");
                //子界面2
                setDisplayedChild(2);
            }
        } else if (secondChild.getVisibility() == View.VISIBLE) {
            if (isTouchInView(dpiEnlargeIcon, x, y)) {
                L.d(TAG, "ivDpiEnlarge()");
                // Example: 1.0 + 0.1 gives 1.1. At 2.0 the result 2.1 is rejected by setDpiRatio,
                // so the ratio stays at 2.0.
                setDpiRatio(dpiRatio.add(dpiStep));
            } else if (isTouchInView(dpiReduceIcon, x, y)) {
                L.d(TAG, "ivDpiReduce()");
                setDpiRatio(dpiRatio.subtract(dpiStep));
            } else if (isTouchInView(dpiConfirmIcon, x, y)) {
                L.d(TAG, "ivDpiConfirm()");
                // Returns to the main page first, then reports the currently held ratio.
                setDisplayedChild(0);
                if (null != onActionListener) {
                    onActionListener.onDpiConfirm(dpiRatio);
                }
            }
        } else if (thirdChild.getVisibility() == View.VISIBLE) {
            if (isTouchInView(fullscreenText, x, y)) {
                L.d(TAG, "tvResolutionFullscreen()");
                // Goes back to the main page and reports the chosen type. The label and selected
                // state change only when setResolutionType is called.
                setDisplayedChild(0);
                if (null != onActionListener) {
                    onActionListener.onResolutionConfirm(VmDpiResolutionManager.ResolutionType.RESOLUTION_TYPE_FULL_SCREEN);
                }
            } else if (isTouchInView(resolution4x3Text, x, y)) {
                L.d(TAG, "tvResolution4x3()");
                setDisplayedChild(0);
                if (null != onActionListener) {
                    onActionListener.onResolutionConfirm(VmDpiResolutionManager.ResolutionType.RESOLUTION_TYPE_4X3);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (performingClick) {
            return true;
        }
        L.d(TAG, "onTouchEvent: " + event);
        // Without a parent size the clamping bounds are unknown, so the gesture is swallowed.
        if (parentWidth <= 0 || parentHeight <= 0) {
            return true;
        }
        Theme theme = ThemeManager.get().getTheme(getContext());
        // Raw coordinates are used because the panel itself moves while dragging, and
        // view-relative positions would shift along with it.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a new gesture as a potential click and gives the control under the finger
                // its pressed look.
                dragging = false;
                downX = x;
                downY = y;
                if (firstChild.getVisibility() == View.VISIBLE) {
                    if (isTouchInView(backIcon, x, y)) {
                        backIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_float_ic_back_pressed));
                    } else if (isTouchInView(homeIcon, x, y)) {
                        homeIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_float_ic_home_pressed));
                    } else if (isTouchInView(recentIcon, x, y)) {
                        recentIcon.setImageResource(R.drawable.theme_ivi_float_ic_menu_pressed);
                    } else if (isTouchInView(dpiFirstText, x, y)) {
                        dpiFirstText.setTextColor(theme.color(R.color.c_t16));
                    } else if (isTouchInView(resolutionText, x, y)) {
                        resolutionText.setTextColor(theme.color(R.color.c_t16));
                    }
                } else if (secondChild.getVisibility() == View.VISIBLE) {
                    if (isTouchInView(dpiEnlargeIcon, x, y)) {
                        dpiEnlargeIcon.setImageResource(R.drawable.theme_ivi_float_ic_enlarge_pressed);
                        dpiEnlargeIcon.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_pressed);
                    } else if (isTouchInView(dpiReduceIcon, x, y)) {
                        dpiReduceIcon.setImageResource(R.drawable.theme_ivi_float_ic_reduce_pressed);
                        dpiReduceIcon.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_pressed);
                    } else if (isTouchInView(dpiConfirmIcon, x, y)) {
                        dpiConfirmIcon.setImageResource(R.drawable.theme_ivi_float_ic_confirm_pressed);
                        dpiConfirmIcon.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_pressed);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the last processed point. Before dragging starts this
                // is still the down point, so the threshold measures total travel.
                int xOffset = x - downX;
                int yOffset = y - downY;
                if (dragging) {
                    // Example: with margin 6, parentWidth 1000 and width 200, left is held between
                    // 6 and 794.
                    int left = getLeft() + xOffset;
                    if (left < margin) {
                        left = margin;
                    } else {
                        int maxLeft = parentWidth - this.width - margin;
                        if (left > maxLeft) {
                            left = maxLeft;
                        }
                    }
                    int top = getTop() + yOffset;
                    if (top < margin) {
                        top = margin;
                    } else {
                        int maxTop = this.parentHeight - this.height - margin;
                        if (top > maxTop) {
                            top = maxTop;
                        }
                    }
                    // Right and bottom are clamped independently, to the range from size + margin
                    // to parent size − margin.
                    int right = getRight() + xOffset;
                    if (right < (this.width + margin)) {
                        right = this.width + margin;
                    } else {
                        int maxRight = this.parentWidth - margin;
                        if (right > maxRight) {
                            right = maxRight;
                        }
                    }
                    int bottom = getBottom() + yOffset;
                    if (bottom < (this.height + margin)) {
                        bottom = this.height + margin;
                    } else {
                        int maxBottom = this.parentHeight - margin;
                        if (bottom > maxBottom) {
                            bottom = maxBottom;
                        }
                    }
                    // Moves the panel through layoutAt so that onLayout keeps it at the new spot.
                    layoutAt(left, top, right, bottom);
                    downX = x;
                    downY = y;
                } else {
                    // The move that first crosses 10 px only sets the flag; the panel starts
                    // moving on the next move event.
                    if (Math.abs(xOffset) >= 10 || Math.abs(yOffset) >= 10) {
                        dragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Restores the normal look of the visible page whether the gesture was a drag or a
                // click.
                if (firstChild.getVisibility() == View.VISIBLE) {
                    backIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_float_ic_back));
                    homeIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_float_ic_home));
                    recentIcon.setImageResource(R.drawable.theme_ivi_float_ic_menu);
                    dpiFirstText.setTextColor(theme.color(R.color.c_t14));
                    resolutionText.setTextColor(theme.color(R.color.c_t14));
                } else if (secondChild.getVisibility() == View.VISIBLE) {
                    dpiEnlargeIcon.setImageResource(R.drawable.theme_ivi_float_ic_enlarge_normal);
                    dpiEnlargeIcon.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_normal);
                    dpiReduceIcon.setImageResource(R.drawable.theme_ivi_float_ic_reduce_normal);
                    dpiReduceIcon.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_normal);
                    dpiConfirmIcon.setImageResource(R.drawable.theme_ivi_float_ic_confirm_normal);
                    dpiConfirmIcon.setBackgroundResource(R.drawable.bg_vm_mirror_control_item_normal);
                }
                //停靠至较近的一侧，距离相同时停靠在左侧
                if (dragging) {
                    // Docks to the nearer side, with ties going left. Example: parentWidth 1000,
                    // left 300, right 500 gives 300 <= 500, so the panel docks left at the margin.
                    boolean onLeft = this.getLeft() <= (parentWidth - this.getRight());
                    int l;
                    int r;
                    int t = getTop();
                    int b = getBottom();
                    if (onLeft) {
                        l = margin;
                        r = l + width;
                    } else {
                        // Example: with parentWidth 1000, width 200 and margin 6, it docks at l =
                        // 794 and r = 994. Top and bottom are kept.
                        l = parentWidth - width - margin;
                        r = parentWidth - margin;
                    }
                    layoutAt(l, t, r, b);
                    //持久保存位置信息
                    Context context = getContext();
                    L.d(TAG, "saveLayoutPosition: "
                            + "left=" + l
                            + " ,top=" + t + ",onLeft=" + onLeft
                    );
                    // Stores left, top and side. restorePosition reads only top and side, and
                    // recomputes left from the side.
                    SaveInfo layoutInfo = new SaveInfo(l, t, onLeft);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("left", layoutInfo.left);
                        jsonObject.put("top", layoutInfo.top);
                        jsonObject.put("onLeft", layoutInfo.onLeft);
                    } catch (JSONException e) {
                        // If building the JSON fails, the trace is printed and whatever was put
                        // into the object is still saved.
                        e.printStackTrace();
                    }
                    // This key must match the one read in restorePosition.
                    SpUtil.put(context, "VMMirrorControlLayout-Position", jsonObject.toString());
                } else {
                    // A release without a drag counts as a click at the release point.
                    _performClick(x, y);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * An empty rect returns with nothing changed. Otherwise the panel is hidden, the parent size
     * is stored, and restorePosition runs in a later main-thread message, which makes the panel
     * visible again.
     */
    public void layoutDefault(Rect parentSize) {
        if (parentSize.isEmpty()) {
            return;
        }
        setVisibility(View.INVISIBLE);
        this.parentWidth = parentSize.width();
        this.parentHeight = parentSize.height();
        post(() -> restorePosition(parentSize));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Keeps width and height current for clamping, docking and restoring.
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        L.d(TAG, "onSizeChanged: mWidth:" + this.width + ", mHeight:" + this.height);
    }

    /**
     * Resets the icons and text colours to their normal, non-pressed themed look. The constructor
     * calls it too.
     */
    public void onThemeChanged(Theme theme) {
        L.d(TAG, "onThemeChanged： " + theme);
        backIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_float_ic_back));
        homeIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_float_ic_home));
        recentIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_float_ic_menu));
        dpiFirstText.setTextColor(theme.color(R.color.c_t14));
        resolutionText.setTextColor(theme.color(R.color.c_t14));
        dpiText.setTextColor(theme.color(R.color.c_t14));
        fullscreenText.setTextColor(theme.color(R.color.c_t14));
        resolution4x3Text.setTextColor(theme.color(R.color.c_t14));
    }

    public void setVmDpiVisible(boolean vmDpiVisible) {
        L.d(TAG, "setVmDpiVisible: " + vmDpiVisible);
        dpiFirstText.setVisibility(vmDpiVisible ? View.VISIBLE : View.GONE);
    }

    public void setVmResolutionVisible(boolean resolutionVisible) {
        L.d(TAG, "setVmResolutionVisible: " + resolutionVisible);
        resolutionText.setVisibility(resolutionVisible ? View.VISIBLE : View.GONE);
    }

    public void setBtHomeVisible(boolean btHomeVisible) {
        homeIcon.setVisibility(btHomeVisible ? View.VISIBLE : View.GONE);
    }

    public void setBtRecentVisible(boolean btRecentVisible) {
        recentIcon.setVisibility(btRecentVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Values outside 0.5 to 2 are ignored, and the field and labels keep their previous value.
     * Label examples: 1.1 gives "1.1X"; 2.0 strips to scale 0 and gives "2X".
     */
    public void setDpiRatio(BigDecimal dpiRatio) {
        if (dpiRatio.compareTo(new BigDecimal("0.5")) < 0
                || dpiRatio.compareTo(new BigDecimal("2")) > 0) {
            //仅接受0.5 ~ 2之间的值
        } else {
            this.dpiRatio = dpiRatio;
            L.d(TAG, "setDpiRatio: " + this.dpiRatio);
            String dpiText = "";
            if (this.dpiRatio.stripTrailingZeros().scale() <= 0) {
                //整数
                dpiText = dpiRatio.intValue() + "X";
            } else {
                //小数
                dpiText = this.dpiRatio.toString() + "X";
            }
            dpiFirstText.setText(dpiText);
            this.dpiText.setText(dpiText);
        }
        // The limit icons are recomputed on every call, including rejected ones. At 0.5 the reduce
        // icon uses its pressed image, and at 2 the enlarge icon does, which marks the reached
        // bound.
        if (this.dpiRatio.compareTo(new BigDecimal("0.5")) <= 0) {
            //<=0.5
            dpiReduceIcon.setImageResource(R.drawable.theme_ivi_float_ic_reduce_pressed);
            dpiEnlargeIcon.setImageResource(R.drawable.theme_ivi_float_ic_enlarge_normal);
        } else if (this.dpiRatio.compareTo(new BigDecimal("2")) >= 0) {
            //>=2.0
            dpiReduceIcon.setImageResource(R.drawable.theme_ivi_float_ic_reduce_normal);
            dpiEnlargeIcon.setImageResource(R.drawable.theme_ivi_float_ic_enlarge_pressed);
        } else {
            dpiReduceIcon.setImageResource(R.drawable.theme_ivi_float_ic_reduce_normal);
            dpiEnlargeIcon.setImageResource(R.drawable.theme_ivi_float_ic_enlarge_normal);
        }
    }

    /**
     * Updates the main page label and the selected state of the two options. A type other than
     * these two leaves both options unselected.
     */
    public void setResolutionType(VmDpiResolutionManager.ResolutionType resolutionType) {
        this.resolutionType = resolutionType;
        L.d(TAG, "setResolutionType: " + resolutionType);
        resolutionText.setText(this.resolutionType.getDescribe());
        fullscreenText.setSelected(VmDpiResolutionManager.ResolutionType.RESOLUTION_TYPE_FULL_SCREEN == resolutionType);
        resolution4x3Text.setSelected(VmDpiResolutionManager.ResolutionType.RESOLUTION_TYPE_4X3 == resolutionType);
    }

    public VmDpiResolutionManager.ResolutionType getResolutionType() {
        L.d(TAG, "getResolutionType: " + this.resolutionType);
        return this.resolutionType;
    }

    /**
     * The default top centres the panel vertically; e.g. parentHeight 800 and height 100 gives
     * 350. A saved top is used only if the rect rebuilt from it fits inside the parent inset by
     * margin; otherwise the panel goes to the left edge at the centred top. With no parent height
     * nothing is laid out, but the panel is still made visible.
     */
    private void restorePosition(Rect parentSize) {
        if (parentHeight > 0) {
            int top = parentHeight / 2 - this.height / 2;
            String strPosition = SpUtil.getString(getContext(), "VMMirrorControlLayout-Position", "");
            SaveInfo saveInfo = null;
            if (null != strPosition
                    && strPosition.length() > 0) {
                //load save info
                try {
                    JSONObject jsonObject = new JSONObject(strPosition);
                    // optInt and optBoolean fall back to 0 and false for missing keys, so
                    // incomplete data resolves to a left dock at top 0, which then fails the inset
                    // check and falls back to the centred top.
                    int left = jsonObject.optInt("left");
                    int top2 = jsonObject.optInt("top");
                    boolean onLeft = jsonObject.optBoolean("onLeft");
                    saveInfo = new SaveInfo(left, top2, onLeft);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (null != saveInfo) {
                int left;
                if (saveInfo.onLeft) {
                    left = margin;
                } else {
                    left = parentWidth - this.width - margin;
                }
                Rect rect = new Rect(left, saveInfo.top, left + this.width, saveInfo.top + this.height);
                Rect _parentSize = new Rect(parentSize);
                // Example: parent (0,0,1000,800) with margin 6 becomes (6,6,994,794). A saved top
                // of 700 with height 100 gives a bottom of 800, which falls outside, so the
                // centred default is used.
                _parentSize.inset(margin, margin);
                L.d(TAG, "layoutDefault() "
                        + "parentSize:" + parentSize
                        + ", _parentSize:" + _parentSize
                        + ", rect:" + rect
                );
                if (_parentSize.contains(rect)) {
                    top = saveInfo.top;
                    layoutAt(left, top, left + this.width, top + this.height);
                } else {
                    layoutAt(margin, top, margin + this.width, top + this.height);
                }
            } else {
                layoutAt(margin, top, margin + this.width, top + this.height);
            }
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Holds the position written at the end of a drag and read back by restorePosition.
     */
    private static class SaveInfo {
        int left, top;
        boolean onLeft;

        public SaveInfo(int left, int top, boolean onLeft) {
            this.left = left;
            this.top = top;
            this.onLeft = onLeft;
        }
    }

    /**
     * Callbacks fired from the panel's touch handling after a click is recognised.
     */
    public interface OnActionListener {
        void onBackClick();

        void onHomeClick();

        void onRecentClick();

        /**
         * Receives the ratio last accepted by setDpiRatio, which lies between 0.5 and 2.
         */
        void onDpiConfirm(BigDecimal currentDpi);

        void onResolutionConfirm(VmDpiResolutionManager.ResolutionType resolutionType);

        void onQueryResolutionAndDpi();
    }
}
