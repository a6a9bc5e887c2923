/*
 * Gives lazy access to one shared session object with a Gson instance, plus helpers that open
 * private SharedPreferences files by name.
 */
package app.city;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class AppSession {
    public static AppSession instance;
    public static Gson gson;

    /**
     * Each static field is created only while it is still null, so Gson is ready after the first
     * call.
     */
    public static AppSession getInstance() {
        if(instance==null) instance = new AppSession();
        if(gson==null)gson = new Gson();
        return instance;
    }

    /** The app's preference file ("mpreference"). */
    public SharedPreferences getPreferenceService(Context context) {
        return context.getSharedPreferences("mpreference", Context.MODE_PRIVATE);
    }

    /**
     * Opens the private preference file with the given name, for files other than "mpreference".
     */
    public SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
