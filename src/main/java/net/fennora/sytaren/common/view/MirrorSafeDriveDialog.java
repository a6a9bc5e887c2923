/*
 * A safe-driving notice shown through the mirror dialog layer, with its layout chosen by
 * split-mirror support, LHU configuration, orientation and mirror screen type. onCreate sets the
 * content view and then initView, which finds the views, seeds the checkbox from stored state and
 * binds click, checkbox and theme listeners. show records the instance in the static showingDialog
 * and onDismiss clears it, so the static close methods can reach whichever dialog is open. On
 * confirm, the checkbox state is saved through OpenAndSafeDriveAppState. On dismiss, the action
 * listener is told whether the home page should close, and the theme listener is removed.
 */
package net.fennora.sytaren.common.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.EcMirrorDialog;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

public class MirrorSafeDriveDialog extends EcMirrorDialog implements SafeDriverDialogInterface, OnThemeChangedListener {
    /**
     * Combined in onDismiss with an empty LayerManager to form the first argument of
     * actionListener.onDismiss. It starts true, dismiss(boolean) can change it, and the close
     * button resets it to true.
     */
    private boolean closeFlag = true;
    /**
     * Shared by all instances. It is seeded in initView and updated on every checkbox change, and
     * nothing here resets it on dismiss.
     */
    public static boolean isChecked = false;

    /**
     * Set in show and cleared in onDismiss; null means no dialog is open.
     */
    private static SafeDriverDialogInterface showingDialog;

    public MirrorSafeDriveDialog(@NonNull DialogContainer container) {
        super(container);
    }

    /**
     * Does nothing when no dialog is open.
     */
    public static void closeInstance() {
        if (showingDialog != null) {
            showingDialog.dismiss();
        }
    }

    public static SafeDriverDialogInterface getShowing() {
        return showingDialog;
    }

    public static void onEasyDisconnected() {
        if (showingDialog != null) {
            showingDialog.dismiss();
        }
    }


    /**
     * Sets closeFlag before dismissing so that onDismiss reads the new value.
     */
    public void dismiss(boolean mCloseFlag) {
        this.closeFlag = mCloseFlag;
        super.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        L.ps("MirrorSafeDriveDialog", "dismiss");
    }

    private LinearLayout lineLayout;
    private TextView notNotifyText;
    private TextView descText1;
    private TextView descText2;
    private TextView descText3;
    private TextView descText4;
    private TextView descText5;
    private TextView descText6;
    private TextView descText7;
    private TextView titleText;
    private ScrollView scrollView;
    private CheckBox checkBox;
    private TextView confirmText;
    private RelativeLayout closeLayout;
    private ImageView closeIcon;
    private ImageView picImage;
    private RelativeLayout mirrorTypeLayout;

    /**
     * Conditions are checked in this order: split mirror (landscape or portrait car layout), then
     * LHU, then screen type 2, landscape, screen type 4, and finally the default. For example, a
     * device that is not split-mirror or LHU, has screen type 2 and is landscape gets the
     * square-land layout, because type 2 is tested first.
     */
    public int getDialogLayoutId() {
        if (SplitMirrorManager.getInstance().supportSplitMirror()) {
            if (OrientationManager.get().isLand(getContext())) {
                return R.layout.dialog_mirror_safe_drive_car_land;
            }
            return R.layout.dialog_mirror_safe_drive_car;
        }
        if (Config.isLHU()) {
            return R.layout.dialog_mirror_safe_drive_land_by_lhu;
        }
        if (OrientationManager.get().getMirrorScreenType(getContext()) == 2) {
            return R.layout.dialog_mirror_safe_drive_square_land;
        } else if (OrientationManager.get().isLand(getContext())) {
            return R.layout.dialog_mirror_safe_drive_land;
        } else if (OrientationManager.get().getMirrorScreenType(getContext()) == 4){
            return R.layout.dialog_mirror_safe_drive_square_port;
        } else {
            return R.layout.dialog_mirror_safe_drive;
        }
    }

    private View rootView;


    public void initView() {
        scrollView = findViewById(R.id.scroll_view);
        confirmText = findViewById(R.id.tv_i_known);
        checkBox = findViewById(R.id.cb_mirror_type);
        closeLayout = findViewById(R.id.ll_close);
        mirrorTypeLayout = findViewById(R.id.rl_mirror_type);
        lineLayout = findViewById(R.id.ll_line);
        rootView = findViewById(R.id.c_root);
        // Status-bar padding is applied only when the dialog lives in an Activity.
        if (getContext() instanceof Activity) {
            TranslucentStatusUtil.applyStatusBarPadding(rootView);
        }
        closeIcon = findViewById(R.id.iv_close);
        picImage = findViewById(R.id.iv_pic);
        titleText = findViewById(R.id.tv_title);

        descText1 = findViewById(R.id.tv_desc_1);
        descText2 = findViewById(R.id.tv_desc_2);
        descText3 = findViewById(R.id.tv_desc_3);
        descText4 = findViewById(R.id.tv_desc_4);
        descText5 = findViewById(R.id.tv_desc_5);
        descText6 = findViewById(R.id.tv_desc_6);
        descText7 = findViewById(R.id.tv_desc_7);
        // Some layouts have no seventh description line, so it may be null here.
        if (descText7 != null) {
            descText7.setVisibility(View.GONE);
        }
        notNotifyText = findViewById(R.id.tv_not_notify);

        // The stored state is applied before the change listener is bound, so no event fires, and
        // isChecked is copied by hand instead.
        checkBox.setChecked(OpenAndSafeDriveAppState.getInstance().isSafeDriveShowed());
        isChecked = checkBox.isChecked();
        bindListeners();
    }

