/*
 * Shows the screen for downloading, installing and booting a runtime ROM: an endless intro
 * carousel, a download button, a progress bar and a status line. The constructor inflates the
 * layout, wires the button and carousel, then waits for the first layout pass, when initState
 * picks the starting state and restores any progress. Outside callers report events through
 * onProgress, paused, error, completed and onStartVmProgress. These switch between the download,
 * install and booting states and redraw the bar. The shared totalBytes field links the two phases:
 * a download sets it, and install progress is scaled against it. Theme updates are registered on
 * attach and removed on detach, while onDestroy separately stops the carousel timer and destroys
 * the web view.
 */
package net.fennora.sytaren.ec.twinspace;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.view.NormalWebView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.TwinSpaceLauncherLayer;
import net.fennora.sytaren.mirror.PalaceGridItemTwinSpaceUpdate;
import net.fennora.sytaren.mirror.vm.RomDownLoadManager;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.mirror.vm.VmNoticeDialog;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WeakReferenceHandler;
import net.fennora.sytaren.view.DarkIndicatorView;

/**
 * Listens for theme changes only while attached to a window, because the listener is added in
 * onAttachedToWindow and removed in onDetachedFromWindow.
 */
public class TwinSpaceDownloadView extends ConstraintLayout implements OnThemeChangedListener {

    /**
     * ViewPager轮播切换的时间间距
     */
    private static final int PAGER_CHANGE_DELAY = 5000;

    /**
     * Created in code rather than looked up in the layout. A URL is loaded on each theme change,
     * and onDestroy destroys it and sets it to null.
     */
    private NormalWebView webView;
    private ViewGroup rootLayout;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private final DarkIndicatorView indicatorView;

    private ImageView introStepImage;
    private TextView introStep1Text;
    private TextView introStep2Text;
    private TextView introStep3Text;
    private ViewGroup downloadButtonLayout;
    private TextView downloadText;
    /**
     * Package-private so the static initState can hide it directly.
     */
    TextView romInfoText;
    private ImageView downloadIcon;
    private TextView loadingText;
    private TextView useWifiText;
    private ViewGroup progressLayout;
    private View progressBackground;
    private View progressForeground;
    private ImageView progressIcon;
    private ViewGroup stateLayout;
    private TextView stateText;

    /**
     * Holds the four intro pages; the adapter reuses these same view instances for every fake
     * position by taking the position modulo the size.
     */
    private List<View> introViews = new ArrayList<>();
    /**
     * Set to null by onDestroy, which is what stops advancePage from scheduling the next tick.
     */
    private BannerTimerHandler bannerTimerHandler;

    /**
     * Last known ROM size in bytes. setDownloadProgress sets it, and onGlobalLayout restores it
     * from the downloading ROM info during an install. It stays 0 until one of these happens, and
     * then setInstallProgress returns without drawing.
     */
    int totalBytes = 0;
    /**
     * The value actually drawn on the bar: a download fills 0–90% of the total and an install
     * fills the remaining 90–100%.
     */
    private int smoothProgress = 0;
    /**
     * These three flags make each state setter apply its views only once: a repeated call with
     * true returns early, and a call with false only clears the flag without touching any view.
     */
    private boolean isDownloading = false;
    private boolean isInstalling = false;
    private boolean isBooting = false;

