/*
 * Shows one song list in a mirror layer. onCreate builds the list view and adapter over the shared
 * mList, then initArguments reads id, type and title from the layer arguments and asks
 * QQMusicListModel for the first page. The model answers through the IQQMusicListView callbacks,
 * which either fill mList or switch the empty view to a no-data, no-network, not-logged-in or
 * auth-failed message. A row tap or the wake word goes through onClickItem, which asks the model
 * to play from that position and shows a loading dialog that onAudioPlay or onPlayError dismisses.
 * EventBus string events repaint the rows or, for one request id, reload the list from page zero.
 */
package net.fennora.sytaren.music.ui.mirror.layer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.model.QQMusicListModel;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.view.IQQMusicListView;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QQMusicListLayer extends MusicChildLayer implements IQQMusicListView, IVoiceController {
    private LayerStandardTitleView vTitleView;
    private RecyclerView recyclerView;
    private MirrorLoadingView vLoadingView;
    private MirrorCommonEmptyView vEmptyView;
    private QQMusicListModel qqMusicListModel;
    private QQMusicListModel.QQListAdapter mAdapter;
    /**
     * Id and type come from the arguments and are reused by the reloads in onResume and in the
     * favourite-event handler.
     */
    private String mRequestId;
    private int mType;
    /**
     * Backing list shared by reference with the adapter, so it is cleared and refilled in place
     * and followed by a notify call rather than replaced.
     */
    private final List<Data.Song> mList = new ArrayList<>();
    /**
     * Set by a favourite event and cleared at once when the reload can run; it stays true only
     * when the event arrived without network, so the next onResume does the reload instead.
     */
    private boolean mNeedRefresh;
    private boolean mNeedMoreData = true;
    private int mPageIndex =0;

    @Override
    public String TAG() {
        return "QQMusicListLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qq_music_list_mirror;

    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        vTitleView = rootView.findViewById(R.id.title_view);


        recyclerView = rootView.findViewById(R.id.rv_qq_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new QQMusicListModel.QQListAdapter(getContext(), mList, this);
        recyclerView.setAdapter(mAdapter);

        vLoadingView = rootView.findViewById(R.id.loading_view);
        vEmptyView = rootView.findViewById(R.id.empty_view);
        // Retry from the empty view: with network it resets the page index and the list, then
        // reruns the argument read and request; without network the no-network message is kept.
        vEmptyView.setClickListener(() -> {
            if (NetUtils.isOpenNetWork(getContext())) {
                vEmptyView.setVisibility(View.GONE);
                mPageIndex = 0;
                mList.clear();
                initArguments();
            } else {
                vEmptyView.switchNoNetworkContent();
            }
        });

        qqMusicListModel = new QQMusicListModel(getContext(), this);

        // initArguments sets rank mode again after it has read the type from the arguments.
        mAdapter.setRank(mType == 102);

        // Both start hidden; the model callbacks decide which of them becomes visible.
        recyclerView.setVisibility(View.GONE);
        vEmptyView.setVisible(View.GONE);

        initArguments();
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Does nothing without arguments, which leaves id and type unset. With network it shows
     * loading and requests page 0, passing the trailing 2 to the model as the other requests here
     * do.
     */
    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        mRequestId = arguments.getString("id");
        mType = arguments.getInt("type");
        mAdapter.setRank(mType == 102);
        String title = arguments.getString("title");
        vTitleView.setTitle(title);
        if (NetUtils.isOpenNetWork(getContext())) {
            mPageIndex=0;
            vLoadingView.setVisibility(View.VISIBLE);
            qqMusicListModel.requestData(mRequestId,mType,mPageIndex,2);
        } else {
            vEmptyView.switchNoNetworkContent();
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces rather than appends: mList is cleared first, so each delivery becomes the whole
     * list. A null or empty delivery leaves mList empty and shows the no-data message with the
     * list hidden.
     */
    @Override
    public void onGetItems(List<Data.Song> items) {
        vLoadingView.setVisibility(View.GONE);
        mList.clear();
        if (items == null || items.isEmpty()){
            L.w(TAG(),"items is null");
            mNeedMoreData = false;
        }else {
            mList.addAll(items);
        }
        if (mList.isEmpty()) {
            vEmptyView.setContent(R.string.play_no_data, 3);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        vEmptyView.setVisible(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNotLogin() {
        vLoadingView.setVisibility(View.GONE);
        vEmptyView.setContent(R.string.qq_music_not_login, 3);
    }

    /**
     * Code 4 only hides loading, 7 reuses the not-logged-in message, 201 and 202 show no-network,
     * and 203 shows auth-failed; any other code only hides the loading view.
     */
    @Override
    public void onGetError(int code) {
        vLoadingView.setVisibility(View.GONE);
        if (code == 4){
            mNeedMoreData = false;
        }else if (code == 7) {
            onNotLogin();
        } else if (code == 201 || code == 202) {
            vEmptyView.switchNoNetworkContent();
            recyclerView.setVisibility(View.GONE);
        } else if (code == 203) {
            vEmptyView.setContent(R.string.qq_music_auth_failed, 3);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Playing all is the same as tapping the first row, so it goes through the same network and
     * play checks.
     */
    @Override
    public void playAll() {
        onClickItem(0);
    }

    /**
     * Called once the model starts playback; it opens the playing layer at that position with
     * request code 1, which onLayerResult matches.
     */
    @Override
    public void onAudioPlay(int position) {
        MirrorLoadingUtils.dismiss();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        LayerManager.get().startForResult(new MusicPlayingLayer(), bundle, 1);
    }

    private static final Pattern PLAY_ALL = Pattern.compile("播放全部");

    @Override
    public List<String> getMvwWords() {
        return Arrays.asList("播放全部");
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * Handles only an exact match of the word from getMvwWords; anything else returns false.
     */
    @Override
    public boolean mvwSuccess(String param, IProcessInterceptor interceptor) {
        if (PLAY_ALL.matcher(param).matches()) {
            playAll();
            return true;
        }
        return false;
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"qqmusic_list"};
    }

    /**
     * sourceType is 1 under an Activity context and 2 otherwise, and is handed to checkCanPlay.
     * The adapter position is set before that check, so the row is marked even when playback is
     * refused, while the loading dialog appears only when the check passes.
     */
    @Override
    public void onClickItem(int position) {
        if (NetUtils.isOpenNetWork(getContext())) {
            int sourceType;
            if (getContext() instanceof Activity){
                 sourceType = 1;
            }else {
                 sourceType = 2;
            }
            L.d(TAG(), "onClickItem = " + position);
            mAdapter.setPosition(position);
            QQMusicApi qqMusicApi = QQMusicApi.getInstance(getContext());
            if (qqMusicApi.checkCanPlay("BTN_CLICK", sourceType)) {
                MirrorLoadingUtils.show(getContext());
                qqMusicListModel.playSong("BTN_CLICK",mList, position,2);
            }
        } else {
            MToast.show(getContext(), R.string.stander_network_avoid);
        }
    }

    @Override
    public void onLayerResult(int requestCode, int resultCode, Bundle resultData) {
        super.onLayerResult(requestCode, resultCode, resultData);
        if (resultData != null) {
            if (requestCode == 1 && resultCode == 2) {
                L.i(TAG(), "qq music playing list changed");
            }
        }
    }

    @Override
    public void moreSetting(View more) {

    }

    /**
     * Reloads from page 0 only when a favourite event left mNeedRefresh set and network is now up;
     * otherwise it just repaints the rows. In both cases it then scrolls to the adapter's current
     * position.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mNeedRefresh && NetUtils.isOpenNetWork(getContext())) {
            mNeedRefresh = false;
            mList.clear();
            mAdapter.notifyDataSetChanged();
            mPageIndex = 0;
            qqMusicListModel.requestData(mRequestId,mType,0,2);
        } else {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        moveToPosition();
     }

    /**
     * Scrolls to whatever row the adapter last recorded through setPosition.
     */
    private void moveToPosition() {
        if (recyclerView != null) {
            int position = mAdapter.getPosition();
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onPlayError() {
        MirrorLoadingUtils.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        qqMusicListModel.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(QQMusicListLayer.this);
        }
    }

    /**
     * Delivered on the main thread. A start-of-playback event repaints the rows; the three
     * favourite events reload the list, but only when the request id equals the literal compared
     * below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {
        if (mAdapter != null && TextUtils.equals(EventConstants.MUSIC_START_PLAYING.VALUE,str)) {
            mAdapter.notifyDataSetChanged();
        }else if (TextUtils.equals(EventConstants.QQ_FAVOURITE_STATE_CHANGE.VALUE,str) || TextUtils.equals(EventConstants.QQ_ADD_FAVOURITE.VALUE,str) || TextUtils.equals(EventConstants.QQ_REMOVE_FAVOURITE.VALUE,str)){
            if (TextUtils.equals(mRequestId, "201|1")) {
                // The flag is set first and cleared only when the reload can run now; without
                // network it survives for onResume.
                mNeedRefresh = true;
                if (NetUtils.isOpenNetWork(getContext())) {
                    mNeedRefresh = false;
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mPageIndex = 0;
                    qqMusicListModel.requestData(mRequestId,mType,0,2);                }
            }
        }
    }


    @Override
    public void onSongChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        moveToPosition();
    }

    /**
     * Passes the theme to the empty and loading views and redraws the rows so the adapter can
     * restyle them.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        vEmptyView.onThemeChanged(theme);
        vLoadingView.onThemeChanged(theme);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
