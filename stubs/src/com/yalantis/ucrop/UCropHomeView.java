// Stand-in for uCrop (fork, com.yalantis.ucrop): the crop screen as a view: a bar with cancel and
// confirm over the crop area. It carries out a UCrop intent and reports the result like an
// activity would (RESULT_OK with the output Uri, RESULT_CANCELED, or UCrop.RESULT_ERROR).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

public class UCropHomeView extends LinearLayout {
    public interface OnPictureCropCallback {
        void onCropResult(int resultCode, Intent data);
    }

    private final Bundle extras;
    private final UCropView cropView;
    private final TextView cancel, title, confirm;
    private OnPictureCropCallback callback;
    private boolean saving;

    public UCropHomeView(Context context, Intent cropIntent) {
        super(context);
        setOrientation(VERTICAL);
        setClickable(true);
        extras = cropIntent.getExtras() == null ? new Bundle() : cropIntent.getExtras();
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        cancel = barText(context, "取消", pad);
        title = barText(context, "裁剪", pad);
        title.setGravity(Gravity.CENTER);
        confirm = barText(context, "确定", pad);
        bar.addView(cancel);
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        cropView = new UCropView(context);
        addView(cropView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        int active = extras.getInt(UCrop.Options.EXTRA_UCROP_COLOR_CONTROLS_WIDGET_ACTIVE, 0);
        if (active != 0) confirm.setTextColor(active);
        cancel.setOnClickListener(v -> deliver(Activity.RESULT_CANCELED, new Intent()));
        confirm.setOnClickListener(v -> crop());
        load();
    }

    private static TextView barText(Context c, String text, int pad) {
        TextView t = new TextView(c);
        t.setText(text);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    private void load() {
        Uri input = extras.getParcelable(UCrop.EXTRA_INPUT_URI);
        Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        GestureCropImageView image = cropView.getCropImageView();
        float x = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0), y = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        if (x > 0 && y > 0) image.setTargetAspectRatio(x / y);
        if (input == null || output == null) {
            post(() -> fail(new IllegalArgumentException("both input and output Uri must be given")));
            return;
        }
        UCropImageEngine engine = UCrop.getImageEngine();
        if (extras.getBoolean(UCrop.EXTRA_CUSTOM_LOADER_BITMAP, false) && engine != null) {
            image.setOutputUri(output);
            int max = 2048;
            engine.loadImage(getContext(), input, max, max, (Bitmap bitmap) -> {
                if (bitmap == null) fail(new IllegalStateException("cannot load " + input));
                else image.setImageBitmap(bitmap);
            });
        } else {
            image.setImageUri(input, output, false);
        }
    }

    private void crop() {
        if (saving) return;
        saving = true;
        cropView.getCropImageView().cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                saving = false;
                Intent data = new Intent()
                        .putExtra(UCrop.EXTRA_OUTPUT_URI, resultUri)
                        .putExtra(UCrop.EXTRA_CROP_INPUT_ORIGINAL, extras.getString(UCrop.EXTRA_CROP_INPUT_ORIGINAL))
                        .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, imageHeight == 0 ? 0f : (float) imageWidth / imageHeight)
                        .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, imageWidth)
                        .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, imageHeight)
                        .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_X, offsetX)
                        .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_Y, offsetY);
                deliver(Activity.RESULT_OK, data);
            }

            @Override
            public void onCropFailure(Throwable t) {
                saving = false;
                fail(t);
            }
        });
    }

    private void fail(Throwable t) {
        deliver(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, t));
    }

    private void deliver(int resultCode, Intent data) {
        if (callback != null) callback.onCropResult(resultCode, data);
    }

    public void setOnPictureCropCallback(OnPictureCropCallback callback) { this.callback = callback; }

    /** Recolours the screen: background and bar text. */
    public void onThemeChanged(int backgroundColor, int textColor) {
        setBackgroundColor(backgroundColor);
        cancel.setTextColor(textColor);
        title.setTextColor(textColor);
        if (extras.getInt(UCrop.Options.EXTRA_UCROP_COLOR_CONTROLS_WIDGET_ACTIVE, 0) == 0) confirm.setTextColor(textColor);
    }

    public FrameLayout getCropView() { return cropView; }
}
