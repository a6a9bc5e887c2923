/*
 * A floating image button that opens the music-playing screen, and that is shown only when its
 * source type equals the played music type. The source type defaults to "xmly" and can be changed
 * with setSourceType. Visibility is computed from SP_MUSIC_PLAYED_TYPE during construction and in
 * updateStatus(), and again from each ReplaceMusicSourcesEvent received on the main thread while
 * attached. The `type` attribute chooses between pushing a MusicPlayingFragment through
 * ActivityBridge and adding a MusicPlayingLayer through LayerManager. A "radio" source adds an
 * xmly_card_type argument to either screen.
 */
package net.fennora.sytaren.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.ReplaceMusicSourcesEvent;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.normal.MusicPlayingFragment;
import net.fennora.sytaren.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XmlyFloatImageview extends AppCompatImageView {

    final static private String TAG = "XmlyFloatImageview";

    /**
     * Set from the attribute only by the two-argument constructor; the others keep 0, and any
     * value other than 0 takes the layer branch.
     */
    private int type = 0;   // 0 : FragmentStack  1:Layer

    /**
     * setSourceType does not recompute visibility, so a new value takes effect only at the next
     * updateStatus call or event.
     */
    private String mSourceType = "xmly";

    public XmlyFloatImageview(Context context) {
        super(context);
        init(context);
    }

    public XmlyFloatImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XmlyFloatImageview);
        this.type = typedArray.getInt(R.styleable.XmlyFloatImageview_type, 0);
        typedArray.recycle();

        init(context);
    }

    public XmlyFloatImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {

        // Runs during construction, before any setSourceType call, so the initial visibility
        // compares the saved type with "xmly".
        updateStatus();

        setImageResource(R.drawable.floating_button);

        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (type == 0) {
                    // Uses the context captured at construction; in fragment mode a context that
                    // is not a BaseActivity makes the click do nothing.
                    if (context instanceof BaseActivity) {
                        // Prevents a second MusicPlayingFragment when one is already on top.
                        if (ActivityBridge.getImpl().getTopFragment() instanceof MusicPlayingFragment) {
                            L.d(TAG, "already add MusicPlayingFragment");
                            return;
                        }

                        BaseFragment fragment = new MusicPlayingFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", -1);

                        // Only the exact string "radio" adds xmly_card_type; other source types
                        // send position -1 alone.
                        if ("radio".equals(mSourceType)) {
                            bundle.putString("xmly_card_type", "radio");
                        }

                        // The arguments are attached to the fragment itself, because this
                        // addFragment call receives only the fragment.
                        fragment.setArguments(bundle);

                        ActivityBridge.getImpl().addFragment(fragment);
                    }
                } else {

                    // Layer mode opens regardless of the context type and does not check for a
                    // screen that is already open.
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", -1);

                    if ("radio".equals(mSourceType)) {
                        bundle.putString("xmly_card_type", "radio");
                    }

                    MusicPlayingLayer fm = new MusicPlayingLayer();
                    LayerManager.get().add(fm, bundle);
                }

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        L.d(TAG, "onAttachedToWindow() EventBus register");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        L.d(TAG, "onDetachedFromWindow() EventBus unregister");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReplaceMusicSourcesEvent event) {
        L.d(TAG, "onEvent() event:" + event);

        updateStatus(event.getSources());
    }


    public void setSourceType(String sourceType) {
        mSourceType = sourceType;
    }

    public void updateStatus() {
        // With nothing saved the default "" is read, which hides the view unless the source type
        // has been set to "".
        String mMusicType = SpMusicUtil.getString(getContext(), "SP_MUSIC_PLAYED_TYPE", "");
        updateStatus(mMusicType);
    }

    public void updateStatus(String musicType) {
        // For example, "xmly" with the default source shows the view, while "qplay" or a null type
        // hides it.
        if (mSourceType.equals(musicType)) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
