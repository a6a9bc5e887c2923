/*
 * Previews an image for use as wallpaper and lets the user apply it, crop it again or go back.
 * processArguments loads the output Uri from the arguments into the preview, saves its path as the
 * wallpaper path and keeps the original input for re-cropping. Apply sets that path as the current
 * wallpaper and then calls popAll. Crop finishes this layer and adds PictureCropLayer with the
 * original input.
 */
package net.fennora.sytaren.system.layer;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.WallpaperManager;
import net.fennora.sytaren.utils.L;

/**
 * 主题商店view页面
 */
public class ThemeStoreViewLayer extends ThemeStoreBaseLayer {

    private View bgBack;
    private ImageView vBack;
    private ImageView vThemeBg;
    private ImageView ivCrop;
    private TextView tvApply;
    /**
     * Path of the output Uri. It stays empty when the arguments carry no Uri, and apply then only
     * logs and returns.
     */
    private String mWallpaperPath;
    /**
     * Original crop input, handed back to PictureCropLayer when the user crops again.
     */
    private String mCropInputOriginal;

    @Override
    public String TAG() {
        return "ThemeStoreViewLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_theme_store_view;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        vThemeBg = root.findViewById(R.id.iv_theme_bg);
        ivCrop = root.findViewById(R.id.iv_crop);
        tvApply = root.findViewById(R.id.tv_apply);
        vBack = root.findViewById(R.id.iv_back);
        bgBack = root.findViewById(R.id.bg_back);

        ivCrop.setOnClickListener(mClickListener);
        tvApply.setOnClickListener(mClickListener);
        vBack.setOnClickListener(mClickListener);
        processArguments();
    }

    private void processArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            Uri outputUri = bundle.getParcelable("com.yalantis.ucrop.OutputUri");
            mCropInputOriginal = bundle.getString("com.yalantis.ucrop.CropInputOriginal");
            L.d(TAG(), "processArguments, input original is: " + mCropInputOriginal);
            if (outputUri != null) {
                mWallpaperPath = outputUri.getPath();
                Glide.with(getContext()).load(outputUri).into(vThemeBg);
                // 判断是否可以裁剪，决定是否显示裁剪按钮
                if (!TextUtils.isEmpty(mCropInputOriginal)) {
                    ivCrop.setVisibility(View.VISIBLE);
                } else {
                    L.e(TAG(), "invalid path cannot crop");
                }
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The themed back icon is applied only while bgBack is gone. When bgBack is shown, vBack
        // keeps its current image.
        if (bgBack.getVisibility() == View.GONE) {
            vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        }
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setColor(theme.color(R.color.c_b2));
        bgDrawable.setCornerRadius(getResources().getDimension(R.dimen.r_3));

        GradientDrawable bgDrawablePress = new GradientDrawable();
        bgDrawablePress.setShape(GradientDrawable.RECTANGLE);
        bgDrawablePress.setColor(theme.color(R.color.c_b2_p));
        bgDrawablePress.setCornerRadius(getResources().getDimension(R.dimen.r_3));

        StateListDrawable sld = new StateListDrawable();
        // The pressed state is added before the empty state set because StateListDrawable uses the
        // first matching entry, and an empty set matches every state.
        sld.addState(new int[]{android.R.attr.state_pressed}, bgDrawablePress);
        sld.addState(new int[]{}, bgDrawable);
        tvApply.setBackground(sld);
        tvApply.setTextColor(theme.color(R.color.c_t3));
    }

    private final OnSingleClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.iv_back) {
                finish();
            } else if (v.getId() == R.id.tv_apply) {
                if (TextUtils.isEmpty(mWallpaperPath)) {
                    L.e(TAG(), "mWallpaperPath is null");
                    return;
                }
                WallpaperManager.get().setCurrentWallpaper(3, mWallpaperPath, false);
                LayerManager.get().popAll();
            } else if (v.getId() == R.id.iv_crop) {
                // The preview finishes before the crop layer is added with the original input, so
                // re-cropping starts from the source image, not the cropped output.
                ThemeStoreViewLayer.this.finish();
                Bundle bundle = new Bundle();
                bundle.putString("com.yalantis.ucrop.CropInputOriginal", mCropInputOriginal);
                LayerManager.get().add(new PictureCropLayer(), bundle);
            }
        }
    };
}
