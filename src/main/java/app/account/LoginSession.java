package app.account;

/**
 * State of the SMS-code login: the phone number the code was last sent to, the number of the
 * logged-in user, whether the countdown allows asking for a new code and whether a new code is
 * needed.
 */
public class LoginSession {
    /** Number the last code was sent to. */
    public static String phoneNum;
    /** Number of the logged-in user ("" when nobody is logged in). */
    public static String savedPhone = "";
    public static boolean canResend = true;
    public static boolean needNewCode = true;
}
