/*
 * Lets the user crop a chosen wallpaper to the aspect ratio of an overlay image, then uploads it
 * together with an on-screen preview. onCreate reads the arguments, sizes the crop view and
 * overlay to the overlay's dimensions, and wires the save button. Saving runs uCrop's crop to the
 * output Uri, then captureScreenRegion copies the visible crop rectangle from the window, and
 * loadImage decodes the saved file with Glide. sendToPXC encodes both bitmaps to Base64 and
 * uploads them under mIndex; on success the layer returns RESULT_OK and finishes. The crop size
 * fields are set once in processArguments and read by every later step.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.personalized.PersonalizedEffectCallback;
import net.fennora.sytaren.personalized.PersonalizedEffectManager;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Base64ImageUtils;
import net.fennora.sytaren.utils.L;

public class IndividuationWallpaperCropLayer extends IndividuationBaseLayer {
    private GestureCropImageView mGestureCropImageView;
    private OverlayView mOverlayView;
    /**
     * Size limit taken from the "maxSize" argument (0 when absent) and passed to both Base64
     * encodings.
     */
    private int mMaxSize;
    /**
     * mCropWidth and mCropHeight hold the overlay bitmap's pixel size; they stay 0 when no overlay
     * image is decoded.
     */
    private float mCropWidth;
    private float mCropHeight;
    private Bitmap mOverlayBitmap;
    private ImageView vInst;
    /**
     * Wallpaper slot from the "index" argument, passed unchanged to uploadWallpaper.
     */
    private int mIndex;

    @Override
    public String TAG() {
        return "IndividuationWallpaperCropLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_individuation_wallpaper_crop;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        UCropView vUCrop = view.findViewById(R.id.ucrop_view);
        vInst = view.findViewById(R.id.iv_inst);
        mGestureCropImageView = vUCrop.getCropImageView();
        mGestureCropImageView.setRotateEnabled(false);

        // Must run after vInst and mGestureCropImageView are assigned, because processArguments
        // writes to both.
        processArguments();
        // For an overlay of 1920x720 this gives 1920 / 720 = 2.667, so the crop window keeps that
        // shape at any zoom.
        float targetAspectRatio = mCropWidth / mCropHeight;
        L.d(TAG(), "mCropWidth: " + mCropWidth + ", mCropHeight: " + mCropHeight + ", targetAspectRatio: " + targetAspectRatio);
        mGestureCropImageView.setTargetAspectRatio(targetAspectRatio);
        mGestureCropImageView.setPadding(0, 0, 0, 0);
        mOverlayView = vUCrop.getOverlayView();
        mOverlayView.setPadding(0, 0, 0, 0);
        mOverlayView.setShowCropGrid(false);
        mOverlayView.setShowCropFrame(false);

        ConstraintLayout clRoot = view.findViewById(R.id.cl_root);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(clRoot);
        // For that overlay the string is "H,1920.0:720.0"; the "H," prefix makes ConstraintLayout
        // compute vInst's height from its width, so the preview matches the crop shape.
        String ratio = "H," + mCropWidth + ":" + mCropHeight;
        constraintSet.setDimensionRatio(vInst.getId(), ratio);
        constraintSet.applyTo(clRoot);

        final TextView vSave = view.findViewById(R.id.tv_save);
        Theme theme = ThemeManager.get().getPhoneTheme();
        vSave.setTextColor(theme.color(R.color.c_t3));
        vSave.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_radius_3_button));
        vSave.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Disabling first stops a second tap from starting another crop while one is in
                // progress; nothing in this layer enables it again.
                vSave.setEnabled(false);
                // Writes the cropped image as PNG to the output Uri given in setImageUri; for PNG
                // the quality value has no effect on Bitmap compression.
                mGestureCropImageView.cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                        L.d(TAG(), "onBitmapCropped: " + resultUri);
                        LayerManager.get().removeBackground(IndividuationWallpaperSelectLayer.class.getSimpleName());
                        L.d(TAG(), "Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
                        // The saved file is the full-resolution result, while the capture started
                        // here is the preview of what is shown on screen.
                        captureScreenRegion(resultUri);
                    }

                    @Override
                    public void onCropFailure(@NonNull Throwable t) {
                        L.e(TAG(), "onCropFailure: " + t);
                    }
                });
            }
        });
    }

    /**
     * Copies the pixels inside the crop rectangle from the window into a new bitmap, then hands
     * that bitmap with the saved file's Uri to loadImage.
     */
    private void captureScreenRegion(final Uri uri) {
        // PixelCopy needs the Activity's Window, so nothing happens when the context is not an
        // Activity.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        RectF cropViewRect = mOverlayView.getCropViewRect();

        // The float crop size is truncated, so a width of 300.6 becomes a 300-pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) cropViewRect.width(), (int) cropViewRect.height(), Bitmap.Config.ARGB_8888);
        Window window = ((Activity) getContext()).getWindow();

        int[] location = new int[2];
        mOverlayView.getLocationInWindow(location);
        int left = 0;
        // Crop rectangle values are relative to the overlay view, so the overlay's window y is
        // added: with the view at y=120 and a crop top of 40 and height 300, the source rows run
        // from 160 to 460.
        int top = (int) (location[1] + cropViewRect.top);
        int right = (int) cropViewRect.right;
        int bottom = (int) (location[1] + cropViewRect.top + cropViewRect.height());
        Rect srcRect = new Rect(left, top, right, bottom);
        long start = System.currentTimeMillis();

        // The copy finishes asynchronously; the listener runs on the main looper and calls
        // loadImage once the copy is done, whatever copyResult is.
        PixelCopy.request(window, srcRect, bitmap,
                copyResult -> {
                    L.d(TAG(), "onPixelCopyFinished: " + copyResult + ", cost: " + (System.currentTimeMillis() - start));
                    loadImage(uri, bitmap);
                }, new Handler(Looper.getMainLooper()));
    }

    @SuppressWarnings("ConstantConditions")
    private void captureScreenRegionO(final Uri uri) {
        if (getContext() instanceof Activity) {
            long start = System.currentTimeMillis();
            View view = ((Activity) getContext()).getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap fullScreenBitmap = view.getDrawingCache();
            if (fullScreenBitmap == null) {
                L.e(TAG(), "captureScreenRegionO: fullScreenBitmap is null");
                return;
            }

            RectF cropViewRect = mOverlayView.getCropViewRect();
            int left = (int) cropViewRect.left;
            int top = (int) cropViewRect.top;
            int right = (int) cropViewRect.right;
            int bottom = (int) cropViewRect.bottom;
            Rect srcRect = new Rect(Math.max(0, left), Math.max(0, top), Math.min(fullScreenBitmap.getWidth(), right), Math.min(fullScreenBitmap.getHeight(), bottom));
            Bitmap bitmap = Bitmap.createBitmap(
                    fullScreenBitmap,
                    srcRect.left,
                    srcRect.top,
                    srcRect.width(),
                    srcRect.height()
            );
            view.setDrawingCacheEnabled(false);
            L.d(TAG(), "captureScreenRegionO cost: " + (System.currentTimeMillis() - start));
            loadImage(uri, bitmap);
            if (!fullScreenBitmap.isRecycled()) {
                fullScreenBitmap.recycle();
            }
        }
    }

    private void loadImage(Uri uri, final Bitmap regionBitmap) {
        // The dialog is dismissed in the upload success callback or when Glide fails to load the
        // image. An upload that never returns leaves it showing.
        CBThreadPoolExecutor.runOnMainThread(SytarenDialogUtil::show);
        // Decodes the cropped file that uCrop wrote, so the uploaded image is the full crop rather
        // than the screen copy.
        Glide.with(getContext()).asBitmap().load(uri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Glide delivers this on the main thread, so the Base64 encoding in sendToPXC runs
                // there too.
                sendToPXC(resource, regionBitmap);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                L.e(TAG(), "loadImage failed: " + uri);
                // Without this dismiss the loading dialog would stay up, because sendToPXC, which
                // dismisses it on success, is never reached.
                CBThreadPoolExecutor.runOnMainThread(SytarenDialogUtil::dismiss);
            }
        });
    }

    private void sendToPXC(Bitmap realBitmap, final Bitmap previewBitmap) {
        L.d(TAG(), "sendToPXC");
        long start = System.currentTimeMillis();
        // Target size is the overlay's pixel size truncated to int, so the upload matches the
        // overlay dimensions.
        int width = (int) mCropWidth;
        int height = (int) mCropHeight;
        // Both images are encoded with the same arguments, so the full image and the preview reach
        // the same target size and limit.
        String baseImage = Base64ImageUtils.convertBitmapToBase64(realBitmap, 2, mMaxSize, width, height);
        // 预览图根据裁切框的大小, 从屏幕区域获取预览图
        String previewImage = Base64ImageUtils.convertBitmapToBase64(previewBitmap, 2, mMaxSize, width, height);
        L.d(TAG(), "handle image cost: " + (System.currentTimeMillis() - start));
        // The callback is the only path that dismisses the dialog and closes the layer after a
        // successful load.
        PersonalizedEffectManager.getInstance().uploadWallpaper(mIndex, baseImage, previewImage, new PersonalizedEffectCallback() {
            @Override
            public void onHandleEffectResult() {
                L.d(TAG(), "sendToPXC success");
                // The dialog is dismissed and the result set before finish so the caller sees
                // RESULT_OK.
                SytarenDialogUtil.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
                // Only the preview, which this layer created, is recycled; the full bitmap belongs
                // to Glide and is left alone.
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (!previewBitmap.isRecycled()) {
                        previewBitmap.recycle();
                    }
                });
            }
        });
    }

    private void processArguments() {
        Bundle bundleExtra = getArguments();
        // Without arguments the crop size stays 0 and no image is loaded into the crop view.
        if (bundleExtra == null) {
            return;
        }
        mIndex = bundleExtra.getInt("index", 0);
        mMaxSize = bundleExtra.getInt("maxSize", 0);
        String instImageBase64 = PersonalizedEffectManager.getInstance().getInstImageString();
        // The overlay string comes from the shared manager, not the arguments; when it is empty
        // the crop size stays 0.
        if (!TextUtils.isEmpty(instImageBase64)) {
            mOverlayBitmap = Base64ImageUtils.base64ToBitmap(instImageBase64);
            if (mOverlayBitmap != null) {
                vInst.setImageBitmap(mOverlayBitmap);
                vInst.setVisibility(View.VISIBLE);
                mCropWidth = mOverlayBitmap.getWidth();
                mCropHeight = mOverlayBitmap.getHeight();
            } else {
                L.e(TAG(), "instImage is null");
                MToast.showPhone("仪表图片异常");
                finishSafely();
            }
        }
        // These keys match the extras uCrop uses for its input, output and custom loader options.
        Uri inputUri = bundleExtra.getParcelable("com.yalantis.ucrop.InputUri");
        Uri outputUri = bundleExtra.getParcelable("com.yalantis.ucrop.OutputUri");
        boolean isLoaderBitmap = bundleExtra.getBoolean("com.yalantis.ucrop.CustomLoaderCropBitmap", false);
        // Both Uris are required because the crop view reads from one and cropAndSaveImage writes
        // to the other.
        if (inputUri != null && outputUri != null) {
            mGestureCropImageView.setImageUri(inputUri, outputUri, isLoaderBitmap);
        } else {
            L.w(TAG(), "inputUri or outputUri is null");
            finishSafely();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared overlay string that processArguments reads, after the base class has
        // torn down.
        PersonalizedEffectManager.getInstance().setInstImageString(null);
    }
}
