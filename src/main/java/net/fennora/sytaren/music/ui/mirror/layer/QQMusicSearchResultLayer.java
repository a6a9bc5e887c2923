/*
 * Runs a music search screen inside the mirrored layer stack: a keyword from the title bar's edit
 * text goes to QQMusicSearchModel, which reports back through the IQQMusicSearchView callbacks,
 * and the results fill a RecyclerView or else an empty, no-network or loading view. Results are
 * also forwarded to the cover through BacKMirrorTools. mList is the one list shared by the
 * adapter, the play calls and paging: a new search clears it, while scrolling to the end or
 * onLoadMore appends the next page. On LHU or phone layers the system IME is used; otherwise a
 * car-side soft input is registered through registSoftInput. onCreate must run first, since it
 * builds the adapter and model that every other callback uses.
 */
package net.fennora.sytaren.music.ui.mirror.layer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.third.api.contract.Data;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerInputTitleView;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.base.mirror.OnTitleBackClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.model.QQMusicSearchModel;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.utils.RecyclerViewUtils;
import net.fennora.sytaren.music.view.IQQMusicSearchView;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;
import net.fennora.sytaren.view.NumberKeyboardView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QQMusicSearchResultLayer extends MusicChildLayer implements IQQMusicSearchView {
    private RecyclerView vList;
    private QQMusicSearchModel.QQSearchAdapter mAdapter;
    private MirrorLoadingView vLoadingView;
    private MirrorCommonEmptyView vEmptyView;
    /**
     * Holds results from every page loaded so far. The adapter is given this same list, so each
     * change must be followed by notifyDataSetChanged.
     */
    private final List<Data.Song> mList = new ArrayList<>();
    /**
     * Turns false once a page comes back empty. It then blocks paging from both the scroll
     * listener and onLoadMore until a later non-empty page sets it again.
     */
    private boolean mNeedMoreData = true;
    private LayerInputTitleView vTitleView;
    private QQMusicSearchModel qqMusicSearchModel;
    private EditText vSearchText;
    /**
     * Holds the last trimmed keyword. When it is empty, neither retry nor paging will run.
     */
    private String mSearchText = "";
    private View vSearchContainer;
    private TextView tvInputTips;

    /**
     * Starts a fresh search from the edit text; an empty or whitespace-only entry only shows a
     * toast. The list is cleared and the adapter notified before the search starts, so old rows
     * are gone while loading. The keyword is also saved to history.
     */
    private void clickSearch(EditText editText) {
        mSearchText = editText.getText().toString().trim();
        if (mSearchText.length() <= 0) {
            MToast.show(getContext(), R.string.please_input_search_content);
        } else {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            mAdapter.setSearchKey(mSearchText);
            vLoadingView.setVisibility(View.VISIBLE);
            qqMusicSearchModel.doSearch(mSearchText, true, 2);
            tvInputTips.setVisibility(View.GONE);
            QQMusicSearchModel.saveHistoryData(getContext(), mSearchText);
            setKeyboardInputHintVisible(false);
            // On LHU or phone layers the system keyboard is up, so it is hidden once the search is
            // sent.
            if (Config.isLHU() || isPhoneLayer()) {
                hideInput(vTitleView);
            }
            onResume();
        }
    }

    /**
     * Runs 10 ms after a touch on the field. It registers the car-side input; while the field is
     * empty, the typing hint is shown only if the car cannot take input itself.
     */
    private void clickWhetherShowSoftInput() {
        showEcSoftInput();
        if (TextUtils.isEmpty(vSearchText.getText().toString())) {
            setKeyboardInputHintVisible(!PXCService.getInstance(getContext()).getPXCForCar().supportCarInput());
        }
    }


    /**
     * Plays the tapped row from the whole result list. It needs a non-empty list and an open
     * network. The loading overlay stays up until onAudioPlay or onPlayError dismisses it.
     */
    @Override
    public void onClickItem(int position) {
        if (mList.isEmpty()) {
            return;
        }
        if (!NetUtils.isOpenNetWork(getContext())) {
            MToast.show(getContext(), R.string.stander_network_avoid);
            return;
        }
        // The play check gets 1 when the context is an Activity and 2 otherwise.
        int type = 2;
        if (getContext() instanceof Activity) {
            type = 1;
        }
        if (QQMusicApi.getInstance(getContext()).checkCanPlay("BTN_CLICK", type)) {
            BacKMirrorTools.Companion.stopSafeDriveOverlay();
            qqMusicSearchModel.playSong("BTN_CLICK", mList, position, true, 2);
            MirrorLoadingUtils.show(getContext());
        }
    }

    /**
     * Receives one page of results. It first resets every view to the list state; a null page only
     * tells the cover there was no result.
     */
    @Override
    public void onGetItems(List<Data.Song> list) {
        tvInputTips.setVisibility(View.GONE);
        vLoadingView.setVisibility(View.GONE);
        vSearchContainer.setVisibility(View.VISIBLE);
        vEmptyView.setVisibility(View.GONE);
        vList.setVisibility(View.VISIBLE);
        if (list == null) {
            BacKMirrorTools.Companion.sendNoResultToCover();
            return;
        }
        List<Pair<String, String>> msgs = new ArrayList<>();
        BacKMirrorTools.Companion.sendListToCover(msgs);
        for (int i = 0; i < list.size(); i++) {
            Data.Song song = list.get(i);
            String songName = song.getTitle();
            // Reads the singer title of every song, so a song without a singer object would throw
            // here.
            String singerName = song.getSinger().getTitle();
            msgs.add(new Pair<>(songName, singerName));
        }
        BacKMirrorTools.Companion.sendListToCover(msgs);

        // An empty page ends paging. Example: the first page brings 20 songs, so the list scrolls
        // to 0 and holds 20. If the next page is empty, paging stops and the 20 rows stay, because
        // the no-data view appears only when mList is also empty.
        mNeedMoreData = list.size() != 0;
        if (list.isEmpty()) {
            mAdapter.notifyDataSetChanged();
            if (mList.isEmpty()) {
                vEmptyView.setContent(R.string.search_no_data, 3);
            }
            return;
        } else if (mList.isEmpty()) {
            vList.scrollToPosition(0);
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the list and switches the empty view to its no-network content. Tapping that view runs
     * the retry listener set in onCreate.
     */
    @Override
    public void onNetworkError() {
        vLoadingView.setVisibility(View.GONE);
        tvInputTips.setVisibility(View.GONE);
        vSearchContainer.setVisibility(View.VISIBLE);
        vList.setVisibility(View.GONE);
        vEmptyView.switchNoNetworkContent();
    }

    @Override
    public void onPlayError() {
        MirrorLoadingUtils.dismiss();
    }

    @Override
    public void onSongChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        super.finish();
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
    }

    @Override
    public void onClickHistoryItem(int position) {
        // do nothing
    }

    @Override
    public void onClearHistory() {

    }

    /**
     * Opens the now-playing layer once playback begins, passing the row index under "position".
     */
    @Override
    public void onAudioPlay(int position) {
        MirrorLoadingUtils.dismiss();
        Bundle args = new Bundle();
        args.putInt("position", position);
        LayerManager.get().add(new MusicPlayingLayer(), args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qq_music_search_result;
    }

    /**
     * Declares no business types for this layer.
     */
    @Override
    public String[] getBizTypes() {
        return new String[0];
    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        tvInputTips = rootView.findViewById(R.id.tv_input_tips);
        vTitleView = rootView.findViewById(R.id.title_view);
        // Back hides the system keyboard first, so it does not stay on screen over the previous
        // layer.
        vTitleView.setOnTitleBackClickListener(new OnTitleBackClickListener() {
            @Override
            public void onBackClick() {
                hideInput(vTitleView);
                LayerManager.get().pressMirrorBack();
            }
        });
        vTitleView.setOnSearchClickListener(v -> {
            BacKMirrorTools.Companion.stopSafeDriveOverlay();
            clickSearch(vSearchText);
        });
        EditText editText = vTitleView.getEditText();
        editText.setHint(getContext().getString(R.string.search_text));
        vSearchText = editText;
        vSearchContainer = rootView.findViewById(R.id.cl_search_container);
        vLoadingView = rootView.findViewById(R.id.loading_view);
        vEmptyView = rootView.findViewById(R.id.empty_view);
        // Retries the current keyword when the empty view is tapped. Nothing happens offline or
        // when there is no keyword. Unlike clickSearch, it neither notifies the adapter at once
        // nor saves history.
        vEmptyView.setClickListener(() -> {
            if (!NetUtils.isOpenNetWork(getContext())) {
                return;
            }
            if (TextUtils.isEmpty(mSearchText)) {
                return;
            }
            vEmptyView.setVisibility(View.GONE);
            mList.clear();
            mAdapter.setSearchKey(mSearchText);
            qqMusicSearchModel.doSearch(mSearchText, true, 2);
            vLoadingView.setVisibility(View.VISIBLE);
            tvInputTips.setVisibility(View.GONE);
            QQMusicSearchResultLayer.this.onResume();
        });

        vList = rootView.findViewById(R.id.rv_qq_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        vList.setLayoutManager(layoutManager);
        //列表滑动时关闭软键盘
        BacKMirrorTools.Companion.addOnCloseInputWhenScrolled(vList);

        // The adapter is built before the model, so mAdapter exists by the time any model callback
        // can reach this layer.
        mAdapter = new QQMusicSearchModel.QQSearchAdapter(getContext(), mList, this);
        vList.setAdapter(mAdapter);
        qqMusicSearchModel = new QQMusicSearchModel(getContext(), this);
        boolean isFromVoice = false;
        // Reads "key_words", "fromVoice" and "list". If "key_words" is absent, mSearchText becomes
        // null; the later TextUtils.isEmpty checks treat that the same as empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSearchText = bundle.getString("key_words");
            isFromVoice = bundle.getBoolean("fromVoice");
            String json = bundle.getString("list");
            // In the voice path, the JSON song list is shown as-is and its first song starts
            // playing at once under the "ASR" source. A parse failure is only logged, which leaves
            // mList empty and leads to the no-data view below.
            if (isFromVoice && !TextUtils.isEmpty(json)) {
                try {
                    Type type = new TypeToken<List<Data.Song>>() {
                    }.getType();
                    List<Data.Song> songs = GsonUtils.fromJson(json, type);
                    if (songs != null) {
                        mList.clear();
                        mList.addAll(songs);
                        qqMusicSearchModel.playSong("ASR", songs, 0, false, 2);
                    }
                } catch (Exception e) {
                    L.e(TAG(), e);
                }
            }

        }
        // Voice results are never searched again; only the keyword is put back into the field.
        if (isFromVoice) {
            if (mList.isEmpty()) {
                vSearchText.setText(mSearchText);
                vEmptyView.setContent(R.string.search_no_data, 3);
            } else {
                vSearchText.setText(mSearchText);
                vList.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(mSearchText)) {
            vSearchText.setText(mSearchText);
            vTitleView.setSearchEnabled(true);
            initSelectPosition(rootView);
            mAdapter.setSearchKey(mSearchText);
            qqMusicSearchModel.doSearch(mSearchText, true, 2);
            vLoadingView.setVisibility(View.VISIBLE);
            tvInputTips.setVisibility(View.GONE);
        } else {
            // With no keyword, the car input is registered after the root view has been laid out.
            rootView.post(this::showEcSoftInput);
        }
        // Loads the next page when the list is scrolled to its end. A page is requested only while
        // there is a keyword and paging has not been stopped.
        RecyclerViewUtils.onScrollState(vList, () -> {
            if (!TextUtils.isEmpty(mSearchText) && mNeedMoreData) {
                mAdapter.setSearchKey(mSearchText);
                qqMusicSearchModel.doSearch(mSearchText, false, 2);
            }
        });
        // The check prevents a second registration if onCreate runs again; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Outside phone layers, the field's system keyboard is suppressed so that only the
        // car-side input is used.
        if (!isPhoneLayer()) {
            NumberKeyboardView.hideEditTextKeyboard(vSearchText);
        }
        vSearchText.setOnTouchListener(onTouchListener);
        vSearchText.requestFocus();
        vSearchText.setActivated(true);
        lhuShowSystemSoftInput();
    }

    /**
     * Releases the model, the EventBus subscription and the car-side input registration made by
     * this layer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qqMusicSearchModel != null) {
            qqMusicSearchModel.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        BacKMirrorTools.Companion.unRegitSoftInput();
    }

    /**
     * Reacts only to the MUSIC_START_PLAYING event. It refreshes the rows so the playing highlight
     * moves, and for the "qplay" type it scrolls to the current position, which is taken as an
     * index into this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (mAdapter == null) {
            return;
        }
        if (!TextUtils.equals(EventConstants.MUSIC_START_PLAYING.VALUE, event)) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
        if (playing == null) {
            return;
        }
        if ("qplay".equals(playing.getCurrentMusicType())) {
            vList.smoothScrollToPosition(playing.getCurrentPosition());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The selection is posted so it is applied after setText has been laid out. It reads
     * mSearchText, which is only called here when that text is non-empty.
     */
    private void initSelectPosition(final View view) {
        try {

            view.post(new Runnable() {
                @Override
                public void run() {
                    vSearchText.setSelection(mSearchText.length());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String TAG() {
        return "QQMusicResultLayer";
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * Returns false, so this layer handles no voice command.
     */
    @Override
    public boolean mvwSuccess(String cmd, IProcessInterceptor processInterceptor) {

        return false;
    }

    /**
     * Used only on LHU or phone layers. The IME shows a search action, and that action runs
     * clickSearch and is consumed. The keyboard opens by itself only while the field is empty.
     */
    private void lhuShowSystemSoftInput() {
        if (Config.isLHU() || isPhoneLayer()) {
            vSearchText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
            vSearchText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clickSearch(vSearchText);
                    if (!TextUtils.isEmpty(vSearchText.getText())) {
                        hideInput(vSearchText);
                    }
                    return true;
                }
                return false;
            });
            if (TextUtils.isEmpty(vSearchText.getText())) {
                showInput(vSearchText);
            }
        }
    }

    /**
     * Registers this field with the car-side input. The toast warns when the screen is off or
     * locked and the car cannot take input, but registration still goes ahead.
     */
    private void showEcSoftInput() {
        if (ScreenBrightnessUtils.isScreenOffOrLocked() && !PXCService.getInstance(getContext()).getPXCForCar().supportCarInput()) {
            MToast.show(getContext(), R.string.not_support_operation_unlock_screen);
        }
        BacKMirrorTools.Companion.registSoftInput(vSearchText, new BacKMirrorTools.EditFinishCallBack() {
            @Override
            public void onEditDown() {
                clickSearch(vSearchText);
            }

            @Override
            public Void onItemClick(int itemPosition) {
                onClickItem(itemPosition);
                return null;
            }

            // The loading view is shown only when another page is actually requested.
            @Override
            public Void onLoadMore() {
                if (mNeedMoreData) {
                    qqMusicSearchModel.doSearch(mSearchText, false, 2);
                    vLoadingView.setVisibility(View.VISIBLE);
                    tvInputTips.setVisibility(View.GONE);
                }
                return null;
            }

            // Clearing the text hides the results container and, when the car has no input of its
            // own, brings back the typing hint.
            @Override
            public void onTextChanged(String s) {
                if (s == null || s.length() <= 0) {
                    vSearchContainer.setVisibility(View.GONE);
                    if (!PXCService.getInstance(getContext()).getPXCForCar().supportCarInput()) {
                        setKeyboardInputHintVisible(true);
                    }
                }
            }

            @Override
            public boolean getShadeState() {
                return false;
            }

            // The hint follows the shade state, except that it stays hidden whenever the car takes
            // input itself.
            @Override
            public void setShadeState(boolean isOpen) {
                if (PXCService.getInstance(getContext()).getPXCForCar().supportCarInput()) {
                    setKeyboardInputHintVisible(false);
                } else {
                    setKeyboardInputHintVisible(isOpen);
                }
            }
        });
    }

    /**
     * Does nothing on LHU or phone layers, where the system IME is used. The hint is also forced
     * off whenever the car supports its own input.
     */
    private void setKeyboardInputHintVisible(boolean visible) {
        if (Config.isLHU() || isPhoneLayer()) {
            return;
        }
        L.d(TAG(), "setKeyboardInputHintVisible() visible:" + visible);
        if (PXCService.getInstance(getContext()).getPXCForCar().supportCarInput()) {
            visible = false;
        }
        tvInputTips.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Layers hosted in a BaseActivity count as phone layers; any other context is treated as the
     * car-side mirror.
     */
    private boolean isPhoneLayer() {
        return getContext() instanceof BaseActivity;
    }

    /**
     * Hides the keyboard using the given view's window token, and only while the input method
     * manager reports itself active.
     */
    private void hideInput(View v) {
        if (v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        L.d(TAG(), "imm.isActive()  ==  " + imm.isActive());
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Posted so the request runs after the view is attached and able to take focus.
     */
    private void showInput(final View v) {
        if (v == null) {
            return;
        }
        v.post(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        });
    }

    /**
     * If the field was activated in onCreate, it takes focus back and, after 250 ms, registers the
     * car input again. This is skipped in true-mirror mode. Input is registered only if this layer
     * is still the top child of the top QQMusicFragmentLayer, so another layer that covered it
     * during the delay does not get its input taken.
     */
    @Override
    public void onResumeAttach() {
        super.onResumeAttach();
        if (vSearchText != null && vSearchText.isActivated()) {
            vSearchText.requestFocus();
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (MediaProjectService.getInstance().isTrueMirror()) {
                    L.e(TAG(), "skip when true mirror");
                    return;
                }
                Layer top = LayerManager.get().getTop();
                if (top instanceof QQMusicFragmentLayer) {
                    LayerManagerImpl fragmentLayerManager = top.getFragmentLayerManager();
                    if (fragmentLayerManager != null) {
                        Layer fragmentTop = fragmentLayerManager.getTop();
                        if (fragmentTop instanceof QQMusicSearchResultLayer) {
                            showEcSoftInput();
                        }
                    }
                }
            }, 250);
        }
    }

    /**
     * Stops the safe-drive overlay and closes the keyboard whenever another layer covers this one.
     */
    @Override
    public void onPause() {
        super.onPause();
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
        KeyboardStatus.hideKeyboard(vSearchText);
    }

    /**
     * Returns false so the EditText still handles the touch itself, including cursor placement.
     */
    private final View.OnTouchListener onTouchListener = (v, event) -> {
        // The short delay lets the touch finish moving focus before deciding
        // whether to show the input.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            vTitleView.postDelayed(this::clickWhetherShowSoftInput, 10);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            BacKMirrorTools.Companion.hidePopSelect(vSearchText);
        }
        return false;
    };

    /**
     * Only one config swaps in a themed background. The adapter is notified so that rows already
     * shown repaint with the new theme's colors.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        if (Config.isFord()) {
            getView().setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_layer_img_search_default));
        }
        vEmptyView.onThemeChanged(theme);
        vLoadingView.onThemeChanged(theme);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        tvInputTips.setTextColor(theme.color(R.color.c_t12));
    }
}
