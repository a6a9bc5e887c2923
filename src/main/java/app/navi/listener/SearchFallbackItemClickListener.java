/*
 * Handles any row click in the fallback list by opening the POI detail with placeholder values. It
 * passes type -1, no title or coordinates and the current selectedIndex, whichever row was tapped.
 */
package app.navi.listener;

import android.view.View;
import android.widget.AdapterView;

import com.galrevan.ite.navi.activity.SearchActivity;

public class SearchFallbackItemClickListener implements AdapterView.OnItemClickListener {
    public final SearchActivity activity;

    public SearchFallbackItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The shared photo list is reset to exactly one null entry.
        activity.photoUrls.clear();
        activity.photoUrls.add(null);
        activity.showPoiDetail(-1, null, null, 0.0, 0.0, activity.selectedIndex, activity.photoUrls, null, null, "0", null);
    }
}
