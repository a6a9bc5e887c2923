/*
 * Runs two repeating checks on one Handler. Message 1 asks the twin space manager whether storage
 * is short, dispatches the warning with true if so, and reposts itself after 60 seconds. Message 2
 * hands a folder-size measurement to CBThreadPoolExecutor.runOnSubThread, stores the result as the
 * total used size, and reposts every 5 minutes. Because each message reposts itself, the loops end
 * only when stop() clears the Handler's queue. start() clears everything before sending both
 * messages, so calling it again does not double either loop.
 */
package net.fennora.sytaren.ec.twinspace;

import android.os.Handler;
import android.os.Message;

import java.io.File;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.TwinSpaceCacheUtils;

public class TwinSpaceSchedule {

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * first calls getInstance; that thread must have a Looper or construction throws.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    L.d("TwinSpaceSchedule", "TwinSpaceSchedule check storage");
                    if (EcManager.getTwinSpaceManager().isStorageNotEnough()) {
                        EcManager.getTwinSpaceManager().dispatchStorageNotEnough(true);
                    }
                    handler.sendMessageDelayed(obtainMessage(1), 60 * 1000);
                    break;
                case 2:
                    L.d("TwinSpaceSchedule", "TwinSpaceSchedule check cache");
                    // The repost below happens right after submitting the task, not after the
                    // measurement finishes, so the 5-minute period counts from submission and a
                    // slow measurement does not delay it.
                    CBThreadPoolExecutor.runOnSubThread(() -> {
                        System.currentTimeMillis();
                        File dataDir = MainApplication.getInstance().getDataDir();
                        String osimgPath = dataDir.getPath() + "/osimg/r/ot01";
                        File osimg = new File(osimgPath);
                        long size = TwinSpaceCacheUtils.getFolderSize(osimg);
                        L.d("TwinSpaceSchedule", "setTwinSpaceCacheSize: " + size);
                        ITwinSpaceManager twinSpaceManager = EcManager.getTwinSpaceManager();
                        // The size is stored only when the manager is the concrete
                        // TwinSpaceManager; other implementations are skipped.
                        if (twinSpaceManager instanceof TwinSpaceManager) {
                            ((TwinSpaceManager) twinSpaceManager).setTotalUsedSize(size);
                        }
                    });
                    handler.sendMessageDelayed(obtainMessage(2), 5 * 60 * 1000);
                    break;
            }
        }
    };

    public void start() {
        L.d("TwinSpaceSchedule", "start");
        stop();
        L.d("TwinSpaceSchedule", "startCheckStorage");
        handler.removeMessages(1);
        handler.obtainMessage(1).sendToTarget();
        startCheckCache();
    }

    private static TwinSpaceSchedule instance;

    private TwinSpaceSchedule() {

    }

    public static TwinSpaceSchedule getInstance() {
        if (instance == null) {
            synchronized (TwinSpaceSchedule.class) {
                if (instance == null) {
                    instance = new TwinSpaceSchedule();
                }
            }
        }
        return instance;
    }

    /**
     * Restarts only the cache loop: removing any pending message 2 first keeps a single chain, and
     * the first check runs as soon as the Handler processes the new message.
     */
    public void startCheckCache() {
        L.d("TwinSpaceSchedule", "startCheckCache");
        handler.removeMessages(2);
        handler.obtainMessage(2).sendToTarget();
    }

    public void stop() {
        L.d("TwinSpaceSchedule", "stop");
        handler.removeCallbacksAndMessages(null);
    }
}
