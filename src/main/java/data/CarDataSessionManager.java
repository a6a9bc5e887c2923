/*
 * Opens the "carData.db" database once per process and caches its open helper, DaoMaster and
 * DaoSession in static fields that every caller shares. getDaoSession is the usual entry point and
 * asks getDaoMaster for the master. When nothing is built yet, getDaoMaster constructs the
 * manager, and the constructor creates the helper and then calls back into both getters. The
 * context only matters on that first call, because later calls return the cached objects.
 */
package data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.dao.AppDaoMaster;
import app.dao.AppDaoSession;

/**
 * 车辆数据会话管理类
 * 负责创建并缓存数据库帮助类、DaoMaster 和 DaoSession
 */
public class CarDataSessionManager {

    // 静态实例
    public static CarDataSessionManager instance;

    // 数据库打开帮助类
    public static AppDaoMaster.UpgradeHelper devOpenHelper;

    // DaoMaster：负责创建DaoSession
    public static AppDaoMaster daoMaster;

    // DaoSession：数据库操作会话
    public static AppDaoSession daoSession;

    /**
     * 初始化流程：
     * 1. 创建数据库帮助类
     * 2. 获取DaoMaster
     * 3. 获取DaoSession
     *
     * @param context 应用上下文
     */
    public CarDataSessionManager(Context context) {
        // 1. 创建数据库帮助类，数据库文件名为carData.db
        devOpenHelper = new AppDaoMaster.UpgradeHelper(context, "carData.db");

        // 2. 初始化DaoMaster
        getDaoMaster(context);

        // 3. 初始化DaoSession
        getDaoSession(context);
    }

    /**
     * 获取DaoMaster实例（懒加载，双重检查锁定）
     *
     * @param context 应用上下文，用于创建管理类实例（如果尚未初始化）
     * @return DaoMaster实例
     */
    public static AppDaoMaster getDaoMaster(Context context) {
        // 第一重检查：无同步的快速判断
        if (daoMaster == null) {
            // 同步块：保证多线程下只有一个线程能进入初始化
            synchronized (CarDataSessionManager.class) {
                // 第二重检查：同步块内再次判断，防止重复创建
                if (daoMaster == null) {
                    // 确保数据库帮助类已初始化
                    if (devOpenHelper == null && instance == null) {
                        // Java monitors are reentrant, so this nested lock on the same class does
                        // not block. The constructor's own calls back into getDaoMaster and
                        // getDaoSession also run without blocking.
                        synchronized (CarDataSessionManager.class) {
                            if (instance == null) {
                                // Constructing the manager sets devOpenHelper, which the
                                // getWritableDatabase call below needs. A manager is created only
                                // when neither the helper nor an instance exists yet.
                                instance = new CarDataSessionManager(context);
                            }
                        }
                    }
                    // 获取可写的SQLite数据库
                    SQLiteDatabase db = devOpenHelper.getWritableDatabase();
                    // 创建DaoMaster，传入数据库连接
                    daoMaster = new AppDaoMaster(db);
                }
            }
        }
        return daoMaster;
    }

    /**
     * 获取DaoSession实例（懒加载）
     *
     * @param context 应用上下文，用于获取DaoMaster
     * @return DaoSession实例
     */
    public static AppDaoSession getDaoSession(Context context) {
        // 检查DaoSession是否已初始化
        if (daoSession == null) {
            // The new session goes into a static field, so later calls return it whatever context
            // they pass.
            synchronized (CarDataSessionManager.class) {
                // 从DaoMaster创建新的DaoSession并缓存
                daoSession = getDaoMaster(context).newSession();
            }
        }
        return daoSession;
    }
}
