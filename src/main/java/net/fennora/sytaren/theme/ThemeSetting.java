/*
 * Persists theme choices in a private SharedPreferences file named "theme": an app theme mode, a
 * map mode, a car mode, a theme group and a location. Modes and the group are stored as ints
 * through value() and rebuilt through convert(). Every reader and writer goes through
 * getSharedPreferences, so a null Context writes nothing and makes reads return the in-code
 * defaults. The static DEFAULT_* fields are only fallbacks for keys never written; changing them
 * alters what reads return until a value is stored. isNightTime decides day or night from sunrise
 * and sunset calendars, or from a fixed seasonal table when either is missing.
 */
package net.fennora.sytaren.theme;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.luckycatlabs.sunrisesunset.dto.Location;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeSetting {
    private static final String TAG = "ThemeSetting";

    private static final String FILE_NAME = "theme";
    /**
     * These key strings are how stored values are found again; renaming one makes earlier saved
     * values unreadable, and reads then fall back to the defaults.
     */
    static final String KEY_THEME_MODE = "THEME_MODE_VERSION1";
    static final String KEY_MAP_MODE = "MAP_MODE";
    static final String KEY_CAR_MODE = "CAR_MODE";
    private static final String KEY_THEME_LOCATION = "THEME_LOCATION";
    static final String KEY_THEME_GROUP = "THEME_GROUP";
    /**
     * The fallbacks are non-final so the setters below can replace them at run time, but they are
     * never written to storage; DEFAULT_CAR_MODE has no setter in this class.
     */
    private static ThemeMode DEFAULT_MODE = ThemeMode.DARK;
    private static ThemeMode DEFAULT_CAR_MODE = ThemeMode.LIGHT;
    private static ThemeMode DEFAULT_PHONE_MODE = ThemeMode.DARK;
    private static ThemeMode DEFAULT_MAP_MODE = ThemeMode.AUTO;
    private static final ThemeGroup DEFAULT_THEME_GROUP = ThemeGroup.DEFAULT;


    public static void setPhoneThemeDefaultMode(ThemeMode mode){
        DEFAULT_PHONE_MODE = mode;
    }

    public static void setMapThemeDefaultMode(ThemeMode mode){
        DEFAULT_MAP_MODE = mode;
    }

    public static void setThemeDefaultMode(ThemeMode mode){
        DEFAULT_MODE = mode;
    }

    /**
     * Returns the in-memory phone default set by setPhoneThemeDefaultMode, not anything read from
     * storage.
     */
    public static ThemeMode getPhoneThemeMode(){
        return DEFAULT_PHONE_MODE;
    }

    /**
     * Returns null instead of throwing when context is null; each caller checks for null and then
     * either skips the write or returns its default.
     */
    @Nullable
    private static SharedPreferences getSharedPreferences(@Nullable Context context) {
        if (context == null) {
            ThemeLog.d(TAG, "getSharedPreferences() context is null");
            return null;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The caller should keep its own reference to the listener, since SharedPreferences holds
     * listeners weakly. The listener fires for any key in this file, so it must check which key
     * changed. Does nothing if context is null.
     */
    static void registerThemeChangedListener(@Nullable Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            sp.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    static void removeThemeChangedListener(@Nullable Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            sp.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * Stores the current DEFAULT_MODE value explicitly, so later calls to setThemeDefaultMode no
     * longer affect getThemeMode for this file.
     */
    public static void resetDefault(@Nullable Context context) {
        setThemeMode(context, DEFAULT_MODE);
    }

    /**
     * Writes DEFAULT_MAP_MODE under the map key.
     */
    public static void resetMapDefault(@Nullable Context context) {
        setMapMode(context, DEFAULT_MAP_MODE);
    }

    public static void setThemeMode(@Nullable Context context, ThemeMode mode) {
        setThemeMode(context, KEY_THEME_MODE, mode);
    }

    public static void setMapMode(@Nullable Context context, ThemeMode mode) {
        setThemeMode(context, KEY_MAP_MODE, mode);
    }

    public static void setCarMode(@Nullable Context context, ThemeMode mode) {
        setThemeMode(context, KEY_CAR_MODE, mode);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following getThemeMode already sees the new value. The warning only logs; the null check on
     * sp is what skips the write.
     */
    private static void setThemeMode(@Nullable Context context, String modeType, ThemeMode mode) {
        if (context == null) {
            ThemeLog.w(TAG, "setThemeMode() context is null");
        }
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            sp.edit().putInt(modeType, mode.value()).apply();
        }
    }

    public static ThemeMode getThemeMode(@Nullable Context context) {
        return getThemeMode(context, KEY_THEME_MODE, DEFAULT_MODE);
    }

    /**
     * Falls back to DEFAULT_CAR_MODE, which is LIGHT, when no car mode was stored.
     */
    public static ThemeMode getCarThemeMode(@Nullable Context context) {
        return getThemeMode(context, KEY_CAR_MODE, DEFAULT_CAR_MODE);
    }

    public static ThemeMode getMapMode(@Nullable Context context) {
        return getThemeMode(context, KEY_MAP_MODE, DEFAULT_MAP_MODE);
    }

    /**
     * The default serves both as the getInt fallback and as the result for a missing context, so
     * an unset key and a null context give the same mode.
     */
    private static ThemeMode getThemeMode(@Nullable Context context, String modeType, ThemeMode defaultMode) {
        if (context == null) {
            ThemeLog.w(TAG, "getThemeMode() context is null");
        }
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            return ThemeMode.convert(sp.getInt(modeType, defaultMode.value()));
        }
        return defaultMode;
    }

    public static void setThemeGroup(@Nullable Context context, ThemeGroup group) {
        if (context == null) {
            ThemeLog.w(TAG, "setThemeGroup() context is null");
        }
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            sp.edit().putInt(KEY_THEME_GROUP, group.value()).apply();
        }
    }

    public static ThemeGroup getThemeGroup(@Nullable Context context) {
        if (context == null) {
            ThemeLog.w(TAG, "getThemeGroup() context is null");
        }
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            return ThemeGroup.convert(sp.getInt(KEY_THEME_GROUP, DEFAULT_THEME_GROUP.value()));
        }
        return DEFAULT_THEME_GROUP;
    }

    /**
     * Returns null when nothing is stored, the string is empty, the JSON cannot be parsed, or
     * either coordinate is missing.
     */
    @Nullable
    public static Location getThemeLocation(@Nullable Context context) {
        if (context == null) {
            ThemeLog.w(TAG, "getThemeLocation() context is null");
        }
        SharedPreferences sp = getSharedPreferences(context);
        Location location = null;
        if (sp != null) {
            // The stored value is JSON object text such as {"latitude":31.2,"longitude":121.5}, as
            // written by setThemeLocation.
            String latitudeSetting = sp.getString(KEY_THEME_LOCATION, null);
            // An empty string is what setThemeLocation writes to clear the location, so it is
            // treated the same as no stored value.
            if (latitudeSetting != null && latitudeSetting.length() > 0) {
                JSONObject json = null;
                try {
                    json = new JSONObject(latitudeSetting);
                    double latitude = json.optDouble("latitude");
                    double longitude = json.optDouble("longitude");
                    // A missing field gives NaN from optDouble, which fails this test.
                    if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
                        location = new Location(latitude, longitude);
                    }
                } catch (JSONException e) {
                    ThemeLog.e(TAG, e);
                }
            }
        }
        return location;
    }

    public static void setThemeLocation(@Nullable Context context, @Nullable Location location) {
        if (context == null) {
            ThemeLog.w(TAG, "setThemeLocation() context is null");
        }
        SharedPreferences sp = getSharedPreferences(context);
        if (sp != null) {
            String latitudeSetting;
            SharedPreferences.Editor edit = sp.edit();
            if (location != null) {
                JSONObject locationJson = null;
                // Starts empty so that if put fails, which org.json does for NaN or infinite
                // doubles, the stored location is cleared rather than left unchanged.
                latitudeSetting = "";
                try {
                    locationJson = new JSONObject()
                            .put("latitude", location.getLatitude())
                            .put("longitude", location.getLongitude());
                    latitudeSetting = locationJson.toString();
                } catch (JSONException e) {
                    ThemeLog.e(TAG, e);
                }
            } else {
                latitudeSetting = "";
            }
            edit.putString(KEY_THEME_LOCATION, latitudeSetting).apply();
        }
    }

    /**
     * Reads through getThemeMode, so with no stored value the result follows DEFAULT_MODE.
     */
    static boolean isThemeModeAuto(@Nullable Context context) {
        return getThemeMode(context) == ThemeMode.AUTO;
    }

    static boolean isMapModeAuto(@Nullable Context context) {
        return getMapMode(context) == ThemeMode.AUTO;
    }

    public static boolean isNightTime(@Nullable Calendar sunriseTime, @Nullable Calendar sunsetTime) {
        Calendar current = Calendar.getInstance(Locale.getDefault());
        current.setTime(new Date());
        ThemeLog.v(TAG, "isNightTime() currentTime: " + formatData(current));
        // Without both calendars a seasonal table is used; Calendar months are zero-based
        // constants, so MAY to SEPTEMBER spans five months. For example, July at 20:30 gives hour
        // 20 >= 19, which is night, and March at 06:30 gives hour 6 < 7, also night.
        if (sunriseTime == null || sunsetTime == null) {
            int month = current.get(Calendar.MONTH);
            int hour_of_day = current.get(Calendar.HOUR_OF_DAY);
            if (month >= Calendar.MAY && month <= Calendar.SEPTEMBER) {
                // [19:00, 06:00)
                return hour_of_day >= 19 || hour_of_day < 6;
            } else {
                // [18:00, 07:00)
                return hour_of_day >= 18 || hour_of_day < 7;
            }
        } else {
            ThemeLog.v(TAG, String.format("isNightTime() sunriseTime: %s sunsetTime: %s", formatData(sunriseTime), formatData(sunsetTime)));
            int year = current.get(Calendar.YEAR);
            int month = current.get(Calendar.MONTH);
            int day_of_month = current.get(Calendar.DAY_OF_MONTH);
            // Copies today's date onto the caller's calendars while keeping their time of day, so
            // a sunrise computed for another day still compares against now. This mutates the
            // arguments passed in.
            sunriseTime.set(year, month, day_of_month);
            sunsetTime.set(year, month, day_of_month);
            ThemeLog.v(TAG, String.format("isNightTime() setCurrent[YEAR,MONTH,DAY_OF_MONTH] sunriseTime: %s sunsetTime: %s", formatData(sunriseTime), formatData(sunsetTime)));
            // Night means strictly before sunrise or strictly after sunset. With sunrise 05:40 and
            // sunset 19:10, 19:30 is night and exactly 05:40 is day.
            if (current.before(sunriseTime)) {
                return true;
            } else if (current.after(sunsetTime)) {
                return true;
            } else {
                return false;
            }
        }
    }

    private static String formatData(Calendar calendar) {
        // A new formatter is built on each call; it is used only for the verbose log lines.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(calendar.getTime());
    }
}
