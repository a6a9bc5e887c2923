/*
 * A ConstraintLayout that inflates layout_play_ball around a PlayImageView and shows itself only
 * when the current music source equals its own source. Its own source comes from the `sources` XML
 * attribute and falls back to "qplay", and it is handed to the inner image view for use on click.
 * checkVisibility() takes the type from shared preferences, and ReplaceMusicSourcesEvent, received
 * on the main thread while attached, supplies a new one. The view starts GONE, so a caller must
 * run a check or an event must arrive before it appears. The request-code setters pass straight
 * through to the image view.
 */
package net.fennora.sytaren.music.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.ReplaceMusicSourcesEvent;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayBall extends ConstraintLayout {

    final static private String TAG = "PlayBall";

    private PlayImageView vPlayImageView;

    /**
     * Replaced only by a non-empty `sources` attribute, so this value is never empty, and an empty
     * played type can never match it.
     */
    private String mDefaultSources = "qplay";

    public PlayBall(Context context) {
        this(context, null);
    }

    public PlayBall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must come before findViewById below, because the PlayImageView lives in this inflated
        // layout.
        inflate(context, R.layout.layout_play_ball, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayBall);
        CharSequence s = typedArray.getText(R.styleable.PlayBall_sources);
        typedArray.recycle();

        // An absent or empty attribute keeps "qplay"; for example, sources="" still yields
        // "qplay".
        if (s != null && s.length() > 0) {
            mDefaultSources = s.toString();
        }

        vPlayImageView = findViewById(R.id.play_image_view);
        vPlayImageView.setMusicType(mDefaultSources);

        // Hidden from construction on; only checkVisibility or a ReplaceMusicSourcesEvent can make
        // it visible.
        setVisibility(GONE);
    }

    public void checkVisibility() {
        // Only an Activity context consults the saved type; any other context hides the ball
        // whatever was saved.
        if (getContext() instanceof Activity) {
            // With nothing saved the default "" is read, which never equals mDefaultSources, so
            // the ball stays hidden.
            String type = SpMusicUtil.getString(getContext(), "SP_MUSIC_PLAYED_TYPE", "");
            checkVisibility(type);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits event delivery to the time the
        // view is in a window.
        EventBus.getDefault().register(this);
        L.d(TAG, "onAttachedToWindow() EventBus register");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        L.d(TAG, "onAttachedToWindow() EventBus unregister");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReplaceMusicSourcesEvent event) {
        L.d(TAG, "onEvent() event:" + event);
        // The event path skips the Activity-context check made by checkVisibility().
        checkVisibility(event.getSources());
    }

    public void checkVisibility(String musicType) {
        // TextUtils.equals tolerates null, so a null type simply hides the view; for example,
        // "qplay" against the default shows it.
        if (TextUtils.equals(mDefaultSources, musicType)) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setFragmentCode(BaseFragment mFragment, int requestCode) {
        vPlayImageView.setFragmentCode(mFragment, requestCode);
    }

    public void setLayerCode(int requestCode) {
        vPlayImageView.setLayerCode(requestCode);
    }

    /**
     * Pins the image to the parent's bottom edge with 4dp right and bottom margins, clearing its
     * bottomToTop anchor so the two vertical constraints do not compete.
     */
    public void setPlayBallPositionForQQSearch() {
        if (vPlayImageView != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vPlayImageView.getLayoutParams();
            layoutParams.bottomToTop = LayoutParams.UNSET;
            layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
            layoutParams.rightMargin = ScreenUtils.dp2px(getContext(), 4);
            layoutParams.bottomMargin = ScreenUtils.dp2px(getContext(), 4);
            vPlayImageView.setLayoutParams(layoutParams);
        }
    }
}
