/*
 * Builds a grid of song folders. requestData fetches the folder list, then requests the songs of
 * each distinct folder id, both to find a cover and to tell whether the folder is empty. Each
 * folder with songs is sent to the view as soon as its reply arrives, with the cover taken from
 * the first song's album. Counters shared by all per-folder listeners track answered requests and
 * empty folders. Once every reply is in, the view gets onLoadFinish, plus onEmpty if all folders
 * were empty. The nested adapter binds FolderInfo items to grid cells and hands a tapped folder to
 * the view.
 */
package net.fennora.sytaren.music.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicApiHandler;
import net.fennora.sytaren.music.view.IQQMusicRankView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

public class QQMusicRankModel {

    private static final String TAG = "QQMusicRankModel";

    private final Context mContext;
    private final QQMusicApi mQQMusicApi;
    private final IQQMusicRankView iView;

    /**
     * Ids already requested in the current folder-list reply, used to skip duplicates; cleared at
     * the start of each reply.
     */
    private final List<String> mFolderIdList = new ArrayList<>();

    /**
     * Number of distinct folders requested, which is the target for both counters below.
     */
    private int mFolderCount;
    private int mEmptyCount;
    /**
     * Count of per-folder replies received, whether successful or failed.
     */
    private int currentCount;

    public QQMusicRankModel(Context context, IQQMusicRankView iView) {
        this.iView = iView;
        mQQMusicApi = QQMusicApi.getInstance(context);
        mContext = context;
    }

    public static class QQRankAdapter extends RecyclerView.Adapter<NormalHolder> {

        private static final String TAG = "QQRankAdapter";
        private final Context mContext;
        private final List<Data.FolderInfo> mDatas;

        private final IQQMusicRankView iView;

        public QQRankAdapter(Context context, List<Data.FolderInfo> datas, IQQMusicRankView iView) {
            this.mContext = context;
            this.mDatas = datas;
            this.iView = iView;
        }

        @Override
        public NormalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // The layout is chosen from the orientation when the holder is created, so holders
            // made before a rotation keep their old layout.
            View view = OrientationManager.get().isLand(parent.getContext()) ? inflater.inflate(R.layout.common_grid_layout_mirror_land, parent, false) : inflater.inflate(R.layout.common_grid_layout_mirror_port, parent, false);

            return new NormalHolder(view, iView, mDatas);
        }

