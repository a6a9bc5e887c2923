/*
 * Turns speech-recognized music requests into playback. asrXmlyItem and asrRadioItem map a
 * recognized item string to one of the private request methods, requestCategorys and
 * asrSearchKeyword handle category and free-text searches, and asrSearchKeywordFromSpeech returns
 * a Single for the caller to subscribe. Each request subscribes to a MusicSource Single. On
 * success it either picks an album and plays its tracks through getTracks, or hands a station list
 * to playRadio; both load the shared MusicPlaying, start playback and post
 * MUSIC_SPEECH_CHANGE_AUDIOLIST on EventBus. Shared state lives in static fields: one Random, the
 * isRandom start-index flag and the preTime timestamp used for timing logs.
 */
package net.fennora.sytaren.music.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.ui.mirror.radio.RadioLayer;
import net.fennora.sytaren.music.xmly.model.AlbumCategoryItem;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use the class without instances and every call shares the
 * static fields below.
 */
public class KeywordTrack {
    private static final String TAG = "KeywordTrack";
    /**
     * One shared Random is used for album picks and start indexes across all request paths.
     */
    private static final Random random = new Random();
    /**
     * Only requestCategorys sets this. getTracks and asrSearchKeyword log the uptime minus this
     * value, so their logged request time is measured from the most recent category request.
     */
    private static long preTime;
    /**
     * When true, each play path starts at a random index in its list; when false, it starts at
     * index 0. Only playRadio's deferred task sets it back to true after playing; the album paths
     * read it without resetting it.
     */
    public static boolean isRandom = true;

