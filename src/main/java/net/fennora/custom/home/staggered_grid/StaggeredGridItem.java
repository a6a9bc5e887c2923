/*
 * Base for a grid entry identified by a string key, which drives its hash code, its JSON and
 * string forms, and its log tag. Its lifecycle hooks only log, and notifyItemChanged forwards to
 * whichever listener was set last.
 */
package net.fennora.custom.home.staggered_grid;

import android.os.Message;

import java.util.Objects;

import net.fennora.custom.home.LogUtil;
import net.fennora.custom.home.staggered_grid.viewholder.IViewFinder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StaggeredGridItem implements StaggeredGridLifecycle {

    public final String key;

    public StaggeredActionListener mStaggeredActionListener;

    public StaggeredGridItem(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setStaggeredActionListener(StaggeredActionListener listener) {
        this.mStaggeredActionListener = listener;
    }

    @Override
    public void notifyItemChanged() {
        if (mStaggeredActionListener != null) {
            mStaggeredActionListener.notifyItemChanged();
        }
    }

    @Override
    public void onCreate(IViewFinder viewHolder) {
        LogUtil.INSTANCE.d(key, "onCreate()");
    }

    /**
     * Returning true tells the adapter's sendMessage2Item to refresh this entry. An override that
     * returns false leaves the view as it is.
     */
    public boolean onReceiveMessage(Message msg) {
        LogUtil.INSTANCE.d(key, "onReceiveMessage()");
        return true;
    }

    @Override
    public void onDestroy() {
        LogUtil.INSTANCE.d(key, "onDestroy()");
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    public JSONObject toJSONObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    /**
     * False keeps the entry to one column. The adapter passes this value to setFullSpan, so true
     * stretches the entry across every span.
     */
    public boolean isSingleLine() {
        return false;
    }
}
