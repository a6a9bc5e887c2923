/*
 * Provides car data helpers. A brand tree is loaded from a downloaded JSON file, with the bundled
 * asset as fallback, and cached. A lookup walks that tree to name a model from a three-part id,
 * and a saved province or city is mapped to a plate prefix. refreshCarBrand downloads the brand
 * JSON and overwrites the external file that getCarBrand reads, but getCarBrand reads files only
 * while its static cache is empty. Both synchronized methods share the class lock, so the lookup
 * never sees a half-filled cache.
 */
package net.fennora.sytaren.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.ResourceUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.entity.CarEntity;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.CarBrand;
import net.fennora.sytaren.common.httpapi.request.CarBrandRequest;
import net.fennora.sytaren.common.httpapi.response.CarBrandResponse;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;

public class CarUtil {

    /**
     * Pairs of a region name and its one-character abbreviation. getCityCarSimple returns the
     * abbreviation of the first pair whose name is contained in the input, so the order of the
     * rows decides any tie.
     */
    public static final String[][] arrays = {
            {"北京", "京"},
            {"上海", "沪"},
            {"天津", "津"},
            {"重庆", "渝"},
            {"河北", "冀"},
            {"山西", "晋"},
            {"内蒙古", "蒙"},
            {"辽宁", "辽"},
            {"吉林", "吉"},
            {"黑龙江", "黑"},
            {"江苏", "苏"},
            {"浙江", "浙"},
            {"安徽", "皖"},
            {"福建", "闽"},
            {"江西", "赣"},
            {"山东", "鲁"},
            {"河南", "豫"},
            {"湖北", "鄂"},
            {"湖南", "湘"},
            {"广东", "粤"},
            {"广西", "桂"},
            {"海南", "琼"},
            {"四川", "川"},
            {"贵州", "贵"},
            {"云南", "云"},
            {"西藏", "藏"},
            {"陕西", "陕"},
            {"甘肃", "甘"},
            {"青海", "青"},
            {"宁夏", "宁"},
            {"新疆", "新"}
    };
    /**
     * Filled once by getCarBrand and returned directly, so all callers share this list. It stays
     * empty when both sources fail, and the next call then tries again.
     */
    private static final List<CarEntity> brandList = new ArrayList<>();

    /**
     * The external file wins over the asset. The asset is read only when the file is missing or
     * blank, fails to parse, or yields no entries.
     */
    public static synchronized List<CarEntity> getCarBrand(Context context) {
        if (brandList.isEmpty()) {
            List<CarEntity> brands = null;
            // 从文件中获取
            StringBuilder builder = FileUtils.readFile(new File(context.getExternalFilesDir(null), "carBrand.json").getAbsolutePath(), StandardCharsets.UTF_8.name());
            if (builder != null) {
                String result = builder.toString();
                if (result != null && result.length() > 0) {
                    try {
                        brands = GsonUtils.parseArray(result, CarEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only a non-empty parse result is cached; an empty list from the file falls
                // through to the asset.
                if (brands != null && brands.size() > 0) {
                    brandList.addAll(brands);
                    return brandList;
                }
            }
            String res = ResourceUtils.geFileFromAssets(context, "carBrand.json");
            if (res != null && res.length() > 0) {
                try {
                    brands = GsonUtils.parseArray(res, CarEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (brands != null && brands.size() > 0) {
                brandList.addAll(brands);
            }
        }
        return brandList;
    }

    /**
     * Expects brandId as three numbers joined by '#', for example "12#34#56". Any other number of
     * parts returns an empty string, and a non-numeric part makes parseInt throw
     * NumberFormatException.
     */
    public static synchronized String getCarCnName(Context context, String brandId) {
        String brandCn = "";
        String[] ids = brandId.split("#");
        if (ids.length == 3) {
            int brandId1 = Integer.parseInt(ids[0]);
            int brandId2 = Integer.parseInt(ids[1]);
            int brandId3 = Integer.parseInt(ids[2]);
            // 车辆品牌名、系列名、车系名
            List<CarEntity> tempList = getCarBrand(context);
            List<CarEntity> levelEntries = null;
            boolean flag = false;
            // The first id is looked up one level below the top entries. If nothing matches, levelEntries
            // is left as the children of the last top entry.
            for (CarEntity carEntity1 : tempList) {
                levelEntries = carEntity1.getSub_data_list();
                for (CarEntity carEntity2 : levelEntries) {
                    if (carEntity2.getId() == brandId1) {
                        levelEntries = carEntity2.getSub_data_list();
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    break;
                }
            }
            // levelEntries is null when the brand list is empty, which leaves the result as an
            // empty string.
            if (levelEntries != null) {
                for (CarEntity carEntity3 : levelEntries) {
                    // If the second id is not found, levelEntries is left unchanged and the third id is
                    // searched in that same list.
                    if (carEntity3.getId() == brandId2) {
                        levelEntries = carEntity3.getSub_data_list();
                        break;
                    }
                }
                // If the third id is not found either, brandCn keeps its empty default.
                for (CarEntity carEntity : levelEntries) {
                    if (carEntity.getId() == brandId3) {
                        brandCn = carEntity.getCname();
                        break;
                    }
                }
            }
        }
        return brandCn;
    }

    /**
     * A saved province, or failing that a saved city name, replaces the county argument, so the
     * argument is used only when both preferences are empty. For example, a saved province of
     * "广东省" contains "广东" and returns "粤"; a name that matches no pair returns an empty string.
     */
    public static String getCityCarSimple(Context context, String county) {
        SharedPreferences shared = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        String city = shared.getString("province", "");
        if (TextUtils.isEmpty(city)) {
            city = shared.getString("cityName", "");
        }
        if (!TextUtils.isEmpty(city)) {
            county = city;
        }
        if (!TextUtils.isEmpty(county)) {
            for (String[] array : arrays) {
                String key = array[0];
                String value = array[1];
                if (county != null && county.contains(key)) {
                    L.d("CarUtil", "------getCityCarSimple--------" + value);
                    return value;
                }
            }
        }
        // Reached when nothing matched or the name was empty; it logs the name that was checked.
        L.d("CarUtil", "------getCityCarSimple--------" + county);
        return "";
    }

    /**
     * The request is posted and the method returns at once; the file is written later from the
     * success callback.
     */
    public static void refreshCarBrand(final Context appContext) {
        HttpApiBase<CarBrandRequest, CarBrandResponse> httpApi = new CarBrand();
        httpApi.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<CarBrandResponse>() {
            @Override
            public void onSuccess(CarBrandResponse response, String responseString) {
                // The raw response text is stored without parsing, so getCarBrand must later parse
                // it as a JSON array of CarEntity, or it falls back to the asset.
                if (responseString != null && responseString.length() > 0) {
                    FileUtils.writeFile(new File(appContext.getExternalFilesDir(null), "carBrand.json").getAbsolutePath(), responseString);
                }
            }

            // Failures are ignored, and any existing file is kept.
            @Override
            public void onFailure(Throwable e, String content) {

            }
        });
        httpApi.post();
    }
}
