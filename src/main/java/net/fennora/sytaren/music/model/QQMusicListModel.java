/*
 * Loads song lists through the shared QQMusicApi instance and shows them in a list, and starts
 * playback at a chosen song. The constructor registers this model as a song-change listener, and
 * onDestroy removes it; a song change is only forwarded to the view as a refresh signal.
 * requestData fetches a folder's songs, asking for authorization first for user folders. Replies
 * reach mListener, which parses the JSON, drops songs without a mid and hands the rest to the
 * view. The nested adapter puts a "play all" row at adapter position 0, so a song's list index is
 * always its adapter position minus one.
 */
package net.fennora.sytaren.music.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.third.api.contract.Data;

import java.util.Iterator;
import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.adapter.PlayAllViewHolderEx;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicApiHandler;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.view.IQQMusicListView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;

/**
 * Listens for QQMusicApi player events and reacts only to song changes; the other callbacks are
 * empty.
 */
public class QQMusicListModel implements QQMusicApi.SongChangeListener {


    @Override
    public void onPlayListChanged() {

    }

    @Override
    public void onSongChanged(Data.Song songInfo) {
        // The new song is ignored here; the view is expected to rebind its rows, which read the
        // playing song from QQConstant.CURRENT_PLAY_SONG.
        iView.onSongChanged();
    }

    @Override
    public void onSongPlayError() {

    }

    @Override
    public void onPlayModeChanged(int modeNum) {

    }

    @Override
    public void onStateChanged(int state) {

    }

    /**
     * Registration happens here and is undone only by onDestroy, so each model created must later
     * have onDestroy called to stop its callbacks.
     */
    public QQMusicListModel(Context context, IQQMusicListView iView) {
        this.mContext = context;
        this.iView = iView;
        mQQMusicApi = QQMusicApi.getInstance(context);
        mQQMusicApi.addStateChangeListener(this);
    }

    private final Context mContext;
    private final QQMusicApi mQQMusicApi;
    private final IQQMusicListView iView;

    public void onDestroy() {
        mQQMusicApi.removeStateChangeListener(this);
    }

    /**
     * Adapter whose rows are one header followed by one row per entry of mDatas.
     */
    public static class QQListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final String TAG = "QQListAdapter";
        private final Context mContext;
        /**
         * Kept by reference from the caller, so changing the caller's list needs a notify call on
         * this adapter to show up.
         */
        private final List<Data.Song> mDatas;
        /**
         * When true, each song row shows its 1-based rank number.
         */
        private boolean mRank;

        private final IQQMusicListView iView;

        /**
         * SHOW_TYPE_CAR selects the mirror row layout and any other value selects the standard
         * layout; the default of 1 equals SHOW_TYPE_CAR.
         */
        private int showTag = 1;
        /**
         * Adapter position of the most recently bound row that matched the playing song, set
         * during binding and read by getPosition.
         */
        private int mPosition;

        public QQListAdapter(Context context, List<Data.Song> datas, IQQMusicListView iView) {
            this.mContext = context;
            this.mDatas = datas;
            this.iView = iView;
            showTag = 1;
        }

