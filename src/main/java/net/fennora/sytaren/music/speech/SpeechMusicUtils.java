/*
 * Keeps the music search history and answers voice song requests, either from the local library or
 * through the QQ Music controller. The search history is one shared-preferences string under
 * "music_search_key". It holds the keywords newest first, separated by "_____", and is capped at
 * 20 entries. queryLocal scores track titles and artists against the spoken name and singer using
 * pinyin containment with a 0.8 threshold, then wraps the matches in a "play_all" local album
 * model. querySingerFromQQ blocks its caller until the asynchronous QQ search callback fills the
 * shared model, or until a timeout passes.
 */
package net.fennora.sytaren.music.speech;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.ChinesePinYinUtils.PinyinMatchUnit;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.model.SearchKeyword;
import net.fennora.sytaren.music.data.source.local.LocalMusicController;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * Description:语音点播工具集
 *
 */

public class SpeechMusicUtils {
    private static final String TAG = "SpeechMusicUtils";

    private static String[] collectionResults = {"节目", "歌曲", "歌", "音乐", "东西", "专辑", "曲目"};

    /**
     * 添加搜索历史记录
     * @param context
     * @param keyword
     */
    public static void addSearchHistoryKeyword(Context context, String keyword) {
        // Null or empty keywords are ignored and the stored history is left as it is.
        if (!TextUtils.isEmpty(keyword)) {
            keyword = keyword.trim();
            // The raw string and the parsed list are both read, because the string is edited
            // directly and the list is used only to find duplicates and count entries.
            String keywordSp = SpUtil.getString(context, "music_search_key", "");
            List<SearchKeyword> list = getSearchHistoryKeyword(context);
            for (int i = 0; i < list.size(); i++) {
                //如果已经存在，则提到最前
                if (keyword.equals(list.get(i).getKeyword())) {
                    // A keyword that is already newest leaves the history unchanged.
                    if (i == 0) {
                        return;
                    }
                    //移除list中相同项
                    keywordSp = keywordSp.replace("_____" + keyword, "");
                    list.remove(i);
                    break;
                }
            }
            // An empty stored string means this is the first entry, so no separator is added.
            if (!TextUtils.isEmpty(keywordSp)) {
                // At the 20-entry cap, the oldest keyword is cut at the last separator before the
                // new one is prepended, so the history stays at 20. If the duplicate was removed
                // above, the list is at 19 and nothing is cut.
                if (list.size() == 20) {
                    keywordSp = keywordSp.substring(0, keywordSp.lastIndexOf("_____"));
                }
                keywordSp = keyword + "_____" + keywordSp;
            } else {
                keywordSp = keyword;
            }
            SpUtil.put(context, "music_search_key", keywordSp);
        }
    }

    /**
     * 获取缓存列表中相对index
     * @param context
     * @param album
     * @param audioInfoList
     * @return
     */
    private static int getCachePosition(Context context, AudioAlbum album, List<AudioInfo> audioInfoList) {
        try {
            String cacheId = SpUtil.getString(context, album.getId(), "");
            AudioInfo audioInfo = GsonUtils.fromJson(cacheId, AudioInfo.class);
            int position = 0;
            if (audioInfo == null) {
                return position;
            }
            for (int i = 0; i < audioInfoList.size(); i++) {
                AudioInfo info = audioInfoList.get(i);
                if (info.getId() != null && info.getId().equalsIgnoreCase(audioInfo.getId())) {
                    position =  i;
                }
            }
            return position;
        } catch (Exception e) {
            L.e(TAG, e);
            return 0;
        }
    }

    /**
     * 获取搜索历史
     * @param context
     * @return 搜索关键词历史列表
     */
    private static List<SearchKeyword> getSearchHistoryKeyword(Context context) {
        List<SearchKeyword> searchKeywordList = new ArrayList<>();
        String keywordSp = SpUtil.getString(context, "music_search_key", "");
        if (!TextUtils.isEmpty(keywordSp)) {
            // The split order matches the stored order, so index 0 is the newest keyword.
            String[] split = keywordSp.split("_____");
            for (String key : split) {
                searchKeywordList.add(new SearchKeyword(key));
            }
        }
        return searchKeywordList;
    }

    /**
     * Reports whether the local "play_all" list exists and has at least one track.
     */
    public static boolean isHaveLocalMusic() {
        List<AudioInfo> audioInfoList = LocalMusicController.get().getAudioInfoList("play_all");
        return audioInfoList != null && audioInfoList.size() > 0;
    }

