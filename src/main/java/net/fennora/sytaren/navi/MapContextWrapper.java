package net.fennora.sytaren.navi;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

/**
 * The context the map views are built on: the given context, with a layout inflater bound to
 * this wrapper so the map's own views are inflated against it and not against an Activity.
 */
public class MapContextWrapper extends ContextWrapper {

    private LayoutInflater inflater;

    public MapContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            // Built once and cached, so every lookup returns the same inflater bound to this
            // wrapper.
            if (inflater == null) {
                // cloneInContext gives views inflated by it this wrapper as their context instead
                // of the base one.
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }
}