        public QQListAdapter(Context context, List<Data.Song> datas, IQQMusicListView iView, int showTag) {
            this.mContext = context;
            this.mDatas = datas;
            this.iView = iView;
            this.showTag = showTag;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // View type 0 comes only from position 0, so exactly one play-all header is created
            // per list.
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.view_play_all_layout, parent, false);
                PlayAllViewHolderEx playAllViewHolder = new PlayAllViewHolderEx(view, mContext);
                playAllViewHolder.setAudioInfoListener(iView);
                return playAllViewHolder;
            } else {
                if (showTag == SHOW_TYPE_CAR) {
                    View view = inflater.inflate(R.layout.item_music_list_mirror, parent, false);
                    return new QQMusicListModel.MirrorNormalHolder(view, iView);
                } else {
                    View view = inflater.inflate(R.layout.item_qq_music_list, parent, false);
                    return new QQMusicListModel.NormalHolder(view, iView);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // For example, with 3 songs the positions are 0 for the header and 1 to 3 for the
            // songs.
            return position == 0 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PlayAllViewHolderEx) {
                PlayAllViewHolderEx playAllHolder = (PlayAllViewHolderEx) holder;
                playAllHolder.onThemeChanged(mContext);
            } else {
                // Shifts past the header: adapter position 3 reads mDatas index 2.
                Data.Song song = mDatas.get(position - 1);

                if (holder instanceof QQMusicListModel.NormalHolder) {
                    QQMusicListModel.NormalHolder normalHolder = (QQMusicListModel.NormalHolder) holder;
                    normalHolder.vTitle.setText(song.getTitle());
                    // When album or singer is missing, the description text is not set here and
                    // only a warning is logged.
                    if (song.getAlbum() != null && song.getSinger() != null) {
                        normalHolder.vDesc.setText(String.format(mContext.getString(R.string.qq_desc_format), song.getSinger().getTitle(), song.getAlbum().getTitle()));
                    } else {
                        L.w(TAG, "album or singer is null");
                    }

                    if (mRank) {
                        normalHolder.vNumber.setVisibility(View.VISIBLE);
                        normalHolder.vGap.setVisibility(View.GONE);
                        // Because of the header row the adapter position already equals the
                        // 1-based rank, so the first song at position 1 shows "1".
                        normalHolder.vNumber.setText(String.valueOf(position));
                        MusicUtils.setAlbumIndexTextSize(normalHolder.vNumber);
                    } else {
                        normalHolder.vNumber.setVisibility(View.GONE);
                        normalHolder.vGap.setVisibility(View.VISIBLE);
                    }

                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    Theme theme = ThemeManager.get().getPhoneTheme();
                    normalHolder.vDesc.setTextColor(theme.color(R.color.C_Text_Scend));
                    normalHolder.itemView.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_bg_list_item));
                    // Highlighting in this layout needs the current music type to be "qplay" and a
                    // known current song; otherwise every row is drawn unselected.
                    if (musicPlaying != null && "qplay".equals(musicPlaying.getCurrentMusicType())
                            && QQConstant.CURRENT_PLAY_SONG != null) {
                        // Songs are matched by mid, so the same song appears highlighted wherever
                        // it sits in the list.
                        boolean isPlay = TextUtils.equals(song.getMid(), QQConstant.CURRENT_PLAY_SONG.getMid());
                        normalHolder.vTitle.setSelected(isPlay);
                        normalHolder.vNumber.setSelected(isPlay);
                        normalHolder.vTitle.setTextColor(theme.color(isPlay ? R.color.C_Text_Focus : R.color.C_Text_Main));
                        normalHolder.vNumber.setTextColor(theme.color(isPlay ? R.color.C_Text_Focus : R.color.C_Text_Main));
                        if (isPlay) {
                            // Remembers where the playing song is, so getPosition can return it
                            // after binding.
                            mPosition = position;
                        }
                    } else {
                        normalHolder.vTitle.setSelected(false);
                        normalHolder.vNumber.setSelected(false);
                        normalHolder.vTitle.setTextColor(theme.color(R.color.C_Text_Main));
                        normalHolder.vNumber.setTextColor(theme.color(R.color.C_Text_Main));
                    }
                } else if (holder instanceof QQMusicListModel.MirrorNormalHolder) {
                    QQMusicListModel.MirrorNormalHolder normalHolder = (QQMusicListModel.MirrorNormalHolder) holder;
                    normalHolder.tv_audio_info.setText(song.getTitle());
                    // Builds "title - singer", with an empty singer part when the singer is null,
                    // for example "Song - ".
                    normalHolder.tv_audio_info.setText(String.format("%s - %s", song.getTitle(), song.getSinger() == null ? "" : song.getSinger().getTitle()));

                    if (mRank) {
                        normalHolder.fl_index.setVisibility(View.VISIBLE);
                        normalHolder.tv_index.setText(String.valueOf(position));
                        MusicUtils.setAlbumIndexTextSize(normalHolder.tv_index);
                    } else {
                        normalHolder.fl_index.setVisibility(View.GONE);
                    }

                    // Unlike the standard layout, the mirror layout does not check for the "qplay"
                    // music type, only that something is playing and a current song is known.
                    if (MusicPlayingManager.get().getMusicPlaying() != null && QQConstant.CURRENT_PLAY_SONG != null) {
                        boolean isPlay = TextUtils.equals(song.getMid(), QQConstant.CURRENT_PLAY_SONG.getMid());
                        setItemTheme(normalHolder, isPlay);
                    } else {
                        setItemTheme(normalHolder, false);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list still yields the header, so only position 0 is bound and mDatas is never
            // read; 10 songs give 11 rows.
            return mDatas == null ? 1 : mDatas.size() + 1;
        }

        public void setRank(boolean rankFolder) {
            this.mRank = rankFolder;
        }

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(int position) {
            this.mPosition = position;
        }

        /**
         * Applies the playing or idle colors to a mirror row, and records the row's position when
         * it is the playing one.
         */
        private void setItemTheme(QQMusicListModel.MirrorNormalHolder normalHolder, boolean isPlay) {
            Theme theme = ThemeManager.get().getTheme(mContext);
            normalHolder.vIcon.setImageDrawable(theme.drawable(mContext, R.drawable.theme_ivi_music_list_playing));
            if (isPlay) {
                // Uses the layout position rather than the bind position, so the recorded value
                // follows the row as currently laid out.
                mPosition = normalHolder.getLayoutPosition();
                normalHolder.vIcon.setVisibility(View.VISIBLE);
                normalHolder.tv_index.setTextColor(theme.color(R.color.c_navy));
                normalHolder.tv_audio_info.setTextColor(theme.color(R.color.c_navy));
                normalHolder.itemView.setBackground(theme.drawable(normalHolder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
            } else {
                normalHolder.vIcon.setVisibility(View.GONE);
                normalHolder.tv_index.setTextColor(theme.color(R.color.c_t12));
                normalHolder.tv_audio_info.setTextColor(theme.color(R.color.c_t12));
                normalHolder.itemView.setBackground(theme.drawable(normalHolder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
            }
        }

    }

    /**
     * Holds the views of a standard song row and maps a tap to a song index for the view.
     */
    private static class NormalHolder extends RecyclerView.ViewHolder {

        TextView vTitle;
        TextView vDesc;
        TextView vNumber;
        View vGap;

        private NormalHolder(View itemView, final IQQMusicListView view) {
            super(itemView);
            vTitle = itemView.findViewById(R.id.tv_title);
            vDesc = itemView.findViewById(R.id.tv_desc);
            vNumber = itemView.findViewById(R.id.tv_number);
            vGap = itemView.findViewById(R.id.view_gap);
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Subtracts the header so the view receives a song index: adapter position 3
                    // becomes index 2, and position 0, the header, gives -1 and is ignored.
                    int position = getAdapterPosition() - 1;
                    if (position == -1) {
                        return;
                    }
                    view.onClickItem(position);
                }
            });

            // The title gets its own listener so taps that land on the title still select the
            // song.
            vTitle.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    int position = getAdapterPosition() - 1;
                    if (position == -1) {
                        return;
                    }
                    view.onClickItem(position);
                }
            });

        }
    }

    /**
     * Holds the views of a mirror-layout song row; only the whole row is clickable.
     */
    private static class MirrorNormalHolder extends RecyclerView.ViewHolder {

        TextView tv_audio_info;
        TextView tv_index;
        ImageView vIcon;
        View fl_index;
        LinearLayout ll_audio_item;

        private MirrorNormalHolder(View itemView, final IQQMusicListView view) {
            super(itemView);
            ll_audio_item = itemView.findViewById(R.id.ll_audio_item);
            tv_index = itemView.findViewById(R.id.tv_index);
            tv_audio_info = itemView.findViewById(R.id.tv_audio_info);
            fl_index = itemView.findViewById(R.id.fl_index);
            vIcon = itemView.findViewById(R.id.iv_music_icon);
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Same header offset as the standard row: position 1 selects song index 0.
                    int position = getAdapterPosition() - 1;
                    if (position == -1) {
                        return;
                    }
                    view.onClickItem(position);
                }
            });

        }
    }

    /**
     * Shared by every requestData call, so replies for different pages or folders all reach the
     * view through onGetItems.
     */
    private QQMusicApi.DataReceiveListener mListener = new QQMusicApi.DataReceiveListener() {
        @Override
        public void onReceive(boolean isSongFolder, String data) {
            final List<Data.Song> songList = GsonUtils.fromJson(data, new TypeToken<List<Data.Song>>() {
            }.getType());
            // A null parse result ends the reply without notifying the view.
            if (songList == null) {
                return;
            }
            //过滤获取不到mid的
            Iterator<Data.Song> iterator = songList.iterator();
            // Removes through the iterator so the list can be changed while it is walked.
            while (iterator.hasNext()) {
                Data.Song song = iterator.next();
                if (TextUtils.isEmpty(song.getMid())) {
                    iterator.remove();
                }
            }

            // The view receives only songs that have a non-empty mid, which is the key used for
            // highlighting.
            iView.onGetItems(songList);
        }

        @Override
        public void onError(boolean isSongFolder, int errorCode) {
            iView.onGetError(errorCode);
        }
    };

    /**
     * Values for the adapter's showTag; only SHOW_TYPE_CAR is tested, so SHOW_TYPE_PHONE behaves
     * like any other non-car value.
     */
    public static final int SHOW_TYPE_CAR = 1;
    public static final int SHOW_TYPE_PHONE = 2;

    /**
     * On success the view gets back the same position passed in; on failure the error code is
     * dropped and only onPlayError is called.
     */
    public void playSong(String dirId, List<Data.Song> songList, int position, int type) {
        mQQMusicApi.playSongAtIndex(dirId, songList, position, new QQMusicApi.SongPlayListener() {
            @Override
            public void onPlaySuccess() {
                iView.onAudioPlay(position);
            }

            @Override
            public void onPlayError(int errorCode) {
                iView.onPlayError();
            }
        }, type);
    }

    /**
     * pageIndex and from are passed to the api unchanged, and results arrive asynchronously in
     * mListener.
     */
    public void requestData(String folderId, int type, final int pageIndex, final int from) {
        final Data.FolderInfo folderInfo = new Data.FolderInfo();
        folderInfo.setId(folderId);
        folderInfo.setType(type);
        folderInfo.setSongFolder(true);
        // User folders need authorization first: a rejected login becomes onNotLogin, while other
        // auth failures go to onGetError with their code.
        if (QQMusicApiHandler.isUserFolder(type)) {
            mQQMusicApi.requestAuth(new QQMusicApi.AuthListener() {
                @Override
                public void onSuccess() {
                    mQQMusicApi.getUserList(folderInfo, pageIndex, mListener, from);
                }

                @Override
                public void onAuthError() {
                    iView.onNotLogin();
                }

                @Override
                public void onError(int errorCode) {
                    iView.onGetError(errorCode);
                }
            }, from);
        } else {
            mQQMusicApi.getNormalList(folderInfo, pageIndex, mListener, from);
        }
    }
}
