/*
 * Connects a music search screen, reached through IQQMusicSearchView, to the shared QQMusicApi
 * instance. doSearch checks connectivity, then hands the query to the API; the shared mListener
 * parses each JSON reply into songs and passes them to the view. playSong asks the API to play one
 * song from a list and reports the outcome back to the view. Two adapters show search results and
 * saved history, and history is kept in preferences as a JSON string list, newest first, capped at
 * 20 entries. The constructor subscribes to song-change events, so onDestroy must be called to
 * unsubscribe.
 */
package net.fennora.sytaren.music.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.view.IQQMusicSearchView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

/**
 * Acts as the presenter-side model for the search view and as a song-change listener on the API
 * singleton, forwarding only track changes to the view.
 */
public class QQMusicSearchModel implements QQMusicApi.SongChangeListener {

    private static final String TAG = "QQMusicSearchModel";
    private final Context mContext;
    private final IQQMusicSearchView iView;
    private final QQMusicApi mQQMusicApi;

    public QQMusicSearchModel(Context context, IQQMusicSearchView view) {
        mContext = context;
        iView = view;
        mQQMusicApi = QQMusicApi.getInstance(context);
        // Registering here keeps this model reachable from the API singleton until
        // removeStateChangeListener runs in onDestroy.
        mQQMusicApi.addStateChangeListener(this);
    }


    /**
     * One listener instance serves every search request, including next-page loads, so each reply
     * reaches the view through the same onGetItems call.
     */
    private QQMusicApi.DataReceiveListener mListener = new QQMusicApi.DataReceiveListener() {
        @Override
        public void onError(boolean nextPage, int errorCode) {
            // A null list is how the view learns a request failed; nextPage and errorCode are not
            // passed on.
            iView.onGetItems(null);
        }
        @Override
        public void onReceive(boolean hasNext, String data) {
            // The reply body is a JSON array of Data.Song; hasNext is not forwarded, so paging
            // decisions rest with the caller.
            List<Data.Song> songs = GsonUtils.fromJson(data, new TypeToken<List<Data.Song>>(){}.getType());
            iView.onGetItems(songs);
        }
    };

    /**
     * Requires an open network; otherwise no request is made and only onNetworkError reaches the
     * view.
     */
    public void doSearch(String key, boolean nextPage, int position) {
        if (NetUtils.isOpenNetWork(mContext)) {
            mQQMusicApi.searchByKeyword(key, nextPage, mListener, position);
            return ;
        }
        iView.onNetworkError();
    }

    /**
     * Delegates to playSongAtIndex with the whole list so the API can queue it; update decides
     * whether the view moves its highlight to position.
     */
    public void playSong(String content, final List<Data.Song> songs, final int position, final boolean update, final int type) {
        mQQMusicApi.playSongAtIndex(content, songs, position, new QQMusicApi.SongPlayListener() {
            @Override
            public void onPlaySuccess() {
                if (update) {
                    iView.onAudioPlay(position);
                }
            }

            @Override
            public void onPlayError(int errorCode) {
                iView.onPlayError();
                // Error code 1030 still triggers onAudioPlay when update is set, after onPlayError
                // has already been delivered.
                if (errorCode == 1030 && update) {
                    iView.onAudioPlay(position);
                }
            }
        }, type);
    }

    /**
     * View types are used only by QQHistoryAdapter to tell stored entries from the trailing clear
     * row.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_BOTTOM = 2;

    /**
     * Holds the caller's list by reference, so the caller changes it and must notify the adapter
     * itself; item count equals the list size exactly.
     */
    public static class QQSearchAdapter extends RecyclerView.Adapter<NormalHolder> {
        private final Context mContext;
        private final List<Data.Song> mDatas;
        private final IQQMusicSearchView iView;

        /**
         * Null disables title highlighting; set it before notifying so rebinding picks up the new
         * key.
         */
        private String mSearchKey;


        public QQSearchAdapter(Context context, List<Data.Song> datas, IQQMusicSearchView view) {
            mContext = context;
            mDatas = datas;
            iView = view;
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @NonNull
        @Override
        public NormalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qq_music_search_mirror, parent, false);
            return new NormalHolder(view, iView);
        }

