/*
 * Binds each daily-listen track to a row showing its title, album name, duration and cover. The
 * title is highlighted when the player's current xmly track equals the row's item. Tapping a row
 * queues the whole list into the shared MusicPlaying from that position under a synthetic album,
 * then opens MusicPlayingFragment. The list is the owning fragment's own instance, so refilling it
 * and calling notifyDataSetChanged is how rows refresh.
 */
package net.fennora.sytaren.music.ui.normal.xmly.daily;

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

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.normal.MusicPlayingFragment;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.widget.RoundImageView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

/**
 * 每日收听列表：
 * 1.点击条目从该位置开始播放每日收听列表
 * 2.简介：显示专辑名称
 * 3.封面：为空时使用专辑封面
 */

public class DailyListenFragmentAdapter extends RecyclerView.Adapter<DailyListenFragmentAdapter.ViewHolder> {

    /**
     * Same list object the fragment refills in place; the adapter never replaces it.
     */
    private List<AudioInfo> mList;
    private Context mContext;
    private RequestOptions options;

    DailyListenFragmentAdapter(List<AudioInfo> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        // One options object reused for every cover load, with Glide's automatic disk caching.
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AudioInfo info = mList.get(position);
        AudioAlbum album = info.getAlbum();
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        Theme theme = ThemeManager.get().getPhoneTheme();
        // Highlight only applies when the player's source is xmly and the playing track equals
        // this row's item; every other case falls back to the main text colour.
        if (null != musicPlaying && "xmly".equals(musicPlaying.getCurrentMusicType())) {
            if (info.equals(musicPlaying.getPlayingAudioInfo())) {
                //相等
                holder.mTitle.setTextColor(theme.color(R.color.C_Text_Focus));
            } else {
                holder.mTitle.setTextColor(theme.color(R.color.C_Text_Main));
            }
        } else {
            holder.mTitle.setTextColor(theme.color(R.color.C_Text_Main));
        }
        if(album != null) holder.mIntro.setText(album.getName());
        holder.mTitle.setText(info.getTitle());
        // Duration arrives in milliseconds and is cut to whole seconds before formatting. For
        // example, 185400 becomes 185.
        long l = info.getDuration() / 1000;
        holder.mTime.setText(MusicUtils.getStrOfSeconds(l));
        String cover = info.getCover();
        // A track without its own cover falls back to its album's cover, when there is an album.
        if (TextUtils.isEmpty(cover) && album != null) {
            cover = album.getCover();
        }
        Glide.with(mContext).load(cover).apply(options).into(holder.mImageView);

        // The listener is rebuilt on every bind, so it captures the position and album of the
        // current binding.
        holder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!NetUtils.isOpenNetWork(mContext)) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                // Tracks without an album do nothing on tap.
                if (album == null) return;
                // Blocks opening a second player screen when one is already on top.
                if (ActivityBridge.getImpl().getTopFragment() instanceof MusicPlayingFragment) {
                    L.d("DailyListenFragmentAdapter", "already add MusicPlayingFragment");
                    return;
                }

                // Synthetic album that marks the queue as the daily-listen list: fixed id and
                // name, xmly source, daily flag set, collection flag cleared, and the track count
                // taken from the list size.
                AudioAlbum audioAlbum = new AudioAlbum();
                audioAlbum.setId("1000000002");
                audioAlbum.setName("dailyListen");
                audioAlbum.setSource("xmly");
                audioAlbum.setIs_daily_listen(true);
                audioAlbum.setIs_collection(false);
                audioAlbum.setInclude_track_count(mList.size());
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    // The music type is set before the album and list so the player state matches
                    // the xmly source. The whole list is handed over with the tapped index as the
                    // start.
                    musicPlaying.checkAndSetMusicType("xmly");
                    musicPlaying.setAudioAlbum(audioAlbum);
                    musicPlaying.setAudioInfoList(mList, position);
                }
                BaseFragment fragment = new MusicPlayingFragment();
                Bundle bundle = new Bundle();
                // The player screen receives the start position and need_refresh set to false as
                // arguments.
                bundle.putInt("position", position);
                bundle.putBoolean("need_refresh", false);
                fragment.setArguments(bundle);
                ActivityBridge.getImpl().addFragment(fragment);
            }
        });

        // Theme colours are reapplied on each bind, so notifyDataSetChanged after a theme change
        // recolours every visible row.
        holder.mIntro.setTextColor(theme.color(R.color.C_Text_Scend));
        holder.mTime.setTextColor(theme.color(R.color.C_Text_Focus));
        holder.mDivide.setBackgroundColor(theme.color(R.color.C_List_Line));
        holder.mLayout.setBackgroundResource(R.drawable.selector_xmly_item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_xmly_daily_listen, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the row's child views so binding skips repeated lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private RoundImageView mImageView;
        private TextView mTitle;
        private TextView mIntro;
        private TextView mTime;
        private View mDivide;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.fragment_xmly_daily_listen_item_cl);
            mImageView = itemView.findViewById(R.id.fragment_xmly_daily_listen_item_iv);
            mTitle = itemView.findViewById(R.id.fragment_xmly_daily_listen_item_title);
            mIntro = itemView.findViewById(R.id.fragment_xmly_daily_listen_item_intro);
            mTime = itemView.findViewById(R.id.fragment_xmly_daily_listen_item_time);
            mDivide = itemView.findViewById(R.id.view_divide);
        }
    }


}
