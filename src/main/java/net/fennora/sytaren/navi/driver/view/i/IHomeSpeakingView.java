/*
 * Abstract view that shows the avatar of the user currently speaking, with a bundled image as the
 * fallback. The constructor builds a Glide target around this view and decodes the default bitmap.
 * setSpeakingUser records a display name and loads the avatar URL into that target, while
 * subclasses decide how setSpeakingBitmap presents a bitmap. Bitmaps held here are recycled when
 * the view is hidden or detached, unless BaseProjectableActivity.sSwitchingView is set.
 */
package net.fennora.sytaren.navi.driver.view.i;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.glide.ImHomeSpeakingTarget;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;

public abstract class IHomeSpeakingView extends View{
    protected static final String TAG = "IHomeSpeakingView";
    protected Context mContext;
    private ImHomeSpeakingTarget target;
    private Bitmap normalBitmap;
    protected Bitmap mSpeakingBitmap;
    protected String mSpeakingUserName;

    public IHomeSpeakingView(Context context) {
        this(context, null);
    }

    private void loadDefaultBitmap(){
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.general_icon_im_user_rect);
    }

    private void createTarget() {
        target = new ImHomeSpeakingTarget(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // While a view switch is flagged, the whole teardown is skipped, including the super call,
        // so the target and both bitmaps stay alive.
        if(BaseProjectableActivity.sSwitchingView.get()) return;
        GeneralUtil.onClearTarget(getContext(), target);
        if (normalBitmap != null) {
            normalBitmap.recycle();
            L.e("Bitmap", "IHomeSpeakingView onDetachedFromWindow recycle mSpeakingNormalBitmap " + normalBitmap);
            normalBitmap = null;
        }

        if (mSpeakingBitmap != null) {
            mSpeakingBitmap.recycle();
            L.e("Bitmap", "IHomeSpeakingView onDetachedFromWindow recycle mSpeakingBitmap " + mSpeakingBitmap);
            mSpeakingBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    public IHomeSpeakingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every other constructor delegates here, so the target and the default bitmap exist before
     * any setter can run.
     */
    public IHomeSpeakingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        createTarget();
        loadDefaultBitmap();
    }

    public void clearBitmapCache() {

    }

    /**
     * normalBitmap is decoded only in the constructor, so after onDetachedFromWindow has recycled
     * it this passes null to the subclass.
     */
    public final void setDefault() {
        setSpeakingBitmap(normalBitmap);
    }

    public abstract void setSpeakingBitmap(Bitmap bitmap);

    public void againShadeSize(float radius, float shadeValue) {

    }

    public void setSpeakingUser(IUser user) {
        if (user == null) {
            return;
        }

        String aliasName = user.getDisplayName();
        // TextUtils.isEmpty covers both null and "", so a display name of "" with id "u1" gives
        // "u1".
        mSpeakingUserName = TextUtils.isEmpty(aliasName) ? user.getId() : aliasName;

        String url = user.getAvatar();
        // No request is made unless the target accepts the URL, so the current bitmap stays as it
        // is. Using the application context keeps the Glide request off the activity lifecycle,
        // and DiskCacheStrategy.ALL caches both the source and the transformed image.
        if (target != null && target.isUrlLegal(url)) {
            RequestOptions options = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext.getApplicationContext()).asBitmap().load(url).apply(options).into(target);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Only mSpeakingBitmap is released on hide; normalBitmap is kept, so setDefault still has
        // an image after the view becomes visible again. VISIBLE leaves both untouched.
        if (visibility == GONE || visibility == INVISIBLE) {
            if (mSpeakingBitmap != null) {
                mSpeakingBitmap.recycle();
                L.e("Bitmap", "IHomeSpeakingView setVisibility recycle " + mSpeakingBitmap);
                mSpeakingBitmap = null;
            }
        }
        super.setVisibility(visibility);
    }
}