        @Override
        public void onBindViewHolder(@NonNull NormalHolder holder, int position) {
            Data.Song song = mDatas.get(position);
            holder.vLine.setVisibility(View.GONE);
            holder.vDesc.setVisibility(View.GONE);
            // Builds "title - singer", for example "Yesterday - Beatles"; a null singer still
            // keeps the separator, giving "Yesterday - ".
            holder.vTitle.setText(String.format("%s - %s", song.getTitle(), song.getSinger() == null ? "" : song.getSinger().getTitle()));

            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            // A row counts as playing only when the player's current type is "qplay" and the
            // global current song shares this row's id; otherwise every row is drawn unselected.
            if (musicPlaying != null && "qplay".equals(musicPlaying.getCurrentMusicType()) && QQConstant.CURRENT_PLAY_SONG != null) {
                boolean select = TextUtils.equals(song.getId(), QQConstant.CURRENT_PLAY_SONG.getId());
                holder.vTitle.setSelected(select);

                setItemTheme(holder, select);
            } else {
                holder.vTitle.setSelected(false);
                setItemTheme(holder, false);
            }
        }

        /**
         * Applies themed background and colors; for unselected rows it also re-colors the search
         * key inside the title already set by onBindViewHolder.
         */
        private void setItemTheme(@NonNull NormalHolder holder, boolean selected) {
            Theme theme = ThemeManager.get().getTheme(mContext);
            holder.itemView.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));

            if (selected) {
                holder.vTitle.setTextColor(theme.color(R.color.c_music));
                holder.vDesc.setTextColor(theme.color(R.color.c_t13));
            } else {
                holder.vTitle.setTextColor(theme.color(R.color.c_t12));
                // The title is read back from the view, so this must run after setText in
                // onBindViewHolder or it would highlight stale text.
                String content = holder.vTitle.getText().toString();
                // highlight the search key inside the title
                if (content != null && mSearchKey != null && content.contains(mSearchKey)) {
                    SpannableString spannableString = new SpannableString(content);
                    // Only the first occurrence is colored, and matching is case-sensitive; with
                    // content "Blue - Blue Band" and key "Blue", indexOf gives 0 and the span
                    // covers characters 0 to 4.
                    spannableString.setSpan(new ForegroundColorSpan(theme.color(R.color.c_navy)), content.indexOf(mSearchKey), content.indexOf(mSearchKey) + mSearchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.vTitle.setText(spannableString);
                }
                holder.vDesc.setTextColor(theme.color(R.color.c_t13));
            }
        }

        public void setSearchKey(String searchKey) {
            mSearchKey = searchKey;
        }
    }

    /**
     * Forwards taps as the adapter position; -1 means the holder is no longer bound to a position,
     * so the tap is dropped.
     */
    private static class NormalHolder extends RecyclerView.ViewHolder {

        View vLine;
        TextView vTitle;
        TextView vDesc;

        private NormalHolder(@NonNull View itemView, IQQMusicSearchView view) {
            super(itemView);
            vLine =  itemView.findViewById(R.id.view_divide);
            vTitle = itemView.findViewById(R.id.tv_title);
            vDesc = itemView.findViewById(R.id.tv_desc);
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    int i = getAdapterPosition();
                    if (i == -1) {
                        return;
                    }
                    view.onClickItem(i);
                }
            });
        }
    }

    /**
     * Shows stored search strings followed by one extra clear-history row, so an empty list still
     * yields a single clear row.
     */
    public static class QQHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context mContext;
        private final List<String> mDatas;
        private final IQQMusicSearchView iView;




        public QQHistoryAdapter(Context context, List<String> datas, IQQMusicSearchView view) {
            mContext = context;
            mDatas = datas;
            iView = view;
        }

        // one extra item at the end for the "clear history" row
        @Override
        public int getItemCount() {
            return mDatas.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The index just past the data is the clear row; with three entries, positions 0 to 2
            // are history and position 3 is the bottom row.
            if (position == mDatas.size()) {
                return TYPE_BOTTOM;
            }
            return TYPE_NORMAL;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (viewType == TYPE_NORMAL) {
                View view = inflater.inflate(R.layout.item_qq_music_history_mirror, parent, false);
                return new HistoryHolder(view, iView);
            }

            View view = inflater.inflate(R.layout.item_qq_music_history_clear, parent, false);
            return new HistoryBottomHolder(view, iView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HistoryHolder) {
                HistoryHolder historyHolder = (HistoryHolder) holder;
                historyHolder.vLine.setVisibility(View.GONE);
                // Only regular history holders read mDatas, so the bottom position never indexes
                // past the list.
                historyHolder.vTitle.setText(mDatas.get(position));
                historyHolder.vDesc.setVisibility(View.GONE);

                Theme theme = ThemeManager.get().getTheme(mContext);
                historyHolder.vTitle.setTextColor(theme.color(R.color.c_t12));
                holder.itemView.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));

                historyHolder.vHistory.setImageDrawable(theme.drawable(holder.itemView.getContext(), R.drawable.theme_ivi_music_list_ic_history));

            } else if (holder instanceof HistoryBottomHolder){
                HistoryBottomHolder bottomHolder = (HistoryBottomHolder) holder;
                bottomHolder.vLine.setVisibility(View.GONE);

                Theme theme = ThemeManager.get().getTheme(mContext);
                bottomHolder.vClear.setTextColor(theme.color(R.color.c_t2));
                // Size comes from a pixel dimension, so the unit must be COMPLEX_UNIT_PX to avoid
                // scaling it a second time.
                bottomHolder.vClear.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.t_2));
                holder.itemView.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
                bottomHolder.ivClear.setImageDrawable(theme.drawable(holder.itemView.getContext(), R.drawable.theme_ivi_personal_ic_delete_normal));
            }
        }

    }

    /**
     * Row holder for one history entry; the tap reports its position, which matches the index in
     * the adapter's list.
     */
    private static class HistoryHolder extends RecyclerView.ViewHolder {
        View vLine;
        TextView vTitle;
        TextView vDesc;
        ImageView vHistory;
        private HistoryHolder(@NonNull View itemView, IQQMusicSearchView view) {
            super(itemView);
            vLine = itemView.findViewById(R.id.view_divide);
            vTitle = itemView.findViewById(R.id.tv_title);
            vDesc = itemView.findViewById(R.id.tv_desc);
            vHistory = itemView.findViewById(R.id.iv_history);

            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    int i = getAdapterPosition();
                    if (i == -1) {
                        return;
                    }
                    view.onClickHistoryItem(i);
                }
            });
        }
    }


    /**
     * The clear row ignores its position and always asks the view to clear history.
     */
    private static class HistoryBottomHolder extends RecyclerView.ViewHolder {
        ImageView ivClear;
        TextView vClear;
        View vLine;

        private HistoryBottomHolder(@NonNull View itemView, IQQMusicSearchView view) {
            super(itemView);
            ivClear = itemView.findViewById(R.id.iv_clear);
            vClear = itemView.findViewById(R.id.tv_clear);
            vLine = itemView.findViewById(R.id.view_divide);
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    view.onClearHistory();
                }
            });
        }
    }

    /**
     * Preference key under which the whole history is stored as one JSON array string.
     */
    private static final String SP_HISTORY_KEY = "qq_search_history_key";
    public void clearHistoryData() {
        SpUtil.remove(mContext, SP_HISTORY_KEY);
    }

    /**
     * Static so it can be called without a model instance. Each save moves the entry to the front:
     * with stored ["a","b","c"], saving "b" gives ["b","a","c"], while saving "d" gives
     * ["d","a","b","c"].
     */
    public static void saveHistoryData(Context context, String data) {
        String value = SpUtil.getString(context, SP_HISTORY_KEY, null);
        List<String> list;
        if (TextUtils.isEmpty(value)) {
            list = new ArrayList<>();
        } else {
            list = GsonUtils.parseArray(value, String.class);
        }
        // If the stored string cannot be parsed into a list, the new entry is logged and dropped
        // rather than overwriting the old value.
        if (list == null) {
            L.e(TAG, "list is null");
            return ;
        }
        for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
            String item = iterator.next();
            if (TextUtils.equals(data, item)) {
                iterator.remove();
                // Stops after the first match, which is enough while every save keeps at most one
                // copy of each entry.
                break;
            }
        }
        list.add(0, data);
        if (list.size() > 20) {
            // Keeps the 20 newest entries; a 21st save drops the oldest. The sublist is serialized
            // right away, so its view on the longer list does no harm.
            list = list.subList(0, 20);
        }
        SpUtil.put(context, SP_HISTORY_KEY, GsonUtils.toJson(list));
    }


    /**
     * Returns null, not an empty list, when nothing is stored, so callers must check for null
     * before use.
     */
    public List<String> loadHistoryData() {
        String value = SpUtil.getString(mContext, SP_HISTORY_KEY, null);
        List<String> list = null;
        if (!TextUtils.isEmpty(value)) {
            list = GsonUtils.parseArray(value, String.class);
        }
        return list;
    }


    /**
     * Must be called when the screen goes away, or the API singleton keeps calling this model and
     * its view.
     */
    public void onDestroy() {
        mQQMusicApi.removeStateChangeListener(this);
    }

    @Override
    public void onSongChanged(Data.Song song) {
        // Lets the view redraw so the playing highlight in QQSearchAdapter follows the new current
        // song.
        iView.onSongChanged();
    }

    /**
     * Playback state, mode, error and playlist events are received but ignored by this model.
     */
    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onPlayModeChanged(int mode) {

    }

    @Override
    public void onSongPlayError() {

    }

    @Override
    public void onPlayListChanged() {

    }
}
