package net.fennora.sytaren.speech.utils;

import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_SUPPORT_CMDS;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

/**
 * Maps words to the car's commands. The car registers its commands (CAR_SUPPORT_CMDS) in lists:
 * the commands said in a voice session, and the wake-up words (global and per page). Entries of
 * the lists that share a function id are the same command, so a wake-up word is turned into the
 * command text the car's command list knows.
 */
public class CMDSUtils {

    /**
     * The command text for a global wake-up word, or null when the car has none for it.
     */
    public static String getGlobalCMDSMVWString(String mvwText) {
        PXCForCar car = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        return mapToCommand(car.getCmdsDataGlobalList(), car.getCmdsDataList(), mvwText);
    }

    /**
     * The command text for a recognised sentence that matches one of the car's wake-up words, or
     * null when there is none.
     */
    public static String getVoiceCMDSString(String text) {
        PXCForCar car = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        return mapToCommand(car.getCmdsDataMvwList(), car.getCmdsDataList(), text);
    }

    /**
     * Takes the first entry of from that matches text and has a function id, then the first
     * command with that id. A literal command is returned as it is. A pattern command returns text
     * only when text matches it, otherwise null. The search stops at that first command even when
     * later words would match.
     */
    private static String mapToCommand(List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> from,
                                       List<ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA> commands, String text) {
        if (TextUtils.isEmpty(text) || from == null || commands == null) {
            return null;
        }
        for (ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA word : from) {
            if (!matches(word.getRegCmd(), text) || TextUtils.isEmpty(word.getFunId())) {
                continue;
            }
            for (ECP_C2P_CAR_SUPPORT_CMDS.CMDS_DATA command : commands) {
                if (word.getFunId().equals(command.getFunId())) {
                    // a plain command is said as it is; a pattern matches the word itself
                    String cmd = command.getRegCmd();
                    return isLiteral(cmd) ? cmd : (matches(cmd, text) ? text : null);
                }
            }
        }
        return null;
    }

    /**
     * A blank pattern never matches. A pattern that is not a valid regex is compared as plain
     * text, so words with stray symbols still match themselves.
     */
    private static boolean matches(String regex, String text) {
        if (TextUtils.isEmpty(regex)) {
            return false;
        }
        try {
            return Pattern.compile(regex).matcher(text).matches();
        } catch (PatternSyntaxException e) {
            return regex.equals(text);
        }
    }

    /**
     * Literal means the text has none of these: backslash, brackets, parentheses, braces, bar,
     * dot, star, plus, question mark, caret or dollar.
     */
    private static boolean isLiteral(String cmd) {
        return !TextUtils.isEmpty(cmd) && !cmd.matches(".*[\\\\\\[\\](){}|.*+?^$].*");
    }
}
