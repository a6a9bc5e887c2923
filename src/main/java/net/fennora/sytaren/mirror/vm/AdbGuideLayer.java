/*
 * Guide screen that helps the user enable USB debugging on the phone, then checks the phone's
 * state before moving on to the VM flow. On creation it either loads a web guide built from the
 * device's manufacturer, brand, model and connection mode, or, when offline, shows an empty panel
 * and hides the check button. The check button runs onCheckClick, which tests the connection type,
 * developer options, the adb setting and the connection, in that order. Each failed test shows a
 * toast and re-enables the button through setCheckView. Transport type 0 additionally goes through
 * the phantom-process check, modify and recheck sequence before nextPage leaves the screen.
 */
package net.fennora.sytaren.mirror.vm;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerButtonTitleView;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.VmLoadingLayer;
import net.fennora.sytaren.mirror.MirrorVMCard;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.AdbGuideManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;

public class AdbGuideLayer extends BaseLayer {

    private ConstraintLayout llWebViewBg;
    private ImageView backImage;
    private WebView webView;
    private TextView checkView;
    private ViewGroup emptyRoot;
    private ImageView emptyImage;
    private TextView emptyText;

    @Override
    public String TAG() {
        return "AdbGuideLayer";
    }

    @Override
    public int getLayoutId() {
        // The layout is picked once, at creation, from the orientation at that moment.
        return OrientationManager.get().isLand(getContext()) ? R.layout.layer_adb_guide_land : R.layout.layer_adb_guide_port;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        llWebViewBg = view.findViewById(R.id.ll_webview_bg);
        backImage = view.findViewById(R.id.iv_back);
        webView = view.findViewById(R.id.web_view);
        checkView = view.findViewById(R.id.tv_check);
        emptyRoot = view.findViewById(R.id.cl_empty_root);
        emptyImage = view.findViewById(R.id.iv_empty_img);
        emptyText = view.findViewById(R.id.tv_empty_text);

        emptyText.setText("网络异常，请检查网络后重试");

        backImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // Starts with the "next" label and clickable; onCheckClick disables it while checking.
        setCheckView(getResources().getString(R.string.adb_guide_btn_next), true);
        checkView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onCheckClick(AdbGuideLayer.this);
            }
        });
        // Network availability is checked only here, so an offline start keeps the empty panel for
        // the life of this layer.
        if (NetUtils.isOpenNetWork(getContext())) {
            String manufacturer = Build.MANUFACTURER;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            // The mode stays "phone" when there is no client info or when the transport type is
            // neither 0, 1 nor Wi‑Fi.
            String mode = "phone";
            PXCService pxcService = PXCService.getInstance(MainApplication.getInstance());
            PXCForCar pxcForCar = pxcService.getPXCForCar();
            ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
            if (clientInfo != null) {
                int transportType = clientInfo.getTransportType();
                // Transport types 0 and 1 both report "usb" in the guide URL, even though
                // onCheckClick treats them differently.
                if (transportType == 0 || transportType == 1) {
                    mode = "usb";
                } else if (clientInfo.isWifiTransportType()) {
                    mode = "wifi";
                }
            }
            // The host depends on the sandbox flag; the query passes the raw Build values, e.g.
            // mode=usb when connected with type 0.
            String hostUrl = Config.get().isSandbox() ? "https://sm.vendor.example/" : "https://m.vendor.example/";
            String baseUrl = hostUrl + "help/twinspace/openadb/1?ma=" + manufacturer + "&b=" + brand + "&mo=" + model + "&mode=" + mode;
            L.d(TAG(), "getUrl: " + baseUrl);
            webView.loadUrl(baseUrl);
            emptyRoot.setVisibility(View.GONE);
            checkView.setVisibility(View.VISIBLE);
        } else {
            emptyRoot.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.GONE);
        }

        // The title view's buttons are hidden only when the layout contains one.
        LayerButtonTitleView titleView = view.findViewById(R.id.title_view);
        if (titleView != null) {
            titleView.setButtonVisibility(View.GONE);
            titleView.setButton2Visibility(View.GONE);
        }
    }

    /**
     * Static and given the layer explicitly so the nested callbacks work through that reference;
     * the checks run in a fixed order, and each failure returns early after re-enabling the
     * button.
     */
    static void onCheckClick(AdbGuideLayer layer) {
        String checkingText = layer.getResources().getString(R.string.adb_guide_btn_checking);
        // Disables the button with a "checking" label for the duration of the checks.
        layer.setCheckView(checkingText, false);
        PXCService pxcService = PXCService.getInstance(MainApplication.getInstance());
        PXCForCar pxcForCar = pxcService.getPXCForCar();

        ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
        // An active Wi‑Fi connection is rejected first, before any settings are read.
        if (pxcForCar.isConnecting() && clientInfo != null && clientInfo.isWifiTransportType()) {
            MToast.show(layer.getResources().getString(R.string.adb_guide_wifi));
            layer.setCheckView(layer.getResources().getString(R.string.adb_guide_btn_next), true);
            return;
        }
        // A missing setting reads as 0, so it counts as developer options being off.
        boolean enableDeveloper = Settings.Secure.getInt(layer.getContext().getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
        L.d(layer.TAG(), "onCheckClick: enableDeveloper=" + enableDeveloper);
        if (!enableDeveloper) {
            String text = layer.getContext().getString(R.string.adb_guide_not_open_developer);
            MToast.show(text);
            layer.setCheckView(layer.getResources().getString(R.string.adb_guide_btn_next), true);
            return;
        }
        // Same default of 0: an unset adb flag counts as disabled.
        boolean enableAdb = Settings.Secure.getInt(layer.getContext().getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
        L.d(layer.TAG(), "onCheckClick: enableAdb=" + enableAdb);
        if (!enableAdb) {
            String text = layer.getContext().getString(R.string.adb_guide_not_open_usb_adb);
            MToast.show(text);
            layer.setCheckView(layer.getResources().getString(R.string.adb_guide_btn_next), true);
            return;
        }
        // The remaining checks need an active connection with client info.
        if (!pxcForCar.isConnecting() || clientInfo == null) {
            MToast.show(layer.getResources().getString(R.string.adb_guide_connect_usb));
            layer.setCheckView(layer.getResources().getString(R.string.adb_guide_btn_next), true);
            return;
        }
        // Type 1 is rejected, and the toast text depends on whether the manufacturer string equals
        // "HUAWEI".
        if (clientInfo.getTransportType() == 1) {
            String str = TextUtils.equals(Build.MANUFACTURER, "HUAWEI")
                    ? layer.getResources().getString(R.string.adb_guide_not_open_adb_charge)
                    : layer.getResources().getString(R.string.adb_guide_reconnect_usb);
            MToast.show(str);

            layer.setCheckView(layer.getResources().getString(R.string.adb_guide_btn_next), true);
            return;
        }
        // Only type 0 proceeds: check, modify if needed, then check once more; a second "needs
        // modify" shows the reconnect toast instead of retrying.
        if (clientInfo.getTransportType() == 0) {
            AdbGuideManager.getInstance().checkNeedModifyPhantomProcess(new AdbGuideManager.Callback() {
                @Override
                public void checkNeedModify(boolean needModify) {
                    L.d(layer.TAG(), "checkNeedModifyPhantomProcess1: needModify=" + needModify);
                    if (needModify) {
                        AdbGuideManager.getInstance().modifyPhantomProcess(new AdbGuideManager.Callback() {
                            @Override
                            public void modifyFinished() {
                                L.d(layer.TAG(), "modifyPhantomProcess: finish");
                                AdbGuideManager.getInstance().checkNeedModifyPhantomProcess(new AdbGuideManager.Callback() {
                                    @Override
                                    public void checkNeedModify(boolean needModify) {
                                        L.d(layer.TAG(), "checkNeedModifyPhantomProcess2: needModify=" + needModify);
                                        if (needModify) {
                                            String result = layer.getResources().getString(R.string.adb_guide_reconnect_usb);
                                            MToast.show(result);
                                            layer.setCheckView(layer.getResources().getString(R.string.adb_guide_btn_next), true);
                                        } else {
                                            // On success the button stays disabled while the next
                                            // page opens.
                                            layer.setCheckView(layer.getResources().getString(R.string.adb_guide_btn_next), false);
                                            nextPage(layer);
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        layer.setCheckView(layer.getResources().getString(R.string.adb_guide_btn_next), false);
                        nextPage(layer);
                    }
                }
            });
        }
    }

    /**
     * Replaces the whole layer stack with the loading layer while the ROM is not yet downloaded;
     * otherwise it hands off to the mirror card's top click.
     */
    static void nextPage(AdbGuideLayer layer) {
        L.d(layer.TAG(), "nextPage: ");
        if (VmFlowManager.getInstance().isRomNotDownloaded()) {
            LayerManager.get().replaceAll(new VmLoadingLayer());
        } else {
            MirrorVMCard.topClick();
        }
    }

    /**
     * UI updates are posted to the main thread, so callers on any thread, including the manager
     * callbacks, can use this; the background selector follows the clickable state.
     */
    final void setCheckView(String text, boolean click) {
        L.d(TAG(), "setTvCheckView: clickable=" + click + " ,text=" + text);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            checkView.setText(text);
            checkView.setClickable(click);
            checkView.setBackgroundResource(click ? R.drawable.selector_i_check_button : R.drawable.selector_i_uncheck_button);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Re-tints the empty panel's image and text when the theme changes.
        emptyImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_img_wifi));
        emptyText.setTextColor(theme.color(R.color.c_t5));
    }
}
