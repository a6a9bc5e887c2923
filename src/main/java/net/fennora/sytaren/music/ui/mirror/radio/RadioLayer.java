/*
 * Shows a list of radio stations in a mirror layer and lets voice commands play them by name.
 * Arguments pick the source: local stations for a province, network stations, or a play history
 * kept in shared preferences. Each load fills one shared list that the adapter reads, sorted by
 * play count, with a display artist filled in. The titles are then shortened and registered as
 * voice words whose indexes match the list. The grid's column count and side margins are
 * recomputed from the available width on resume and on split-mirror changes.
 */
package net.fennora.sytaren.music.ui.mirror.radio;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.model.QQMusicHomeModel;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.txz.TxzProcessInterceptor;
import net.fennora.sytaren.speech.txz.TxzShowingObject;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadioLayer extends MusicChildLayer {

    /**
     * Orders by play count, highest first, by casting the difference of the two counts to int; for
     * counts 5 (o1) and 9 (o2) it returns 4, so o2 sorts ahead.
     */
    public static final Comparator<AudioInfo> mPlayCountSort = (o1, o2) -> (int) (o2.getPlay_count() - o1.getPlay_count());
    private ConstraintLayout root_view;
    private RecyclerView recyclerView;
    private LayerStandardTitleView vTitleView;
    private MirrorCommonEmptyView vEmptyView;
    private MirrorLoadingView vLoadingView;
    /**
     * Backing list shared with the adapter, which gets this same instance in onCreate; it is only
     * changed in place and followed by notifyDataSetChanged, so reassigning it would detach the
     * adapter.
     */
    private List<AudioInfo> mRadioAuidos = new ArrayList<>();
    private AreaRadioLayerAdapter areaRadioAdapter;
    /**
     * Only read in this class and stays 0, so every successful load in updateList replaces the
     * list rather than appending a page.
     */
    private int offset = 0;
    /**
     * Holds the grid manager built in listenLayoutChange; playByIndex checks it is non-null before
     * playing.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Source selector from the LIST_POSITION argument: 0 or 1 loads local stations, 2 network
     * stations, 3 history; 4 only changes the empty-state message.
     */
    private int mRadioType = 0;

    private String mProvinceCode = "1";
    private String mProvinceName = "";

    /**
     * Voice words, one per list entry, where entry i names mRadioAuidos item i; null until the
     * first list update.
     */
    private String[] regTxzWordsArray;
    /**
     * Kept so the previous spacing decoration can be removed before a new one is added; otherwise
     * each relayout would stack extra spacing.
     */
    private RecyclerView.ItemDecoration mItemDecoration;


    /**
     * Picks the portrait layout when hosted in an Activity context and the landscape layout
     * otherwise.
     */
    @Override
    public int getLayoutId() {
        if (getContext() instanceof Activity) {
            return R.layout.fragment_radio_country_port;
        } else {
            return R.layout.fragment_radio_country_land;
        }
    }

    @Override
    public void onCreate(View view) {
        // The adapter is bound to the still-empty shared list before initData starts a load, so
        // later updates only need a notify.
        super.onCreate(view);
        vTitleView = view.findViewById(R.id.title_view);
        root_view = view.findViewById(R.id.root_view);
        recyclerView = view.findViewById(R.id.fragment_xmly_rec_recycle_view);
        areaRadioAdapter = new AreaRadioLayerAdapter(mRadioAuidos , getContext());
        recyclerView.setAdapter(areaRadioAdapter);

        vEmptyView = view.findViewById(R.id.empty_view);
        vEmptyView.setVisible(View.GONE);
        vLoadingView = view.findViewById(R.id.loading_view);

        initData();
        initListener();
    }

    private void initListener() {
        // Retries the current source only when a network is available; otherwise the empty view
        // stays as it is.
        vEmptyView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (NetUtils.isOpenNetWork(getContext())) {
                    vEmptyView.setVisibility(View.GONE);
                    getRadios(offset);
                }
            }
        });
        // Routes the no-network view's own callback into the same retry logic through
        // performClick.
        vEmptyView.setClickListener(new MirrorCommonEmptyView.NoNetWorkListener() {
            @Override
            public void clickCallBack() {
                vEmptyView.performClick();
            }
        });
    }

    private void initData() {
        // Registered here and unregistered in onDestroy; onEventMainThread depends on it.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        // Without arguments the defaults stay: type 0 and province code "1".
        if (null != arguments) {
            mRadioType = arguments.getInt("LIST_POSITION");
            mProvinceCode = arguments.getString("PROVINCE_CODE");
            mProvinceName = arguments.getString("PROVINCE_NAME");
        }
        if (!TextUtils.isEmpty(mProvinceName)) {
            vTitleView.setTitle(mProvinceName);
        }
        // With no network nothing is requested; the list is hidden and the empty view offers the
        // retry set up in initListener.
        if (NetUtils.isOpenNetWork(getContext())) {
            getRadios(offset);
        } else {
            recyclerView.setVisibility(View.GONE);
            vEmptyView.switchNoNetworkContent();
        }
    }

    private void getRadios(int offset) {
        // Dispatches on mRadioType; any other value loads nothing and leaves the current views
        // unchanged.
        if (mRadioType == 0 || 1 == mRadioType) {
            getLocalRadios(mProvinceCode);
        }else if (2 == mRadioType) {
            getNetworkRadios(offset);
        } else if (3 == mRadioType) {
            getHistory();
        }
    }

    /**
     * Shows the spinner, then requests the province's stations with the field offset; success goes
     * to updateList and failure to setNoData, both after hiding the spinner.
     */
    private void getLocalRadios(String provinceCode) {
        vLoadingView.setVisibility(View.VISIBLE);
        MusicSource.get().getLocalRadios(offset, provinceCode).subscribe(new SingleObserver<List<AudioInfo>>() {


            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<AudioInfo> list) {
                stopLoading();
                updateList(list);
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
                setNoData();
            }
        });
    }


    private void getCountryRadios(int countryCode) {
        vLoadingView.setVisibility(View.VISIBLE);
        MusicSource.get().getAreaRadios(countryCode, "").subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioInfo> list) {
                stopLoading();
                updateList(list);
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
                setNoData();
            }
        });
    }

    /**
     * Same flow as getLocalRadios, but the request is paged only by offset, with no province.
     */
    private void getNetworkRadios(int offset) {
        vLoadingView.setVisibility(View.VISIBLE);
        MusicSource.get().getNetWorkRadios(offset).subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioInfo> list) {
                stopLoading();
                updateList(list);
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
                setNoData();
            }
        });
    }

    /**
     * Reads the history as a JSON array from shared preferences. The list is replaced only when
     * parsing yields at least one item, so an empty or missing history keeps whatever the list
     * already held; with 3 shown items and no stored history, 3 items stay.
     */
    private void getHistory() {
        vEmptyView.setVisibility(View.GONE);
        stopLoading();
        List<AudioInfo> audioInfos = GsonUtils.parseArray(
                SpMusicUtil.getString(getContext(), "SP_RADIO_PLAYING_HISTORY_LIST", ""), AudioInfo.class);
        if (audioInfos != null && audioInfos.size() > 0) {
            if (mRadioAuidos.size() > 0) {
                mRadioAuidos.clear();
            }
            mRadioAuidos.addAll(audioInfos);
        }
        if (mRadioAuidos.isEmpty()) {
            // Empty history shows the no-data message; the voice words are still rebuilt below,
            // and end up empty.
            vEmptyView.setContent(R.string.radio_no_data, 3);
            recyclerView.setVisibility(View.GONE);
        } else {
            vEmptyView.setVisible(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (areaRadioAdapter != null) {
            areaRadioAdapter.notifyDataSetChanged();
        }
        regDomianAndCount();
    }

    private void updateList(List<AudioInfo> list) {
        vEmptyView.setVisible(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Offset 0 means a first page, so the old items are dropped before the new batch is added.
        if (offset == 0) {
            mRadioAuidos.clear();
        }
        // Sorts only the incoming batch, in place, before it is appended.
        Collections.sort(list, mPlayCountSort);

        String title = getContext().getString(R.string.unknown);
        for (AudioInfo audioInfo : list) {
            // Uses the description as the artist unless it is empty or the literal text "null", in
            // which case the localized unknown string is used.
            if (!TextUtils.isEmpty(audioInfo.getDescription()) && !"null".equals(audioInfo.getDescription())) {
                audioInfo.setArtist(audioInfo.getDescription());
            } else {
                audioInfo.setArtist(title);
            }
        }
        mRadioAuidos.addAll(list);
        // A successful but empty response still ends in the empty state.
        if (mRadioAuidos.isEmpty()) {
            setNoData();
        } else {
            vEmptyView.setVisible(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (areaRadioAdapter != null) {
            areaRadioAdapter.notifyDataSetChanged();
        }
        // Rebuilds the voice words so their indexes match the refreshed list.
        regDomianAndCount();
    }

    private void stopLoading() {
        vLoadingView.setVisibility(View.GONE);
    }


    private void playByIndex(int index) {
        // Plays only in landscape and once a layout manager exists; index -1 from an unmatched
        // word is ignored.
        if (index >= 0 && OrientationManager.get().isLand(getContext())) {
            if (linearLayoutManager != null) {
                areaRadioAdapter.doPlay(index);
            }
        }
    }

    private void listenLayoutChange() {
        // Posted so it runs after layout, when root_view has a measured width.
        root_view.post(new Runnable() {
            @Override
            public void run() {
                int containerWidth = root_view.getWidth();
                int mirrorContainWidth = MusicPlayingManager.get().getMirrorContainWidth();
                // A width of 0 or one equal to the whole mirror container means it cannot be
                // measured directly, so it is derived from the container width instead.
                if (containerWidth == 0 || containerWidth == mirrorContainWidth) {
                    if (MusicPlayingManager.get().isShowMiniBar()) {
                        // the mini bar takes 35% of the width, at most 300dp
                        double miniBarWidth = mirrorContainWidth * 0.35;
                        // Example at density 1.5 with a 1000px container: the bar is 350px, under
                        // the 450px cap, so the width is 650px, then 626px after the 16dp (24px)
                        // trim.
                        if (miniBarWidth >= ScreenUtils.dp2px(getContext(), 300)) {
                            containerWidth = mirrorContainWidth - ScreenUtils.dp2px(getContext(), 300);
                        } else {
                            containerWidth = (int) (mirrorContainWidth - miniBarWidth);
                        }
                        containerWidth -= ScreenUtils.dp2px(getContext(), 16);
                    } else {
                        containerWidth = MusicPlayingManager.get().getMirrorContainWidth();
                    }
                }
                int itemWidth = ScreenUtils.dp2px(getContext(), 128);
                int padding = ScreenUtils.dp2px(getContext(), 10);
                int gridWidth = itemWidth + padding;
                // At least one column. Continuing the example: items are 192px, padding 15px, cell
                // 207px, and (626 − 30) / 207 gives 2 columns. The margin is then (626 − 384 − 15)
                // / 2 = 113px.
                int spanCount = Math.max(1, (containerWidth - ScreenUtils.dp2px(getContext(), 20)) / gridWidth);
                int margin = (containerWidth - itemWidth * spanCount - padding * (spanCount - 1)) / 2;
                L.d(TAG(), "spanCount:" + spanCount + "   margin:" + margin +
                        "   size:" + gridWidth + "   width:" + containerWidth);
                // Outside an Activity the grid is centred with equal side margins and gets fresh
                // spacing and column count. In an Activity it uses a fixed 3-column grid.
                if (!(getContext() instanceof Activity)) {
                    ConstraintLayout.LayoutParams layoutParams =
                            (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
                    layoutParams.setMarginStart(margin);
                    layoutParams.setMarginEnd(margin);
                    recyclerView.setLayoutParams(layoutParams);
                    if (mItemDecoration != null) {
                        recyclerView.removeItemDecoration(mItemDecoration);
                        mItemDecoration = null;
                    }
                    mItemDecoration = new QQMusicHomeModel.SpacesItemDecoration(spanCount, padding);
                    recyclerView.addItemDecoration(mItemDecoration);
                    linearLayoutManager = new GridLayoutManager(getContext(), spanCount);
                    recyclerView.setLayoutManager(linearLayoutManager);
                } else {
                    linearLayoutManager = new GridLayoutManager(getContext(), 3);
                    recyclerView.setLayoutManager(linearLayoutManager);
                }
            }
        });
    }

    @Override
    public String[] getBizTypes() {
        // Same domain name that regDomianAndCount registers the station words under.
        return new String[]{"audio_channel"};
    }

    @Override
    public List<String> getMvwWords() {
        // Null until the first list update has built the words.
        return regTxzWordsArray == null ? null : Arrays.asList(regTxzWordsArray);
    }

    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.e(TAG(), "text == " + text);
        if (IVoiceController.BACK.matcher(text).matches()) {
            LayerManager.get().pressMirrorBack();
            return true;
        }
        if (PATTERN_PLAY_ALL.matcher(text).matches()) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (areaRadioAdapter != null) {
                    areaRadioAdapter.playAll();
                }
            });
            return true;
        }
        if (interceptor instanceof TxzProcessInterceptor) {
            TxzShowingObject object = interceptor.getObject();
            if (null != object) {
                try {
                    JsonObject jsonObject = object.getObject();
                    if (jsonObject.has("name")) {
                        // The name is matched against the shortened words; an unmatched name gives
                        // -1, which playByIndex ignores, yet the command still counts as handled.
                        int index = getIndex(jsonObject.get("name").getAsString());
                        CBThreadPoolExecutor.runOnMainThread(() -> playByIndex(index));
                        return true;
                    }
                } catch (Exception e) {
                    L.e(TAG(), "exception = " + e);
                }
            }
            // TXZ results without a usable name, or whose JSON access throws, fall back to the
            // parent's handling.
            return super.mvwSuccess(text, interceptor);
        } else {
            // Plain text counts as handled only when it exactly equals one of the registered
            // words.
            final int index = getIndex(text);
            if (index != -1) {
                CBThreadPoolExecutor.runOnMainThread(() -> playByIndex(index));
                return true;
            }
        }
        return false;
    }

    @Override
    public String TAG() {
        return "RadioLayer";
    }

    /**
     * Exact, case-sensitive match; with duplicate words the first index wins, so later stations
     * sharing a shortened title cannot be reached by voice.
     */
    private int getIndex(String text) {
        if (regTxzWordsArray != null) {
            for (int i = 0; i < regTxzWordsArray.length; i++) {
                if (TextUtils.equals(text, regTxzWordsArray[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * Redraws all rows when a track starts playing; other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        if (EventConstants.MUSIC_START_PLAYING.VALUE.equals(message)) {
            if (areaRadioAdapter != null) {
                areaRadioAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setNoData() {
        // With a network present, a disabled location switch takes precedence over the other
        // messages; the list is hidden in every case.
        if (NetUtils.isOpenNetWork(getContext())) {
            if (!NetUtils.isLocationEnabled(getContext())) {
                vEmptyView.setContent(R.string.radio_no_location_switch, 3);
            } else if (mRadioType == 4) {
                vEmptyView.setContent(R.string.radio_no_data, 3);
            } else {
                vEmptyView.setContent(R.string.radio_no_play_list, 3);
            }
        } else {
            vEmptyView.switchNoNetworkContent();
        }
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the grid each resume because the available width may have changed while
        // hidden.
        listenLayoutChange();
        // History is reloaded on every resume to pick up plays recorded elsewhere; other sources
        // only redraw.
        if (3 == mRadioType) {
            getHistory();
        } else {
            if (areaRadioAdapter != null) {
                areaRadioAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        // Split mirror changes the available width, so the grid is recomputed when it starts and
        // when it stops.
        listenLayoutChange();
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        listenLayoutChange();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so a repeated destroy, or one without registration, does not fail.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Passes the theme to both state views and rebinds the rows.
        vEmptyView.onThemeChanged(theme);
        vLoadingView.onThemeChanged(theme);
        if (areaRadioAdapter != null) {
            areaRadioAdapter.notifyDataSetChanged();
        }
    }

    private void regDomianAndCount() {
        L.d(TAG(), "regDomianAndCount()  domain === audio_channel");
        // Builds the words from the current list and stores them for getIndex and getMvwWords,
        // then registers them and asks the presenter to refresh the page's voice domain.
        String[] regs = listToArray(mRadioAuidos);
        regTxzWordsArray = regs;
        EngineManager.getSettings().regAudioChannel("audio_channel", regs);
        MVWPresenter.getInstance().updatePageDomain();
    }

    /**
     * Returns one word per item, in list order. Titles pass through screenSign; if the result is
     * longer than 8 characters only its first 5 are kept, so a 10-character title yields 5
     * characters while an 8-character one stays whole.
     */
    private String[] listToArray(List<AudioInfo> audioInfos) {
        if (audioInfos == null) {
            return new String[0];
        }
        String[] result = new String[audioInfos.size()];

        for (int i = 0; i < audioInfos.size(); i++) {
            final String title = StringUtils.screenSign(audioInfos.get(i).getTitle());
            if (title.length() > 8) {
                result[i] = title.substring(0, 5);
            } else {
                result[i] = title;
            }
        }
        return result;
    }
}
