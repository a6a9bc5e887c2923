/*
 * Shows a list of radio AudioInfo items as tiles with a title and a cover loaded by Glide. A
 * tile's title turns orange when the shared MusicPlaying reports type "radio" and its playing item
 * matches that tile. A tap first checks that the network is up and that a MusicPlayingFragment is
 * not already on top. It then gives MusicPlaying a "radio" AudioAlbum built in place, plus the
 * whole list and the tapped position. Finally it pushes a new MusicPlayingFragment through
 * ActivityBridge with that same position.
 */
package net.fennora.sytaren.music.ui.normal.radio.adapter;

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
import java.util.Objects;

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
import net.fennora.sytaren.music.widget.RoundImageView;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class AreaRadioAdapter extends RecyclerView.Adapter<AreaRadioAdapter.ViewHolder> {

    /**
     * Held as the caller's own list reference. A null list makes getItemCount report 0, so
     * onBindViewHolder is never asked for a row.
     */
    private List<AudioInfo>     mList;
    private Context             mContext;
    /**
     * Built once and reused for every cover load, so each bind uses the same AUTOMATIC disk-cache
     * strategy.
     */
    private RequestOptions      options;
    /**
     * Looks up the three row views once per inflated layout, so rebinding a recycled row does no
     * view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private RoundImageView   mImageView;
        private TextView         mTextView;

        ViewHolder(View view) {
            super(view);
            mLayout = view.findViewById(R.id.fragment_radio_country_item_cl);
            mImageView = view.findViewById(R.id.fragment_radio_country_item_iv);
            mTextView = view.findViewById(R.id.fragment_radio_country_item_tv);
        }
    }

    public AreaRadioAdapter(List<AudioInfo> list, Context context, BaseFragment fragment) {
        mList = list;
        // The context resolves colors, drives Glide and is passed to the network check on tap.
        mContext = context;
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final AreaRadioAdapter.ViewHolder holder, final int position) {
        final AudioInfo info = mList.get(position);
        String title = info.getTitle();
        // A null or empty title is written as "", so a recycled row never keeps the previous row's
        // text.
        holder.mTextView.setText(TextUtils.isEmpty(title) ? "" : title);

        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // Highlighting is only considered while the player reports type "radio". With no player or
        // any other type, the title is painted white.
        if (musicPlaying != null && "radio".equals(musicPlaying.getCurrentMusicType())) {
            AudioInfo playingAudioInfo = musicPlaying.getPlayingAudioInfo();
            if (playingAudioInfo != null) {
                // Both checks must hold. Two null album ids count as equal under Objects.equals.
                // An item in the same album that is not equal to the playing one stays white.
                boolean isSameAlbum = Objects.equals(info.getAlbumId(), playingAudioInfo.getAlbumId());
                boolean isSameAudio = info.equals(playingAudioInfo);
                if (isSameAlbum && isSameAudio) {
                    holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.color_F95F41));
                } else {
                    holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
        } else {
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        Glide.with(mContext)
                .load(info.getCover())
                .apply(options)
                .into(holder.mImageView);

        // The listener is replaced on every bind, so the captured position and info always belong
        // to the row now shown.
        holder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!NetUtils.isOpenNetWork(mContext)) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                // Stops a second player screen from being stacked on top of an existing one.
                if (ActivityBridge.getImpl().getTopFragment() instanceof MusicPlayingFragment) {
                    L.d("AreaRadioAdapter", "already add MusicPlayingFragment");
                    return;
                }
                // Radio items have no album of their own, so a fixed album with name and source
                // "radio" is built for the player on every tap.
                AudioAlbum album = new AudioAlbum();
                album.setId("1000000003");
                album.setName("radio");
                album.setSource("radio");
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                // Without a MusicPlaying the queue is left untouched, but the player fragment is
                // still pushed below.
                if (musicPlaying != null) {
                    musicPlaying.checkAndSetMusicType("radio");
                    musicPlaying.setAudioAlbum(album);
                    musicPlaying.setAudioInfoList(mList, position);
                }
                BaseFragment fragment = new MusicPlayingFragment();
                Bundle bundle = new Bundle();
                // "position" matches the start index given to setAudioInfoList. need_refresh is
                // false and the card type is "radio".
                bundle.putInt("position", position);
                bundle.putBoolean("need_refresh", false);
                bundle.putString("xmly_card_type", "radio");
                fragment.setArguments(bundle);
                ActivityBridge.getImpl().addFragment(fragment);
            }
        });
    }

    @NonNull
    @Override
    public AreaRadioAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_radio_area, parent, false);
        return new AreaRadioAdapter.ViewHolder(view);
    }

}
