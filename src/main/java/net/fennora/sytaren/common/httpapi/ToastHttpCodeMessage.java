/*
 * Turns a server result code into user feedback and account cleanup. toastCodeMessage first logs
 * and reports qualifying codes as caught exceptions, then posts a task to the main thread that
 * maps known codes to localized toasts. Two codes skip the toast and instead call clearUserInfo
 * and broadcast a forced logout. clearUserInfo blanks a fixed set of account keys through SpUtil
 * on the application instance, so any later reader of those keys sees empty strings instead of the
 * old account.
 */
package net.fennora.sytaren.common.httpapi;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.fennora.sytaren.CrashReport;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class ToastHttpCodeMessage {

    private static final String TAG = "ToastHttpCodeMessage";
    /**
     * Bound to the main looper, so the posted Runnable runs on the UI thread whichever thread
     * delivers the HTTP result; CToast and getString are therefore called there, not on the
     * caller's thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void clearUserInfo() {
        clearUserInfo(true);
    }

    /**
     * Each account field is overwritten with an empty string rather than removed, so readers get
     * "" instead of a missing entry. Every write uses the application instance, so this needs no
     * caller Context.
     */
    public static void clearUserInfo(boolean isNotice) {
        Application app = MainApplication.getInstance();
        SpUtil.put(app, "X-TOKEN", "");
        SpUtil.put(app, "avatar", "");
        SpUtil.put(app, "nick_name", "");
        SpUtil.put(app, "PHONE", "");
        SpUtil.put(app, "my_car", "");
        SpUtil.put(app, "gender", "");
        SpUtil.put(app, "birth_year", "");
        SpUtil.put(app, "level", "");
        SpUtil.put(app, "integral", "");
        SpUtil.put(app, "QQ", "");
        SpUtil.put(app, "WECHAT", "");
        SpUtil.put(app, "qq_open_id", "");
        SpUtil.put(app, "wechat_open_id", "");
        SpUtil.put(app, "avatar_360", "");
        SpUtil.put(app, "QIHU", "");
        SpUtil.put(app, "open_id_360", "");
    }

    public static void toastCodeMessage(final Context context , final int code , final String msg) {
        // Reporting needs all three conditions: a non-null, non-empty message, a positive code,
        // and a code other than 9012. For example, code 1001 with "timeout" is logged and
        // reported, while code 0 or a null message goes straight to the posted task.
        if (msg != null && msg.length() != 0 && code > 0 && code != 9012){
            // The same text feeds the log and the exception, so a crash report reads "code :1003",
            // a newline, "message:", a newline, and then the message.
            String str = "code :" + code + "\n" + "message:\n" + msg;
            L.e(TAG, str);
            CrashReport.postCatchedException(new Exception(str));
        }

        // A task is posted for every code, including ones the switch ignores. The captured Context
        // is used later on the main thread, so it must still be usable when the task runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The switch has no default branch, so unlisted codes such as 1002 or 1010 post a
                // task that does nothing.
                switch (code) {
                    case 1001:
                        CToast.show(context.getString(R.string.error_code_1001));
                        break ;
                    case 1003:
                        CToast.show(context.getString(R.string.error_code_1003));
                        break ;
                    case 1004:
                        CToast.show(context.getString(R.string.error_code_1004));
                        break ;
                    case 1005:
                        CToast.show(context.getString(R.string.error_code_1005));
                        break ;
                    case 1006:
                        CToast.show(context.getString(R.string.error_code_1006));
                        break ;
                    case 1007:
                        CToast.show(context.getString(R.string.error_code_1007));
                        break ;
                    case 1008:
                        CToast.show(context.getString(R.string.error_code_1008));
                        break ;
                    case 1009:
                        CToast.show(context.getString(R.string.error_code_1009));
                        break ;
                    case 1011:
                        CToast.show(context.getString(R.string.error_code_1011));
                        break ;
                    case 1012:
                        CToast.show(context.getString(R.string.error_code_1012));
                        break ;

                    // 1015 and 1021 show no toast. They wipe the stored account and then broadcast
                    // ACTION_FORCE_LOGIN_OUT; listeners reading SpUtil will already see the cleared values.
                    case 1015:
                    case 1021:
                        clearUserInfo();
                        PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.ACTION_FORCE_LOGIN_OUT);
                        break;
                    case 2001:
                        CToast.show(context.getString(R.string.error_code_2001));
                        break ;
                    case 3001:
                        CToast.show(context.getString(R.string.error_code_3001));
                        break ;
                    case 3003:
                        CToast.show(context.getString(R.string.error_code_3003));
                        break ;
                    case 3006:
                        CToast.show(context.getString(R.string.error_code_3006));
                        break ;
                    case 3007:
                        CToast.show(context.getString(R.string.error_code_3007));
                        break ;
                    case 3008:
                        CToast.show(context.getString(R.string.error_code_3008));
                        break ;
                    case 3009:
                        CToast.show(context.getString(R.string.error_code_3009));
                        break ;
                    case 3010:
                        CToast.show(context.getString(R.string.error_code_3010));
                        break ;
                    case 3014:
                        CToast.show(context.getString(R.string.error_code_3014));
                        break ;
                    case 3015:
                        CToast.show(context.getString(R.string.error_code_3015));
                        break ;
                    case 4001:
                        CToast.show(context.getString(R.string.error_code_4001));
                        break ;
                    case 4002:
                        CToast.show(context.getString(R.string.error_code_4002));
                        break ;
                    case 5008:
                        // Unlike every other case, this passes the resource id directly to CToast
                        // instead of resolving it through the caller's context.
                        CToast.show(R.string.error_code_5008);
                        break;
                }
            }
        });
    }
}
