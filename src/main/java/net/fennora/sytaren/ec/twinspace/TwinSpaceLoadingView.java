/*
 * Shows the download, pause and install state of a VM ROM and lets the user start, pause or resume
 * the download, or confirm an install. The constructor inflates a portrait or landscape layout,
 * finds the child views and calls updateRomState, which sets the first display from VmFlowManager
 * queries. While the view is attached, a listener registered with VmFlowManager passes pause,
 * progress, error and completion events to setProgress. setProgress turns a status byte into text,
 * an icon and a ClipDrawable fill level, and stores the values so onThemeChanged can rebuild the
 * drawables and apply them again.
 */
package net.fennora.sytaren.ec.twinspace;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.PalaceGridItemTwinSpaceUpdate;
import net.fennora.sytaren.mirror.vm.RomDownLoadManager;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;

public class TwinSpaceLoadingView extends ConstraintLayout implements OnThemeChangedListener {

    private ViewGroup rootLayout;
    private ViewGroup downloadButton;
    private View progressView;
    private TextView downloadText;
    private TextView downloadHint;
    private ImageView downloadIcon;
    private TextView unzipText;
    /**
     * Static, so all instances share them; they hold the last arguments given to setProgress, and
     * onThemeChanged passes them back in after it replaces the progress drawable.
     */
    private static float currentProgress;
    private static byte currentStatus;
    /**
     * Each callback turns byte counts into a whole percent and a status byte for setProgress, then
     * sets which of the button and the unzip text can be seen.
     */
    private final VMBridge.VmRomDownloadListener romDownloadListener = new VMBridge.VmRomDownloadListener() {
        @Override
        public void paused(VMBridge.VmRomInfoBean data, int progress, int length) {
            // For example, progress 512 of length 2048 gives 0.25 * 100 = 25. With length 0 the
            // float division yields infinity or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            int j = (int) ((float) progress / length * 100);
            L.d("TwinSpaceLoadingView", "VMBridge.DownloadListener: paused: progress=" + j);
            // Status -2 makes setProgress show the continue text with a play icon.
            setProgress(j, (byte) -2);
            downloadButton.setVisibility(VISIBLE);
            unzipText.setVisibility(INVISIBLE);
        }

        @Override
        public void onProgress(VMBridge.VmRomInfoBean data, int progress, int length) {
            int j = (int) ((float) progress / length * 100);
            L.d("TwinSpaceLoadingView", "VMBridge.DownloadListener: onProgress: progress=" + j);
            // Status 3 is positive, so setProgress shows the percent with a pause icon.
            setProgress(j, (byte) 3);
            downloadButton.setVisibility(VISIBLE);
            unzipText.setVisibility(INVISIBLE);
        }

        @Override
        public void error(VMBridge.VmRomInfoBean data, int code) {
            L.d("TwinSpaceLoadingView", "VMBridge.DownloadListener: error:" + code);
            // Takes the progress VmFlowManager holds for this ROM rather than a value from the
            // event; status -1 gets the same continue and play display as a pause.
            setProgress(VmFlowManager.getInstance().getDownloadProgress(data), (byte) -1);
            downloadButton.setVisibility(VISIBLE);
            // Only the out-of-space code shows the storage tip; every other code shows the network
            // error toast.
            MToast.show(VMBridge.VmRomDownloadListener.ERROR_DOWNLOAD_EXCEPTION_OUT_OF_SPACE == code ? R.string.download_vm_check_storage_tips : R.string.down_load_net_exception);
            unzipText.setVisibility(INVISIBLE);
        }

        @Override
        public void completed(VMBridge.VmRomInfoBean data) {
            boolean isUpdateButtton = PalaceGridItemTwinSpaceUpdate.isVmUpdate();
            L.d("TwinSpaceLoadingView", "VMBridge.DownloadListener: completed isVmUpdate: " + isUpdateButtton);
            // Outside update mode the button gives way to the installing text. In update mode the
            // button stays and reads download complete.
            if (!isUpdateButtton) {
                downloadButton.setVisibility(INVISIBLE);
                unzipText.setVisibility(VISIBLE);
                unzipText.setText(R.string.vm_app_manager_installing_);
            } else {
                downloadText.setText(R.string.download_complete);
                downloadIcon.setVisibility(GONE);
            }
        }
    };

