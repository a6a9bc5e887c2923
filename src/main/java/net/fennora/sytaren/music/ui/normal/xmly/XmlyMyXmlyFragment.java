/*
 * Shows an account screen with a back button and a logout row. Both share one click listener that
 * branches on the clicked view id. Logout asks for confirmation in a StandardDialog. On confirm,
 * it pauses playback if the player is playing "xmly" or "radio" content, except for one fixed
 * album id. It then starts a history upload whose result is ignored, removes the stored
 * "xmly_access_token" and pops every fragment. onThemeChanged recolors views that onViewCreated
 * looks up, so it relies on being called after onViewCreated.
 */
package net.fennora.sytaren.music.ui.normal.xmly;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

public class XmlyMyXmlyFragment extends BaseFragment {

    /**
     * These view fields stay null until onViewCreated assigns them.
     */
    private ImageView vBack;
    private TextView mTitle;
    private TextView mLogout;
    private View mDivider;

    /**
     * A single final instance serves both the logout row and the back button. It tells them apart
     * by view id.
     */
    private final OnSingleClickListener mListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.fragment_xmly_my_xmly_login_out) {
                StandardDialog dialog = VirtualDialogFactory.create(StandardDialog.class);
                // If the factory returns no dialog, tapping logout does nothing.
                if (dialog != null) {
                    // The dialog's title and question are set from fixed strings.
                    dialog.setTitle("\u559c\u9a6c\u62c9\u96c5");
                    dialog.setContent("\u786e\u5b9a\u9000\u51fa\u5f53\u524d\u8d26\u53f7\u5417\uff1f");
                    dialog.setActionListener(new StandardDialog.OnActionListener() {
                        @Override
                        public void onEnterClick() {
                            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                            boolean playing = MusicPlayerStatusManager.isOriginalPlaying();
                            // playPause is called only when a player exists, isOriginalPlaying is
                            // true and the current type is "xmly" or "radio". So it is only
                            // reached from a playing state.
                            if (musicPlaying != null && playing &&
                                    ("xmly".equals(musicPlaying.getCurrentMusicType()) ||
                                            "radio".equals(musicPlaying.getCurrentMusicType()))) {
                                AudioAlbum audioAlbum = musicPlaying.getPlayingAudioAlbum();
                                // Playback of the album with this fixed id is left running; L.w is
                                // called with the fragment tag instead.
                                if (audioAlbum != null && "1000000002".equals(audioAlbum.getId())) {
                                    L.w(getSelfTag(), "skip playPause because playing dailyListen");
                                } else {
                                    musicPlaying.playPause("BTN_CLICK");
                                }
                            }
                            // The history upload is started whether or not playback was paused,
                            // and before the access token is removed.
                            syncHistory();
                            // The token is removed and the fragments popped only when the host is
                            // a BaseActivity. Otherwise the confirm leaves both the screen and the
                            // token in place.
                            if (mActivity instanceof BaseActivity) {
                                SpMusicUtil.remove(mActivity, "xmly_access_token");
                                ActivityBridge.getImpl().popAllFragment();
                            }
                        }
                    });
                    dialog.show();
                }
            } else if (v.getId() == R.id.fragment_xmly_my_xmly_back) {
                // The back button hands control to the activity's own back handling.
                mActivity.onBackPressed();
            }
        }
    };

    private void syncHistory() {
        // The subscription has empty callbacks, so a successful result, a false result and an
        // error all lead to the same nothing.
        MusicSource.get().uploadHistory().subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xmly_my_xmly, container, false);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        mDivider.setBackgroundColor(theme.color(R.color.C_List_Line));
        mTitle.setTextColor(theme.color(R.color.C_Text_Main));
        mLogout.setTextColor(theme.color(R.color.C_Text_Main));
        // The back icon is fetched as a themed drawable, so it follows the theme the same way the
        // colors do.
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click is set on the logout container, while mLogout is the text inside it that gets
        // recolored.
        view.findViewById(R.id.fragment_xmly_my_xmly_login_out).setOnClickListener(mListener);
        vBack = view.findViewById(R.id.fragment_xmly_my_xmly_back);
        vBack.setOnClickListener(mListener);
        mTitle = view.findViewById(R.id.tv_title);
        mLogout = view.findViewById(R.id.fragment_xmly_my_xmly_login_out_tv);
        mDivider = view.findViewById(R.id.fragment_xmly_my_xmly_view);
    }

    @Override
    public String getSelfTag() {
        return "XmlyMyXmlyFragment";
    }

    @Override
    public boolean onBackPressed() {
        // This fragment itself does nothing on a back press and always returns false.
        return false;
    }
}
