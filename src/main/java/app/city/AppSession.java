package app.city;

import com.google.gson.Gson;

public class AppSession {
    public static AppSession instance;
    public static Gson gson;

    /**
     * Lazily creates both the instance and the shared Gson; not synchronized.
     */
    public static AppSession getInstance() {
        if(instance==null) instance = new AppSession();
        if(gson==null)gson = new Gson();
        return instance;
    }
}
