package net.fennora.sytaren.common.httpapi.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The apps allowed while driving.
 */
public class DrivingAppListResponse {
    /**
     * Reuses WhiteAndBlackAppListResponse.AppListBean, so changing that class also changes how
     * this list parses.
     */
    @SerializedName("app_list")
    private List<WhiteAndBlackAppListResponse.AppListBean> appList;

    public List<WhiteAndBlackAppListResponse.AppListBean> getAppList() {
        return appList;
    }

    public void setAppList(List<WhiteAndBlackAppListResponse.AppListBean> appList) {
        this.appList = appList;
    }
}
