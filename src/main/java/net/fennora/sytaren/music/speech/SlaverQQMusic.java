package net.fennora.sytaren.music.speech;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Voice commands naming QQ Music: "open QQ Music" resumes it, "play X on QQ Music" searches X there
 * and plays the first song. Without the QQ Music app installed it says so.
 */
public class SlaverQQMusic extends VoiceSlaver {
    /** (open|start|play)? QQ Music */
    static final Pattern OPEN = Pattern.compile("^(?:\u6253\u5f00|\u542f\u52a8|\u64ad\u653e|\u542c)?(?:QQ|qq)\u97f3\u4e50$");
    /** (use) QQ Music (to) play X  /  play X with QQ Music */
    static final Pattern PLAY_KEYWORD = Pattern.compile("^(?:\u7528)?(?:QQ|qq)\u97f3\u4e50(?:\u6765)?(?:\u64ad\u653e|\u653e|\u542c)(.+)$");
    /**
     * The order word comes first and QQ Music last. The source words after the song are not part
     * of group 1.
     */
    static final Pattern PLAY_KEYWORD_2 = Pattern.compile("^(?:\u64ad\u653e|\u653e|\u542c)(.+?)(?:\u7528|\u5728)(?:QQ|qq)\u97f3\u4e50$");

    private final Context context;

    public SlaverQQMusic(Context context) {
        this.context = context;
    }

    @Override
    protected List<Pattern> getMatchPattern() {
        return Arrays.asList(OPEN, PLAY_KEYWORD, PLAY_KEYWORD_2);
    }

    /** The song asked for, or null for a plain "open QQ Music". */
    static String keyword(String rawText) {
        // PLAY_KEYWORD is tried first. OPEN has no group, so text it matched ends with null.
        Matcher matcher = PLAY_KEYWORD.matcher(rawText);
        if (matcher.matches()) {
            // trim turns a blank capture into an empty string, which process treats as a plain
            // open.
            return matcher.group(1).trim();
        }
        matcher = PLAY_KEYWORD_2.matcher(rawText);
        if (matcher.matches()) {
            return matcher.group(1).trim();
        }
        return null;
    }

    @Override
    public ProcessResult process(SRData srData, boolean isCloudRecognise) {
        SlaverMusicSearch.SearchResult result = new SlaverMusicSearch.SearchResult();
        String rawText = srData == null ? null : srData.getRawText();
        // Text below full certainty is refused before anything touches QQ Music.
        if (rawText == null || getProcessCertainty(srData) < 1.0f) {
            result.resultCode = ProcessResultCode.Fail;
            return result;
        }
        // Fails when the app is missing, so no connection is attempted.
        if (!QQMusicController.isAppInstalled()) {
            result.resultCode = ProcessResultCode.Fail;
            return result;
        }
        QQMusicController controller = QQMusicController.getInstance(context);
        String keyword = keyword(rawText);
        if (TextUtils.isEmpty(keyword)) {
            if (controller.isConnected()) {
                controller.playOrResume("ASR");
            } else {
                // While disconnected, the resume is queued and syncData starts the connection; the
                // queued action runs once connected.
                controller.setConnectedAction(() -> controller.playOrResume("ASR"));
                controller.syncData();
            }
        } else {
            // Unlike the open path, no connection check is made here.
            controller.searchKeywordAndPlay(keyword);
        }
        // Succeed only means the command was taken. It is returned before playback starts.
        result.resultCode = ProcessResultCode.Succeed;
        return result;
    }

    @Override
    public String getStatFriendlyName() {
        return "QQ\u97f3\u4e50";
    }
}
