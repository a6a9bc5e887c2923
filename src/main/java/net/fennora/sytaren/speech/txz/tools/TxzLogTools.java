package net.fennora.sytaren.speech.txz.tools;

import android.util.Log;

import net.fennora.sytaren.speech.txz.tmp.ITmpILog;
import net.fennora.sytaren.utils.L;

/**
 * Writes the TXZ engine's log into the app's log, at the engine's level.
 */
public class TxzLogTools implements ITmpILog {

    @Override
    public void log(int level, String tag, String message) {
        // The prefix marks engine lines in the app's log.
        String t = "TXZ-" + tag;
        // Android levels run 2 verbose, 3 debug, 4 info, 5 warn, 6 error, 7 assert; error and
        // assert both go to L.e.
        if (level >= Log.ERROR) {
            L.e(t, message);
        } else if (level == Log.WARN) {
            L.w(t, message);
        } else if (level == Log.INFO) {
            L.i(t, message);
        } else {
            L.d(t, message);
        }
    }
}
