/*
 * Shows an image picked from a PhotoUpImageItem in a clipping view so the user can crop it and
 * upload the cropped bitmap through ImageClipPresent. The item is read from the fragment
 * arguments. doAction fills the title bar and loads the picture, and it relies on the views found
 * in assignViews. Tapping the right bar button clips the current image and passes the Bitmap to
 * the presenter. The left button acts as a back press. One shared instance is kept in a static
 * field until its view is destroyed.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.system.model.PhotoUpImageItem;
import net.fennora.sytaren.system.present.impl.ImageClipPresent;
import net.fennora.sytaren.system.view.custom.ClipImageView;
import net.fennora.sytaren.system.view.custom.ClipView;
import net.fennora.sytaren.system.view.sub_inter.IImageClipView;

public final class ImageClip extends BaseSystemFragment implements IImageClipView {

    /**
     * Shared instance handed out by newInstance and cleared in onDestroyView, so repeated calls
     * before the view is destroyed reuse one fragment.
     */
    protected static ImageClip INSTANCE;

    protected PhotoUpImageItem mPhotoUpImageItem;

    protected ImageClipPresent mPresent;

    protected RelativeLayout mRlLeft;
    protected TextView mTvTitle;
    protected RelativeLayout mRlRight;
    protected TextView mTvRight;
    protected ClipImageView mClipImageView;
    protected ClipView mClipView;

    /**
     * Routes both title-bar clicks by view id. For the right button, the clip is taken at tap
     * time, so it reflects whatever crop the user has set.
     */
    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            int id = view.getId();
            if (id == R.id.rl_left) {
                onClickTopLeftButton();
            } else if (id == R.id.rl_right) {
                mPresent.requestApi(getClipBitmap());
            }
        }
    };

    public ImageClip() {
    }

    public static ImageClip newInstance() {
        return newInstance(null);
    }

    /**
     * When extras is null, arguments already set on a reused instance are kept rather than
     * cleared.
     */
    public static ImageClip newInstance(Bundle extras) {
        if (INSTANCE == null) {
            INSTANCE = new ImageClip();
        }

        if (null != extras) {
            INSTANCE.setArguments(extras);
        }
        return INSTANCE;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the static reference lets the next newInstance call build a fresh fragment
        // instead of one whose views are gone.
        if (INSTANCE != null) {
            INSTANCE = null;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_system_personal_details_image_clip;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        if (bundle != null) {
            // When the bundle lacks this key, the item is null and showContent loads nothing.
            mPhotoUpImageItem = bundle.getParcelable("IMAGE_CLIP_FLAG");
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter gets this fragment as its view so it can report back through
        // IImageClipView.
        mPresent = new ImageClipPresent(mFragmentActivity, this);
    }

    @Override
    protected void assignViews(View view) {
        mRlLeft = (RelativeLayout) view.findViewById(R.id.rl_left);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mRlRight = (RelativeLayout) view.findViewById(R.id.rl_right);
        mTvRight = (TextView) view.findViewById(R.id.tv_right);
        mClipImageView = (ClipImageView) view.findViewById(R.id.clipImageView);
        mClipView = (ClipView) view.findViewById(R.id.clipView);
    }

    @Override
    protected void registListener() {
        mRlRight.setOnClickListener(mSingleClickListener);
        mRlLeft.setOnClickListener(mSingleClickListener);
    }

    @Override
    protected void doAction() {
        setTopTitle();
        showTopRight();

        showContent();
    }

    @Override
    public void onClickTopLeftButton() {
        if (mFragmentActivity != null) {
            mFragmentActivity.onBackPressed();
        }
    }

    @Override
    public void setTopTitle() {
        mTvTitle.setText(mStringBean.system_personal_details_clip_photo);
    }

    @Override
    public void showTopRight() {
        mRlRight.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(mStringBean.system_personal_details_upload);
    }

    @Override
    public void showContent() {
        String imagePath = null;
        if (mPhotoUpImageItem != null) {
            imagePath = mPhotoUpImageItem.getImagePath();
        }

        // TextUtils.isEmpty covers both a null path and an empty one, so the clip view stays blank
        // in either case.
        if (!TextUtils.isEmpty(imagePath)) {
            if (!imagePath.startsWith("local://")) {
                final RequestOptions fixed = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                File file = new File(imagePath);
                // A path to a missing file is ignored silently, leaving the clip view without an
                // image.
                if (file.exists()) {
                    // Glide is bound to the application context, so the load is not tied to this
                    // fragment's lifecycle.
                    Glide.with(mContext.getApplicationContext())
                            .load(file)
                            .apply(fixed)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(mClipImageView);
                }
            } else {
                // "local://" paths point into the app's bundled assets
                final String sub = imagePath.substring(8);
                final RequestOptions fixed = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                String url = "file:///android_asset/" + sub;
                Glide.with(mContext.getApplicationContext())
                        .load(url)
                        .apply(fixed)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(mClipImageView);
            }
        }
    }

    @Override
    public String getSelfTag() {

        return "ImageClip";
    }

    @Override
    public void updateAvatar(boolean isSuccess) {
    }

    @Override
    public void onClickRightButton() {
        // Swaps this screen for a PersonalDetailsFragment through the activity bridge instead of
        // popping back.
        ActivityBridge.getImpl().replaceFragment(PersonalDetailsFragment.newInstance());
    }

    @Override
    public Bitmap getClipBitmap() {
        // The crop is computed by ClipImageView from its current image and transform.
        return mClipImageView.clip();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
