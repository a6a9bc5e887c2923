package app.data;

import android.content.Context;

import com.galrevan.ite.navi.dao.HistoryBeanDao;

import java.util.ArrayList;
import java.util.List;

import data.CarDataSessionManager;
import history.HistoryBean2;

/**
 * The search history: the stored destinations (HISTORY_BEAN), newest first.
 */
public class HistoryHelper {
    public static HistoryHelper INSTANCE;
    public final List<HistoryBean2> records = new ArrayList<>();

    public HistoryHelper(Context context) {
        records.addAll(CarDataSessionManager.getDaoSession(context).historyBeanDao.queryBuilder()
                .orderDesc(HistoryBeanDao.Properties.ID).build().list());
    }
}
