/*
 * Covers the virtual home when no map can be shown in SDK mode, showing either a loading view or
 * one of two error messages chosen by errorType. The constructor schedules refreshErrorState 500
 * ms later. resetDisplay sets the type to 1 and refreshes again, and refreshErrorState may then
 * change it to 2 when no map provider is available. Theme colours come through the listener added
 * in onCreate and removed on detach.
 */
package net.fennora.sytaren.view;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.PreInit;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.base.IVirtualHomeView;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

/**
 * <p>
 * Sdk模式下，地图下载失败情况的展示
 */
public class VirtualEmptyView extends IVirtualHomeView implements OnThemeChangedListener {
    private final MirrorLoadingView loadingView;
    private final TextView emptyText;
    /**
     * Display state: 3 shows the loading view, 2 the map-configuration error, and any other value
     * the network and reconnect hint. It starts at 2.
     */
    private int errorType = 2;

    public VirtualEmptyView(Context context) {
        this(context, null);
    }

    public VirtualEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_virtual_empty, this);
        loadingView = findViewById(R.id.loading_view);
        emptyText = findViewById(R.id.tv_empty);
        // The first refresh runs on the main thread half a second after construction.
        CBThreadPoolExecutor.runOnMainThread(this::refreshErrorState, 500L);
    }

    private void refreshErrorState() {
        Application app = MainApplication.getInstance();
        String channel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
        // The provider checks run only when linked and in SDK mode; otherwise the current
        // errorType is shown as it is.
        if (ChannelUtil.isLinked(app) && Config.isSdk()) {
            int contain = KeyConfig.sdkConfig().verifyChannelForMap(channel);
            // Baidu counts only when it is enabled and bit value 2 is set in the mask returned for
            // this channel.
            boolean containBaidu = NaviBridge.getImpl().enableBaidu() && (contain & 2) == 2;
            boolean containGaoDe = NaviBridge.getImpl().enableNavi();
            // Type 2 is forced only when neither provider is available, the view is not in loading
            // state 3, and SDK init succeeded. Example: after resetDisplay sets 1, a channel with
            // neither map falls back to 2.
            if (!containBaidu && !containGaoDe && errorType != 3 && PreInit.isSdkInitSuccess()) {
                errorType = 2;
            }
            L.d("VirtualEmptyView", "errorType = " + errorType + ", noErrorBaidu = " + containBaidu + ", noErrorGaoDe = " + containGaoDe);
        }
        if (errorType == 3) {
            emptyText.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
        } else if (errorType == 2) {
            emptyText.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
            emptyText.setText("地图配置错误");
        } else {
            emptyText.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
            emptyText.setText("未获取到地图配置，请检查网络，断开互联后重新连接");
        }
        L.d("VirtualEmptyView", "initErrorType errorType = " + errorType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeManager.get().addThemeChangeListener(this, getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The theme listener is removed on detach, not in onDestroy, which only calls the superclass.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        this.setBackgroundColor(theme.color(R.color.c_bg3));
        emptyText.setTextColor(theme.color(R.color.c_t14));
        loadingView.onThemeChanged(theme);
    }

    /**
     * Switches to the network hint unless refreshErrorState finds the conditions for type 2.
     */
    public void resetDisplay() {
        errorType = 1;
        CBThreadPoolExecutor.runOnMainThread(this::refreshErrorState);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onNavigationMapFragmentCreate() {
    }
}