        @Override
        public void onBindViewHolder(@NonNull NormalHolder holder, int position) {

            Data.FolderInfo folderInfo = mDatas.get(position);
            holder.vTitle.setText(folderInfo.getMainTitle());
            Theme theme = ThemeManager.get().getTheme(mContext);
            // With no picture URL the fixed default cover is used; otherwise Glide loads the URL
            // with corners rounded to the r_2 dimension and shows the themed default cover while
            // loading or on failure.
            if (TextUtils.isEmpty(folderInfo.getPicUrl())) {
                holder.vIcon.setImageResource(R.drawable.qq_default_cover);
            } else {
                int dimensionPixelSize = mContext.getResources().getDimensionPixelSize(R.dimen.r_2);
                Glide.with(mContext).load(folderInfo.getPicUrl())
                        .placeholder(theme.drawable(holder.itemView.getContext(), R.drawable.theme_ivi_music_cdcover_default))
                        .error(theme.drawable(holder.itemView.getContext(), R.drawable.theme_ivi_music_cdcover_default))
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(dimensionPixelSize)))
                        .into(holder.vIcon);
            }

            holder.vTitle.setTextColor(theme.color(R.color.c_t12));
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

    }

    private static class NormalHolder extends RecyclerView.ViewHolder {

        TextView vTitle;
        ImageView vIcon;
        View vLine;

        /**
         * The holder keeps the adapter's list so a tap can look up its folder directly.
         */
        private NormalHolder(View itemView, final IQQMusicRankView view, final List<Data.FolderInfo> list) {
            super(itemView);

            vTitle = itemView.findViewById(R.id.tv_title);
            vIcon = itemView.findViewById(R.id.iv_cover);
            vLine = itemView.findViewById(R.id.view_divide);
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // getAdapterPosition gives -1 for a row that is no longer bound, and list.get
                    // then throws; the exception is logged and the tap ignored.
                    try {
                        int position = getAdapterPosition();
                        Data.FolderInfo folderInfo = list.get(position);
                        view.onClickItem(folderInfo);
                    } catch (IndexOutOfBoundsException e) {
                        L.e(TAG, e);
                    }
                }
            });

            vTitle.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        int position = getAdapterPosition();
                        Data.FolderInfo folderInfo = list.get(position);
                        view.onClickItem(folderInfo);
                    } catch (IndexOutOfBoundsException e) {
                        L.e(TAG, e);
                    }
                }
            });

            // Hides the optional shape overlay when the inflated layout contains one.
            View shapeLayout = itemView.findViewById(R.id.iv_shape);
            if (shapeLayout != null) {
                shapeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always asks for page 0. Authorization failures are sent to the given listener's onError, so
     * per-folder listeners count them like any other reply.
     */
    private void requstApi(final Data.FolderInfo folderInfo, QQMusicApi.DataReceiveListener listener, final int from) {
        if (QQMusicApiHandler.isUserFolder(folderInfo.getType())) {
            mQQMusicApi.requestAuth(new QQMusicApi.AuthListener() {
                @Override
                public void onSuccess() {
                    mQQMusicApi.getUserList(folderInfo, 0, listener, from);
                }

                @Override
                public void onAuthError() {
                    listener.onError(folderInfo.isSongFolder(), 7);
                }

                @Override
                public void onError(int errorCode) {
                    listener.onError(folderInfo.isSongFolder(), errorCode);
                }
            }, from);
        } else {
            mQQMusicApi.getNormalList(folderInfo, 0, listener, from);
        }
    }

    /**
     * Only the folder list is requested here; its reply in mFolderListener starts the per-folder
     * song requests.
     */
    public void requestData(String folderId, int type, final int from) {
        final Data.FolderInfo folderInfo = new Data.FolderInfo();
        folderInfo.setId(folderId);
        folderInfo.setType(type);
        requstApi(folderInfo, mFolderListener, from);
    }

    /**
     * One instance per requested folder, holding that folder so its cover can be filled in and
     * reported.
     */
    private class SongDataListner implements QQMusicApi.DataReceiveListener {

        private final Data.FolderInfo mFolderInfo;

        SongDataListner(Data.FolderInfo folderInfo) {
            this.mFolderInfo = folderInfo;
        }

        @Override
        public void onReceive(boolean isSongFolder, String data) {
            // Counted before parsing, so every reply moves toward completion even when it cannot
            // be parsed.
            currentCount++;
            final List<Data.Song> songList = GsonUtils.fromJson(data, new TypeToken<List<Data.Song>>() {
            }.getType());
            if (songList == null || songList.isEmpty()) {
                L.d(TAG, mFolderInfo.getMainTitle() + " folder song list is empty");
                mEmptyCount++;
            } else {
                // The folder's cover becomes the first song's album cover; without an album the
                // folder is reported with its existing picture URL.
                Data.Album album = songList.get(0).getAlbum();
                if (album != null) {
                    mFolderInfo.setPicUrl(album.getCoverUri());
                }
                iView.onGetFolderInfo(mFolderInfo);
            }
            checkFinishState();
        }

        @Override
        public void onError(boolean isSongFolder, int errorCode) {
            currentCount++;
            // Only codes 201 and 202 count as empty. For example, with 3 folders where two are
            // empty and one fails with another code, mEmptyCount stops at 2, so onEmpty never
            // fires but onLoadFinish still does.
            if (errorCode == 202 || errorCode == 201) {
                L.d(TAG, mFolderInfo.getMainTitle() + " folder get song error: " + errorCode);
                mEmptyCount++;
            }
            checkFinishState();
        }

        /**
         * Runs after every reply. Both checks can pass on the same call, for example when the last
         * reply is also the last empty folder, giving onEmpty and then onLoadFinish.
         */
        private void checkFinishState() {
            // The empty count is compared against all distinct folders; skipped duplicates are not
            // counted.
            if (mEmptyCount == mFolderCount) {
                L.d(TAG, "all folder is empty");
                iView.onEmpty();
            }

            // mFolderCount excludes skipped duplicate folders, which send no request, so
            // currentCount reaches mFolderCount once every request has answered.
            if (currentCount == mFolderCount) {
                iView.onLoadFinish();
            }
        }
    }


    private final QQMusicApi.DataReceiveListener mFolderListener = new QQMusicApi.DataReceiveListener() {
        @Override
        public void onReceive(boolean isSongFolder, String data) {
            // Clears the ids from any earlier folder-list reply so duplicate detection covers only
            // this one.
            mFolderIdList.clear();

            List<Data.FolderInfo> folderList = GsonUtils.fromJson(data, new TypeToken<List<Data.FolderInfo>>() {
            }.getType());
            // An empty or unparsable folder list goes straight to onEmpty, and no onLoadFinish
            // follows because no folder requests are made.
            if (folderList == null || folderList.isEmpty()) {
                iView.onEmpty();
            } else {
                // The counters are reset before any request is sent, so replies from this round
                // start from zero.
                mFolderCount = folderList.size();
                mEmptyCount = 0;
                currentCount = 0;
                for (int i = 0; i < folderList.size(); i++) {
                    Data.FolderInfo folderInfo = folderList.get(i);
                    // For folder ids A, B, A, mFolderCount drops from 3 to 2 and only two song
                    // requests are sent.
                    if (mFolderIdList.contains(folderInfo.getId())) {
                        L.w(TAG, "song folder repetition, skip id: " + folderInfo.getId() + ", title: " + folderInfo.getMainTitle());
                        mFolderCount--;
                    } else {
                        L.d(TAG, "add folder, id: " + folderInfo.getId() + ", title: " + folderInfo.getMainTitle());
                        mFolderIdList.add(folderInfo.getId());
                        // Per-folder song requests always pass 0 as from, whatever value the
                        // folder-list request used.
                        requstApi(folderInfo, new SongDataListner(folderInfo), 0);
                    }
                }
            }
            L.d(TAG, "get folder list success");
        }

        @Override
        public void onError(boolean isSongFolder, int errorCode) {
            // A failed folder-list request reports its error code through onApiError, and no
            // counters are touched.
            iView.onApiError(errorCode);
        }
    };


}
