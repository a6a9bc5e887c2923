/*
 * Connects the QQ Music API to the home screen view and provides the grid adapter and spacing
 * decoration for its items. The constructor registers this object as both connection and state
 * listener, and onDestroy removes both registrations. Connection events pass straight to
 * IQQMusicHomeView, while song and state events are ignored. syncData refuses to run while the
 * screen is off or locked. Otherwise it brings the app's activity forward, reports connecting, and
 * then either greets a connected service or binds one, starting the reconnect timer if binding
 * fails. getList requests a folder list for the caller's index.
 */
package net.fennora.sytaren.music.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qqmusic.third.api.contract.Data;

import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.view.IQQMusicHomeView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.utils.SpUtil;

public class QQMusicHomeModel implements QQMusicApi.OnConnectListener, QQMusicApi.SongChangeListener {
    private final static String TAG = QQMusicHomeModel.class.getSimpleName();
    private final Context mContext;
    private final QQMusicApi mQQMusicApi;
    private final IQQMusicHomeView iView;
    private final static String ROOT_PID = "-1";
    public final static String ONLINE_RADIO_ID = "ONLINE_RADIO";
    public final static String MY_FOLDER_ID = "MY_FOLDER";//我的音乐文件夹id

    /**
     * Home item positions 0 to 5; ITEM_SIZE is their count.
     */
    public static final int INDEX_FOLDER = 0;
    public static final int INDEX_MYCREATE = 1;
    public static final int INDEX_SEARCH = 2;
    public static final int INDEX_RANK = 3;
    public static final int INDEX_RADIO_FIRST = 4;
    public static final int INDEX_RADIO_NEXT = 5;

    public static final int ITEM_SIZE = 6;

    public QQMusicHomeModel(Context context, IQQMusicHomeView iQQMusicHomeView) {
        this.mContext = context;
        this.iView = iQQMusicHomeView;
        mQQMusicApi = QQMusicApi.getInstance(context);
        mQQMusicApi.addConnectListener(this);
        mQQMusicApi.addStateChangeListener(this);
    }

    /**
     * The song and state callbacks are required by SongChangeListener but do nothing here.
     */
    @Override
    public void onSongPlayError() {

    }

    @Override
    public void onSongChanged(Data.Song song) {

    }

    @Override
    public void onPlayModeChanged(int i) {

    }

    @Override
    public void onStateChanged(int i) {

    }

    @Override
    public void onPlayListChanged() {

    }


    /**
     * Sends a folder with an empty id, type 0 and not a song folder. The listener and index go
     * unchanged to getNormalList.
     */
    public void getList(QQMusicApi.DataReceiveListener qqListener, int index) {
        Data.FolderInfo info = new Data.FolderInfo();
        info.setId("");
        info.setType(0);
        info.setSongFolder(false);
        mQQMusicApi.getNormalList(info, 0, qqListener, index);
    }

    public boolean isConnected() {
        return mQQMusicApi.isConnected();
    }

    @Override
    public void onConnect() {
        // Stores the first connection time once. A stored 0 means no time has been saved yet, so
        // later connects leave the value alone.
        long l = SpUtil.getLong(mContext, "AUTOCONNECTQQMUSICSYNC", 0L);
        if (l == 0) {
            SpUtil.put(mContext, "AUTOCONNECTQQMUSICSYNC", System.currentTimeMillis());
        }
        iView.onConnected();
    }

    @Override
    public void onDisconnect() {
        iView.onDisconnected();
    }

    @Override
    public void onConnectFailed() {
        iView.onConnectFailed();
    }

    /**
     * The view receives the connecting state as onDiscovered.
     */
    @Override
    public void onConnecting() {
        iView.onDiscovered();
    }

    /**
     * Always false; nothing in this class tracks discovery.
     */
    public boolean isDiscovering() {
        return false;
    }

    public void syncData() {
        L.d(TAG, "syncData");
        // With the screen off or locked, only a toast is shown and no connection is attempted.
        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            MToast.show(R.string.not_support_operation_unlock_screen);
            return;
        }

