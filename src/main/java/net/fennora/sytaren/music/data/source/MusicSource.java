/*
 * Serves as one access point for the music data: catalogue, search, favourite and subscription
 * calls go to an HttpSource, and play-history storage goes to DbSource. Track lists from the
 * network are changed in place so that each track carries the progress stored for it locally,
 * turned from seconds into milliseconds. History fetched from the server goes the other way: it is
 * turned into HistoryPlayRecord rows and written to the database. justSyncHistory links the two
 * directions by uploading local history first and then fetching and storing the server's list.
 */
package net.fennora.sytaren.music.data.source;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.model.HistoryPlayRecord;
import net.fennora.sytaren.music.data.source.db.DbContract;
import net.fennora.sytaren.music.data.source.db.DbSource;
import net.fennora.sytaren.music.data.source.http.HttpContract;
import net.fennora.sytaren.music.data.source.http.HttpSource;
import net.fennora.sytaren.music.data.source.local.LoadSource;
import net.fennora.sytaren.music.utils.RxUtil;
import net.fennora.sytaren.music.xmly.model.AlbumCategoryItem;
import net.fennora.sytaren.music.xmly.model.ProfileBean;
import net.fennora.sytaren.music.xmly.model.TrackBean;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

/**
 * 1.本地数据拉取
 * 2.音频数据清单对象
 * 3.音频数据数据库
 * <p>
 * 4.数据源管理分层，所有数据（网络、数据库、本地内存）的管理
 * <p>
 * -》同步：网络数据同步到本地
 * <p>
 * -》写入：内存写入磁盘|本地直接写入数据库
 */
public class MusicSource implements HttpContract, DbContract {
    private static final String TAG = "MusicSource";

    /**
     * Returns the one shared instance, built when SingleTonHolder is first loaded; the JVM's
     * class-initialisation lock makes that construction happen once even under concurrent calls.
     */
    public static MusicSource get() {
        return MusicSource.SingleTonHolder.INSTANCE;
    }

    private MusicSource() {
    }

    /**
     * Belongs to the singleton, so every network call made through this class shares this one
     * HttpSource.
     */
    private HttpSource mHttpSource = new HttpSource();

    @Override
    public Single<List<AlbumCategoryItem>> getAlbumCategorys() {
        return mHttpSource.getAlbumCategorys();
    }

    @Override
    public Single<List<AudioInfo>> getAreaRadios(int id, String zh) {
        return mHttpSource.getAreaRadios(id,zh);
    }

    @Override
    public Single<List<AudioAlbum>> getAlbumCategoryAlbums(int id) {
        return mHttpSource.getAlbumCategoryAlbums(id);
    }

    @Override
    public Single<List<AudioAlbum>> getBought() {
        return mHttpSource.getBought();
    }

    @Override
    public Single<List<AudioAlbum>> getSubscribe(long uid) {
        return mHttpSource.getSubscribe(uid);
    }

    @Override
    public Single<Bundle> getFavourite(int page) {
        // doOnSuccess runs before downstream subscribers see the Bundle, so they get AudioInfo
        // items already carrying local progress; e.g. 95 stored seconds become
        // setPlayed_mills(95000). A missing or empty "list" skips the loop.
        return mHttpSource.getFavourite(page).doOnSuccess(new Consumer<Bundle>() {
            @Override
            public void accept(Bundle bundle) throws Throwable {
                ArrayList<AudioInfo> list = bundle.getParcelableArrayList("list");
                if (list != null && list.size() > 0) {
                    for (AudioInfo audioInfo : list) {
                        int playedSecs = getPlayedSeconds(audioInfo.getId());
                        L.d(TAG, String.format("(getTracks3) %s-%s playMills = %d", audioInfo.getAlbumId(), audioInfo.getId(), playedSecs));
                        // s -> ms
                        audioInfo.setPlayed_mills(playedSecs * 1000);
                    }
                }
                // Puts back the same list object that was read out; its items were already changed
                // in place, so this adds nothing new.
                bundle.putParcelableArrayList("list", list);
            }
        });
    }

    @Override
    public Single<List<AudioInfo>> getNetWorkRadios(int page) {
        return mHttpSource.getNetWorkRadios(page);
    }

    @Override
    public Single<List<AudioInfo>> getLocalRadios(int id, String zh) {
        return mHttpSource.getLocalRadios(id, zh);
    }

    @Override
    public Single<List<AudioInfo>> getDailyListen() {
        return mHttpSource.getDailyListen();
    }

    @Override
    public Single<List<AudioInfo>> getHistory() {
        return mHttpSource.getHistory();
    }

    @Override
    public Single<List<AudioAlbum>> getRecommendations(int page) {
        return mHttpSource.getRecommendations(page);
    }

    @Override
    public Single<List<AudioAlbum>> searchAlbums(String keyword, int page, int pageSize) {
        return mHttpSource.searchAlbums(keyword, page, pageSize);
    }

