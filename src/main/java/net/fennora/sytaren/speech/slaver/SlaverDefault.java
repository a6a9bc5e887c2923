package net.fennora.sytaren.speech.slaver;

import android.content.Context;

import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSession;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;

/**
 * Answers what no other skill took: empty or unrecognised speech and recognition errors. The
 * first misses ask the user to say it again and keep listening; after
 * VoiceSession.MAX_UNRECOGNIZED_TIMES misses the session ends.
 */
public class SlaverDefault extends VoiceSlaver {

    private final Context context;

    public SlaverDefault(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public ProcessResult process(SRData data, boolean isCloudRecognise) {
        DefaultResult result = new DefaultResult();
        // Every call counts one miss; the counter is not reset here.
        unRecognizedTimes++;
        // Strictly greater: the miss after MAX_UNRECOGNIZED_TIMES ends the session, not the one
        // reaching it.
        if (unRecognizedTimes > VoiceSession.MAX_UNRECOGNIZED_TIMES) {
            result.tts = context.getString(R.string.speech_exit_1);
            result.resultCode = ProcessResultCode.Exit;
        } else {
            // A non-zero ASR error gets the failure text; otherwise the speech was heard but no
            // skill took it.
            result.tts = context.getString(data != null && data.getASRError() != 0
                    ? R.string.speech_action_failed : R.string.speech_unsupport_action);
            result.resultCode = ProcessResultCode.TTS;
            // Keeps the session listening; the Exit branch relies on the default true.
            result.exit = false;
        }
        return result;
    }

    @Override
    public String getStatFriendlyName() {
        return "默认";
    }

    private static class DefaultResult extends ProcessResult {
        private ProcessResultCode resultCode = ProcessResultCode.None;
        private String tts;
        private boolean exit = true;

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public String getTTS() {
            return tts;
        }

        @Override
        public Object getObject() {
            return null;
        }

        @Override
        public boolean isExit() {
            return exit;
        }
    }
}
