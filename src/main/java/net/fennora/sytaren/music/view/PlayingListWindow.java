/*
 * Shows the current playback queue in a popup panel, lets the user page through it and flip its
 * order, and keeps the shared MusicPlaying queue in step with what is shown. initData copies the
 * queue for one play source from MusicPlayingManager, reads the saved sort order, and uses the
 * album kind to switch pull-to-refresh, load-more and the sort button on or off. Refresh and
 * load-more ask MusicSource for another page, or for the favourites list when the album is a
 * collection. Each page is merged into mList, deduplicated, reordered and written back through
 * refreshPlayList. Voice commands reach mvwSuccess, are posted to the UI thread and reuse the same
 * sort and paging paths as touch input.
 */
package net.fennora.sytaren.music.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.normal.xmly.play.PlayingListAdapter;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.PagingScrollHelper;
import net.fennora.sytaren.view.BaseListRefreshView;

public class PlayingListWindow extends RelativeLayout implements IVoiceController {
    private final String TAG = getClass().getSimpleName();
    public static final String SORT_OF_ASC = "asc";
    public static final String SORT_OF_DESC = "desc";

    private RecyclerView recyclerView;
    private PlayingListAdapter adapter;
    private View vShadow, vSwitchBar, vSort, vContent;
    private ImageView vSortIcon,vListSwitch;
    private TextView vSortText, tvTitle;
    private BaseListRefreshView headerRefreshView, footerRefreshView;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backing list shared with the adapter by reference, so every change here must be followed by
     * a notify call. It is also pushed into MusicPlaying by refreshPlayList.
     */
    private List<AudioInfo> mList = new ArrayList<>();
    /**
     * Current order, either SORT_OF_ASC or SORT_OF_DESC. It decides both the local sort direction
     * and which end of the album the next page is fetched from.
     */
    private String sort = SORT_OF_ASC;
    /**
     * Page size passed to every track request.
     */
    private int limit = 20;
    private AudioAlbum album;
    /**
     * Set only by startPageMode. While it is false, spoken previous-page and next-page commands
     * are ignored.
     */
    private boolean isPageModel = false;
    private PagingScrollHelper scrollHelper = new PagingScrollHelper();
    /**
     * The four patterns are matched with matches(), so the whole recognized text must be the
     * command. The sort patterns accept the word for ascending or descending, optionally followed
     * by the word for arrange.
     */
    private static final Pattern PRE_PAGE = Pattern.compile("(上一页)");
    private static final Pattern NEXT_PAGE = Pattern.compile("(下一页)");
    private static final Pattern SORT_ASC = Pattern.compile("(正序)(排列)?");
    private static final Pattern SORT_DESC = Pattern.compile("(倒序)(排列)?");
    private Context mContext;
    /**
     * Favourites total reported by the last successful favourites response; -1 until one arrives.
     * getFavourite uses it to stop paging past the end.
     */
    private int mTotal = -1;
    private String mPlaySource;

