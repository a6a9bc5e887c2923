/*
 * Shows a list of AudioInfo items as a grid of covers and titles, and starts playback of that list
 * from whichever item is tapped. onCreateViewHolder picks one of two item layouts by whether the
 * stored context is an Activity. onBindViewHolder sets the title and colours it by comparing the
 * item with the "radio" item that the shared MusicPlaying reports, then loads the cover through
 * Glide. Taps on an item or its title, and playAll, all go through doPlay. doPlay hands the whole
 * list and a start index to MusicPlaying and opens a MusicPlayingLayer through LayerManager.
 */
package net.fennora.sytaren.music.ui.mirror.radio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Objects;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.ScreenUtils;

public class AreaRadioLayerAdapter extends RecyclerView.Adapter<AreaRadioLayerAdapter.ViewHolder> {

    /**
     * Held by reference and not copied; getItemCount treats null as an empty list, while
     * onBindViewHolder and doPlay read it directly.
     */
    private List<AudioInfo> mList;
    private Context mContext;

    public AreaRadioLayerAdapter(List<AudioInfo> list, Context context) {
        mList = list;
        mContext = context;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView mTextView;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.iv_cover);
            mTextView = itemView.findViewById(R.id.tv_title);
            // The shade overlay in the shared grid layout is hidden for every item here, whereas
            // ProvinceLayerAdapter fills it with a themed drawable.
            itemView.findViewById(R.id.iv_shape).setVisibility(View.GONE);
        }
    }

    /**
     * Without a network connection only a toast is shown and nothing else changes. Otherwise a
     * fixed album with source "radio" is built, and if a MusicPlaying instance exists it gets the
     * radio type, that album, and the full list with position as the start index. The
     * MusicPlayingLayer is added even when MusicPlaying is null, with the same position passed in
     * its bundle.
     */
    public void doPlay(int position) {
        if (!NetUtils.isOpenNetWork(mContext)) {
            MToast.show(R.string.stander_network_avoid);
        } else {
            AudioAlbum album = new AudioAlbum();
            album.setId("1000000003");
            album.setName("radio");
            album.setSource("radio");
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                musicPlaying.checkAndSetMusicType("radio");
                musicPlaying.setAudioAlbum(album);
                musicPlaying.setAudioInfoList(mList, position);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putBoolean("need_refresh", false);
            bundle.putString("xmly_card_type", "radio");
            LayerManager.get().add(new MusicPlayingLayer(), bundle);
        }
    }

    @Override
    public int getItemCount() {
        if (mList == null) return 0;
        return mList.size();
    }

    /**
     * Starts from index 0; with a null or empty list nothing happens, not even the network check
     * in doPlay.
     */
    public void playAll() {
        if (getItemCount() > 0) {
            doPlay(0);
        }
    }

    /**
     * Built on the first bind and reused for every later cover load, so the corner radius is
     * converted from 12 dp only once.
     */
    private RequestOptions options;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        AudioInfo info = mList.get(position);
        String name = info.getTitle();
        holder.mTextView.setText(TextUtils.isEmpty(name) ? "" : name);
        Theme theme = ThemeManager.get().getTheme(mContext);
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            AudioInfo playing = musicPlaying.getAudioInfoByType("radio");
            if (playing != null) {
                // An item is highlighted only when both its album id and its item id match the
                // playing radio item, and Objects.equals counts two null ids as equal. For
                // example, a matching item id under a different album id keeps the default colour
                // c_t12. Every non-matching path sets c_t12 again because a recycled view keeps
                // the colour from its previous bind.
                boolean sameAlbum = Objects.equals(info.getAlbumId(), playing.getAlbumId());
                boolean sameInfo = Objects.equals(info.getId(), playing.getId());
                if (sameAlbum && sameInfo) {
                    holder.mTextView.setTextColor(theme.color(R.color.c_music));
                } else {
                    holder.mTextView.setTextColor(ThemeManager.get().getTheme(mContext).color(R.color.c_t12));
                }
            } else {
                holder.mTextView.setTextColor(ThemeManager.get().getTheme(mContext).color(R.color.c_t12));
            }
        } else {
            holder.mTextView.setTextColor(theme.color(R.color.c_t12));
        }
        if (options == null) {
            options = new RequestOptions().transform(new RoundedCorners(ScreenUtils.dp2px(mContext, 12))).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }
        // The same themed default cover serves as placeholder and error image.
        // diskCacheStrategy(NONE) comes after apply(options), so for this request it replaces the
        // AUTOMATIC strategy set in options.
        Glide.with(mContext)
                .load(info.getCover())
                .placeholder(theme.drawable(holder.itemView.getContext(), R.drawable.theme_ivi_music_cdcover_default))
                .error(theme.drawable(holder.itemView.getContext(), R.drawable.theme_ivi_music_cdcover_default))
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.mImageView);
        // Both listeners capture the position from this bind, so a tap uses the index from the
        // holder's most recent bind.
        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                doPlay(position);
            }
        });
        holder.mTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                doPlay(position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A non-Activity context gets the land layout and an Activity gets the port one; the test
        // uses the adapter's stored context, not the parent's.
        if (!(mContext instanceof Activity)) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_grid_layout_mirror_land, parent, false);
            return new AreaRadioLayerAdapter.ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_grid_layout_mirror_port, parent, false);
            return new AreaRadioLayerAdapter.ViewHolder(view);
        }
    }
}
