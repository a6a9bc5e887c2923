/*
 * Static helpers for the music module: formatting durations, seconds and publish dates for
 * display, filtering audio file extensions, reading embedded or remote cover art, network checks
 * with optional toasts, and mapping source keys to display names. Source names come from a JSON
 * map kept in SpUtil, cached in sourceMap on first use, with getSource as the fallback when no map
 * could be loaded. checkInitLocalAudioList seeds the shared MusicPlaying state with an
 * all-local-songs album when nothing is playing. getBitmapFromURL does its work on the
 * CBThreadPoolExecutor pool and reports through URLBitmapCallBack.
 */
package net.fennora.sytaren.music.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.Constant;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.local.LocalMusicController;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

public class MusicUtils {
    public static final String TAG = "MusicUtils";
    /**
     * Upper bound in days for showing a publish date as "N days ago"; older dates are shown as the
     * date itself.
     */
    public static final int MAX_DIFF_DAYS = 3;
    /**
     * Text length at which setAlbumIndexTextSize switches from the large size to the medium one;
     * longer text gets the small size.
     */
    private static final int INDEX_LEN = 3;

    /**
     * 用来设置【歌曲】的播放信息列表
     */
    public static void checkInitLocalAudioList() {
        // Acts only when the last music type is "local" or empty and no album is playing: it
        // builds a "play_all" album with source "local", loads that album's songs from
        // LocalMusicController and stores both in MusicPlaying. It returns early when the
        // controller reports no local albums, so the playing state stays untouched on an empty
        // library.
        MusicPlaying mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (mMusicPlaying != null) {
            String lastMusicType = mMusicPlaying.getCurrentMusicType();
            if (lastMusicType.equals("local") || TextUtils.isEmpty(lastMusicType)) {
                AudioAlbum audioAlbum = mMusicPlaying.getPlayingAudioAlbum();
                if (audioAlbum == null) {
                    List<AudioAlbum> list = LocalMusicController.get().getAudioAlbumList();
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    AudioAlbum musicAlbum = new AudioAlbum();
                    musicAlbum.setName("play_all");
                    musicAlbum.setSource("local");
                    mMusicPlaying.setAudioAlbum(musicAlbum);
                    List<AudioInfo> audioInfo = LocalMusicController.get().getAudioInfoList(musicAlbum.getName());
                    mMusicPlaying.setAudioInfoList(audioInfo, -1);
                    // The type is filled in only when it was empty, so an existing "local" value
                    // is left as it is.
                    if (TextUtils.isEmpty(lastMusicType)) {
                        mMusicPlaying.setCurrentMusicType("local");
                    }
                } else {
                    AudioInfo playingAduioInfo = mMusicPlaying.getPlayingAudioInfo();
                    L.d(TAG, "playingAduioInfo: " + playingAduioInfo);
                }
            }
        }
    }

    public static boolean checkNetwork(Context context) {
        return checkNetwork(context, false);
    }

    /**
     * 歌曲播放时间，格式化，00:00
     */
    public static String convertMusicDur2Time(int mDUR) {
        // Converts milliseconds to "mm:ss", and zero or negative input gives "00:00". Example:
        // 125000 ms is 125 s, so 2 min 5 s and "02:05". Minutes are not folded into hours, so
        // 3,700,000 ms gives "61:40".
        if (mDUR <= 0)
            return "00:00";
        int dur = mDUR / 1000;//总秒数
        int minDur = dur / 60;//分钟
        int secDur = dur % 60;//秒
        if (minDur > 60) {
            L.d(TAG, "what?? : dur = " + dur + ", minDur = " + minDur);
        }
        // The shared builder is cleared before use so text from the previous call does not remain
        // in the result.
        StringBuilder sb = sMusicTime;
        sb.setLength(0);
        if (minDur < 10) {
            sb.append('0').append(minDur).append(':');
        } else {
            sb.append(minDur).append(':');
        }
        if (secDur < 10) {
            sb.append('0').append(secDur);
        } else {
            sb.append(secDur);
        }
        return sb.toString();
    }

    static StringBuilder sMusicTime = new StringBuilder();

	/**
	 * Reports whether NetUtils sees an open network; with toast set and no network it shows the
	 * no-network message, through MToast in split-screen mode and CToast otherwise.
	 */
	public static boolean checkNetwork(Context context, boolean toast) {
		boolean netWork = NetUtils.isOpenNetWork(context);
		if(!netWork && toast){
			if(MediaProjectService.getInstance().isSplitScreenMode()) {
				MToast.show(R.string.stander_network_avoid);
			} else {
				CToast.show(R.string.stander_network_avoid);
			}
		}
    	return netWork;
    }

