/*
 * Shows a grid of song folders and opens the chosen one in QQMusicListLayer. onCreate reads id,
 * type and title from the arguments and asks QQMusicRankModel for data. The model delivers folders
 * one at a time through onGetFolderInfo, reports failures through onApiError or onEmpty, and
 * signals the end with onLoadFinish, which registers the folder titles as voice words. adJuestLand
 * sizes the grid and runs again on resume and whenever split mirroring starts or stops. Voice
 * matches from mvwSuccess become list indexes that playByIndex opens when they are on screen.
 */
package net.fennora.sytaren.music.ui.mirror.layer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.JsonObject;
import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.model.QQMusicHomeModel;
import net.fennora.sytaren.music.model.QQMusicRankModel;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.view.IQQMusicRankView;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.txz.TxzProcessInterceptor;
import net.fennora.sytaren.speech.txz.TxzShowingObject;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;

public class QQMusicRankLayer extends MusicChildLayer implements IQQMusicRankView {
    private LayerStandardTitleView vTitleView;
    private RecyclerView recyclerView;
    /**
     * Assigned in adJuestLand; playByIndex does nothing while it stays null.
     */
    private LinearLayoutManager linearLayoutManager;
    private MirrorLoadingView vLoadingView;
    private MirrorCommonEmptyView vEmptyView;
    private QQMusicRankModel qqMusicRankModel;
    private QQMusicRankModel.QQRankAdapter mAdapter;
    private String mId;
    private int mType;
    /**
     * Folders in arrival order, shared by reference with the adapter; once onLoadFinish has run,
     * index i here matches index i of regTxzWordsArray.
     */
    private final List<Data.FolderInfo> mList = new ArrayList<>();
    /**
     * Kept so the previous spacing decoration can be removed before a new one is added on each
     * grid resize.
     */
    private RecyclerView.ItemDecoration mItemDecoration;

    private RelativeLayout rl_root;


