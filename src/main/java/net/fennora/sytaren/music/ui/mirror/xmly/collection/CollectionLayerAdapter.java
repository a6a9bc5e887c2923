/*
 * Shows the user's collected tracks, each row with a title, the album name, a formatted duration
 * and a cover. On each bind the row whose id matches the currently playing "xmly" track gets its
 * title highlighted. Tapping a row checks for a network connection and the album's paid and
 * authorized flags, then builds a fresh collection album. It passes that album, this adapter's
 * whole list and the tapped position to the shared MusicPlaying, and opens a MusicPlayingLayer.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.collection;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.widget.RoundImageView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;

class CollectionLayerAdapter extends RecyclerView.Adapter<CollectionLayerAdapter.ViewHolder> {
    private RequestOptions options;
    /**
     * The same list object is given to MusicPlaying when a row is tapped, so it becomes the
     * playback queue as well as the display list.
     */
    private List<AudioInfo> mList;
    private Context mContext;

    CollectionLayerAdapter(List<AudioInfo> mList, Context context) {
        super();
        this.mList = mList;
        this.mContext = context;
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionLayerAdapter.ViewHolder holder, int position) {
        // The default title colour is set before the playing check, so a recycled row loses an old
        // highlight even when nothing is playing.
        Theme theme = ThemeManager.get().getTheme(mContext);
        holder.mTitle.setTextColor(theme.color(R.color.c_t12));
        holder.mIntro.setTextColor(theme.color(R.color.c_t13));
        holder.mLayout.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
        final AudioInfo audioInfo = mList.get(position);

        holder.mTitle.setText(audioInfo.getTitle());
        final AudioAlbum album = audioInfo.getAlbum();

        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            AudioInfo playingAudio = musicPlaying.getAudioInfoByType("xmly");
            if (playingAudio != null) {
                // A null id never matches, so a track without an id is never highlighted; for
                // example, ids "42" and "42" turn the title c_navy, while "42" and "7" set it back
                // to c_t12.
                if (audioInfo.getId() != null ? audioInfo.getId().equals(playingAudio.getId()) : false) {
                    holder.mTitle.setTextColor(theme.color(R.color.c_navy));
                } else {
                    holder.mTitle.setTextColor(theme.color(R.color.c_t12));
                }
            }
        }
        if (album != null) {
            holder.mIntro.setText(album.getName());
        }
        // The duration is divided by 1000 with integer truncation before getStrOfSeconds formats
        // it, so a value of 185999 becomes 185.
        long time = audioInfo.getDuration() / 1000;
        holder.mTime.setText(MusicUtils.getStrOfSeconds(time));
        String url = audioInfo.getCover();
        // Falls back to the album's cover when the track's own cover is null or empty; when both
        // are missing, the load runs with whatever url is left.
        if (TextUtils.isEmpty(url) && album != null) {
            url = album.getCover();
        }

        Glide.with(mContext)
                .load(url)
                .apply(options)
                .placeholder(theme.drawable(holder.itemView.getContext(), R.drawable.theme_ivi_music_cdcover_default))
                .into(holder.mImageView);

        holder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!NetUtils.isOpenNetWork(mContext)) {
                    MToast.show(R.string.stander_network_avoid);
                    return;
                }

                // A paid album that is not authorized blocks playback with a toast, while a track
                // with no album is allowed to play.
                if (album != null && album.isIs_paid() && !album.isIs_authorized()) {
                    MToast.show(R.string.xmly_buy);
                    return;
                }
                // A new album object with fixed id, name, collection flag, track count and source
                // is built on every tap and set as the playing album.
                AudioAlbum tempAlbum = new AudioAlbum();
                tempAlbum.setId("1000000001");
                tempAlbum.setName("wodeshoucang");
                tempAlbum.setIs_collection(true);
                tempAlbum.setInclude_track_count(Integer.MAX_VALUE);
                tempAlbum.setSource("xmly");
                // The player is fetched again at tap time rather than reusing the instance seen
                // during bind.
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    // checkAndSetMusicType runs before getCurrentMusicType is read on the next
                    // lines, so the list is handed over under the type this call has just set.
                    musicPlaying.checkAndSetMusicType("xmly");
                    musicPlaying.setAudioAlbum(tempAlbum);
                    musicPlaying.setAudioInfoList(mList, position, true, musicPlaying.getCurrentMusicType());
                }
                // The playing layer is opened even when getMusicPlaying returned null, with the
                // tapped position and need_refresh set to false.
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putBoolean("need_refresh", false);
                LayerManager.get().add(new MusicPlayingLayer(), bundle);
            }
        });
    }

    @NonNull
    @Override
    public CollectionLayerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The "_y" layout is used outside landscape and the other layout in landscape, and both
        // must contain all five ids that ViewHolder looks up.
        if (!OrientationManager.get().isLand(parent.getContext())) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer_xmly_collection_y, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer_xmly_collection, parent, false);
            return new ViewHolder(view);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private RoundImageView mImageView;
        private TextView mTitle;
        private TextView mIntro;
        private TextView mTime;

        /**
         * The child views are found once per holder and then reused for every row this holder
         * displays.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.layer_xmly_col_item_iv);
            mLayout = itemView.findViewById(R.id.layer_xmly_col_item_cl);
            mTitle = itemView.findViewById(R.id.layer_xmly_col_item_title);
            mIntro = itemView.findViewById(R.id.layer_xmly_col_item_intro);
            mTime = itemView.findViewById(R.id.layer_xmly_col_item_time);
        }

    }
}
