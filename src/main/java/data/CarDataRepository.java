package data;

import android.content.Context;

import com.galrevan.ite.navi.dao.CarDataBeanDao;

import bean.CarDataBean;

import java.util.List;

/**
 * 车辆数据存储库类
 * 内部使用GreenDao操作本地数据库
 */
public class CarDataRepository {

    /**
     * 加载所有车辆数据并按ID降序排列
     *
     * @param context 应用上下文，用于获取数据库会话
     * @return 按ID降序排列的车辆数据列表
     */
    public static List<CarDataBean> loadAllCarData(Context context) {
        // 使用GreenDao构建查询
        return CarDataSessionManager.getDaoSession(context)
                .carDataBeanDao       // 车辆数据表的DAO操作对象
                .queryBuilder()       // 创建查询构建器
                .orderDesc(CarDataBeanDao.Properties.Id)  // 按ID降序排序
                .build()              // 构建查询
                .list();              // 同步执行查询并返回完整列表
    }
}