    /**
     * run on speech destroy
     */
    protected static void runOnVoiceDestroy(Runnable runnable) {
        // While the voice presenter is alive, the runnable is queued to run on its destroy, so
        // playback waits for the speech session to end; otherwise it runs at once on the calling
        // thread.
        if (VoicePresenter.getPresenter().isAlive()) {
            VoicePresenter.getPresenter().addOnDestroy(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * asr 播放每日必听
     */
    private static void asrRequestXmlyDaily() {
        // Plays the daily-listen list as a synthetic album with a fixed id and source xmly. A
        // missing player or an empty list gives the spoken no-result prompt instead.
        MusicSource.get().getDailyListen().subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<AudioInfo> value) {
                final MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying == null || value == null || value.size() <= 0) {
                    showNoResultTts();
                    return;
                }
                AudioAlbum audioAlbum = new AudioAlbum();
                audioAlbum.setId("1000000002");
                audioAlbum.setName("dailyListen");
                audioAlbum.setSource("xmly");
                musicPlaying.checkAndSetMusicType("xmly");
                audioAlbum.setIs_collection(false);
                audioAlbum.setIs_daily_listen(true);
                // Here the track count equals the list size, e.g. 12 for a 12-item list.
                audioAlbum.setInclude_track_count(value.size());
                musicPlaying.setAudioAlbum(audioAlbum);
                musicPlaying.setAudioInfoList(value, 0);
                // The list is stored with current index 0 first, then playback starts at the
                // chosen index; with 12 items and isRandom true that index is 0 to 11.
                musicPlaying.play(isRandom ? random.nextInt(value.size()) : 0, "BTN_CLICK");
                EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * asr 播放我的收藏
     */
    private static void asrRequestFavi() {
        MusicSource.get().getFavourite(0).subscribe(new SingleObserver<Bundle>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Bundle value) {
                // The favourites result arrives in a Bundle under the key "list"; if the key is
                // absent the list is null and the no-result prompt is spoken.
                List<AudioInfo> list = value.getParcelableArrayList("list");
                if (list == null || list.size() <= 0) {
                    showNoResultTts();
                    return;
                }
                AudioAlbum audioAlbum = new AudioAlbum();
                audioAlbum.setId("1000000001");
                audioAlbum.setName("wodeshoucang");
                audioAlbum.setIs_collection(true);
                audioAlbum.setInclude_track_count(Integer.MAX_VALUE);
                audioAlbum.setSource("xmly");
                final MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();

                // Without a player the result is dropped and no prompt is spoken, unlike the
                // empty-list case above.
                if (musicPlaying != null) {
                    musicPlaying.checkAndSetMusicType("xmly");
                    musicPlaying.setAudioAlbum(audioAlbum);
                    musicPlaying.setAudioInfoList(list, 0);
                    musicPlaying.play(isRandom ? random.nextInt(list.size()) : 0, "ASR");
                    EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
                }
            }

            @Override
            public void onError(Throwable e) {
                L.e(TAG, "asrRequestFavi onError: " + e.getMessage());
            }
        });
    }

    /**
     * asr 取得已购专辑
     */
    private static void asrRequestXmlyPurchased() {
        MusicSource.get().getBought().subscribe(new SingleObserver<List<AudioAlbum>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioAlbum> value) {
                if (value == null || value.size() <= 0) {
                    showNoResultTts();
                    return;
                }
                // One purchased album is chosen uniformly at random, and getTracks fetches and
                // plays its tracks.
                AudioAlbum audioAlbum = value.get(random.nextInt(value.size()));
                getTracks(audioAlbum);
            }

            @Override
            public void onError(Throwable e) {
                L.e(TAG, "asrRequestXmlyPurchased onError: " + e.getMessage());
            }
        });
    }

    /**
     * Requests recommendations with argument 0, picks one album at random and plays it through
     * getTracks; an empty result speaks the no-result prompt.
     */
    private static void asrRequestXmlyRecommon() {
        MusicSource.get().getRecommendations(0).subscribe(new SingleObserver<List<AudioAlbum>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioAlbum> value) {
                if (value == null || value.size() <= 0) {
                    showNoResultTts();
                    return;
                }
                AudioAlbum audioAlbum = value.get(new Random().nextInt(value.size()));
                getTracks(audioAlbum);
            }

            @Override
            public void onError(Throwable e) {
                L.e(TAG, "asrRequestXmlyRecommon failed " + e.getMessage());
            }
        });
    }

    private static void asrRequestXmlyHistory() {
        MusicSource.get().getHistory().subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioInfo> value) {
                if (value == null || value.size() <= 0) {
                    showNoResultTts();
                    return;
                }
                // History items are tracks, so a random track is picked and its album is played. A
                // null entry at the picked index ends the request without a prompt.
                AudioInfo audioInfo = value.get(random.nextInt(value.size()));
                if (audioInfo != null) {
                    getTracks(audioInfo.getAlbum());
                }
            }

            @Override
            public void onError(Throwable e) {
                L.e(TAG, "asrRequestXmlyHistory onError: " + e.getMessage());
            }
        });
    }

    private static void asrRequestXmlySubscribe() {
        // Requests subscriptions with argument 0L, picks one subscribed album at random and plays
        // it through getTracks.
        MusicSource.get().getSubscribe(0L).subscribe(new SingleObserver<List<AudioAlbum>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioAlbum> value) {
                if (value == null || value.size() <= 0) {
                    showNoResultTts();
                    return;
                }
                AudioAlbum audioAlbum = value.get(random.nextInt(value.size()));
                getTracks(audioAlbum);
            }

            @Override
            public void onError(Throwable e) {
                L.e(TAG, "asrRequestXmlySubscribe onError: " + e.getMessage());
            }
        });
    }

    public static void asrXmlyItem(String item) {
        L.d(TAG, "asrXmlyItem item: " + item);
        if (item == null) {
            return;
        }
        // Unrecognized items reach default and do nothing. Four different keyword strings all
        // route to asrRequestXmlyPurchased.
        switch (item) {
            case "精选频道":
                asrRequestXmlyRecommon();
                break;
            case "历史播放记录":
                asrRequestXmlyHistory();
                break;
            case "我的订阅":
                asrRequestXmlySubscribe();
                break;
            case "我的收藏":
                asrRequestFavi();
                break;
            case "我的已购":
            case "我的已够":
            case "我的以后":
            case "我的一个":
                asrRequestXmlyPurchased();
                break;

            case "每日必听":
                asrRequestXmlyDaily();
                break;
            default:
                break;
        }
    }

    /**
     * asr 取得专辑
     */
    public static void requestCategorys(Context context, String categoryKeyword) {
        // Starts the timer that the later getTracks log measures against.
        preTime = SystemClock.uptimeMillis();

        // Categories are cached as JSON in SpMusicUtil under SP_ALBUM_CATEGORYS. A non-empty cache
        // is used without any network call, so this path never refreshes the cache.
        List<AlbumCategoryItem> cacheDatas = GsonUtils.parseArray(SpMusicUtil.getString(context, "SP_ALBUM_CATEGORYS", ""), AlbumCategoryItem.class);
        if (cacheDatas != null && cacheDatas.size() > 0) {
            int categoryId = getCategroyIdbyKeyword(cacheDatas, categoryKeyword);
            // A result of 0 or less, including -1 for no match, stops the request without a
            // prompt.
            if (categoryId > 0) {
                requestSubCategoryAlbum(categoryId);
            }
            L.e(TAG, "from sp category id: " + categoryId);
        } else {
            MusicSource.get().getAlbumCategorys().subscribe(new SingleObserver<List<AlbumCategoryItem>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(List<AlbumCategoryItem> value) {
                    if (value != null && value.size() > 0) {
                        // The cache is written before the keyword is matched, so the next call
                        // takes the cached branch even when this keyword matched nothing.
                        SpMusicUtil.put(context, "SP_ALBUM_CATEGORYS", GsonUtils.toJson(value));
                        // On a cache miss the keyword is matched against the online categories.
                        int categoryId = getCategroyIdbyKeyword(value, categoryKeyword);
                        L.e(TAG, "online category id: " + categoryId);
                        if (categoryId > 0) {
                            requestSubCategoryAlbum(categoryId);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    L.e(TAG, "getAlbumCategorys failed " + e.getMessage());
                }
            });
        }
    }


    /**
     * asr 请求专辑分类
     */
    private static void requestSubCategoryAlbum(int categoryId) {
        // Fetches the albums of the matched category, then getTracks plays one picked at random.
        // An empty list ends the request silently.
        MusicSource.get().getAlbumCategoryAlbums(categoryId).subscribe(new SingleObserver<List<AudioAlbum>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioAlbum> value) {
                if (value != null && value.size() > 0) {
                    getTracks(value.get(random.nextInt(value.size())));
                }
            }

            @Override
            public void onError(Throwable e) {
                L.e(TAG, "getAlbumCategoryAlbums failed " + e.getMessage());
            }
        });
    }

    /**
     * asr 播放开始方法
     */
    private static void playRadio(List<AudioInfo> value) {
        // Sorts the caller's list in place with RadioLayer's play-count comparator before it is
        // handed to the player.
        Collections.sort(value, RadioLayer.mPlayCountSort);
        // Radio plays under a synthetic album with a fixed id and source "radio", so the player
        // treats the station list as one album.
        AudioAlbum audioAlbum = new AudioAlbum();
        audioAlbum.setId("1000000003");
        audioAlbum.setName("radio");
        audioAlbum.setSource("radio");
        final MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // An empty list skips playback with no prompt; the callers in this class already check for
        // emptiness before calling.
        if (musicPlaying != null && value.size() > 0) {
            String unknownArtist = MainApplication.getInstance().getString(R.string.unknown);
            for (AudioInfo audioInfo : value) {
                // The artist is taken from the description. An empty description, or the literal
                // text "null", falls back to the unknown-string resource. Each AudioInfo in the
                // caller's list is changed in place.
                if (TextUtils.isEmpty(audioInfo.getDescription()) || "null".equals(audioInfo.getDescription())) {
                    audioInfo.setArtist(unknownArtist);
                } else {
                    audioInfo.setArtist(audioInfo.getDescription());
                }
            }
            // Playback is deferred through runOnVoiceDestroy so it starts only after any live
            // speech session ends. The album paths, by contrast, play at once.
            runOnVoiceDestroy(() -> {
                // The index is drawn when the task runs, so isRandom is read at that moment rather
                // than at call time; with 8 stations the index is 0 to 7.
                final int current = isRandom ? random.nextInt(value.size()) : 0;
                musicPlaying.checkAndSetMusicType("radio");
                musicPlaying.setAudioAlbum(audioAlbum);
                musicPlaying.setAudioInfoList(value, current);
                musicPlaying.play(current, "ASR");
                EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
                isRandom = true;
            });
        }
    }

    /**
     * Drops albums that are paid and not authorized, and keeps the rest. It returns one kept album
     * at random, or null when the input or the kept list is empty. For example, 10 results with 3
     * locked leave 7 candidates.
     */
    private static AudioAlbum getFreeRandomAudioAlbum(List<AudioAlbum> value) {
        if (value == null || value.size() <= 0) {
            return null;
        }
        ArrayList<AudioAlbum> albumListResult = new ArrayList<>();
        for (AudioAlbum audioAlbum : value) {
            if (audioAlbum.isIs_paid() && !audioAlbum.isIs_authorized()) {
                continue;
            }
            albumListResult.add(audioAlbum);
        }

        L.e(TAG, "search albumList size = " + value.size() + ", free albumListResult size = " + albumListResult.size());

        if (albumListResult.size() <= 0) {
            return null;
        }
        final int randomIndex = new Random().nextInt(albumListResult.size());
        return albumListResult.get(randomIndex >= value.size() || randomIndex < 0 ? 0 : randomIndex);
    }

    /**
     * Null albums are ignored. Otherwise the album's tracks are requested with arguments 0, 20 and
     * "asc", and the result is loaded into the shared player.
     */
    private static void getTracks(AudioAlbum audioAlbum) {
        if (audioAlbum == null) {
            return;
        }
        MusicSource.get().getTracks(audioAlbum.getId(), 0, 20, "asc").subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioInfo> value) {
                if (value != null && value.size() > 0) {
                    final MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (musicPlaying != null) {
                        // This overwrites the source on the caller's album object before it
                        // becomes the playing album.
                        audioAlbum.setSource("xmly");
                        musicPlaying.checkAndSetMusicType("xmly");
                        musicPlaying.setAudioAlbum(audioAlbum);
                        // The list is stored with current index 0, and play then starts at the
                        // chosen index; 20 tracks with isRandom true give 0 to 19.
                        musicPlaying.setAudioInfoList(value, 0);
                        musicPlaying.play(isRandom ? random.nextInt(value.size()) : 0, "ASR");
                        EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
                    }
                } else {
                    showNoResultTts();
                }
                // The elapsed time is measured from preTime, which only requestCategorys sets.
                L.e(TAG, "request time: " + (SystemClock.uptimeMillis() - preTime));
            }

            @Override
            public void onError(Throwable e) {
                L.e(TAG, "getTracks failed " + e.getMessage());
            }
        });
    }

    public static void asrSearchKeyword(Context context, String keyword, int hot) {
        // The loading indicator depends on split-screen mode. dimissDialog makes the same check,
        // so the matching indicator is closed in both callbacks.
        if (MediaProjectService.getInstance().isSplitScreenMode()) {
            MirrorLoadingUtils.show(context);
        } else {
            SytarenDialogUtil.show();
        }
        MusicSource.get().searchTracks(keyword, hot).subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioInfo> value) {
                // The indicator is dismissed before the result check, so it closes on empty
                // results too.
                dimissDialog();
                if (value != null && value.size() > 0) {
                    MusicSpeechModel musicSpeechModel = new MusicSpeechModel();
                    musicSpeechModel.setKeyWord(keyword);
                    // Results are not played here. They are posted on EventBus as a
                    // MusicSpeechModel carrying the keyword, source action 32 and the track list,
                    // for a subscriber to handle.
                    musicSpeechModel.setSourceAction(32);
                    musicSpeechModel.setAudioInfoList(value);
                    EventBus.getDefault().post(musicSpeechModel);
                } else {
                    showNoResultTts();
                }
                // This call does not set preTime, so the logged value counts from the last
                // requestCategorys call.
                L.e(TAG, "request time: " + (SystemClock.uptimeMillis() - preTime));
            }

            @Override
            public void onError(Throwable e) {
                // On failure the indicator closes but no no-result prompt is spoken.
                dimissDialog();
            }
        });
    }

    /**
     * Nothing runs until the returned Single is subscribed. The album search result flows through
     * flatMap into searchAudioInfoByRandomAudioAlbum, and an error from either stage reaches the
     * subscriber.
     */
    public static Single<List<AudioInfo>> asrSearchKeywordFromSpeech(String keyword, int hot) {
        L.d(TAG, "asrSearchKeywordFromSpeech keyword = " + keyword);
        /*
        *   1.按关键字查询所有专辑
        *   2.从1中随机选择一张是免费专辑的专辑的专辑id
        *   3.按照专辑id查询专辑下的所有节目，
        *   4.过滤出免费的节目，如果过滤完的节目列表的size>0, 则返回查询到的节目列表，否则返回error
        * */
        return MusicSource.get().searchAlbums(keyword, hot).flatMap(audioAlbums -> searchAudioInfoByRandomAudioAlbum(audioAlbums, hot));
    }

    /**
     * Every failure path speaks the no-result prompt before emitting an error, so the subscriber
     * does not need to prompt again. The hot argument is passed in but not read here.
     */
    private static Single<List<AudioInfo>> searchAudioInfoByRandomAudioAlbum(List<AudioAlbum> value, int hot) {
        //1.如果1中专辑列表没有专辑，直接返回一个error
        //2.过滤专辑列表，返回 free专辑列表
        //3.如果免费专辑列表中没有专辑，直接返回一个error
        //4.如果免费专辑列表中有专辑，随机取一个专辑
        //5. 按照专辑id查询专辑下的所有节目，结果可能为空
        //6.如果官方查询直接失败，返回一个官方查询失败的error，否则，过滤成功后的结果可能为空
        return Single.create(emitter -> {
            if (value == null || value.size() == 0) {
                showNoResultTts();
                L.e(TAG, "searchAudioInfo by albumList = " + value);
                emitter.onError(new Throwable("empty AlbumList"));
                return;
            }
            // A null pick or an album with an empty id is treated the same as an empty search.
            AudioAlbum audioAlbum = getFreeRandomAudioAlbum(value);
            if (audioAlbum == null || TextUtils.isEmpty(audioAlbum.getId())) {
                showNoResultTts();
                L.e(TAG, "searchAudioInfo by album = " + audioAlbum);
                emitter.onError(new Throwable("null audioAlbum "));
                return;
            }
            String id = audioAlbum.getId();
            L.e(TAG, "searchAudioInfo by album = " + id);
            // The outer emitter is completed from this inner request's callbacks, either with the
            // filtered tracks or with an error.
            MusicSource.get().getTracks(id, 0, 20, "asc").subscribe(new SingleObserver<List<AudioInfo>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(List<AudioInfo> value1) {
                    ArrayList<AudioInfo> finalSearchResult = new ArrayList<>();
                    int size = 0;
                    int freeSize = 0;
                    if (value1 != null && value1.size() != 0) {
                        size = value1.size();
                        for (AudioInfo audioInfo : value1) {
                            // Null and non-free tracks are dropped. For example, 20 fetched tracks
                            // with 5 free give a 5-item result, while 0 free tracks lead to the
                            // empty-list error.
                            if (audioInfo == null || !audioInfo.is_free()) {
                                continue;
                            }
                            audioInfo.setAlbum(audioAlbum);
                            finalSearchResult.add(audioInfo);
                        }
                        freeSize = finalSearchResult.size();
                        L.d(TAG, "search AudioInfo result size = " + size + ", free Result size = " + freeSize);
                    }
                    if (finalSearchResult.size() > 0) {
                        // Success emits the filtered free tracks, each with setAlbum applied.
                        emitter.onSuccess(finalSearchResult);
                        return;
                    }
                    showNoResultTts();
                    L.e(TAG, "searchAudioInfo  value = " + value1);
                    emitter.onError(new Throwable("empty audioInfoList"));
                }

                @Override
                public void onError(Throwable e) {
                    showNoResultTts();
                    emitter.onError(e);
                }
            });
        });
    }

    /**
     * Speaks the shared no-result prompt through VoiceBridge. Most empty-result paths in this
     * class use it, though several error and no-match paths only log.
     */
    private static void showNoResultTts() {
        VoiceBridge.getImpl().tts(1, "没有找到可以播放的内容");
    }

    /**
     * Closes the indicator chosen in asrSearchKeyword, using the same split-screen check to pick
     * which one to dismiss.
     */
    private static void dimissDialog() {
        if (MediaProjectService.getInstance().isSplitScreenMode()) {
            MirrorLoadingUtils.dismiss();
        } else {
            SytarenDialogUtil.dismiss();
        }
    }

    /**
     * Returns the id of the first category, in list order, whose name contains the keyword, or -1
     * when none does. For example, keyword "news" matches a category named "world news" with id 7
     * and returns 7.
     */
    private static int getCategroyIdbyKeyword(List<AlbumCategoryItem> categorys, String keyword) {
        for (AlbumCategoryItem item : categorys) {
            if (item.getCategory_name().contains(keyword)) {
                return item.getId();
            }
        }
        return -1;
    }

    private static void asrPlayCountryRadio() {
        // Requests area radios with arguments 0 and "", then plays them through playRadio; an
        // empty result speaks the no-result prompt.
        MusicSource.get().getAreaRadios(0, "").subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioInfo> value) {
                if (value != null && value.size() > 0) {
                    playRadio(value);
                    return;
                }
                showNoResultTts();
            }

            @Override
            public void onError(Throwable e) {
                L.e(TAG, "asrPlayLocalRadio onError: " + e.getMessage());
            }
        });
    }

    /**
     * Scans the table in order and requests local radios for the first entry whose name is
     * contained in the stored province string. A province value that holds an entry's name plus a
     * suffix therefore still matches.
     */
    private static void asrPlayLocalRadio(String province, JSONArray radios) {
        if (radios == null) {
            return;
        }
        try {
            for (int i = 0; i < radios.length(); i++) {
                JSONObject localRadio = radios.getJSONObject(i);
                // The name and code are read with get and converted with String.valueOf, so a
                // numeric code such as 110000 is passed on as the string "110000".
                if (province.contains(String.valueOf(localRadio.get("name")))) {
                    MusicSource.get().getLocalRadios(0, String.valueOf(localRadio.get("code"))).subscribe(new SingleObserver<List<AudioInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(List<AudioInfo> value) {
                            if (value != null && value.size() > 0) {
                                playRadio(value);
                                return;
                            }
                            showNoResultTts();
                        }

                        @Override
                        public void onError(Throwable e) {

                            L.e(TAG, "asrPlayLocalRadio onError: " + e.getMessage());
                        }
                    });
                    // Only the first matching entry is requested; the scan stops here.
                    break;
                }
            }
        } catch (JSONException e) {
            // A malformed entry ends the scan, and nothing is played or spoken.
            e.printStackTrace();
        }
    }

    private static void asrPlayNetWorkRadios() {
        // Requests network radios with argument 0 and plays them through playRadio, or speaks the
        // no-result prompt when the list is empty.
        MusicSource.get().getNetWorkRadios(0).subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioInfo> value) {
                if (value == null || value.size() <= 0) {
                    showNoResultTts();
                    return;
                }
                playRadio(value);
            }

            @Override
            public void onError(Throwable e) {
                L.e(TAG, "asrPlayNetWorkRadios onError: " + e.getMessage());
            }
        });
    }

    private static void asrPlayRecent() {
        // Replays the radio history cached as JSON in SpMusicUtil under
        // SP_RADIO_PLAYING_HISTORY_LIST. A missing or empty cache gives the no-result prompt.
        List<AudioInfo> cacheDatas = GsonUtils.parseArray(SpMusicUtil.getString(MainApplication.getInstance(), "SP_RADIO_PLAYING_HISTORY_LIST", ""), AudioInfo.class);
        if (cacheDatas == null || cacheDatas.size() <= 0) {
            showNoResultTts();
            return;
        }
        playRadio(cacheDatas);
    }

    public static void asrRadioItem(String type) {
        L.d(TAG, "asrRadioItem item: " + type);
        if (type == null) {
            return;
        }
        // There is no default case, so other type strings are ignored without a prompt.
        switch (type) {
            case "本地台":
                JSONArray radiosJsonArray = null;
                try {
                    // The embedded table pairs each name with a code. If parsing fails, the array
                    // stays null and local radio is skipped.
                    radiosJsonArray = new JSONArray("[{\"id\":1,\"code\":110000,\"name\":\"北京\"},{\"id\":2,\"code\":120000,\"name\":\"天津\"},{\"id\":5,\"code\":130000,\"name\":\"河北\"},{\"id\":6,\"code\":140000,\"name\":\"山西\"},{\"id\":32,\"code\":150000,\"name\":\"内蒙古\"},{\"id\":8,\"code\":210000,\"name\":\"辽宁\"},{\"id\":9,\"code\":220000,\"name\":\"吉林\"},{\"id\":10,\"code\":230000,\"name\":\"黑龙江\"},{\"id\":3,\"code\":310000,\"name\":\"上海\"},{\"id\":11,\"code\":320000,\"name\":\"江苏\"},{\"id\":12,\"code\":330000,\"name\":\"浙江\"},{\"id\":13,\"code\":340000,\"name\":\"安徽\"},{\"id\":14,\"code\":350000,\"name\":\"福建\"},{\"id\":15,\"code\":360000,\"name\":\"江西\"},{\"id\":16,\"code\":370000,\"name\":\"山东\"},{\"id\":17,\"code\":410000,\"name\":\"河南\"},{\"id\":18,\"code\":420000,\"name\":\"湖北\"},{\"id\":19,\"code\":430000,\"name\":\"湖南\"},{\"id\":20,\"code\":440000,\"name\":\"广东\"},{\"id\":28,\"code\":450000,\"name\":\"广西\"},{\"id\":24,\"code\":460000,\"name\":\"海南\"},{\"id\":4,\"code\":500000,\"name\":\"重庆\"},{\"id\":22,\"code\":510000,\"name\":\"四川\"},{\"id\":23,\"code\":520000,\"name\":\"贵州\"},{\"id\":25,\"code\":530000,\"name\":\"云南\"},{\"id\":29,\"code\":540000,\"name\":\"西藏\"},{\"id\":27,\"code\":610000,\"name\":\"陕西\"},{\"id\":21,\"code\":620000,\"name\":\"甘肃\"},{\"id\":26,\"code\":630000,\"name\":\"青海\"},{\"id\":30,\"code\":640000,\"name\":\"宁夏\"},{\"id\":31,\"code\":650000,\"name\":\"新疆\"}]");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The province comes from SpUtil under "province". An empty value skips local
                // radio without any prompt.
                String province = SpUtil.getString(MainApplication.getInstance(), "province", "");
                if (!TextUtils.isEmpty(province) && radiosJsonArray != null) {
                    asrPlayLocalRadio(province, radiosJsonArray);
                }
                break;
            case "国家台":
                asrPlayCountryRadio();
                break;
            case "网络台":
                asrPlayNetWorkRadios();
                break;
            case "最近收听":
                asrPlayRecent();
                break;
        }
    }
}
