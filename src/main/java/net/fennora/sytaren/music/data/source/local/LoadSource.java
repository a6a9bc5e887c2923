/*
 * Loads the neighbouring page of tracks for the album that is playing and merges it into the
 * playing list. getLoadMore asks for the tracks after the last loaded order number, and getRefresh
 * asks for the tracks before the first. Each wraps the MusicSource request in a Single<Boolean>
 * run through RxUtil.ioHelper(). A failed request becomes false rather than an error, so the
 * caller's callback always receives either its success or its fail method. On success,
 * dealWithList merges the fetched and existing tracks, sorts them by order_num and installs the
 * result on MusicPlaying.
 */
package net.fennora.sytaren.music.data.source.local;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.utils.RxUtil;

public class LoadSource {

    /**
     * Builds a fresh list from both inputs rather than appending to the existing one, then sorts
     * by order_num so a page fetched before the first track lands at the front. If nothing is
     * playing by the time the page arrives, the merged list is dropped.
     */
    private static void dealWithList(List<AudioInfo> list, List<AudioInfo> audioInfoList) {
        List<AudioInfo> tempList = new ArrayList<>();
        tempList.addAll(list);
        tempList.addAll(audioInfoList);
        ///将对应的位置放对，不是数据添加到后面就好
        Collections.sort(tempList, (audioInfo, t1) -> audioInfo.getOrder_num() - t1.getOrder_num());
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            musicPlaying.setAudioInfoList(tempList, -1);
        }
    }

    /**
     * Fetches the next page of up to 20 tracks after the last one in the playing list, then
     * reports success or failure on the LoadMore callback. If nothing is playing or there is no
     * album, failure is reported.
     */
    public static void getLoadMore(LoadMore loadMore) {
        // The inner getTracks subscription resolves this emitter: its result maps to true and its
        // error to false, so only exceptions thrown inside this lambda reach the outer onError.
        Single.create((SingleEmitter<Boolean> emitter) -> {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying == null || musicPlaying.getPlayingAudioAlbum() == null) {
                emitter.onSuccess(false);
                return;
            }
            if (musicPlaying != null) {
                AudioAlbum audioAlbum = musicPlaying.getPlayingAudioAlbum();
                List<AudioInfo> audioInfoList = musicPlaying.getAudioInfoList();
                // With an empty list orderNum stays 0 and the request starts at 1; with a last
                // order_num of 40 it asks for 20 tracks from 41.
                int orderNum = 0;
                int size = audioInfoList.size();
                if (size > 0) {
                    orderNum = audioInfoList.get(size - 1).getOrder_num();
                }
                if (audioAlbum != null) {
                    int total = audioAlbum.getInclude_track_count();
                    // When the loaded list already holds as many tracks as the album reports
                    // (total 35, size 35), no request is made and failure is reported.
                    if (total <= size) {
                        emitter.onSuccess(false);
                        return;
                    }
                    // The list mode stored in preferences is passed through unchanged; an empty
                    // string is used when none was saved.
                    String listMode = SpMusicUtil.getString(MainApplication.getInstance(), "ALBUM_XMLY_LIST_MODE", "");
                    MusicSource.get().getTracks(audioAlbum.getId(), orderNum + 1, 20, listMode)
                            .subscribe(new SingleObserver<List<AudioInfo>>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(List<AudioInfo> list) {
                                    // audioInfoList is the list captured before the request, so
                                    // tracks installed on MusicPlaying in the meantime are
                                    // replaced by this merge.
                                    dealWithList(list, audioInfoList);
                                    emitter.onSuccess(true);

                                }

                                @Override
                                public void onError(Throwable e) {
                                    emitter.onSuccess(false);
                                }
                            });
                }

            }
        }).compose(RxUtil.ioHelper()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    loadMore.autoLoadSucess();
                } else {
                    loadMore.autoLoadFail();
                }
            }

            @Override
            public void onError(Throwable e) {
                loadMore.autoLoadFail();
            }
        });
    }

    /**
     * Fetches the page that ends just before the first loaded track and reports the outcome on the
     * Refresh callback, using the same merge and callback path as getLoadMore.
     */
    public static void getRefresh(Refresh refresh) {
        Single.create((SingleEmitter<Boolean> emitter) -> {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                AudioAlbum audioAlbum = musicPlaying.getPlayingAudioAlbum();
                List<AudioInfo> audioInfoList = musicPlaying.getAudioInfoList();
                int orderNum = 0;
                int size = audioInfoList.size();
                if (size > 0) {
                    orderNum = audioInfoList.get(0).getOrder_num();
                }
                // The window is the 20 positions below the first order number. With a first
                // order_num of 45 it requests 20 from 25. With 12, start would be -8, so it is
                // clamped to 0 and count becomes 12.
                int count = 20;
                int start = orderNum - 20;
                if (start < 0) {
                    count = orderNum;
                    start = 0;
                }
                if (audioAlbum != null) {
                    // An order number of 0 (also the value for an empty list) means there is
                    // nothing earlier to fetch, so failure is reported without a request.
                    if (orderNum == 0) {
                        emitter.onSuccess(false);
                        return;
                    }
                    String listMode = SpMusicUtil.getString(MainApplication.getInstance(), "ALBUM_XMLY_LIST_MODE", "");
                    MusicSource.get().getTracks(audioAlbum.getId(), start, count, listMode)
                            .subscribe(new SingleObserver<List<AudioInfo>>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(List<AudioInfo> list) {
                                    dealWithList(list, audioInfoList);
                                    emitter.onSuccess(true);

                                }

                                @Override
                                public void onError(Throwable e) {
                                    emitter.onSuccess(false);
                                }
                            });
                }

            }
        }).compose(RxUtil.ioHelper()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    refresh.autoRefreshSucess();
                } else {
                    refresh.autoRefreshFail();
                }
            }

            @Override
            public void onError(Throwable e) {
                refresh.autoRefreshFail();
            }
        });
    }

    /**
     * Receives the outcome of getLoadMore; exactly one of the two methods is called per request
     * that completes.
     */
    public interface LoadMore {
        /**
         * 自动加载下一页成功
         */
        void autoLoadSucess();

        /**
         * 自动加载下一页失败
         */
        void autoLoadFail();
    }

    /**
     * Receives the outcome of getRefresh, mirroring LoadMore.
     */
    public interface Refresh {
        void autoRefreshSucess();
        void autoRefreshFail();

    }
}
