/*
 * Receives elevated-road and service-road status updates from the AMap navigation SDK. It logs
 * their two flags and forwards each update to the INaviDataManager given at construction.
 */
package net.fennora.sytaren.navi.presenter;

import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;

import net.fennora.sytaren.navi.presenter.inter.INaviDataManager;
import net.fennora.sytaren.utils.L;

public class ParallelRoadListenerImpl implements ParallelRoadListener {

    private final INaviDataManager naviDataManager;

    ParallelRoadListenerImpl(INaviDataManager naviDataManager){
        this.naviDataManager = naviDataManager;
    }

    /**
     * 通知高架桥／辅道情况动态改变
     * @param parallelRoadStatus 高架桥／辅道及辅道方向情况类
     */
    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus parallelRoadStatus){
        if (parallelRoadStatus == null) {
            L.d("ParallelRoadListenerImp", "notifyParallelRoad() null");
        } else {
            L.d("ParallelRoadListenerImp", "notifyParallelRoad()" +
                    " parallelRoadStatusFlag:" + parallelRoadStatus.getmParallelRoadStatusFlag() +
                    " elevatedRoadStatusFlag:" + parallelRoadStatus.getmElevatedRoadStatusFlag());
        }
        // A null status is forwarded as well, so the data manager must handle null.
        this.naviDataManager.notifyParallelRoad(parallelRoadStatus);
    }
}