    @Override
    public Single<List<AudioInfo>> searchTracks(String keyword, int page, int pageSize) {
        return mHttpSource.searchTracks(keyword, page, pageSize);
    }

    @Override
    public Single<List<AudioInfo>> getTracks(String album_id, String count, String asc) {
        // map hands back the very list it received after setting each item's progress from the
        // database; a null or empty list passes through unchanged.
        return mHttpSource.getTracks(album_id, count, asc).map(new Function<List<AudioInfo>, List<AudioInfo>>() {
            @Override
            public List<AudioInfo> apply(List<AudioInfo> audioInfos) throws Throwable {
                if (audioInfos != null && audioInfos.size() > 0) {
                    for (AudioInfo audioInfo : audioInfos) {
                        int playedSecs = getPlayedSeconds(audioInfo.getId());
                        L.d(TAG, String.format("(getTracks2) %s-%s playMills = %d", audioInfo.getAlbumId(), audioInfo.getId(), playedSecs));
                        // s -> ms
                        audioInfo.setPlayed_mills(playedSecs * 1000);
                    }
                }
                return audioInfos;
            }
        });
    }

    @Override
    public Single<List<AudioInfo>> getTracks(String album_id, int page, int pageSize, String asc) {
        // Same progress lookup as the count-based overload, applied to each page so paged lists
        // also show how far each track was played.
        return mHttpSource.getTracks(album_id, page, pageSize, asc).map(new Function<List<AudioInfo>, List<AudioInfo>>() {
            @Override
            public List<AudioInfo> apply(List<AudioInfo> audioInfos) throws Throwable {
                // 翻页，同步播放进度
                if (audioInfos != null && audioInfos.size() > 0) {
                    for (AudioInfo audioInfo : audioInfos) {
                        int playedSecs = getPlayedSeconds(audioInfo.getId());
                        L.d(TAG, String.format("(getTracks1) %s-%s playMills = %d", audioInfo.getAlbumId(), audioInfo.getId(), playedSecs));
                        // s -> ms
                        audioInfo.setPlayed_mills(playedSecs * 1000);
                    }
                }
                return audioInfos;
            }
        });
    }

    /**
     * Default page size of 40 tracks, routed through this class's searchTracks.
     */
    public Single<List<AudioInfo>> searchTracks(String keyword, int page) {
        return searchTracks(keyword, page, 40);
    }

    public Single<List<AudioAlbum>> searchAlbums(String keyword, int page) {
        // Default page size of 20 albums; it calls HttpSource directly, which gives the same
        // result as the three-argument overload here.
        return mHttpSource.searchAlbums(keyword, page, 20);
    }

    @Override
    public Single<String> getProvinceRadioCodes() {
        return mHttpSource.getProvinceRadioCodes();
    }

    @Override
    public Single<TrackBean.PlayInfoBean> getPlayInfo(String trackId) {
        return mHttpSource.getPlayInfo(trackId);
    }

    @Override
    public Single<ProfileBean> getProfile() {
        return mHttpSource.getProfile();
    }

    @Override
    public Single<String> addFavourite(String track_id) {
        return mHttpSource.addFavourite(track_id);
    }

    @Override
    public Single<String> addSubscribe(String album_id) {
        return mHttpSource.addSubscribe(album_id);
    }

    @Override
    public Single<String> cancelFavourite(String track_id) {
        return mHttpSource.cancelFavourite(track_id);
    }

    @Override
    public Single<String> cancelSubscribe(String album_id) {
        return mHttpSource.cancelSubscribe(album_id);
    }

    /**
     * 保存播放记录
     *
     * @param recordList 记录集合
     */
    @Override
    public synchronized void addOrUpdateHistorys(List<HistoryPlayRecord> recordList, int state) {
        DbSource.get().addOrUpdateHistorys(recordList, state);
    }

    @Override
    public synchronized boolean addOrUpdate(HistoryPlayRecord record, int state) {
        return DbSource.get().addOrUpdate(record, state);
    }

    @Override
    public boolean addOrUpdate(String trackId, int state) {
        return DbSource.get().addOrUpdate(trackId, state);
    }

    @Override
    public List<String> getNotUploadedList() {
        return DbSource.get().getNotUploadedList();
    }

    @Override
    public boolean isExist(String trackId) {
        return DbSource.get().isExist(trackId);
    }

    @Override
    public void delete(String trackId) {
        DbSource.get().delete(trackId);
    }

    @Override
    public void deleteAll() {
        DbSource.get().deleteAll();
    }

    @Override
    public void batchAdd(Map<String, Integer> deleteList) {
        DbSource.get().batchAdd(deleteList);
    }

    @Override
    public synchronized List<HistoryPlayRecord> getHistoryList() {
        return DbSource.get().getHistoryList();
    }


