/*
 * Binds daily-listen AudioInfo items into rows that show a cover, a title and the album name,
 * inflating a portrait or landscape row layout as OrientationManager reports. Each bind reads the
 * current theme and the player's current xmly item again, and highlights the row whose AudioInfo
 * equals that item. A tap builds a daily-listen AudioAlbum, gives MusicPlaying the whole list and
 * the tapped position, then opens MusicPlayingLayer. The list is shared by reference with
 * XmlyDailyListenLayer, which fills it and calls notifyDataSetChanged.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.daily;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import net.fennora.sytaren.music.widget.RoundImageView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;

public class DailyListenLayerAdapter extends RecyclerView.Adapter<DailyListenLayerAdapter.ViewHolder> {

    /**
     * The same list object the layer changes, kept without copying, so getItemCount and the click
     * handler see its current contents.
     */
    private List<AudioInfo> mList;
    private Context mContext;
    private RequestOptions options;

    public DailyListenLayerAdapter(List<AudioInfo> list, Context context) {
        this.mList = list;
        this.mContext = context;
        // AUTOMATIC lets Glide pick a disk caching strategy for each source; the options are built
        // once and reused for every row.
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view;
        // Orientation is read when each holder is created, not at bind time.
        if(!OrientationManager.get().isLand(parent.getContext())){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_layer_xmly_daily_listen_y, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_layer_xmly_daily_listen, parent, false);
        }
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AudioInfo info = mList.get(position);
        final AudioAlbum album = info.getAlbum();
        Theme theme = ThemeManager.get().getTheme(mContext);
        // Colors and background are set on every bind because a recycled holder may still carry an
        // earlier theme or highlight.
        holder.mTitle.setTextColor(theme.color(R.color.c_t12));
        holder.mIntro.setTextColor(theme.color(R.color.c_t13));
        holder.mLayout.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
        if (album != null) {
            holder.mIntro.setText(album.getName());
        }
        holder.mTitle.setText(info.getTitle());
        String cover = info.getCover();
        // The album cover is used only when the item has none; e.g. an empty item cover with an
        // album cover loads the album cover.
        if (TextUtils.isEmpty(cover) && album != null){
            cover = album.getCover();
        }
        // The themed default cover is shown as a placeholder while the image loads.
        Glide.with(mContext).load(cover).apply(options).placeholder(theme.drawable(holder.itemView.getContext(), R.drawable.theme_ivi_music_cdcover_default)).into(holder.mImageView);
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            AudioInfo audioInfo = musicPlaying.getAudioInfoByType("xmly");
            // The highlight relies on AudioInfo.equals against the player's current xmly item.
            if (info.equals(audioInfo)){
                holder.mTitle.setTextColor(theme.color(R.color.c_navy));
            }else{
                holder.mTitle.setTextColor(theme.color(R.color.c_t12));
            }
        } else {
            holder.mTitle.setTextColor(theme.color(R.color.c_t12));
        }
        holder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Offline, a tap shows a toast and does nothing else; items without an album are
                // ignored as well.
                if (!NetUtils.isOpenNetWork(mContext)) {
                    MToast.show(R.string.stander_network_avoid);
                    return;
                }
                if (album == null){
                    return;
                }
                // A new album object is built on every tap with a fixed id; XmlyDailyListenLayer
                // compares against this same id to decide whether to scroll to the playing item.
                AudioAlbum audioAlbum = new AudioAlbum();
                audioAlbum.setId("1000000002");
                audioAlbum.setName("dailyListen");
                audioAlbum.setSource("xmly");
                audioAlbum.setIs_collection(false);
                audioAlbum.setIs_daily_listen(true);

                // The track count is the size of the whole daily list at the moment of the tap.
                audioAlbum.setInclude_track_count(mList.size());
                MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
                if (playing != null) {
                    playing.checkAndSetMusicType("xmly");
                    playing.setAudioAlbum(audioAlbum);
                    // Gives the player the whole list and the tapped index, so playback can step
                    // through the daily list from that item.
                    playing.setAudioInfoList(mList, position);
                }
                Bundle newBundle = new Bundle();
                newBundle.putInt("position", position);
                newBundle.putBoolean("need_refresh", false);
                LayerManager.get().add(new MusicPlayingLayer(), newBundle);
            }
        });
    }

    /**
     * Looks up the row's child views once per inflated view, so binds don't repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private RoundImageView mImageView;
        private TextView mTitle;
        private TextView mIntro;

        ViewHolder(View v) {
            super(v);
            mLayout = v.findViewById(R.id.layer_xmly_daily_listen_item_cl);
            mImageView = v.findViewById(R.id.layer_xmly_daily_listen_item_iv);
            mTitle = v.findViewById(R.id.layer_xmly_daily_listen_item_title);
            mIntro = v.findViewById(R.id.layer_xmly_daily_listen_item_intro);
        }
    }
}
