/*
 * Builds the home screen's top banner: a background image scaled to the screen's shorter side,
 * plus up to two labels pinned to the right edge that open permission fragments through
 * ActivityBridge. The permission label is created only in the constructor, when permissions are
 * neither all granted nor at first request, and checkPermission and onResume later switch its
 * visibility. The auto-launch label follows a stored preference and is re-evaluated on each
 * AUTO_LAUNCH_STATUS event, which the view receives only while attached to a window. The scaled
 * image height is the view height reported through ITopBackground, and alpha changes fade only the
 * image.
 */
package net.fennora.sytaren.view.home2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.ScreenParams;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.permission.AutoLaunchPermissionFragment;
import net.fennora.sytaren.permission.DangerousPermissionFragment;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeTopBackgroundView extends FrameLayout implements ITopBackground {
    private ImageView backgroundImage;
    private TextView permissionDot;
    /**
     * Pixel height of the scaled background bitmap, set once in the constructor and returned as is
     * by getViewHeight.
     */
    private int viewHeight;
    /**
     * Stays null until the auto-launch preference is first read as true; updateAutoLaunchIcon uses
     * that null to decide whether to build the label.
     */
    private TextView autoLaunchIcon;

    public HomeTopBackgroundView(Context context) {
        this(context, null);
    }

    public HomeTopBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTopBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Decoded at the resource's full size here only to read its dimensions and feed the
        // scaling below.
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_home_top);
        float widthScale = originalBitmap.getWidth();
        float heightScale = originalBitmap.getHeight();

        int screenWidth = ScreenParams.getMin();
        // The height keeps the source aspect ratio at the new width: a 1080x600 source on a screen
        // whose shorter side is 720 gives 720 * 600 / 1080 = 400, and the int cast drops any
        // fraction.
        int scaledHeight = (int) ((screenWidth * heightScale) / widthScale);

        // Passing true asks for filtered scaling, so the stretched or shrunk image is smoothed
        // rather than sampled pixel by pixel.
        Bitmap scaledImage = Bitmap.createScaledBitmap(originalBitmap, screenWidth, scaledHeight, true);

        backgroundImage = new ImageView(context);
        backgroundImage.setImageBitmap(scaledImage);
        viewHeight = scaledHeight;
        // The image view gets exactly the scaled height, so the drawn area and the value from
        // getViewHeight agree.
        addView(backgroundImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight));

        // When permissions are all granted or isFirstRequest is true, permissionDot stays null,
        // and checkPermission and onResume then return without doing anything.
        if (!(DangerPermissionCheckHelper.isAllPermissionSuccess() || DangerPermissionCheckHelper.isFirstRequest())) {
            Theme theme = ThemeManager.get().getTheme(getContext());
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflating against this parent without attaching gives the label
            // FrameLayout.LayoutParams, which the cast below depends on.
            permissionDot = (TextView) layoutInflater.inflate(R.layout.home_float_permission_dot, this, false);
            permissionDot.setBackground(theme.drawable(getContext(), R.drawable.theme_home_float_permission_dot_bg));
            permissionDot.setTextColor(theme.color(R.color.C_Text_Main));
            permissionDot.setText("互联权限");
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) permissionDot.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            // 110 dp converted to pixels for the current density; the auto-launch label uses 148
            // dp so it sits lower on the same right edge.
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());

            // On Config.isMotoOrEasyRide the label is built but not added to the layout and gets
            // no click listener here.
            if (!Config.isMotoOrEasyRide()) {
                addView(permissionDot, layoutParams);
                permissionDot.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("from_which", 3);
                        DangerousPermissionFragment dangerousPermissionFragment = new DangerousPermissionFragment();
                        ActivityBridge.getImpl().addFragment(dangerousPermissionFragment, bundle);
                    }
                });
            }
        }
        updateAutoLaunchIcon();
    }

    /**
     * Synchronized because it is called from the constructor and from event callbacks. A true
     * preference builds the label once and later calls return at the null check; a false
     * preference only hides a label that already exists.
     */
    private synchronized void updateAutoLaunchIcon() {
        // A missing preference reads as false, so no label is built.
        boolean isShow = SpUtil.getBoolean(MainApplication.getInstance(), "is_open_auto_launch_setting", false);
        if (isShow) {
            if (autoLaunchIcon != null) {
                return;
            }
            Theme theme = ThemeManager.get().getTheme(getContext());
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            autoLaunchIcon = (TextView) layoutInflater.inflate(R.layout.home_float_permission_dot, this, false);
            autoLaunchIcon.setBackground(theme.drawable(getContext(), R.drawable.theme_home_float_permission_dot_bg));
            autoLaunchIcon.setTextColor(theme.color(R.color.C_Text_Main));
            autoLaunchIcon.setText("自动连接");
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) autoLaunchIcon.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 148, getResources().getDisplayMetrics());
            addView(autoLaunchIcon, layoutParams);
            autoLaunchIcon.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    AutoLaunchPermissionFragment autoLaunchPermissionFragment = new AutoLaunchPermissionFragment();
                    ActivityBridge.getImpl().addFragment(autoLaunchPermissionFragment);
                }
            });
        } else {
            L.d("HomeTopBackgroundView", "setAuoLaunchIco isShow:" + isShow);
            if (autoLaunchIcon != null) {
                autoLaunchIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Hides the label when all permissions are granted, when isFirstRequest is true, or when the
     * car link is connecting and the projection is a true mirror; otherwise it shows it.
     */
    public void checkPermission() {
        boolean isOnline = PXCService.getInstance(getContext()).getPXCForCar().isConnecting()
                && MediaProjectService.getInstance().isTrueMirror();
        if (permissionDot != null) {
            permissionDot.setVisibility((DangerPermissionCheckHelper.isAllPermissionSuccess() || isOnline
                    || DangerPermissionCheckHelper.isFirstRequest()) ? GONE : VISIBLE);
        }
    }

    @Override
    public float getViewHeight() {
        return viewHeight;
    }

    @Override
    public void onAlphaChange(float alpha) {
        // Skips the call when the alpha is already equal, so repeated identical updates cause no
        // view change.
        if (backgroundImage != null && backgroundImage.getAlpha()!= alpha)
            backgroundImage.setAlpha(alpha);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so the bus drops the view once it leaves
        // the window and a reattach registers it again rather than twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no thread mode given, the handler may run on the posting thread, so the label update is
     * moved to the main thread because it adds or changes views.
     */
    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case EventCenter.AUTO_LAUNCH_STATUS:
                CBThreadPoolExecutor.runOnMainThread(() -> updateAutoLaunchIcon());
                break;
        }
    }

    /**
     * Reinstalls the same fragment-opening listener and recomputes visibility like
     * checkPermission, but without the connection condition.
     */
    public void onResume() {
        if (permissionDot == null) return;

        permissionDot.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("from_which", 3);
                DangerousPermissionFragment dangerousPermissionFragment = new DangerousPermissionFragment();
                ActivityBridge.getImpl().addFragment(dangerousPermissionFragment, bundle);
            }
        });
        permissionDot.setVisibility((DangerPermissionCheckHelper.isAllPermissionSuccess()
                || DangerPermissionCheckHelper.isFirstRequest()) ? GONE : VISIBLE);
    }

}
