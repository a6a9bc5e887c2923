/*
 * Shows a permission guide screen: a list of DangerPermission items beside an ImageSwitcher that
 * cycles through each item's images, with matching description text and a row of indicator dots.
 * setResources fills the list and adapter. setCurrentDisplayImg then picks an item, resets
 * indicatorIndex and starts a 4.5 s rotation through GlideHandler, which advances indicatorIndex
 * and calls refreshIndicator. Every constructor runs initView first, because all other methods use
 * the child views it binds. An item whose only image is the bluetooth one shows car bluetooth
 * status instead of guide text and may offer a settings button.
 */
package net.fennora.sytaren.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.permission.DangerPermission;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_CAR_BLUETOOTH_SETTING;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.WeakReferenceHandler;

/**
 * Acts as its own ViewSwitcher.ViewFactory, so makeView supplies the ImageSwitcher's children.
 */
public class DangerousPermissionView extends ConstraintLayout implements ViewSwitcher.ViewFactory {

    private ImageView backImage;
    private TextView mainTitle;
    private ConstraintLayout rootLayout;
    private ConstraintLayout imageBackground;
    private TextView descriptionText;
    private RecyclerView permissionList;
    private LinearLayout indicatorGroup;
    private ImageSwitcher imageSwitcher;

    /**
     * Items passed to setResources, cleared there and in onViewRemoved; an empty list makes
     * setCurrentDisplayImg return before touching any image.
     */
    private ArrayList<DangerPermission> permissions = new ArrayList<>();
    private MirrorDangerPermissionAdapter adapter;

    private DangerPermissionViewCallback callback;
    /**
     * Position of the shown image within imageResIds: reset to 0 by setCurrentDisplayImg, advanced
     * by GlideHandler, and read by refreshIndicator to pick the wide dot and its text.
     */
    private int indicatorIndex;
    /**
     * Parallel arrays from the current item's getImgPair: image i goes with text i, so
     * refreshIndicator indexes textResIds with the same indicatorIndex.
     */
    private int[] imageResIds;
    private int[] textResIds;
    /**
     * Carries message 1, the slideshow step; pending steps are removed before each new item is
     * shown.
     */
    private GlideHandler handler = new GlideHandler(this);
    private Context context;
    private DisplayMetrics displayMetrics;

    /**
     * Read once in initView; it decides both whether the back icon shows and what a back click
     * does.
     */
    private boolean firstRequest;

