/*
 * Lists play-history tracks, one row each, showing the album name, the track title, how much has
 * been played and a cover image. The album name is tinted when its album matches the track now
 * playing. Tapping a row runs several checks, then fetches the album's current track list in
 * ascending order and finds the tapped track in it. That list and position go to the shared
 * MusicPlaying instance, and a MusicPlayingFragment opens. The list is held by reference: the
 * owning fragment refills it and calls notifyDataSetChanged, and this adapter never adds or
 * removes items itself.
 */
package net.fennora.sytaren.music.ui.normal.xmly.history;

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

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.normal.MusicPlayingFragment;
import net.fennora.sytaren.music.widget.RoundImageView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

class HistoryFragmentAdapter extends RecyclerView.Adapter<HistoryFragmentAdapter.ViewHolder> {

    /**
     * Same list object the fragment clears and refills; getItemCount treats null as an empty list.
     */
    private List<AudioInfo> mList;
    private Context mContext;
    private RequestOptions options;

    HistoryFragmentAdapter(List<AudioInfo> list, Context context) {
        this.mList = list;
        this.mContext = context;

        // Built once and reused for every cover load; AUTOMATIC lets Glide choose per source what
        // to keep in the disk cache.
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    //在最新的数据列表中根据audioInfo的id查找index位置，找不到时返回0
    private int getPositionInList(AudioInfo audioInfo, List<AudioInfo> list) {
        // Linear scan by id using Objects.equals, so two null ids also match, and null entries are
        // skipped. On a match it copies the history item's played milliseconds onto the fresh
        // item, so the list given to the player carries the saved progress. Example: the tapped
        // track sits at index 3 of the fresh list, so 3 is returned. If no id matches, 0 is
        // returned and the album starts from its first entry.
        for (int i = 0; i < list.size(); i++) {
            AudioInfo item = list.get(i);
            if (item == null) {
                continue;
            }
            if (Objects.equals(item.getId(), audioInfo.getId())) {
                //同步播放进度
                item.setPlayed_mills(audioInfo.getPlayed_mills());
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder vHolder, int i) {
        AudioInfo audioInfo = mList.get(i);
        AudioAlbum albumInfo = audioInfo.getAlbum();
        // Album name goes to the title line and track title to the intro line, both only when
        // album info exists.
        if (albumInfo != null) {
            vHolder.mIntro.setText(audioInfo.getTitle());
            vHolder.mTitle.setText(albumInfo.getName());
        }

        // Truncated percentage of the duration already played. For example, 90000 ms of 600000 ms
        // gives 15. Anything under 1, such as an unplayed track at 0, is raised to 1, so a row
        // never reads 0%.
        int proportion = (int) (audioInfo.getPlayed_mills() * 100.0 / audioInfo.getDuration());
        if (proportion < 1) {
            proportion = 1;
        }
        String progress = "已播" + proportion + "%";
        vHolder.mProgress.setText(progress);

        // Track cover is preferred; the album cover is used when the track cover is null or empty.
        String cover = audioInfo.getCover();
        if (TextUtils.isEmpty(cover) && albumInfo != null) {
            cover = albumInfo.getCover();
        }
        Glide.with(mContext).load(cover).apply(options).into(vHolder.mImageView);

        // Checks run in order and stop at the first failure: network present, album info present,
        // album not a paid one without authorization, player page not already on top.
        vHolder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!NetUtils.isOpenNetWork(mContext)) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }

                if (albumInfo == null) {
                    return;
                }

                if (albumInfo.isIs_paid() && !albumInfo.isIs_authorized()) {
                    CToast.show(R.string.xmly_buy);
                    return;
                }

                // Stops a second player page from being stacked on one already showing.
                if (ActivityBridge.getImpl().getTopFragment() instanceof MusicPlayingFragment) {
                    L.d("HistoryFragmentAdapter", "already add MusicPlayingFragment");
                    return;
                }

                // Loading dialog covers the track-list request and is dismissed in both onSuccess
                // and onError.
                SytarenDialogUtil.show();
                //获取最新的列表，再从中确定position
                MusicSource.get().getTracks(albumInfo.getId(), audioInfo.getId(), "asc")
                        .subscribe(new SingleObserver<List<AudioInfo>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onSuccess(List<AudioInfo> list) {
                                SytarenDialogUtil.dismiss();
                                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                                // Position comes from the fresh album list, not from the adapter
                                // index i, because history order and album order differ.
                                int position = getPositionInList(audioInfo, list);
                                // With no MusicPlaying instance the player page still opens with
                                // the position, but no list or album is handed over.
                                if (musicPlaying != null) {
                                    musicPlaying.checkAndSetMusicType("xmly");
                                    musicPlaying.setAudioAlbum(albumInfo);
                                    musicPlaying.setAudioInfoList(list, position);
                                }

                                BaseFragment mdoPlayingFragment = new MusicPlayingFragment();
                                Bundle bundle = new Bundle();
                                // The player page receives the start index and a refresh flag as
                                // arguments.
                                bundle.putInt("position", position);
                                bundle.putBoolean("need_refresh", true);
                                mdoPlayingFragment.setArguments(bundle);

                                ActivityBridge.getImpl().addFragment(mdoPlayingFragment);
                            }

                            @Override
                            public void onError(Throwable tr) {
                                SytarenDialogUtil.dismiss();
                            }
                        });
            }
        });

        Theme theme = ThemeManager.get().getPhoneTheme();
        //标题颜色在播放一个专辑的声音时，同样的专辑显示不同的颜色
        final MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // Album name gets the focus colour only when the current source type is "xmly" and the
        // playing track shares this row's album id; otherwise the main colour. If the playing
        // track is null, the colour is left as the recycled holder last had it.
        if (musicPlaying != null && "xmly".equals(musicPlaying.getCurrentMusicType())) {
            AudioInfo curAudio = musicPlaying.getPlayingAudioInfo();
            if(curAudio != null) {
                if (Objects.equals(audioInfo.getAlbumId(), curAudio.getAlbumId())) {
                    vHolder.mTitle.setTextColor(theme.color(R.color.C_Text_Focus));
                } else {
                    vHolder.mTitle.setTextColor(theme.color(R.color.C_Text_Main));
                }
            }
        } else {
            vHolder.mTitle.setTextColor(theme.color(R.color.C_Text_Main));
        }
        //副标题颜色
        vHolder.mIntro.setTextColor(theme.color(R.color.C_Text_Scend));
        //进度颜色
        vHolder.mProgress.setTextColor(theme.color(R.color.C_Text_Focus));
        //线条颜色
        vHolder.mDivider.setBackgroundColor(theme.color(R.color.C_List_Line));
        //item选中变色
        vHolder.mLayout.setBackgroundResource(R.drawable.selector_xmly_item);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_fragment_xmly_history, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up each row view once, so binding does no repeated findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private RoundImageView mImageView;
        private TextView mTitle;
        private TextView mIntro;
        private TextView mProgress;
        private View mDivider;

        ViewHolder(View itemView) {
            super(itemView);

            mLayout = itemView.findViewById(R.id.fragment_xmly_history_item_cl);
            mImageView = itemView.findViewById(R.id.fragment_xmly_history_item_iv);
            mTitle = itemView.findViewById(R.id.fragment_xmly_history_item_title);
            mIntro = itemView.findViewById(R.id.fragment_xmly_history_item_intro);
            mProgress = itemView.findViewById(R.id.fragment_xmly_history_item_progress);
            mDivider = itemView.findViewById(R.id.view_divide);
        }
    }
}
