/*
 * Shows a full-screen, bottom-anchored confirmation dialog that asks the user whether to pair with
 * a head unit. Callers pass the head unit name and id through the setters, optionally pass client
 * info, then call _show. _show builds the message, resets the buttons, starts a six-second
 * countdown and shows the dialog. One click listener serves all three buttons: cancel refuses the
 * head unit and calls onCancel, while either enter button agrees and calls onConfirm. The
 * presenter is static, so every instance shares it.
 */
package net.fennora.sytaren.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

public class CarConnectConfirmDialog extends Dialog {

    private Context context;
    private String huName;
    private String huid;
    private boolean freeVersion;

    /**
     * Built once from the application instance when the class loads, not per dialog; addProInfo
     * forwards client info to this shared object.
     */
    private static CarConnectConfirmPresenter presenter = new CarConnectConfirmPresenter(MainApplication.getInstance());

    private View rootLayout;
    private TextView contentText;
    private TextView cancelButton;
    private TextView enterButton;
    private View actionLine;
    private TextView centerEnterButton;

    /**
     * Counts down 6000 ms in 1000 ms ticks; while it runs, the cancel label shows the whole
     * seconds left, truncated, so a tick at 5400 ms reads "(5s)".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(6000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            L.d("CountDownTimer", "millisUntilFinished:" + millisUntilFinished);
            // At or below one second the label drops its countdown and cancel is enabled, which
            // can happen before onFinish runs; onFinish repeats both steps in case that last tick
            // never arrives.
            if (millisUntilFinished > 1000L) {
                cancelButton.setText(String.format("%s (%ss)", getContext().getResources().getText(R.string.easy_conn_dialog_cancel), String.valueOf((int) (millisUntilFinished / 1000L))));
            } else {
                cancelButton.setText(R.string.easy_conn_dialog_cancel);
                cancelButton.setEnabled(true);
            }
        }

        @Override
        public void onFinish() {
            cancelButton.setText(R.string.easy_conn_dialog_cancel);
            cancelButton.setEnabled(true);
        }
    };

    public CarConnectConfirmDialog(Context context) {
        super(context, R.style.ConnectConfirmDialog);
        this.context = context;
        // The layout must be set before setupWindow and initViews, because initViews looks up
        // views by id from it.
        setContentView(R.layout.dialog_car_connect_confirm);
        setupWindow();
        initViews();
        // Bottom padding is added only when both the device and the app's target SDK are at level
        // 36 or higher.
        if (Build.VERSION.SDK_INT >= 36 /* Build.VERSION_CODES.BAKLAVA */ && MainApplication.getInstance().getApplicationInfo().targetSdkVersion >= 36 /* Build.VERSION_CODES.BAKLAVA */) {
            TranslucentStatusUtil.applyBottomPadding(rootLayout);
        }
        // With both flags off, neither the back key nor a tap outside closes the dialog; only the
        // buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Places the window at the bottom, stretches it to full width and height, and sets the system
     * dim to zero; the themed background of the space view supplies the mask colour instead.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.alpha = 1f;
            layoutParams.dimAmount = 0f;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            TranslucentStatusUtil.setTransparent(window);
        }
    }

    private void initViews() {
        View bottomView = findViewById(R.id.v_bottom);
        View spaceView = findViewById(R.id.view_space);
        ViewGroup contentGroup = findViewById(R.id.fl_content);
        rootLayout = findViewById(R.id.cl_root);
        contentText = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.tv_cancel);
        enterButton = findViewById(R.id.tv_enter);
        actionLine = findViewById(R.id.line_action);
        centerEnterButton = findViewById(R.id.tv_center_enter);
        OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog is dismissed for every button before the button's own work; later
                // calls use the dialog's own getContext(), not the cleared field.
                dismiss();
                context = null;
                if (v.getId() == R.id.tv_cancel) {
                    ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(getContext()).getPXCForCar().getClientInfo();
                    // Refuses only when there is no current client info or its UUID matches huid,
                    // ignoring case; if another head unit's info is current, cancel just closes
                    // the dialog.
                    if (clientInfo == null || clientInfo.getUUID().equalsIgnoreCase(huid)) {
                        ClientVerify.refuse(getContext(), huName, huid);
                        // Wi-Fi Direct is torn down only when the shared flag says a connection is
                        // up.
                        if (WifiDirectService.mWifiDirectConnected) {
                            WifiDirectService.disconnect(getContext());
                        }
                        if (btnEventCallback != null) {
                            btnEventCallback.onCancel();
                        }
                    }
                } else if (v.getId() == R.id.tv_enter || v.getId() == R.id.tv_center_enter) {
                    // Stops the countdown so later ticks do not keep changing the cancel button
                    // after the user confirms.
                    countDownTimer.cancel();
                    ClientVerify.agree(getContext(), huName, huid);
                    if (btnEventCallback != null) {
                        btnEventCallback.onConfirm();
                    }
                }
            }
        };
        cancelButton.setOnClickListener(onSingleClickListener);
        enterButton.setOnClickListener(onSingleClickListener);
        centerEnterButton.setOnClickListener(onSingleClickListener);

        // Every colour and background comes from the current theme, so the dialog follows theme
        // changes each time one is built.
        Theme theme = ThemeManager.get().getTheme(context);
        bottomView.setBackgroundColor(theme.color(R.color.P_Pop_Btn_Bg));
        spaceView.setBackgroundColor(theme.color(R.color.C_Pop_Mask));
        contentGroup.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg));
        contentText.setTextColor(theme.color(R.color.P_Pop_Text_Main));
        cancelButton.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_ensure_bg));
        cancelButton.setTextColor(theme.colorStateList(R.color.theme_dialog_font_color_selector));
        enterButton.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_ensure_bg));
        enterButton.setTextColor(theme.color(R.color.P_Pop_Text_Main));
        centerEnterButton.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_center_bg));
        centerEnterButton.setTextColor(theme.color(R.color.P_Pop_Text_Focus));
        actionLine.setBackgroundColor(theme.color(R.color.P_Pop_Line));
    }

    /**
     * clientInfo must not be null; the free-version flag is read from it before it is passed to
     * the shared presenter.
     */
    public void addProInfo(ECP_C2P_CLIENT_INFO clientInfo) {
        freeVersion = clientInfo.isFreeVersion();
        presenter.updateClientInfo(clientInfo);
    }

    public void setConnectType(int connectType) {
    }

    public void setHUID(String huid) {
        this.huid = huid;
    }

    public void setHUName(String huName) {
        this.huName = huName;
    }

    private OnBtnEventCallback btnEventCallback;

    public void setOnBtnEventCallback(OnBtnEventCallback btnEventCallback) {
        this.btnEventCallback = btnEventCallback;
    }

    public void setPhoneVersionLow(boolean versionLow) {
    }

    public void _show() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // Virtual-map projection gets the same type label as an NI product.
        boolean isVirtualMap = KeyConfig.sdkConfig().getProjectType() == ProjectionType.VIRTUAL_MAP.value();
        // Fills the message with the type label and huName; if the result is empty, only the
        // restart hint is shown.
        String format = String.format(
                getContext().getString(R.string.wifi_connect_confirm_if_login_difference_type),
                (pxcForCar.isNiProduct() || isVirtualMap) ? getContext().getString(R.string.ni_type) : getContext().getString(R.string.standard_type), huName);
        String string = getContext().getResources().getString(R.string.restart_add_try);
        if (format != null && format.length() > 0) {
            contentText.setText(String.format("%s\n%s", format, string));
        } else {
            contentText.setText(string);
        }
        Config.isStand();
        String string2 = getContext().getString(R.string.car_connect_sure_pair);

        enterButton.setText(string2);
        centerEnterButton.setText(string2);

        // Cancel starts disabled and the countdown enables it; the single centre button is hidden,
        // so the two-button row with its divider is used.
        cancelButton.setEnabled(false);
        centerEnterButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        actionLine.setVisibility(View.VISIBLE);
        enterButton.setVisibility(View.VISIBLE);
        // The timer starts before show, and each _show call starts it again from six seconds.
        countDownTimer.start();
        show();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Optional; when no callback is set, the buttons still refuse or agree but notify no one.
     */
    public interface OnBtnEventCallback {
        void onCancel();

        void onConfirm();
    }

}
