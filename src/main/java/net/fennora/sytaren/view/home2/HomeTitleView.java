/*
 * Home screen title bar. It inflates the title layout and wires up the menu button, the right-hand
 * action icon, an optional voice icon and a contact-us banner that can be closed. Its background
 * and divider switch between theme colours and transparent as onChanged reports whether the page
 * is at the top. The static toQrFragment overloads chain runtime permission requests, each granted
 * result starting the next, and open the QR scan page only at the end of that chain.
 * onPxcConnectChanged decides, from Config flags and the PXCForCar state, whether the right icon
 * starts voice or scanning. A touching flag records when the menu or right icon is pressed.
 */
package net.fennora.sytaren.view.home2;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Arrays;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.NewActionHelper;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.StandardOneButtonNoTitleDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.inter.OnQrScanExecuteListener;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.system.fragment.personal.ContactUsFragment;
import net.fennora.sytaren.system.fragment.personal.PersonalCenterFragment;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SpUtil;

public class HomeTitleView extends RelativeLayout implements ITitle, OnThemeChangedListener {

    /**
     * Shorthand for the two-argument form with no listener.
     */
    public static void toQrFragment(Context context) {
        toQrFragment(context, null);
    }

    public static void toQrFragment(Context context, OnQrScanExecuteListener listener) {
        // On R and later, phone-state permission comes first; the chain goes on only when it is
        // granted, and phone-state listening is started if it is not already running. Before R the
        // chain starts directly at the Bluetooth step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_PHONE_STATE, isPass -> {
                if (isPass) {
                    if (!PhoneListenerUtils.getInstance(context).isListenPhoneState()) {
                        PhoneListenerUtils.getInstance(context).startListen();
                    }
                    requestNearbyWifiPermission(context, listener);
                }
            });
        } else {
            requestNearbyWifiPermission(context, listener);
        }
    }

    /**
     * Does nothing unless context is a BaseActivity. The boolean decides whether phone-state
     * permission, and on TIRAMISU targets Bluetooth permission, is asked before scanning.
     */
    public static void toQrFragment(Context context, OnQrScanExecuteListener listener, boolean hasRequestIgnoreBatteryOptimization) {
        if (!(context instanceof BaseActivity)) {
            return;
        }
        // The key is the string form of the phone-state permission array plus "-deniedForever",
        // read with a default of false; when true, phone state is not requested again on these
        // paths.
        boolean isDeniedForever = SpUtil.getBoolean(context, String.format("%s-deniedForever", Arrays.toString(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_PHONE_STATE))), false);
        // Needs the device and the app's target SDK both at TIRAMISU or later and a true flag.
        // Bluetooth must then be granted, and phone state also, unless it is marked as denied
        // forever.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && hasRequestIgnoreBatteryOptimization) {
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH, isPass -> {
                if (isPass) {
                    if (isDeniedForever) {
                        startQrScan(context, listener);
                    } else {
                        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_PHONE_STATE, isPass1 -> {
                            if (isPass1) {
                                startQrScan(context, listener);
                            }
                        });
                    }
                }
            });
        } else {
            // Example: on Android 12 with the flag true and no forever-denial, phone state must be
            // granted first; with the flag false, or before R, the scan opens with no request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && hasRequestIgnoreBatteryOptimization && !isDeniedForever) {
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_PHONE_STATE, isPass -> {
                    if (isPass) {
                        startQrScan(context, listener);
                    }
                });
            } else {
                startQrScan(context, listener);
            }
        }

    }

    private static void startQrScan(Context context, OnQrScanExecuteListener listener) {
        if (WifiDirectService.mWifiDirectConnected && !Config.isMotoOrEasyRide()) {
            // 扫码时需要断开车机wifi
            WifiDirectService.disconnect(context);
        }
        // Unlike openQrScan, this path clears no refuse lists and does not bring the app to the
        // front.
        ActivityBridge.getImpl().toQrFragment("HomeTitleView", listener);
    }

    private static void requestNearbyWifiPermission(Context context, OnQrScanExecuteListener listener) {
        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BLUETOOTH, isPass -> {
            // Goes on when Bluetooth is granted, or when NEARBY_WIFI_DEVICES is already held even
            // though the Bluetooth check failed.
            if (isPass || PermissionCheck.checkPermissionGrant("android.permission.NEARBY_WIFI_DEVICES")) {
                requestScanPermission(context, listener);
            }
        });
    }

    private static void requestScanPermission(Context context, OnQrScanExecuteListener listener) {
        // Reads the target SDK from MainApplication, not from context. TIRAMISU targets skip
        // location; older ones need foreground location granted before scanning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && MainApplication.getInstance().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            openQrScan(context, listener);
        } else {
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_FRONT_LOCATION, isPass -> {
                if (isPass) {
                    openQrScan(context, listener);
                }
            });
        }
    }

    private static void openQrScan(Context context, OnQrScanExecuteListener listener) {
        // All three refuse lists are emptied every time the scan page is opened through this path.
        MDNSClient.getInstance().clearCarExitRefuseList();
        MDNSClient.getInstance().clearRefuseList();
        ClientVerify.clearRefuseList();
        // If the app is not started, it is moved to the front and the page opens 500 ms after the
        // activity's next resume finishes. When context is not a BaseActivity, only the move to
        // front happens.
        if (ActivityStackManager.getInstance().isAppStarted()) {
            ActivityBridge.getImpl().toQrFragment("HomeTitleView", listener);
        } else {
            CheckFrontAppUtils.moveToFront(context);
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).runOnceOnResumeFinishedDelay(() -> ActivityBridge.getImpl().toQrFragment("HomeTitleView", listener), 500);
            }
        }
    }

    /**
     * Only true has an effect: it hides the banner and stores the hidden flag that the constructor
     * reads, so later title views start hidden. False changes nothing.
     */
    public void onEasyConnect(boolean isEasyConnect) {
        if (isEasyConnect) {
            if (contactUsView != null) {
                contactUsView.setVisibility(GONE);
            }
            SpUtil.put(getContext(), "sp_key_contact_us_show", false);
        }
    }


    public interface OnActionCallBack {
        void OnScanAction();
    }

    public interface TitleClickListener {
        void menuClick();
    }

    private View backgroundView;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the menu or the right icon.
     */
    private boolean touching = false;
    private View menuView;
    private ImageView menuIcon, redPointView, rightActionIcon, rightActionIcon2;
    private LinearLayout rightActionLayout;
    private View titleLineView;

    /**
     * Theme colours cached by onThemeChanged; they reach the screen only when onChanged runs.
     */
    private int backgroundColor;
    private int lineColor;
    private OnActionCallBack actionCallBack;
    private TitleClickListener titleClickListener;
    private View contactUsView;

    public HomeTitleView(Context context) {
        this(context, null);
    }

    public HomeTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every findViewById below depends on view_home_title being inflated into this layout
        // first.
        inflate(context, R.layout.view_home_title, this);
        backgroundView = findViewById(R.id.view_bg);
        menuView = findViewById(R.id.v_menu);
        menuIcon = findViewById(R.id.iv_menu);
        redPointView = findViewById(R.id.iv_red_point);
        rightActionIcon = findViewById(R.id.iv_right_action);
        rightActionIcon2 = findViewById(R.id.iv_right_action2);
        rightActionLayout = findViewById(R.id.ll_right_action);
        if (Config.isMoto()) {
            rightActionIcon2.setVisibility(GONE);
        }
        // If both Moto and EasyRide report true, this later block decides, so the second icon is
        // shown.
        if (Config.isEasyRide()) {
            rightActionIcon2.setVisibility(VISIBLE);
            rightActionIcon2.setOnClickListener(voiceClickListener);
            rightActionIcon2.setImageResource(R.drawable.theme_ic_home_voice);
        }
        if (rightActionLayout != null) {
            rightActionLayout.setOnClickListener(scanClickListener);
        }
        titleLineView = findViewById(R.id.view_title_line);
        menuView.setOnClickListener(menuClickListener);
        // Returns this title view's own RelativeLayout.onTouchEvent result; while that is false,
        // the child's normal handling, including its click listener, still runs.
        menuView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touching = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touching = false;
            }
            return super.onTouchEvent(event);
        });
        // Always shown; its image and click action come from onPxcConnectChanged.
        rightActionIcon.setVisibility(View.VISIBLE);
        rightActionIcon.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touching = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touching = false;
            }
            return super.onTouchEvent(event);
        });
        if (NewActionHelper.getInstance().isHomeShowRedPoint()) {
            redPointView.setVisibility(View.VISIBLE);
        }
        // Applies the current theme and the right-icon choice at construction; both need the views
        // found above.
        onThemeChanged(ThemeManager.get().getPhoneTheme());
        onPxcConnectChanged();
        contactUsView = findViewById(R.id.ll_contact_us_root);
        // The banner shows only when Config.isStand is true and the stored flag is still true;
        // closing the banner or onEasyConnect(true) sets that flag to false.
        boolean isShowContactUs = Config.isStand() && SpUtil.getBoolean(context, "sp_key_contact_us_show", true);
        L.d("HomeTitleView", "showContactUs: " + isShowContactUs);
        contactUsView.setVisibility(isShowContactUs ? VISIBLE : GONE);
        contactUsView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ActivityBridge.getImpl().addFragment(new ContactUsFragment());
            }
        });
        findViewById(R.id.iv_contact_us_close).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                StandardDialog dialog = VirtualDialogFactory.create(StandardOneButtonNoTitleDialog.class);
                // When the factory returns no dialog, tapping close does nothing.
                if (dialog == null) {
                    return;
                }
                dialog.setContent(R.string.contact_us_dialog_content);
                dialog.setCenterEnterText(R.string.unlock_know);
                dialog.setActionListener(new StandardDialog.OnActionListener() {
                    @Override
                    public void onCenterEnterClick() {
                        // Only the center button hides the banner and stores the hidden flag.
                        dismissContactUs(HomeTitleView.this);
                    }
                });
                dialog.show();
            }
        });
    }

    private static void dismissContactUs(HomeTitleView view) {
        if (view.contactUsView != null) {
            view.contactUsView.setVisibility(GONE);
        }
        SpUtil.put(view.getContext(), "sp_key_contact_us_show", false);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Only caches the colours; the visible background changes at the next onChanged call.
        backgroundColor = theme.color(R.color.C_Main_BG);
        lineColor = theme.color(R.color.C_MainCard_Line);
        menuIcon.setImageResource(R.drawable.theme_ic_home_menu);
    }

    @Override
    public float getViewHeight() {
        // 48dp in pixels, e.g. 144px at density 3.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, this.getResources().getDisplayMetrics());
    }

    @Override
    public void onChanged(boolean isTop) {
        if (null != backgroundView) {
            // At the top, theme colours are painted; otherwise the background and line become
            // transparent.
            backgroundView.setBackgroundColor(isTop ? backgroundColor : Color.TRANSPARENT);
        }
        if (null != titleLineView) {
            titleLineView.setBackgroundColor(isTop ? lineColor : Color.TRANSPARENT);
        }
    }

    public boolean isDispatchTouchEvent() {
        return touching;
    }

    private final OnSingleClickListener voiceClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View p0) {
            VoiceBridge.getImpl().showSpeechDialog(-100, 1, null);
        }
    };

    private final OnSingleClickListener scanClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Scanning is left to the callback given through setOnActionCallBack, which has to be
            // set before the first click.
            actionCallBack.OnScanAction();
        }
    };


    private OnSingleClickListener menuClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Moto and EasyRide builds hand the tap to the listener from setListener, doing
            // nothing when none is set; other builds open the personal center page.
            if (Config.isMotoOrEasyRide()) {
                if (null != titleClickListener) {
                    titleClickListener.menuClick();
                }
            } else {
                ActivityBridge.getImpl().addFragment(new PersonalCenterFragment());
            }
        }
    };

    public void setOnActionCallBack(OnActionCallBack callBack) {
        this.actionCallBack = callBack;
    }

    public void onPxcConnectChanged() {
        // Moto always gets voice and EasyRide always gets scan. Otherwise voice is shown only
        // while PXCForCar is connecting, isNiProduct is true and EngineManager.isDisableVR() is
        // false. Call again when the connection changes to refresh the icon.
        if (Config.isMoto()) {
            rightActionIcon.setImageResource(R.drawable.theme_ic_home_voice);
            rightActionIcon.setOnClickListener(voiceClickListener);
        } else if (Config.isEasyRide()) {
            rightActionIcon.setImageResource(R.drawable.theme_ic_home_scan_qr);
            rightActionIcon.setOnClickListener(scanClickListener);
        } else {
            PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
            L.d("HomeTitleView", "pxcForCar.isConnecting(): " + pxcForCar.isConnecting() + " isNiProduct: " + pxcForCar.isNiProduct());
            if (pxcForCar.isConnecting() && pxcForCar.isNiProduct() && !EngineManager.isDisableVR()) {
                rightActionIcon.setImageResource(R.drawable.theme_ic_home_voice);
                rightActionIcon.setOnClickListener(voiceClickListener);
            } else {
                rightActionIcon.setImageResource(R.drawable.theme_ic_home_scan_qr);
                rightActionIcon.setOnClickListener(scanClickListener);
            }
        }
    }

    public void setRedPointStatus(boolean show) {
        // The constructor can only show the dot; this method can also hide it.
        redPointView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setListener(TitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }
}