    /**
     * Fetches the server history and hands the same list to subscribers; syncHistory only starts
     * its own Single, so a subscriber can receive the list before the database write has finished.
     */
    public Single<List<AudioInfo>> getAndSyncHistory() {
        L.d(TAG, "getAndSyncHistory");
        return MusicSource.get().getHistory()
                .doOnSuccess(new Consumer<List<AudioInfo>>() {
                    @Override
                    public void accept(List<AudioInfo> musicHistoryResultObj) throws Throwable {
                        // 同步播放记录数据
                        L.d(TAG, "getAndSyncHistory -- doOnSuccess");
                        // Writes nothing when the server returns null or no entries, so existing
                        // local rows are left as they are.
                        if (musicHistoryResultObj != null && musicHistoryResultObj.size() > 0) {
                            syncHistory(musicHistoryResultObj);
                        }
                    }
                });
    }

    /**
     * Converts AudioInfo entries into HistoryPlayRecord rows on a separate Single and writes them
     * as one batch; the caller does not wait for it.
     */
    private void syncHistory(List<AudioInfo> musicHistoryInfoList) {
        L.d(TAG, "syncHistory : list size = " + musicHistoryInfoList.size());
        // 同步播放记录数据
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Throwable {
                List<HistoryPlayRecord> historyList = new ArrayList<>();
                for (AudioInfo musicHistoryInfo : musicHistoryInfoList) {
                    HistoryPlayRecord history = new HistoryPlayRecord();
                    //同步信息
                    if (!TextUtils.isEmpty(musicHistoryInfo.getId()) && TextUtils.isDigitsOnly(musicHistoryInfo.getId())) {
                        history.setTrack_id(Integer.parseInt(musicHistoryInfo.getId()));
                    }
                    // 服务端是S，m项目中是ms，history需求的格式为s
                    history.setPlayed_secs((int) (musicHistoryInfo.getPlayed_mills() * 1.0 / 1000));
                    // These fixed values are set the same way for every synced record; the server
                    // list supplies only ids and progress.
                    history.setStarted_at(0);
                    history.setEnded_at(0);
                    history.setContent_type(1);
                    // Album id follows the same digits-only rule as the track id.
                    if (!TextUtils.isEmpty(musicHistoryInfo.getAlbumId()) && TextUtils.isDigitsOnly(musicHistoryInfo.getAlbumId())) {
                        history.setAlbum_id(Integer.parseInt(musicHistoryInfo.getAlbumId()));
                    }
                    historyList.add(history);
                }
                // The whole batch is written in one call with state 1, taking the singleton lock
                // for the duration of the write.
                addOrUpdateHistorys(historyList, 1);
                emitter.onSuccess(true);
            }
        }).compose(RxUtil.ioHelper()).subscribe();
    }

    @Override
    public Single<Boolean> uploadHistory() {
        return mHttpSource.uploadHistory();
    }

    @Override
    public synchronized int getPlayedSeconds(String trackId) {
        // Called once per track by the list mappers above, so each lookup takes the singleton lock
        // and makes one database read.
        return DbSource.get().getPlayedSeconds(trackId);
    }

    /**
     * Passes the callback straight to LoadSource's static method; no instance state is involved.
     */
    public void getLoadMore(LoadSource.LoadMore loadMore) {
        LoadSource.getLoadMore(loadMore);
    }

    /**
     * Same static delegation for refresh.
     */
    public void getRefresh(LoadSource.Refresh loadMore) {
        LoadSource.getRefresh(loadMore);
    }

    /**
     * Does nothing unless NetUtils reports an open network. The lock covers only starting the
     * upload, not the asynchronous work that follows.
     */
    public synchronized void justSyncHistory(Context context ){
        //去同步接口
        if (NetUtils.isOpenNetWork(context)){
            //上传播放记录
            uploadHistory().subscribe(new SingleObserver<Boolean>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                // After a successful upload the server list is fetched and stored, so it already
                // includes what was just sent.
                @Override
                public void onSuccess(Boolean s) {
                    //上传成功后同步数据
                   MusicSource.get().getAndSyncHistory()
                            .subscribe(list -> {
                                L.d(TAG, "getAndSyncHistory success");
                            }, error -> {
                                L.e(TAG, "getAndSyncHistory failed : " + error.getMessage());
                            });
                }

                // The fetch and local write still run when the upload fails, so the local database
                // is refreshed from the server either way.
                @Override
                public void onError(Throwable e) {
                    //上传失败，却继续尝试去同步数据
                    MusicSource.get().getAndSyncHistory()
                            .subscribe(list -> {
                                L.d(TAG, "getAndSyncHistory success");
                            }, error -> {
                                L.e(TAG, "getAndSyncHistory failed : " + error.getMessage());
                            });
                }
            });
        }
    }

    /**
     * Holder idiom: INSTANCE is created only when get() first reads it.
     */
    private static class SingleTonHolder {
        private static MusicSource INSTANCE = new MusicSource();
    }
}
