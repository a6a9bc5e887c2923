/*
 * Shows a permission-guidance panel: a list of permissions, and for the selected one an image,
 * description text and indicator dots, coloured from the current Theme. The constructor inflates a
 * landscape or portrait layout and hides the view. On the first global layout it caps the panel
 * size, sets the side-bar margin and selects entry 0, and only then makes the view visible.
 * Callers pass the list to setResources, and setCurrentDisplayImg picks an entry. When that entry
 * has two or more ImageTextPair items, GlideHandler advances an index every 4500 ms, and each tick
 * refreshes text, image and dots through updateIndicatorDots and updateFrontDisplayTips.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.IPermissionDisplay;
import net.fennora.sytaren.permission.ImageTextPair;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class CheckPermissionView extends ConstraintLayout implements ViewSwitcher.ViewFactory, IPermissionDisplay {

    /**
     * Pairs of the selected permission, taken from it in setCurrentDisplayImg; GlideHandler cycles
     * currentIndicatorIndex over this list.
     */
    private List<ImageTextPair> imageTextPairs;
    private ImageView explainImageView;
    private TextView mainTextView;
    private TextView explainTextView;
    private ConstraintLayout contentContainer;
    private RecyclerView permissionRecyclerView;
    /**
     * The view's own copy of the caller's list; the adapter is built over this same instance, so
     * clearing it in setResources or onViewRemoved changes what the adapter sees.
     */
    private final ArrayList<CheckingPermission> permissions = new ArrayList<>();
    private MirrorCheckPermissionAdapter permissionAdapter;
    private LinearLayout indicatorContainer;
    private ImageView imageSwitcher;
    /**
     * Position in imageTextPairs; reset to 0 on every selection and wrapped back to 0 by
     * GlideHandler after the last pair.
     */
    private int currentIndicatorIndex;
    private TextView descriptionTextView;
    private TextView subDescriptionTextView;
    private ConstraintLayout rootLayout;
    private CheckingPermission currentPermission;
    private View leftBackgroundView;
    private Context appContext;

    /**
     * Guards the one-time sizing in the global layout listener; set to false once that sizing has
     * run.
     */
    private boolean firstCreate = true;
    /**
     * Drives the image rotation with message code 1; kept in a field so setCurrentDisplayImg can
     * cancel pending ticks before choosing a new permission.
     */
    private final GlideHandler glideHandler = new GlideHandler(this);
    private DisplayMetrics displayMetrics;

    public CheckPermissionView(Context context) {
        this(context, null);
    }

    public CheckPermissionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckPermissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        setupGlobalLayoutListener();
        onThemeChanged(ThemeManager.get().getTheme(context));
    }

    /**
     * Hides the view until the first layout pass reports the real width and height, because the
     * panel size caps below are derived from them.
     */
    private void setupGlobalLayoutListener() {
        setVisibility(INVISIBLE);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                L.d("CheckPermissionView",
                        "width = " + getWidth() + ", height = " + getHeight() + ", 600dp = " + DimenUtil.dp2Pixel(getContext(), 600) + ", isFistCreate = " + firstCreate);
                // Once sizing has run, any later pass that still reaches this listener returns
                // without touching the layout params.
                if (!firstCreate) {
                    L.d("CheckPermissionView", "skip when not first create layer = " + CheckPermissionView.this);
                    return;
                }
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Copies the inflated params so their margins and sizes are kept unless a cap
                // applies, then centres the panel by constraining all four edges to the parent.
                ConstraintLayout.LayoutParams pair = new LayoutParams((LayoutParams) rootLayout.getLayoutParams());
                pair.leftToLeft = LayoutParams.PARENT_ID;
                pair.topToTop = LayoutParams.PARENT_ID;
                pair.rightToRight = LayoutParams.PARENT_ID;
                pair.bottomToBottom = LayoutParams.PARENT_ID;
                // In landscape the width is capped at 600dp only when 85% of the width left after
                // a 60dp allowance exceeds 600dp. For example, a 1000dp-wide view gives (1000 -
                // 60) * 0.85 = 799, so the panel becomes 600dp, while a 700dp view gives 544 and
                // keeps its inflated width. Height is capped at 360dp once 85% of the view height
                // is above it.
                if (OrientationManager.get().isLand(getContext())) {

                    float width = ((getWidth() - DimenUtil.dp2Pixel(getContext(), 60)) * 0.85f);
                    if (width > DimenUtil.dp2Pixel(getContext(), 600)) {
                        L.d("CheckPermissionView", "change width layout");
                        pair.width = (int) DimenUtil.dp2Pixel(getContext(), 600);
                    }
                    if (getHeight() * 0.85f > DimenUtil.dp2Pixel(getContext(), 360)) {
                        L.d("CheckPermissionView", "change height layout");
                        pair.height = (int) DimenUtil.dp2Pixel(getContext(), 360);
                    }
                } else {
                    // Portrait caps the width at 520dp when the view is wider than 600dp (520 +
                    // 80). It caps the height at 400dp when 85% of the view height is above 400dp;
                    // for example, a 500dp-tall view gives 425 and is capped.
                    if (getWidth() > DimenUtil.dp2Pixel(getContext(), 520) + DimenUtil.dp2Pixel(getContext(), 80)) {
                        L.d("CheckPermissionView", "change width layout");
                        pair.width = (int) DimenUtil.dp2Pixel(getContext(), 520);
                    }
                    if (getHeight() * 0.85f > DimenUtil.dp2Pixel(getContext(), 400)) {
                        L.d("CheckPermissionView", "change height layout");
                        pair.height = (int) DimenUtil.dp2Pixel(getContext(), 400);
                    }
                }
                rootLayout.setLayoutParams(pair);
                L.d("CheckPermissionView", "showSideBar: " + CustomMadeManager.config().showSideBar(getContext()));
                boolean showSideBar;
                PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
                // Any of these three product checks forces the side bar off; otherwise the
                // customisation config decides.
                if (pxcForCar.isDAProduct() || pxcForCar.isEcTrueMirror() || PXCService.getInstance(getContext()).getPXCForCar().isFWNCCProduct()) {
                    showSideBar = false;
                } else {
                    showSideBar = CustomMadeManager.config().showSideBar(getContext());
                }
                ConstraintLayout.LayoutParams cParam = (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
                // The side-bar start margin applies only in landscape with the side bar shown;
                // every other case uses zero.
                if (showSideBar && OrientationManager.get().isLand(getContext())) {
                    cParam.setMarginStart(DimenUtil.getDimensionPixelSize(getContext(), R.dimen.L_2));
                } else {
                    cParam.setMarginStart(0);
                }
                contentContainer.setLayoutParams(cParam);
                // Selects the first entry once the size is fixed. If setResources has not supplied
                // permissions yet, this only cancels pending ticks and returns early.
                setCurrentDisplayImg(0);
                // Posted so the view becomes visible after this layout pass has applied the new
                // params, not during it.
                post(() -> {
                    setVisibility(VISIBLE);
                });
                firstCreate = false;
            }
        });
    }


    /**
     * Copies the list and binds a new adapter and layout manager on every call. In portrait the
     * list height shows at most three 50dp rows: 2 items give 100dp, 5 items give 150dp and
     * scroll, and an empty list gives 0.
     */
    @Override
    public void setResources(ArrayList<CheckingPermission> permissions) {
        if (this.permissions.size() != 0) {
            this.permissions.clear();
        }
        this.permissions.addAll(permissions);
        L.d("CheckPermissionView", " permissions size: " + this.permissions.size());
        permissionAdapter = new MirrorCheckPermissionAdapter(this.permissions);
        permissionRecyclerView.setAdapter(permissionAdapter);
        permissionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        L.d("CheckPermissionView", "adjustRecyclerViewHeight ");
        if (OrientationManager.get().isPort(getContext())) {
            int size = permissionAdapter.getItemCount();
            size = size > 3 ? 3 : size;
            float actualHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            permissionRecyclerView.getLayoutParams().height = (int) (size * actualHeight);
        }
    }

    /**
     * update indicator dots( drawable ) by theme
     */
    private void updateIndicatorDots() {
        // Refreshes the description and image first, which reads currentPermission. The only
        // callers, setCurrentDisplayImg and GlideHandler, reach this after a permission has been
        // selected.
        updateFrontDisplayTips();
        Theme theme = ThemeManager.get().getTheme(getContext());
        int childCount = indicatorContainer.getChildCount();
        // With fewer than two dots nothing is restyled. Otherwise the dot at currentIndicatorIndex
        // becomes 10x6dp with the checked drawable, and every other dot 6x6dp with the normal
        // drawable.
        if (childCount > 1) {
            for (int i = 0; i < childCount; i++) {
                if (i == currentIndicatorIndex) {
                    final ImageView img_dot = indicatorContainer.getChildAt(i).findViewById(R.id.img_dot);
                    final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_dot.getLayoutParams();
                    layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);
                    img_dot.setBackground(theme.drawable(getContext(), R.drawable.theme_dot_check));
                    img_dot.setLayoutParams(layoutParams);
                } else {
                    final ImageView img_dot = indicatorContainer.getChildAt(i).findViewById(R.id.img_dot);
                    final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_dot.getLayoutParams();
                    layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);
                    img_dot.setBackground(theme.drawable(getContext(), R.drawable.theme_dot_normal));
                    img_dot.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * The land or port layout is chosen once, by orientation at the time of this call. Every view
     * looked up here must exist, because the constructor calls onThemeChanged right after.
     */
    public void initView() {
        this.appContext = getContext();
        displayMetrics = appContext.getResources().getDisplayMetrics();
        int layoutId = OrientationManager.get().isLand(getContext()) ? R.layout.mirror_checking_permission_land : R.layout.mirror_checking_permission_port;
        View view = LayoutInflater.from(appContext).inflate(layoutId, this);
        contentContainer = view.findViewById(R.id.csl_container);
        explainImageView = view.findViewById(R.id.iv_explain);
        mainTextView = view.findViewById(R.id.tv_main);
        rootLayout = view.findViewById(R.id.cl_root);
        descriptionTextView = view.findViewById(R.id.tv_description);
        subDescriptionTextView = view.findViewById(R.id.tv_sub_description);
        leftBackgroundView = view.findViewById(R.id.v_left_bg);
        explainTextView = view.findViewById(R.id.tv_explain);
        permissionRecyclerView = view.findViewById(R.id.rcv_permission);
        // 为根布局设置圆角
        OutlineProvider.clipRoundRect(rootLayout, R.dimen.r_2);
        indicatorContainer = view.findViewById(R.id.indicator_viewGroup);
        imageSwitcher = view.findViewById(R.id.image_switcher);
    }

    @Override
    public View makeView() {
        // ViewSwitcher.ViewFactory callback: each call builds a new transparent, centre-cropped
        // ImageView that fills its parent.
        ImageView imageView = new ImageView(appContext);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    //================ update view states by different theme ==============================

    public void onThemeChanged(Theme theme) {
        // Recolours text, backgrounds and the explain icon from the given theme. The adapter, when
        // setResources has created it, is notified so its rows are rebound.
        mainTextView.setTextColor(theme.color(R.color.c_t1));
        explainImageView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_purview_ic_explain));
        descriptionTextView.setTextColor(theme.color(R.color.c_t1));
        subDescriptionTextView.setTextColor(theme.color(R.color.c_t1));
        rootLayout.setBackgroundColor(theme.color(R.color.c_popup_bg));
        leftBackgroundView.setBackgroundColor(theme.color(R.color.c_permission_left));
        explainTextView.setTextColor(theme.color(R.color.c_t8));
        if (permissionAdapter != null) {
            permissionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewDestroy() {

    }

    /**
     * Reaches the view only through WeakReferenceHandler, so a queued tick does nothing once the
     * view has been collected.
     */
    static class GlideHandler extends WeakReferenceHandler<CheckPermissionView> {

        public GlideHandler(CheckPermissionView inst) {
            super(inst);
        }

        @Override
        public void handleMessage(Message msg) {
            CheckPermissionView view = mWeakReferenceInstance.get();
            if (view == null) {
                return;
            }
            // Message 1 is one rotation tick. Pending messages and callbacks are cleared first so
            // only one tick chain runs, then the index advances and wraps: with three pairs it
            // goes 0, 1, 2, 0.
            if (msg.what == 1) {
                removeCallbacksAndMessages(null);
                if (view.imageTextPairs != null) {
                    int current;
                    if (view.currentIndicatorIndex < view.imageTextPairs.size() - 1) {
                        view.currentIndicatorIndex++;
                    } else {
                        view.currentIndicatorIndex = 0;
                    }
                    current = view.currentIndicatorIndex;
                    final ImageTextPair imageTextPair = view.imageTextPairs.get(view.currentIndicatorIndex);
                    L.d("CheckPermissionView", "currentIndicatorIndex: " + current);
                    view.imageSwitcher.setImageDrawable(ThemeManager.get().getTheme(view.getContext()).drawable(view.getContext(), imageTextPair.getImageRes()));
                    // update indicator view
                    view.updateIndicatorDots();
                    // Reschedules only for two or more pairs; a single pair ends the chain.
                    if (view.imageTextPairs.size() > 1) {
                        sendEmptyMessageDelayed(1, 4500);
                    }
                }
            }
        }
    }

    ///////////////////////// IPermissionDisplay /////////////////////////////

    @Override
    public void setCurrentDisplayImg(int index) {
        // Highlights the row before any checks, then cancels a pending tick before the empty-list
        // return. This stops an earlier rotation from continuing on a changed list.
        if (permissionAdapter != null) {
            permissionAdapter.setHighLightPosition(index);
            permissionAdapter.notifyDataSetChanged();
        }
        L.d("CheckPermissionView", "setCurrentDisplayImg " + index);
        glideHandler.removeMessages(1);
        if (permissions.size() == 0) {
            return;
        }
        // Negative indexes become 0. The scroll puts the chosen row at the top, falling back to a
        // smooth scroll when no layout manager is set.
        if (index < 0) {
            index = 0;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) permissionRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(index, 0);
        } else {
            permissionRecyclerView.smoothScrollToPosition(index);
        }
        currentPermission = permissions.get(index);
        imageTextPairs = currentPermission.getImageTextPairs();
        // Each new selection restarts its pairs at index 0.
        currentIndicatorIndex = 0;
        boolean appStarted = ActivityStackManager.getInstance().isAppStarted();
        Theme theme = ThemeManager.get().getTheme(getContext());
        // The common settings image is used while the app is not started. The setting icon is used
        // for the setting-type permission, or for a non-EasyConnecting permission whose stored
        // rationale flag is true. Every other case gets the request icon.
        if (!appStarted) {
            imageSwitcher.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_img_setting));
        } else if (currentPermission.isEasyConnectingSettingPermission() ||
                (!currentPermission.isEasyConnectingPermission() && SpUtil.getBoolean(appContext, currentPermission.getRequestRationaleKey(), false))) {
            imageSwitcher.setImageDrawable(theme.drawable(getContext(), currentPermission.getIconOnCarForSetting()));
        } else {
            imageSwitcher.setImageDrawable(theme.drawable(getContext(), currentPermission.getIconOnCarForRequestPermission()));
        }

        // With pairs present, the first pair's image is set, text and dots are refreshed, and a
        // 4500 ms tick is scheduled when there are at least two. With null pairs, the description
        // is not refreshed by this method.
        if (imageTextPairs != null) {
            if (imageTextPairs.size() > 0) {
                ImageTextPair imageTextPair = imageTextPairs.get(0);
                imageSwitcher.setImageDrawable(theme.drawable(getContext(), imageTextPair.getImageRes()));
            }
            // update indicator view
            updateIndicatorDots();

            if (imageTextPairs.size() > 1) {
                glideHandler.sendEmptyMessageDelayed(1, 4500);
            }
        }
        // Runs after the dot update, so later updateIndicatorDots calls find no children in this
        // container.
        indicatorContainer.removeAllViews();
    }

    @Override
    public void setAgainRequest(boolean bln) {

    }

    @Override
    public void updateFrontDisplayTips() {
        boolean appStarted = ActivityStackManager.getInstance().isAppStarted();
        // The rationale flag is read from SpUtil under the permission's key, defaulting to false.
        // Once the app is started, a true flag or a setting-type permission selects the setting
        // text over the plain car text. Before that, the text asks the user to open the app, with
        // the app name filled into the format string.
        boolean requestRationale = SpUtil.getBoolean(appContext, currentPermission.getRequestRationaleKey(), false);
        if (appStarted) {
            if (currentPermission != null) {
                descriptionTextView.setText(currentPermission.isEasyConnectingSettingPermission()
                        || requestRationale ? currentPermission.getContentSettingOnCar() : currentPermission.getContentOnCar());
            } else {
                L.e("CheckPermissionView", "updateFrontDisplayTips3 checkingPermission null");
            }
        } else {
            String appName = (String) AppInfoUtil.getSelfAppName(appContext);
            descriptionTextView.setText(String.format(Locale.getDefault(), appContext.getString(R.string.please_open_app_and_go_setting), appName));
        }
        // Sub text is appended in parentheses after two spaces only for a non-setting permission
        // with a false flag and non-empty sub text. For example, "Allow location" with "for
        // navigation" gives "Allow location  (for navigation)". In the other cases the separate
        // sub-description view is set to GONE.
        String subContentOnCar = currentPermission.getSubContentOnCar();
        if (TextUtils.isEmpty(subContentOnCar) || currentPermission.isEasyConnectingSettingPermission()
                || requestRationale) {
            subDescriptionTextView.setVisibility(GONE);
        } else {
            String s = String.format("%s  (%s)", descriptionTextView.getText(), subContentOnCar);
            descriptionTextView.setText(s);
        }
        // Same image choice as in setCurrentDisplayImg, so this call replaces whatever image the
        // caller set just before it.
        Theme theme = ThemeManager.get().getTheme(getContext());
        if (!appStarted) {
            imageSwitcher.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_img_setting));
        } else if (currentPermission.isEasyConnectingSettingPermission()
                || (!currentPermission.isEasyConnectingPermission() && requestRationale)) {
            imageSwitcher.setImageDrawable(theme.drawable(getContext(), currentPermission.getIconOnCarForSetting()));
        } else {
            imageSwitcher.setImageDrawable(theme.drawable(getContext(), currentPermission.getIconOnCarForRequestPermission()));
        }
    }


    /**
     * Called whenever any direct child is removed, not only at teardown. It drops the adapter
     * reference and empties the list, so setCurrentDisplayImg returns early until setResources
     * runs again.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        permissionAdapter = null;
        permissions.clear();
    }
}
