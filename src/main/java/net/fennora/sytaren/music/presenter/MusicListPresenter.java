/*
 * Backs a music list screen. init stores the context, the list view and the album. initListData
 * loads a local album's tracks from LocalMusicController and reports them to the view, or reports
 * a server error. itemSelect hands a chosen track list and position to the shared player and then
 * tells the view to play. A weak-reference Handler maps message codes 0, 1 and 2 to pagination,
 * no-more and server-error calls.
 */
package net.fennora.sytaren.music.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

import net.fennora.sytaren.im.bean.Pagination;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.local.LocalMusicController;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.view.IListSelect;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class MusicListPresenter {
    private Context mActivity;
    private IListSelect iList;
    private AudioAlbum mAudioAlbum;
    private Pagination mPagination = null;
    public static String TAG = "MusicListPresenter";
    /**
     * When non-empty, passed to checkAndSetMusicType before each selection is handed to the
     * player.
     */
    private String mControllerName;


    public void setController(String controllerName) {
        this.mControllerName = controllerName;
    }


    public void init(Context activity,IListSelect iList,AudioAlbum album) {
        this.mActivity  = activity;
        this.iList = iList;
        this.mAudioAlbum = album;

    }

    public void favi() {
    }

    public void unfavi() {
    }

    /**
     * Returns the index of the last track whose id matches, ignoring case, the AudioInfo JSON
     * stored in SpUtil under the album id; for example, a saved id found at indices 2 and 5 gives
     * 5. It returns 0 when nothing is saved, nothing matches or anything throws.
     */
    private static int getCachePosition(Context context, AudioAlbum item, List<AudioInfo> allusicist) {
        int position = 0;
        try {
            String lastPaly = SpUtil.getString(context, item.getId(), "");
            AudioInfo audioInfo = GsonUtils.fromJson(lastPaly, AudioInfo.class);
            if (audioInfo == null) {
                return position;
            }

            for (int i = 0; i < allusicist.size(); i++) {
                AudioInfo info = allusicist.get(i);
                // Tracks without an id are skipped, so equalsIgnoreCase is never called on null.
                if (info.getId() == null)
                    continue;
                if (info.getId().equalsIgnoreCase(audioInfo.getId())) {
                    position = i;
                }

            }

        } catch (Exception e) {
            L.e(TAG, e);
            return 0;
        }

        return position;


    }


    public void itemSelect(AudioAlbum item, List<AudioInfo> allusicist, int position) {
        // A null or empty list is ignored, so the player never receives an empty playlist from
        // here.
        if (allusicist == null || allusicist.isEmpty()) {
            return;
        }
        // Non-local sources need a network; checkNetwork is called with true, and a failed check
        // stops the selection.
        if(!"local".equalsIgnoreCase(item.getSource())){
            if(!MusicUtils.checkNetwork(mActivity,true)){
                return;
            }
        }
        setMusicPlaying(item, allusicist, position);
    }

    private void setMusicPlaying(AudioAlbum item, List<AudioInfo> allusicist, int position) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            if (!TextUtils.isEmpty(mControllerName)) {

                // The view's play call comes only after the player holds the new type, album, list
                // and position.
                musicPlaying.checkAndSetMusicType(mControllerName);
            }
            musicPlaying.setAudioAlbum(item);
            musicPlaying.setAudioInfoList(allusicist, position);
            iList.play(position);
        }
    }

    public void refreshData(AudioAlbum item) {

    }

    public void loadMore(String uid, String url, boolean isR) {

    }

    public void sortList() {
    }

    public void initListData(AudioAlbum item) {
        // Only local albums are loaded, and other sources leave the view untouched. A null list
        // counts as a server error, while an empty list is passed on as success.
        if ("local".equals(item.getSource())) {
            List<AudioInfo> allusicist = LocalMusicController.get().getAudioInfoList(item.getName());
            if (allusicist != null) {
                iList.initMusicListSuccess(allusicist);
            } else {
                iList.serverError();
            }
        }

    }

    public void setPagination(Pagination pagination) {

    }

    private Handler mHandler = new MucisListPresenterHandler(this);

    public Pagination getPagination() {
        return mPagination;
    }

    static class MucisListPresenterHandler extends WeakReferenceHandler<MusicListPresenter> {

        public MucisListPresenterHandler(MusicListPresenter reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            // The presenter may already be collected, in which case the message is dropped.
            MusicListPresenter mMusicListPresenter = mWeakReferenceInstance.get();

            if (mMusicListPresenter != null) {
                switch (msg.what) {
                    case 0:
                        mMusicListPresenter.setPagination((Pagination) msg.obj);
                        break;
                    case 1:
                        mMusicListPresenter.iList.loadNomore();
                        break;
                    case 2:
                        mMusicListPresenter.iList.serverError();

                        break;
                }
            }

        }
    }

}
