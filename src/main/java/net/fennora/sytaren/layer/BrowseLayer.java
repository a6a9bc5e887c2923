/*
 * Hosts an embedded browser view in a layer, along with a one-time reminder dialog and a title bar
 * whose keyboard button launches a full-screen browser activity. onCreate finds and wires the
 * views, adds the browser container, and registers the layer as the web view lifecycle listener on
 * the shared WebviewContainManager. onResume registers it again and onPause removes it. Dismissing
 * the reminder stores the "sp_browse_remain_dialog_show" preference, and onResume reads that
 * preference to decide whether to show the dialog. The keyboard button checks the overlay-window
 * permission first and requests it when missing before launching.
 */
package net.fennora.sytaren.layer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.WebviewContainManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerBorwseTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.OnTitleBackClickListener;
import net.fennora.sytaren.common.base.mirror.OnTitleHomePageClickListener;
import net.fennora.sytaren.common.base.mirror.OnTitleKeyBoardClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.inter.OnWebViewLifeCycleListener;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SettingsCompat;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.BrowserViewContainer;
import net.fennora.sytaren.view.BrowserWebViewActivity;

public class BrowseLayer extends BaseLayer implements OnWebViewLifeCycleListener {

    private LinearLayout containerLayout;
    private BrowserViewContainer browserContainer;
    private LayerBorwseTitleView titleView;
    /**
     * Reminder overlay shown from onResume until the user confirms it once; onPause hides it
     * again.
     */
    private ConstraintLayout dialogLayout;
    private TextView contentText;
    private TextView titleText;
    private View topDivider;
    private ImageView shapeImage;
    private TextView enterButton;

    @Override
    public String TAG() {
        return "BrowseLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_browse;
    }

    @Override
    public void onFinishLayer() {

    }

