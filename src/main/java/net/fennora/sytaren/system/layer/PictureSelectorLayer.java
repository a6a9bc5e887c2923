/*
 * Embeds a single-image picker in a layer and chains it to a UCrop screen in the same root view.
 * onCreate only finds the root and prepares the SelectorConfig. The picker view is built on the
 * first onThemeChanged, in a task posted to vRoot, after the crop hooks are attached and the
 * config is queued with SelectorProviders. Choosing an image goes through an edit or crop hook to
 * startCrop, which stacks a UCropHomeView above the picker in vRoot. A successful crop posts a
 * PictureCropBean on EventBus and finishes the layer after a delay. The picker's own callbacks set
 * a result and finish at once.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelectorHomeView;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.DateUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropHomeView;

import java.io.File;
import java.util.ArrayList;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.system.GlideEngine;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.model.PictureCropBean;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class PictureSelectorLayer extends ThemeStoreBaseLayer {

    /**
     * Created once and reused across theme changes; only its styles are replaced later. After
     * queuing, SelectorProviders also holds it.
     */
    private SelectorConfig mSelectorConfig;
    private ViewGroup vRoot;
    /**
     * Stays null until the posted task in onThemeChanged inflates it. Whether it is null decides
     * if a theme change only restyles or builds the picker.
     */
    private PictureSelectorHomeView mPictureSelectorHomeView;

    @Override
    public String TAG() {
        return "PictureSelectorLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_picture_selector;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        L.d(TAG(), "onCreate");
        vRoot = view.findViewById(R.id.fl_root);
        // The styles are filled from the current theme here, before any theme callback arrives.
        Theme theme = ThemeManager.get().getTheme(getContext());
        initSelectorConfig(theme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁缓存
        SelectorProviders.getInstance().reset();
    }

    private void initSelectorConfig(Theme theme) {
        // 主题变化时复用已创建的SelectorConfig，只重设样式
        if (mSelectorConfig == null) {
            mSelectorConfig = new SelectorConfig();
            mSelectorConfig.imageEngine = GlideEngine.createGlideEngine();
            //  是否全屏模式
            mSelectorConfig.isPreviewFullScreenMode = false;
            mSelectorConfig.isActivityResultBack = true;
            // 最多选择多少张
            mSelectorConfig.maxSelectNum = 1;
            // 如果达到最大可选数量显示蒙层
            mSelectorConfig.isMaxSelectEnabledMask = true;
            // 图片列表一行多少个
            mSelectorConfig.imageSpanCount = 5;
            mSelectorConfig.isPreviewZoomEffect = false;
            // 仅查询图片
            mSelectorConfig.chooseMode = SelectMimeType.ofImage();
            // 是否单选模式
            mSelectorConfig.selectionMode = 1;
            // 是否直接点击返回
            mSelectorConfig.isDirectReturnSingle = true;
        }

        // Style objects are rebuilt from the theme on every call. The title bar height of 60 dp is
        // converted to pixels for the current screen.
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setTitleBackgroundColor(theme.color(R.color.c_bg));
        titleBarStyle.setTitleTextColor(theme.color(R.color.c_t1));
        // 隐藏取消按钮
        titleBarStyle.setHideCancelButton(true);
        // 设置标题栏高度
        titleBarStyle.setTitleBarHeight(ScreenUtils.dp2px(getContext(), 60));

        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setMainListBackgroundColor(theme.color(R.color.c_bg));

        // 更新样式
        mSelectorConfig.selectorStyle.setTitleBarStyle(titleBarStyle);
        mSelectorConfig.selectorStyle.setSelectMainStyle(selectMainStyle);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // vRoot is null before onCreate, so an early theme callback changes neither the config nor
        // any views.
        if (vRoot == null) {
            L.e(TAG(), "vRoot is null");
            return;
        }
        L.d(TAG(), "onThemeChanged");
        initSelectorConfig(theme);
        // The config's styles were replaced just above; the existing picker is then told to
        // refresh.
        if (mPictureSelectorHomeView != null) {
            L.d(TAG(), "mPictureSelectorHomeView.onThemeChanged()");
            mPictureSelectorHomeView.onThemeChanged();
        } else {
            // First theme change: building is posted to vRoot so it runs later on the UI thread
            // rather than inside this callback.
            vRoot.post(() -> {
                // The layer may no longer have a config by the time the posted task runs.
                if (mSelectorConfig == null) {
                    return;
                }
                // 设置UCrop宽高比
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(false);
                int mirrorWidth = OrientationManager.get().getMirrorWidth();
                int mirrorHeight = OrientationManager.get().getMirrorHeight();
                L.d(TAG(), String.format("crop size:(%s, %s)", mirrorWidth, mirrorHeight));
                options.withAspectRatio(mirrorWidth, mirrorHeight);
                String cropPath = PictureCropLayer.getCropPath(getContext());
                // Without a crop path neither hook is installed; the picker is still built and
                // shown.
                if (cropPath != null) {
                    // Inside the lambda, this refers to the enclosing PictureSelectorLayer, which
                    // the hooks later finish.
                    mSelectorConfig.onEditMediaEventListener = new MeOnMediaEditInterceptListener(cropPath, options, vRoot, this);
                    mSelectorConfig.cropFileEngine = new ImageFileCropEngine(cropPath, options, vRoot, this);
                } else {
                    L.e(TAG(), "cropPath is null");
                }
                // The config is queued before the picker view is created.
                SelectorProviders.getInstance().addSelectorConfigQueue(mSelectorConfig);
                inflatePictureSelectorView(vRoot);
            });
        }
        // The picker occupies index 0 after inflation, and startCrop adds each crop view after it.
        // Only index 1 is checked, so with children [picker, crop] the crop view is recolored with
        // the background and text colors.
        if (vRoot.getChildCount() > 1) {
            View child = vRoot.getChildAt(1);
            if (child instanceof UCropHomeView) {
                ((UCropHomeView) child).onThemeChanged(theme.color(R.color.c_bg), theme.color(R.color.c_t1));
            }
        }
    }

    private void inflatePictureSelectorView(ViewGroup vRoot) {
        // Clears the layout's original children so the full-size picker is always at index 0.
        vRoot.removeAllViews();
        mPictureSelectorHomeView = new PictureSelectorHomeView(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        vRoot.addView(mPictureSelectorHomeView, lp);
        mPictureSelectorHomeView.setOnPictureSelectorEvent(new PictureSelectorHomeView.OnPictureSelectorEvent() {
            @Override
            public void onBackPressed() {
                // Back reports RESULT_OK with null data, unlike the error paths below, which pass
                // an empty bundle.
                setResult(Activity.RESULT_OK, null);
                finish();
            }

            @Override
            public void onCallBackResult(ArrayList<LocalMedia> selectedMedia) {
                Bundle result = new Bundle();
                // No selection is reported as UCrop.RESULT_ERROR with an empty bundle.
                if (selectedMedia == null || selectedMedia.isEmpty()) {
                    setResult(UCrop.RESULT_ERROR, result);
                    finish();
                    return;
                }
                // Only the first item is used, which matches maxSelectNum = 1. Its path is
                // returned as a Uri under UCrop.EXTRA_OUTPUT_URI.
                String outPutPath = selectedMedia.get(0).getPath();
                if (TextUtils.isEmpty(outPutPath)) {
                    setResult(UCrop.RESULT_ERROR, result);
                    finish();
                    return;
                }
                result.putParcelable(UCrop.EXTRA_OUTPUT_URI, Uri.parse(outPutPath));
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Crop hook: keeps the crop folder, shared options, root view and owning layer, and crops the
     * first item of the selection through startCrop.
     */
    private static class ImageFileCropEngine implements CropFileEngine {

        private final String outputCropPath;
        private final UCrop.Options options;
        private final ViewGroup vRoot;
        private final Layer mLayer;

        public ImageFileCropEngine(String outputCropPath, UCrop.Options options, ViewGroup vRoot, Layer layer) {
            this.outputCropPath = outputCropPath;
            this.options = options;
            this.vRoot = vRoot;
            this.mLayer = layer;
        }

        public void onStartCrop(Context context, ArrayList<LocalMedia> dataSource) {
            if (dataSource == null || dataSource.isEmpty()) {
                L.e(mLayer.TAG(), "onStartCrop list is empty");
                return;
            }
            // Only the first selected item is cropped, using its available path.
            LocalMedia currentLocalMedia = dataSource.get(0);
            if (currentLocalMedia == null) {
                L.e(mLayer.TAG(), "currentLocalMedia is null");
                return;
            }
            startCrop(currentLocalMedia.getAvailablePath(), outputCropPath, options, vRoot, mLayer);
        }

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        }
    }

    /**
     * Edit hook: starts the same in-layer crop for the single item passed in, with the same
     * captured state as the crop hook.
     */
    private static class MeOnMediaEditInterceptListener implements OnMediaEditInterceptListener {

        private final String outputCropPath;
        private final UCrop.Options options;
        private final ViewGroup vRoot;
        private final Layer mLayer;

        public MeOnMediaEditInterceptListener(String outputCropPath, UCrop.Options options, ViewGroup vRoot, Layer layer) {
            this.outputCropPath = outputCropPath;
            this.options = options;
            this.vRoot = vRoot;
            this.mLayer = layer;
        }

        public void onStartMediaEdit(Context context, LocalMedia currentLocalMedia, int requestCode) {
            if (currentLocalMedia == null) {
                L.e(mLayer.TAG(), "currentLocalMedia is null");
                return;
            }
            startCrop(currentLocalMedia.getAvailablePath(), outputCropPath, options, vRoot, mLayer);
        }

        @Override
        public void onStartMediaEdit(Fragment fragment, LocalMedia currentLocalMedia, int requestCode) {

        }
    }

    /**
     * Builds the input Uri the same way as PictureCropLayer, and writes to "CROP_" plus a
     * date-based name and ".jpeg" in outputCropPath. The crop view is created with the layer's
     * context and added on top of the picker in vRoot, so several crops stack further views.
     */
    private static void startCrop(String cropInPath, String outputCropPath, UCrop.Options options, ViewGroup vRoot, Layer layer) {
        Uri inputUri = PictureMimeType.isContent(cropInPath) ? Uri.parse(cropInPath) : Uri.fromFile(new File(cropInPath));
        String destinationFileName = DateUtils.getCreateFileName("CROP_") + ".jpeg";
        Uri outputUri = Uri.fromFile(new File(outputCropPath, destinationFileName));

        Theme theme = ThemeManager.get().getTheme(vRoot.getContext());
        // This changes the shared options object, so each crop takes the navy color of the theme
        // current at that moment.
        options.setActiveControlsWidgetColor(theme.color(R.color.c_navy));
        UCrop uCrop = UCrop.of(inputUri, outputUri);
        uCrop.withOptions(options);
        uCrop.setImageEngine(new PictureCropLayer.UCropImageEngineImpl());
        Intent crop = uCrop.getIntent(layer.getContext());
        UCropHomeView uCropHomeView = new UCropHomeView(layer.getContext(), crop);
        vRoot.addView(uCropHomeView);
        uCropHomeView.onThemeChanged(theme.color(R.color.c_bg), theme.color(R.color.c_t1));
        uCropHomeView.setOnPictureCropCallback(new UCropHomeView.OnPictureCropCallback() {
            @Override
            public void onCropResult(int resultCode, Intent data) {
                // A result other than OK neither posts nor finishes, so the layer stays open.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                EventBus.getDefault().post(new PictureCropBean(data.getExtras()));
                // Finishing is handed to CBThreadPoolExecutor.runOnMainThread with a delay of 500
                // instead of running at once.
                CBThreadPoolExecutor.runOnMainThread(() -> layer.finish(), 500);
            }
        });
    }
}
