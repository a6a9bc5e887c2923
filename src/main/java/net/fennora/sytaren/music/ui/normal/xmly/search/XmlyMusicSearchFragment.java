/*
 * Runs a search screen for "xmly" audio. A keyword can come from the search box, a history entry
 * or a voice result, and it is searched as albums or as tracks depending on the selected tab
 * (mChecked is 0 for albums and 1 for tracks). Each page from MusicSource is appended to
 * mAlbumList or mTrackList and the next offset is stored, so scrolling asks for further pages
 * until an empty page arrives. Each new search disposes the previous one through
 * mSearchDisposable. Tapping a result fetches its tracks and hands them to MusicPlaying, and an
 * emptied box switches back to the history list.
 */
package net.fennora.sytaren.music.ui.normal.xmly.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverXmlySearch;
import net.fennora.sytaren.music.ui.mirror.xmly.search.XmlyAlbumSearchAdapter;
import net.fennora.sytaren.music.ui.mirror.xmly.search.XmlyHistoryAdapter;
import net.fennora.sytaren.music.ui.mirror.xmly.search.XmlySearchHistoryAdapterCallback;
import net.fennora.sytaren.music.ui.mirror.xmly.search.XmlySearchLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.search.XmlyTrackSearchAdapter;
import net.fennora.sytaren.music.ui.normal.MusicPlayingFragment;
import net.fennora.sytaren.music.utils.RecyclerViewUtils;
import net.fennora.sytaren.music.widget.XmlyFloatImageview;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XmlyMusicSearchFragment extends BaseFragment implements XmlySearchHistoryAdapterCallback, XmlyAlbumSearchAdapter.AlbumSearchAdapterCallback, XmlyTrackSearchAdapter.AlbumSearchAdapterCallback {
    /**
     * History keywords as last loaded by loadHistoryData. onClickHistoryItem indexes into it by
     * adapter position, so it must be the same list the history adapter was built from.
     */
    private List<String> mHistoryList;

    private RecyclerView vAlbumList;
    private RecyclerView vTrackList;
    private RadioGroup vGroup;
    private RadioButton vAlbum, vTrack;
    /**
     * Selected tab: 0 for albums, 1 for tracks. It is static, so every instance of this fragment
     * shares it, and onViewCreated resets it to 0.
     */
    public static int mChecked;
    private View vGpLine;
    private RecyclerView vHistory;
    private EditText vSearch;
    private ImageView vClear, vBack, vTalk;
    private TextView tvNoData;
    private View vNoNetwork;
    /**
     * Accumulated pages of the current query. They are cleared before each first-page search and
     * handed to the adapters after every page.
     */
    private final List<AudioInfo> mTrackList = new ArrayList<>();
    private final List<AudioAlbum> mAlbumList = new ArrayList<>();
    private XmlyAlbumSearchAdapter mAlbumAdapter;
    private XmlyTrackSearchAdapter mTrackAdapter;
    /**
     * Load-more gates. Each is set false when a page comes back empty, which stops
     * scroll-triggered requests, and back to true by any non-empty page.
     */
    private boolean mAlbumMoreData = true;
    private boolean mTrackMoreData = true;
    /**
     * Set when a keyword arrives by voice. The album search then auto-plays its first hit, and
     * playAlbum clears the flag once MusicPlaying takes the tracks.
     */
    private boolean mFromSpeech;
    private Disposable mSearchDisposable;
    /**
     * Offsets for the next page request; doSearchAlbums and doSearchTracks each compute theirs
     * differently.
     */
    private int mTrackOffset = 0;
    private int mAlbumOffset = 0;
    private XmlyFloatImageview mFloatView;

    @Override
    public String getSelfTag() {
        return "XmlyMusicSearchFragment";
    }

    @Override
    public void _onResume() {
        super._onResume();
        mFloatView.updateStatus();
    }

    @Override
    public boolean onBackPressed() {
        if (vAlbumList.getVisibility() == View.VISIBLE || vTrackList.getVisibility() == View.VISIBLE) {
            loadHistoryData();
            return true;
        }
        return false;
    }

    /**
     * Switching tabs shows the matching list. If the box holds a keyword, that tab's old results
     * are cleared and its search restarts from offset 0, so the tab reflects the text now in the
     * box rather than an earlier query.
     */
    RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final RadioGroup group, final int checkedId) {
            String keyword = vSearch.getText().toString().trim();
            if (checkedId == R.id.rb_xmly_search_result_album) {
                mChecked = 0;
                vAlbumList.setVisibility(View.VISIBLE);
                vTrackList.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(keyword)) {
                    mAlbumList.clear();
                    mAlbumAdapter.notifyDataSetChanged();
                    doSearchAlbums(keyword, 0);
                }
            } else {
                mChecked = 1;
                vAlbumList.setVisibility(View.GONE);
                vTrackList.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(keyword)) {
                    mTrackList.clear();
                    mTrackAdapter.notifyDataSetChanged();
                    doSearchTracks(keyword, 0);
                }
            }
        }
    };
    /**
     * Created on each talk-button tap. Once it is non-null, onDestroy knows voice search was used
     * and tears down the presenter.
     */
    private SlaverXmlySearch slaverMusicSearch;
    /**
     * The voice search processor is added to the presenter only when it initializes for the
     * SEARCH_XMLY source, and removed for any other source.
     */
    private final VoicePresenter.IOnInitCompleteEvent onInitCompleteEvent = (presenter, source) -> {
        if (source == SpeechSource.SEARCH_XMLY) {
            presenter.addProcessor(slaverMusicSearch);
        } else {
            presenter.removeProcessor(slaverMusicSearch);
        }
    };
    View.OnClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.img_back) {
                mActivity.onBackPressed();
                return;
            }
            // Setting empty text fires afterTextChanged, which reloads history and hides both
            // result lists. The cached results are dropped so the next search starts from an empty
            // list.
            if (v.getId() == R.id.iv_clear) {
                vSearch.setText("");
                mAlbumList.clear();
                mTrackList.clear();
                return;
            }
            // A fresh SlaverXmlySearch is built and the init listener is registered before the
            // speech dialog opens. This lets the listener attach that processor when the presenter
            // reports the search source.
            if (v.getId() == R.id.iv_talk) {
                if (mActivity instanceof BaseActivity) {
                    slaverMusicSearch = new SlaverXmlySearch(mActivity);
                    VoicePresenter.getPresenter().addOnInitComplete(onInitCompleteEvent);
                    VoiceBridge.getImpl().showSpeechDialog(-7, 1, null);
                }
            }
            // The no-network placeholder also acts as a retry button. With the network available
            // and a keyword in the box, it hides itself and reruns the current tab's search from
            // offset 0.
            if (v.getId() == R.id.view_touch) {
                if (!NetUtils.isOpenNetWork(mActivity))
                    return;
                String keyword = vSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    vNoNetwork.setVisibility(View.INVISIBLE);
                    if (mChecked == 0) {
                        mAlbumList.clear();
                        doSearchAlbums(keyword, 0);
                    } else {
                        mTrackList.clear();
                        doSearchTracks(keyword, 0);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xmly_music_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vBack = view.findViewById(R.id.img_back);
        vBack.setOnClickListener(mClickListener);
        vAlbumList = view.findViewById(R.id.rv_collection_list);
        vTrackList = view.findViewById(R.id.rv_voice_list);
        initAdapter();
        mFloatView = view.findViewById(R.id.fragment_xmly_seach_float);
        vGroup = view.findViewById(R.id.rg_album_track);
        vAlbum = view.findViewById(R.id.rb_xmly_search_result_album);
        vTrack = view.findViewById(R.id.rb_xmly_search_result_track);
        vGpLine = view.findViewById(R.id.view_radio_underline);
        vAlbum.setChecked(true);
        mChecked = 0;
        vAlbumList.setVisibility(View.VISIBLE);
        vTrackList.setVisibility(View.GONE);
        vHistory = view.findViewById(R.id.rv_qq_history);
        vHistory.setLayoutManager(new LinearLayoutManager(mActivity));
        vSearch = view.findViewById(R.id.et_search);
        vClear = view.findViewById(R.id.iv_clear);
        vTalk = view.findViewById(R.id.iv_talk);
        vTalk.setVisibility(View.GONE);
        vClear.setOnClickListener(mClickListener);
        tvNoData = view.findViewById(R.id.tv_no_data);
        vNoNetwork = view.findViewById(R.id.view_touch);
        vNoNetwork.setOnClickListener(mClickListener);
        vGroup.setOnCheckedChangeListener(checkedListener);
        // On the search key, an empty keyword shows a toast and consumes the action. Otherwise the
        // current tab's list is reset and searched from offset 0, the keyword is saved to history
        // and the keyboard is hidden. Returning false for a real search leaves the editor's
        // default handling in place.
        vSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = vSearch.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    CToast.show(R.string.please_input_search_content);
                    return true;
                }
                if (mChecked == 0) {
                    mAlbumList.clear();
                    mAlbumAdapter.notifyDataSetChanged();
                    doSearchAlbums(keyword, 0);
                    showAlbumList();
                } else {
                    mTrackList.clear();
                    mTrackAdapter.notifyDataSetChanged();
                    doSearchTracks(keyword, 0);
                    showTrackList();
                }
                XmlySearchLayer.saveXmlyHistoryData(mActivity, keyword);
                KeyboardStatus.hideKeyboard(mActivity);
                v.clearFocus();
            }
            return false;
        });
        vSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the text. An emptied box, whether by typing or by the
                // clear icon, switches back to the history view.
                vClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                if (s == null || s.length() == 0) {
                    loadHistoryData();
                }
            }
        });
        loadHistoryData();
        setLoadMore();
        mFloatView.setSourceType("xmly");
        // Called directly so the floating view's status is also set on first display, not only on
        // later resumes.
        _onResume();
    }

    private void showAlbumList() {
        vGroup.setVisibility(View.VISIBLE);
        vAlbumList.setVisibility(View.VISIBLE);
        vTrackList.setVisibility(View.GONE);
        vHistory.setVisibility(View.GONE);
    }

    private void showTrackList() {
        vGroup.setVisibility(View.VISIBLE);
        vAlbumList.setVisibility(View.GONE);
        vTrackList.setVisibility(View.VISIBLE);
        vHistory.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        disposeSearch();
        if (slaverMusicSearch != null) {
            VoicePresenter.getPresenter().removeProcessor(slaverMusicSearch);
            VoicePresenter.getPresenter().removeOnInitComplete(onInitCompleteEvent);
            VoicePresenter.getPresenter().destroy(false);
        }
        SytarenDialogUtil.setShowVoice(false);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vSearch.setTextColor(theme.color(R.color.C_InputBox_Txt));
        vSearch.setHintTextColor(theme.color(R.color.C_InputBox_Tips));
        if (mAlbumAdapter != null) {
            mAlbumAdapter.notifyDataSetChanged();
        }
        if (mTrackAdapter != null) {
            mTrackAdapter.notifyDataSetChanged();
        }
        tvNoData.setTextColor(theme.color(R.color.C_Text_Main));
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicSpeechModel bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getKeyWord())) {
            XmlySearchLayer.saveXmlyHistoryData(mActivity, bean.getKeyWord());
            mFromSpeech = true;
            mActivity.runOnUiThread(() -> {
                vSearch.setText(bean.getKeyWord());
                vNoNetwork.setVisibility(View.INVISIBLE);
                showAlbumList();
                if (mChecked == 0) {
                    mAlbumList.clear();
                    doSearchAlbums(bean.getKeyWord(), 0);
                } else {
                    mTrackList.clear();
                    doSearchTracks(bean.getKeyWord(), 0);
                }
                SytarenDialogUtil.setShowVoice(true);
                mAlbumAdapter.notifyDataSetChanged();
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String desc) {
        if (TextUtils.equals(EventConstants.MUSIC_START_PLAYING.VALUE, desc)) {
            if (mChecked == 0) {
                if (mAlbumAdapter != null) {
                    mAlbumAdapter.notifyDataSetChanged();
                }
            }
            if (mChecked == 1) {
                if (mTrackAdapter != null) {
                    mTrackAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClickItem(final int position) {
        if (!NetUtils.isOpenNetWork(mActivity)) {
            CToast.show(R.string.stander_network_avoid);
            return;
        }
        if (mChecked == 1) {
            if (mTrackList.isEmpty()){
                return;
            }
            playSong(mTrackList, position);
        } else {
            if (mAlbumList.isEmpty()){
                return;
            }
            playAlbum(mAlbumList, position);
        }
        SytarenDialogUtil.setShowVoice(false);
    }

    private void playAlbum(List<AudioAlbum> mAlbum, int position) {
        if (!NetUtils.isOpenNetWork(mActivity)) {
            CToast.show(R.string.stander_network_avoid);
            return;
        }
        // The position must lie within mAlbum. A null entry is skipped silently.
        final AudioAlbum audioAlbum = mAlbum.get(position);
        if (audioAlbum == null) {
            return;
        }
        // An album must be free or authorized. Paid without authorization stops here with a
        // purchase toast.
        if (audioAlbum.isIs_paid() && !audioAlbum.isIs_authorized()) {
            CToast.show(R.string.xmly_buy);
            return;
        }
        // Requests the album's first 20 tracks in ascending order, starting at 0. This
        // subscription is not stored in mSearchDisposable, so disposeSearch does not cancel it.
        MusicSource.get().getTracks(audioAlbum.getId(), 0, 20, "asc").subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioInfo> audioInfoList) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    musicPlaying.checkAndSetMusicType("xmly");
                    // After a voice search, the album plays at once from its first track with the
                    // "ASR" tag. A tap instead loads the tracks at index 0 and opens
                    // MusicPlayingFragment with position 0 and need_refresh. If MusicPlaying is
                    // null, nothing happens and mFromSpeech stays set.
                    if (mFromSpeech) {
                        mFromSpeech = false;
                        musicPlaying.setAudioAlbum(audioAlbum);
                        musicPlaying.setAudioInfoList(audioInfoList, 0);
                        musicPlaying.play(0, "ASR");
                    } else {
                        musicPlaying.checkAndSetMusicType("xmly");
                        musicPlaying.setAudioAlbum(audioAlbum);
                        musicPlaying.setAudioInfoList(audioInfoList, 0);
                        BaseFragment toFragment = new MusicPlayingFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", 0);
                        bundle.putBoolean("need_refresh", true);
                        toFragment.setArguments(bundle);
                        ActivityBridge.getImpl().addFragment(toFragment);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
        // Runs right after subscribing, not in onSuccess, so the list mode is written as an empty
        // string even when the track request fails.
        SpMusicUtil.put(mActivity, "ALBUM_XMLY_LIST_MODE", "");
    }

    private void playSong(List<AudioInfo> audioInfos, int position) {
        if (!NetUtils.isOpenNetWork(mActivity)) {
            CToast.show(R.string.stander_network_avoid);
            return;
        }
        // The position must lie within audioInfos. A track must be free or authorized before its
        // album's tracks are requested.
        final AudioInfo audioInfo = audioInfos.get(position);
        if (audioInfo != null) {
            if (!audioInfo.is_free() && !audioInfo.isIs_authorized()) {
                CToast.show(R.string.xmly_buy);
                return;
            }
            // Only tracks that carry an album go further; for others the tap ends after the
            // checks.
            if (audioInfo.getAlbum() != null) {
                // Fetches the album's track list for this track id in ascending order. The result
                // replaces the playing list in MusicPlaying.
                MusicSource.get().getTracks(audioInfo.getAlbum().getId(), audioInfo.getId(), "asc").subscribe(new SingleObserver<List<AudioInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<AudioInfo> audioInfoList) {
                        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                        if (musicPlaying != null) {
                            musicPlaying.checkAndSetMusicType("xmly");
                            if (audioInfo.getAlbum() == null) {
                                AudioAlbum album = new AudioAlbum();
                                album.setId(audioInfo.getAlbumId());
                                album.setName("search");
                                album.setSource("xmly");
                                album.setIs_collection(false);
                                album.setIs_daily_listen(false);
                                album.setInclude_track_count(audioInfoList.size());
                                musicPlaying.setAudioAlbum(album);
                            } else {
                                musicPlaying.setAudioAlbum(audioInfo.getAlbum());
                            }
                            // The start index is where the tapped track's id sits in the returned
                            // list, or 0 if it is absent. The same index goes to the playing
                            // screen, so both agree. For example, a tapped track found at index 3
                            // gives 3 for both calls.
                            musicPlaying.setAudioInfoList(audioInfoList, findPlayingIndex(audioInfoList, audioInfo));
                            BaseFragment toFragment = new MusicPlayingFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", findPlayingIndex(audioInfoList, audioInfo));
                            bundle.putBoolean("need_refresh", true);
                            toFragment.setArguments(bundle);
                            ActivityBridge.getImpl().addFragment(toFragment);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
                // Written right after subscribing, so the list mode is reset even if the request
                // fails.
                SpMusicUtil.put(mActivity, "ALBUM_XMLY_LIST_MODE", "");
            }
        }
    }

    @Override
    public void onClickHistoryItem(int position) {
        if (!NetUtils.isOpenNetWork(mActivity)) {
            CToast.show(R.string.stander_network_avoid);
            return;
        }
        try {
            KeyboardStatus.hideKeyboard(mActivity);
            String historyItem = null;
            if (mHistoryList != null) {
                historyItem = mHistoryList.get(position);
            }
            if (historyItem != null && historyItem.length() > 0) {
                vSearch.setText(historyItem);
                vSearch.setSelection(historyItem.length());
                showAlbumList();
                if (mChecked == 0) {
                    mAlbumList.clear();
                    mAlbumAdapter.notifyDataSetChanged();
                    doSearchAlbums(historyItem, 0);
                } else {
                    mTrackList.clear();
                    mTrackAdapter.notifyDataSetChanged();
                    doSearchTracks(historyItem, 0);
                }

                XmlySearchLayer.saveXmlyHistoryData(mActivity, historyItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClearHistory() {
        KeyboardStatus.hideKeyboard(mActivity);

        StandardDialog mClearHistoryDialog = VirtualDialogFactory.create(StandardDialog.class);
        if (mClearHistoryDialog != null) {
            mClearHistoryDialog.setTitle(R.string.easy_conn_notice);
            mClearHistoryDialog.setContent(R.string.are_you_sure_clear_history);
            mClearHistoryDialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    vHistory.setVisibility(View.GONE);
                    XmlySearchLayer.clearXmlyHistoryData(mActivity);
                    tvNoData.setText(R.string.search_no_history);
                    tvNoData.setVisibility(View.VISIBLE);
                    vNoNetwork.setVisibility(View.INVISIBLE);
                }
            });
            mClearHistoryDialog.show();
        }
    }

    // A newer search replaces a pending one, so a late page of an earlier query or tab never
    // lands in the list shown now.
    private void disposeSearch() {
        if (mSearchDisposable != null) {
            mSearchDisposable.dispose();
            mSearchDisposable = null;
        }
    }

    /**
     * Without a network only a toast appears. Otherwise a progress dialog is shown and the
     * previous search is disposed; the new Disposable is kept in onSubscribe, so at most one
     * search result is pending.
     */
    private void doSearchAlbums(final String keyword, final int offset) {
        if (!NetUtils.isOpenNetWork(mActivity)) {
            CToast.show(R.string.stander_network_avoid);
            return;
        }
        SytarenDialogUtil.show();
        disposeSearch();
        MusicSource.get().searchAlbums(keyword, offset).subscribe(new SingleObserver<List<AudioAlbum>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mSearchDisposable = d;
            }

            @Override
            public void onSuccess(List<AudioAlbum> audioAlbumList) {
                SytarenDialogUtil.dismiss();
                if (audioAlbumList != null) {
                    tvNoData.setVisibility(View.GONE);
                    vHistory.setVisibility(View.GONE);
                    // An empty page marks the end of results. If nothing was loaded yet and the
                    // album tab is selected, the no-data message appears.
                    mAlbumMoreData = !audioAlbumList.isEmpty();
                    if (audioAlbumList.isEmpty() && mChecked == 0) {
                        if (mAlbumList.isEmpty()) {
                            tvNoData.setVisibility(View.VISIBLE);
                            tvNoData.setText(R.string.search_no_data);
                        }
                    } else {
                        // A first page scrolls the list back to the top before the new items are
                        // appended.
                        if (mAlbumList.isEmpty()){
                            vAlbumList.scrollToPosition(0);
                        }
                        vAlbumList.setVisibility(View.VISIBLE);
                        vTrackList.setVisibility(View.GONE);
                        vGroup.setVisibility(View.VISIBLE);
                        vGpLine.setVisibility(View.VISIBLE);
                        mAlbumList.addAll(audioAlbumList);
                        // The next album offset is the number already loaded. After pages of 20
                        // and 15 albums it is 35.
                        mAlbumOffset = mAlbumList.size();
                        mAlbumAdapter.setAlbumDatas(mAlbumList);
                        // The adapter is attached to the RecyclerView only on the first page with
                        // results. Later pages just notify it.
                        if (vAlbumList.getAdapter() == null) {
                            vAlbumList.setAdapter(mAlbumAdapter);
                        } else {
                            mAlbumAdapter.notifyDataSetChanged();
                        }
                        // After a voice search, the first album starts playing as soon as results
                        // arrive.
                        if (mFromSpeech) {
                            playAlbum(mAlbumList, 0);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                SytarenDialogUtil.dismiss();
                vAlbumList.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Follows the same flow as doSearchAlbums for tracks and logs the keyword and offset first.
     */
    private void doSearchTracks(final String keyword, final int offset) {
        L.d(getSelfTag(), "doSearchTracks:" + keyword + ", offset is:" + offset);
        if (!NetUtils.isOpenNetWork(mActivity)) {
            CToast.show(R.string.stander_network_avoid);
            return;
        }
        SytarenDialogUtil.show();
        disposeSearch();
        MusicSource.get().searchTracks(keyword, offset).subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mSearchDisposable = d;
            }

            @Override
            public void onSuccess(List<AudioInfo> audioInfoList) {
                SytarenDialogUtil.dismiss();
                if (audioInfoList != null) {
                    tvNoData.setVisibility(View.GONE);
                    vHistory.setVisibility(View.GONE);
                    mTrackMoreData = !audioInfoList.isEmpty();
                    // An empty page returns before any list is shown. The no-data message needs
                    // both an empty track list and the track tab selected.
                    if (audioInfoList.isEmpty()) {
                        if (mTrackList.isEmpty() && mChecked == 1) {
                            tvNoData.setVisibility(View.VISIBLE);
                            tvNoData.setText(R.string.search_no_data);
                        }
                        return;
                    }
                    if (mTrackList.isEmpty()){
                        vAlbumList.scrollToPosition(0);
                    }
                    vAlbumList.setVisibility(View.GONE);
                    vTrackList.setVisibility(View.VISIBLE);
                    vGroup.setVisibility(View.VISIBLE);
                    vGpLine.setVisibility(View.VISIBLE);
                    mTrackList.addAll(audioInfoList);
                    // The next offset adds the count reported by the first returned item to the
                    // requested offset, rather than using the list size. Requesting offset 20 when
                    // the first item reports 30 sets it to 50.
                    mTrackOffset = offset + audioInfoList.get(0).getOffsetCount();
                    mTrackAdapter.setTrackDatas(mTrackList);
                    if (vTrackList.getAdapter() == null) {
                        vTrackList.setAdapter(mTrackAdapter);
                    } else {
                        mTrackAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                SytarenDialogUtil.dismiss();
                vTrackList.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Switches to the history view. Both result lists and the tab group are hidden, and history is
     * reread from storage with a new adapter built each time. With no history, the no-history text
     * shows instead.
     */
    private void loadHistoryData() {
        vAlbumList.setVisibility(View.GONE);
        vTrackList.setVisibility(View.GONE);
        vGroup.setVisibility(View.GONE);
        mHistoryList = XmlySearchLayer.loadXmlyHistoryData(mActivity);
        if (mHistoryList != null && !mHistoryList.isEmpty()) {
            tvNoData.setVisibility(View.INVISIBLE);
            vHistory.setVisibility(View.VISIBLE);
            XmlyHistoryAdapter mQueueHistoryAdapter = new XmlyHistoryAdapter(mActivity, mHistoryList);
            mQueueHistoryAdapter.setAdapterCallback(this);
            vHistory.setAdapter(mQueueHistoryAdapter);
        } else {
            tvNoData.setText(R.string.search_no_history);
            tvNoData.setVisibility(View.VISIBLE);
            vNoNetwork.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The adapters get this fragment as their callback. They are attached to the RecyclerViews
     * only when the first page arrives in doSearchAlbums or doSearchTracks.
     */
    private void initAdapter() {
        vAlbumList.setLayoutManager(new LinearLayoutManager(mActivity));
        mAlbumAdapter = new XmlyAlbumSearchAdapter(mActivity);
        mAlbumAdapter.setAdapterCallback(this);

        vTrackList.setLayoutManager(new LinearLayoutManager(mActivity));
        mTrackAdapter = new XmlyTrackSearchAdapter(mActivity);
        mTrackAdapter.setAdapterCallback(this);
    }

    /**
     * Each list's scroll callback from RecyclerViewUtils requests the next page at that list's
     * stored offset, using the keyword now in the box. It does nothing when the box is empty or
     * the last page was empty.
     */
    private void setLoadMore() {
        RecyclerViewUtils.onScrollState(vAlbumList, () -> {
            String keyword = vSearch.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            if (mAlbumMoreData) {
                doSearchAlbums(keyword, mAlbumOffset);
            }
        });

        RecyclerViewUtils.onScrollState(vTrackList, () -> {
            String keyword = vSearch.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            if (mTrackMoreData) {
                doSearchTracks(keyword, mTrackOffset);
            }
        });
    }

    /**
     * A linear scan that compares ids with equals and skips entries whose id is null. It returns 0
     * when nothing matches or the list is empty, so playback falls back to the first track.
     */
    private int findPlayingIndex(List<AudioInfo> list, AudioInfo targetInfo) {
        int i = 0;
        for (; i < list.size(); ) {
            AudioInfo info = list.get(i);
            String infoId = info.getId();
            if (infoId != null && infoId.equals(targetInfo.getId())) {
                return i;
            }
            i++;
        }
        return 0;
    }
}
