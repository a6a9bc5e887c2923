/*
 * Shows the user's QQ Music folders as a three-column grid when the QQ Music connection is up, and
 * a not-connected or no-network panel otherwise. onViewCreated binds the views, creates
 * QQMusicHomeModel and picks the first state. After that, the connection callbacks onConnected,
 * onDisconnected and onDiscovered switch between the panels. onConnected asks the model for the
 * folder list through mDataListener, and onReceive installs the result as mList behind a new
 * GridAdapter. Taps on the grid come back through onItemClick, which indexes that same mList and
 * opens a song list or a rank page.
 */
package net.fennora.sytaren.music.ui.normal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.third.api.contract.Data;

import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.source.local.QPlayController;
import net.fennora.sytaren.music.model.QQMusicHomeModel;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.view.IQQMusicHomeView;
import net.fennora.sytaren.music.widget.PlayBall;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

public class QQMusicHomeFragment extends QQMusicBaseFragment implements IQQMusicHomeView {
    private ViewGroup vRoot, vNotConnected, vSearch, vTitleSearch;
    private TextView vTitle, vNoNetwork;
    private ImageView vBack;
    private PlayBall vPlayBall;
    private TextView btnSync;
    private TextView vMusicDesc;
    /**
     * Stays null until the first non-empty folder response arrives, which is why onItemClick
     * checks it first.
     */
    private List<Data.FolderInfo> mList;
    private RecyclerView recyclerView;
    private QQMusicHomeModel qqMusicHomeModel;

    /**
     * Built in an instance initializer, so it exists before any callback can use it. Its methods
     * touch view fields, so they rely on onViewCreated having bound those views.
     */
    private final QQMusicApi.DataReceiveListener mDataListener;

