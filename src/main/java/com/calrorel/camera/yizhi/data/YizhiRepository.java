/*
 * Fetches settings, setting values, recording state and file listings from the camera through
 * ApiMethods, and keeps them in one shared instance. initDataSource fills menuItems and stateIds,
 * so getMenuItem, getCurState, getCurStateId and setCurStateId only give real data after it has
 * run; before that they return null, "" or -1, or do nothing. Each file-list method runs on a new
 * thread, turns every returned file record into a FileDomain with URLs built from
 * Contacts.baseUrl, and hands the list to its callback on that same thread. Those threads share
 * the two date formats and use them only under each format's lock.
 */
package com.calrorel.camera.yizhi.data;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calrorel.camera.yizhi.api.ApiMethods;
import com.calrorel.camera.yizhi.api.Contacts;
import com.calrorel.camera.yizhi.camera.YizhiCamera;
import com.calrorel.camera.yizhi.result.FilelistResult;
import com.calrorel.camera.yizhi.result.FuncResult;
import com.calrorel.camera.yizhi.result.RecInfoResult;
import com.calrorel.camera.yizhi.result.SettingsItemResult;
import com.calrorel.camera.yizhi.result.SettingsValueResult;
import com.calrorel.gkdnavi.utils.FileUtils;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.example.ipcamera.domain.FileDomain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class YizhiRepository implements YizhiDataSource {
    public static YizhiRepository instance;
    public static final String[] folds = {"loop", "emr", "park", "event"};

    //设置项
    public List menuItems = null;

    //状态值
    public HashMap stateIds = null;

    /**
     * Creates the shared instance lazily. The second null check inside the class lock stops two
     * threads that both passed the first check from building two instances.
     */
    public static YizhiRepository getInstance() {
        if (instance == null) {
            synchronized (YizhiRepository.class) {
                if (instance == null) {
                    instance = new YizhiRepository();
                }
            }
        }
        return instance;

    }

    /**
     * Holds the callback from the latest initDataSource call. The main-thread result step reads
     * this field, so a second call made before the first finishes redirects both results to the
     * newer callback.
     */
    public DataSourceSimpleCallBack callback;

    /**
     * Starts true and stays true unless setSupportPhoto reads a "photo" entry whose value is not
     * "1".
     */
    public boolean supportPhoto = true;

    /**
     * Maps the current numeric value of a setting to its option label by using getMenuItem's
     * id-to-label table. Returns "" when the setting has no options or the lookup throws.
     * SparseArray.get returns null when the current id, including -1, is not a key.
     */
    public String getCurState(String name){
        SparseArray<String> items = getMenuItem(name);
        if(items != null) {
            try {
                int idx = getCurStateId(name);
                return items.get(idx);
            }catch (Exception e){
                return "";
            }
        }
        return "";
    }


    /**
     * Returns the value stored for the setting name by initDataSource or setCurStateId. Returns -1
     * when the map is not built yet or has no entry for that name.
     */
    public int getCurStateId(String name){
        if(null != stateIds){
            Integer id = (Integer)stateIds.get(name);
            if(id != null){
                return id;
            }
        }
        return -1;
    }

    /**
     * Loads every page of files of one type on a new thread, 50 entries per request, and delivers
     * the whole list once through success. Any failed or null response ends the paging, so the
     * list may hold only the pages gathered so far. failed is never called.
     */
    @Override
    public void getFileTypeList(String fileType, GetFileListCallback callback) {
        new Thread(() -> {
            List<FileDomain> info = new ArrayList<>();
            // The first request asks for indexes 0 to 49. Each later page moves both bounds
            // forward by 50.
            int startidx = 0;
            int endidx = 49;
            FilelistResult result;
            while (true) {
                result = ApiMethods.getInstance().getFileList(fileType, startidx, endidx);
                // A result code of 0 means success. Anything else, or a null result, drops to the
                // break below before result.info is read.
                if (result != null && result.result == 0) {

                    for (FilelistResult.InfoBean bean : result.info) {
                        for (FilelistResult.InfoBean.FilesBean fbean : bean.files) {
                            FileDomain domain = new FileDomain();
                            // Files in the "emr" and "event" folders get attr 33. Files in other
                            // folders keep the FileDomain default.
                            if ("emr".equals(bean.folder) || "event".equals(bean.folder)) {
                                domain.attr = 33;
                            }
                            domain.fpath = fbean.name;
                    // Keeps only the part after the last '/'. A name with no '/' gives lastIndexOf
                    // -1, so the whole name is kept.
                    domain.name = fbean.name.substring(fbean.name.lastIndexOf('/') + 1);
                            domain.duration = fbean.duration;
                            domain.baseUrl = Contacts.baseUrl + "/";
                            // createtime is multiplied by 1000 as a seconds-to-milliseconds
                            // conversion, for example 1500 becomes 1,500,000. The compact string
                            // below replaces it when present and parsable.
                            domain.timeCode = fbean.createtime * 1000L;
                            domain.isPicture = fbean.type == 1;
                            // The reported size is scaled by 1024 in int arithmetic before it is
                            // stored.
                            domain.size = fbean.size.intValue() * 1024;
                            if (!TextUtils.isEmpty(fbean.createtimestr)) {
                                try {
                                    // Parses createtimestr with the yyyyMMddHHmmss pattern. If it
                                    // does not match, the ParseException is only printed and the
                                    // createtime value stays in place.
                                    Date date = parseCompactDate(fbean.createtimestr);
                                    domain.timeCode = date.getTime();
                                    domain.time = formatDateTime(domain.timeCode);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                // Falls back to createtime when timeCode is still 0, then formats
                                // the display time. Any exception while formatting leaves time as
                                // it was.
                                if (domain.timeCode == 0) {
                                    domain.timeCode = fbean.createtime * 1000L;
                                }
                                domain.time = formatDateTime(domain.timeCode);
                            } catch (Exception e) {
                            }


                            // Without its own GPS path, a file's GPSPATH points at the file itself
                            // on the camera.
                            if (TextUtils.isEmpty(fbean.GPSPATH)) {
                                domain.GPSPATH = Contacts.baseUrl + fbean.name;
                            } else {
                                domain.GPSPATH = Contacts.baseUrl + fbean.GPSPATH;
                            }
                            domain.setThumbnailUrl(Contacts.baseUrl + "/app/getthumbnail?file=" + fbean.name);
                            domain.setDownloadPath(Contacts.baseUrl + fbean.name);
                            domain.isDownloaded = FileUtils.isDownloaded(domain);

                            YizhiCamera camera = YizhiCamera.getInstance();
                            // An RTSP URL is built from the camera's Wi-Fi IP only when the
                            // camera's playback value is 2. The transport follows the camera's
                            // isTcp flag.
                            if (camera != null && camera.getPlayback() == 2) {
                                domain.rtspUrl = "rtsp://" + WifiUtil.getInstance().getCameraIp() + "/" + fbean.name;
                                domain.rtspTransport = YizhiCamera.getInstance().isTcp ? "tcp" : "udp";
                            }
                            info.add(domain);
                        }
                    }
                } else {
                    break;
                }
                // Stops when the page has no folder entries. Otherwise it reads the count of the
                // first folder entry: a count of 50 or more requests the next page, and fewer
                // means this was the last page.
                if (result.info.isEmpty()) break;
                if (result.info.get(0).count >= 50) {
                    startidx += 50;
                    endidx += 50;
                } else {
                    break;
                }
            }
            // Runs on the worker thread, so a callback that touches views must switch threads
            // itself.
            callback.success(info);
        }).start();
    }

    /**
     * 获取指定设置项的所有可选值
     */
    public SparseArray<String> getMenuItem(String name){
        if(menuItems== null) return null;
        for(SettingsItemResult.InfoBean bean : (List<SettingsItemResult.InfoBean>)menuItems){
            if(bean.name.equals(name)){
                SparseArray<String> array = new SparseArray<>();
                for(int i = 0; i < bean.items.size(); i++){
                    array.put(bean.index.get(i), bean.items.get(i));
                }
                return array;
            }
        }
        return null;
    }


    public boolean getSupportPhoto() {
        return supportPhoto;
    }

    @Override
    public void getStatus(DataSourceSimpleCallBack callBack) {



    }

    /**
     * Runs three requests in order on the disk IO executor: setting items, setting values, then
     * recording info. It reports on the main thread, calling success when menu items were loaded
     * and error("") otherwise. A failed value or recording request does not change which callback
     * is called.
     */
    @Override
    public void initDataSource(DataSourceSimpleCallBack callBack) {
        callback = callBack;
        ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            SettingsItemResult itemResult =
                    ApiMethods.getInstance().getSettingItems();
            if(itemResult != null &&itemResult.result == 0){
                menuItems = itemResult.info;
            }

            SettingsValueResult result = ApiMethods.getInstance().getSettingValues();
            // The map is replaced on every run, even when the request fails, so earlier values are
            // dropped and getCurStateId returns -1 until a later run succeeds.
            stateIds = new HashMap();
            if(result != null && result.result == 0){
                for(SettingsValueResult.InfoBean bean : result.info){
                    stateIds.put(bean.name, bean.value);
                    // The "rec" and "mic" values also set the camera's recording and voice flags,
                    // where 1 means on.
                    if(bean.name.equals("rec")){
                        YizhiCamera.getInstance().isRecording = bean.value == 1;
                    } else if(bean.name.equals("mic")){
                        YizhiCamera.getInstance().isRecordVoice = bean.value == 1;
                    }
                }
            }

            // Requested after the settings values, so a successful recording-info response
            // overrides the recording flag set from "rec".
            RecInfoResult result1 = ApiMethods.getInstance().getRecInfo();
            if(result1 != null && result1.result == 0){
                YizhiCamera.getInstance().isRecording = result1.info.value == 1 ? true:false;
            }

            ArchTaskExecutor.getInstance().executeOnMainThread(()->{
                if(menuItems == null || menuItems.isEmpty()){
                    callback.error("");
                }
                else{
                    callback.success();
                }
            });
        });
    }

    /**
     * Uses the same test that initDataSource uses to choose between success and error.
     */
    public boolean isInit(){
        if(menuItems == null) return false;
        return !menuItems.isEmpty();
    }

    /**
     * SimpleDateFormat is not thread-safe; the file-list threads use these instances only while
     * holding each instance's lock.
     */
    public final SimpleDateFormat dateTimeFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final SimpleDateFormat compactDateFormat =  new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Callers catch the ParseException that parse throws for text not matching the pattern.
     */
    private Date parseCompactDate(String text) throws ParseException {
        synchronized (compactDateFormat) {
            return compactDateFormat.parse(text);
        }
    }

    private String formatDateTime(long timeCode) {
        synchronized (dateTimeFormat) {
            return dateTimeFormat.format(timeCode);
        }
    }

    /**
     * Has no effect until initDataSource has created the map, and overwrites any existing value
     * for the name.
     */
    public void setCurStateId(String name, int id){
        if(stateIds == null) return;
        stateIds.put(name, id);
    }


    /**
     * Resets to true, then reads funcResult.info.func as ';'-separated "key:value" pairs, for
     * example "photo:0;wifi:1" sets false. Only the "photo" key matters, and only the value "1"
     * keeps it true. A null result, or an exception such as a pair with no ':', keeps whatever
     * value has been set so far.
     */
    public void setSupportPhoto(FuncResult funcResult) {
        this.supportPhoto = true;
        if (funcResult == null) return;
        try {
            FuncResult.InfoBean infoBean = funcResult.info;
            String[] items = infoBean.func.split(";");
            for (String item : items) {
                String[] d = item.split(":");
                switch (d[0]) {
                    case "photo":
                        supportPhoto =  d[1].equals("1") ? true : false;
                        break;
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches one request's worth of files with start and count passed straight to getFileList,
     * with no paging. It uses the same per-file mapping as the paging version. A failed or null
     * response is reported as success(null), not through failed.
     */
    public void getFileTypeList(String fileType, int start, int count, YizhiDataSource.GetFileListCallback callback) {
        new Thread(() -> {
            FilelistResult result = ApiMethods.getInstance().getFileList(fileType, start, count);
            if (result == null || result.result != 0) {
                callback.success(null);
                return;
            }
            List<FileDomain> info = new ArrayList<>();
            for (FilelistResult.InfoBean bean : result.info) {
                for (FilelistResult.InfoBean.FilesBean fbean : bean.files) {
                    FileDomain domain = new FileDomain();
                    if ("emr".equals(bean.folder) || "event".equals(bean.folder)) {
                        domain.attr = 33;
                    }
                    domain.fpath = fbean.name;
                    domain.name = fbean.name.substring(fbean.name.lastIndexOf('/') + 1);
                    domain.duration = fbean.duration;
                    domain.baseUrl = Contacts.baseUrl + "/";
                    domain.timeCode = fbean.createtime * 1000L;
                    domain.isPicture = fbean.type == 1;
                    domain.size = fbean.size.intValue() * 1024;
                    if (!TextUtils.isEmpty(fbean.createtimestr)) {
                        try {
                            Date date = parseCompactDate(fbean.createtimestr);
                            domain.timeCode = date.getTime();
                            domain.time = formatDateTime(domain.timeCode);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        if (domain.timeCode == 0) {
                            domain.timeCode = fbean.createtime * 1000L;
                        }
                        domain.time = formatDateTime(domain.timeCode);
                    } catch (Exception e) {
                    }


                    if (TextUtils.isEmpty(fbean.GPSPATH)) {
                        domain.GPSPATH = Contacts.baseUrl + fbean.name;
                    } else {
                        domain.GPSPATH = Contacts.baseUrl + fbean.GPSPATH;
                    }
                    domain.setThumbnailUrl(Contacts.baseUrl + "/app/getthumbnail?file=" + fbean.name);
                    domain.setDownloadPath(Contacts.baseUrl + fbean.name);
                    domain.isDownloaded = FileUtils.isDownloaded(domain);

                    YizhiCamera camera = YizhiCamera.getInstance();
                    if (camera != null && camera.getPlayback() == 2) {
                        domain.rtspUrl = "rtsp://" + WifiUtil.getInstance().getCameraIp() + "/" + fbean.name;
                        domain.rtspTransport = YizhiCamera.getInstance().isTcp ? "tcp" : "udp";
                    }
                    info.add(domain);
                }
            }
            // An empty response still arrives here as an empty list, unlike the null passed on
            // failure, so callers can tell the two apart.
            callback.success(info);
        }).start();
    }
}
