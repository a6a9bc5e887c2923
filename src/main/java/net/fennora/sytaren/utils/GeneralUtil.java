/*
 * Static helpers used across screens: an age from a dash-separated date string, keyword
 * highlighting as HTML-styled text, a coordinate range check, a network check that shows a toast,
 * Glide memory and target clearing, and setting an EditText cursor drawable. The methods keep no
 * state and do not call one another. Number-parsing and reflection failures are logged through L
 * and end in a default result instead of being thrown.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.CToast;

public class GeneralUtil {
    public static final String TAG = "GeneralUtil";

    /**
     * The result is the current calendar year minus the first dash-separated part, so the month
     * and day parts never change it. For example, a first part of 1990 read in calendar year 2020
     * gives 30. The method returns 0 for a null or empty string, a "0000" year, or a non-numeric
     * year.
     */
    public static int getAge(String birthday) {
        try {
            if (!TextUtils.isEmpty(birthday)) {
                String[] split = birthday.split("-");
                // With fewer than three parts, such as a year-only or year-month string, the
                // method falls through and returns 0.
                if (split.length > 2) {
                    if ("0000".equals(split[0])) {
                        return 0;
                    }
                    int year = Integer.parseInt(split[0]);
                    Calendar rightNow = Calendar.getInstance();
                    rightNow.setTime(new Date());
                    int now = rightNow.get(Calendar.YEAR);
                    return now - year;
                }
            }
        } catch (NumberFormatException e) {
            L.e(TAG, e);
        }
        return 0;
    }

    /**
     * Every occurrence of sub in content is wrapped in a font tag by a plain, case-sensitive
     * replace, and the result is parsed as HTML. Any markup already in content is parsed as well.
     * The color int is written into the tag in decimal. The method returns null when either string
     * is null or empty, so callers must handle null.
     */
    public static Spanned getHeightLightText(String sub, String content, int color) {
        if (!TextUtils.isEmpty(sub) && !TextUtils.isEmpty(content)) {
            String source = content.replace(sub, "<font color='" + color + "'>" + sub + "</font>");
            return Html.fromHtml(source);
        }
        return null;
    }

    /**
     * Only latitudes in [-90, 90] and longitudes in [-180, 180] pass. A point where either value
     * is exactly 0 is also rejected, so (0, 30) counts as invalid.
     */
    public static boolean isCoordinateValid(double latitude, double longitude) {
        return latitude != 0 && longitude != 0 && longitude <= 180.0 && longitude >= -180.0 && latitude <= 90.0 && latitude >= -90.0;
    }

    /**
     * Callers can bail out with this one check: it returns false after showing the network toast,
     * and returns true when NetUtils reports an open network.
     */
    public static boolean isNetworkConnectToast(Context context) {
        if (!NetUtils.isOpenNetWork(context)) {
            // CToast posts the toast to the main thread, so any thread can show it and go on.
            CToast.show(net.fennora.sytaren.common.R.string.stander_network_avoid);
            return false;
        }
        return true;
    }

    /**
     * This drops only Glide's in-memory caches and leaves its disk cache untouched. Glide requires
     * the call on the main thread.
     */
    public static void onClearGlideMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    public static void onClearTarget(Context context, Target target) {
        if (target != null) {
            // The clear goes through the request manager of the application instance, not one tied
            // to an Activity or Fragment. A null target is skipped.
            Glide.with(MainApplication.getInstance()).clear(target);
        }
    }


    /**
     * On SDKs above P the public setter is used. Below that, the drawable is injected by
     * reflection into the private editor object. The field lookup starts at the direct superclass
     * of the runtime class, which is TextView only when editText is a plain EditText.
     */
    public static void setEditTextCursorDrawable(EditText editText, Drawable drawable) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            editText.setTextCursorDrawable(drawable);
        } else {
            try {
                Field field = editText.getClass().getSuperclass().getDeclaredField("mEditor");
                if (field == null) {
                    return;
                }
                field.setAccessible(true);
                Object editor = field.get(editText);
                if (editor == null) {
                    return;
                }
                try {
                    // Three field layouts are tried in turn: first an mCursorDrawable array on the
                    // editor, filled with two copies of the drawable; then mDrawableForCursor on
                    // the editor's class; then mDrawableForCursor on its superclass. Each failure
                    // moves on to the next attempt. The last failure is only logged, so the cursor
                    // can stay unchanged.
                    Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
                    fCursorDrawable.setAccessible(true);
                    fCursorDrawable.set(editor, new Drawable[]{drawable, drawable});
                } catch (Exception e) {
                    try {
                        Field mDrawableForCursor = editor.getClass().getDeclaredField("mDrawableForCursor");
                        mDrawableForCursor.setAccessible(true);
                        mDrawableForCursor.set(editor, drawable);
                    } catch (Exception e1) {
                        try {
                            Class<?> superClass = editor.getClass().getSuperclass();
                            if (superClass != null) {
                                Field mDrawableForCursor = superClass.getDeclaredField("mDrawableForCursor");
                                mDrawableForCursor.setAccessible(true);
                                mDrawableForCursor.set(editor, drawable);
                            } else {
                                L.e(TAG, "superClass null");
                            }
                        } catch (Exception e2) {
                            L.e(TAG, e2);
                        }
                    }
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
    }
}