    @Override
    public String TAG() {
        return "QQMusicRankLayer";
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"qqmusic_my_playlist",
                            "qqmusic_ranking", "qqmusic_recommend"};
    }

    /**
     * A non-Activity context gets the landscape layout, whose grid adJuestLand fills with a
     * computed column count.
     */
    @Override
    public int getLayoutId() {
        if (!(getContext() instanceof Activity)) {
            return R.layout.fragment_qq_music_rank_mirror_land;
        }
        return R.layout.fragment_qq_music_rank_mirror;
    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        vTitleView = rootView.findViewById(R.id.title_view);

        recyclerView = rootView.findViewById(R.id.rv_qq_list);
        rl_root = rootView.findViewById(R.id.rl_root_music);
        mAdapter = new QQMusicRankModel.QQRankAdapter(getContext(), mList, this);
        recyclerView.setAdapter(mAdapter);
        vLoadingView = rootView.findViewById(R.id.loading_view);
        vEmptyView = rootView.findViewById(R.id.empty_view);
        // Retry from the empty view clears the list, repeats the request with the stored id and
        // type, and shows loading; without network the no-network message stays.
        vEmptyView.setClickListener(() -> {
            if (NetUtils.isOpenNetWork(getContext())) {
                vEmptyView.setVisible(View.GONE);
                mList.clear();
                mAdapter.notifyDataSetChanged();
                qqMusicRankModel.requestData(mId, mType,2);
                vLoadingView.setVisibility(View.VISIBLE);
            } else {
                vEmptyView.switchNoNetworkContent();
            }
        });

        Bundle arguments = getArguments();
        if (arguments != null) {
            mId = arguments.getString("id");
            mType = arguments.getInt("type");
            String title = arguments.getString("title");
            vTitleView.setTitle(title);
        }
        qqMusicRankModel = new QQMusicRankModel(getContext(), this);
        // Items arrive later through onGetFolderInfo, so the list is cleared first and each
        // request starts from an empty grid.
        if (NetUtils.isOpenNetWork(getContext())) {
            mList.clear();
            qqMusicRankModel.requestData(mId, mType, 2);
            vLoadingView.setVisibility(View.VISIBLE);
        } else {
            vEmptyView.switchNoNetworkContent();
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Split start and split stop both lead to adJuestLand, so the grid is sized again either way.
     */
    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        adJuestLand();
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        adJuestLand();
    }


    /**
     * The width is read inside a Runnable posted to rl_root. A width of 0, or one equal to the
     * whole mirror container, is replaced by an estimate: with the mini bar shown, the smaller of
     * 300dp and 35% of the container is taken away, plus 16dp; for example a 2000px container at
     * one pixel per dp leaves 2000-300-16 = 1684px. Without the mini bar the full container width
     * is used.
     */
    private void adJuestLand() {
        rl_root.post(new Runnable() {
            @Override
            public void run() {
                int width = rl_root.getWidth();
                int width1 = MusicPlayingManager.get().getMirrorContainWidth();
                if (width == 0 || width == width1) {
                    if (MusicPlayingManager.get().isShowMiniBar()) {
                        if (width1 * 0.35 >= ScreenUtils.dp2px(getContext(), 300)) {
                            width = width1 - ScreenUtils.dp2px(getContext(), 300);
                        } else {
                            width = (int) (width1 - width1 * 0.35);
                        }
                        width -= ScreenUtils.dp2px(getContext(), 16);
                    } else {
                        width = MusicPlayingManager.get().getMirrorContainWidth();
                    }
                }
                int item_width = ScreenUtils.dp2px(getContext(), 128);
                int space = ScreenUtils.dp2px(getContext(), 10);
                int size = item_width + space;
                // Columns are 128dp items with 10dp gaps after 20dp of padding, with at least one
                // column. For a width of 1000px at one pixel per dp: (1000-20)/138 gives 7
                // columns, and the margin is (1000-7*128-6*10)/2 = 22px on each side, which
                // centres the grid.
                int spanCount = Math.max(1, (width - ScreenUtils.dp2px(getContext(), 20)) / size);
                int margin = (width - spanCount * item_width - (spanCount - 1) * space) / 2;
                L.d(TAG(), "spanCount:" + spanCount + "   margin:" + margin + "   size:" + size + "   width:" + width);
                // Under an Activity the grid is fixed at three columns, and the margins and
                // decoration are left alone.
                if (getContext() instanceof Activity) {
                    linearLayoutManager = new GridLayoutManager(getContext(), 3);
                    recyclerView.setLayoutManager(linearLayoutManager);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    layoutParams.setMarginStart(margin);
                    layoutParams.setMarginEnd(margin);
                    recyclerView.setLayoutParams(layoutParams);
                    // Removing the old decoration first stops the spacing from stacking each time
                    // this runs.
                    if (mItemDecoration != null) {
                        recyclerView.removeItemDecoration(mItemDecoration);
                        mItemDecoration = null;
                    }
                    mItemDecoration = new QQMusicHomeModel.SpacesItemDecoration(spanCount, space);
                    recyclerView.addItemDecoration(mItemDecoration);
                    // GridLayoutManager is a LinearLayoutManager, so this same field serves the
                    // visible-range lookup in playByIndex.
                    linearLayoutManager = new GridLayoutManager(getContext(), spanCount);
                    recyclerView.setLayoutManager(linearLayoutManager);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        adJuestLand();
    }

    /**
     * 201 and 202 show no-network, 7 not-logged-in and 203 auth-failed; any other code only hides
     * loading and leaves the rest of the screen unchanged.
     */
    @Override
    public void onApiError(int code) {
        vLoadingView.setVisibility(View.GONE);
        if (code == 201 || code == 202) {
            vEmptyView.switchNoNetworkContent();
            recyclerView.setVisibility(View.GONE);
        } else if (code == 7) {
            vEmptyView.setContent(R.string.qq_music_not_login, 3);
            recyclerView.setVisibility(View.GONE);
        } else if (code == 203) {
            vEmptyView.setContent(R.string.qq_music_auth_failed, 3);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Word registration has to follow the last folder, because the words are built from mList as
     * it stands now; the presenter is then told to refresh the page domain.
     */
    @Override
    public void onLoadFinish() {
        regDomianAndName();
        MVWPresenter.getInstance().updatePageDomain();
    }

    @Override
    public void onGetFolderInfo(Data.FolderInfo folderInfo) {
        vLoadingView.setVisibility(View.GONE);
        // A folder with this id is never added, but the empty or list state is still updated for
        // it.
        boolean added = !folderInfo.getId().equals("201|1");
        if (added){
            mList.add(folderInfo);
        }

        if (mList.isEmpty()) {
            onEmpty();
        } else {
            vEmptyView.setVisible(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (mAdapter != null && added) {
            // The count is taken after the add, so the new item sits at the last index.
            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onEmpty() {
        L.w(TAG(), "data is null");
        vEmptyView.setContent(R.string.play_no_data, 3);
        recyclerView.setVisibility(View.GONE);
        vLoadingView.setVisibility(View.GONE);
    }

    /**
     * Passes title, id and type under the keys that QQMusicListLayer.initArguments reads; nothing
     * opens when no fragment layer manager is available.
     */
    @Override
    public void onClickItem(Data.FolderInfo folderInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("title", folderInfo.getMainTitle());
        bundle.putString("id", folderInfo.getId());
        bundle.putInt("type", folderInfo.getType());
        LayerManagerImpl fl = getFragmentLayerManager();
        if (fl != null) {
            fl.add(new QQMusicListLayer(), bundle);
        }
    }

    /**
     * Returns null until onLoadFinish has built the word array.
     */
    @Override
    public List<String> getMvwWords() {
        if (regTxzWordsArray == null) {
            return null;
        }
        return Arrays.asList(regTxzWordsArray);
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * Back words are checked first. For the interceptor type tested below, the folder name comes
     * from the JSON field "name", and the call counts as handled even when that name matches
     * nothing; an exception is logged and the decision passes to the parent class. Any other
     * interceptor has its raw text matched against the word array.
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor processInterceptor) {
        L.e(TAG(), "text == " + text);
        if (IVoiceController.BACK.matcher(text).matches()) {
            vTitleView.post(() -> vTitleView.performBack());
            return true;
        } else if (processInterceptor instanceof TxzProcessInterceptor) {
            TxzShowingObject object = ((TxzProcessInterceptor) processInterceptor).getObject();
            try {
                if (object.getObject() != null) {
                    JsonObject json;
                    json = object.getObject();
                    if (json.has("name")) {
                        int index = getIndex(json.get("name").getAsString());
                        playByIndex(index);
                        return true;
                    }
                }
            } catch (Exception e) {
                L.e(TAG(), "exception = " + e);
            }
            return super.mvwSuccess(text, processInterceptor);
        } else {
            int index = getIndex(text);
            if (index != -1) {
                playByIndex(index);
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a folder only in landscape, only after adJuestLand has set a layout manager, and only
     * when the index lies inside the currently visible range; -1 and off-screen indexes are
     * ignored.
     */
    private void playByIndex(int index) {
        if (index >= 0 && OrientationManager.get().isLand(getContext())) {
            if (linearLayoutManager != null) {
                int start = linearLayoutManager.findFirstVisibleItemPosition();
                int end = linearLayoutManager.findLastVisibleItemPosition();
                if (index >= start && index <= end) {
                    onClickItem(mList.get(index));
                }
            }
        }
    }

    /**
     * Exact match against the registered words, where the first equal entry wins; -1 means no
     * match or no words yet.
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

    private String[] regTxzWordsArray;

    /**
     * Types 1, 2 and 3 pick one of the business types from getBizTypes as the domain; other types
     * keep the initial value. The array is stored before it is registered, so getIndex matches
     * against the same words the engine received.
     */
    private void regDomianAndName() {
        String domain = "";
        if (mType == 1) {
            domain = "qqmusic_my_playlist";
        }
        if (mType == 2) {
            domain = "qqmusic_ranking";
        }
        if (mType == 3) {
            domain = "qqmusic_recommend";
        }
        L.e(TAG(), "domain === " + domain);
        regTxzWordsArray = listToArray(mList);
        EngineManager.getSettings().regListName(domain, regTxzWordsArray);
    }

    /**
     * Each title goes through StringUtils.screenSign, then titles longer than 8 characters keep
     * only their first 5. For example, a 10-character title becomes 5 characters, while an
     * 8-character one is kept whole. Index i still matches mList index i.
     */
    private String[] listToArray(List<Data.FolderInfo> dataList) {
        if (dataList == null) {
            return new String[]{};
        }
        String[] strings = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            Data.FolderInfo data = dataList.get(i);
            String str = data.getMainTitle();
            str = StringUtils.screenSign(str);
            if (str.length() > 8) {
                strings[i] = str.substring(0, 5);
            } else {
                strings[i] = str;
            }
        }
        return strings;
    }

    /**
     * Redraws through the view's current adapter so the cards restyle for the new theme.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        vEmptyView.onThemeChanged(theme);
        vLoadingView.onThemeChanged(theme);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