    private void bindListeners() {
        OnSingleClickListener listener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                int ID = v.getId();
                if (ID == R.id.tv_i_known) {
                    // Dismisses, then calls onSure, then saves the checkbox state; closeFlag keeps
                    // whatever value it already had.
                    dismiss();
                    if (actionListener != null) {
                        actionListener.onSure();
                    }
                    OpenAndSafeDriveAppState.getInstance().setSafeDriveShowed(checkBox.isChecked());
                } else if (ID == R.id.ll_close) {
                    // The close button calls onCancel and does not save the checkbox state.
                    dismiss();
                    if (actionListener != null) {
                        actionListener.onCancel();
                    }
                    closeFlag = true;
                } else if (ID == R.id.rl_mirror_type) {
                    // The whole row toggles the box, and performClick also fires the
                    // checked-change listener below.
                    checkBox.performClick();
                }
            }
        };

        // Logs an action event built from the view path and the new state, and keeps the static
        // isChecked in sync.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = (CompoundButton buttonView, boolean isChecked) -> {
            String btnName = OnSingleClickListener.getViewPath(buttonView);
            MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, btnName + "-" + isChecked);
            MirrorSafeDriveDialog.isChecked = isChecked;
        };

        confirmText.setOnClickListener(listener);
        closeLayout.setOnClickListener(listener);
        mirrorTypeLayout.setOnClickListener(listener);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
        // Registered here and removed in onDismiss.
        ThemeManager.get().addThemeChangeListener(this, getContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Must come before initView so that findViewById finds views in the chosen layout.
        setContentView(getDialogLayoutId(), params);
        initView();
    }

    private SafeDriverDialogInterface.OnDialogActionListener actionListener;

    @Override
    public void setActionListener(SafeDriverDialogInterface.OnDialogActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onDismiss(int sourceFrom) {
        super.onDismiss(sourceFrom);
        showingDialog = null;
        if (actionListener != null) {
            // True only when no layers remain and closeFlag is true. The second argument is always
            // true.
            boolean closeHomePgod = LayerManager.get().getLayerCount() == 0 && closeFlag;
            actionListener.onDismiss(closeHomePgod,true);
        }
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        L.d("MirrorSafeDriveDialog", "onThemeChanged() is phone = " + (getContext() instanceof Activity));
        // Uses views set in initView, so theme callbacks must come after onCreate. scrollView,
        // lineLayout and descText7 are null-checked, so layouts may omit them.
        rootView.setBackgroundColor(theme.color(R.color.c_bg));
        closeIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_close));
        // The picture follows the same split-mirror test that picks the car layouts.
        picImage.setImageDrawable(theme.drawable(getContext(), SplitMirrorManager.getInstance().supportSplitMirror() ? R.drawable.theme_ivi_third_img_car_tips : R.drawable.theme_ivi_third_img_tips));
        checkBox.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_third_ic_checkbox));
        titleText.setBackgroundColor(theme.color(R.color.c_bg));
        titleText.setTextColor(theme.color(R.color.c_t1));
        if (scrollView != null) {
            scrollView.setBackgroundColor(theme.color(R.color.c_bg));
        }
        if (lineLayout != null) {
            lineLayout.setBackgroundColor(theme.color(R.color.c_bg));
        }
        descText1.setTextColor(theme.color(R.color.c_t1));
        descText2.setTextColor(theme.color(R.color.c_t1));
        descText3.setTextColor(theme.color(R.color.c_t1));
        descText4.setTextColor(theme.color(R.color.c_t1));
        descText5.setTextColor(theme.color(R.color.c_t1));
        descText6.setTextColor(theme.color(R.color.c_t1));
        if (descText7 != null) {
            descText7.setTextColor(theme.color(R.color.c_t1));
        }
        notNotifyText.setTextColor(theme.color(R.color.c_t2));
        confirmText.setBackground(theme.drawable(getContext(), R.drawable.theme_safe_driver_sure_button));
        confirmText.setTextColor(theme.color(R.color.c_t3));
    }

    @Override
    public void runDismissAnimator(Runnable dismissRunnable) {
        // vShade comes from the superclass. The shade is made transparent and the dismissal runs
        // at once, with no animation.
        vShade.setBackgroundColor(0x00000000);
        dismissRunnable.run();
    }

    @Override
    public void runShowAnimator() {
    }

    @Override
    public void show() {
        super.show();
        // Recorded only after super.show() returns.
        showingDialog = this;
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (topActivity instanceof BaseActivity) {
            BaseCoverLayout coverRoot = ((BaseActivity) topActivity).getCoverRoot();
            if (coverRoot != null) {
                BaseCoverLayout.CoverPageType topCover = coverRoot.getTopPageType();
                // When the top activity's cover currently shows the safe-driver page, addToCover
                // is called on that cover.
                if (topCover == BaseCoverLayout.CoverPageType.PAGE_SAFE_DRIVER) {
                    coverRoot.addToCover();
                }
            }
        }

    }
}
