/*
 * Wraps the QQ Music integration behind static helpers, which bind the QQMusicApi service, check
 * whether the app is installed and launch it, plus a shared instance that holds an album list and
 * a next-page number. albumList and pageListCache are static, so they are shared across the
 * instance, while pageCache and mNextPage belong to the instance.
 */
package net.fennora.sytaren.music.data.source.local;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.im.bean.Pagination;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.utils.L;

public class QPlayController {
    static String TAG = "QPlayController";

    private static QPlayController controller;

    public static void discoverQQMusic(Context context) {
        QQMusicApi.getInstance(MainApplication.getInstance()).bindService();
    }

    public static void downloadQQMusic(Context context) {
    }


    private static Map<String, List<AudioInfo>> pageListCache = new HashMap<>();

    private Map<String, Pagination> pageCache = new HashMap<>();

    private QPlayController() {
    }

    public static boolean isQQMusicInstalled(Context context) {
        return QQMusicController.isAppInstalled();
    }

    public void init(Context context) {
        //do nothing here
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context such as the
     * application. A missing intent or any exception is logged, never thrown.
     */
    public static void startQQMusic(Context context) {
        try {

            Intent qqInt = QQMusicController.getQQMusicLaunchIntent();
            if (qqInt != null) {
                qqInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(qqInt);
                L.d(TAG, "start:" + qqInt);
            } else {//launch fail
                L.e(TAG, "start fail!");
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }


    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one object.
     */
    public static synchronized QPlayController get() {
        if (controller == null) {
            controller = new QPlayController();
        }
        return controller;
    }

    //按照album的列表
    private static List<AudioAlbum> albumList = null;

    public List<AudioAlbum> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<AudioAlbum> albums) {
        albumList = albums;
    }

    //下一页
    private int mNextPage = 1;

    public void setPage(int page) {
        mNextPage = page;
    }
}
