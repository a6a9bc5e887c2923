/*
 * Sets up and versions the greenDAO schema for five tables. The master registers one DAO class per
 * table, and each session it creates copies those configs and builds live DAOs from them.
 * UpgradeHelper is the helper to instantiate. On a fresh database it runs CreateHelper.onCreate to
 * issue the CREATE TABLE statements. When the stored schema version is older than 2, it drops
 * every table and recreates them, which discards all stored rows. The version number 2 appears in
 * both the helper constructor and the master constructor, and the two must stay equal.
 */
package app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrevan.ite.navi.dao.AppBeanDao;
import com.galrevan.ite.navi.dao.CarDataBeanDao;
import com.galrevan.ite.navi.dao.CarNameDao;
import com.galrevan.ite.navi.dao.HistoryBeanDao;
import com.galrevan.ite.navi.dao.WeatherBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class AppDaoMaster extends AbstractDaoMaster {
    /**
     * It is assigned in a static block rather than inline, so it is not a compile-time constant,
     * and reading it triggers initialization of this class.
     */
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    public static abstract class CreateHelper extends DatabaseOpenHelper {
        public CreateHelper(Context context, String name) {
            // 2 is the schema version the helper records; a database whose stored version is lower
            // is passed to onUpgrade instead of onCreate.
            super(context, name, 2);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 2");
            // reads below only force class initialization
            int flag = AppDaoMaster.DEFAULT_FLAG;
            String appBeanTable = AppBeanDao.TABLENAME;
            // Each table gets an autoincrementing _id primary key; these column lists must match
            // what the corresponding DAO class reads and binds, since no check here compares them.
            db.execSQL("CREATE TABLE \"APP_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"APP_PACKAGE\" TEXT,\"ORIENTATION\" INTEGER NOT NULL );");
            String carDataBeanTable = CarDataBeanDao.TABLENAME;
            db.execSQL("CREATE TABLE \"CAR_DATA_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"USER_ID\" INTEGER,\"CAR_APP_ID\" TEXT,\"CAR_DEVICE_ID\" TEXT,\"SPEED\" INTEGER NOT NULL ,\"RPM\" INTEGER NOT NULL ,\"WATER_TEMPERATURE\" INTEGER NOT NULL ,\"PETROL\" INTEGER NOT NULL ,\"GEAR\" INTEGER NOT NULL ,\"FRONT_TIRE_PRESSURE\" REAL NOT NULL ,\"BACK_TIRE_PRESSURE\" REAL NOT NULL ,\"TOTAL_MILEAGE\" REAL NOT NULL ,\"SUBTOTAL_MILEAGE\" REAL NOT NULL ,\"MAINTENANCE_MILEAGE\" REAL NOT NULL ,\"FAULT_CODE\" TEXT,\"HISTORY_FAULT_CODE\" TEXT,\"LATITUDE\" TEXT,\"LONGITUDE\" TEXT,\"ENTER_TIME\" TEXT);");
            String carNameTable = CarNameDao.TABLENAME;
            db.execSQL("CREATE TABLE \"CAR_NAME\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"BT_NAME\" TEXT,\"CAR_NAME\" TEXT);");
            String historyBeanTable = HistoryBeanDao.TABLENAME;
            db.execSQL("CREATE TABLE \"HISTORY_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"POI_ID\" TEXT,\"LATITUDE\" REAL NOT NULL ,\"LONGITUDE\" REAL NOT NULL ,\"NAME\" TEXT,\"ADDRESS\" TEXT,\"PROVINCE_NAME\" TEXT,\"CITY_NAME\" TEXT,\"DISTRICT_NAME\" TEXT);");
            String weatherBeanTable = WeatherBeanDao.TABLENAME;
            db.execSQL("CREATE TABLE \"WEATHER_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"CITY_NAME\" TEXT,\"PROVINCE_NAME\" TEXT,\"WEATHER_DESCRIPTION\" TEXT,\"D_PIC_NUM\" TEXT,\"D_TEM\" TEXT,\"N_TEM\" TEXT,\"LATITUDE\" REAL NOT NULL ,\"LONGITUDE\" REAL NOT NULL ,\"DPIC_URL\" TEXT);");
        }
    }

    public static class UpgradeHelper extends CreateHelper {
        public UpgradeHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // reads below only force class initialization
            int flag = AppDaoMaster.DEFAULT_FLAG;
            String appBeanTable = AppBeanDao.TABLENAME;
            // IF EXISTS lets the drop run even on a database where some of these tables were never
            // created.
            db.execSQL("DROP TABLE IF EXISTS \"APP_BEAN\"");
            String carDataBeanTable = CarDataBeanDao.TABLENAME;
            db.execSQL("DROP TABLE IF EXISTS \"CAR_DATA_BEAN\"");
            String carNameTable = CarNameDao.TABLENAME;
            db.execSQL("DROP TABLE IF EXISTS \"CAR_NAME\"");
            String historyBeanTable = HistoryBeanDao.TABLENAME;
            db.execSQL("DROP TABLE IF EXISTS \"HISTORY_BEAN\"");
            String weatherBeanTable = WeatherBeanDao.TABLENAME;
            db.execSQL("DROP TABLE IF EXISTS \"WEATHER_BEAN\"");
            // Recreating after all five drops leaves an empty schema at the new version.
            onCreate(db);
        }
    }

    public AppDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public AppDaoMaster(Database db) {
        // Passes the same schema version as CreateHelper; each registerDaoClass call builds a
        // DaoConfig for that DAO into daoConfigMap, which AppDaoSession later looks up by class.
        super(db, 2);
        registerDaoClass((Class) AppBeanDao.class);
        registerDaoClass((Class) CarDataBeanDao.class);
        registerDaoClass((Class) CarNameDao.class);
        registerDaoClass((Class) HistoryBeanDao.class);
        registerDaoClass((Class) WeatherBeanDao.class);
    }

    @Override
    public AppDaoSession newSession() {
        // The default session scope caches entities per session, so repeated loads of one key
        // return the same object while that session lives.
        return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AppDaoSession newSession(IdentityScopeType type) {
        return new AppDaoSession(db, type, daoConfigMap);
    }

}
