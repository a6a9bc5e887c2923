/*
 * Shows one album's tracks as numbered rows. The row matching the player's current "xmly" track is
 * drawn in the theme focus color, and the others in the main text color. A tap checks the network
 * first, then whether the track may be played, then that no MusicPlayingFragment is already on
 * top. Only then does it give MusicPlaying the album, the full list and the tapped position and
 * push a MusicPlayingFragment with need_refresh true. The theme is read again on each bind, and
 * the brought flag is read at tap time.
 */
package net.fennora.sytaren.music.ui.normal.xmly.albumlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.normal.MusicPlayingFragment;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

class AlbumListFragmentAdapter extends RecyclerView.Adapter<AlbumListFragmentAdapter.ViewHolder>{

    private List<AudioInfo> mList;
    /**
     * Passed to MusicPlaying unchanged whenever a row is tapped.
     */
    private AudioAlbum mAlbum;
    private Context mContext;
    /**
     * Starts false. When true, it unlocks every track whatever the track's own free and authorized
     * flags say.
     */
    private boolean isBrought;

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private TextView        mTitle;
        ViewHolder(View view) {
            super(view);
            mLayout = view.findViewById(R.id.fragment_xmly_album_list_layout);
            mTitle = view.findViewById(R.id.fragment_xmly_album_list_item_title);
        }
    }

    AlbumListFragmentAdapter(AudioAlbum audioAlbum, List<AudioInfo> list, Context context) {
        mAlbum = audioAlbum;
        mList = list;
        mContext = context;
        isBrought = false;
    }

    /**
     * The click handler reads this flag, so a change applies to the next tap without rebinding any
     * row.
     */
    public void setBrought(boolean isBrought) {
        this.isBrought = isBrought;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final AudioInfo info = mList.get(position);
        // The theme is fetched on every bind, so rows rebound after a theme change pick up the new
        // colors.
        Theme theme = ThemeManager.get().getPhoneTheme();
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null && "xmly".equals(musicPlaying.getCurrentMusicType())) {
            AudioInfo playingAudioInfo = musicPlaying.getPlayingAudioInfo();
            if (playingAudioInfo != null) {
                // Album and track are matched by id through Objects.equals, where two null ids
                // count as equal. A track with the same id in another album is not highlighted.
                boolean isSameAlbum = Objects.equals(info.getAlbumId(), playingAudioInfo.getAlbumId());
                boolean isSameAudio = Objects.equals(info.getId(), playingAudioInfo.getId());
                if (isSameAlbum && isSameAudio) {
                    holder.mTitle.setTextColor(theme.color(R.color.C_Text_Focus));
                } else {
                    holder.mTitle.setTextColor(theme.color(R.color.C_Text_Main));
                }
            }
        } else {
            holder.mTitle.setTextColor(theme.color(R.color.C_Text_Main));
        }

        // Numbering is one-based from the track's order position. For example, order position 0
        // with title "Intro" shows "1. Intro".
        final String startTv = (info.getOrder_position() + 1) + ". ";
        holder.mTitle.setText(startTv + info.getTitle());

        holder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!NetUtils.isOpenNetWork(mContext)) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                if (!NetUtils.isOpenNetWork(mContext)) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                // A track is refused only when all three flags are false. For example, a paid,
                // unbought track that is authorized still plays.
                if (!info.is_free() && !isBrought && !info.isIs_authorized()) {
                    CToast.show(R.string.xmly_buy);
                    return;
                }
                if (ActivityBridge.getImpl().getTopFragment() instanceof MusicPlayingFragment) {
                    L.d("AlbumListFragmentAdapter", "already add MusicPlayingFragment");
                    return;
                }
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                // Unlike the network and access checks, a missing player here means nothing
                // happens at all, not even the fragment push.
                if (musicPlaying != null) {
                    musicPlaying.checkAndSetMusicType("xmly");
                    musicPlaying.setAudioAlbum(mAlbum);
                    musicPlaying.setAudioInfoList(mList, position);
                    // An empty value is written under this key every time a track is started from
                    // this list.
                    SpMusicUtil.put(mContext, "ALBUM_XMLY_LIST_MODE", "");

                    BaseFragment fragment = new MusicPlayingFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    // need_refresh is true here.
                    bundle.putBoolean("need_refresh", true);
                    fragment.setArguments(bundle);
                    ActivityBridge.getImpl().addFragment(fragment);
                }
            }
        });
        // The pressed-state background is set again on every bind.
        holder.mLayout.setBackgroundResource(R.drawable.selector_xmly_item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_xmly_album_list, parent, false);

        return new ViewHolder(view);
    }
}
