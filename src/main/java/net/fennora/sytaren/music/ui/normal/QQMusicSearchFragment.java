/*
 * Drives a song search screen that alternates between a saved search history list and a results
 * list, both in vertical RecyclerViews. A search starts from the keyboard's search action, a
 * tapped history entry, the retry area or a voice result delivered over EventBus. The model
 * answers through onGetItems, which appends each page to mList, and scrolling the results asks for
 * the next page while mNeedMoreData holds. Tapping a result hands the whole list and the position
 * to the model to play, and onAudioPlay opens the playing screen. EventBus registration happens in
 * onCreate and is undone in onDestroy, where the model and any voice processor are released too.
 */
package net.fennora.sytaren.music.ui.normal;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.model.QQMusicSearchModel;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverMusicSearch;
import net.fennora.sytaren.music.utils.RecyclerViewUtils;
import net.fennora.sytaren.music.view.IQQMusicSearchView;
import net.fennora.sytaren.music.widget.PlayBall;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QQMusicSearchFragment extends QQMusicBaseFragment implements IQQMusicSearchView {
    private ImageView vBack;
    private ImageView vClear;
    private ImageView vTalk;
    private EditText vSearch;
    private RecyclerView vList;
    private RecyclerView vHistory;
    private TextView tvNoData;
    private View vNoNetwork;

    /**
     * Results shown by mAdapter; pages are appended in onGetItems, and the list is cleared at the
     * start of each new search.
     */
    private final List<Data.Song> mList = new ArrayList<>();
    private QQMusicSearchModel.QQSearchAdapter mAdapter;
    private QQMusicSearchModel qqMusicSearchModel;
    /**
     * Set only by loadHistoryData; onClickHistoryItem indexes into it by the tapped position, so
     * it has to match the adapter currently attached to vHistory.
     */
    private List<String> mHistoryList;
    /**
     * Created on each tap of the talk button and null until then; onDestroy uses that null to
     * decide whether voice cleanup is needed.
     */
    private SlaverMusicSearch slaverMusicSearch;

    private ViewGroup vRoot;
    private PlayBall vPlayBall;
    /**
     * Becomes false when a page comes back empty and true when one has songs; while false,
     * scrolling no longer asks for more pages. For example, a first page with songs sets it true,
     * and an empty second page sets it false.
     */
    private boolean mNeedMoreData = true;

    /**
     * Runs when the voice presenter finishes initialising. The search processor is attached only
     * for a SEARCH_MUSIC source and detached for any other, so it takes part only in music-search
     * voice sessions.
     */
    private VoicePresenter.IOnInitCompleteEvent onInitCompleteEvent = (voicePresenter, source) -> {
        if (source == SpeechSource.SEARCH_MUSIC) {
            voicePresenter.addProcessor(slaverMusicSearch);
        } else {
            voicePresenter.removeProcessor(slaverMusicSearch);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qq_music_search, container, false);
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        super.onThemeChanged(theme);

        vRoot.setBackgroundColor(theme.color(R.color.C_Main_BG));
        vSearch.setTextColor(theme.color(R.color.C_Text_Main));
        vSearch.setHintTextColor(theme.color(R.color.C_Text_Fade));
        tvNoData.setTextColor(theme.color(R.color.C_Text_Main));
        vBack.setImageDrawable(theme.drawable(getContext(),R.drawable.common_back_selector));
    }

    @Override
    public void _onResume() {
        super._onResume();
        vPlayBall.checkVisibility();
    }

    /**
     * Dismisses any dialog shown through SytarenDialogUtil and leaves only the tappable no-network
     * area, which retries with the current text.
     */
    @Override
    public void onNetworkError() {
        SytarenDialogUtil.dismiss();
        vList.setVisibility(View.GONE);
        vHistory.setVisibility(View.GONE);
        vNoNetwork.setVisibility(View.VISIBLE);
        tvNoData.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAudioPlay(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", index);
        ActivityBridge.getImpl().addFragment(new MusicPlayingFragment(), bundle);
    }

    /**
     * A null list changes only the visibility of the three views. An empty page stops paging and
     * shows the no-data text only when nothing is listed yet, so an empty later page keeps the
     * earlier results on screen.
     */
    @Override
    public void onGetItems(List<Data.Song> list) {
        vHistory.setVisibility(View.GONE);
        vNoNetwork.setVisibility(View.GONE);
        vList.setVisibility(View.VISIBLE);
        if (list != null) {
            mNeedMoreData = !(list.isEmpty());
            if (!list.isEmpty()) {
                tvNoData.setVisibility(View.GONE);
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyDataSetChanged();
                if (mList.isEmpty()) {
                    tvNoData.setText(R.string.search_no_data);
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPlayError() {
        // do nothing
    }

    @Override
    public void onSongChanged() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * If the factory returns no dialog nothing happens, and history is cleared only when the user
     * confirms.
     */
    @Override
    public void onClearHistory() {
        KeyboardStatus.hideKeyboard(mActivity);
        StandardDialog dialog = VirtualDialogFactory.create(StandardDialog.class);
        if (dialog != null) {
            dialog.setTitle(R.string.easy_conn_notice);
            dialog.setContent(R.string.are_you_sure_clear_history);
            dialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    vHistory.setVisibility(View.GONE);
                    qqMusicSearchModel.clearHistoryData();
                    tvNoData.setText(R.string.search_no_history);
                    tvNoData.setVisibility(View.VISIBLE);
                    vNoNetwork.setVisibility(View.INVISIBLE);
                }
            });
            dialog.show();
        }
    }

    /**
     * Positions index mHistoryList as loaded by loadHistoryData; any exception, such as an index
     * past the end, is caught and printed, so the tap then has no effect.
     */
    @Override
    public void onClickHistoryItem(int position) {
        if (!NetUtils.isOpenNetWork(mActivity)) {
            CToast.show(R.string.stander_network_avoid);
            return;
        }
        try {
            KeyboardStatus.hideKeyboard(mActivity);
            String searchKey = null;
            if(null != mHistoryList) {
                searchKey = mHistoryList.get(position);
            }
            if (null != searchKey && searchKey.length() > 0) {
                vSearch.setText(searchKey);
                vSearch.setSelection(searchKey.length());
                // Old results are cleared and the list scrolled to the top before searching, so
                // the first page of the new key starts at row 0; the key is then saved to history
                // again.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                vList.scrollToPosition(0);
                qqMusicSearchModel.doSearch(searchKey, true, 1);
                QQMusicSearchModel.saveHistoryData(mActivity,searchKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While results are visible, back returns to the history list and is consumed; from the
     * history view it returns false so the host handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (vList.getVisibility() == View.VISIBLE) {
            loadHistoryData();
            return true;
        }
        return false;
    }

    /**
     * Reloads history from the model on every call and attaches a fresh adapter; with no saved
     * entries it shows the no-history text instead of the list.
     */
    private void loadHistoryData() {
        vNoNetwork.setVisibility(View.INVISIBLE);
        vList.setVisibility(View.GONE);
        mHistoryList = qqMusicSearchModel.loadHistoryData();
        if (mHistoryList != null && !mHistoryList.isEmpty()) {
            tvNoData.setVisibility(View.INVISIBLE);
            vHistory.setVisibility(View.VISIBLE);
            vHistory.setAdapter(new QQMusicSearchModel.QQHistoryAdapter(mActivity, mHistoryList, this));
        } else {
            tvNoData.setText(R.string.search_no_history);
            tvNoData.setVisibility(View.VISIBLE);
            vNoNetwork.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Plays from the tapped position, passing the whole result list along. Nothing happens on an
     * empty list, and without network only a toast is shown.
     */
    @Override
    public void onClickItem(int position) {
        if(mList.isEmpty()){
            return;
        }
        if (!NetUtils.isOpenNetWork(mActivity)) {
            CToast.show(R.string.stander_network_avoid);
            return;
        }
        // 播放音乐
        qqMusicSearchModel.playSong("BTN_CLICK", mList, position, true, 1);
        SytarenDialogUtil.setShowVoice(false);
    }


    View.OnClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.img_back) {
                mActivity.onBackPressed();
            } else if (v.getId() == R.id.iv_clear) {
                // Setting empty text triggers afterTextChanged, which brings the history list
                // back.
                vSearch.setText("");
            } else if (v.getId() == R.id.iv_talk) {
                // Only with a BaseActivity host. A new voice processor is made and the init
                // listener registered before the speech dialog opens, so the listener can attach
                // the processor when the presenter reports SEARCH_MUSIC.
                if (mActivity instanceof BaseActivity) {
                    slaverMusicSearch = new SlaverMusicSearch(getContext());
                    VoicePresenter.getPresenter().addOnInitComplete(onInitCompleteEvent);
                    VoiceBridge.getImpl().showSpeechDialog(-3, 1, null);
                }
            } else if (v.getId() == R.id.view_touch) {
                // Retry uses the current trimmed text and does nothing when the text is empty or
                // the network is still off.
                if (NetUtils.isOpenNetWork(mActivity)) {
                    String word = vSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(word)) {
                        vNoNetwork.setVisibility(View.INVISIBLE);
                        mList.clear();
                        qqMusicSearchModel.doSearch(word, true, 1);
                    }
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        vRoot = view.findViewById(R.id.rl_root);
        vBack = view.findViewById(R.id.img_back);
        vBack.setOnClickListener(mClickListener);
        vList = view.findViewById(R.id.rv_qq_list);
        vHistory = view.findViewById(R.id.rv_qq_history);
        vList.setLayoutManager(new LinearLayoutManager(mActivity));
        vHistory.setLayoutManager(new LinearLayoutManager(mActivity));

        mAdapter = new QQMusicSearchModel.QQSearchAdapter(mActivity, mList, this);
        vList.setAdapter(mAdapter);

        vSearch = view.findViewById(R.id.et_search);
        vClear = view.findViewById(R.id.iv_clear);
        vTalk = view.findViewById(R.id.iv_talk);
        vClear.setOnClickListener(mClickListener);
        vTalk.setOnClickListener(mClickListener);
        tvNoData = view.findViewById(R.id.tv_no_data);
        vNoNetwork = view.findViewById(R.id.view_touch);
        vNoNetwork.setOnClickListener(mClickListener);

        // On the search action, empty text shows a prompt and returns true so the action is
        // consumed. Otherwise it resets the results, starts page 1, saves the word to history and
        // hides the keyboard, then returns false.
        vSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String word = vSearch.getText().toString().trim();
                if (TextUtils.isEmpty(word)) {
                    CToast.show(R.string.please_input_search_content);
                    return true;
                }
                mList.clear();
                mAdapter.notifyDataSetChanged();
                vHistory.setVisibility(View.GONE);
                vList.setVisibility(View.VISIBLE);
                qqMusicSearchModel.doSearch(word, true, 1);
                QQMusicSearchModel.saveHistoryData(mActivity, word);
                KeyboardStatus.hideKeyboard(mActivity);
                v.clearFocus();
            }
            return false;
        });
        vSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while text is present, and clearing the text
                // returns the screen to history.
                vClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                if (s == null || s.length() <= 0) {
                    loadHistoryData();
                }

                hideSpeechIfNotVirtualMap();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The model has to exist before loadHistoryData below, which reads history through it.
        qqMusicSearchModel = new QQMusicSearchModel(mActivity, this);
        loadHistoryData();
        // This scroll callback asks for the next page of the current word, passing false as the
        // second argument where a new search passes true. It is skipped when the text is empty or
        // mNeedMoreData is false.
        RecyclerViewUtils.onScrollState(vList, () -> {
            String word = vSearch.getText().toString().trim();
            if(!TextUtils.isEmpty(word) && mNeedMoreData) {
                qqMusicSearchModel.doSearch(word, false, 1);
            }
        });
        vPlayBall = view.findViewById(R.id.play_ball);
        hideSpeechIfNotVirtualMap();
        // vPlayBall is found before _onResume, which checks its visibility.
        super.onViewCreated(view, savedInstanceState);
        _onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if an object is registered twice, so the check guards against a repeated
        // onCreate on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qqMusicSearchModel != null) {
            qqMusicSearchModel.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Voice cleanup runs only if the talk button was tapped at least once, since
        // slaverMusicSearch is created there.
        if (slaverMusicSearch != null) {
            VoicePresenter.getPresenter().removeProcessor(slaverMusicSearch);
            VoicePresenter.getPresenter().removeOnInitComplete(onInitCompleteEvent);
            VoicePresenter.getPresenter().destroy(false);
        }

        SytarenDialogUtil.setShowVoice(false);
    }

    /**
     * Reacts only to the "event_qq_play_song_changed" string while a "qplay" track is playing. It
     * scrolls the results to QQConstant's current play position and redraws the rows; other
     * strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String changed) {
        if (null != mAdapter) {
            if (TextUtils.equals("event_qq_play_song_changed", changed)) {
                MusicPlaying mp = MusicPlayingManager.get().getMusicPlaying();
                if (null != mp && "qplay".equals(mp.getCurrentMusicType())) {
                    vList.smoothScrollToPosition(QQConstant.getCurrentPlayPosition());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MusicSpeechModel qqResponse) {
        if (qqResponse != null) {
            if (!TextUtils.isEmpty(qqResponse.getKeyWord())) {
                QQMusicSearchModel.saveHistoryData(mActivity, qqResponse.getKeyWord());
            }
        }
        vTalk.post(() -> {
            if (qqResponse != null && qqResponse.getSongList() != null && !qqResponse.getSongList().isEmpty()) {
                vNoNetwork.setVisibility(View.INVISIBLE);
                vList.setVisibility(View.VISIBLE);
                vHistory.setVisibility(View.GONE);
                mList.clear();
                mList.addAll(qqResponse.getSongList());
                SytarenDialogUtil.setShowVoice(true);
                mAdapter.notifyDataSetChanged();
                qqMusicSearchModel.playSong("BTN_CLICK", mList, 0, false, 1);
            } else {
                tvNoData.setText(R.string.search_no_data);
                tvNoData.setVisibility(View.VISIBLE);
                vNoNetwork.setVisibility(View.INVISIBLE);
                vHistory.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public String getSelfTag() {
        return "QQMusicSearchFragment";
    }

    @Override
    public void onPXCConnectStateChange(boolean connected) {
        super.onPXCConnectStateChange(connected);
        // Each connection state change hides the talk button again.
        hideSpeechIfNotVirtualMap();
    }

    /**
     * Sets the talk button to GONE on every call with no condition checked, so every caller leaves
     * it hidden.
     */
    private void hideSpeechIfNotVirtualMap(){
        vTalk.setVisibility(View.GONE);
    }

}
