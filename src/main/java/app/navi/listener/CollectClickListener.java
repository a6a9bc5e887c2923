package app.navi.listener;

import android.view.View;
import android.widget.Toast;

import com.galrevan.ite.navi.activity.SearchActivity;

import app.data.HistoryHelper;
import app.model.NaviInfo2;
import data.CarDataSessionManager;
import history.HistoryBean;

/**
 * "Collect" on the POI detail panel: the shown place is stored with the saved destinations
 * (HISTORY_BEAN), so it is offered in the history lists.
 */
public class CollectClickListener implements View.OnClickListener {
    public final SearchActivity activity;

    public CollectClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NaviInfo2 place = activity.endInfo;
        // Nothing is stored without a chosen place and its name.
        if (place == null || place.name == null) {
            return;
        }
        // A null id leaves the key to the database.
        HistoryBean saved = new HistoryBean(null, place.poiId,
                place.latitude, place.longitude, place.name, place.address, place.province, place.city, place.district);
        CarDataSessionManager.getDaoSession(activity).historyBeanDao.insert(saved);
        // Also added to the helper's loaded list, when one exists, so the place shows without
        // rereading the table.
        if (HistoryHelper.INSTANCE != null) {
            HistoryHelper.INSTANCE.records.add(0, saved);  // newest first, as the helper read them
        }
        // Marks the button as collected.
        v.setSelected(true);
        Toast.makeText(activity, "已收藏", Toast.LENGTH_SHORT).show();
    }
}
