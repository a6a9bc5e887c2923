/*
 * Shows each history entry as a row with its album name, track title and cover, and highlights the
 * rows whose album matches the track currently playing under the "xmly" type. Tapping a row checks
 * the network and the album's paid status, then shows a loading indicator and fetches the album's
 * tracks. It then finds the tapped track in the result, hands the list and the album to the shared
 * MusicPlaying instance, and opens a MusicPlayingLayer at that index. The list comes from the
 * owning layer and is read on every bind, so the owner must notify the adapter after changing it.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.history;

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

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.Objects;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.widget.RoundImageView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;

class HistoryLayerAdapter extends RecyclerView.Adapter<HistoryLayerAdapter.ViewHolder> {

    private Context mContext;
    private List<AudioInfo> mList;
    /**
     * Built once and applied to every cover load; AUTOMATIC leaves the choice of disk caching to
     * Glide for each source.
     */
    private RequestOptions options;

    HistoryLayerAdapter(List<AudioInfo> list, Context context) {
        this.mList = list;
        this.mContext = context;

        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    // Finds the track in the fetched list and carries over its played position
    private int getPositonInList(AudioInfo info,List<AudioInfo> audioInfos){
        // Stays 0 when the id is null or not in the fetched list, so playback then starts at the
        // first track; for a match at index 3 the result is 3.
        int position=0;
        for (int i = 0; i < audioInfos.size(); i++) {
            if (info.getId()!=null&&info.getId().equals(audioInfos.get(i).getId())){
                // The saved progress goes onto the fetched entry because that list, not the
                // history entry, is what the player receives.
                audioInfos.get(i).setPlayed_mills(info.getPlayed_mills());
                position=i;
                break;
            }
        }
        return position;
    }

    @Override public int getItemCount() {
        // A null list yields no rows instead of failing.
        return mList==null?0: mList.size();
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        // Theme colors and background are read again on every bind, so a full notify is enough to
        // repaint rows after a theme change.
        Theme theme = ThemeManager.get().getTheme(mContext);
        holder.mTitle.setTextColor(theme.color(R.color.c_t12));
        holder.mIntro.setTextColor(theme.color(R.color.c_t13));
        holder.mLayout.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
        AudioInfo info = mList.get(position);
        AudioAlbum album = info.getAlbum();
        // The album name is shown as the title and the track title as the intro; both are set only
        // when an album exists.
        if (album != null) {
            holder.mIntro.setText(info.getTitle());
            holder.mTitle.setText(album.getName());
        }
        String url = info.getCover();
        // The track's own cover wins; the album cover is used only when the track cover is null or
        // empty.
        if (TextUtils.isEmpty(url) && album != null) {
            url = album.getCover();
        }
        Glide.with(mContext)
            .load(url)
            .apply(options)
            .placeholder(theme.drawable(holder.itemView.getContext(), R.drawable.theme_ivi_music_cdcover_default))
            .into(holder.mImageView);

        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // The highlight needs both the "xmly" type and an equal album id; Objects.equals also
        // treats two null ids as equal. Each other branch resets the color, which recycled holders
        // rely on.
        if (musicPlaying != null && "xmly".equals(musicPlaying.getCurrentMusicType())) {
            AudioInfo audioInfo = musicPlaying.getPlayingAudioInfo();
            if (audioInfo != null && Objects.equals(audioInfo.getAlbumId(), info.getAlbumId())) {
                holder.mTitle.setTextColor(theme.color(R.color.c_navy));
            } else {
                holder.mTitle.setTextColor(theme.color(R.color.c_t12));
            }
        } else {
            holder.mTitle.setTextColor(theme.color(R.color.c_t12));
        }

        // A new listener on each bind captures this row's info and album for the request below.
        holder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                if (!NetUtils.isOpenNetWork(mContext)) {
                    MToast.show(R.string.stander_network_avoid);
                    return;
                }
                if (album == null) {
                    return;
                }
                // A paid album that is not authorized gets a message and no track request.
                if (album.isIs_paid() && !album.isIs_authorized()) {
                    MToast.show(R.string.xmly_buy);
                    return;
                }
                // The loading indicator is dismissed in both onSuccess and onError, so every
                // outcome of the request clears it.
                MirrorLoadingUtils.show(holder.mLayout.getContext());
                MusicSource.get().getTracks(album.getId(), info.getId(), "asc").subscribe(new SingleObserver<List<AudioInfo>>() {
                    @Override public void onSubscribe(Disposable d) {

                    }

                    @Override public void onSuccess(List<AudioInfo> audioInfos) {
                        MirrorLoadingUtils.dismiss();
                        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                        // The index is computed before the null check, so the opened layer gets it
                        // even when no MusicPlaying exists.
                        int position=getPositonInList(info,audioInfos);
                        if (musicPlaying != null) {
                            // The type is set first, then the album, then the list with its start
                            // index.
                            musicPlaying.checkAndSetMusicType("xmly");
                            musicPlaying.setAudioAlbum(album);
                            musicPlaying.setAudioInfoList(audioInfos,position);
                        }


                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        bundle.putBoolean("need_refresh", true);
                        // The playing layer opens with the same index and a refresh flag, whether
                        // or not a MusicPlaying was updated.
                        LayerManager.get().add(new MusicPlayingLayer(), bundle);
                    }

                    // A failed request only hides the loading indicator; no message is shown and
                    // no layer opens.
                    @Override public void onError(Throwable e) {
                        MirrorLoadingUtils.dismiss();
                    }
                });

            }
        });

    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Portrait uses the _y layout and landscape the other one; both must contain the four ids
        // that ViewHolder looks up.
        if (!OrientationManager.get().isLand(parent.getContext())){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer_xmly_history_y, parent, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer_xmly_history, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the row's views, looked up once per inflated row, so binding does not search the
     * hierarchy again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private RoundImageView mImageView;
        private TextView mTitle;
        private TextView mIntro;

        ViewHolder(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.layer_xmly_history_item_cl);
            mImageView = itemView.findViewById(R.id.layer_xmly_history_item_iv);
            mTitle = itemView.findViewById(R.id.layer_xmly_history_item_title);
            mIntro = itemView.findViewById(R.id.layer_xmly_history_item_intro);
        }
    }

}
