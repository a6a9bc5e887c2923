/*
 * Runs a music search screen that shows a list of past search keywords and a list of songs, and
 * sends taps either to a search-result layer or to playback. onCreate binds the views, wires the
 * song adapter to the shared song list, creates the search model and registers with EventBus.
 * onResume reloads history from the model, and onDestroy releases the model, the voice processor
 * hooks and the EventBus registration. The model calls back into this layer through the
 * IQQMusicSearchView methods, and voice search results arrive as MusicSpeechModel events that are
 * forwarded to a result layer.
 */
package net.fennora.sytaren.music.ui.mirror.layer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.model.QQMusicSearchModel;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverMusicSearch;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.view.IQQMusicSearchView;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.view.MirrorCommonEmptyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QQMusicSearchLayer extends MusicChildLayer implements IQQMusicSearchView, IVoiceController {


    private ImageView imgBack;

    private RecyclerView vHistory;
    private RecyclerView vList;
    private View mInputBg;
    private EditText mInput;
    private ImageView vSearchIcon;
    private MirrorCommonEmptyView vEmptyView;
    /**
     * The adapter is built over this same list instance, so appending here and then calling
     * notifyDataSetChanged updates the visible rows; reassigning the field would detach it from
     * the adapter.
     */
    private final List<Data.Song> mList = new ArrayList<>();
    private QQMusicSearchModel.QQSearchAdapter mAdapter;
    /**
     * Replaced on every loadHistoryData call; onClickHistoryItem indexes into it with the position
     * reported by the history adapter.
     */
    private List<String> mHistoryList;
    private ViewGroup vHistoryRoot;

    /**
     * Added or removed as a voice processor by onInitCompleteEvent, and removed again in
     * onDestroy.
     */
    private SlaverMusicSearch slaverMusicSearch;
    private QQMusicSearchModel qqMusicSearchModel;
    /**
     * Set by onGetItems: it stays true while non-empty pages arrive and becomes false once a page
     * comes back empty.
     */
    private boolean mNeedMoreData = true;

    /**
     * When the presenter finishes initialising, the search processor is attached only for the
     * SEARCH_MUSIC engine and is detached for any other engine.
     */
    private VoicePresenter.IOnInitCompleteEvent onInitCompleteEvent = new VoicePresenter.IOnInitCompleteEvent() {
        @Override
        public void onInitComplete(VoicePresenter presenter, SpeechSource engine) {
            if (engine == SpeechSource.SEARCH_MUSIC) {
                presenter.addProcessor(slaverMusicSearch);
            } else {
                presenter.removeProcessor(slaverMusicSearch);
            }
        }
    };

    @Override
    public String[] getBizTypes() {
        return new String[]{"qqmusic_search"};
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        imgBack = view.findViewById(net.fennora.sytaren.music.R.id.iv_back);
        mInputBg = view.findViewById(R.id.bg_input);
        mInput = view.findViewById(R.id.et_input);
        vHistoryRoot = view.findViewById(R.id.ll_history);
        vEmptyView = view.findViewById(R.id.empty_view);
        vList = view.findViewById(net.fennora.sytaren.music.R.id.rv_qq_list);
        vHistory = view.findViewById(net.fennora.sytaren.music.R.id.rv_qq_history);
        vSearchIcon = view.findViewById(R.id.iv_search);
        mInput.setHint(R.string.search_text);
        OutlineProvider.clipRoundRect(mInputBg, R.dimen.r_3);
        imgBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                LayerManager.get().pressMirrorBack();
            }
        });

        // One listener is shared by the input field and its background, so tapping either opens
        // the result layer instead of editing text here. The tap is refused with a toast while the
        // screen is off or locked, unless the car side reports input support.
        OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (ScreenBrightnessUtils.isScreenOffOrLocked()
                        && !PXCService.getInstance(getContext()).getPXCForCar().supportCarInput()) {
                    MToast.show(getContext(), R.string.not_support_operation_unlock_screen);
                    return;
                }
                LayerManagerImpl manager = getFragmentLayerManager();
                if (manager != null) {
                    // Request code 1 is also used when voice results open the result layer.
                    manager.startForResult(new QQMusicSearchResultLayer(), 1);
                }
            }
        };
        mInput.setOnClickListener(onSingleClickListener);
        mInputBg.setOnClickListener(onSingleClickListener);
        vList.setLayoutManager(new LinearLayoutManager(getContext()));
        vHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new QQMusicSearchModel.QQSearchAdapter(getContext(), mList, this);
        vList.setAdapter(mAdapter);
        qqMusicSearchModel = new QQMusicSearchModel(getContext(), this);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setPayBallPosition();
        if (Config.isLHU()) {
            // The extra top padding is applied only under the LHU configuration.
            vHistory.setPadding(0, 20, 0, 0);
        }
    }

    private void setPayBallPosition() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qq_music_search_mirror;
    }

    @Override
    public String TAG() {
        return "QQMusicSearchLayer";
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is reloaded on every resume, so keywords saved while another layer was on top
        // appear when this layer returns.
        loadHistoryData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qqMusicSearchModel != null) {
            qqMusicSearchModel.onDestroy();
        }

        // Voice teardown runs only for the iFlytek engine, and the presenter itself is destroyed
        // only when VoiceStateProxy is not waiting for a layer.
        if (slaverMusicSearch != null && EngineManager.isIFlytek()) {
            VoicePresenter.getPresenter().removeProcessor(slaverMusicSearch);
            VoicePresenter.getPresenter().removeOnInitComplete(onInitCompleteEvent);
            if (!VoiceStateProxy.get().isWaitToLayer()) {
                VoicePresenter.getPresenter().destroy(false);
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onGetItems(List<Data.Song> items) {
        // The song list replaces the history panel as soon as any result callback arrives, even an
        // empty one.
        vList.setVisibility(View.VISIBLE);
        vHistoryRoot.setVisibility(View.GONE);
        if (items != null) {
            mNeedMoreData = !items.isEmpty();
            if (!items.isEmpty()) {
                mList.addAll(items);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPlayError() {
    }


    @Override
    public void onNetworkError() {

    }

    @Override
    public void onSongChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAudioPlay(int which) {
        Bundle bundle = new Bundle();
        // MusicPlayingLayer receives the tapped index under the "position" key.
        bundle.putInt("position", which);
        LayerManager.get().add(new MusicPlayingLayer(), bundle);
    }


    private void loadHistoryData() {
        // With a non-empty history the empty view is hidden and a new history adapter is bound;
        // otherwise the empty view gets its no-history text and the history panel is hidden.
        mHistoryList = qqMusicSearchModel.loadHistoryData();
        if (mHistoryList != null && !mHistoryList.isEmpty()) {
            vEmptyView.setVisibility(View.GONE);
            vHistoryRoot.setVisibility(View.VISIBLE);
            vHistory.setAdapter(new QQMusicSearchModel.QQHistoryAdapter(getContext(), mHistoryList, this));
            vHistory.setVisibility(View.VISIBLE);
        } else {
            vEmptyView.setContent(R.string.search_no_history, 3);
            vHistoryRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickHistoryItem(int position) {
        // The network check comes first, so without a connection nothing opens and the keyword is
        // not saved again.
        if (!NetUtils.isOpenNetWork(getContext())) {
            MToast.show(getContext(), R.string.stander_network_avoid);
            return;
        }
        String keyWords = null;
        if (mHistoryList != null) {
            // The keyword stays null when no history has been loaded, and that null is passed to
            // both the result layer and saveHistoryData.
            keyWords = mHistoryList.get(position);
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_words", keyWords);
        LayerManagerImpl fm = getFragmentLayerManager();
        if (fm != null) {
            fm.add(new QQMusicSearchResultLayer(), bundle);
        }
        QQMusicSearchModel.saveHistoryData(getContext(), keyWords);
    }

    @Override
    public void onClickItem(int position) {
        // An empty song list returns before the network check, so no toast appears.
        if (mList.isEmpty()) {
            return;
        }
        if (!NetUtils.isOpenNetWork(getContext())) {
            MToast.show(getContext(), R.string.stander_network_avoid);
            return;
        }
        // The whole list and the tapped index are passed to the model, and the adapter is redrawn
        // after the play request.
        qqMusicSearchModel.playSong("BTN_CLICK",mList, position, true, 2);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClearHistory() {
        MirrorStandardDialog dialog = DialogFactory.createDialog(getContext(), MirrorStandardDialog.class);
        // The factory may return null, and in that case the tap does nothing. History is cleared
        // only from onEnterClick, so a dismissed dialog keeps it.
        if (dialog != null) {
            dialog.setContent(R.string.are_you_sure_clear_history);
            dialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    vHistory.setVisibility(View.GONE);
                    qqMusicSearchModel.clearHistoryData();
                    vEmptyView.setContent(R.string.search_no_history, 3);
                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press, so this layer never claims it.
        return false;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicSpeechModel speechModel) {
        if (speechModel != null) {
            List<Data.Song> songList = speechModel.getSongList();
            final Bundle bundle = new Bundle();
            bundle.putString("key_words", speechModel.getKeyWord());
            QQMusicSearchModel.saveHistoryData(getContext(), speechModel.getKeyWord());
            bundle.putBoolean("fromVoice", true);
            // Songs are sent as JSON under "list" only when some were recognised; otherwise the
            // result layer gets only the keyword and the fromVoice flag.
            if (songList != null && !songList.isEmpty()) {
                bundle.putString("list", GsonUtils.toJson(songList));
            } else {
                L.i(TAG(), "song list is null");
            }
            LayerManagerImpl fm = getFragmentLayerManager();
            if (fm != null) {
                fm.startForResult(new QQMusicSearchResultLayer(), bundle, 1);
            }
        }
    }


    @Override
    public void onThemeChanged(Theme theme) {
        // The themed background image is set only under the Ford configuration.
        if (Config.isFord()) {
            getView().setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_layer_img_search_default));
        }
        imgBack.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        mInputBg.setBackground(theme.drawable(getContext(), R.drawable.theme_search_input_bg));
        mInput.setHintTextColor(theme.color(net.fennora.sytaren.common.R.color.c_t2));
        mInput.setTextColor(theme.color(R.color.c_t1));
        vSearchIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_searchbar_ic_search));
        vEmptyView.onThemeChanged(theme);
        // The history adapter is refreshed so its rows rebind with the new theme; the song list is
        // not refreshed here.
        if (vHistory.getAdapter() != null) {
            vHistory.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean mvwSuccess(String action, IProcessInterceptor interceptor) {
        return false;
    }
}