    public void setCurrentDisplayImg(int index) {
    	if (adapter != null) {
			adapter.setHighLightPosition(index);
			adapter.notifyDataSetChanged();
		}
        L.d(TAG, "setCurrentDisplayImg " + index);
        // Cancels the previous item's pending step so its timer does not keep firing alongside the
        // new item's.
        handler.removeMessages(1);
        if (permissions.size() == 0) {
            return;
        }
        // Negative input falls back to the first item, e.g. -1 shows item 0.
        if (index < 0) {
            index = 0;
        }
        // scrollToPositionWithOffset with offset 0 puts the chosen row at the top; smooth
        // scrolling is the fallback when no layout manager is attached.
        LinearLayoutManager lm = (LinearLayoutManager) permissionList.getLayoutManager();
        if (lm != null) {
            lm.scrollToPositionWithOffset(index, 0);
        } else {
            permissionList.smoothScrollToPosition(index);
        }
        Pair<int[], int[]> pair = permissions.get(index).getImgPair();
        imageResIds = pair.first;
        textResIds = pair.second;
        int size = imageResIds.length;
        indicatorIndex = 0;
        // The first image is shown with whatever animations the switcher already has; GlideHandler
        // sets the slide animations before later switches.
        imageSwitcher.setImageResource(imageResIds[0]);
        // A lone bluetooth image takes its text from BluetoothAutoLinkHelper's state and name
        // instead of from textResIds.
        if (imageResIds.length == 1 && imageResIds[0] == R.drawable.theme_ivi_common_img_buletooth) {
            // 蓝牙状态
            int blueToothState = BluetoothAutoLinkHelper.getInstance().getBlueToothSate();
            String blueToothName = BluetoothAutoLinkHelper.getInstance().getBlueToothName();
            L.d(TAG, "setBlueToothState blueToothState = " + blueToothState + " ,name = " + blueToothName);
            // With state -1, an empty name hides the text, and a name is shown in the
            // car_bluetooth_name format.
            if (blueToothState == -1) {
                if (TextUtils.isEmpty(blueToothName)) {
                    descriptionText.setVisibility(GONE);
                } else {
                    descriptionText.setVisibility(VISIBLE);
                    descriptionText.setText(String.format(getContext().getString(R.string.car_bluetooth_name), blueToothName));
                }
            } else {
                // For any other state, the open text is followed by the name unless the name is
                // empty or the state is 4128; then only the open or close text shows. For example,
                // state 4128 shows the close text whatever the name.
                if (!TextUtils.isEmpty(blueToothName) && blueToothState != 4128) {
                    descriptionText.setVisibility(VISIBLE);
                    descriptionText.setText(String.format("%s: %s", getContext().getString(R.string.bluetooth_auto_pair_open), blueToothName));
                } else {
                    descriptionText.setVisibility(VISIBLE);
                    descriptionText.setText(getContext().getString(blueToothState != 4128 ? R.string.bluetooth_auto_pair_open : R.string.bluetooth_auto_pair_close));
                }
            }
        } else {
            descriptionText.setVisibility(VISIBLE);
            // Sets the text for index 0 and restyles the dots that are present; the dots are
            // rebuilt just below, with dot 0 marked.
            refreshIndicator();
        }
        // Only multi-image items rotate; the first step fires after 4500 ms.
        if (imageResIds.length > 1) {
            handler.sendEmptyMessageDelayed(1, 4500);  // 设置延迟时间，此处是4.5秒
        }
        indicatorGroup.removeAllViews();
        // One dot is inflated per image, and dot 0 starts wide (10x6 dp) with the check drawable
        // to match indicatorIndex 0. For example, 3 images give one wide dot and two normal dots.
        if (size > 1) {
            Theme theme = ThemeManager.get().getTheme(getContext());
            for (int i = 0; i < size; i++) {
                View v = LayoutInflater.from(context).inflate(R.layout.indicator_dot, null);
                ImageView iv = v.findViewById(R.id.img_dot);
                iv.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_dot_normal));
                indicatorGroup.addView(v);
            }
            ImageView iv = indicatorGroup.getChildAt(0).findViewById(R.id.img_dot);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);
            iv.setBackground(theme.drawable(getContext(), R.drawable.theme_dot_check));
            iv.setLayoutParams(layoutParams);
        } else {
            // Single-image items get no dots. The bluetooth one instead gets a settings button,
            // added only when the car side reports bluetooth setting support.
            if (imageResIds.length == 1 && imageResIds[0] == R.drawable.theme_ivi_common_img_buletooth) {
                View v = LayoutInflater.from(context).inflate(R.layout.indicator_dot_tosetting, null);
                final PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
                if (pxcForCar.supportBTSetting()) {
                    indicatorGroup.addView(v);
                    v.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            // Support is read again at click time. The command is queued through
                            // addSendCmdIfConnected; otherwise only a log line is written.
                            if (pxcForCar.supportBTSetting()) {
                                pxcForCar.addSendCmdIfConnected(new ECP_P2C_CAR_BLUETOOTH_SETTING(getContext()));
                            } else {
                                L.d(TAG, "tvSure not support bt setting");
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Replaces the list contents, then attaches a new adapter and layout manager. This must run
     * before setCurrentDisplayImg so that adapter and permissions are set. The adapter receives
     * the caller's list, not this.permissions.
     */
    public void setResources(@NonNull ArrayList<DangerPermission> permissions) {
        if (this.permissions.size() != 0) {
            this.permissions.clear();
        }
        this.permissions.addAll(permissions);
        L.d(TAG, " permissions size: " + this.permissions.size());
        adapter = new MirrorDangerPermissionAdapter(getContext(), permissions);
        permissionList.setAdapter(adapter);
        permissionList.setLayoutManager(new LinearLayoutManager(getContext()));
        adjustRecyclerViewHeight();
    }

    /**
     * In portrait only, sizes the list at 50 dp per row, capped at three rows: 5 items give 150
     * dp, 2 items give 100 dp. It reads adapter, so it relies on setResources assigning it first.
     */
    private void adjustRecyclerViewHeight() {
        L.d(TAG, "adjustRecyclerViewHeight ");
        if (OrientationManager.get().isPort(getContext())) {
            ViewGroup.LayoutParams layoutParams = permissionList.getLayoutParams();
            int size = adapter.getItemCount();
            size = size > 3 ? 3 : size;
            layoutParams.height = (int) (size * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
        }
    }

    private static final String TAG = "DangerousPermissionView";

    public DangerousPermissionView(Context context) {
        super(context);
        initView();
    }

    public DangerousPermissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DangerousPermissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Sets the description to textResIds[0], then to textResIds[indicatorIndex], with "%s"
     * replaced by the app name. The dot at indicatorIndex becomes 10x6 dp with the check drawable
     * and the others 6x6 dp normal. With zero or one dot, only textResIds[0] is used. For example,
     * indicatorIndex 2 of 3 dots shows textResIds[2] and widens the third dot.
     */
    private void refreshIndicator() {
        descriptionText.setText(context.getString(textResIds[0]).replace("%s",
                context.getString(R.string.app_name)));
        Theme theme = ThemeManager.get().getTheme(getContext());
        int childCount = indicatorGroup.getChildCount();
        if (childCount <= 1) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            ImageView iv;
            LinearLayout.LayoutParams layoutParams;
            if (i == indicatorIndex) {
                descriptionText.setText(context.getString(textResIds[i]).replace("%s",
                        context.getString(R.string.app_name)));
                iv = indicatorGroup.getChildAt(i).findViewById(R.id.img_dot);
                layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);
                iv.setBackground(theme.drawable(getContext(), R.drawable.theme_dot_check));
            } else {
                iv = indicatorGroup.getChildAt(i).findViewById(R.id.img_dot);
                layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);
                iv.setBackground(theme.drawable(getContext(), R.drawable.theme_dot_normal));
            }
            iv.setLayoutParams(layoutParams);
        }
    }

    /**
     * Picks the portrait or landscape layout, inflates it into this view and binds the child
     * views.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initView(){
        context = getContext();
        displayMetrics = context.getResources().getDisplayMetrics();
        int layoutId = R.layout.mirror_dangerous_permission;
        if (OrientationManager.get().isLand(getContext())) {
            layoutId = R.layout.mirror_dangerous_permission_land;
        }
        View v = LayoutInflater.from(context).inflate(layoutId, this);
        backImage = v.findViewById(R.id.img_back);
        mainTitle = v.findViewById(R.id.tv_main);
        rootLayout = v.findViewById(R.id.cl_root);
        imageBackground = v.findViewById(R.id.img_bg);
        descriptionText = v.findViewById(R.id.tv_description);
        firstRequest =DangerPermissionCheckHelper.isFirstRequest();
        ConstraintLayout.LayoutParams lp = (LayoutParams) mainTitle.getLayoutParams();
        // On a first request without back-desktop support, the back icon is hidden and the title
        // takes a 36 dp left margin in its place; otherwise the icon shows and the margin is 0.
        if (firstRequest && !PXCService.getInstance(getContext()).getPXCForCar().supportBackDesktop()) {
            backImage.setVisibility(GONE);
            lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        }else {
            backImage.setVisibility(VISIBLE);
            lp.leftMargin = 0;
        }
        // Does nothing without a callback. On a first request, a click switches to the main page
        // if that is supported; otherwise it goes to callback.onBackClick.
        backImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (DangerousPermissionView.this.callback != null) {
                    if (firstRequest) {
                        if (PXCService.getInstance(getContext()).getPXCForCar().supportBackDesktop()) {
                            PXCService.getInstance(getContext()).getPXCForCar().switchEc2MainPage("mBack click");
                        }
                    } else {
                        DangerousPermissionView.this.callback.onBackClick();
                    }
                }
            }
        });
        permissionList = v.findViewById(R.id.rcv_permission);
        OutlineProvider.clipRoundRect(permissionList, R.dimen.r_2);
        indicatorGroup = v.findViewById(R.id.indicator_viewGroup);
        imageSwitcher = v.findViewById(R.id.image_switcher);
        // The factory must be set before any setImageResource call, since the switcher builds its
        // views through makeView.
        imageSwitcher.setFactory(this);
    }

    // 为ImageSwitcher创建显示图片的ImageView
    @Override
    public View makeView() {
        ImageView im = new ImageView(context);
        im.setBackgroundColor(Color.TRANSPARENT);
        // 设置显示模式,CENTER_CROP是缩放裁剪图片
        im.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 设置布局参数
        im.setLayoutParams(new ImageSwitcher.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT));
        return im;
    }

    /**
     * Recolors text and backgrounds from the theme; an Activity context gets the phone background
     * variant. The adapter is notified so its rows are rebound.
     */
    public void onThemeChanged(Theme theme) {
        mainTitle.setTextColor(theme.color(R.color.c_t1));
        backImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        descriptionText.setTextColor(theme.color(R.color.c_t1));
        if (getContext() instanceof Activity) {
            rootLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default_phone));
        } else {
            rootLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default));
        }
        imageBackground.setBackground(theme.drawable(getContext(), R.drawable.theme_danger_img_bg));
        permissionList.setBackground(theme.drawable(getContext(), R.drawable.theme_danger_img_bg));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removing any child drops the adapter and empties the list, so setCurrentDisplayImg returns
     * early until setResources runs again.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        adapter = null;
        permissions.clear();
    }

    public void setCallback(DangerPermissionViewCallback callback) {
        this.callback = callback;
    }

    public interface DangerPermissionViewCallback {
        void onBackClick();
    }

    /**
     * Reaches the view only through mWeakReferenceInstance and ignores messages once that returns
     * null.
     */
    static class GlideHandler extends WeakReferenceHandler<DangerousPermissionView> {

        public GlideHandler(DangerousPermissionView activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DangerousPermissionView instance = mWeakReferenceInstance.get();
            if (instance == null) {
                return;
            }
            switch (msg.what) {
                case 1:   // 图片更新
                    // Clears every queued message first, so only the step scheduled at the end of
                    // this one remains.
                    removeCallbacksAndMessages(null);
                    // Cycles the index: with 3 images it goes 0, 1, 2, 0.
                    if (instance.indicatorIndex < instance.imageResIds.length - 1) {
                        instance.indicatorIndex++;
                    } else {
                        instance.indicatorIndex = 0;
                    }
                    L.d(TAG, "currentIndicatorIndex: " + instance.indicatorIndex);
                    // right_in and left_out are set before switching, so the new image slides in
                    // as the old one leaves.
                    instance.imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(instance.getContext(),
                            R.anim.right_in));
                    instance.imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(instance.getContext(),
                            R.anim.left_out));
                    instance.imageSwitcher.setImageResource(
                            instance.imageResIds[instance.indicatorIndex]);
                    instance.refreshIndicator();
                    if (instance.imageResIds.length > 1) {
                        this.sendEmptyMessageDelayed(1, 4500);  // 设置延迟时间，此处是4.5秒
                    }
                    break;
            }
        }
    }

    public void setVisibilityAndFrom(int visibility, int from) {
        setVisibility(visibility);
    }
}
