/*
 * Singleton holding QPlay session state: registered IQPlay views, auto-play and auto-request
 * flags, a voice-command listener, a search keyword, a login flag and a bounded retry budget for
 * playback errors. isQQMusicLogin is true only while the login flag is still set and the QQ Music
 * API reports a connection; the flag starts true and is cleared only by the login request's
 * callback. tryPlayNext spends one unit of a static budget of five, shows a toast and, 400 ms
 * later on the main thread, asks the current MusicPlaying to skip ahead, until resetErrorCnt
 * refills the budget.
 */
package net.fennora.sytaren.music.qplay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.model.QQMusicLoginModel;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.view.IQPlay;

public class QQMusicListener {

    private static QQMusicListener sInstance;
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    private static final String TAG = "QPlay";
    private List<IQPlay> iqPlayList = new ArrayList<>();
    private MusicPlaying mMusicPlaying;
    private boolean mAutoPLay = false;
    private boolean mAutoReqList = false;
    private OnVoiceCommandListener commandListener;
    private boolean isLogin = true;
    private String keyWord;

    /**
     * Static, so the budget is shared by every caller and carries across tracks until
     * resetErrorCnt sets it back to 5.
     */
    private static int mMaxErrorCnt = 5;


    private QQMusicListener(Context context) {
        this.context = context;
        mMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
    }

    private void fetchLoginState() {
        new QQMusicLoginModel().requestLogin(this::notLogin);
    }

    /**
     * Only the context from the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized QQMusicListener getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QQMusicListener(context);
        }
        return sInstance;
    }

    public void removeQplay(IQPlay qplay) {
        iqPlayList.remove(qplay);
    }

    public void setQplay(IQPlay qplay) {
        // Null entries and repeated registrations of the same view are ignored, so each view is
        // held at most once.
        if (!iqPlayList.contains(qplay) && qplay != null) {
            iqPlayList.add(qplay);
        }
    }

    public void setCommandListener(OnVoiceCommandListener commandListener) {
        this.commandListener = commandListener;
    }

    public void setmAutoReqList(boolean mAutoReqList) {
        this.mAutoReqList = mAutoReqList;
    }

    public void setAutoPLay(boolean isAutoPLay) {
        mAutoPLay = isAutoPLay;
    }

    private void notLogin() {
        isLogin = false;
    }

    public boolean isQQMusicLogin() {
        return isLogin && QQMusicApi.getInstance(MainApplication.getInstance()).isConnected();
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }


    public interface OnVoiceCommandListener {
        void onPlayListLoad();
    }

    /**
     * In split-screen mode the mirror toast is used, otherwise the phone toast.
     */
    private void showToast(int resId) {
        if (MediaProjectService.getInstance().isSplitScreenMode()) {
            MToast.show(resId);
        } else {
            CToast.show(resId);
        }
    }

    private void tryPlayNext(int resId) {
        // Once five errors have spent the budget, further errors neither toast nor skip until the
        // budget is reset.
        if (mMaxErrorCnt <= 0) {
            return;
        }
        --mMaxErrorCnt;
        showToast(resId);
        handler.postDelayed(() -> {
            // The player is looked up again when the delay fires rather than reusing
            // mMusicPlaying, and a null result skips nothing.
            MusicPlaying manager = MusicPlayingManager.get().getMusicPlaying();
            if (manager != null) {
                manager.playNext("qplay");
            }
        }, 400);
    }

    static void resetErrorCnt() {
        mMaxErrorCnt = 5;
    }
}