        ActivityBridge.getImpl().showOwnActivityIfHidden();
        // The view enters the connecting state before the outcome of the greeting or bind is
        // known.
        onConnecting();
        if (mQQMusicApi.isServiceConnected()) {
            mQQMusicApi.sayHi(false);
        } else {
            if (!mQQMusicApi.bindService()) {
                L.w(TAG, "bind service failed");
                mQQMusicApi.startReconnectTimer();
                return;
            }
            L.i(TAG, "bind service success");
            // If the API already reports a connection just after binding, the view is told at
            // once. Otherwise it waits for the onConnect callback.
            if (isConnected()) {
                iView.onConnected();
            }
        }
    }

    /**
     * Must be called when the screen goes away; otherwise the singleton API keeps this model and
     * its view registered.
     */
    public void onDestroy() {
        mQQMusicApi.removeConnectListener(QQMusicHomeModel.this);
        mQQMusicApi.removeStateChangeListener(QQMusicHomeModel.this);
    }

    /**
     * mShape can be null for layouts without iv_shape, which is why onBindViewHolder checks it.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        TextView vTitle;
        ImageView vCover;
        ImageView mShape;
        ViewGroup vRoot;
        View vLine;

        public ViewHolder(View itemView) {
            super(itemView);
            vTitle = itemView.findViewById(R.id.tv_title);
            vCover = itemView.findViewById(R.id.iv_cover);
            mShape = itemView.findViewById(R.id.iv_shape);
            vLine = itemView.findViewById(R.id.view_divide);
        }
    }

    public static class GridAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * RES has five covers and is indexed by position modulo its length, so position 6 uses 6 %
         * 5 = 1, the second image.
         */
        private static final int[] RES = new int[]{R.drawable.theme_ivi_music_qqmusic_img_local_new, R.drawable.theme_ivi_music_qqmusic_img_mylove_new, R.drawable.theme_ivi_music_qqmusic_img_leaderboard_new, R.drawable.theme_ivi_music_qqmusic_img_recommend_new, R.drawable.theme_ivi_music_qqmusic_img_mine_new};
        private static final int[] RES_PHONE = new int[]{R.drawable.ico_qq_download, R.drawable.ico_qq_mine, R.drawable.ico_qq_rank, R.drawable.ico_qq_recomend};
        private final List<Data.FolderInfo> mDatas;
        private final IQQMusicHomeView iView;
        private final Context mContext;

        /**
         * An Activity context selects the portrait layout; any other context gets the landscape
         * layout.
         */
        public boolean isOnPhone() {
            return mContext instanceof Activity;
        }

        public GridAdapter(List<Data.FolderInfo> infos, IQQMusicHomeView homeView, Context context) {
            mDatas = infos;
            iView = homeView;
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            int layout = isOnPhone() ? R.layout.common_grid_layout_mirror_port : R.layout.common_grid_layout_mirror_land;
            View view = LayoutInflater.from(mContext).inflate(layout, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            Data.FolderInfo info = mDatas.get(i);
            viewHolder.vTitle.setText(info.getMainTitle());
            Context context = viewHolder.itemView.getContext();
            // The corner radius comes from the r_2 dimension. The shade drawable is the
            // placeholder, and the default CD cover is shown on load error.
            int corner = mContext.getResources().getDimensionPixelSize(R.dimen.r_2);
            Theme theme = ThemeManager.get().getTheme(context);
            Glide.with(context).load(RES[i % RES.length]).placeholder(theme.drawable(viewHolder.itemView.getContext(), R.drawable.theme_shape_cover_shade)).error(theme.drawable(viewHolder.itemView.getContext(), R.drawable.theme_ivi_music_cdcover_default)).apply(RequestOptions.bitmapTransform(new RoundedCorners(corner))).into(viewHolder.vCover);
            viewHolder.vTitle.setTextColor(theme.color(R.color.c_t12));
            if (viewHolder.mShape != null) {
                viewHolder.mShape.setImageDrawable(theme.drawable(viewHolder.itemView.getContext(), R.drawable.theme_shape_cover_shade));
            }

            // The root view and the title both report the position i captured at bind time.
            viewHolder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    iView.onItemClick(i);
                }
            });

            viewHolder.vTitle.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    iView.onItemClick(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        final int mCount;
        final int mSpace;

        public SpacesItemDecoration(int count, int space) {
            mCount = count;
            mSpace = space;
        }

        /**
         * Splits mSpace across columns so each item gives up the same total,
         * (mCount-1)*mSpace/mCount. With 3 columns and 30 px, (left, right) is (0,20), (10,10),
         * (20,0), so every gap between columns is 30 px. Only the first row gets a 10 dp top, and
         * every item gets a 16 dp bottom.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % mCount;

            int row = position / mCount;
            if (row < 1) {
                outRect.top = ScreenUtils.dp2px(parent.getContext(), 10);
            }

            outRect.bottom = ScreenUtils.dp2px(parent.getContext(), 16);
            outRect.left = column * mSpace / mCount;
            outRect.right = mSpace - (column + 1) * mSpace / mCount;
        }
    }
}
