/*
 * Shows the screen that downloads the VM ROM and leaves it once the VM powers on. onCreate asks
 * VmFlowManager for the ROM info and, depending on the result, shows a network error view, a
 * download button labelled with the size, or the saved progress. The button starts or pauses the
 * download through startRomDownload. The download listener reports each change to setProgress,
 * which redraws the button text, the icon and a clipped progress bar. The last progress and status
 * are held in static fields so a theme change can redraw the new bar, and the two listeners
 * registered in onCreate are removed in onDestroy.
 */
package net.fennora.sytaren.layer;

import android.content.res.ColorStateList;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.List;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.MirrorVMCard;
import net.fennora.sytaren.mirror.vm.VmAppListStatusCallback;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.SpUtil;

public class VmLoadingLayer extends VmBaseLayer {

    private ImageView backImage;
    private ViewGroup rootLayout;
    private ViewGroup emptyRootLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    ViewGroup downloadButtonLayout;
    private TextView downloadHintText;
    private View progressView;
    TextView downloadText;
    private TextView titleText;
    private ImageView downloadIcon;
    private TextView unzipText;

    /**
     * Last value passed to setProgress, on a 0 to 100 scale. It is static, so every instance
     * shares it and it survives recreation of the layer.
     */
    private static float currentProgress;
    /**
     * Last status passed to setProgress: above 0 downloading, 0 ready, -1 failed, -2 paused, -3
     * completed.
     */
    private static byte currentStatus;

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        rootLayout = rootView.findViewById(R.id.cl_root);
        emptyRootLayout = rootView.findViewById(R.id.cl_empty_root);
        emptyImage = rootView.findViewById(R.id.iv_empty_img);
        emptyText = rootView.findViewById(R.id.tv_empty_text);
        emptyText.setText("网络异常，请检查网络后重试");
        downloadButtonLayout = rootView.findViewById(R.id.cl_download_button);
        OutlineProvider.clipRoundRect(downloadButtonLayout, R.dimen.r_3);
        progressView = rootView.findViewById(R.id.view_progress);
        downloadText = rootView.findViewById(R.id.tv_download);
        downloadHintText = rootView.findViewById(R.id.tv_download_hint);
        titleText = rootView.findViewById(R.id.tv_title);
        downloadIcon = rootView.findViewById(R.id.iv_download_icon);
        // Stays hidden until the first setProgress call makes it visible.
        downloadIcon.setVisibility(View.GONE);
        unzipText = rootView.findViewById(R.id.tv_unzip);

        downloadButtonLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                startRomDownload();
            }
        });
        // Both registrations are undone in onDestroy, so they must stay paired with it.
        VmFlowManager.getInstance().addRomDownloadListener(romDownloadListener);
        VmMirrorAppHelper.getInstance().registerVmAppListStatusCallback(appListStatusCallback);

        backImage = rootView.findViewById(R.id.iv_back);
        backImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
        // The loading indicator covers the wait for the asynchronous ROM info lookup and is
        // dismissed inside its callback.
        MirrorLoadingUtils.show(getContext());
        VmFlowManager.getInstance().getToUpdateRomInfo(new VMBridge.UpdateRomCallback() {
            @Override
            public void toUpdateRomInfo(VMBridge.VmRomInfoBean romInfo) {
                MirrorLoadingUtils.dismiss();
                byte status = VmFlowManager.getInstance().getDownloadStatus(romInfo);
                float progress = VmFlowManager.getInstance().getDownloadProgress(romInfo) * 100f;
                L.d("VmLoadingLayer", "getRomInfo: status: " + status + ", progress: " + progress);
                // Status 0 means nothing has started yet. A null romInfo here means the lookup
                // failed, so the network error view is shown instead of the button.
                if (status == 0) {
                    if (romInfo == null) {
                        emptyRootLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyRootLayout.setVisibility(View.GONE);
                        // Converts bytes to megabytes with one decimal; for example 1572864000
                        // bytes becomes "1500.0".
                        downloadText.setText(getContext().getString(R.string.vm_download_size_format,
                               String.format("%.1f", romInfo.totalBytes / 1024f / 1024f)));
                        downloadButtonLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    setProgress(progress, status);
                }
            }
        });
        // Uses the same orientation test as getLayoutId, so these views exist only in the
        // landscape layout.
        if (OrientationManager.get().isLand(getContext())) {
            rootView.findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_vm_image).setVisibility(View.VISIBLE);
        } else {
            ConstraintLayout bottomRoot = rootView.findViewById(R.id.cl_bottom_root);
            // Posted so the measured height is known after layout. The space left under a 50dp
            // button is split in three, and one third becomes the bottom margin. For example, a
            // height of 350px at a density of 1 gives (350 - 50) / 3 = 100px.
            bottomRoot.post(() -> {
                int height = bottomRoot.getMeasuredHeight();
                int margin = (height - DimenUtil.dp2PixelSize(getContext(), 50.0F)) / 3;
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(bottomRoot);
                constraintSet.connect(R.id.cl_download_button, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin);
                constraintSet.applyTo(bottomRoot);
            });

        }
    }

    @Override
    public String TAG() {
        return "VmLoadingLayer";
    }

    @Override
    public int getLayoutId() {
        // Chooses the landscape or portrait layout, and onCreate looks up different views for
        // each.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_vm_loading_land;
        } else {
            return R.layout.layer_vm_loading;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VmFlowManager.getInstance().removeRomDownloadListener(romDownloadListener);
        VmMirrorAppHelper.getInstance().unregisterVmAppListStatusCallback(appListStatusCallback);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        backImage.setImageDrawable(
                theme.drawable(
                        getContext(),
                        R.drawable.theme_ivi_common_title_ic_back
                )
        );

        titleText.setTextColor(theme.color(R.color.c_t12));
        rootLayout.setBackgroundColor(theme.color(R.color.c_bg));
        emptyRootLayout.setBackgroundColor(theme.color(R.color.c_bg));
        emptyImage.setImageResource(R.drawable.theme_ivi_common_img_wifi);
        emptyText.setTextColor(theme.color(R.color.c_t5));
        downloadHintText.setTextColor(theme.color(R.color.c_t12));
        // Background whose colour switches between the pressed and default theme colours through a
        // ColorStateList.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{
                theme.color(R.color.c_b5_p),
                theme.color(R.color.c_b5)
        };
        drawable.setColor(new ColorStateList(states, colors));
        downloadButtonLayout.setBackground(drawable);
        ColorDrawable progressDrawable = new ColorDrawable(theme.color(R.color.c_navy));
        // Clips the colour horizontally from the start edge, so the drawable's level sets how much
        // of the bar is filled.
        final ClipDrawable clipProgressDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        progressView.setBackground(clipProgressDrawable);
        L.d(TAG(), "onThemeChanged setProgress: currentProgress=" + currentProgress+" ,currentStatus="+currentStatus);
        // The new ClipDrawable starts empty, so the saved progress and status are applied again to
        // redraw the bar and the labels.
        setProgress(currentProgress,currentStatus);
        unzipText.setTextColor(theme.color(R.color.c_t12));
        downloadText.setTextColor(theme.color(R.color.c_t14));
    }

    public void startRomDownload() {
        L.d("VmLoadingLayer", "startRomDownload");
        // Fails fast with a toast when there is no network, before any lookup is made.
        if (!NetUtils.isOpenNetWork(getContext())) {
            MToast.show(R.string.stander_network_avoid);
            return;
        }
        // Fetches fresh ROM info on each click, so the button toggles against the manager's
        // current status rather than the cached one.
        VmFlowManager.getInstance().getToUpdateRomInfo(new VMBridge.UpdateRomCallback() {
            @Override
            public void toUpdateRomInfo(VMBridge.VmRomInfoBean romInfo) {
                if (romInfo != null) {
                    byte status = VmFlowManager.getInstance().getDownloadStatus(romInfo);
                    // A download already running is paused, which makes the button a start and
                    // pause toggle.
                    if (status > 0) {
                        VmFlowManager.getInstance().pauseDownload();
                    } else {
                        if (VmMirrorAppHelper.getInstance().isPhoneStorageNotEnough()) {
                            MToast.show(getContext(), R.string.download_vm_check_storage_tips, 3000);
                            return;
                        }
                        // Draws the stored progress before the download starts, so a resumed
                        // download does not flash back to zero.
                        float progress = VmFlowManager.getInstance().getDownloadProgress(romInfo) * 100f;
                        setProgress(progress, status);
                        VmFlowManager.getInstance().startDownload(romInfo);
                    }
                } else {
                    L.w("VmLoadingLayer", "get rom download url failed!!");
                }
            }
        });
    }

    private final VMBridge.VmRomDownloadListener romDownloadListener = new VMBridge.VmRomDownloadListener() {
        @Override
        public void onProgress(VMBridge.VmRomInfoBean romInfo, int current, int total) {
            // The count is cast to float before dividing, so integer division cannot truncate to
            // zero. For example, 30 of 120 gives 0.25 * 100 = 25.
            int progress = (int) (((float) current / total) * 100);
            // Every progress report is drawn as status 3, which counts as downloading.
            setProgress(progress, (byte) 3);
            // The percentage is saved under this key, and the key is removed when the download
            // completes.
            SpUtil.put(getContext(), "sp_download_progress_key", progress);
        }

        @Override
        public void paused(VMBridge.VmRomInfoBean romInfo, int current, int total) {
            int progress = (int) (((float) current / total) * 100);
            setProgress(progress, (byte) -2);
            SpUtil.put(getContext(), "sp_download_progress_key", progress);
        }

        @Override
        public void error(VMBridge.VmRomInfoBean romInfo, int errorCode) {
            // Uses the manager's stored progress, because this callback receives no byte counts.
            float progress = VmFlowManager.getInstance().getDownloadProgress(romInfo) * 100f;
            setProgress(progress, (byte) -1);
            if (VMBridge.VmRomDownloadListener.ERROR_DOWNLOAD_EXCEPTION_OUT_OF_SPACE == errorCode) {
                // 空间不足
                MToast.show(R.string.download_vm_check_storage_tips);
            } else {
               MToast.show(R.string.down_load_net_exception);
            }
        }

        @Override
        public void completed(VMBridge.VmRomInfoBean romInfo) {
            // setProgress makes the button visible, so it is hidden only afterwards, in favour of
            // the unzip text. INVISIBLE keeps the button's space in the layout.
            setProgress(100, (byte) -3);
            downloadButtonLayout.setVisibility(View.INVISIBLE);
            unzipText.setVisibility(View.VISIBLE);
            SpUtil.remove(getContext(), "sp_download_progress_key");
        }
    };

    /**
     * Saves the values into the static fields, then updates the text and icon according to the
     * status. For any status it shows the button and icon and fills the progress bar.
     */
    final void setProgress(float progress, byte status) {
        currentProgress = progress;
        currentStatus = status;
        L.d("VmLoadingLayer", "setProgress: " + progress+" status: "+status);
        // The fraction is dropped, so 45.9 is shown as 45%.
        int progressInt = (int) progress;
        String progressText = progressInt + "%";
        if (status > 0) { // 正在下载
            downloadText.setText(progressText);
            downloadIcon.setImageResource(R.drawable.theme_ivi_music_player_ic_pause); // 显示暂停图标
        } else if (status == -2 || status == -1) { // 暂停或者下载失败
            downloadText.setText(R.string.continue_to_do);
            downloadIcon.setImageResource(R.drawable.theme_ivi_music_player_ic_play); // 显示播放图标
        } else if (status == -3) { // 下载完成
            downloadText.setText(R.string.download_complete);
            downloadIcon.setImageResource(R.drawable.theme_ivi_music_player_ic_pause); // 显示暂停图标
        } else if (status == 0) {
            L.d(TAG(), "ready download");
        } else {
            L.e(TAG(), "download error: " + status);
        }
        // Runs for every status, including 0 and unknown values.
        downloadButtonLayout.setVisibility(View.VISIBLE);
        downloadIcon.setVisibility(View.VISIBLE);

        Drawable drawable = progressView.getBackground();
        // ClipDrawable levels run from 0 to 10000, so the percentage is multiplied by 100; for
        // example, 45% sets level 4500. Before onThemeChanged installs the ClipDrawable, no bar is
        // drawn.
        if (drawable instanceof ClipDrawable){
            ((ClipDrawable)drawable).setLevel(progressInt*100);
        }
    }

    private final VmAppListStatusCallback appListStatusCallback = new VmAppListStatusCallback() {
        @Override
        public void onVmPowerOn(List<VMBridge.InstallAppInfo> appList) {
            // Depending on this config, the VM card's top click runs or the screen simply closes.
            if (Config.supportVmMainIcon()) {
                MirrorVMCard.topClick();
            } else {
                finish();
            }
        }
    };
}
