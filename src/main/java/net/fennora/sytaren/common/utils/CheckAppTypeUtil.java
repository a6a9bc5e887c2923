/*
 * Classifies a package as map, music or other by checking it against lists of package names. Each
 * list is loaded on first use from a JSON file in the app's external files directory. If that file
 * is missing or yields nothing, the bundled asset of the same name is used, and the result is
 * cached in a static field under the class lock. requestAppType fetches a category's list from the
 * server and rewrites the matching file in a normalized JSON form. A cached list is not reloaded
 * while it is non-empty, so a new file takes effect only while the cache is still empty.
 */
package net.fennora.sytaren.common.utils;

import android.content.Context;

import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.ResourceUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.AppTypeListHttp;
import net.fennora.sytaren.common.httpapi.request.CategoryRequest;
import net.fennora.sytaren.common.httpapi.response.WhiteAndBlackAppListResponse;
import net.fennora.sytaren.utils.GsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAppTypeUtil {
    //map视频音乐新闻游戏工具类
    public static final String SP_KEY_APP_MAP_LIST = "sp_key_app_map_list_1";
    public static final String SP_KEY_APP_MUSIC_LIST = "sp_key_app_music_list_1";
    public static final String SP_KEY_BLACK_LIST = "sp_key_black_list_1";
    /**
     * Caches of package names from the map and music lists. They are filled under the class lock
     * and left empty when no source yields entries, so the next check tries again.
     */
    private static List<String> mapPackageNames = new ArrayList<>();
    private static List<String> musicPackageNames = new ArrayList<>();
    public static final String TYPE_MAP = "map";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_GAME = "game";
    public static final String TYPE_TOOLS = "tools";
    public static final String TYPE_OTHERS = "others";

    /**
     * Rewrites the response's app list as a JSON array with one object per app under fixed
     * snake_case keys. Returns null for a null response or a null or empty list. An app whose put
     * throws JSONException is left out, and the rest are kept.
     */
    static String serializeAppList(WhiteAndBlackAppListResponse appListBeans) {
        if (appListBeans == null) {
            return null;
        }
        List<WhiteAndBlackAppListResponse.AppListBean> list = appListBeans.getAppList();
        if (list != null && list.size() > 0) {
            JSONArray array = new JSONArray();
            JSONObject object;
            for (WhiteAndBlackAppListResponse.AppListBean bean : list) {
                try {
                    object = new JSONObject();
                    object.put("app_name", bean.getAppName());
                    object.put("package_name", bean.getPackageName());
                    object.put("category", bean.getCategory());
                    object.put("official_web", bean.getOfficialWeb());
                    object.put("icon_path", bean.getIconPath());
                    object.put("app_download_path", bean.getAppDownloadPath());
                    object.put("software_category", bean.getSoftwareCategory());
                    object.put("sort_index", bean.getSortIndex());
                    object.put("import_from", bean.getImportFrom());
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return array.toString();
        }
        return null;
    }

    public static boolean isMapType(String packageName) {
        Context context = MainApplication.getInstance();
        List<String> packageNames;
        // The lock covers only the lazy fill; the contains check below runs on the same list after
        // the lock is released.
        synchronized (CheckAppTypeUtil.class) {
            if (mapPackageNames.isEmpty()) {
                // A null result from readFile is handled by the asset branch below.
                StringBuilder builder = FileUtils.readFile(getAppTypeFilePath(context, "mapAppType.json"), StandardCharsets.UTF_8.name());
                if (builder != null) {
                    List<WhiteAndBlackAppListResponse.AppListBean> list = parseAppList(builder.toString());
                    if (list != null && list.size() > 0) {
                        for (WhiteAndBlackAppListResponse.AppListBean bean : list) {
                            mapPackageNames.add(bean.getPackageName());
                        }
                    } else {
                        String res = ResourceUtils.geFileFromAssets(context, "mapAppType.json");
                        list = parseAppList(res);
                        if (list != null && list.size() > 0) {
                            for (WhiteAndBlackAppListResponse.AppListBean bean : list) {
                                mapPackageNames.add(bean.getPackageName());
                            }
                        }
                    }
                } else {
                    String res = ResourceUtils.geFileFromAssets(context, "mapAppType.json");
                    List<WhiteAndBlackAppListResponse.AppListBean> list = parseAppList(res);
                    if (list != null && list.size() > 0) {
                        for (WhiteAndBlackAppListResponse.AppListBean bean : list) {
                            mapPackageNames.add(bean.getPackageName());
                        }
                    }
                }
            }
            packageNames = mapPackageNames;
        }
        // Exact, case-sensitive match against the cached names.
        if (packageNames.contains(packageName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same loading and lookup as isMapType, but with musicAppType.json and its own cache.
     */
    public static boolean isMuSicType(String packageName) {
        Context context = MainApplication.getInstance();
        List<String> packageNames;
        synchronized (CheckAppTypeUtil.class) {
            if (musicPackageNames.isEmpty()) {
                StringBuilder builder = FileUtils.readFile(getAppTypeFilePath(context, "musicAppType.json"), StandardCharsets.UTF_8.name());
                if (builder != null) {
                    List<WhiteAndBlackAppListResponse.AppListBean> list = parseAppList(builder.toString());
                    if (list != null && list.size() > 0) {
                        for (WhiteAndBlackAppListResponse.AppListBean bean : list) {
                            musicPackageNames.add(bean.getPackageName());
                        }
                    } else {
                        String res = ResourceUtils.geFileFromAssets(context, "musicAppType.json");
                        list = parseAppList(res);
                        if (list != null && list.size() > 0) {
                            for (WhiteAndBlackAppListResponse.AppListBean bean : list) {
                                musicPackageNames.add(bean.getPackageName());
                            }
                        }
                    }
                } else {
                    String res = ResourceUtils.geFileFromAssets(context, "musicAppType.json");
                    List<WhiteAndBlackAppListResponse.AppListBean> list = parseAppList(res);
                    if (list != null && list.size() > 0) {
                        for (WhiteAndBlackAppListResponse.AppListBean bean : list) {
                            musicPackageNames.add(bean.getPackageName());
                        }
                    }
                }
            }
            packageNames = musicPackageNames;
        }
        if (packageNames.contains(packageName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null for null or empty text and when Gson parsing throws; callers treat null and an
     * empty list alike.
     */
    private static List<WhiteAndBlackAppListResponse.AppListBean> parseAppList(String result) {
        List<WhiteAndBlackAppListResponse.AppListBean> list = null;
        if (result != null && result.length() > 0) {
            try {
                list = GsonUtils.parseArray(result, WhiteAndBlackAppListResponse.AppListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Resolves a file name inside the app's external files directory, the same place
     * requestAppType writes to.
     */
    private static String getAppTypeFilePath(Context context, String fileName) {
        return new File(context.getExternalFilesDir(null), fileName).getAbsolutePath();
    }

    /**
     * Map is checked first, so a package listed in both files is reported as map. The first call
     * may load both lists from storage.
     */
    public static String getAppType(String pkName) {
        if (CheckAppTypeUtil.isMapType(pkName)) {
            return TYPE_MAP;
        } else if (CheckAppTypeUtil.isMuSicType(pkName)) {
            return TYPE_MUSIC;
        } else {
            return TYPE_OTHERS;
        }
    }

    /**
     * Posts the category to the server and returns at once; the listener handles the response
     * later.
     */
    public static void requestAppType(final String category) {
        HttpApiBase<CategoryRequest, WhiteAndBlackAppListResponse> httpApi = new AppTypeListHttp();
        CategoryRequest body = new CategoryRequest();
        body.category = category;
        httpApi.setBody(body);
        httpApi.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<WhiteAndBlackAppListResponse>() {
            @Override
            public void onFailure(Throwable e, String responseString) {
                // Failure handling is left entirely to the base listener.
                super.onFailure(e, responseString);
            }

            @Override
            public void onSuccess(WhiteAndBlackAppListResponse response, String responseString) {
                // Compares contents, so any string equal to TYPE_MAP or TYPE_MUSIC matches; other
                // categories go to the final branch.
                if (TYPE_MAP.equals(category)) {
                    // An empty raw response writes nothing, so the previous file stays in place.
                    if (responseString == null || responseString.length() <= 0) {
                        return;
                    }
                    // Stores the normalized form from serializeAppList, not the raw response text.
                    FileUtils.writeFile(getAppTypeFilePath(MainApplication.getInstance(), "mapAppType.json"), serializeAppList(response));
                } else if (TYPE_MUSIC.equals(category)) {
                    if (responseString == null || responseString.length() <= 0) {
                        return;
                    }
                    FileUtils.writeFile(getAppTypeFilePath(MainApplication.getInstance(), "musicAppType.json"), serializeAppList(response));
                } else {
                    // For any other category the list is serialized and the result dropped, so
                    // nothing is stored.
                    serializeAppList(response);
                }
            }
        });
        httpApi.post();
    }
}