    @Override
    public void onCardClick() {
        L.d(TAG(), "onCardClick");
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        dialogLayout = view.findViewById(R.id.ct_dialog);
        OutlineProvider.clipRoundRect(view.findViewById(R.id.v_top), net.fennora.sytaren.common.R.dimen.r_2);
        titleView = view.findViewById(R.id.ll_title);
        // Confirming stores true in preferences so later onResume calls stop showing the dialog,
        // then hides it right away.
        view.findViewById(R.id.enter_button).setOnClickListener(v -> {
            SpUtil.put(getContext(), "sp_browse_remain_dialog_show", Boolean.TRUE);
            dialogLayout.setVisibility(View.GONE);
        });
        shapeImage = view.findViewById(R.id.shape_id);
        topDivider = view.findViewById(R.id.v_top);

        // An empty listener still makes the dialog clickable, so it consumes taps instead of
        // passing them to the browser view below.
        dialogLayout.setOnClickListener(v -> {

        });
        titleText = view.findViewById(R.id.tv_title);
        contentText = view.findViewById(R.id.tv_content);
        enterButton = view.findViewById(R.id.enter_button);
        // Back and home get no-op listeners; only the keyboard button does anything in this layer.
        titleView.setTitleBackClickListener(new OnTitleBackClickListener() {
            @Override
            public void onBackClick() {
            }
        });
        titleView.setTitleKeyBoardClickListener(new OnTitleKeyBoardClickListener() {
            @Override
            public void onKeyBoardClick() {
                // appStarted is only logged; the branch depends solely on the overlay permission.
                boolean appStarted = ActivityStackManager.getInstance().isAppStarted();
                boolean hasSystemAlertWindowPermission = SettingsCompat.hasSystemAlertWindowPermission(getContext());
                L.d(TAG(), "topClick: isForeground:" + appStarted + ", hasSystemAlertWindowPermission:" + hasSystemAlertWindowPermission);
                if (hasSystemAlertWindowPermission) {
                    openBrowserActivity(BrowseLayer.this);
                } else {
                    // The list gets the floating-window check only when it is not already granted,
                    // so it can reach checkFennoRaPermissions empty.
                    List<CheckingPermission> checkingPermissions = new ArrayList<>();
                    CheckingPermission checkingPermission = CheckingPermissionEntityUtils.getCheckingPermissionFromType(getContext(), PermissionCheck.PERMISSION_FLOAT_WINDOW);
                    if (checkingPermission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
                        checkingPermissions.add(checkingPermission);
                    }
                    // The activity opens only when the callback reports success; a refused request
                    // ends with the log line.
                    PermissionCheck.checkFennoRaPermissions(checkingPermissions, isSucceed -> {
                        L.d(TAG(), "topClick: isRequestOk=" + isSucceed);
                        if (isSucceed) {
                            openBrowserActivity(BrowseLayer.this);
                        }
                    });
                }
            }
        });
        titleView.setTitleHomePageClickListener(new OnTitleHomePageClickListener() {
            @Override
            public void onHomePageClick() {
            }
        });
        containerLayout = view.findViewById(R.id.ll_container);
        // The container is created in code rather than the layout and stretched to fill
        // ll_container in both directions.
        browserContainer = new BrowserViewContainer(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        containerLayout.addView(browserContainer, params);
        WebviewContainManager.getInstance().setOnWebViewLifeCycleListener(this);
    }

    /**
     * Static helper taking the layer itself so the anonymous listeners can call it. It starts
     * BrowserWebViewActivity with the extra come_from=BrowseLayer and then asks
     * WebviewContainManager to show its dialog.
     */
    static void openBrowserActivity(BrowseLayer context) {
        // While the screen is off or locked, nothing is started; a toast asks the user to keep the
        // app, named via AppInfoUtil, open.
        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            MToast.show(context.getContext(), String.format(context.getContext().getString(R.string.please_keep_app_open), AppInfoUtil.getSelfAppName(MainApplication.getInstance())));
        } else {
            // The most recent remaining activity, when there is one, is used to start the browser.
            Activity lastRemainActivity = ActivityStackManager.getInstance().getLastRemainActivity();
            Intent intent = new Intent(context.getContext(), BrowserWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("come_from", "BrowseLayer");
            // With no remaining activity it is started from the layer's context as a new task.
            if (lastRemainActivity != null) {
                lastRemainActivity.startActivity(intent);
            } else {
                context.getContext().startActivity(intent);
            }
            // The manager's dialog is shown in both launch branches; onLifeCycleDestroy is what
            // closes it.
            WebviewContainManager.getInstance().showDialog(context.getContext());
        }
    }

    /**
     * Title icons are reset to fixed forward-invalid, home-invalid and back-pressed images
     * whatever the theme is, and the card click listener, if set, hears onPageChange.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (browserContainer != null) {
            browserContainer.onThemeChanged(theme);
        }
        if (titleView != null) {
            titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward_invalid);
            titleView.setIv_homeImage(R.drawable.theme_ivi_common_title_ic_homepage_invalid);
            titleView.setIv_backImage(R.drawable.theme_ivi_common_title_ic_back_pressed);
        }
        if (WebviewContainManager.getInstance().getOnCardClickListener() != null) {
            WebviewContainManager.getInstance().getOnCardClickListener().onPageChange();
        }
        // These views are used without null checks, so this requires onCreate to have run first.
        topDivider.setBackgroundColor(theme.color(net.fennora.sytaren.common.R.color.c_popup_bg));
        titleText.setTextColor(theme.color(net.fennora.sytaren.common.R.color.c_t1));
        contentText.setTextColor(theme.color(net.fennora.sytaren.common.R.color.c_t1));
        enterButton.setBackground(theme.drawable(getContext(), net.fennora.sytaren.common.R.drawable.theme_button_navi_protocol_sure));
        enterButton.setTextColor(theme.color(net.fennora.sytaren.common.R.color.c_t3));
        shapeImage.setBackground(theme.drawable(getContext(), net.fennora.sytaren.common.R.drawable.shape_reverse_triangle));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the dialog on every pause once the container exists; onResume shows it again while
        // the preference is still false.
        if (browserContainer != null) {
            dialogLayout.setVisibility(View.GONE);
        }
        // onCardClick in this layer only logs.
        onCardClick();
        // Unregistering here means onLifeCycleDestroy is not delivered to this layer while it is
        // paused.
        WebviewContainManager.getInstance().removeOnWebViewLifeCycleListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preference defaults to false, so the dialog keeps returning until the enter button
        // is pressed; post defers the change to a later pass of the UI thread queue.
        if (!SpUtil.getBoolean(getContext(), "sp_browse_remain_dialog_show", false)) {
            if (browserContainer != null) {
                browserContainer.post(() -> {
                    dialogLayout.setVisibility(View.VISIBLE);
                });
            }
        }
        // Registers again because onPause removed the listener.
        WebviewContainManager.getInstance().setOnWebViewLifeCycleListener(this);
        if (titleView != null) {
            // The forward icon goes back to its invalid image on each resume.
            titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward_invalid);
        }
        if (browserContainer != null) {
            browserContainer.onNotifyChange();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the card click listener, if any, that the layer is gone, then clears the title
        // listeners and drops titleView so the null checks elsewhere skip it afterward.
        if (WebviewContainManager.getInstance().getOnCardClickListener() != null) {
            WebviewContainManager.getInstance().getOnCardClickListener().onLayerDestroy();
        }
        if (titleView != null) {
            titleView.clearClickListener();
            titleView = null;
        }
    }

    @Override
    public void onScaleChange(float scale, float width, boolean isMinScale, boolean isMaxScale) {

    }

    @Override
    public void onLifeCycleDestroy() {
        L.d(TAG(), "onLifeCycleDestroy");
        WebviewContainManager.getInstance().disMissDialog();
    }
}