    {
        mDataListener = new QQMusicApi.DataReceiveListener() {
            @Override
            public void onError(boolean isLike, int errorCode) {
                // Only code 201 changes the screen: it hides the grid, the search bar and the
                // not-connected panel and shows the no-network text. Every other code is ignored,
                // and the current panels stay as they are.
                if (errorCode == 201) {
                    vNotConnected.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    vSearch.setVisibility(View.GONE);
                    vNoNetwork.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceive(boolean isLike, String dataJson) {
                TypeToken<List<Data.FolderInfo>> type = new TypeToken<List<Data.FolderInfo>>() {
                };
                // Only a non-empty response replaces mList, which onItemClick indexes into, so grid
                // positions always refer to the list the adapter shows.
                List<Data.FolderInfo> list = GsonUtils.fromJson(dataJson, type.getType());
                // An empty or unparsable response keeps the previous adapter and mList and leaves
                // the search bar as it was.
                if (list == null || list.isEmpty()) {
                    L.w(getSelfTag(), "data is null");
                    return;
                }
                mList = list;
                // A new adapter is built for every response instead of notifying the old one.
                // Passing this fragment as the click target routes grid taps to onItemClick with
                // positions in the new mList.
                recyclerView.setAdapter(new QQMusicHomeModel.GridAdapter(mList, QQMusicHomeFragment.this, mActivity));
                vSearch.setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public void onConnectFailed() {

    }

    @Override
    public void onConnected() {
        vNoNetwork.setVisibility(View.GONE);
        vNotConnected.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        setPlayViewState();
        // The folder list is fetched only from here. Each call to onConnected, including the sync
        // button when already connected, fetches the list again.
        qqMusicHomeModel.getList(mDataListener, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qq_music_home, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The model is released together with the view, and onViewCreated creates a new one when
        // the view comes back.
        qqMusicHomeModel.onDestroy();
    }

    @Override
    public void onDisconnected() {
        vMusicDesc.setText(R.string.music_qq_open_qplay_desc_2);
        // The label matches what the same button does in mClickListener: it opens the QQ Music
        // download when the app is missing and syncs otherwise.
        if (!QPlayController.isQQMusicInstalled(mActivity)) {
            btnSync.setText(R.string.download_qq_music);
        } else {
            btnSync.setText(R.string.qq_music_sync);
        }
        btnSync.setEnabled(true);
        btnSync.setVisibility(View.VISIBLE);
        vNotConnected.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        vSearch.setVisibility(View.GONE);
        setPlayViewState();
        // Calls popFragmentTo(this) only while CheckFrontAppUtils reports the app on top;
        // otherwise only this fragment's panels change.
        if (CheckFrontAppUtils.isAppRunningOnTop()) {
            ActivityBridge.getImpl().popFragmentTo(this);
        }
    }

    @Override
    public void onDiscovered() {
        // Hides the sync button and shows the authorisation text. The search bar and play ball
        // keep their previous state.
        btnSync.setVisibility(View.GONE);
        vMusicDesc.setText(R.string.music_qq_need_auth);
        vNotConnected.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position) {
        // Before any folders arrive there is nothing to open. After that, positions come from the
        // adapter built over this same list.
        if (mList == null) return;
        Data.FolderInfo info = mList.get(position);
        L.i(getSelfTag(), info.getMainTitle());
        Bundle bundle = new Bundle();
        bundle.putString("id", info.getId());
        bundle.putInt("type", info.getType());
        bundle.putString("title", info.getMainTitle());
        // Both target fragments receive the same "id", "type" and "title" keys. isSongFolder alone
        // decides which of the two is opened.
        if (info.isSongFolder()) {
            ActivityBridge.getImpl().addFragment(new QQMusicListFragment(), bundle);
        } else {
            ActivityBridge.getImpl().addFragment(new QQMusicRankFragment(), bundle);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
        vRoot.setBackgroundColor(theme.color(R.color.C_Main_BG));
        vTitle.setTextColor(theme.color(R.color.C_Text_Main));
        vSearch.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        btnSync.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_radius_button));
        btnSync.setTextColor(theme.color(R.color.C_Text_Main));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        vRoot = view.findViewById(R.id.rl_root);
        vTitle = view.findViewById(R.id.tv_album_name);
        btnSync = view.findViewById(R.id.btn_sync);
        btnSync.setOnClickListener(mClickListener);
        vBack = view.findViewById(R.id.img_back);
        vBack.setOnClickListener(mClickListener);
        TextView vQQMusicDesc = view.findViewById(R.id.tv_qq_music_desc);
        vQQMusicDesc.setText(Config.get().getAppNameStr(R.string.music_qq_n_sytaren_neutral));
        vSearch = view.findViewById(R.id.ll_search);
        vSearch.setOnClickListener(mClickListener);
        vTitleSearch = view.findViewById(R.id.rl_search);
        vTitleSearch.setOnClickListener(mClickListener);
        vMusicDesc = view.findViewById(R.id.tv_qq_music_desc_2);
        vNotConnected = view.findViewById(R.id.rl_not_connected);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Three columns, so for example item 4 sits in row 2, column 2.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        vPlayBall = view.findViewById(R.id.play_ball);
        vNoNetwork = view.findViewById(R.id.tv_no_network);

        super.onViewCreated(view, savedInstanceState);
        // auto connect
        final CheckBox ivAutoConnect = view.findViewById(R.id.cb_auto_connect);
        // The listener is attached before the stored value is restored. When the saved flag is
        // true, setChecked on the next statement fires it, which logs the action and writes the
        // same value back.
        ivAutoConnect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, OnSingleClickListener.getViewPath(buttonView) + "-" + isChecked);
            SpUtil.put(mActivity, "isAutoConnectQQMusic", isChecked);
        });
        ivAutoConnect.setChecked(SpUtil.getBoolean(mActivity, "isAutoConnectQQMusic", false));

        qqMusicHomeModel = new QQMusicHomeModel(mActivity, this);
        // Picks the first state in order. If QQ Music is missing, only the button label changes
        // and the panels keep their layout defaults. If already connected, onConnected runs;
        // without network the no-network text shows; otherwise a sync is started.
        if (!QPlayController.isQQMusicInstalled(mActivity)) {
            btnSync.setText(R.string.download_qq_music);
        } else if (qqMusicHomeModel.isConnected()) {
            onConnected();
        } else if (!NetUtils.isOpenNetWork(mActivity)) {
            vNotConnected.setVisibility(View.GONE);
            vNoNetwork.setVisibility(View.VISIBLE);
        } else {
            qqMusicHomeModel.syncData();
        }
        // Runs after the model exists, because setPlayViewState reads its connection state.
        _onResume();
    }

    /**
     * The play ball is always hidden while disconnected. When connected, PlayBall.checkVisibility
     * decides.
     */
    private void setPlayViewState() {
        if (qqMusicHomeModel.isConnected()) {
            vPlayBall.checkVisibility();
        } else {
            vPlayBall.setVisibility(View.GONE);
        }
    }

    /**
     * Created as a field initializer, so it is non-null when onViewCreated attaches it to the sync
     * button, back button, search bar and title search.
     */
    View.OnClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_sync) {
                if (!QPlayController.isQQMusicInstalled(mActivity)) {
                    QPlayController.downloadQQMusic(mActivity);
                } else {
                    // When the connection is already up, onConnected runs again to refresh the
                    // panels and fetch the list anew instead of syncing.
                    if (qqMusicHomeModel.isConnected()) {
                        onConnected();
                    } else {
                        qqMusicHomeModel.syncData();
                    }
                }
            } else if (v.getId() == R.id.img_back) {
                mActivity.onBackPressed();
            } else if (v.getId() == R.id.ll_search || v.getId() == R.id.rl_search) {
                ActivityBridge.getImpl().addFragment(new QQMusicSearchFragment());
            }
        }
    };

    @Override
    public String getSelfTag() {
        return "QQMusicHomeFragment";
    }

    @Override
    public void _onResume() {
        // Keeps the play ball in step with the connection each time the fragment resumes.
        super._onResume();
        setPlayViewState();
    }
}