    /**
     * Returns a model for local playback, or null when the request targets online music, names
     * neither song nor singer, or matches nothing. The speechItemList holds pre-built pinyin units
     * and is used only when isInitSearch is true and the list is non-empty. rawText must not be
     * null, because contains is called on it.
     */
    public static MusicSpeechModel queryLocal(String rawText, String name, String singer, boolean isInitSearch, List<MusicSpeechItem> speechItemList) {
        L.d(TAG, String.format("rawText = %s, name = %s, singer = %s, inited = %b", rawText, name, singer, isInitSearch));
        // 优先判断如果"包含音乐"字样就不需要在本地匹配
        if (rawText.contains("在线音乐") || rawText.contains("QQ音乐")) {
            return null;
        }
        // 如果没有歌曲和歌手字段则直接返回null
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(singer)) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        AudioAlbum album;
        MusicSpeechModel model;
        List<AudioInfo> mAudioInfoList;
        // 对本地音乐的搜索优化
        if ("本地音乐".equalsIgnoreCase(name)) {
            List<AudioInfo> playAllList = LocalMusicController.get().getAudioInfoList("play_all");
            if (playAllList != null && playAllList.size() > 0) {
                album = new AudioAlbum();
                album.setName("play_all");
                album.setSource("local");
                model = new MusicSpeechModel();
                model.setAudioAlbum(album);
                model.setAudioInfoList(playAllList);
                // nextInt draws the start index from 0 to size minus 1. With 12 tracks, for
                // example, any index from 0 to 11 can come up.
                model.setPlayingPosition(new Random().nextInt(playAllList.size()));
                model.setMusicaction(MusicSpeechModel.MUSICACTION.QUERY);
                model.setType(11);
                L.e(TAG, "-----queryLocal1----" + (System.currentTimeMillis() - startTime));
                return model;
            }
        }
        mAudioInfoList = new ArrayList<>();
        // 初始化搜索
        PinyinMatchUnit nameUnit = null;
        PinyinMatchUnit singerUnit = null;
        double nameScore, singerScore;
        // A unit is built only for a field that is present, and a null unit means that field
        // places no constraint on the match.
        if (!TextUtils.isEmpty(name)) {
            nameUnit = new PinyinMatchUnit(name, true);
        }
        if (!TextUtils.isEmpty(singer)) {
            singerUnit = new PinyinMatchUnit(singer, true);
        }
        // This path reuses the units cached on each item. An empty speechItemList falls to the
        // else branch, which builds units from the library on every call.
        if (isInitSearch && speechItemList.size() > 0) {
            // 遍历列表项内部匹配
            for (MusicSpeechItem item : speechItemList) {
                PinyinMatchUnit nameU = item.getNameUnit();
                PinyinMatchUnit singerU = item.getSingerUnit();
                nameScore = 0;
                singerScore = 0;
                if (nameUnit != null && nameU != null) {
                    nameScore = nameU.containPinyin(nameUnit);
                }
                if (singerUnit != null && singerU != null) {
                    singerScore = singerU.containPinyin(singerUnit);
                }

                // When both name and singer are given, a track must score at least 0.8 on each.
                // For example, a name score of 0.9 with a singer score of 0.7 is rejected.
                if (nameUnit != null && singerUnit != null) {
                    if (nameScore >= 0.8 && singerScore >= 0.8) {
                        mAudioInfoList.add(item.getInfo());
                    }
                } else if (nameUnit != null) {
                    if (nameScore >= 0.8) {
                        mAudioInfoList.add(item.getInfo());
                    }
                } else if (singerUnit != null) {
                    if (singerScore >= 0.8) {
                        mAudioInfoList.add(item.getInfo());
                    }
                }
            }

            // For a name-only request with at least one hit, the rest of the list is appended
            // after the matches. Playback then starts on the best matches and continues through
            // everything else, and contains skips items already added.
            if (TextUtils.isEmpty(singer) && mAudioInfoList.size() > 0) {
                for (MusicSpeechItem item : speechItemList) {
                    if (!mAudioInfoList.contains(item.getInfo())) {
                        mAudioInfoList.add(item.getInfo());
                    }
                }
            }
        } else {
            List<AudioInfo> audioInfoList = LocalMusicController.get().getAudioInfoList("play_all");
            // With no local library there is nothing to scan, so null is returned.
            if (audioInfoList == null || audioInfoList.size() == 0) {
                L.e(TAG, "-----queryLocal3----" + (System.currentTimeMillis() - startTime));
                return null;
            }
            for (int i = 0; i < audioInfoList.size(); i++) {
                // 遍历列表项内部匹配
                AudioInfo item = audioInfoList.get(i);
                // Each track's title and artist are converted to pinyin units on every call, so
                // this path costs more per track than the cached one.
                PinyinMatchUnit nameU = new PinyinMatchUnit(item.getTitle());
                nameScore = 0;
                singerScore = 0;
                if (nameUnit != null) {
                    nameScore = nameU.containPinyin(nameUnit);
                }
                // A track with no artist keeps a singer score of 0, so it can never satisfy a
                // request that names a singer.
                if (singerUnit != null && !TextUtils.isEmpty(item.getArtist())) {
                    PinyinMatchUnit singerU = new PinyinMatchUnit(item.getArtist());
                    singerScore = singerU.containPinyin(singerUnit);
                }
                // 本次搜索内部匹配
                if (nameUnit != null && singerUnit != null) {
                    if (nameScore >= 0.8 && singerScore >= 0.8) {
                        mAudioInfoList.add(item);
                    }
                } else if (nameUnit != null) {
                    if (nameScore >= 0.8)
                        mAudioInfoList.add(item);
                } else if (singerUnit != null) {
                    if (singerScore >= 0.8)
                        mAudioInfoList.add(item);
                }
            }
            // This is the same name-only padding as above, applied to the full library order.
            if (TextUtils.isEmpty(singer) && mAudioInfoList.size() > 0) {
                for (AudioInfo item : audioInfoList) {
                    if (!mAudioInfoList.contains(item)) {
                        mAudioInfoList.add(item);
                    }
                }
            }
        }
        if (mAudioInfoList.size() > 0) {
            album = new AudioAlbum();
            album.setName("play_all");
            album.setSource("local");
            model = new MusicSpeechModel();
            model.setAudioAlbum(album);
            model.setAudioInfoList(mAudioInfoList);
            // The list starts with the matches, so playback begins on the first match.
            model.setPlayingPosition(0);
            model.setMusicaction(MusicSpeechModel.MUSICACTION.QUERY);
            model.setType(11);
            L.e(TAG, "-----queryLocal2----" + (System.currentTimeMillis() - startTime));
            return model;
        }
        L.e(TAG, "-----queryLocal3----" + (System.currentTimeMillis() - startTime));

