package app.agreement;

import android.util.Log;

/** Logs the builder's text with a number appended, at error level. */
public final class DebugLog {
  public static void logAppended(StringBuilder builder, int minId, String TAG) {
    // append changes the caller's builder, so the number stays in it after the call.
    Log.e(TAG,builder.append(minId).toString());
  }

}
