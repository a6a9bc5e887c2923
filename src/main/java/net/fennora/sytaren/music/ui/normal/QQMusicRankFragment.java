/*
 * Shows the folder entries for one id and type in a three-column grid, and opens a list screen for
 * whichever entry is tapped. onViewCreated reads id, type and title from the arguments, builds the
 * model and asks it for page 1. The model reports back through the view callbacks: onGetFolderInfo
 * appends one entry at a time to mList, while onEmpty and onApiError swap the grid for a message.
 * Tapping the no-network area clears mList and repeats the page 1 request.
 */
package net.fennora.sytaren.music.ui.normal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.model.QQMusicRankModel;
import net.fennora.sytaren.music.view.IQQMusicRankView;
import net.fennora.sytaren.music.widget.PlayBall;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class QQMusicRankFragment extends QQMusicBaseFragment implements IQQMusicRankView {
    private ImageView vBack;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; the retry path clears it before a new request so
     * re-fetched entries don't follow stale ones.
     */
    private final List<Data.FolderInfo> mList = new ArrayList<>();
    private QQMusicRankModel.QQRankAdapter mAdapter;
    private TextView vNoData;
    private View vNoNetwork;
    private QQMusicRankModel qqMusicRankModel;
    private ViewGroup vRoot;
    /**
     * mId and mType come from the "id" and "type" arguments and are reused unchanged for every
     * request, including retries; without arguments they stay null and 0.
     */
    private String mId;
    private int mType;
    private TextView vTitle;
    private PlayBall vPlayBall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qq_music_rank, container, false);
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        super.onThemeChanged(theme);
        vRoot.setBackgroundColor(theme.color(R.color.C_Main_BG));
        vTitle.setTextColor(theme.color(R.color.C_Text_Main));
        vNoData.setTextColor(theme.color(R.color.C_Text_Main));
        vBack.setImageDrawable(theme.drawable(getContext(),R.drawable.common_back_selector));
    }

    @Override
    public void _onResume() {
        super._onResume();
        vPlayBall.checkVisibility();
    }

    /**
     * Only codes 201, 7 and 203 change the screen, and any other code leaves the views as they
     * are. Code 201 shows the tappable no-network area and hides the grid, while 7 only sets the
     * not-logged-in text and leaves the grid's visibility unchanged.
     */
    @Override
    public void onApiError(int code) {
        if (code == 201) {
            vNoNetwork.setVisibility(View.VISIBLE);
            vNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else if (code == 7) {
            vNoData.setText(R.string.qq_music_not_login);
            vNoData.setVisibility(View.VISIBLE);
        } else if (code == 203) {
            vNoData.setText(R.string.qq_music_auth_failed);
            vNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickItem(@NonNull Data.FolderInfo data) {
        // These three keys are the same ones this fragment reads in onViewCreated, so title, id
        // and type travel to the list screen in the same form.
        Bundle bundle = new Bundle();
        bundle.putString("title", data.getMainTitle());

        bundle.putString("id", data.getId());
        bundle.putInt("type", data.getType());
        ActivityBridge.getImpl().addFragment(new QQMusicListFragment(), bundle);
    }

    @Override
    public void onEmpty() {
        L.w(getSelfTag(), "data is null");
        vNoData.setVisibility(View.VISIBLE);
        vNoNetwork.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onGetFolderInfo(Data.FolderInfo data) {
        vNoData.setVisibility(View.GONE);
        vNoNetwork.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The item is appended before the notify call, so getItemCount() already counts it and
        // the new item sits at the last index.
        mList.add(data);
        // The null check covers entries that arrive before onViewCreated has built the adapter,
        // since the first request is sent ahead of the adapter's creation.
        if(mAdapter != null)
            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
    }

    @Override
    public String getSelfTag() {
        return "QQMusicRankFragment";
    }

    /**
     * Returning false leaves back handling to the host; unlike the search screen, this fragment
     * never consumes back.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onLoadFinish() {

    }

    View.OnClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.img_back) {
                mActivity.onBackPressed();
            } else if (v.getId() == R.id.view_touch) {
                // Retry runs only when the network is reported open; otherwise the tap does
                // nothing and the no-network area stays visible.
                if (NetUtils.isOpenNetWork(mActivity)) {
                    vNoNetwork.setVisibility(View.GONE);
                    // Clearing and notifying before the request empties the grid, so entries from
                    // the new page 1 request are appended to an empty list.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    qqMusicRankModel.requestData(mId, mType, 1);
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        vRoot = view.findViewById(R.id.rl_root);
        vBack = view.findViewById(R.id.img_back);
        vBack.setOnClickListener(mClickListener);
        recyclerView = view.findViewById(R.id.rv_qq_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        vNoData = view.findViewById(R.id.tv_no_data);
        vNoNetwork = view.findViewById(R.id.view_touch);
        vNoNetwork.setOnClickListener(mClickListener);
        vTitle = view.findViewById(R.id.tv_album_name);
        // Without arguments the title keeps whatever the layout sets, and mId and mType keep their
        // defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getString("id");
            mType = bundle.getInt("type");
            vTitle.setText(bundle.getString("title"));
        }
        qqMusicRankModel = new QQMusicRankModel(getContext(), this);
        // With no network the grid is hidden and the no-network area shown, and no request is made
        // until that area is tapped.
        if (NetUtils.isOpenNetWork(mActivity)) {
            mList.clear();
            qqMusicRankModel.requestData(mId, mType, 1);
        } else {
            vNoNetwork.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        vPlayBall = view.findViewById(R.id.play_ball);
        // The adapter is created after the request has been sent, which is why onGetFolderInfo
        // checks mAdapter for null.
        mAdapter = new QQMusicRankModel.QQRankAdapter(mActivity, mList, this);
        recyclerView.setAdapter(mAdapter);
        // vPlayBall is looked up above because _onResume, called right after, uses it to check the
        // play ball's visibility.
        super.onViewCreated(view, savedInstanceState);
        _onResume();
    }
}
