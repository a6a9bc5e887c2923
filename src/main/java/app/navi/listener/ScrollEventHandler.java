/*
 * Implements MySrcollView.ScrollListener with no methods of its own and ignores the activity it is
 * given.
 */
package app.navi.listener;

import com.galrevan.ite.navi.activity.SearchActivity;
import com.galrevan.ite.navi.view.MySrcollView;

public class ScrollEventHandler implements MySrcollView.ScrollListener {

    public ScrollEventHandler(SearchActivity activity) {
    }
}
