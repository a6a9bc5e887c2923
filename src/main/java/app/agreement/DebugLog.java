package app.agreement;

import android.util.Log;

/** Logs the builder's text with a number appended, at error level. */
public final class DebugLog {
  public static void logAppended(StringBuilder builder, int minId, String TAG) {
    // append changes the caller's builder, so the number stays in it after the call.
    Log.e(TAG,builder.append(minId).toString());
  }

  /** Logs the text with the number appended, at error level. */
  public static void log(String text, int value, String TAG) {
    Log.e(TAG, text + value);
  }

  /** Same as logAppended. */
  public static void log(StringBuilder builder, int value, String TAG) {
    logAppended(builder, value, TAG);
  }

  /** Same as log(String, int, String). */
  public static void print(String text, int value, String TAG) {
    log(text, value, TAG);
  }

  public static void logError(String TAG, String msg) {
    Log.e(TAG, msg);
  }

}