    public TwinSpaceLoadingView(Context context) {
        this(context, null);
    }

    /**
     * Each shorter constructor forwards its arguments and passes zero for any missing style
     * argument, so XML attributes reach the super constructor.
     */
    public TwinSpaceLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinSpaceLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here. The order is required: the layout must be inflated
     * before findViewById, and all views must be found before updateRomState writes to them.
     */
    public TwinSpaceLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Inflates the layout chosen by orientation and attaches it to this view.
        inflate(context, getLayoutId(), this);

        rootLayout = findViewById(R.id.cl_root);
        downloadButton = findViewById(R.id.cl_download_button);
        OutlineProvider.clipRoundRect(downloadButton, R.dimen.r_3);
        progressView = findViewById(R.id.view_progress);
        downloadText = findViewById(R.id.tv_download);
        downloadHint = findViewById(R.id.tv_download_hint);
        downloadIcon = findViewById(R.id.iv_download_icon);
        // The icon stays hidden until setProgress shows it for a downloading or paused status.
        downloadIcon.setVisibility(GONE);
        unzipText = findViewById(R.id.tv_unzip);
        updateRomState();
        downloadButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                boolean isRomInstalled = VmFlowManager.getInstance().isRomInstalled();
                boolean isRomExist = VmFlowManager.getInstance().isRomExist();
                L.d("TwinSpaceLoadingView", "isRomInstalled=" + isRomInstalled + " isRomExist=" + isRomExist);
                // When the ROM is both installed and present, the click opens a confirmation
                // dialog. Otherwise it goes to startRomDownload, which starts, resumes or pauses
                // the download.
                if (isRomInstalled && isRomExist) {
                    MirrorStandardDialog mirrorStandardDialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                    if (mirrorStandardDialog != null) {
                      mirrorStandardDialog.setTitle("");
                      mirrorStandardDialog.setContent(R.string.vm_rom_update_label);
                      mirrorStandardDialog.setEnterText(R.string.vm_rom_reboot);
                      mirrorStandardDialog.setCancelText(R.string.easy_conn_dialog_cancel);
                      mirrorStandardDialog.setCanceledOnTouchOutside(false);
                      mirrorStandardDialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                          @Override
                          public void onEnterClick() {
                              // installVM runs on a worker thread from CBThreadPoolExecutor, not
                              // on the thread that handles the click.
                              CBThreadPoolExecutor.runOnSubThread(() -> VmFlowManager.getInstance().installVM());
                          }
                      });
                      mirrorStandardDialog.show();
                    }
                } else {
                    startRomDownload();
                }
            }
        });

        // 该background需要颜色变化
        final ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.c_navy));
        // A horizontal ClipDrawable with START gravity draws the left part of its width in
        // proportion to its level, 0 to 10000. setProgress sets the level to percent * 100, so 40%
        // gives 4000 and fills 40% of the width.
        final ClipDrawable clipDrawable = new ClipDrawable(colorDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        progressView.setBackground(clipDrawable);

        // These two views are shown only when the view is in landscape.
        if(OrientationManager.get().isLand(getContext())){
            findViewById(R.id.rl_right).setVisibility(VISIBLE);
            findViewById(R.id.iv_vm_image).setVisibility(VISIBLE);
        }
    }

    /**
     * Sets the first display from the ROM state without waiting for listener events. Update mode
     * and first-install mode check the state differently.
     */
    private void updateRomState() {
        if (PalaceGridItemTwinSpaceUpdate.isVmUpdate()) {//点的是升级
            final boolean isRomInstalled = VmFlowManager.getInstance().isRomInstalled();
            final boolean isRomExist = VmFlowManager.getInstance().isRomExist();
            L.d("TwinSpaceLoadingView", "getRomInfo: isVmUpdate: "+" isRomInstalled=" + isRomInstalled + " isRomExist=" + isRomExist);
            // In update mode, a ROM that is installed and still present shows download complete.
            if (isRomInstalled && isRomExist) {
                downloadButton.setVisibility(VISIBLE);
                downloadText.setText(R.string.download_complete);
                downloadIcon.setVisibility(GONE);
            } else {
                // Otherwise it replays the stored progress and status of the ROM being downloaded.
                final VMBridge.VmRomInfoBean romInfo = RomDownLoadManager.getInstance().getDownloadingRomInfoBean();
                final float progress = VmFlowManager.getInstance().getDownloadProgress(romInfo);
                final byte status = VmFlowManager.getInstance().getDownloadStatus(romInfo);
                downloadButton.setVisibility(VISIBLE);
                setProgress(progress, status);
                unzipText.setVisibility(INVISIBLE);
            }
        } else {
            // The checks run in order: installed, then installing, then download state. Only the
            // first that matches sets the display.
            if (VmFlowManager.getInstance().isRomInstalled()) {
                L.d("TwinSpaceLoadingView", "getRomInfo: 开机中");
                downloadButton.setVisibility(INVISIBLE);
                unzipText.setVisibility(VISIBLE);
                unzipText.setText(R.string.vm_unzip_state);
            } else if (VMBridge.getImpl().isRomInstalling()) {
                L.d("TwinSpaceLoadingView", "getRomInfo: 安装中");
                downloadButton.setVisibility(INVISIBLE);
                unzipText.setVisibility(VISIBLE);
                unzipText.setText(R.string.vm_app_manager_installing_);
            } else {
                L.d("TwinSpaceLoadingView", "getRomInfo: 首次ROM下载中");
                final VMBridge.VmRomInfoBean romInfo = RomDownLoadManager.getInstance().getDownloadingRomInfoBean();
                final float progress = VmFlowManager.getInstance().getDownloadProgress(romInfo);
                final byte status = VmFlowManager.getInstance().getDownloadStatus(romInfo);
                // The progress is shown while the ROM is not downloaded or its file is missing;
                // otherwise the button reads download complete.
                if (VmFlowManager.getInstance().isRomNotDownloaded() || !VmFlowManager.getInstance().isRomExist()) {
                    downloadButton.setVisibility(VISIBLE);
                    setProgress(progress, status);
                    unzipText.setVisibility(INVISIBLE);
                } else {// 下载完成
                    downloadButton.setVisibility(VISIBLE);
                    downloadText.setText(R.string.download_complete);
                    downloadIcon.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * The cast drops the fraction, so 37.9 shows "37%" and sets level 3700. Any positive status
     * shows the percent, -1 and -2 show continue, and -3 shows installing. Status 0 only logs and
     * leaves the text and icon as they were. Any other value is logged as an error. The fill level
     * is set for every status.
     */
    private void setProgress(float progress, byte status) {
        currentProgress = progress;
        currentStatus = status;
        L.d("TwinSpaceLoadingView", "setProgress: " + progress + " status: " + status);
        int value = (int) progress;
        String progressValue = value + "%";
        if (status > 0) { // 正在下载
            downloadText.setText(progressValue);
            downloadIcon.setImageResource(R.drawable.theme_ivi_music_player_ic_pause);
            downloadIcon.setVisibility(VISIBLE);
        } else if (status == -2 || status == -1) { // 暂停
            downloadText.setText(R.string.continue_to_do);
            downloadIcon.setImageResource(R.drawable.theme_ivi_music_player_ic_play);
            downloadIcon.setVisibility(VISIBLE);
        } else if (status == -3) { // 安装中
            // Hides the button in favour of the installing text, as completed does outside update
            // mode.
            downloadButton.setVisibility(INVISIBLE);
            unzipText.setVisibility(VISIBLE);
            unzipText.setText(R.string.vm_app_manager_installing_);
        } else if (status == 0) {  // note: 此处有两种情况是要准备下载，或者是下载完成
            L.d("TwinSpaceLoadingView", "ready download");
            L.d("TwinSpaceLoadingView", "VmFlowManager.getInstance().isRomNotDownloaded()=" + VmFlowManager.getInstance().isRomNotDownloaded());
            L.d("TwinSpaceLoadingView", "VmFlowManager.getInstance().isRomInstalled()=" + VmFlowManager.getInstance().isRomInstalled());
            L.d("TwinSpaceLoadingView", "VmFlowManager.getInstance().isRomExist()=" + VmFlowManager.getInstance().isRomExist());
        } else {
            L.e("TwinSpaceLoadingView", "download error: " + status);
        }
        // The level is applied only to a ClipDrawable; the constructor and onThemeChanged each
        // install one.
        Drawable background = progressView.getBackground();
        if (background instanceof ClipDrawable) {
            background.setLevel(value * 100);
        }
    }

    /**
     * Called from the constructor after the super call, so getContext is already set when the
     * orientation is checked.
     */
    public int getLayoutId() {
        L.d("TwinSpaceLoadingView", "isLand:"+ (OrientationManager.get().isLand(getContext())));
        if(OrientationManager.get().isLand(getContext())){
            return R.layout.view_twin_space_loading_land;
        }else {
            return R.layout.view_twin_space_loading;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so download events update only a view that is on screen.
        VmFlowManager.getInstance().addRomDownloadListener(romDownloadListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the super call, which ends listener updates before the view is detached.
        VmFlowManager.getInstance().removeRomDownloadListener(romDownloadListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Rebuilds every themed drawable and colour from the new theme.
        rootLayout.setBackgroundColor(theme.color(R.color.c_bg));
        downloadHint.setTextColor(theme.color(R.color.c_t12));
        GradientDrawable backgroud = new GradientDrawable();
        backgroud.setShape(GradientDrawable.RECTANGLE);
        int colors[] = {theme.color(R.color.c_b5_p), theme.color(R.color.c_b5)};
        // ColorStateList uses the first state set that matches, and the empty set matches any
        // state, so the pressed entry must come first.
        int[][] states = new int[2][];
        states[0] = new int[] {android.R.attr.state_pressed};
        states[1] = new int[] {};
        backgroud.setColor(new ColorStateList(states,colors));
        downloadButton.setBackground(backgroud);

        // A new ClipDrawable starts at level 0, so the setProgress call below restores the fill
        // from the stored values.
        final ColorDrawable colorDrawable = new ColorDrawable(theme.color(R.color.c_navy));
        final ClipDrawable clipDrawable = new ClipDrawable(colorDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        progressView.setBackground(clipDrawable);
        L.d("TwinSpaceLoadingView", "onThemeChanged setProgress: currentProgress="+currentProgress + " ,currentStatus="+currentStatus);
        setProgress(currentProgress, currentStatus);
        unzipText.setTextColor(theme.color(R.color.c_t12));
        downloadText.setTextColor(theme.color(R.color.c_t14));
    }

    /**
     * Public and also called by the download button. It checks for a network first, then asks
     * VmFlowManager for the ROM info and decides in the callback.
     */
    public void startRomDownload() {
        L.d("TwinSpaceLoadingView", "startRomDownload");
        // 1. 检查网络连通性
        if (!NetUtils.isOpenNetWork(getContext())) {
            MToast.show(R.string.stander_network_avoid);
            return;
        }
        // 2. 获取下载链接
        // 2.1 请求升级信息
        VmFlowManager.getInstance().getToUpdateRomInfo(new VMBridge.UpdateRomCallback() {
            @Override
            public void toUpdateRomInfo(VMBridge.VmRomInfoBean data) {
                // With no ROM info it logs and stops, so the display stays as it was.
                if (data == null) {
                    L.w("TwinSpaceLoadingView", "get rom download url failed!!");
                    return;
                }
                final byte status = VmFlowManager.getInstance().getDownloadStatus(data);
                // A positive status means the download is running, so this call pauses it. The
                // same button therefore both starts and pauses.
                if (status > 0) { // 暂停
                    VmFlowManager.getInstance().pauseDownload();
                } else if (VmMirrorAppHelper.getInstance().isPhoneStorageNotEnough()) { // 检查存储空间
                    // When storage is low, the toast is shown for 3000 and nothing is downloaded.
                    MToast.show(getContext(), R.string.download_vm_check_storage_tips, 3000);
                } else {
                    final float progress = VmFlowManager.getInstance().getDownloadProgress(data);
                    // The saved progress is shown before the download starts, so a resumed
                    // download does not drop back to zero on screen.
                    setProgress(progress, status);
                    VmFlowManager.getInstance().startDownload(data);
                }
            }
        });
    }
}
