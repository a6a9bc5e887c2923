/*
 * Shows the music play list in a popup FrameLayout and keeps the row of the current song
 * highlighted and scrolled into view. The constructor picks a layout by orientation and width,
 * then wires a RecyclerView to the inner SongAdapter. The list comes from QQConstant.PLAY_LIST,
 * which is fetched through QQMusicApi when it is empty. The highlight compares ids against
 * QQConstant.CURRENT_PLAY_SONG, and both static values are shared with the rest of the app. Voice
 * commands arrive through mvwSuccess and are posted to the UI thread, where they hide the window
 * or page the list.
 */
package net.fennora.sytaren.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.PagingScrollHelper;

public class QQPlayingListWindow extends FrameLayout implements IVoiceController {
    private final static String TAG = "QQMusicListWindow";
    /**
     * The patterns are used with matches(), so the phrase for previous or next page must be the
     * whole recognized text, not a part of it.
     */
    private final static Pattern PRE_PAGE = Pattern.compile("(上一页)");
    private final static Pattern NEXT_PAGE = Pattern.compile("(下一页)");

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private final SongAdapter mAdapter;
    private View vContent;
    private View vShadow;

    /**
     * Set only by startPageMode, which the constructor calls only when EngineManager.isTxz() is
     * true; while false, voice page turns do nothing.
     */
    private boolean isPageModel = false;
    private PagingScrollHelper scrollHelper = new PagingScrollHelper();

    private TextView tvTitle;
    private ImageView vListSwitch;
    private final QQMusicApi mQQMusicApi;

    private View vSwitchBar;

    /**
     * The layout is chosen as follows: wide landscape uses pop_qq_playing_list_land_wide, other
     * landscape uses pop_qq_playing_list_land, and portrait uses pop_qq_playing_list_port. The
     * chosen layout decides whether v_switch_bar and iv_list_switch exist.
     */
    public QQPlayingListWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mQQMusicApi = QQMusicApi.getInstance(context);
        int popId;
        if (OrientationManager.get().isLand(getContext())) {
            if (MusicPlayingLayer.isSuperWide()) {
                popId = R.layout.pop_qq_playing_list_land_wide;
            } else
                popId = R.layout.pop_qq_playing_list_land;

        } else {
            popId = R.layout.pop_qq_playing_list_port;
        }
        inflate(context, popId, this);

        recyclerView = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SongAdapter();
        recyclerView.setAdapter(mAdapter);

