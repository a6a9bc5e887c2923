/*
 * Lists AudioInfo titles in a RecyclerView and highlights the row whose item equals the audio that
 * MusicPlaying currently returns for this adapter's play source. A row click re-reads the current
 * MusicPlaying. If the item's id matches the playing audio it resumes playback. Otherwise it plays
 * within the current list when the source matches the current music type, or switches type, album
 * and list before playing. The source-switch path needs setPlaySource and setAlbum to have been
 * called first; without them it only logs and returns.
 */
package net.fennora.sytaren.music.ui.normal.xmly.play;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class PlayingListAdapter extends RecyclerView.Adapter<PlayingListAdapter.ViewHolder> {
    private static final String TAG = "PlayingListAdapter";
    /**
     * Holds the caller's list by reference, and the same list is handed to MusicPlaying when a
     * click switches source.
     */
    private List<AudioInfo> mList;
    private Context mContext;
    /**
     * Starts at -1 and only changes through setPlayingPosition; it is read back through
     * getPlayingPosition.
     */
    private int playingPosition = -1;
    /**
     * Compared with the player's current music type on click to choose between playing within the
     * current list and switching source.
     */
    private String mPlaySource;
    private AudioAlbum album;

    public PlayingListAdapter(Context context, List<AudioInfo> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    public void setPlaySource(String source) {
        this.mPlaySource = source;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pop_item_playing_list,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull PlayingListAdapter.ViewHolder viewHolder, int position) {
        // Captured when the row is bound, and the click listener uses this position, not a
        // position read at click time.
        final int pos = position;
        AudioInfo info = mList.get(position);
        viewHolder.vTitle.setText(info.getTitle());
        // 刷新当前播放歌曲为蓝色
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // Highlighting compares whole AudioInfo objects with equals, while the click handler's
        // same-song test compares only ids.
        if (musicPlaying != null && info.equals(musicPlaying.getAudioInfoByType(mPlaySource))) {
            viewHolder.vTitle.setSelected(true);
            setItemTheme(viewHolder, true);
        } else {
            viewHolder.vTitle.setSelected(false);
            setItemTheme(viewHolder, false);
        }

        viewHolder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Re-fetched at click time because the player may have changed since binding; a
                // null player makes the click do nothing.
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (null == musicPlaying) {
                    return;
                }
                // Example: if the playing audio has id "a" and the clicked item has id "a",
                // playback resumes whatever pos is.
                if (isSameSongWithLast(pos, info)) {
                    if (mPlaySource != null) {
                        // Setting the type before resuming makes the resume run under this
                        // adapter's source.
                        musicPlaying.checkAndSetMusicType(mPlaySource);
                    }
                    musicPlaying.playResume("BTN_CLICK");
                } else {
                    // TextUtils.equals treats two nulls as equal, so a null source with a null
                    // current type takes this branch.
                    if (TextUtils.equals(mPlaySource, musicPlaying.getCurrentMusicType())) {
                        musicPlaying.playingListplay(pos, "BTN_CLICK");
                    } else {
                        if (null == album || null == mPlaySource) {
                            L.e(TAG, "album is:" + album + ", mPlaySource is:" + mPlaySource);
                            return;
                        }
                        // Order matters: the type, then the album, then the list with the start
                        // position, and only then play.
                        musicPlaying.checkAndSetMusicType(mPlaySource);
                        musicPlaying.setAudioAlbum(album);
                        musicPlaying.setAudioInfoList(mList, pos);
                        musicPlaying.play(pos, "BTN_CLICK");
                    }
                }
            }
        });

        // The text size is read as raw pixels from t_2 on every bind.
        viewHolder.vTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.t_2));
    }

    public boolean isSameSongWithLast(int position, AudioInfo info) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (null != musicPlaying) {
            AudioInfo lastInfo = musicPlaying.getPlayingAudioInfo();
            // A null info, a null playing audio or a null item id all give false, so an item
            // without an id never counts as the same song.
            return (null != info) && (null != lastInfo) && (null != info.getId()) && info.getId().equals(lastInfo.getId());
        }
        return false;
    }

    /**
     * Fixes the row height to L_1 and picks the row background by MusicPlayingLayer.isSuperWide.
     * It then sets the title colour and the visibility of the highlight views from isLighting.
     */
    private void setItemTheme(@NonNull PlayingListAdapter.ViewHolder viewHolder, boolean isLighting) {
        Context c = viewHolder.itemView.getContext();
        Theme theme = ThemeManager.get().getTheme(c);

        ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
        lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.L_1);
        viewHolder.itemView.setLayoutParams(lp);

        //设置背景
        viewHolder.vBg.setImageDrawable(theme.drawable(mContext, R.drawable.theme_ivi_music_list_img_bg));

        if (MusicPlayingLayer.isSuperWide()) {
            viewHolder.itemView.setBackground(theme.drawable(viewHolder.itemView.getContext(),
                    R.drawable.theme_selector_mirror_list_item_bg3));
        } else {
            viewHolder.itemView.setBackground(theme.drawable(viewHolder.itemView.getContext(),
                    R.drawable.theme_selector_mirror_list_item_bg2));
        }

        viewHolder.vPlaying.setImageDrawable(theme.drawable(viewHolder.itemView.getContext(),
                R.drawable.theme_ivi_music_list_playing));

        // Non-highlighted rows set both highlight views to GONE, so a recycled holder never keeps
        // a previous row's playing marker.
        if (isLighting) {
            viewHolder.vTitle.setTextColor(theme.color(R.color.c_navy));
            viewHolder.vBg.setVisibility(View.VISIBLE);
            viewHolder.vPlaying.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vTitle.setTextColor(theme.color(R.color.c_t12));
            viewHolder.vBg.setVisibility(View.GONE);
            viewHolder.vPlaying.setVisibility(View.GONE);
        }

    }

    public void setAlbum(AudioAlbum album) {
        this.album = album;
    }

    /**
     * Caches the title, playing icon and selected-state background views so each bind does not
     * look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView vTitle;
        private ImageView vPlaying;
        // 列表item选中状态的背景
        private ImageView vBg;


        ViewHolder(View v) {
            super(v);
            vTitle = v.findViewById(R.id.tv_title);
            vPlaying = v.findViewById(R.id.iv_playing);
            vBg = v.findViewById(R.id.iv_bg);
        }
    }
}
