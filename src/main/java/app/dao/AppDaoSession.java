/*
 * Holds one ready DAO per table for a single session. The constructor clones each DaoConfig
 * registered by AppDaoMaster so this session gets its own identity scope. It then builds the DAOs
 * from those copies and registers each DAO under its entity class, so the session's generic entity
 * calls can find it.
 */
package app.dao;

import com.galrevan.ite.navi.dao.AppBeanDao;
import com.galrevan.ite.navi.dao.CarDataBeanDao;
import com.galrevan.ite.navi.dao.CarNameDao;
import com.galrevan.ite.navi.dao.HistoryBeanDao;
import com.galrevan.ite.navi.dao.WeatherBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import bean.CarDataBean;
import app.db.CarName;
import app.entity.Favorite;
import history.HistoryBean2;
import weather.WeatherBean;

public class AppDaoSession extends AbstractDaoSession{
    public final AppBeanDao appBeanDao;
    public final CarDataBeanDao carDataBeanDao;
    public final CarNameDao carNameDao;
    public final HistoryBeanDao historyBeanDao;
    public final WeatherBeanDao weatherBeanDao;

    public AppDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // get returns null, and clone then throws, if the master did not register that DAO class;
        // the clone keeps the identity scopes of different sessions apart.
        DaoConfig appBeanDaoConfig = daoConfigMap.get(AppBeanDao.class).clone();
        appBeanDaoConfig.initIdentityScope(type);
        DaoConfig carDataBeanDaoConfig = daoConfigMap.get(CarDataBeanDao.class).clone();
        carDataBeanDaoConfig.initIdentityScope(type);
        DaoConfig carNameDaoConfig = daoConfigMap.get(CarNameDao.class).clone();
        carNameDaoConfig.initIdentityScope(type);
        DaoConfig historyBeanDaoConfig = daoConfigMap.get(HistoryBeanDao.class).clone();
        historyBeanDaoConfig.initIdentityScope(type);
        DaoConfig weatherBeanDaoConfig = daoConfigMap.get(WeatherBeanDao.class).clone();
        weatherBeanDaoConfig.initIdentityScope(type);
        // Each DAO receives its own cloned config and this session as its owner.
        this.appBeanDao = new AppBeanDao(appBeanDaoConfig, this);
        this.carDataBeanDao = new CarDataBeanDao(carDataBeanDaoConfig, this);
        this.carNameDao = new CarNameDao(carNameDaoConfig, this);
        this.historyBeanDao = new HistoryBeanDao(historyBeanDaoConfig, this);
        this.weatherBeanDao = new WeatherBeanDao(weatherBeanDaoConfig, this);
        // Favorite entities are routed to appBeanDao; each of the five entity classes maps to a
        // different DAO here.
        registerDao(Favorite.class, this.appBeanDao);
        registerDao(CarDataBean.class, this.carDataBeanDao);
        registerDao(CarName.class, this.carNameDao);
        registerDao(HistoryBean2.class, this.historyBeanDao);
        registerDao(WeatherBean.class, this.weatherBeanDao);
    }
}
