/*
 * Shows a bottom sheet listing ways to connect: USB, Wi-Fi, Wi-Fi Direct, scan and BLE rows. Each
 * row dismisses the sheet and then reports the choice to the registered listener. initView picks
 * which rows are visible from the supported-connection value and the feature checks read through
 * PXCForCar. getSingleConnectType repeats close to the same counting to tell a caller whether
 * exactly one way is available. The sheet slides up when shown and down when dismissed, and the
 * base dialog's runnable runs only after the downward slide ends.
 */
package net.fennora.sytaren.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.EcMirrorDialog;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class SelectEasyConnectDialog extends EcMirrorDialog {
    private TextView usbText;
    private View viewUsb;
    private View viewWifi;
    private Group groupUsb;
    private Group groupWifi;
    private Group groupScan;
    private View viewScan;
    private TextView cancelText;
    /**
     * Null until setSelectFennoraListener is called; every row click checks it, so without a
     * listener a click only dismisses.
     */
    private OnSelectFennoraListener listener;
    private ImageView usbMoreIcon, wifiMoreIcon, wifiDirectMoreIcon, scanMoreIcon;
    private Group groupWifiDirect, groupBle;
    private View viewWifiDirect, viewBle;

    @Override
    public boolean canceledOnTouchOutside() {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Full width and only as tall as its content, pinned to the bottom edge, which is the
        // resting place the slide animators offset from.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.BOTTOM;
        setContentView(R.layout.dialog_select_easy_connect, params);
        initView();
    }

    public SelectEasyConnectDialog(DialogContainer container) {
        super(container);
    }

    /**
     * The arrow icons and the cancel text are colored once in initView from the forced dark theme,
     * so a theme change does not recolor them here.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    @Override
    public void runDismissAnimator(Runnable runnable) {
        // The shade is cleared at once rather than faded, and the content slides down by 282dp in
        // 60 ms; at a display density of 2.0 that is from 0 to 564 px.
        vShade.setBackgroundColor(Color.TRANSPARENT);
        // The int end points are boxed as Integer; FloatEvaluator accepts any Number and returns a
        // Float, which is why the update listener can cast the animated value to float.
        ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(),
                0, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 282, getResources().getDisplayMetrics()))
        );
        animator.setDuration(60);
        animator.addUpdateListener(animation -> {
            float currentAnimatorYI = (float) animation.getAnimatedValue();
            contentView().setTranslationY(currentAnimatorYI);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The runnable runs only when the slide ends, so whatever it does waits the full
                // 60 ms.
                runnable.run();
            }
        });
        animator.start();
    }

    @Override
    public void runShowAnimator() {
        // Mirrors the dismiss slide: the shade color is set at once, and the content rises from
        // 282dp below its resting place to 0 over 200 ms.
        vShade.setBackgroundColor(getShadeColor());
        ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(),
                (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 282, getResources().getDisplayMetrics())),
                0);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            float currentAnimatorYI = (float) animation.getAnimatedValue();
            contentView().setTranslationY(currentAnimatorYI);
        });
        animator.start();
    }

    public void initView() {
        groupUsb = findViewById(R.id.group_usb);
        groupWifi = findViewById(R.id.group_wifi);
        groupBle = findViewById(R.id.group_ble);
        groupWifiDirect = findViewById(R.id.group_wifi_direct);
        groupScan = findViewById(R.id.group_scan);
        View clContent = findViewById(R.id.cl_content);
        TextView tvTitle = findViewById(R.id.tv_title);
        usbText = findViewById(R.id.tv_usb);
        TextView wifiText = findViewById(R.id.tv_wifi);
        TextView wifiDirectText = findViewById(R.id.tv_wifi_direct);
        TextView scanText = findViewById(R.id.tv_scan);
        cancelText = findViewById(R.id.v_cancel);
        usbMoreIcon = findViewById(R.id.iv_usb_more);
        wifiMoreIcon = findViewById(R.id.iv_wifi_more);
        wifiDirectMoreIcon = findViewById(R.id.iv_wifi_direct_more);
        scanMoreIcon = findViewById(R.id.iv_scan_more);

        // Always the dark theme, whichever theme is active, for the four arrow icons and the
        // cancel text color.
        Theme theme = ThemeManager.get().forceGetDarkTheme();
        usbMoreIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        wifiMoreIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        wifiDirectMoreIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        scanMoreIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        cancelText.setTextColor(theme.color(R.color.c_t_popup));

        viewUsb = findViewById(R.id.v_usb);
        viewUsb.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Each row dismisses before it calls the listener, so the listener's work starts
                // with the sheet already closing.
                dismiss();
                if (listener != null) {
                    listener.onUsbClick();
                }
            }
        });
        viewWifi = findViewById(R.id.v_wifi);
        viewWifi.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onWifiClick();
                }
            }
        });

        viewWifiDirect = findViewById(R.id.v_wifi_direct);
        viewWifiDirect.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onWifiDirectClick();
                }
            }
        });

        viewScan = findViewById(R.id.v_scan);
        viewScan.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onScanClick();
                }
            }
        });

        viewBle = findViewById(R.id.v_ble);
        viewBle.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onBleClick();
                }
            }
        });

        // Cancel only dismisses and sends nothing to the listener.
        cancelText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });

        Group usbGroup = this.groupUsb;
        Group wifiGroup = this.groupWifi;
        Group wifiDirectGroup = this.groupWifiDirect;
        Group scanGroup = this.groupScan;
        TextView usbTextView = this.usbText;

        // In SDK mode the default supported-connection value is used, and otherwise the current
        // one. A value of -1 or a full-connect config skips filtering and shows the four groups in
        // the else branch.
        int supportConnect = Config.isSdk() ? PXCForCar.getDefaultSupportConnect() : PXCForCar.getSupportConnect();
        L.d("SelectEasyConnectDialog", "supportConnect = " + supportConnect + ", supportFunction = " + SpUtil.getSupportFunction(PXCForCar.getDefaultSupportFunction()));
        if (supportConnect != -1 && !KeyConfig.sdkConfig().isFullConnect()) {
            boolean usb = PXCForCar.supportUsbConnect(supportConnect);
            boolean wifi = PXCForCar.supportWifiConnect(supportConnect);
            // In SDK mode BLE and scan come from bit tests on the default support function, not
            // from PXCForCar's own checks.
            boolean ble = Config.isSdk() ? isSupportBle() : PXCForCar.supportBleConnect();
            boolean wifiDirect = PXCForCar.supportWifiDirectConnect(supportConnect);
            boolean scan = Config.isSdk() ? isSupportQr() : PXCForCar.supportQrConnect();

            // In SDK mode a current supported-connection value of zero turns BLE off, even when
            // the default support function has its bit set.
            if (Config.isSdk() && PXCForCar.getSupportConnect() == 0x00) {
                ble = false;
            }

            int count = 0;

            if(usb){
                count++;
            }

            if(wifi){
                count++;
            }

            if(ble){
                count++;
            }

            if(wifiDirect){
                count++;
            }

            if(scan){
                count++;
            }

            // With all five supported, the USB and scan rows show and Wi-Fi is hidden, while the
            // Wi-Fi Direct group keeps whatever visibility it already had.
            if (count == 5) {
                usbTextView.setText(R.string.usb_connect_help);
                usbGroup.setVisibility(View.VISIBLE);
                wifiGroup.setVisibility(View.GONE);
                scanGroup.setVisibility(View.VISIBLE);
            } else {
                usbTextView.setText(R.string.usb_connect_help);
                usbGroup.setVisibility(usb ? View.VISIBLE : View.GONE);
                wifiGroup.setVisibility(wifi ? View.VISIBLE : View.GONE);
                // When Config.isNeutral() is true and scan is supported, Wi-Fi Direct is hidden
                // whatever its own flag is.
                wifiDirectGroup.setVisibility((scan && Config.isNeutral()) ? View.GONE : (wifiDirect ? View.VISIBLE : View.GONE));
                // The scan row also stands for BLE, so it shows when either is supported. Example:
                // only usb and ble true gives count 2, so the USB and scan rows show and Wi-Fi and
                // Wi-Fi Direct are gone.
                scanGroup.setVisibility((scan || ble) ? View.VISIBLE : View.GONE);
            }
        } else {
            // The fallback uses the recommend text and makes the USB, Wi-Fi, Wi-Fi Direct and scan
            // groups visible.
            usbTextView.setText(R.string.usb_connect_help_recommend);
            usbGroup.setVisibility(View.VISIBLE);
            wifiGroup.setVisibility(View.VISIBLE);
            wifiDirectGroup.setVisibility(View.VISIBLE);
            scanGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a type code when exactly one way counts, and -1 otherwise. Unlike initView, it
     * always reads the current supported-connection value and PXCForCar's BLE and QR checks, even
     * in SDK mode.
     */
    public static int getSingleConnectType() {
        int supportConnect = PXCForCar.getSupportConnect();
        L.d("SelectEasyConnectDialog", "supportConnect = " + supportConnect + ", supportFunction = " + SpUtil.getSupportFunction(PXCForCar.getDefaultSupportFunction()));
        if (supportConnect != -1 && !KeyConfig.sdkConfig().isFullConnect()) {
            boolean usb = PXCForCar.supportUsbConnect(supportConnect);
            boolean wifi = PXCForCar.supportWifiConnect(supportConnect);
            boolean ble = PXCForCar.supportBleConnect();
            boolean wifiDirect = PXCForCar.supportWifiDirectConnect(supportConnect);
            boolean scan = PXCForCar.supportQrConnect();

            if (Config.isSdk() && PXCForCar.getSupportConnect() == 0x00) {
                ble = false;
            }

            int count = 0;
            int connectType = -1;

            // connect types: 1 usb, 2 wifi, 3 ble, 4 wifi direct, 5 qr
            if (usb) {
                count++;
                connectType = 1;
            }

            if (wifi) {
                count++;
                connectType = 2;
            }

            if (ble) {
                count++;
                connectType = 3;
            }

            if (wifiDirect) {
                count++;
                connectType = 4;
            }

            if (scan) {
                count++;
                connectType = 5;
            }

            // Counts Wi-Fi Direct and scan as one, matching the dialog hiding Wi-Fi Direct.
            // Example: only wifiDirect and scan are true and Config.isNeutral() is true, so count
            // 2 drops to 1; connectType is 5 because scan was set last, and 5 is returned.
            if (scan && wifiDirect && Config.isNeutral()) {
                count--;
            }

            // connectType holds the last flag that was set, and it is returned only when the count
            // is exactly one.
            if (count == 1) {
                return connectType;
            } else {
                return -1;
            }
        }

        return -1;
    }

    /**
     * In SDK mode this tests bit 0x2000 of the default support function and returns false when
     * that value is 0; otherwise it defers to PXCForCar.
     */
    public static boolean isSupportBle() {
        if (Config.isSdk()) {
            int supportFunction = PXCForCar.getDefaultSupportFunction();
            if (supportFunction != 0) {
                return (supportFunction & 0x2000) == 0x2000;
            }
            return false;
        }
        return PXCForCar.supportBleConnect();
    }

    /**
     * Same shape as isSupportBle, but testing bit 0x80 in SDK mode.
     */
    public static boolean isSupportQr() {
        if (Config.isSdk()) {
            int supportFunction = PXCForCar.getDefaultSupportFunction();
            if (supportFunction != 0) {
                return (supportFunction & 0x80) == 0x80;
            }
            return false;
        }
        return PXCForCar.supportQrConnect();
    }

    /**
     * Replaces any earlier listener; passing null leaves rows that only dismiss.
     */
    public void setSelectFennoraListener(OnSelectFennoraListener listener) {
        this.listener = listener;
    }
}
