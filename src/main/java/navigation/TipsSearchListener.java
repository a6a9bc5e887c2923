/*
 * Receives AMap input-tip results and fills the autocomplete list of the activity reached through
 * callback, which must be a RouteSearchController. For each tip it builds an address line and a
 * city name from the tip's area code, using the activity's city database and AreaNameResolver. It
 * keeps the activity's tip, text and name lists index-aligned. The list adapter is created on the
 * first non-empty successful result, and later results only notify it. The constructor registers
 * this object as the listener of a new GeocodeSearch.
 */
package navigation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.navi.listener.AreaNameResolver;
import app.navi.listener.RouteSearchController;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.galrevan.ite.navi.adapter.AutoSearchAdapter;

import java.util.List;

/**
 * 提示搜索监听类
 */
public class TipsSearchListener implements Inputtips.InputtipsListener, GeocodeSearch.OnGeocodeSearchListener {

    public volatile static TipsSearchListener instance;

    /**
     * Must hold a RouteSearchController before onGetInputtips runs; any other type fails the cast
     * there, and null fails at the first field access.
     */
    public AdapterCallback callback;

    public TipsSearchListener(Context context) {
        try {
            // Uses the application context. If an AMapException is thrown it is only printed, and
            // no geocode listener is registered.
            new GeocodeSearch(context.getApplicationContext()).setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 输入信息回调
     * 当输入提示搜索完成后，会触发该回调方法
     *
     * @param inputtips 提示结果列表
     * @param rCode     结果码
     */
    @Override
    public void onGetInputtips(List<Tip> inputtips, int rCode) {

        // 获取回调中的实现类
        RouteSearchController routeSearchController = (RouteSearchController) callback;

        // 清空提示结果列表，准备添加新数据
        routeSearchController.activity.autoTips.clear();
        // 若设置了跳过输入提示，则隐藏提示列表
        if (routeSearchController.activity.inputEmpty) {
            // autoTips is cleared before this check, so a result that arrives with inputEmpty set
            // hides the list and leaves no old tips behind.
            routeSearchController.activity.ll_autolist.setVisibility(View.GONE);
            return;
        }
        // 只有当rCode为1000（成功）时才处理数据
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // These lists are cleared only on success. Any other rCode stops after clearing
            // autoTips and leaves the pending lists, the adapter and the list visibility
            // unchanged.
            routeSearchController.activity.pendingTexts.clear();
            routeSearchController.activity.pendingNames.clear();
            // 将搜索到的提示信息添加到列表
            for (int i = 0; i < inputtips.size(); i++) {
                routeSearchController.activity.autoTips.add(inputtips.get(i));
            }
            // 若搜索结果不为空则处理数据
            if (routeSearchController.activity.autoTips.size() > 0) {
                // 为每条提示生成地址文本和城市文本
                for (int i = 0; i < inputtips.size(); i++) {
                    // 若当前结果的行政区划代码为空
                    if (TextUtils.isEmpty(inputtips.get(i).getAdcode())) {
                        // Empty placeholders keep pendingTexts and pendingNames index-aligned with
                        // autoTips when a tip has no area code.
                        routeSearchController.activity.pendingTexts.add("");
                        routeSearchController.activity.pendingNames.add("");
                    } else {
                        // 获取地区名称
                        String province = AreaNameResolver.queryByCode(inputtips.get(i).getAdcode().substring(0, 4), "00", routeSearchController.activity.cityDatabase, routeSearchController.activity.database);
                        // For adcode "110105", both the province and city-name lookups pass "1101"
                        // with "00", and this lookup passes the full code. The text becomes
                        // province-city, plus "-address" when the tip has an address. A code
                        // shorter than four characters makes substring throw.
                        String city = routeSearchController.activity.cityDatabase.queryCityName(routeSearchController.activity.database, inputtips.get(i).getAdcode());
                        // 拼接完整的地区名称
                        String provinceAndCity = province + "-" + city;
                        // 获取城市名称
                        String cityName = AreaNameResolver.queryByCode(inputtips.get(i).getAdcode().substring(0, 4), "00", routeSearchController.activity.cityDatabase, routeSearchController.activity.database);
                        // 若城市名称中包含“市辖区”，则去除该字符串
                        if (cityName.contains("市辖区")) {
                            // Only the name list is stripped, so the province part of pendingTexts
                            // keeps the text.
                            cityName = cityName.replace("市辖区", "");
                        }
                        // 将城市名称添加到城市信息列表
                        routeSearchController.activity.pendingNames.add(cityName);
                        // 若当前结果没有具体地址信息
                        if (TextUtils.isEmpty(inputtips.get(i).getAddress())) {
                            // 直接将地区信息添加到地址列表
                            routeSearchController.activity.pendingTexts.add(provinceAndCity);
                        } else {
                            // 将地区和具体地址拼接后添加到地址列表
                            routeSearchController.activity.pendingTexts.add(provinceAndCity + "-" + inputtips.get(i).getAddress());
                        }
                    }
                }

                // 检查适配器是否为空，若为空则创建新的自动完成适配器，并设置相关属性
                if (routeSearchController.activity.autoSearchAdapter == null) {
                    // The adapter is built once and given the pending lists by reference. Later
                    // results clear and refill those same list objects, so notifyDataSetChanged is
                    // enough to refresh it.
                    routeSearchController.activity.autoSearchAdapter = new AutoSearchAdapter(routeSearchController.activity.autoTips, routeSearchController.activity, 1);
                    routeSearchController.activity.autoSearchAdapter.addresses = routeSearchController.activity.pendingTexts;
                    routeSearchController.activity.autoSearchAdapter.cities = routeSearchController.activity.pendingNames;
                    // keyword is assigned only here, so later results keep the keyword from the
                    // result that created the adapter.
                    routeSearchController.activity.autoSearchAdapter.keyword = routeSearchController.keyword;
                    routeSearchController.activity.ll_autolist.setAdapter(routeSearchController.activity.autoSearchAdapter);
                } else {
                    // 若适配器已存在，则通知其数据已更改
                    routeSearchController.activity.autoSearchAdapter.notifyDataSetChanged();
                }
                // 显示搜索结果列表
                routeSearchController.activity.ll_autolist.setVisibility(View.VISIBLE);
            } else {
                // 若搜索结果为空，则隐藏提示列表
                routeSearchController.activity.ll_autolist.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        throw null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        throw null;
    }

    /**
     * Declares no methods; onGetInputtips casts the callback to RouteSearchController.
     */
    public interface AdapterCallback {
    }

}
