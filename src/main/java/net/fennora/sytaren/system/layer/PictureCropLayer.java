/*
 * Hosts an image-crop screen inside a layer. onCreate reads the source image path from the
 * arguments under "com.yalantis.ucrop.CropInputOriginal". It then builds a UCrop request whose
 * aspect ratio equals the mirror's width and height and whose output goes to a "crop" folder in
 * the app's external files directory. The resulting UCropHomeView is embedded in fl_root. When
 * cropping ends, an OK result with data is posted on EventBus as a PictureCropBean, and the layer
 * finishes in every case. getCropPath and UCropImageEngineImpl are public and static, and
 * PictureSelectorLayer reuses them.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.utils.DateUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropHomeView;
import com.yalantis.ucrop.UCropImageEngine;

import java.io.File;

import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.model.PictureCropBean;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

import org.greenrobot.eventbus.EventBus;

public class PictureCropLayer extends ThemeStoreBaseLayer {
    @Override
    public String TAG() {
        return "PictureCropLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_picture_selector;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        Bundle bundle = getArguments();
        // getCropPath dereferences the context, so the layer must already have a context here. A
        // null path, meaning no external files directory, skips building the crop view.
        String cropPath = getCropPath(getContext());
        if (bundle != null && cropPath != null) {
            addCropView((ViewGroup) view.findViewById(R.id.fl_root), bundle.getString("com.yalantis.ucrop.CropInputOriginal"), cropPath);
        } else {
            L.e(TAG(), "bundle is null");
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The view exists only after addCropView has run, so a theme change without valid
        // arguments is ignored.
        if (mUCropHomeView != null) {
            int backColor = theme.color(R.color.c_bg);
            int textColor = theme.color(R.color.c_t1);
            mUCropHomeView.onThemeChanged(backColor, textColor);
        }
    }

    private UCropHomeView mUCropHomeView;

    private void addCropView(final ViewGroup viewGroup, String input, String cropPath) {
        // Input that PictureMimeType recognises as a content reference is parsed as a Uri;
        // anything else is treated as a file system path.
        Uri inputUri = PictureMimeType.isContent(input) ? Uri.parse(input) : Uri.fromFile(new File(input));
        // The output name is DateUtils.getCreateFileName("CROP_") plus ".jpeg", placed inside the
        // crop folder.
        Uri outputUri = Uri.fromFile(new File(cropPath, DateUtils.getCreateFileName("CROP_") + ".jpeg"));
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(false);
        Theme theme = ThemeManager.get().getTheme(getContext());
        int mirrorWidth = OrientationManager.get().getMirrorWidth();
        int mirrorHeight = OrientationManager.get().getMirrorHeight();
        L.d(TAG(), String.format("crop size:(%s, %s)", mirrorWidth, mirrorHeight));
        // The crop frame follows the mirror shape: for example, 1920 by 1080 gives a 16:9 frame.
        options.withAspectRatio(mirrorWidth, mirrorHeight);
        options.setActiveControlsWidgetColor(theme.color(R.color.c_navy));
        UCrop uCrop = UCrop.of(inputUri, outputUri);
        uCrop.withOptions(options);
        uCrop.setImageEngine(new UCropImageEngineImpl());
        Intent crop = uCrop.getIntent(getContext());
        // The active widget color is set both through the options and as a raw extra on the built
        // intent, after getIntent, so the extra is part of the intent given to the view.
        crop.putExtra("com.yalantis.ucrop.UcropColorControlsWidgetActive", theme.color(R.color.c_navy));
        mUCropHomeView = new UCropHomeView(getContext(), crop);
        viewGroup.addView(mUCropHomeView);
        int backColor = theme.color(R.color.c_bg);
        int textColor = theme.color(R.color.c_t1);
        // Colors are applied as soon as the view is added, rather than waiting for the next theme
        // change.
        mUCropHomeView.onThemeChanged(backColor, textColor);
        mUCropHomeView.setOnPictureCropCallback(new UCropHomeView.OnPictureCropCallback() {
            @Override
            public void onCropResult(int resultCode, Intent data) {
                // The result is posted only for an OK result code with data present.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    EventBus.getDefault().post(new PictureCropBean(data.getExtras()));
                }
                // finish runs for every result code, so the layer closes whether or not a bean was
                // posted.
                finish();
            }
        });
    }

    /**
     * Returns the absolute path of "crop" under getExternalFilesDir(""), with a trailing
     * separator, or null when that directory is unavailable. A failed mkdirs is only logged, and
     * the path is still returned.
     */
    public static String getCropPath(Context context) {
        final File externalFilesDir = context.getExternalFilesDir("");
        if (externalFilesDir == null) {
            return null;
        }
        File customFile = new File(externalFilesDir.getAbsolutePath(), "crop");
        if (!customFile.exists()) {
            L.d("UCrop", "getCropPath mkdirs: " + customFile.mkdirs());
        }
        // The trailing separator lets callers append a file name directly; new File(parent, child)
        // accepts it as well.
        return customFile.getAbsolutePath() + File.separator;
    }

    public static class UCropImageEngineImpl implements UCropImageEngine {
        /**
         * Thumbnails are always loaded at a fixed 180 by 180 pixels.
         */
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            ((RequestBuilder) Glide.with(context).load(url).override(180, 180)).into(imageView);
        }

        @Override
        public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
            // The bitmap is sized to at most maxWidth by maxHeight. The callback receives it when
            // ready and receives null when Glide clears the load; a null callback is skipped.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .override(maxWidth, maxHeight)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (call != null) {
                                call.onCall(resource);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            if (call != null) {
                                call.onCall(null);
                            }
                        }
                    });
        }
    }
}