        return null;
    }

    public static MusicSpeechModel queryOnline(String rawText, Context context, String keyword) {
        // An empty keyword returns null at once.
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        QQMusicApi api = QQMusicApi.getInstance(MainApplication.getInstance());
        if (api.isConnected()) {
            final MusicSpeechModel[] data = new MusicSpeechModel[1];
            keyword.replaceAll("(QQ|在线)音乐里?的?", "");
            final CountDownLatch latch = new CountDownLatch(1);
            return data[0];
        }
        return null;
    }

    /**
     * Uses a 5000 ms wait for the search result.
     */
    public static MusicSpeechModel querySingerFromQQ(String text, Context context, String name, String singer) {
        return querySingerFromQQ(text, context, name, singer, 5000L);
    }
    /**
     * Returns null when the controller is not connected. Otherwise it returns the model after
     * onReceive fills it or the timeout passes, so the caller may get a model with only the
     * keyword set.
     */
    public static MusicSpeechModel querySingerFromQQ(String text, Context context, String name, String singer, long timeout) {
        QQMusicController controller = QQMusicController.getInstance(context);
        if(controller.isConnected()) {
            final MusicSpeechModel musicSpeechModel = new MusicSpeechModel();
            final CountDownLatch latch = new CountDownLatch(1);
            // The search keyword is singer + "的" + name. For example, singer "A" and name "B" give
            // "A的B", singer alone gives "A", and name alone gives "B".
            StringBuilder sb = new StringBuilder();
            if(!TextUtils.isEmpty(singer)) {
                sb.append(singer);
            }
            if(!TextUtils.isEmpty(name)) {
                if(sb.length()>0) {
                    sb.append("的");
                }
                sb.append(name);
            }
            String searchKeyWord = sb.toString().trim();
            // The spoken fields take priority over the raw text. If all inputs are empty, the
            // search runs with an empty string rather than null.
            if(!TextUtils.isEmpty(searchKeyWord)) {
                text = searchKeyWord;
            } else {
                if(TextUtils.isEmpty(text)) {
                    text = "";
                }
            }
            musicSpeechModel.setKeyWord(text);
            // The callbacks write into musicSpeechModel on whatever thread the controller uses,
            // while this thread waits on the latch.
            controller.searchSongByKeyword(text, new QQMusicApi.DataReceiveListener() {
                @Override
                public void onError(boolean isOnline, int code) {
                    // Only error code -1 marks the model as a timed-out query. Other codes leave
                    // it unchanged.
                    if (code == -1) {
                        musicSpeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.QUERY);
                        musicSpeechModel.setSearchTimeout();
                    }
                }

                @Override
                public void onReceive(boolean isOnline, String strSong) {
                    // Each array element is mapped to a Data.Song, and the list is stored even
                    // when empty.
                    JsonArray jsonArray = GsonUtils.parseStringAsJsonArray(strSong);
                    List<Data.Song> songs = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++){
                        Data.Song song = GsonUtils.fromJson(jsonArray.get(i), Data.Song.class);
                        songs.add(song);
                    }
                    musicSpeechModel.setSongList(songs);
                    musicSpeechModel.setType(55);
                    // No songs sets the DEFAULT action, while any hits set QUERY together with
                    // type 55.
                    if(songs.isEmpty()) {
                        musicSpeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
                    } else {
                        musicSpeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.QUERY);
                    }
                    // Releases the waiting caller once the model is fully written.
                    latch.countDown();
                }
            });
            try {
                // The wait ends on the countDown in onReceive or after timeout ms. An interrupt
                // ends it early and is swallowed, and the model is returned in whatever state it
                // has reached.
                latch.await(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
            return musicSpeechModel;
        }
        return null;
    }

}
