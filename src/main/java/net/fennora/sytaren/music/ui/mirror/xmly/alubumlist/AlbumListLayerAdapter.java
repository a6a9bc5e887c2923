/*
 * Shows one album's tracks as rows with a 1-based index, a title and a formatted publish date,
 * coloured from the current theme. When the player's "xmly" track equals a row's track and has the
 * same album id, that row is highlighted. A tap first checks the network, then whether the track
 * may be played, then gives the album, the whole list and the tapped position to the shared
 * MusicPlaying and opens MusicPlayingLayer. The list is kept by reference and never copied, so
 * whoever owns it must call notifyDataSetChanged after changing it.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.alubumlist;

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

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;

class AlbumListLayerAdapter extends RecyclerView.Adapter<AlbumListLayerAdapter.ViewHolder> {

    /**
     * The caller's list object itself. Rows show whatever it holds at bind time.
     */
    private List<AudioInfo> mList;
    private AudioAlbum mAlbum;
    private Context mContext;
    /**
     * When true, paid tracks play even if they are neither free nor authorized. It is false until
     * setBrought is called.
     */
    private boolean mBrought;

    AlbumListLayerAdapter(AudioAlbum album, List<AudioInfo> list, Context context) {
        this.mAlbum = album;
        this.mList = list;
        this.mContext = context;
    }

    public void setBrought(boolean brought) {
        this.mBrought = brought;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reaches mList.get.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final AudioInfo info = mList.get(position);
        // Rows are recycled, so the default colours and background are set on every bind. Without
        // this, a reused row that was highlighted would keep the highlight colour.
        Theme theme = ThemeManager.get().getTheme(mContext);
        holder.mTvIndex.setTextColor(theme.color(R.color.c_t12));
        holder.mTitle.setTextColor(theme.color(R.color.c_t12));
        holder.mTvIntro.setTextColor(theme.color(R.color.c_t13));
        holder.mLayout.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            AudioInfo playInfo = musicPlaying.getAudioInfoByType("xmly");
            if (playInfo != null) {
                // Objects.equals lets null album ids compare without throwing. Both the album id
                // and the track must match before the row is highlighted.
                boolean isNowAlbum = Objects.equals(info.getAlbumId(), playInfo.getAlbumId());
                boolean isPlayInfo = info.equals(playInfo);
                if (isNowAlbum && isPlayInfo) {
                    holder.mTvIndex.setTextColor(theme.color(R.color.c_navy));
                    holder.mTitle.setTextColor(theme.color(R.color.c_navy));
                } else {
                    holder.mTvIndex.setTextColor(theme.color(R.color.c_t12));
                    holder.mTitle.setTextColor(theme.color(R.color.c_t12));
                }
            }
        }

        String name = info.getTitle();
        holder.mTitle.setText(name);
        // The order position is zero-based, so a stored 0 shows as "1".
        holder.mTvIndex.setText(String.valueOf(info.getOrder_position() + 1));
        holder.mTvIntro.setText(MusicUtils.getFormatPublishDateForXmlyList(info.getPublish_date(), mContext));
        MusicUtils.setAlbumIndexTextSize(holder.mTvIndex);
        holder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(!NetUtils.isOpenNetWork(mContext)) {
                    MToast.show(R.string.stander_network_avoid);
                    return;
                }
                // The purchase toast appears only when all three checks fail. For example, a paid
                // track that is not bought and not authorized is blocked, while any single true
                // value lets it play.
                if (!info.is_free() && !mBrought && !info.isIs_authorized()) {
                    MToast.show(R.string.xmly_buy);
                } else {
                    // With no MusicPlaying instance, a tap that passes the checks does nothing.
                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if(musicPlaying != null) {
                        musicPlaying.checkAndSetMusicType("xmly");
                        musicPlaying.setAudioAlbum(mAlbum);
                        // Gives the whole list plus the tapped index, not just one track, and
                        // clears the "ALBUM_XMLY_LIST_MODE" preference to an empty string.
                        musicPlaying.setAudioInfoList(mList,position);
                        SpMusicUtil.put(mContext,"ALBUM_XMLY_LIST_MODE","");
                        // The bundle tells MusicPlayingLayer the start position and sets
                        // need_refresh to true.
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        bundle.putBoolean("need_refresh", true);
                        LayerManager.get().add(new MusicPlayingLayer(), bundle);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer_xmly_album_list, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Looks up the four row views by id once per inflated row, so binding does no further lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private TextView mTitle;
        private TextView mTvIndex;
        private TextView mTvIntro;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.layer_xmly_album_list_layout);
            mTitle = itemView.findViewById(R.id.layer_xmly_album_list_item_title);
            mTvIndex = itemView.findViewById(R.id.tv_layer_album_item);
            mTvIntro = itemView.findViewById(R.id.layer_xmly_album_list_item_intro);
        }
    }


}
