/*
 * Shows album and track search results for one keyword on two tabs switched by a radio group; the
 * static mChecked value (0 for albums, 1 for tracks) decides which list, adapter and search method
 * every handler uses. A first-page search can start from the title view's search button, the
 * mirror soft input's done action, the empty view's retry, a tab change or keywords passed in the
 * arguments; each clears the chosen list and calls doSearchAlbums or doSearchTracks with offset 0,
 * and load-more calls them again with the stored offset. Each search disposes the previous
 * subscription and keeps its own in mSearchDisposable. Results are appended to the tab's list,
 * handed to its adapter and sent to the cover through BacKMirrorTools. Tapping a result either
 * queues the track list or fetches the album's tracks, then opens MusicPlayingLayer.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.search;

import android.app.Service;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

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
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.view.BaseListRefreshView;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;
import net.fennora.sytaren.view.NumberKeyboardView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XmlySearchResultLayer extends MusicChildLayer implements XmlyAlbumSearchAdapter.AlbumSearchAdapterCallback, XmlyTrackSearchAdapter.AlbumSearchAdapterCallback {
    /**
     * Result lists built up page by page; a first-page search clears them, and the adapters are
     * given these same list objects, so appending and notifying is enough to redraw.
     */
    private final List<AudioInfo> mTrackList = new ArrayList<>();
    private final List<AudioAlbum> mAlbumList = new ArrayList<>();
    private EditText vSearchText;
    private RadioGroup vGroup;
    private RadioButton vAlbum;
    private RadioButton vTrack;
    private RecyclerView vAlbumList;
    private RecyclerView vTrackList;
    /**
     * Set to true when the refresh layout starts a load-more; onError reads it so a failed later
     * page keeps the rows already shown instead of switching to the no-network view.
     */
    private boolean mAlbumLoadMore = false;
    private boolean mTrackLoadMore = false;
    /**
     * Cleared when a page comes back empty; the load-more listener asks for another page only
     * while the flag is true.
     */
    private boolean mAlbumMoreData = true;
    private boolean mTrackMoreData = true;
    /**
     * Trimmed keyword of the current search; an empty value makes tab changes, retries and
     * load-more skip searching.
     */
    private String mSearchText = "";
    /**
     * Offset of the next page: for albums it is the list size, for tracks it is the previous
     * offset plus the offsetCount of the last returned item.
     */
    private int mTrackOffset = 0;
    private int mAlbumOffset = 0;
    /**
     * Static, so the value is shared by every instance of this layer; 0 selects the album tab and
     * 1 the track tab.
     */
    public static int mChecked = 0;
    private SmartRefreshLayout refreshLayout;
    private MirrorCommonEmptyView vEmptyView;
    private BaseListRefreshView headerRefreshView;
    private BaseListRefreshView footerRefreshView;
    private XmlyAlbumSearchAdapter mAlbumAdapter;
    private XmlyTrackSearchAdapter mTrackAdapter;
    private View vSearchContainer;
    private MirrorLoadingView vLoadingView;
    private TextView tvInputTips;
    private LayerInputTitleView vTitleView;
    /**
     * Set from the "fromVoice" argument; it selects the track tab, makes the first track result
     * play on its own, and makes playAlbum start playback directly with the "ASR" tag.
     */
    private boolean mFromSpeech;
    /**
     * Subscription of the search now running, stored in onSubscribe and cleared by disposeSearch.
     */
    private Disposable mSearchDisposable;

    /**
     * Disposes the running search so its callbacks no longer reach the lists; called before every
     * new search, on a switch to the track tab and in onDestroy.
     */
    private void disposeSearch() {
        if (mSearchDisposable != null) {
            mSearchDisposable.dispose();
            mSearchDisposable = null;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view; a null view does nothing.
     */
    private void hideInput(View v) {
        if(v == null){
            return;
        }
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        L.d(TAG(), "imm.isActive()  ==  "+imm.isActive());
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs a first-page search for the text in the given field; an entry of "  jazz " is searched
     * and saved to history as "jazz".
     */
    private void clickSearch(EditText editText) {
        mSearchText = editText.getText().toString().trim();
        // Blank or whitespace-only input shows a toast and leaves the current results untouched.
        if (mSearchText.length() <= 0){
            MToast.show(R.string.please_input_search_content);
            return;
        }
        // Only the tab now shown is cleared and searched; the other tab's list keeps its old
        // results until that tab is selected.
        if(mChecked == 0){
            mAlbumList.clear();
            mAlbumAdapter.notifyDataSetChanged();
            doSearchAlbums(mSearchText, 0);
        }else{
            mTrackList.clear();
            mTrackAdapter.notifyDataSetChanged();
            doSearchTracks(mSearchText, 0);
        }
        XmlySearchLayer.saveXmlyHistoryData(getContext(), mSearchText);
        setKeyboardInputHintVisible(false);
        // onResume here only calls the superclass method.
        onResume();
        if(isPhoneLayer()){
            hideInput(vTitleView);
        }
    }

    /**
     * Time of the last tap that was handled; taps within 500 ms of it are ignored, so with a
     * handled tap at 1000 ms a tap at 1400 ms is dropped and one at 1600 ms is handled.
     */
    private long clickTime = 0;
    /**
     * Registers the mirror soft input again after a tap on the field, and shows the input hint
     * when the field is empty.
     */
    private void clickWhetherShowSoftInput() {
        if (System.currentTimeMillis() - clickTime < 500) {
            L.d(TAG(), "fast click WhetherShowSoftInput return");
            return;
        }
        showEcSoftInput();
        // The hint is asked for only when the car cannot take input itself;
        // setKeyboardInputHintVisible still hides it on a phone.
        if (TextUtils.isEmpty(vSearchText.getText().toString())){
            setKeyboardInputHintVisible(!PXCService.getInstance(getContext()).getPXCForCar().supportCarInput());
        }
        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            MToast.show(R.string.not_support_operation_unlock_screen);
        }
        clickTime = System.currentTimeMillis();
    }

    private boolean isPhoneLayer() {
        return getContext() instanceof BaseActivity;
    }

    /**
     * Shared item handler for both adapters and the soft input's item callback; the tab value
     * picks whether the position indexes the track list or the album list.
     */
    @Override
    public void onClickItem(int position) {
        if (!NetUtils.isOpenNetWork(getContext())) {
            MToast.show(R.string.stander_network_avoid);
            return;
        }
        // An empty list returns at once, so a tap arriving after a tab switch cleared the list
        // starts nothing.
        if (mChecked == 1){
            if(mTrackList.isEmpty()){
                return;
            }
            playSong(mTrackList, position);
        }else{
            if(mAlbumList.isEmpty()){
                return;
            }
            playAlbum(mAlbumList, position);
        }
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
    }

    /**
     * Stops the safe-drive overlay after the normal finish, as item clicks and onPause also do.
     */
    @Override
    public void finish() {
        super.finish();
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
    }

    /**
     * Returns false for every intent and does not use the interceptor.
     */
    @Override
    public boolean mvwSuccess(String intent, IProcessInterceptor interceptor) {
        return false;
    }

    @Override
    public String[] getBizTypes() {
        return new String[0];
    }

    /**
     * Picks the landscape or portrait layout; onThemeChanged uses the same orientation check to
     * place the tab icons.
     */
    @Override
    public int getLayoutId() {
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.fragment_xmly_music_search_result;
        } else {
            return R.layout.fragment_xmly_music_search_result_port;
        }
    }

    @Override
    public String TAG() {
        return "XmlyMusicResultLayer";
    }

    /**
     * Finds the views, wires listeners and adapters, reads the keywords and voice flag from the
     * arguments, then selects a tab.
     */
    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        tvInputTips = view.findViewById(R.id.tv_input_tips);
        vTitleView = view.findViewById(R.id.title_view);
        vTitleView.setOnSearchClickListener(view1 -> {
            BacKMirrorTools.Companion.stopSafeDriveOverlay();
            clickSearch(vSearchText);
        });
        // The search field is the title view's own EditText, so clickSearch, the touch listener
        // and the soft input all act on that field.
        vSearchText = vTitleView.getEditText();
        vTitleView.getEditText().setHint(getContext().getString(R.string.search_text));
        vTitleView.setOnTitleBackClickListener(() -> {
            if (isPhoneLayer()){
                hideInput(vTitleView);
            }
            LayerManager.get().pressMirrorBack();
        });
        vLoadingView = view.findViewById(R.id.loading_view);
        refreshLayout = view.findViewById(R.id.layer_xmly_rec_refresh);
        // Refresh stays off for good and load-more stays off until a search returns a non-empty
        // page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        headerRefreshView = view.findViewById(R.id.header_refresh_view);
        footerRefreshView = view.findViewById(R.id.footer_refresh_view);
        vSearchContainer = view.findViewById(R.id.cl_search_container);

        vGroup = view.findViewById(R.id.rg_album_track);
        vAlbum = view.findViewById(R.id.rb_xmly_search_result_album);
        vTrack = view.findViewById(R.id.rb_xmly_search_result_track);
        vEmptyView = view.findViewById(R.id.empty_view);
        // Without a network the no-network view is shown at once; otherwise the no-data content is
        // prepared but hidden until a search comes back empty.
        if (!NetUtils.isOpenNetWork(getContext())){
            vEmptyView.switchNoNetworkContent();
            vEmptyView.setVisible(View.VISIBLE);
        }else{
            vEmptyView.setContent(R.string.search_no_data, 3);
            vEmptyView.setVisible(View.GONE);
        }
        // Retry: without a network it keeps showing the no-network content; otherwise it repeats
        // the first-page search for the current tab, and does nothing while no keyword is set.
        vEmptyView.setClickListener(() -> {
            if (!NetUtils.isOpenNetWork(getContext())){
                vEmptyView.setVisible(View.VISIBLE);
                vEmptyView.switchNoNetworkContent();
            }else{
                if (!TextUtils.isEmpty(mSearchText)) {
                    if(mChecked == 0){
                        mAlbumList.clear();
                        mAlbumAdapter.notifyDataSetChanged();
                        doSearchAlbums(mSearchText, 0);
                    }else{
                        mTrackList.clear();
                        mTrackAdapter.notifyDataSetChanged();
                        doSearchTracks(mSearchText, 0);
                    }
                    onResume();
                }
            }
        });
        // Marking the field activated is what onResumeAttach checks before it brings the soft
        // input back.
        vSearchText.requestFocus();
        vSearchText.setActivated(true);
        vAlbumList = view.findViewById(R.id.rv_album_list);
        vTrackList = view.findViewById(R.id.rv_track_list);
        // Adapters must exist before any search or event handler calls notifyDataSetChanged on
        // them.
        initAdapter();
        // "key_words" gives the keyword to search and "fromVoice" marks a voice request; without
        // arguments the keyword stays empty.
        Bundle bundle = getArguments();
        if(bundle != null){
            mSearchText = bundle.getString("key_words");
            mFromSpeech = bundle.getBoolean("fromVoice");
        }
        // With a keyword the text is filled in and the cursor is moved to its end; without one the
        // soft input is shown after the view has been laid out.
        if(!TextUtils.isEmpty(mSearchText)){
            vSearchText.setText(mSearchText);
            vTitleView.setSearchEnabled(true);
            initSelectPosition(view);
        }else{
            view.post(() -> showEcSoftInput());
        }
        setLoadMore();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if(!(getContext() instanceof BaseActivity)){
            //真实镜像内不管是否有横竖屏,都不弹出虚拟键盘
            NumberKeyboardView.hideEditTextKeyboard(vSearchText);
        }
        // The tab listener is attached before a radio button is checked, so checking a button here
        // runs the listener, and with it the first search, whenever the checked button changes.
        vSearchText.setOnTouchListener(onTouchListener);
        vGroup.setOnCheckedChangeListener(checkedListener);
        if(mFromSpeech){
            vTrack.setChecked(true);
            mChecked = 1;
        }else{
            vAlbum.setChecked(true);
            mChecked = 0;
        }
        vAlbumList.setVisibility(View.VISIBLE);
        vTrackList.setVisibility(View.GONE);
        vGroup.setVisibility(View.VISIBLE);
        // On a phone the system keyboard is shown; in the mirror long-click on the field is turned
        // off.
        if(isPhoneLayer()){
            showInput(vSearchText);
        }else{
            vSearchText.setLongClickable(false);
        }
    }

    /**
     * The request is posted so it runs after the view has been attached and focused.
     */
    private void showInput(View v){
        if (v == null)
            return;
        v.post(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Service.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        });
    }
    /**
     * Handles a tab switch: it clears the list sent to the cover, recolours both tabs, toggles
     * which list is visible and runs a first-page search on the new tab when a keyword is set.
     */
    RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            BacKMirrorTools.Companion.sendListToCover(new ArrayList<>());
            Theme theme = ThemeManager.get().getTheme(getContext());
            if (checkedId == R.id.rb_xmly_search_result_album){
                vAlbum.setTextColor(theme.color(R.color.c_music));
                vTrack.setTextColor(theme.color(R.color.c_t12));
                mChecked = 0;
                vAlbumList.setVisibility(View.VISIBLE);
                vTrackList.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mSearchText)) {
                    mAlbumList.clear();
                    mAlbumAdapter.notifyDataSetChanged();
                    doSearchAlbums(mSearchText, 0);
                }
            }else{
                vAlbum.setTextColor(theme.color(R.color.c_t12));
                vTrack.setTextColor(theme.color(R.color.c_music));
                // The track branch disposes explicitly; doSearchTracks disposes again before it
                // subscribes, as doSearchAlbums does for albums.
                disposeSearch();
                mChecked = 1;
                vAlbumList.setVisibility(View.GONE);
                vTrackList.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mSearchText)) {
                    mTrackList.clear();
                    mTrackAdapter.notifyDataSetChanged();
                    doSearchTracks(mSearchText, 0);
                }
            }
        }
    };
    /**
     * Creates both adapters with this layer as their callback; an adapter is attached to its
     * RecyclerView only when its first non-empty page arrives.
     */
    private void initAdapter() {
        vAlbumList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAlbumAdapter = new XmlyAlbumSearchAdapter(getContext());
        mAlbumAdapter.setAdapterCallback(this);

        vTrackList.setLayoutManager(new LinearLayoutManager(getContext()));
        mTrackAdapter = new XmlyTrackSearchAdapter(getContext());
        mTrackAdapter.setAdapterCallback(this);

        // Scrolling either list closes the input.
        BacKMirrorTools.Companion.addOnCloseInputWhenScrolled(vAlbumList);
        BacKMirrorTools.Companion.addOnCloseInputWhenScrolled(vTrackList);
    }

    /**
     * The selection is posted so it runs after setText has been applied; for "jazz" the cursor
     * ends at index 4.
     */
    private void initSelectPosition(View view) {
        try {
            if (!TextUtils.isEmpty(mSearchText)) {
                view.post(() -> vSearchText.setSelection(mSearchText.length()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from EventBus, disposes the running search so its callbacks do not touch this
     * layer's views, and releases the mirror soft input.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        disposeSearch();
        BacKMirrorTools.Companion.unRegitSoftInput();
    }

    /**
     * On the playing-started event only the visible tab's adapter is redrawn; the null checks
     * cover events that arrive before the adapters exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventId) {
        if (TextUtils.equals(EventConstants.MUSIC_START_PLAYING.VALUE, eventId)) {
            if(mChecked == 0){
                if (mAlbumAdapter != null) {
                    mAlbumAdapter.notifyDataSetChanged();
                }
            }
            if(mChecked == 1){
                if(mTrackAdapter != null){
                    mTrackAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private View.OnTouchListener onTouchListener = (v, event) -> {
        // The soft-input logic is posted so it runs after the touch is
        // handled. Returning false leaves normal EditText touch handling in place.
        if(MotionEvent.ACTION_UP == event.getAction()){
            vTitleView.post(this::clickWhetherShowSoftInput);
        }else if(event.getAction() == MotionEvent.ACTION_DOWN){
            if(!isPhoneLayer()) {
                BacKMirrorTools.Companion.hidePopSelect(vSearchText);
            }
        }
        return false;
    };


    /**
     * Stops the safe-drive overlay and hides the keyboard while the layer is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
        KeyboardStatus.hideKeyboard(vSearchText);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When the layer returns and the field is activated, the soft input is shown again 250 ms
     * later.
     */
    @Override
    public void onResumeAttach() {
        super.onResumeAttach();
        if (vSearchText != null && vSearchText.isActivated()) {
            vSearchText.requestFocus();
            // The check runs after the delay because the layer stack may change in between; it
            // shows the input only outside a true mirror, when the top layer is an
            // XmlyMusicFragmentLayer whose inner top layer is of this class.
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (!MediaProjectService.getInstance().isTrueMirror()) {
                    Layer topLayer = LayerManager.get().getTop();
                    if (topLayer instanceof XmlyMusicFragmentLayer) {
                        LayerManagerImpl fragmentLayerManager = topLayer.getFragmentLayerManager();
                        if (fragmentLayerManager != null && fragmentLayerManager.getTop() instanceof XmlySearchResultLayer) {
                            showEcSoftInput();
                        }
                    }
                } else {
                    L.e(TAG(), "skip when true mirror");
                }
            }, 250);
        }
    }

    /**
     * The hint is shown only when asked for, the car cannot accept input and the layer is not on a
     * phone; visible=true in the mirror without car input gives VISIBLE, and any other combination
     * gives GONE.
     */
    private void setKeyboardInputHintVisible(boolean visible){
        L.ps(TAG(), "setKeyboardInputHintVisible() visible:"+visible);
        // 不显示车机输入提示的场景：1. 手机上 2. 车机能直接输入
        final boolean isInputTipsVisible = !(PXCService.getInstance(getContext()).getPXCForCar().supportCarInput() || isPhoneLayer()) && visible;
        tvInputTips.setVisibility(isInputTipsVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Registers a new callback object with the mirror soft input each time it is called; the
     * callbacks route text changes, done, item taps and load-more back into this layer.
     */
    private void showEcSoftInput() {
        BacKMirrorTools.Companion.registSoftInput(vSearchText, new BacKMirrorTools.EditFinishCallBack() {
            @Override
            public void onTextChanged(String tag) {
                // Empty text hides the results container and shows the hint when the car cannot
                // take input; this path makes no phone check of its own.
                if (tag == null || tag.length() <= 0) {
                    vSearchContainer.setVisibility(View.GONE);
                    if(!PXCService.getInstance(getContext()).getPXCForCar().supportCarInput()){
                        tvInputTips.setVisibility(View.VISIBLE);
                    }
                }else{
                    vSearchContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEditDown() {
                clickSearch(vSearchText);
            }

            @Override
            public Void onItemClick(int position) {
                onClickItem(position);
                return null;
            }

            // Load-more from the soft input uses the stored offset of the current tab; unlike the
            // refresh listener it checks neither the more-data flags nor the network.
            @Override
            public Void onLoadMore() {
                if(mChecked == 0){
                    doSearchAlbums(mSearchText, mAlbumOffset);
                }else{
                    doSearchTracks(mSearchText, mTrackOffset);
                }
                return null;
            }

            // 车机输入提示文字逻辑：车机不可输入时，输入法显示时，显示输入提示，其他情况都不显示
            @Override
            public void setShadeState(boolean state) {
                if(PXCService.getInstance(getContext()).getPXCForCar().supportCarInput()){
                    setKeyboardInputHintVisible(false);
                }else{
                    setKeyboardInputHintVisible(state);
                }
            }

            // Always reports false.
            @Override
            public boolean getShadeState() {
                return false;
            }
        });
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * Returns the first index whose non-null id equals the given track's id, or 0 when none does;
     * for ids [a, null, c] and track c it returns 2.
     */
    private int findPlayingIndex(List<AudioInfo> audioInfoList, AudioInfo audioInfoPlaying) {
        int nIndex = 0;
        for (int i = 0; i < audioInfoList.size(); i++) {
            String id = audioInfoList.get(i).getId();
            if (id != null) {
                if (id.equals(audioInfoPlaying.getId())){
                    nIndex = i;
                    break;
                }
            }
        }
        return nIndex;
    }

    /**
     * Starts a track result: it checks the network and the track's purchase state, queues the
     * whole result list and opens the playing layer at the track's index.
     */
    private void playSong(List<AudioInfo> audioInfoList, int position) {
        if (!NetUtils.isOpenNetWork(getContext())) {
            MToast.show(R.string.stander_network_avoid);
            return;
        }
        AudioInfo audioInfoPlaying = audioInfoList.get(position);
        if (audioInfoPlaying == null) {
            return;
        }

        // A track that is neither free nor authorized shows the purchase toast and does not play.
        if (!audioInfoPlaying.is_free() && !audioInfoPlaying.isIs_authorized()) {
            MToast.show(R.string.xmly_buy);
            return;
        }

        MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
        if (playing != null) {
            playing.checkAndSetMusicType("xmly");
            // A track without an album gets a placeholder album carrying the track's album id, the
            // name "search", source "xmly" and a track count equal to the list size, e.g. 30 for
            // 30 results.
            if(audioInfoPlaying.getAlbum() == null){
                AudioAlbum album = new AudioAlbum();
                album.setId(audioInfoPlaying.getAlbumId());
                album.setName("search");
                album.setSource("xmly");
                album.setIs_collection(false);
                album.setIs_daily_listen(false);
                album.setInclude_track_count(audioInfoList.size());
                playing.setAudioAlbum(album);
            }else{
                playing.setAudioAlbum(audioInfoPlaying.getAlbum());
            }
            // Since the track comes from the list itself, this index equals the position unless an
            // earlier item has the same id.
            int nIndex = findPlayingIndex(audioInfoList, audioInfoPlaying);
            playing.setAudioInfoList(audioInfoList, nIndex);
            Bundle bundle = new Bundle();
            bundle.putInt("position", nIndex);
            bundle.putBoolean("need_refresh", true);
            LayerManager.get().add(new MusicPlayingLayer(), bundle);
        }
        // This write happens even when no MusicPlaying is present and nothing was queued.
        SpMusicUtil.put(getContext(), "ALBUM_XMLY_LIST_MODE", "");

    }

    /**
     * Starts an album result: it shows a loading dialog, loads the album's tracks and queues them
     * from index 0.
     */
    private void playAlbum(List<AudioAlbum> albumList, int position){
        if (!NetUtils.isOpenNetWork(getContext())) {
            MToast.show(R.string.stander_network_avoid);
            return;
        }
        AudioAlbum audioAlbum = albumList.get(position);
        if (audioAlbum == null) {
            return;
        }

        MirrorLoadingUtils.show(getContext());
        // The request uses the album id with the arguments 0, 20 and "asc", and onSubscribe keeps
        // no disposable for it.
        MusicSource.get().getTracks(audioAlbum.getId(), 0, 20, "asc")
                .subscribe(new SingleObserver<List<AudioInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<AudioInfo> audioInfos) {

                        MirrorLoadingUtils.dismiss();
                        MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
                        if (playing != null) {
                            playing.checkAndSetMusicType("xmly");
                            // For a voice request the album plays at once with the "ASR" tag and
                            // the flag is cleared, so later taps open the playing layer instead.
                            if(mFromSpeech){
                                mFromSpeech = false;
                                playing.setAudioAlbum(audioAlbum);
                                playing.setAudioInfoList(audioInfos, 0);
                                playing.play(0, "ASR");
                            }else{
                                playing.setAudioAlbum(audioAlbum);
                                playing.setAudioInfoList(audioInfos, 0, false, playing.getCurrentMusicType());
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", 0);
                                bundle.putBoolean("need_refresh", true);
                                LayerManager.get().add(new MusicPlayingLayer(), bundle);
                            }
                        }

                    }

                    // On failure only the loading dialog is closed and no message is shown.
                    @Override
                    public void onError(Throwable e) {
                        MirrorLoadingUtils.dismiss();
                    }
                });
        // This write runs right after subscribing, without waiting for the track request to
        // finish.
        SpMusicUtil.put(getContext(), "ALBUM_XMLY_LIST_MODE", "");
    }


    /**
     * Reapplies theme colours and drawables to the views and redraws the visible tab's adapter.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        // The themed background image is set only when Config.isFord() is true.
        if(Config.isFord()){
            getView().setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_layer_img_search_default));
        }
        vEmptyView.onThemeChanged(theme);
        vLoadingView.onThemeChanged(theme);
        headerRefreshView.onThemeChanged(theme);
        footerRefreshView.onThemeChanged(theme);
        if(mAlbumAdapter != null){
            if(mChecked == 0){
                mAlbumAdapter.notifyDataSetChanged();
            }
        }
        if(mTrackAdapter != null){
            if(mChecked == 1){
                mTrackAdapter.notifyDataSetChanged();
            }
        }
        // Tab colours follow the checked state, the same colours checkedListener uses.
        if(vAlbum.isChecked()){
            vAlbum.setTextColor(theme.color(R.color.c_music));
        }else{
            vAlbum.setTextColor(theme.color(R.color.c_t12));
        }
        if(vTrack.isChecked()){
            vTrack.setTextColor(theme.color(R.color.c_music));
        }else{
            vTrack.setTextColor(theme.color(R.color.c_t12));
        }
        Drawable drawable1 = theme.drawable(getContext(), R.drawable.theme_ivi_music_tab_ic_album);
        Drawable drawable2 = theme.drawable(getContext(), R.drawable.theme_ivi_music_tab_ic_voice);
        // Icons sit left of the tab text in landscape and above it in portrait.
        if(OrientationManager.get().isLand(getContext())){
            vAlbum.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
            vTrack.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
        }else{
            vAlbum.setCompoundDrawablesWithIntrinsicBounds(null, drawable1, null, null);
            vTrack.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
        }
        tvInputTips.setTextColor(theme.color(R.color.c_t12));
    }

    /**
     * Installs the refresh layout's load-more listener, which asks for the next page of the
     * current tab at the stored offset.
     */
    private void setLoadMore() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With no keyword or no network the footer is finished at once so it does not keep
                // spinning.
                if(TextUtils.isEmpty(mSearchText)){
                    refreshLayout.finishLoadMore();
                    return;
                }
                if (!NetUtils.isOpenNetWork(getContext())) {
                    refreshLayout.finishLoadMore();
                    MToast.show(R.string.stander_network_avoid);
                    return;
                }
                // When a more-data flag is false the listener does nothing; load-more is turned
                // off at the same moment the flag is cleared.
                if(mChecked == 0){
                    //专辑加载
                    if (mAlbumMoreData){
                        mAlbumLoadMore = true;
                        doSearchAlbums(mSearchText, mAlbumOffset);
                    }
                }else{
                    //单曲加载
                    if (mTrackMoreData){
                        mTrackLoadMore = true;
                        doSearchTracks(mSearchText, mTrackOffset);
                    }
                }
            }
        });
    }

    /**
     * Ends whichever refresh or load-more animation is running; both search callbacks call it on
     * success and on error.
     */
    private void stopLoading(){
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Searches albums from the given offset; offset 0 shows the full loading view, while later
     * pages rely on the footer animation.
     */
    private void doSearchAlbums(String searchText, int offset){
        setKeyboardInputHintVisible(false);
        if(offset == 0) {
            vLoadingView.setVisibility(View.VISIBLE);
        }
        // Disposing first means an earlier search's result cannot be appended after the list was
        // cleared for this one.
        disposeSearch();
        MusicSource.get().searchAlbums(searchText, offset)
                .subscribe(new SingleObserver<List<AudioAlbum>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSearchDisposable = d;
                    }

                    @Override
                    public void onSuccess(List<AudioAlbum> albums) {
                        stopLoading();
                        vLoadingView.setVisibility(View.GONE);
                        vSearchContainer.setVisibility(View.VISIBLE);
                        // A non-empty page turns load-more on, appends to the album list and shows
                        // the album list.
                        if (albums != null && !albums.isEmpty()) {
                            refreshLayout.setEnableLoadMore(true);
                            mAlbumMoreData = true;
                            // Scrolling to the top happens only for a first page, when the list
                            // was empty before the append.
                            if(mAlbumList.isEmpty()){
                                vAlbumList.scrollToPosition(0);
                            }
                            vEmptyView.setVisibility(View.GONE);
                            vTrackList.setVisibility(View.GONE);
                            vAlbumList.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            vGroup.setVisibility(View.VISIBLE);
                            mAlbumList.addAll(albums);
                            List<Pair<String, String>> keyValueList = new ArrayList<>();
                            for(int i = 0; i < albums.size(); i++){
                                AudioAlbum audioAlbum = albums.get(i);
                                keyValueList.add(new Pair<>(audioAlbum.getName(), audioAlbum.getDescription()));
                            }
                            BacKMirrorTools.Companion.sendListToCover(keyValueList);
                            // The offset follows the list size: a 20-album page gives 20, and a
                            // second page of 20 gives 40.
                            mAlbumOffset = mAlbumList.size();
                            mAlbumAdapter.setSearchKey(searchText);
                            mAlbumAdapter.setAlbumDatas(mAlbumList);
                            // The first non-empty page attaches the adapter; later pages only
                            // notify it.
                            if(vAlbumList.getAdapter() == null){
                                vAlbumList.setAdapter(mAlbumAdapter);
                            }else{
                                mAlbumAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if(mAlbumList.isEmpty()){
                                vEmptyView.setContent(R.string.search_no_data, 3);
                                vEmptyView.setVisible(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                                vTrackList.setVisibility(View.GONE);
                                vAlbumList.setVisibility(View.GONE);
                                BacKMirrorTools.Companion.sendNoResultToCover();
                            }
                            refreshLayout.setEnableLoadMore(false);
                            mAlbumMoreData = false;
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        stopLoading();
                        vLoadingView.setVisibility(View.GONE);
                        vSearchContainer.setVisibility(View.VISIBLE);
                        // A failed first-page search replaces the results with the no-network
                        // view; a failed load-more leaves them shown.
                        if (!mAlbumLoadMore) {
                            vEmptyView.setVisible(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                            vEmptyView.switchNoNetworkContent();
                        }
                    }
                });
    }
    /**
     * Searches tracks from the given offset, with the same loading, paging, empty and error
     * handling as doSearchAlbums but on the track list.
     */
    private void doSearchTracks(String searchText, int offset){
        setKeyboardInputHintVisible(false);
        L.d(TAG(), "doSearchTracks:"+searchText+", offset is:"+offset);
        if(offset == 0) {
            vLoadingView.setVisibility(View.VISIBLE);
        }
        disposeSearch();
        MusicSource.get().searchTracks(searchText, offset)
                .subscribe(new SingleObserver<List<AudioInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSearchDisposable = d;
                    }

                    @Override
                    public void onSuccess(List<AudioInfo> audioInfos) {
                        stopLoading();
                        vLoadingView.setVisibility(View.GONE);
                        vSearchContainer.setVisibility(View.VISIBLE);
                        if (audioInfos != null && !audioInfos.isEmpty()) {
                            refreshLayout.setEnableLoadMore(true);
                            mTrackMoreData = true;
                            if(mTrackList.isEmpty()){
                                vAlbumList.scrollToPosition(0);
                            }
                            vEmptyView.setVisibility(View.GONE);
                            vAlbumList.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            vTrackList.setVisibility(View.VISIBLE);
                            vGroup.setVisibility(View.VISIBLE);
                            mTrackList.addAll(audioInfos);
                            List<Pair<String, String>> keyValueList = new ArrayList<>();
                            // The loop overwrites offsetCount on each item, so only the last
                            // item's value is kept.
                            int offsetCount = 0;
                            for(int i = 0; i < audioInfos.size(); i++){
                                AudioInfo audioInfo = audioInfos.get(i);
                                offsetCount = audioInfo.getOffsetCount();
                                keyValueList.add(new Pair<>(audioInfo.getTitle(), audioInfo.getDescription()));
                            }
                            BacKMirrorTools.Companion.sendListToCover(keyValueList);
                            // The next offset adds that count to the request's own offset: offset
                            // 0 with a last offsetCount of 20 gives 20, then offset 20 with 18
                            // gives 38.
                            mTrackOffset = offset+offsetCount;
                            mTrackAdapter.setSearchKey(searchText);
                            mTrackAdapter.setTrackDatas(mTrackList);
                            if(vTrackList.getAdapter() == null){
                                vTrackList.setAdapter(mTrackAdapter);
                            }else{
                                mTrackAdapter.notifyDataSetChanged();
                            }
                            // For a voice request the first track plays automatically through
                            // onClickItem, which reads the track list because voice sets mChecked
                            // to 1; the flag is then cleared so later pages do not play again.
                            if(mFromSpeech){
                                onClickItem(0);
                                mFromSpeech = false;
                            }
                        } else {
                            // An empty page shows the no-data view only when no tracks were loaded
                            // before; load-more is then turned off.
                            if(mTrackList.isEmpty()) {
                                vEmptyView.setContent(R.string.search_no_data, 3);
                                vEmptyView.setVisible(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                                vTrackList.setVisibility(View.GONE);
                                vAlbumList.setVisibility(View.GONE);
                                BacKMirrorTools.Companion.sendNoResultToCover();
                            }
                            mTrackMoreData = false;
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        stopLoading();
                        vLoadingView.setVisibility(View.GONE);
                        vSearchContainer.setVisibility(View.VISIBLE);
                        // As with albums, only a failed first page switches to the no-network
                        // view.
                        if (!mTrackLoadMore) {
                            vEmptyView.setVisible(View.VISIBLE);
                            vEmptyView.switchNoNetworkContent();
                            refreshLayout.setVisibility(View.GONE);
                        }

                    }
                });
    }
}