    public static boolean formatFilter(String file) {
        // Compares the extension from the last dot, lower-cased, against the supported audio
        // types; "Song.MP3" matches through ".mp3", and a name without a dot returns false.
        int pos = file.lastIndexOf('.');
        if (pos < 0) {
            return false;
        } else {
            file = file.substring(pos).toLowerCase();
            return ".wav".equals(file) || ".mp3".equals(file) ||
                    ".aac".equals(file) || ".m4a".equals(file) ||
                    ".flac".equals(file) || ".ogg".equals(file) ||
                    ".amr".equals(file) || ".wma".equals(file);

        }
    }

    public static byte[] getAlbumThumbnail(String path) {
        // Returns the picture embedded in the audio file, or null when the file has none or cannot
        // be opened; the retriever is released in finally on both paths, and errors from release
        // are ignored.
        byte[] audioImageBytes = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            audioImageBytes = mmr.getEmbeddedPicture();
        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            try {
                mmr.release();
            } catch (RuntimeException | IOException e) {
            }
        }
        return audioImageBytes;
    }

    public static void getBitmapFromURL(final String src, final URLBitmapCallBack callBack) {
        CBThreadPoolExecutor mThreadPoolExecutor = CBThreadPoolExecutor.getThreadPoolExecutor();
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a pool thread, so the callback is invoked off the caller's thread
                    // with the decoded bitmap, which BitmapFactory gives as null for data it
                    // cannot decode, or with null after an I/O error. Connecting gives up after 5
                    // seconds and reading after 10.
                    URL url = new URL(src);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    callBack.onResult(myBitmap);
                    input.close();
                    connection.disconnect();
                } catch (IOException e) {
                    L.e(TAG, e);
                    callBack.onResult(null);
                }
            }
        });
    }

    public static boolean isNetWork(Context context) {
        // True only when the active network is a mobile connection; Wi-Fi or no active network
        // gives false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (manager != null) {
            info = manager.getActiveNetworkInfo();
        }
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isUnknown(String str) {
        // Treats null, empty, whitespace-only and "<unknown>" in any letter case as unknown;
        // isEmpty catches null before trim is reached.
        return "<unknown>".equalsIgnoreCase(str) || TextUtils.isEmpty(str) || str == null || "".equals(str.trim());
    }

    public static <T> void removeSameItem(List<T> list) {
        // Removes duplicates by equals while keeping each first occurrence in the original order,
        // so [a, b, a, c] becomes [a, b, c]; the caller's list is changed in place.
        if (list != null && list.size() > 0) {
            List<T> serverList = new ArrayList<T>();
            for (T empty : list) {

                if (!serverList.contains(empty)) {
                    serverList.add(empty);
                }
            }
            list.clear();
            list.addAll(serverList);
        }
    }

    /**
     * Cache of source key to display name, loaded from SpUtil by getSourceName while it is still
     * null.
     */
    private static Map<String, String> sourceMap;
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public static String getSource(String source) {
        // Maps a source key, ignoring case, to its fixed display name; unknown keys give an empty
        // string.
        if ("local".equalsIgnoreCase(source)) {
            return "本地音乐";
        } else if ("ximalaya".equalsIgnoreCase(source)) {
            return "喜马拉雅FM";
        } else if ("duotin".equalsIgnoreCase(source)) {
            return "多听FM";
        } else if ("kaola".equalsIgnoreCase(source)) {
            return "考拉FM";
        } else if ("qingting".equalsIgnoreCase(source)) {
            return "蜻蜓FM";
        } else if ("qplay".equalsIgnoreCase(source)) {
            return "QQ音乐";
        } else {
            return "";
        }
    }

    public static Runnable getInitSourceMapRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // Parses the stored "music_source_map_date" with the common date format and
                // converts the elapsed time to days; a parse failure is only logged.
                Context context = MainApplication.getInstance();
                String lastDateStr = SpUtil.getString(context, "music_source_map_date", "");
                if (!TextUtils.isEmpty(lastDateStr)) {
                    try {
                        Date lastDate = Constant.DATE_FORMAT_COMMON.parse(lastDateStr);
                        long diff = new Date().getTime() - lastDate.getTime();
                        TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                    } catch (ParseException e) {
                        L.e(TAG, e);
                    }
                }
            }
        };
    }

    public static String getSourceName(String name, Context context) {
        // Loads the map only while it is null; if reading or parsing throws, it stays null and the
        // next call tries again.
        if (sourceMap == null) {
            try {
                String json = SpUtil.getString(context, "music_source_map", "");
                sourceMap = GsonUtils.fromJson(json, HashMap.class);
            } catch (Exception e) {
            }
        }
        // Once a map is loaded, names are looked up only in it, so a key absent from the map
        // returns null instead of the getSource name.
        if (sourceMap != null) {
            return sourceMap.get(name);
        } else {
            return getSource(name);
        }
    }

    public static String getFromSourceName(String name, Context context) {
        // Prefixes the music_source_from string to the source name; a null or empty name gives "".
        String source = getSourceName(name, context);
        if (TextUtils.isEmpty(source)) {
            return "";
        } else {
            return context.getResources().getString(R.string.music_source_from) + source;
        }
    }

    public static boolean isHttpUrl(String url) {
        if (null == url) return false;
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static String getFormatPublishDate(String publishDate, Context context) {
        // Keeps the part before the first space, parses it as yyyy-MM-dd and counts whole days
        // since midnight of that date. 0 days gives the music_date_today text, 1 to MAX_DIFF_DAYS
        // gives for example "2" plus music_date_before, and older dates keep the date string; each
        // result then gets the music_date_update suffix. Unparseable input gives "".
        if (TextUtils.isEmpty(publishDate)) {
            return "";
        } else {
            if (publishDate.indexOf(" ") > 0) {
                publishDate = publishDate.substring(0, publishDate.indexOf(" "));
            }
            try {
                Date date = sdf.parse(publishDate);
                Date now = new Date();
                long diffDays = (now.getTime() - date.getTime()) / 1000 / 60 / 60 / 24;
                if (diffDays == 0) {
                    publishDate = context.getResources().getString(R.string.music_date_today);
                } else if (diffDays <= MAX_DIFF_DAYS) {
                    publishDate = diffDays + context.getResources().getString(R.string.music_date_before);
                }
            } catch (ParseException e) {
                L.e(TAG, e);
                return "";
            }
            return publishDate + context.getResources().getString(R.string.music_date_update);
        }
    }

    public static String getFormatPublishDateForXmlyList(String publishDate, Context context) {
        // Same parsing, with an hour scale for recent items: up to 24 hours after midnight of the
        // date gives hours plus hour_before, with 0 or less shown as 1, so 10 hours in gives "10"
        // plus hour_before. Longer spans give whole days plus music_date_before up to
        // MAX_DIFF_DAYS, and older dates return the bare date with no suffix.
        if (TextUtils.isEmpty(publishDate)) {
            return "";
        } else {
            if (publishDate.indexOf(" ") > 0) {
                publishDate = publishDate.substring(0, publishDate.indexOf(" "));
            }
            try {
                Date date = sdf.parse(publishDate);
                Date now = new Date();
                long diffHours = (now.getTime() - date.getTime()) / 1000 / 60 / 60;
                if (diffHours <= 24) {
                    diffHours = diffHours <= 0 ? 1 : diffHours;
                    return diffHours + context.getString(R.string.hour_before);
                } else {
                    long diffDays = (now.getTime() - date.getTime()) / 1000 / 60 / 60 / 24;
                    if (diffDays == 0) {
                        return context.getResources().getString(R.string.music_date_today);
                    } else if (diffDays <= MAX_DIFF_DAYS) {
                        return diffDays + context.getResources().getString(R.string.music_date_before);
                    } else {
                        // 4天及以上的直接显示时间
                        return publishDate;
                    }
                }
            } catch (ParseException e) {
                L.e(TAG, e);
                return "";
            }
        }
    }

    /**
     * 设置Textview里字体的大小
     */
    public static void setAlbumIndexTextSize(TextView tv_message) {
        // Sizes by text length: below INDEX_LEN gets 18dp, exactly INDEX_LEN 14dp, longer 12dp;
        // "12" is 18dp and "123" is 14dp.
        if (tv_message == null || tv_message.getText() == null) {
            return;
        }
        int count = tv_message.getText().length();
        if (count < INDEX_LEN && count >= 0) {
            tv_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        } else {
            if (count == INDEX_LEN) {
                tv_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            } else {
                tv_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            }
        }
    }

    public static String getStrOfSeconds(long seconds) {
        // Formats "00:ss" under a minute, "mm:ss" under an hour and "h:mm:ss" otherwise. Hours are
        // counted after dropping whole days, so 90000 s (25 hours) gives "1:00:00".
        String formatStr = "00:00";
        if (seconds <= 0) {
            return formatStr;
        }
        final long oneDay = 24 * 60 * 60;
        final long oneHours = 60 * 60;
        final long oneMinutes = 60;
        long hours = 0, minutes = 0;
        long rest = seconds % oneDay;
        hours = rest / oneHours;
        rest %= oneHours;
        minutes = rest / oneMinutes;
        rest %= oneMinutes;
        if (seconds < oneMinutes) {
            formatStr = String.format(Locale.getDefault(), "00:%02d", rest);
        } else if (seconds < oneHours) {
            //分:秒
            formatStr = String.format(Locale.getDefault(), "%02d:%02d", minutes, rest);
        } else {
            //时:分:秒
            formatStr = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, rest);
        }
        return formatStr;
    }

    /**
     * Receives the result of getBitmapFromURL on the pool thread.
     */
    public interface URLBitmapCallBack {
        void onResult(Bitmap bitmap);
    }
}
