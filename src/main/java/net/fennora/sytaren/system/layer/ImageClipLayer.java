package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.model.PhotoUpImageItem;
import net.fennora.sytaren.system.present.impl.ImageClipPresent;
import net.fennora.sytaren.system.view.custom.ClipImageView;
import net.fennora.sytaren.system.view.custom.ClipView;
import net.fennora.sytaren.system.view.sub_inter.IImageClipView;

/**
 * 自定义头像裁剪
 *
 */
public final class ImageClipLayer extends BaseLayer implements IImageClipView {
    private static final String TAG = "ImageClipLayer";
    protected RelativeLayout mRlLeft;
    protected TextView mTvTitle;
    protected RelativeLayout mRlRight;
    protected TextView mTvRight;
    protected ClipImageView mClipImageView;
    protected ClipView mClipView;
    protected PhotoUpImageItem mPhotoUpImageItem;
    protected ImageClipPresent mPresent;
    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_left) {
                onClickTopLeftButton();
            } else if (id == R.id.rl_right) {
                // The bitmap is taken from the clip view when the button is tapped, and the
                // presenter receives it directly.
                Bitmap bitmap = getClipBitmap();
                mPresent.requestApi(bitmap);
            }
        }
    };

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        mRlLeft = rootView.findViewById(R.id.rl_left);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mRlRight = rootView.findViewById(R.id.rl_right);
        mTvRight = rootView.findViewById(R.id.tv_right);
        mClipImageView = rootView.findViewById(R.id.clipImageView);
        mClipView = rootView.findViewById(R.id.clipView);
        mRlRight.setOnClickListener(mSingleClickListener);
        mRlLeft.setOnClickListener(mSingleClickListener);
        mPresent = new ImageClipPresent(getContext(), this);
        // The item may be null; showContent then leaves the view empty.
        mPhotoUpImageItem = (PhotoUpImageItem) getArguments().getParcelable("IMAGE_CLIP_FLAG");
        setTopTitle();
        showTopRight();
        showContent();
    }

    private boolean saveUserIcon(Bitmap b) {
        File avatarFile = getContext().getFileStreamPath("userIcon.bmp");
        try {
            return b.compress(Bitmap.CompressFormat.PNG, 100,
                    new FileOutputStream(avatarFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_system_personal_details_image_clip;
    }

    @Override
    public void setTopTitle() {
        mTvTitle.setText(R.string.system_personal_details_clip_photo);
    }

    @Override
    public void showTopRight() {
        mRlRight.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(R.string.system_personal_details_upload);
    }

    @Override
    public void showContent() {
        String path = null;
        if (mPhotoUpImageItem != null) {
            path = mPhotoUpImageItem.getImagePath();
        }
        // A null or empty path leaves the clip view blank.
        if (!TextUtils.isEmpty(path)) {
            String key = "local://";
            if (!path.startsWith(key)) {
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                File file = new File(path);
                // A file path that does not exist is skipped, so the view stays empty and no error
                // is shown.
                if (file.exists()) {
                    // Loading with the application context ties the Glide request to the app's
                    // lifecycle instead of this layer's.
                    Glide.with(getContext().getApplicationContext()).load(file).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(mClipImageView);
                }
            } else {
                path = path.substring(key.length());
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getContext().getApplicationContext()).load("file:///android_asset/" + path).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(mClipImageView);
            }
        }
    }

    @Override
    public void onClickRightButton() {

    }

    @Override
    public void onClickTopLeftButton() {
        LayerManager.get().pressMirrorBack();
    }

    @Override
    public Bitmap getClipBitmap() {
        return mClipImageView.clip();
    }

    @Override
    public void updateAvatar(boolean isSuc) {
        // On failure the layer stays open so the user can
        // retry.
        if (isSuc) {
            // GalleryLayer's onLayerResult forwards this code and finishes too, closing the picker
            // chain.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