    /**
     * Only this constructor inflates the layout and wires listeners. initView must run first
     * because initListener reads the views it looks up.
     */
    public PlayingListWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
        initListener();
    }

    public PlayingListWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        // Portrait layout by default. Landscape picks a wide or normal landscape layout, and some
        // of these layouts have no switch bar or list-switch icon, which is why those views are
        // null-checked later.
        int resId = R.layout.pop_playing_list_port;
        if (OrientationManager.get().isLand(getContext())) {
            resId = MusicPlayingLayer.isSuperWide() ? R.layout.pop_playing_list_land_wide : R.layout.pop_playing_list_land;
        }
        inflate(getContext(), resId, this);
        vContent = findViewById(R.id.v_content);
        tvTitle = findViewById(R.id.tv_title);
        vShadow = findViewById(R.id.v_shadow);
        vSwitchBar = findViewById(R.id.v_switch_bar);
        vSort = findViewById(R.id.v_sort);
        vSortIcon = findViewById(R.id.iv_sort);
        vSortText = findViewById(R.id.tv_sort);
        headerRefreshView = findViewById(R.id.header_refresh_view);
        footerRefreshView = findViewById(R.id.footer_refresh_view);
        mRefreshLayout = findViewById(R.id.smart_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PlayingListAdapter(context, mList);
        recyclerView.setAdapter(adapter);
        vListSwitch = findViewById(R.id.iv_list_switch);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.t_1));
        // Paging by whole screens is enabled only for the TXZ speech engine, and that is what
        // makes the voice page commands work.
        if(EngineManager.isTxz()){
            startPageMode();
        }
    }

    private void initListener() {
        // Tapping the dimmed area outside the panel hides it through the overridden setVisibility,
        // which also scrolls and updates the voice page domain.
        vShadow.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setVisibility(GONE);
            }
        });
        // Each listener ends the spinner immediately when the network check fails. Otherwise the
        // spinner would keep running, because no request is made.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            if (!MusicUtils.checkNetwork(mContext, true)) {
                mRefreshLayout.finishRefresh();
                return;
            }
            refreshMore();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (!MusicUtils.checkNetwork(mContext, true)) {
                mRefreshLayout.finishLoadMore();
                return;
            }
            loadMore();
        });
        vSort.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Re-sorting is refused while a page request is in flight, so a page that arrives
                // late cannot be merged into a list whose order has just changed.
                if (!MusicUtils.checkNetwork(mContext, true) || mRefreshLayout.getState() == RefreshState.Refreshing || mRefreshLayout.getState() == RefreshState.Loading) {
                    return;
                }
                if (SORT_OF_ASC.equals(sort)) {
                    sort = SORT_OF_DESC;
                } else {
                    sort = SORT_OF_ASC;
                }
                setSortViewTheme();
                if (mList.size() > 0) {
                    // Without an album, or for a special album, there is nothing to page, so
                    // paging is turned off and the list is only reversed. Any other album is
                    // sorted by order position, with paging re-enabled in the new direction.
                    if (album == null || album.is_special()) {
                        mRefreshLayout.setEnableRefresh(false).setEnableLoadMore(false);
                        sortList(false, true);
                    } else {
                        mRefreshLayout.setEnableRefresh(true).setEnableLoadMore(true);
                        sortList(true, true);
                    }
                } else {
                    L.e(TAG, "vSort click but mList = null");
                }
            }
        });
        // The switch bar is missing in some layouts. Keep this early return last, or any listener
        // added after it would be skipped for those layouts.
        if (vSwitchBar == null) {
            return;
        }
        vSwitchBar.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setVisibility(GONE);

            }
        });

    }

    /**
     * Names the four player business types for which this voice controller reports itself.
     */
    @Override
    public String[] getBizTypes() {
        return new String[]{
                "qqmusic_player",
                "ximalaya_player",
                "audio_player",
                "localmusic_player",
        };
    }

    /**
     * Replaces mList with the queue stored for the given source. When there is no MusicPlaying or
     * no album, the list and adapter are left as they are, or only partly set, and no sort or
     * paging setup happens.
     */
    public void initData(String _PlaySource) {

        this.mPlaySource = _PlaySource;
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            album = musicPlaying.getPlayingAudioAlbumByType(mPlaySource);
            if(adapter != null){
                adapter.setPlaySource(mPlaySource);
                adapter.setAlbum(album);
            }
            List<AudioInfo> audioInfo = musicPlaying.getAudioListByType(mPlaySource);
            mList.clear();
            mList.addAll(audioInfo);
            if (album != null) {
                // A global saved order overrides the per-album one. The per-album key is the album
                // id followed by ALBUM_LIST_MODE; for id 123 it is 123ALBUM_LIST_MODE, defaulting
                // to ascending, and its value is then copied to the global key.
                String listMode = SpMusicUtil.getString(mContext, "ALBUM_XMLY_LIST_MODE", "");
                if (TextUtils.isEmpty(listMode)) {
                    sort = SpMusicUtil.getString(mContext, String.format("%s%s", album.getId(), "ALBUM_LIST_MODE"), SORT_OF_ASC);
                    SpMusicUtil.put(mContext, "ALBUM_XMLY_LIST_MODE", sort);
                } else {
                    sort = listMode;
                }
                setSortViewTheme();
                if ("xmly".equals(album.getSource())) {
                    // Load-more is turned off once everything is already loaded. For example, an
                    // album with 20 tracks and 20 items in the list has nothing more to fetch.
                    if (album.getInclude_track_count() <= mList.size()) {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                    if (album.is_special()) {
                        mRefreshLayout.setEnableRefresh(false);
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                    // Collections page through favourites instead of tracks. They have no sort
                    // order, so the sort button is hidden and only load-more can stay on.
                    if (album.is_collection()) {
                        vSort.setVisibility(GONE);
                        mRefreshLayout.setEnableRefresh(false);
                    } else {
                        vSort.setVisibility(VISIBLE);
                    }
                    // Ordinary albums are sorted, which also writes the list back to MusicPlaying.
                    // Special albums and collections keep the queue order and only mark and scroll
                    // to the playing item.
                    if (!album.is_special() && !album.is_collection()) {
                        sortList(true, true);
                    } else {
                        int position = musicPlaying.getCurrentPosition();
                        adapter.setPlayingPosition(position);
                        adapter.notifyDataSetChanged();
                        if (position != -1) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            if (layoutManager != null) {
                                layoutManager.scrollToPositionWithOffset(position, 0);
                            }
                        }

                    }
                } else {
                    // Albums from other sources show the queue as it is, with sorting and paging
                    // turned off.
                    vSort.setVisibility(GONE);
                    mRefreshLayout.setEnableLoadMore(false);
                    mRefreshLayout.setEnableRefresh(false);
                    int position = musicPlaying.getCurrentPosition();
                    adapter.setPlayingPosition(position);
                    adapter.notifyDataSetChanged();
                    if (position != -1) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            layoutManager.scrollToPositionWithOffset(position, 0);
                        }
                    }

                }
            }
        }
    }

    private void closePageMode() {
        isPageModel = false;
    }

    private void startPageMode() {
        scrollHelper.setUpRecycleView(recyclerView);
        isPageModel = true;
    }

    /**
     * Computes the start index for the page after the last shown item. In ascending order, a last
     * item at order position 19 with a total of 50 asks for position 20. At position 49 the result
     * 50 reaches the total, so -1 is sent. With an empty list it starts at 0.
     */
    private void loadMore() {
        if (album != null && album.is_collection()) {
            getFavourite(mList.size());
            return;
        }
        int size = mList.size();
        int position = size;
        AudioInfo audioInfo = null;
        if (size > 0) {
            audioInfo = mList.get(size - 1);
        }
        String order = SORT_OF_ASC;
        if (SORT_OF_ASC.equals(sort)) {
            if (audioInfo != null) {
                position = audioInfo.getOrder_position() + 1;
                if (position >= audioInfo.getTotal()) {
                    position = -1;
                }
            } else {
                position = 0;
            }
        } else {
            // In descending order the list size is used as the start, and -1 is sent once the last
            // item is order position 0, the album's first track.
            if (audioInfo != null && audioInfo.getOrder_position() == 0) {
                position = -1;
            }
            order = SORT_OF_DESC;
        }

        getList(position, limit, order);
    }

    /**
     * Mirrors loadMore for the top of the list. The request goes in the opposite direction of the
     * current sort, starting from the first item, so pulling down fetches the tracks that come
     * before it.
     */
    private void refreshMore() {
        int size = mList.size();
        int position = size;
        AudioInfo audioInfo = null;
        if (size > 0) {
            audioInfo = mList.get(0);
        }
        String order = SORT_OF_ASC;
        if (SORT_OF_ASC.equals(sort)) {
            if (audioInfo != null && audioInfo.getOrder_position() == 0) {
                position = -1;
            }
            order = SORT_OF_DESC;
        } else {
            if (audioInfo != null) {
                position = audioInfo.getOrder_position() + 1;
                if (position >= audioInfo.getTotal()) {
                    position = -1;
                }
            } else {
                position = 0;
            }
        }

        getList(position, limit, order);
    }

    /**
     * Persists the current order globally before reordering. The list is then either sorted by
     * order position or simply reversed, and finally pushed to MusicPlaying and the adapter.
     */
    private void sortList(boolean isSort, boolean isNeedScroll) {
        SpMusicUtil.put(mContext, "ALBUM_XMLY_LIST_MODE", sort);
        L.d(TAG, "sortList comparable = " + isSort);
        if (isComparable(isSort, mList)) {
            // Uses Integer.compare, so order positions are compared without the overflow risk of
            // subtraction. Items at -1 sort first in ascending order and last in descending order.
            Collections.sort(mList, (o1, o2) -> {
                if (SORT_OF_ASC.equals(sort)) {
                    return Integer.compare(o1.getOrder_position(), o2.getOrder_position());
                } else {
                    return Integer.compare(o2.getOrder_position(), o1.getOrder_position());
                }
            });
        } else {
            // getList does not call this when no item has an order position, so a loaded page
            // never reverses the list on its own.
            Collections.reverse(mList);
        }
        refreshPlayList(isNeedScroll);
    }

    /**
     * Returns true only when sorting is requested and at least one non-null item carries an order
     * position other than -1. An empty, null or all -1 list falls back to reversal or to an
     * unsorted refresh.
     */
    private boolean isComparable(boolean isSort, List<AudioInfo> list) {
        if (!isSort) return false;
        if (list == null || list.isEmpty()) return false;
        for (AudioInfo audioInfo : list) {
            if (audioInfo != null && audioInfo.getOrder_position() != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing is requested without an album; refresh or load-more spinners started with a null
     * album are finished right away.
     */
    private void getList(int position, int limit, String sort) {
        // Position -1 from loadMore or refreshMore is passed through unchanged as the start index.
        int sourceIndex = position;
        if (album == null) {
            stopLoading();
            return;
        }
        MusicSource.get().getTracks(album.getId(), sourceIndex, limit, sort).subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioInfo> audioInfos) {
                // The spinner is finished before merging, so an empty page also ends the refresh
                // or load-more.
                stopLoading();
                if (audioInfos.size() > 0) {
                    mList.addAll(audioInfos);
                    // Removing duplicates handles overlap between pages. The merged list is then
                    // re-sorted so a page fetched in the opposite direction by refresh ends up at
                    // the correct end.
                    MusicUtils.removeSameItem(mList);
                    if (isComparable(true, mList)) {
                        sortList(true, false);
                    } else {
                        refreshPlayList(false);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
            }
        });
    }

    /**
     * Uses the current list size as the offset into favourites. For example, with a known total of
     * 45 and 45 items already loaded, no request is made.
     */
    private void getFavourite(int position) {
        int startIndex = position;
        if (mTotal > 0 && startIndex >= mTotal) {
            stopLoading();
            return;
        }
        MusicSource.get().getFavourite(startIndex).subscribe(new SingleObserver<Bundle>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Bundle bundle) {
                stopLoading();
                // The total is refreshed from every response, so a later call stops at the newest
                // count. A missing key resets it to -1, which turns the end check off.
                mTotal = bundle.getInt("total", -1);
                List<AudioInfo> audioInfos = bundle.getParcelableArrayList("list");
                if (audioInfos != null && audioInfos.size() > 0) {
                    mList.addAll(audioInfos);
                    MusicUtils.removeSameItem(mList);
                    refreshPlayList(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
            }
        });
    }

    /**
     * Finishes only whichever spinner is active. When neither is running, the call does nothing.
     */
    private void stopLoading() {
        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
        }
        if (mRefreshLayout.getState() == RefreshState.Loading) {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Writes mList into MusicPlaying for this source before reading the current position back. The
     * highlighted row therefore matches the queue that was just stored.
     */
    private void refreshPlayList(boolean isNeedScroll) {
        int position = -1;
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            musicPlaying.setAudioInfoList(mList,-1,false,mPlaySource);
            position = musicPlaying.getCurrentPosition();
            adapter.setPlayingPosition(position);
        }
        printList("refreshPlayList");
        adapter.notifyDataSetChanged();
        // Automatic scrolling to the playing item happens only when the caller asks for it and the
        // TXZ engine is active. Page loads pass false so the view stays where the user was.
        if (position != -1 && isNeedScroll && EngineManager.isTxz()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    private void setSortViewTheme() {
        Theme theme = ThemeManager.get().getTheme(getContext());
        vSortText.setTextColor(theme.color(R.color.c_t12));
        if (SORT_OF_ASC.equals(sort)) {
            vSortIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_list_ic_postive));
            vSortText.setText("正序");
        } else {
            vSortIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_music_list_ic_negative));
            vSortText.setText("倒序");
        }
    }

    /**
     * Marks the given row, or looks it up by id when the row is -1, then jumps to the given
     * position without animation. Smooth scrolling is used only when no layout manager is set.
     */
    public void setPlayingPosition(int position) {
        if (adapter == null) {
            return;
        }
        setMusicPlayingPosition(position);
        printList("setPlayingPosition");
        adapter.notifyDataSetChanged();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, 0);
            return;
        }
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Replaces the shown list with the given one and writes it back to MusicPlaying, scrolling to
     * the playing item under TXZ.
     */
    public void refreshAdapterList(List<AudioInfo> list) {
        mList.clear();
        mList.addAll(list);
        refreshPlayList(true);
    }

    /**
     * Returns true for every command it recognizes so the caller treats the text as handled. Each
     * action is posted so view changes run on the UI thread.
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.e(TAG, "text === " + text);
        if (BACK.matcher(text).matches()) {
            if (vSwitchBar != null) {
                // Performing the switch bar click reuses its hide handler. Layouts without a
                // switch bar hide the panel directly.
                vSwitchBar.post(() -> vSwitchBar.performClick());
            } else {
                post(() -> setVisibility(GONE));
            }
            return true;
        } else if (PRE_PAGE.matcher(text).matches()) {
            post(() -> setPagePreOrNext(PagingScrollHelper.PRE_PAGE));
            return true;
        } else if (NEXT_PAGE.matcher(text).matches()) {
            post(() -> setPagePreOrNext(PagingScrollHelper.NEXT_PAGE));
            return true;
        } else if (SORT_ASC.matcher(text).matches()) {
            post(() -> asrSort(SORT_OF_ASC));
            return true;
        } else if (SORT_DESC.matcher(text).matches()) {
            post(() -> asrSort(SORT_OF_DESC));
            return true;
        }
        return false;
    }

    /**
     * Page turns require page mode and the TXZ engine. The scroll helper attached in startPageMode
     * does the actual scrolling.
     */
    private void setPagePreOrNext(int dir) {
        if (!isPageModel) return;
        if (linearLayoutManager.findLastVisibleItemPosition() == adapter.getItemCount()) return;
        if (EngineManager.isTxz())
            scrollHelper.turnPage(dir);
    }

    /**
     * Only acts while the sort button is shown. It clicks the button only when the requested order
     * differs, so repeating the current order does nothing. The click still goes through the
     * network and loading guards.
     */
    public void asrSort(String orderType) {
        if (vSort == null || vSort.getVisibility() != VISIBLE) return;
        if (!sort.equals(orderType))
            vSort.performClick();
    }

    /**
     * 清空列表并按播放源重新加载数据
     */
    public void refreshDataAndSmoothScrollTo(String _PlaySource) {
        // Clearing first makes initData start from an empty list even when MusicPlaying is null
        // and nothing new is copied.
        mList.clear();
        initData(_PlaySource);
    }

    /**
     * Super-wide layouts use the plain background color. Other layouts use the popup color and
     * also restyle the optional switch bar and list-switch icon.
     */
    public void onThemeChanged(Theme theme) {
        if (MusicPlayingLayer.isSuperWide()) {
            vContent.setBackgroundColor(theme.color(R.color.c_0));
        } else {
            vContent.setBackgroundColor(theme.color(R.color.c_popup_bg));
            if(vSwitchBar != null){
                vSwitchBar.setBackgroundColor(theme.color(R.color.c_popup_bg));
            }
           if(vListSwitch != null){
               vListSwitch.setImageDrawable(theme.drawable(getContext(),R.drawable.theme_ivi_music_player_ic_list_putaway));

           }
        }
        vShadow.setBackgroundColor(theme.color(R.color.c_s));
        tvTitle.setTextColor(theme.color(R.color.c_t1));
        headerRefreshView.onThemeChanged(theme);
        footerRefreshView.onThemeChanged(theme);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setSortViewTheme();
    }

    /**
     * Logs the list's identity hash so separate list instances can be told apart in logs.
     */
    private void printList(String from) {
        if (mList != null) {
            L.d(TAG, "from = " + from + " refreshPlayList List = @" + System.identityHashCode(mList) + ",List Size = " + mList.size());
        }else{
            L.d(TAG, "from = " + "mList = null");
        }
    }

    @Override
    public List<String> getMvwWords() {
        return null;
    }

    @Override
    public String getStatFriendlyName() {
        return "PlayingListWindow";
    }

    /**
     * Every visibility change updates the voice page domain. Becoming visible also jumps to the
     * row the adapter marks as playing.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE&&adapter!=null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(adapter.getPlayingPosition(), 0);
            }
        }
        MVWPresenter.getInstance().updatePageDomain();

    }

    public void clearAllStatus() {
        mList.clear();
        if (adapter != null) {
            printList("clearAllStatus");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With -1, finds the playing track by case-insensitive id match and marks its row. If no row
     * matches, or nothing is playing, the adapter's marked row is left unchanged. Any other value
     * is used directly as the row index.
     */
    public void setMusicPlayingPosition(int trackIndex) {
        if (trackIndex == -1) {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            AudioInfo audioInfo = null;
            if (musicPlaying != null) {
                audioInfo = musicPlaying.getMPlayingAudioInfo();
            }
            for (int i = 0; i < mList.size(); i++) {
                AudioInfo _audioInfo = mList.get(i);
                if (_audioInfo != null && audioInfo != null && _audioInfo.getId() != null && _audioInfo.getId().equalsIgnoreCase(audioInfo.getId())) {
                    if (adapter != null) {
                        adapter.setPlayingPosition(i);
                    }
                    return;
                }
            }
        } else {
            if (adapter != null) {
                adapter.setPlayingPosition(trackIndex);
            }
        }
    }
}
