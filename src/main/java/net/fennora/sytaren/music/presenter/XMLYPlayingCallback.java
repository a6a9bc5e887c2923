/*
 * Records play history for tracks of type "xmly" through one process-wide PlayingCallBack
 * instance. playingBegin builds a HistoryPlayRecord for the album and track and holds it in
 * recordPair. Progress ticks update its end time and played seconds and post a save for 5 seconds
 * later on the main looper. Pause, resume, position changes and playEnd save the record at once.
 * Each save runs MusicSource.addOrUpdate on an IO scheduler, then copies the played time onto the
 * matching track in the player's list. saveSkipPlayRecord saves a record and marks it, so the next
 * save of an equal record is skipped once.
 */
package net.fennora.sytaren.music.presenter;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.model.HistoryPlayRecord;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.utils.RxUtil;
import net.fennora.sytaren.music.view.PlayingCallBack;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class XMLYPlayingCallback implements PlayingCallBack {
    private static final String TAG = "XMLYPlayingCallback";
    /**
     * Message code for the delayed save; at most one is queued, because playingProgress posts only
     * when none is pending.
     */
    private static final int UPLOAD_HISTORY_DURATION = 888;

    private XMLYPlayingCallback() {
    }

    public static XMLYPlayingCallback get() {
        return XMLYPlayingCallbackHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first call to get().
     */
    private static class XMLYPlayingCallbackHolder {
        private static XMLYPlayingCallback INSTANCE = new XMLYPlayingCallback();
    }

    /**
     * Record to skip once; any following save clears it, whether it matched or not.
     */
    private HistoryPlayRecord skipRecord = null;

    /**
     * An "albumId_trackId" key paired with the record of the tracked track; null while nothing is
     * tracked.
     */
    private Pair<String, HistoryPlayRecord> recordPair;

    private void savePlayRecord(HistoryPlayRecord record) {
        if (skipRecord != null && skipRecord.equals(record)) {
            L.w(TAG, "savePlayRecord() skip: " + skipRecord);
            skipRecord = null;
            return;
        }
        skipRecord = null;
        L.d(TAG, "savePlayRecord() record: " + record);
        // Records with 0 played seconds are not stored, although the skip marker has already been
        // cleared above.
        if (record.getPlayed_secs() == 0){
            return;
        }
        Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            boolean result = MusicSource.get().addOrUpdate(record, 0);
            emitter.onSuccess(result);
        }).compose(RxUtil.ioHelper()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Boolean result) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    List<AudioInfo> allusicist = musicPlaying.getAudioInfoList();
                    if (allusicist != null && allusicist.size() > 0) {
                        for (AudioInfo audioInfo : allusicist) {
                            // Ids are compared as strings, so the int ids are turned into text
                            // with + "". The first track that matches both ids gets its played
                            // seconds in milliseconds, e.g. 42 becomes 42000.
                            if (TextUtils.equals(record.getAlbum_id() + "", audioInfo.getAlbumId())
                                    && TextUtils.equals(record.getTrack_id() + "", audioInfo.getId())) {
                                audioInfo.setPlayed_mills(record.getPlayed_secs() * 1000);
                                L.v(TAG, "savePlayRecord -- ai: " + audioInfo);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                L.e(TAG, "savePlayRecord -- onError: " + e.getMessage());
            }
        });
    }

    public void playEnd() {
        L.d(TAG, "playEnd");
        if (recordPair != null) {
            // Clears any pending delayed save so the dropped record is not saved again later.
            myHandler.removeCallbacksAndMessages(null);
            final HistoryPlayRecord record = recordPair.second;
            savePlayRecord(record);
            recordPair = null;
        }
    }

    @Override
    public void playingBegin(AudioAlbum mCurrentAlbum, AudioInfo audioInfo) {
        // Only tracks of type "xmly" are recorded; other tracks leave recordPair unchanged.
        if ("xmly".equals(audioInfo.type)) {
            String albumId = mCurrentAlbum.getId();
            // For this fixed album id, the key uses the track's own album id instead.
            if ("1000000001".equals(albumId)) {
                albumId = audioInfo.getAlbumId();
            }
            if (albumId == null) {
                return;
            }
            String trackId = audioInfo.getId();
            // The track id must be all digits because it is parsed with Integer.parseInt for the
            // record.
            if (trackId == null || !TextUtils.isDigitsOnly(trackId)) {
                return;
            }
            final String key = String.format("%s_%s", albumId, trackId);
            L.d(TAG, "playingBegin : key = " + key);
            // With no active record a new one starts: start and end time are set to now, and
            // played seconds come from MusicSource for this track.
            if (recordPair == null) {
                HistoryPlayRecord record = new HistoryPlayRecord();
                // The track's own album id is stored; a track without a numeric one takes the
                // key's album id.
                String recordAlbumId = audioInfo.getAlbumId();
                record.setAlbum_id(Integer.parseInt(!TextUtils.isEmpty(recordAlbumId) && TextUtils.isDigitsOnly(recordAlbumId) ? recordAlbumId : albumId));
                record.setTrack_id(Integer.parseInt(trackId));
                record.setStarted_at(System.currentTimeMillis());
                record.setEnded_at(System.currentTimeMillis());
                record.setPlayed_secs(MusicSource.get().getPlayedSeconds(trackId));
                record.setContent_type(1);
                recordPair = new Pair<>(key, record);
            } else {
                // A begin during an active record saves that record first. The same key then keeps
                // tracking the existing record, while a new key drops it and calls playingBegin
                // again once to start a record for the new track.
                final HistoryPlayRecord record = recordPair.second;
                savePlayRecord(record);
                if (TextUtils.equals(key, recordPair.first)) {
                    return;
                }
                recordPair = null;
                playingBegin(mCurrentAlbum, audioInfo);
            }
        }
    }

    @Override
    public void playingPause(boolean persistent) {
        L.d(TAG, "playingPause");
        if (recordPair != null) {
            HistoryPlayRecord record = recordPair.second;
            savePlayRecord(record);
        }
    }

    @Override
    public void playingResume() {
        L.d(TAG, "playingResume");
        if (recordPair != null) {
            HistoryPlayRecord record = recordPair.second;
            savePlayRecord(record);
        }
    }

    @Override
    public void playingProgress(long total, int progress) {
        HistoryPlayRecord record = null;
        if (recordPair != null) {
            record = recordPair.second;
            record.setEnded_at(System.currentTimeMillis());
            // Played seconds come from total, read as milliseconds, so 65400 becomes 65; progress
            // is not used.
            record.setPlayed_secs((int) (total / 1000));
            // Saves are throttled: the first tick posts a save 5 seconds out, and later ticks only
            // update the record until that save fires.
            if (!myHandler.hasMessages(UPLOAD_HISTORY_DURATION)) {
                myHandler.sendEmptyMessageDelayed(UPLOAD_HISTORY_DURATION, 5 * 1000);
            }
        }
    }

    @Override
    public void playingLength(long max) {
    }

    @Override
    public void playingPosition(int position) {
        if (recordPair != null) {
            HistoryPlayRecord record = recordPair.second;
            savePlayRecord(record);
            // A position change ends tracking; the next playingBegin starts a fresh record.
            recordPair = null;
        }
    }

    @Override
    public void playingLastProgress(long max, int progress) {
    }

    @Override
    public void playingLastLength(long max) {
    }

    @Override
    public void playingBufferProgress(int buffer) {
    }

    @Override
    public void playingModel(MusicPlaying.MusicPlayModel model,String type) {
    }

    @Override
    public void onlyRefreshList(List<AudioInfo> audioInfoList) {

    }

    public void saveSkipPlayRecord(HistoryPlayRecord record) {
        // The record is saved first and marked afterwards, so the next save of a record equal to
        // it by equals is skipped once.
        savePlayRecord(record);
        skipRecord = record;
    }

    @Override
    public void clearAllPlayingStatus() {

    }

    @Override
    public void requestAlbum(String albumId) {

    }

    @Override
    public void onHlsException() {

    }

    /**
     * Bound to the main looper, so delayed saves run on the main thread.
     */
    private XMLYPlayingCallback.MyHandler myHandler = new XMLYPlayingCallback.MyHandler(this, Looper.getMainLooper());

    public static class MyHandler extends WeakReferenceHandler<XMLYPlayingCallback> {
        public MyHandler(XMLYPlayingCallback reference, Looper looper) {
            super(reference, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_HISTORY_DURATION:
                    XMLYPlayingCallback reference = mWeakReferenceInstance.get();
                    // Nothing is saved once the callback is collected or tracking has ended;
                    // removeMessages drops any copy of the code still queued.
                    if (reference != null && reference.recordPair != null) {
                        reference.myHandler.removeMessages(UPLOAD_HISTORY_DURATION);
                        HistoryPlayRecord record = reference.recordPair.second;
                        reference.savePlayRecord(record);
                    }
                    break;
            }
        }
    }
}