    /**
     * Re-applies every themed colour and drawable and reloads the instructions page. For example,
     * a dark theme at 240 dpi appends "?theme=1&dpi=240" to the configured URL.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        L.d("TwinSpaceDownloadView", "onThemeChanged:isDark = " + ThemeManager.get().getTheme(getContext()).isDark());
        rootLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_virhome_img_horizontalbg));
        webView.loadUrl(
                String.format(
                        "%s?theme=%s&dpi=%s",
                        KeyConfig.sdkConfig().getDefaultInstructionsForUse(),
                        theme.isDark() ? 1 : 0,
                        getResources().getDisplayMetrics().densityDpi
                )
        );

        OutlineProvider.clipRoundRect(viewPager, R.dimen.r_2);
        indicatorView.onThemeChanged(theme);

        introStepImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_virhome_download_img_step));
        introStep1Text.setTextColor(theme.color(R.color.c_t1));
        introStep2Text.setTextColor(theme.color(R.color.c_t1));
        introStep3Text.setTextColor(theme.color(R.color.c_t1));

        // The pressed entry must come before the empty state array, because ColorStateList takes
        // the first matching entry and the empty array matches every state.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};
        int[] colors = new int[]{theme.color(R.color.c_b2_p), theme.color(R.color.c_b2)};
        gradientDrawable.setColor(new ColorStateList(states, colors));
        downloadButtonLayout.setBackground(gradientDrawable);
        OutlineProvider.clipRoundRect(downloadButtonLayout, R.dimen.r_3);
        downloadText.setTextColor(theme.color(R.color.c_t3));
        romInfoText.setTextColor(theme.color(R.color.c_t3));

        loadingText.setBackgroundColor(theme.color(R.color.c_b2_d));
        loadingText.setTextColor(theme.color(R.color.c_t3));
        OutlineProvider.clipRoundRect(loadingText, R.dimen.r_3);
        useWifiText.setTextColor(theme.color(R.color.c_t5));

        progressBackground.setBackgroundColor(theme.color(R.color.c_progress_bg));
        // The bar runs left to right from the navigation colour at alpha 127 (about half of 255)
        // to the same colour fully opaque.
        gradientDrawable = new GradientDrawable();
        colors = new int[]{
                ColorUtils.setAlphaComponent(theme.color(R.color.c_map_navi), 127),
                theme.color(R.color.c_map_navi),
        };
        gradientDrawable.setColors(colors);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        progressForeground.setBackground(gradientDrawable);
        stateLayout.setBackgroundColor(theme.color(R.color.c_transcard));
        stateText.setTextColor(theme.color(R.color.c_t5));
    }

    public TwinSpaceDownloadView(Context context) {
        this(context, null);
    }

    public TwinSpaceDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinSpaceDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here. getLayoutId runs before any field is assigned, so it
     * may depend only on the context.
     */
    public TwinSpaceDownloadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, getLayoutId(), this);

        webView = new NormalWebView(context);
        rootLayout = findViewById(R.id.cl_root);
        ImageView vmImageBg = findViewById(R.id.iv_vm_image_bg);
        this.viewPager = findViewById(R.id.view_pager);
        indicatorView = findViewById(R.id.indicator_view);

        // The intro layout and the ROM background image are looked up here but never stored in a
        // field.
        ViewGroup introLayout = findViewById(R.id.tv_introduce);
        this.introStepImage = findViewById(R.id.iv_introduce_step);
        this.introStep1Text = findViewById(R.id.tv_introduce_step1);
        this.introStep2Text = findViewById(R.id.tv_introduce_step2);
        this.introStep3Text = findViewById(R.id.tv_introduce_step3);
        this.downloadButtonLayout = findViewById(R.id.cl_download_button);
        OutlineProvider.clipRoundRect(downloadButtonLayout, R.dimen.r_3);
        this.downloadText = findViewById(R.id.tv_download);
        this.romInfoText = findViewById(R.id.tv_rom_info);
        this.downloadIcon = findViewById(R.id.iv_download_icon);
        // The icon stays hidden until a download starts or is paused, and both of those set its
        // play or pause image.
        this.downloadIcon.setVisibility(GONE);
        this.loadingText = findViewById(R.id.tv_loading);
        OutlineProvider.clipRoundRect(loadingText, R.dimen.r_3);
        this.useWifiText = findViewById(R.id.tv_use_wifi);
        // For one channel, or when the app runs under one specific package name, the Wi-Fi tip is
        // replaced by a formatted string that includes this app's name.
        if (ChannelUtil.isYQHQ02Channel() || TextUtils.equals("com.sunao.qm.qm_android", AppUtil.getPackageName())) {
            useWifiText.setText(String.format(MainApplication.getInstance().getString(R.string.vm_tips_install_rom_use_wifi_yqhq02), AppInfoUtil.getSelfAppName(MainApplication.getInstance())));
        }
        this.progressLayout = findViewById(R.id.cl_progress);
        this.progressBackground = findViewById(R.id.view_progress_background);
        this.progressForeground = findViewById(R.id.view_progress_foreground);
        this.progressIcon = findViewById(R.id.iv_progress);
        this.stateLayout = findViewById(R.id.cl_state);
        this.stateText = findViewById(R.id.tv_state);

        // Checks run in a fixed order: network, forced update, installed ROM with its file
        // present, first-download disclaimer, and finally a plain download. Each earlier match
        // returns before the later ones are tried.
        downloadButtonLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Both checks must pass: the network has to be enabled as well as connected.
                if (!NetUtils.isOpenNetWork(getContext()) || !NetUtils.isNetworkConnected(getContext())) {
                    MToast.show(R.string.stander_network_avoid);
                    return;
                }

                boolean isInstalled = VmFlowManager.getInstance().isRomInstalled();
                boolean isRomExist = VmFlowManager.getInstance().isRomExist();
                boolean isForceRomUpdate = TwinSpaceLauncherLayer.isForceRomUpdate();
                // A forced update starts a new download and deletes the existing VM. The delete
                // callbacks only log, so the download does not wait for the delete to finish.
                if (isForceRomUpdate) {
                    startRomDownload();
                    VmFlowManager.getInstance().deleteVMOS(new VMBridge.VmDeleteStatusCallback() {
                        @Override
                        public void onDeleteStart() {
                            L.d("TwinSpaceDownloadView", "onDeleteStart");
                        }

                        @Override
                        public void onDeleteComplete() {
                            L.d("TwinSpaceDownloadView", "onDeleteComplete");

                        }
                    });
                    return;
                }

                L.d("TwinSpaceDownloadView", "vDownloadButton.setOnClickListener() " +
                        "isRomInstalled=" + isInstalled + " isRomExist=" + isRomExist);
                // When a ROM is installed and its file is still present, the button offers a
                // reinstall instead of a download. Confirming it runs installVM on a worker thread
                // so the call stays off the main thread.
                if (isInstalled && isRomExist) {
                    MirrorStandardDialog dialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                    if (dialog != null) {
                        dialog.setTitle("");
                        dialog.setContent(R.string.vm_rom_update_label);
                        dialog.setEnterText(R.string.vm_rom_reboot);
                        dialog.setCancelText(R.string.easy_conn_dialog_cancel);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                            @Override
                            public void onEnterClick() {
                                CBThreadPoolExecutor.runOnSubThread(() -> {
                                    //立即安装
                                    VmFlowManager.getInstance().installVM();
                                });
                            }
                        });
                        dialog.show();
                    }
                    return;
                }
                // The flag defaults to true and is cleared only in startRomDownload once a
                // download has actually started. Until then, every click shows the disclaimer
                // again.
                boolean isFirst = SpUtil.getBoolean(getContext(), "IS_FIRST_DOWNLOAD_VM", true);
                // Without disclaimer support in the SDK config, a first download skips the dialog
                // and falls through to startRomDownload.
                if (isFirst && KeyConfig.sdkConfig().supportDisplayDisclaimer()) {
                    VmNoticeDialog vmNoticeDialog = DialogFactory.createDialog(VmNoticeDialog.class);
                    if (vmNoticeDialog != null) {
                        vmNoticeDialog.setOnOkClickListener(v1 -> {
                            L.d("TwinSpaceDownloadView", "vmNoticeDialog.onOkClick");
                            startRomDownload();
                        });
                        vmNoticeDialog.show();
                    }
                    return;
                }
                startRomDownload();
            }
        });
        viewPager.addOnPageChangeListener(new GuidePageChangeListener());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View introduce1View = inflater.inflate(R.layout.item_vm_download_introduce1, null);
        View introduce2View = inflater.inflate(R.layout.item_vm_download_introduce2, null);
        View introduce3View = inflater.inflate(R.layout.item_vm_download_introduce3, null);
        View introduce4View = inflater.inflate(R.layout.item_vm_download_introduce4, null);
        introViews.add(introduce1View);
        introViews.add(introduce2View);
        introViews.add(introduce3View);
        introViews.add(introduce4View);
        // The adapter reports 4 × 10000 = 40000 positions, so the four pages appear endless in
        // both directions.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return introViews.size() * 10000;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the ViewPager rebuild its pages whenever the data set
                // changes, instead of keeping stale positions.
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // One View is shared by every position with the same remainder, so two live
                // positions must never map to the same view. With the default offscreen limit of
                // one, at most three pages are live, which is fewer than four. A higher limit
                // would try to add a view that already has a parent.
                View view = introViews.get(position % introViews.size());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The handler is created only once, so only one chain of timer messages runs. The first
        // page change comes 5000 ms after construction.
        if (bannerTimerHandler == null) {
            bannerTimerHandler = new BannerTimerHandler(this);
            bannerTimerHandler.sendEmptyMessageDelayed(0, PAGER_CHANGE_DELAY);
        }
        // Position 4 × 1000 = 4000 leaves room to swipe backwards. Since 4000 % 4 = 0, it shows
        // the first page, which matches indicator 0 on the next line.
        viewPager.setCurrentItem(introViews.size() * 1000);
        indicatorView.createIndicators(introViews.size(), 0);

        // Deferred until the first layout so progressLayout has a real width. Before layout,
        // getWidth is 0, and the bar would collapse to its one-pixel minimum. The listener removes
        // itself, so this runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                L.d("TwinSpaceDownloadView", "onGlobalLayout");
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initState(TwinSpaceDownloadView.this);
                VMBridge.VmRomInfoBean vmRomInfoBean = RomDownLoadManager.getInstance().getDownloadingRomInfoBean();
                if (vmRomInfoBean != null) {
                    // This local hides the totalBytes field. The field is set from it only when
                    // install progress is restored, since that scale comes from the field.
                    int totalBytes = vmRomInfoBean.totalBytes;
                    // isDownloading and isInstalling were just set by initState, so the bar is
                    // redrawn here with the measured width.
                    if (isDownloading) {
                        byte romDownloadStatus = VmFlowManager.getInstance().getDownloadStatus(vmRomInfoBean);
                        L.d("TwinSpaceDownloadView", "onGlobalLayout, mIsDowdloading = true, romDownloadStatus = " + romDownloadStatus);
                        setDownloadProgress(VmFlowManager.getInstance().getSoFarBytes(vmRomInfoBean), totalBytes, romDownloadStatus);
                    } else if (isInstalling) {
                        // The saved install percent, from 0 to 100, becomes a byte count. For
                        // example, 40% of 500,000,000 bytes gives 200,000,000, which
                        // setInstallProgress then smooths to 94% of the bar.
                        float installProgress = getRomInstallProgress() / 100f;
                        int progress = (int) (totalBytes * installProgress);
                        TwinSpaceDownloadView.this.totalBytes = totalBytes;
                        setInstallProgress(progress, totalBytes);
                    }
                }
            }
        });
    }

    /**
     * Chooses the starting state. On a first download or forced update, it shows the plain button
     * without a progress bar. While the ROM is missing or still installing, with no VM update
     * pending, it shows booting, installing or downloading based on fresh manager queries.
     * Otherwise it shows booting, unless boot has finished and no update is pending, in which case
     * the inflated layout is left as it is.
     */
    static void initState(TwinSpaceDownloadView view) {
        L.d("TwinSpaceDownloadView", "init");
        boolean isRomInstalling = VmFlowManager.getInstance().isRomInstalling();
        boolean isRomInstalled = VmFlowManager.getInstance().isRomInstalled();
        boolean isBootCompleted = VmFlowManager.getInstance().isBootCompleted();
        boolean isVmUpdate = PalaceGridItemTwinSpaceUpdate.isVmUpdate();
        boolean isForceRomUpdate = TwinSpaceLauncherLayer.isForceRomUpdate();
        boolean isFirst = SpUtil.getBoolean(view.getContext(), "IS_FIRST_DOWNLOAD_VM", true);
        L.d("TwinSpaceDownloadView", "init: isFirst=" + isFirst);
        // Both of the first two branches ask for the ROM info and hand it to UpdateRomCallback,
        // which registers it as the ROM to download.
        if (isFirst || isForceRomUpdate) {
            view.setInitState(false);
            L.d("TwinSpaceDownloadView", "getRomDownloadState:");
            VmFlowManager.getInstance().getToUpdateRomInfo(view.new UpdateRomCallback());
        } else {
            if ((!isRomInstalled || isRomInstalling) && !isVmUpdate) {
                view.setInitState(true);
                L.d("TwinSpaceDownloadView", "getRomDownloadState:");
                VmFlowManager.getInstance().getToUpdateRomInfo(view.new UpdateRomCallback());
                // The installed and installing states are queried again here instead of reusing
                // the locals from the top, so a change since then picks a different branch.
                if (!PalaceGridItemTwinSpaceUpdate.isVmUpdate()) {
                    if (VmFlowManager.getInstance().isRomInstalled() && !VmFlowManager.getInstance().isRomInstalling()) {
                        L.d("TwinSpaceDownloadView", "getRomInstallState: 开机中");
                        view.setBootingState(true);
                        view.stateText.setText("安装完成");
                    } else if (VMBridge.getImpl().isRomInstalling()) {
                        // An install that is still running gets the ROM info through
                        // BootRomCallback, which boots the VM once the info arrives.
                        VmFlowManager.getInstance().getToUpdateRomInfo(view.new BootRomCallback());
                        view.setInstallState(true);
                    } else {
                        L.d("TwinSpaceDownloadView", "getRomInstallState: 首次ROM下载中");
                        VMBridge.VmRomInfoBean romInfoBean = RomDownLoadManager.getInstance().getDownloadingRomInfoBean();
                        byte romDownloadStatus = VmFlowManager.getInstance().getDownloadStatus(romInfoBean);
                        // A ROM that was never downloaded, or whose file is gone, shows the stored
                        // byte counts. Otherwise the download is treated as finished and the pause
                        // or play icon is hidden.
                        if (VmFlowManager.getInstance().isRomNotDownloaded() || !VmFlowManager.getInstance().isRomExist()) {
                            L.d("TwinSpaceDownloadView", "getRomInstallState: 未下载完成");
                            view.setDownloadState(true);

                            view.setDownloadProgress(VmFlowManager.getInstance().getSoFarBytes(romInfoBean), VmFlowManager.getInstance().getTotalBytes(romInfoBean), romDownloadStatus);
                        } else {
                            L.d("TwinSpaceDownloadView", "getRomInstallState: 下载完成");
                            view.setDownloadState(true);
                            view.downloadText.setText(R.string.download_complete);
                            view.downloadIcon.setVisibility(GONE);
                        }
                    }
                }
                // The ROM info text is hidden on every path through this branch.
                view.romInfoText.setVisibility(GONE);
            } else {
                if (isBootCompleted && !isVmUpdate) {
                    return;
                }
                view.setBootingState(true);
                view.stateText.setText("安装完成");
            }
        }
    }

    /**
     * Only the last 10% of the bar moves during an install: the bar is 0.1 × soFarBytes + 0.9 ×
     * this.totalBytes. For a 1000-byte ROM at 500 installed bytes, that is 50 + 900 = 950, or 95%.
     * The parameter totalBytes serves only as the zero guard and the divisor. The status text
     * shows the stored total as both the current and the total size.
     */
    private void setInstallProgress(int soFarBytes, int totalBytes) {
        if (totalBytes <= 0) {
            return;
        }
        this.smoothProgress = (int) (0.1f * soFarBytes + 0.9f * this.totalBytes);
        float progress = this.smoothProgress * 1.0f / totalBytes;
        L.d("TwinSpaceDownloadView", "setInstallProgress: progress=" + progress);

        stateText.setText(String.format("正在安装运行环境... 100%%(%s/%s)，请稍候", TwinSpaceMoreAppUtils.getStringFromFileSize(this.totalBytes), TwinSpaceMoreAppUtils.getStringFromFileSize(this.totalBytes)));

        int progressWidth = progressLayout.getWidth();
        int progressForegroundWidth = (int) (progressWidth * progress);
        L.d("TwinSpaceDownloadView", "setInstallProgress: progressWidth=" + progressWidth + " progressForegroundWidth=" + progressForegroundWidth);
        ViewGroup.LayoutParams layoutParams = progressForeground.getLayoutParams();
        // The width is never set to 0; it stays at least one pixel even before any progress.
        layoutParams.width = progressForegroundWidth == 0 ? 1 : progressForegroundWidth;
        progressForeground.setLayoutParams(layoutParams);
        progressForeground.invalidate();

        // Places the icon so the point at 41/50 of its width sits on the end of the bar. For a 50
        // px icon and a 300 px bar, x = 300 − 41 = 259.
        progressIcon.setX(progressForegroundWidth - progressIcon.getWidth() * 41f / 50f);
        progressIcon.invalidate();
    }

    /**
     * Scales download bytes to 90% of the bar, leaving the rest for the install. For example, 250
     * of 1000 bytes gives 225, or 22.5%. The status text shows the exact percent to one decimal,
     * "25.0" here. Any status greater than 0 shows the pause control. Status -1 or -2 shows the
     * play control and the paused text, -3 swaps the button for the loading text, 0 only logs, and
     * any other value logs an error. The bar is redrawn in every case.
     */
    final void setDownloadProgress(int soFarBytes, int totalBytes, byte romDownloadStatus) {
        if (totalBytes <= 0) {
            return;
        }
        this.smoothProgress = (int) (0.9f * soFarBytes);
        // Saved here so a later install can be scaled against the size of this download.
        this.totalBytes = totalBytes;
        float progress = this.smoothProgress * 1.0f / totalBytes;
        L.d("TwinSpaceDownloadView", "setDownloadProgress: progress=" + progress + " status=" + romDownloadStatus);
        if (romDownloadStatus > 0) {
            downloadText.setText(R.string.download_button_pause);
            downloadIcon.setImageResource(R.drawable.theme_ivi_music_player_ic_pause);
            downloadIcon.setVisibility(VISIBLE);
            stateText.setText(
                    String.format(
                            "正在下载运行环境... %s%%(%s/%s)，请稍候", String.format("%.1f", soFarBytes * 100f / totalBytes),
                            TwinSpaceMoreAppUtils.getStringFromFileSize(soFarBytes),
                            TwinSpaceMoreAppUtils.getStringFromFileSize(this.totalBytes))
            );
        } else if (romDownloadStatus == -2 || romDownloadStatus == -1) {
            downloadText.setText(R.string.continue_to_do);
            downloadIcon.setImageResource(R.drawable.theme_ivi_music_player_ic_play);
            downloadIcon.setVisibility(VISIBLE);
            stateText.setText("已暂停");
        } else if (romDownloadStatus == -3) {
            downloadButtonLayout.setVisibility(INVISIBLE);
            loadingText.setVisibility(VISIBLE);
            stateText.setText(
                    String.format(
                            "正在下载运行环境... %s%%(%s/%s)，请稍候", String.format("%.1f", soFarBytes * 100f / totalBytes),
                            TwinSpaceMoreAppUtils.getStringFromFileSize(soFarBytes),
                            TwinSpaceMoreAppUtils.getStringFromFileSize(this.totalBytes))
            );
        } else if (romDownloadStatus == 0) {
            L.d("TwinSpaceDownloadView", "setDownloadProgress: ready download: isRomNotDownloaded()=" + VmFlowManager.getInstance().isRomNotDownloaded() + " isRomInstalled()=" + VmFlowManager.getInstance().isRomInstalled() + " isRomExist()=" + VmFlowManager.getInstance().isRomExist());
        } else {
            L.e("TwinSpaceDownloadView", "setDownloadProgress: setDownloadProgress: download error: " + romDownloadStatus);
        }

        int progressWidth = progressLayout.getWidth();
        int progressForegroundWidth = (int) (progressWidth * progress);
        L.d("TwinSpaceDownloadView", "progressWidth=" + progressWidth + " progressForegroundWidth=" + progressForegroundWidth);
        ViewGroup.LayoutParams layoutParams = progressForeground.getLayoutParams();
        layoutParams.width = progressForegroundWidth == 0 ? 1 : progressForegroundWidth;
        progressForeground.setLayoutParams(layoutParams);
        progressForeground.invalidate();

        progressIcon.setX(progressForegroundWidth - progressIcon.getWidth() * 41f / 50f);
        progressIcon.invalidate();
    }

    /**
     * Swaps the button for the starting text and shows the progress and status rows. Like the
     * other state setters, it does nothing if already booting, and false only resets the flag.
     */
    private void setBootingState(boolean isLaunching) {
        if (isLaunching) {
            if (this.isBooting) {
                return;
            }
            L.d("TwinSpaceDownloadView", "setBootingState: isLaunching=true");
            downloadButtonLayout.setVisibility(INVISIBLE);
            loadingText.setVisibility(VISIBLE);
            loadingText.setText("正在启动...");
            progressLayout.setVisibility(VISIBLE);
            stateLayout.setVisibility(VISIBLE);
            this.isBooting = true;
        } else {
            this.isBooting = false;
        }
    }

    /**
     * Brings back the button and progress rows and hides the loading text. It runs once until the
     * flag is cleared by completed or by a call with false.
     */
    void setDownloadState(boolean isDowdloading) {
        if (isDowdloading) {
            if (this.isDownloading) {
                return;
            }
            L.d("TwinSpaceDownloadView", "setDownloadState: isDowdloading=true");

            downloadButtonLayout.setVisibility(VISIBLE);
            romInfoText.setVisibility(GONE);
            loadingText.setVisibility(INVISIBLE);
            progressLayout.setVisibility(VISIBLE);
            stateLayout.setVisibility(VISIBLE);
            this.isDownloading = true;
        } else {
            this.isDownloading = false;
        }
    }

    /**
     * Not guarded by any flag and does not clear any flag. existedRom decides whether the progress
     * and status rows appear. The button reads "update" during a forced update and "start"
     * otherwise.
     */
    private void setInitState(boolean existedRom) {
        L.d("TwinSpaceDownloadView", "setDownloadState: setInitState（）");
        boolean isForceRomUpdate = TwinSpaceLauncherLayer.isForceRomUpdate();
        downloadButtonLayout.setVisibility(VISIBLE);
        downloadText.setText(isForceRomUpdate ? R.string.music_date_update : R.string.download_button_start);
        loadingText.setVisibility(INVISIBLE);
        progressLayout.setVisibility(existedRom ? VISIBLE : GONE);
        stateLayout.setVisibility(existedRom ? VISIBLE : GONE);
    }

    /**
     * Swaps the button for the installing text. A call with false, which happens when the install
     * reaches 100, only clears the flag.
     */
    private void setInstallState(boolean isInstalling) {
        if (isInstalling) {
            if (this.isInstalling) {
                return;
            }
            L.d("TwinSpaceDownloadView", "setInstallState: isInstalling=true");
            downloadButtonLayout.setVisibility(INVISIBLE);
            loadingText.setVisibility(VISIBLE);
            loadingText.setText("正在安装...");
            progressLayout.setVisibility(VISIBLE);
            stateLayout.setVisibility(VISIBLE);
            this.isInstalling = true;
        } else {
            this.isInstalling = false;
        }
    }

    /**
     * Only clears the download flag, so the next setDownloadState(true) applies its views again.
     * The views themselves are left unchanged.
     */
    public void completed(VMBridge.VmRomInfoBean bean) {
        boolean isVmUpdate = PalaceGridItemTwinSpaceUpdate.isVmUpdate();
        setDownloadState(false);
        L.d("TwinSpaceDownloadView", "DownloadListener.completed isVmUpdate: " + isVmUpdate);
    }

    /**
     * Install-step percents are saved so onGlobalLayout can restore the bar if the view is
     * recreated. The Launch step removes that saved value. Both steps then hide the button and
     * show the loading text.
     */
    public void onStartVmProgress(VMBridge.StartVmStep startVmStep, int progress) {
        L.d("TwinSpaceDownloadView", "DownloadListener.onStartVmProgress: step=" + startVmStep + " progress=" + progress);
        if (startVmStep == VMBridge.StartVmStep.Install) {
            SpUtil.put(getContext(), "sp_rom_install_progress_key", progress);
            setInstallState(progress < 100);

            // The install percentage is applied to the total of the last download, or the one
            // onGlobalLayout restored. Without either, totalBytes is 0 and the bar is not updated.
            setInstallProgress((int) (totalBytes * (progress / 100f)), this.totalBytes);
        } else if (startVmStep == VMBridge.StartVmStep.Launch) {
            SpUtil.remove(getContext(), "sp_rom_install_progress_key");
            setBootingState(progress < 100);
            stateText.setText("安装完成");
        }
        downloadButtonLayout.setVisibility(INVISIBLE);
        loadingText.setVisibility(VISIBLE);
    }

    /**
     * Returns 0 when no install percent was ever saved, or after the Launch step has removed it.
     */
    public int getRomInstallProgress() {
        return SpUtil.getInt(MainApplication.getInstance(), "sp_rom_install_progress_key", 0);
    }

    public void onProgress(VMBridge.VmRomInfoBean bean, int soFarBytes, int totalBytes) {
        L.d("TwinSpaceDownloadView", "DownloadListener.onProgress: onProgress: soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
        setDownloadState(true);
        // 3 is passed as a positive status, which setDownloadProgress treats as a running
        // download.
        setDownloadProgress(soFarBytes, totalBytes, (byte) 3);
    }

    public void paused(VMBridge.VmRomInfoBean bean, int soFarBytes, int totalBytes) {
        L.d("TwinSpaceDownloadView", "DownloadListener.paused: soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
        setDownloadState(true);
        // -2 selects the paused branch: the play icon, the "continue" text and the paused status.
        setDownloadProgress(soFarBytes, totalBytes, (byte) -2);
    }

    /**
     * Byte counts are read from the manager rather than passed in. An out-of-space error shows the
     * storage tip, and any other error shows the network tip. The button and bar stay visible so
     * the user can retry.
     */
    public void error(VMBridge.VmRomInfoBean bean, int error) {
        L.d("TwinSpaceDownloadView", "DownloadListener.error:" + error);
        int soFarBytes = VmFlowManager.getInstance().getSoFarBytes(bean);
        int totalBytes = VmFlowManager.getInstance().getTotalBytes(bean);
        setDownloadProgress(soFarBytes, totalBytes, (byte) -1);
        downloadButtonLayout.setVisibility(VISIBLE);
        progressLayout.setVisibility(VISIBLE);
        MToast.show(VMBridge.VmRomDownloadListener.ERROR_DOWNLOAD_EXCEPTION_OUT_OF_SPACE == error ? R.string.download_vm_check_storage_tips : R.string.down_load_net_exception);
        loadingText.setVisibility(INVISIBLE);
    }

    /**
     * Portrait gets its own layout, and landscape gets the landscape layout whatever the mirror
     * ratio is, since the ratio only changes the log message.
     */
    public int getLayoutId() {
        if (OrientationManager.get().isPort(getContext())) {
            L.d("TwinSpaceDownloadView", "isLand:false");
            return R.layout.view_twin_space_download;
        }
        float ratio = OrientationManager.get().getMirrorRatio();
        if (ratio > 2) {
            L.d("TwinSpaceDownloadView", "isLand:true, Ratio > 2.0");
            return R.layout.view_twin_space_download_land;
        } else {
            L.d("TwinSpaceDownloadView", "isLand:true, Ratio <= 2.0");
            return R.layout.view_twin_space_download_land;
        }
    }

    /**
     * Works as a start/pause toggle. The label switches to pause right away, before the ROM info
     * arrives. A null result reverts the label to continue, hides the status row and shows an
     * error toast only when no ROM is installed. A running download is paused. Otherwise, the
     * download starts if there is enough storage.
     */
    public void startRomDownload() {
        L.d("TwinSpaceDownloadView", "startRomDownload");
        downloadText.setText(R.string.download_button_pause);
        downloadIcon.setImageResource(R.drawable.theme_ivi_music_player_ic_pause);
        downloadIcon.setVisibility(VISIBLE);
        VmFlowManager.getInstance().getToUpdateRomInfo(new VMBridge.UpdateRomCallback() {
            @Override
            public void toUpdateRomInfo(VMBridge.VmRomInfoBean bean) {
                if (bean == null) {
                    L.w("TwinSpaceDownloadView", "get rom download url failed!!");
                    stateLayout.setVisibility(GONE);
                    downloadText.setText(R.string.download_button_continue);
                    downloadIcon.setImageResource(R.drawable.theme_ivi_music_player_ic_play);
                    if (!VmFlowManager.getInstance().isRomInstalled()) {
                        MToast.show(getContext(), R.string.download_vm_error_tips, 3000);
                    }
                    return;
                }

                stateLayout.setVisibility(VISIBLE);
                byte romDownloadStatus = VmFlowManager.getInstance().getDownloadStatus(bean);
                if (romDownloadStatus > 0) {
                    L.d("TwinSpaceDownloadView", "startRomDownload: 点击暂停下载");
                    setDownloadState(true);
                    // Status -2 is passed so the paused look is drawn before pauseDownload is even
                    // called.
                    setDownloadProgress(VmFlowManager.getInstance().getSoFarBytes(bean), VmFlowManager.getInstance().getTotalBytes(bean), (byte) -2);
                    VmFlowManager.getInstance().pauseDownload();
                } else {
                    if (VmMirrorAppHelper.getInstance().isPhoneStorageNotEnough()) {
                        MToast.show(getContext(), R.string.download_vm_check_storage_tips, 3000);
                    } else {
                        L.d("TwinSpaceDownloadView", "startRomDownload: 开始下载");
                        setDownloadState(true);
                        setDownloadProgress(VmFlowManager.getInstance().getSoFarBytes(bean), VmFlowManager.getInstance().getTotalBytes(bean), (byte) 3);
                        VmFlowManager.getInstance().setRomDownloadCallbackProgressTimes(1000);
                        VmFlowManager.getInstance().startDownload(bean);
                        // Cleared only after a download has actually started, which is what stops
                        // the disclaimer from appearing on later clicks.
                        SpUtil.put(getContext(), "IS_FIRST_DOWNLOAD_VM", false);
                    }
                }
            }
        });
    }

    /**
     * Not tied to the view lifecycle. Detaching only drops the theme listener, so the owner must
     * call this to stop the carousel timer and release the web view. Setting the handler to null
     * is what stops advancePage from rescheduling.
     */
    public void onDestroy() {
        L.d("TwinSpaceDownloadView", "onDestroy()");
        if (bannerTimerHandler != null) {
            bannerTimerHandler.removeCallbacksAndMessages(null);
            bannerTimerHandler = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.d("TwinSpaceDownloadView", "onAttachedToWindow");
        ThemeManager.get().addThemeChangeListener(this, getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.get().removeThemeChangeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Redraws the four dots on every page change, using the fake position modulo four as the
     * selected dot.
     */
    public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            L.d("TwinSpaceDownloadView", "onPageSelected:" + position);
            indicatorView.createIndicators(introViews.size(), position % introViews.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Runs on the main looper and reaches the view only through its weak reference. A cleared
     * reference drops the tick, which also ends the carousel loop.
     */
    private static class BannerTimerHandler extends WeakReferenceHandler<TwinSpaceDownloadView> {

        public BannerTimerHandler(TwinSpaceDownloadView twinSpaceDownloadView) {
            super(twinSpaceDownloadView, Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TwinSpaceDownloadView view = mWeakReferenceInstance.get();
            if (view != null) {
                advancePage(view);
            }
        }
    }

    /**
     * Animates forward by one fake position and schedules the next tick. The loop repeats every
     * 5000 ms until onDestroy clears the handler, and manual swipes do not reset the timer.
     */
    static void advancePage(TwinSpaceDownloadView view) {
        int currentItem = view.viewPager.getCurrentItem();
        view.viewPager.setCurrentItem(currentItem + 1, true);
        WeakReferenceHandler handler = view.bannerTimerHandler;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, PAGER_CHANGE_DELAY);
        }
    }

    /**
     * Registers the fetched ROM info with the flow manager as the ROM to download; nothing else
     * happens here.
     */
    public class UpdateRomCallback implements VMBridge.UpdateRomCallback {
        @Override
        public void toUpdateRomInfo(VMBridge.VmRomInfoBean vmRomInfoBean) {
            L.d("TwinSpaceDownloadView", "initButtonState: 开始下载romInfoBean=" + vmRomInfoBean);

            VmFlowManager.getInstance().setToDownloadRomInfo(vmRomInfoBean);
        }
    }

    /**
     * Boots the VM with the fetched ROM info. initState uses it only when an install is found
     * running.
     */
    public class BootRomCallback implements VMBridge.UpdateRomCallback {
        @Override
        public void toUpdateRomInfo(VMBridge.VmRomInfoBean vmRomInfoBean) {
            L.d("TwinSpaceDownloadView", "initButtonState: 启动安装romInfoBean=" + vmRomInfoBean);

            VmFlowManager.getInstance().boot(vmRomInfoBean);
        }
    }
}
