/*
 * An image button, drawn with floating_button, that opens the music-playing screen with position
 * -1. On click it first asks MusicPlayingManager's current MusicPlaying to check and set the music
 * type given through setMusicType. A BaseActivity context then gets a MusicPlayingFragment through
 * ActivityBridge, and any other context gets a MusicPlayingLayer through LayerManager. A request
 * code, plus a fragment in the activity case, set by setFragmentCode or setLayerCode, switches to
 * the for-result variants. The click reads these fields when it runs.
 */
package net.fennora.sytaren.music.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.normal.MusicPlayingFragment;
import net.fennora.sytaren.utils.L;

public class PlayImageView extends AppCompatImageView {

    private BaseFragment mFragment;
    /**
     * NO_CODE (-1) means no result is wanted, so the click uses a plain add instead of a
     * for-result start.
     */
    private int mRequestCode = NO_CODE;
    private static final int NO_CODE = -1;

    /**
     * A null or empty value skips the checkAndSetMusicType call but still opens the screen.
     */
    private String type;

    public PlayImageView(Context context) {
        super(context);
        init();
    }

    public PlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setImageResource(R.drawable.floating_button);

        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null && !TextUtils.isEmpty(type)) {
                    musicPlaying.checkAndSetMusicType(type);
                }
                Context context = v.getContext();
                Bundle args = new Bundle();
                args.putInt("position", -1);
                if (context instanceof BaseActivity) {
                    // Returns without stacking a second playing fragment; the music type has
                    // already been applied above.
                    if (ActivityBridge.getImpl().getTopFragment() instanceof MusicPlayingFragment) {
                        L.d("PlayImageView", "already add MusicPlayingFragment");
                        return;
                    }
                    // Needs both a fragment and a code; a code with no fragment, as from
                    // setLayerCode alone, falls back to plain addFragment.
                    if (mFragment != null && mRequestCode != NO_CODE) {
                        ActivityBridge.getImpl().addFragmentForResult(mFragment, new MusicPlayingFragment(), mRequestCode, args);
                    } else {
                        ActivityBridge.getImpl().addFragment(new MusicPlayingFragment(), args);
                    }
                    
                } else {
                    // Outside a BaseActivity only the code matters, and mFragment is ignored.
                    if (mRequestCode != NO_CODE) {
                        LayerManager.get().startForResult(new MusicPlayingLayer(), args, mRequestCode);
                    } else {
                        LayerManager.get().add(new MusicPlayingLayer(), args);
                    }
                }
            }

        });
    }

    public void setFragmentCode(BaseFragment fragment, int requestCode) {
        mFragment = fragment;
        mRequestCode = requestCode;
        // Calling init again re-sets the drawable and installs a fresh click listener, which reads
        // mFragment and mRequestCode at click time.
        init();
    }

    public void setLayerCode(int requestCode) {
        mRequestCode = requestCode;
        init();
    }

    public void setMusicType(String sources) {
        this.type = sources;
    }
}
