/*
 * Tracks which user is speaking in a room and turns changes of speaker into play-start and
 * play-stop callbacks for subclasses. speakingUserId sits behind a read-write lock. startSpeaking
 * posts message 1 only when the speaker changes and then restarts a 3 s timeout, message 2. If
 * that timeout fires, it reports to the server and falls through into the stop path, message 3,
 * which calls onPlayStop and clears the speaker. scheduleStop cancels the timeout and posts an
 * immediate stop. Subclasses supply getSpeakingUser, onPlayStart and onPlayStop.
 */
package net.fennora.sytaren.im;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.dao.ReqSpeakErrorReport;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.WeakReferenceHandler;

abstract class ISpeakingProcessor {

    protected ISpeakingProcessorCallback mCallback;
    private String speakingUserId;
    private Handler handler = new SpeakingProcessorHandler(this);
    private Lock writeLock;
    private Lock readLock;
    private String userId = null;

    IRoom room;

    ISpeakingProcessor(ISpeakingProcessorCallback callback) {
        mCallback = callback;
        // Both locks come from one ReentrantReadWriteLock, so reads of the speaker run side by
        // side while a write runs alone.
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        writeLock = lock.writeLock();
        readLock = lock.readLock();
    }

    /**
     * Fetches the account id lazily and caches it; until a non-empty id is found it tries again on
     * each call, and it returns null if no callback or context exists.
     */
    private String loadUserId() {
        if (TextUtils.isEmpty(userId)) {
            if (mCallback != null) {
                Context context = mCallback.getContext();
                if (context != null) {
                    userId = Accounts.getUserId(context);
                }
            }
        }
        return userId;
    }

    protected abstract IUser getSpeakingUser(String uuid);

    IUser findSpeakingUser(String speakingUserId) {
        return null;
    }

    void onRoomChanged(IRoom room) {

    }

    void onSpeakingChanged(String previousSpeakingUserId, String speakingUserId) {

    }

    void onUserChanged(String uuid, IUser user) {

    }

    void onUserUpdated(IUser user) {

    }

    abstract void onPlayStart(String userId);

    abstract void onPlayStop(String userId);

    void startSpeaking(String speakingUserId) {
        if (TextUtils.isEmpty(speakingUserId)) {
            return;
        }

        try {
            writeLock.lock();
            // A repeat of the same id posts nothing, so onPlayStart fires once per change of
            // speaker; for example, calls with "a", "a", "b" post message 1 twice.
            if (TextUtils.isEmpty(this.speakingUserId) || !this.speakingUserId.equals(speakingUserId)) {
                this.speakingUserId = speakingUserId;
                handler.sendMessage(Message.obtain(handler, 1));
            }
        } finally {
            writeLock.unlock();
        }

        // restart the 3s timeout that reports missing playback content
        handler.removeMessages(3);
        // The timeout restarts on every call, even for the same speaker, so each call pushes the
        // report 3 s later; a pending stop is cancelled as well.
        handler.removeMessages(2);
        handler.sendMessageDelayed(Message.obtain(handler, 2), 3000L);
    }


    /**
     * Returns 1 when no one is speaking, 2 when the speaker is the local account's user, and 0
     * when someone else is speaking.
     */
    int getSpeakingState() {
        try {
            readLock.lock();
            if (TextUtils.isEmpty(speakingUserId)) {
                return 1;
            }
            if (speakingUserId.equals(loadUserId())) {
                return 2;
            }

            return 0;
        } finally {
            readLock.unlock();
        }
    }

    boolean isSpeakingUser() {
        try {
            readLock.lock();
            return !TextUtils.isEmpty(speakingUserId) && speakingUserId.equals(loadUserId());
        } finally {
            readLock.unlock();
        }
    }

    boolean isSpeaking() {
        try {
            readLock.lock();
            return !TextUtils.isEmpty(speakingUserId);
        } finally {
            readLock.unlock();
        }
    }

    void clearSpeakingUser() {
        try {
            writeLock.lock();
            speakingUserId = null;
        } finally {
            writeLock.unlock();
        }
    }

    void resetSpeakingUserId() {
        try {
            writeLock.lock();
            speakingUserId = null;
        } finally {
            writeLock.unlock();
        }
    }

    void setSpeakingUserId(String speakingUserId) {
        try {
            writeLock.lock();
            // Unlike startSpeaking, this sets the id directly and posts neither a start message
            // nor a timeout.
            this.speakingUserId = speakingUserId;
        } finally {
            writeLock.unlock();
        }
    }

    void scheduleStop() {
        handler.removeMessages(3);
        handler.removeMessages(2);
        // The stop is posted rather than run directly, so onPlayStop runs through the handler
        // after any messages already queued.
        handler.sendMessage(Message.obtain(handler, 3));
    }

    IUser getCurrentSpeakingUser() {
        try {
            readLock.lock();
            if (TextUtils.isEmpty(speakingUserId)) {
                return null;
            }
            // The lookup runs under the read lock, so no writer can change the speaker while it
            // runs.
            return getSpeakingUser(speakingUserId);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * the all event about playback should be handled by this class.
     */
    static class SpeakingProcessorHandler extends WeakReferenceHandler<ISpeakingProcessor> {

        public SpeakingProcessorHandler(ISpeakingProcessor instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ISpeakingProcessor processor = mWeakReferenceInstance.get();

            if (processor != null) {
                switch(msg.what) {
                    // play start
                    case 1:
                        // The id is read when the message is handled, not when it was posted, so
                        // after fast changes the start is reported for the latest speaker.
                        processor.onPlayStart(processor.speakingUserId);
                        break;

                    // timeout: report, then stop
                    case 2:
                        // This case has no break, so after the report it falls through into case 3
                        // and stops playback.
                        Object[] objs = new Object[1];
                        objs[0] = processor.speakingUserId;
                        ReqSpeakErrorReport.get()
                                .report2Server(processor.mCallback.getContext(),
                                        String.format("Client assert: {%s} 3s without play content", objs),
                                        processor.room == null ? "" :  processor.room.getId());
                    // play stop
                    case 3:
                        processor.onPlayStop(processor.speakingUserId);

                        try {
                            processor.writeLock.lock();
                            // The speaker is cleared only after onPlayStop, so the callback still
                            // receives the id that was speaking.
                            processor.speakingUserId = null;
                        } finally {
                            processor.writeLock.unlock();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