        vContent = findViewById(R.id.v_content);
        vShadow = findViewById(R.id.v_shadow);
        vSwitchBar = findViewById(R.id.v_switch_bar);
        tvTitle = findViewById(R.id.tv_title);
        // Hiding goes through the overridden setVisibility, so the page domain is refreshed on
        // close as well.
        vShadow.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                QQPlayingListWindow.this.setVisibility(GONE);
            }
        });
        vListSwitch = findViewById(R.id.iv_list_switch);
        // Some layouts have no switch bar, so every use of vSwitchBar checks for null first.
        if (vSwitchBar != null) {
            vSwitchBar.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    QQPlayingListWindow.this.setVisibility(GONE);
                }
            });
        }

        // The size is read in pixels and applied with COMPLEX_UNIT_PX, so the dimension is not
        // scaled a second time as sp.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.t_1));



        if (EngineManager.isTxz()) {
            startPageMode();
        }
    }

    private void closePageMode() {
        isPageModel = false;
    }

    /**
     * Searches linearly for the first row whose id equals the current song's id and puts that row
     * at the top with no offset. For example, a match at index 7 puts row 7 at the top. It returns
     * without scrolling when there is no data, no current song, or no match.
     */
    private void scrollToPlayPosition() {
        List<Data.Song> datas = mAdapter.getAdapterData();
        if (datas == null || datas.isEmpty() || QQConstant.CURRENT_PLAY_SONG == null) {
            return;
        }
        final int size = datas.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(datas.get(i).getId(), QQConstant.CURRENT_PLAY_SONG.getId())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    /**
     * Does nothing unless page mode is on, and the helper turns the page only under the Txz
     * engine. turnType is PagingScrollHelper.PRE_PAGE or NEXT_PAGE.
     */
    private void setPagePreOrNext(int turnType) {
        //如果是滑动到最后一页
        int size = mAdapter.getItemCount();
        if ((!isPageModel) || (mLayoutManager.findLastVisibleItemPosition() == size)) {
            return;
        }
        if (EngineManager.isTxz()) {
            scrollHelper.turnPage(turnType);
        }
    }

    private void startPageMode() {
        // The helper is attached to the RecyclerView before the flag is set, so page turns never
        // reach a helper that has no view.
        scrollHelper.setUpRecycleView(recyclerView);
        isPageModel = true;
    }

    /**
     * The wide layout gets plain c_0 and skips the switch bar and list icon. notifyDataSetChanged
     * rebinds every row, so setItemTheme can apply the new colours to the rows.
     */
    public void onThemeChanged(Theme theme) {
        if (MusicPlayingLayer.isSuperWide()) {
            vContent.setBackgroundColor(theme.color(R.color.c_0));
        } else {
            vContent.setBackgroundColor(theme.color(R.color.c_popup_bg));
            if (vSwitchBar != null) {
                vSwitchBar.setBackgroundColor(theme.color(R.color.c_popup_bg));
            }
            if (vListSwitch != null) {
                vListSwitch.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_player_ic_list_putaway));
            }
        }

        vShadow.setBackgroundColor(theme.color(R.color.c_s));
        tvTitle.setTextColor(theme.color(R.color.c_t1));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * addData replaces the list rather than appending to it. When the shared list is empty, the
     * callback reads QQConstant.PLAY_LIST again at the time it runs, not the empty list captured
     * here.
     */
    public void onPlayListChanged() {
        L.ps(TAG, "onPlayListChanged");
        List<Data.Song> songs = QQConstant.PLAY_LIST;
        if (songs.isEmpty()) {
            mQQMusicApi.getPlayList(() -> {
                mAdapter.addData(QQConstant.PLAY_LIST);
                scrollToPlayPosition();
            });
        } else {
            mAdapter.addData(songs);
            scrollToPlayPosition();
        }
    }

    /**
     * A full rebind moves the selected state to the new song's row, and the scroll then brings
     * that row into view.
     */
    public void onSongChanged() {
        mAdapter.notifyDataSetChanged();
        scrollToPlayPosition();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The list is scrolled only when shown, but the page domain is updated on every call,
        // including hide.
        if (visibility == VISIBLE) {
            scrollToPlayPosition();
        }
        MVWPresenter.getInstance().updatePageDomain();
    }


    @Override
    public List<String> getMvwWords() {
        return null;
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"qqmusic_player",
                "ximalaya_player",
                "audio_player",
                "localmusic_player"};
    }

    /**
     * Actions are posted to the UI thread because the callback may arrive on a speech thread. Back
     * goes through performClick on the switch bar when the layout has one, so it also fires the
     * bar's listener.
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.e(TAG, "text === " + text);
        // BACK is checked before the page phrases. Returning true marks the text as handled; any
        // other text returns false and is left to other controllers.
        if (IVoiceController.BACK.matcher(text).matches()) {
            if (vSwitchBar != null) {
                vSwitchBar.post(() -> vSwitchBar.performClick());
            } else {
                this.post(() -> setVisibility(GONE));
            }
            return true;
        } else if (PRE_PAGE.matcher(text).matches()) {
            this.post(() -> setPagePreOrNext(PagingScrollHelper.PRE_PAGE));
            return true;
        } else if (NEXT_PAGE.matcher(text).matches()) {
            this.post(() -> setPagePreOrNext(PagingScrollHelper.NEXT_PAGE));
            return true;
        }else {
            return false;
        }
    }

    @Override
    public String getStatFriendlyName() {
        return "QQPlayingListWindow";
    }

    /**
     * Keeps its own list and fills it by copying from the song list it is given. The click handler
     * passes this same list to playSongAtIndex.
     */
    private class SongAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<Data.Song> mDatas;

        /**
         * Clears before copying, so each call replaces the content. A null argument leaves the
         * list empty rather than null.
         */
        void addData(List<Data.Song> songs) {
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            mDatas.clear();
            if (songs != null) {
                mDatas.addAll(songs);
            }
            L.d(TAG, "addData, size:" + mDatas.size());
            notifyDataSetChanged();
        }

        List<Data.Song> getAdapterData() {
            return mDatas;
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the first addData creates the list.
            return mDatas == null ? 0 : mDatas.size();
        }

        boolean isDataEmpty() {
            return mDatas == null || mDatas.isEmpty();
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final Data.Song data = mDatas.get(position);
            holder.vTitle.setText(data.getTitle());
            // A row counts as selected when its id equals the current song's id. No row is
            // selected while there is no current song.
            boolean selected = false;
            if (QQConstant.CURRENT_PLAY_SONG != null) {
                selected = TextUtils.equals(data.getId(), QQConstant.CURRENT_PLAY_SONG.getId());
            }
            holder.vTitle.setSelected(selected);
            holder.vIcon.setVisibility(selected ? VISIBLE : INVISIBLE);
            setItemTheme(holder, selected);
            // A tap on the selected row while music plays is ignored. A tap on the selected row
            // while paused resumes playback, and a tap on any other row plays the whole list from
            // the row's bind-time position. Without a network only a toast is shown.
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (holder.vTitle.isSelected() && mQQMusicApi.isPlaying()) {
                        L.w(TAG, "click selected position return");
                        return;
                    }
                    if (NetUtils.isOpenNetWork(getContext())) {
                        if (holder.vTitle.isSelected()) {
                            mQQMusicApi.playOrResume("BTN_CLICK", 2);
                        } else {
                            mQQMusicApi.playSongAtIndex("BTN_CLICK", mDatas, position, null, 2);
                        }
                    } else {
                        MToast.show(R.string.stander_network_avoid);
                    }

                }
            });
        }

        /**
         * Runs after the visibility is set in onBindViewHolder, so its VISIBLE or GONE for
         * vPlaying is the state that remains.
         */
        private void setItemTheme(ViewHolder holder, boolean selected) {
            Theme theme = ThemeManager.get().getTheme(getContext());
            if (MusicPlayingLayer.isSuperWide()) {
                holder.itemView.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_list_item_bg3));
            } else {
                holder.itemView.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_list_item_bg2));
            }
            holder.vIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_list_playing));
            holder.vPlaying.setImageDrawable(theme.drawable(holder.itemView.getContext(), R.drawable.theme_ivi_music_list_playing));
            if (selected) {
                holder.vTitle.setTextColor(theme.color(R.color.c_t17));
                holder.vPlaying.setVisibility(VISIBLE);
            } else {
                holder.vTitle.setTextColor(theme.color(R.color.c_t12));
                holder.vPlaying.setVisibility(GONE);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pop_item_playing_list, viewGroup, false));
        }
    }

    /**
     * vIcon and vPlaying are both looked up by R.id.iv_playing, so they refer to the same
     * ImageView.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        TextView vTitle;
        ImageView vIcon;
        ImageView vPlaying;

        ViewHolder(View itemView) {
            super(itemView);
            vTitle = itemView.findViewById(R.id.tv_title);
            vIcon = itemView.findViewById(R.id.iv_playing);
            vPlaying = itemView.findViewById(R.id.iv_playing);
        }
    }

}
