/*
 * Builds HTTP GET URLs for the camera's CGI endpoints, sends them synchronously and turns the
 * replies into booleans, strings, maps or typed objects. Every request goes through
 * doHttpGetForContent. sendCmdSync keeps each reply line that begins with "var " as a key/value
 * pair, sendGetValue picks one key from that map, and executeCommand counts a reply starting with
 * "Success" as success. Most URLs use the static ip field, so it must be set before those calls; a
 * few read the camera IP from WifiUtil instead. Parameter getters and setters mirror values into
 * HisiCameraState, and file listing chains count, list and per-file info requests into FileDomain
 * objects.
 */
package com.calrorel.camera.hisi.net;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calrorel.camera.hisi.HisiCameraState;
import com.calrorel.camera.hisi.PRODUCT;
import com.calrorel.camera.hisi.data.HttpResult;
import com.calrorel.gkd.httputils.OkhttpProvider;
import com.calrorel.gkdnavi.utils.FileTypeUtils;
import com.calrorel.gkdnavi.utils.FileUtils;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.example.ipcamera.domain.FileDomain;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * All members are static, so ip and the flags below are one shared copy for every caller in the
 * process.
 */
public class CameraCommand {

    /**
     * Possible values of CURRENT_MODE.
     */
    public static final int MODE_PHOTO = 0;
    public static final int MODE_MOVIE = 1;
    public static final int MODE_PLAYBACK = 2;

    /**
     * Reads the 14-digit stamp that extractDateTime returns.
     */
    public static final SimpleDateFormat fileNameTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Every FileDomain time string built here ends up in this format.
     */
    public static final SimpleDateFormat displayTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String ip = "";

    public static int CURRENT_MODE = MODE_MOVIE;

    /**
     * This class gives these flags their starting values and never reads or changes them
     * afterwards.
     */
    public static boolean hasSDCard = true;
    public static boolean isCardFull = false;

    public static boolean isFirstConnect = true;

    public static boolean isCameraBusy = false;

    public static boolean isRecording = false;


    /**
     * Needs a non-empty body that begins with "Success". On a transport failure the body holds the
     * exception text instead, so the result is false.
     */
    public static boolean executeCommand(String cmd) {
        HttpResult httpResult = doHttpGetForContent(cmd);
        return (!TextUtils.isEmpty(httpResult.content) && httpResult.content.startsWith("Success"));
    }

    /**
     * Requests a semicolon-separated list of paths and builds a FileDomain for each entry that
     * FileTypeUtils classifies as 1 or 2, with 2 marking a picture. A reply other than 200 gives
     * an empty list. An entry that throws is logged and left out, and the remaining entries are
     * still returned.
     */
    public static ArrayList<FileDomain> parseFileList(String getStr) {

        ArrayList<FileDomain> res = new ArrayList<>();
        HttpResult httpResult = doHttpGetForContent(getStr);
        if (httpResult.statusCode == 200) {
            String content = httpResult.content;
            String[] stringContent = content.split(";");
            for (String s : stringContent) {
                int type = FileTypeUtils.getFileType(s);
                if (type == 1 || type == 2) {
                    FileDomain fileDomain = new FileDomain();
                    try {
                        // Drops one leading slash, so fpath is relative and baseUrl + s has no
                        // double slash.
                        if (s.startsWith("/")) {
                            s = s.substring(1);
                        }
                        fileDomain.fpath = s;
                        // The name is the text after the last slash. For a path with no slash,
                        // lastIndexOf gives -1 and the whole path is used.
                        fileDomain.name = s.substring(s.lastIndexOf("/") + 1);
                        fileDomain.isPicture = type == 2;
                        fileDomain.baseUrl = "http://" + ip + "/";


                        fileDomain.setDownloadPath(fileDomain.baseUrl + s);

                        // 优先从文件名解析时间
                        try {
                            // The name is tried first because it needs no extra request. A usable
                            // stamp sets both the display time and timeCode, which is used for
                            // sorting.
                            String timeFromFilename = extractDateTime(fileDomain.name);
                            if (timeFromFilename != null && !timeFromFilename.isEmpty()) {
                                // 格式化文件名中的时间
                                Date date = fileNameTimeFormat.parse(timeFromFilename);
                                if (date != null) {
                                    // 设置显示时间
                                    fileDomain.time = displayTimeFormat.format(date);
                                    // 设置时间戳（用于排序）
                                    fileDomain.timeCode = date.getTime();
                                }
                            }
                        } catch (Exception e) {
                            Timber.d("createTime: %s", e);
                        }

                        // 只有在文件名解析失败时，才使用 getFileInfo 作为备选方案
                        if (fileDomain.timeCode <= 0) {
                            Map<String, String> fileInfo = getFileInfo(s);
                            // A missing or non-numeric size throws here, and the outer catch
                            // leaves this file out of the list.
                            fileDomain.setSize(Long.valueOf(fileInfo.get("size")));
                            SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
                            String createTime = fileInfo.get("create");
                            // A 14-character create value is compact digits; any other length is
                            // read as a slash-separated date followed by the time.
                            if (createTime.length() == 14) { //如果字符串长度等于14，就使用特定的时间格式进行格式化；否则使用另一种时间格式进行格式化。
                                formatter.applyPattern("yyyyMMddHHmmss");
                            } else {
                                formatter.applyPattern("yyyy/MM/dd HH:mm:ss");
                            }

                            // 解析创建时间字符串为 Date 对象
                            Date date = formatter.parse(createTime);
                            fileDomain.time = displayTimeFormat.format(date);
                            if (date != null) {
                                fileDomain.timeCode = date.getTime();
                            }
                        }

                        // 根据时间戳设置 time 字段
                        fileDomain.setTime(displayTimeFormat.format(new Date(fileDomain.timeCode)));

                        // 设置缩略图
                        fileDomain.setThumbnailUrl(fileDomain.baseUrl + s.substring(0, s.lastIndexOf(".") + 1) + "THM");
                        fileDomain.isDownloaded = FileUtils.isDownloaded(fileDomain);
                        res.add(fileDomain);
                    } catch (Exception e) {
                        LogUtils.e(" getfilelist product = hisi exception: ", e);
                        e.printStackTrace();
                    }
                }
            }
        }
        return res;
    }


    /**
     * 从文件名中提取日期时间（支持多种格式）
     *
     * @param filename 文件名
     * @return 14位时间字符串 (yyyyMMddHHmmss)
     */
    public static String extractDateTime(String filename) {
        if (filename == null || filename.isEmpty()) {
            return null;
        }

        // Any unexpected exception is logged below, and the method then returns null.
        try {
            // 移除文件扩展名
            int extIndex = filename.lastIndexOf('.');
            // Because the test is extIndex > 0, a name whose only dot is its first character is
            // kept whole.
            String nameWithoutExt = (extIndex > 0) ? filename.substring(0, extIndex) : filename;

            // 移除分隔符直接处理纯数字
            String digitsOnly = nameWithoutExt
                    .replaceAll("[-_/]", "");

            // 提取连续的数字部分
            int startIdx = -1;
            // Everything from the first digit onward is kept, including any letters after it. Such
            // a letter inside the first 14 characters makes parseInt throw, and control falls
            // through to the 12-digit attempt.
            for (int i = 0; i < digitsOnly.length(); i++) {
                if (Character.isDigit(digitsOnly.charAt(i))) {
                    startIdx = i;
                    break;
                }
            }

            if (startIdx == -1) {
                return null; // 没有找到数字
            }

            String digits = digitsOnly.substring(startIdx);

            // 提取前14位作为时间
            if (digits.length() >= 14) {
                // Only the first 14 digits count; any digits after them are ignored.
                String potentialTime = digits.substring(0, 14);

                // 验证时间是否合理
                if (potentialTime.length() == 14) {
                    try {
                        int year = Integer.parseInt(potentialTime.substring(0, 4));
                        int month = Integer.parseInt(potentialTime.substring(4, 6));
                        int day = Integer.parseInt(potentialTime.substring(6, 8));
                        int hour = Integer.parseInt(potentialTime.substring(8, 10));
                        int minute = Integer.parseInt(potentialTime.substring(10, 12));
                        int second = Integer.parseInt(potentialTime.substring(12, 14));

                        // 基本验证：年份在2000-2099之间，其他字段在合理范围内
                        if (year >= 2000 && year <= 2099 &&
                                month >= 1 && month <= 12 &&
                                day >= 1 && day <= 31 &&
                                hour >= 0 && hour <= 23 &&
                                minute >= 0 && minute <= 59 &&
                                second >= 0 && second <= 59) {
                            // Returned only when every field is within range. Day is limited to
                            // 1–31 whatever the month.
                            return potentialTime;
                        }
                    } catch (NumberFormatException e) {
                        // 忽略数字转换错误
                    }
                }
            }

            // 如果上面没找到，尝试从12位时间提取
            if (digits.length() >= 12) {
                // Reads the first 12 characters as yyMMdd then HHmmss. A 14-digit run that failed
                // the checks above also reaches this point and is reread with a two-digit year.
                // Only the first two characters are parsed as a number, so those two must be
                // digits.
                String potentialTime12 = digits.substring(0, 6); // yyMMdd
                String remaining = digits.substring(6, 12);      // HHmmss

                // 推断世纪（2000-2099 或 1900-1999）
                int year2Digit = Integer.parseInt(potentialTime12.substring(0, 2));
                int currentYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
                int century;
                // With cc as the last two digits of the current year, a yy of cc+10 or less
                // becomes 20yy and a larger one becomes 19yy.
                if (year2Digit <= currentYear + 10) {
                    century = 2000;
                } else {
                    century = 1900;
                }

                // %04d writes the four-digit year, and MMdd plus HHmmss follow it, so the result
                // has 14 characters like the other branch.
                return String.format("%04d%s",
                        century + year2Digit,
                        potentialTime12.substring(2) + remaining);
            }

        } catch (Exception e) {
            Timber.tag("CameraCommand").e("Failed to extract datetime from filename: " + filename);
        }

        return null;
    }

    // region: http 指令

    /**
     * 检测是否为海思摄像头
     */
    public static boolean checkHisiDevice() {
        // Uses the camera IP from WifiUtil, not the ip field. Null means the request failed. A 200
        // reply with no var lines still gives an object, but its fields are unset.
        Common.DeviceAttr deviceAttr = sendCmdSync("http://" + WifiUtil.getInstance().getCameraIp() + "/cgi-bin/hisnet/getdeviceattr.cgi", Common.DeviceAttr.class);
        Timber.tag("HisiCommond").e("device attr: " + deviceAttr);
        if (deviceAttr == null) {
            return false;
        } else {
            // The attributes are stored even when the checks below end in false.
            HisiCameraState.getInstance().deviceAttr = deviceAttr;
            // A type ending in _car gives REV200, and any other non-empty type gives V200. With no
            // type, a name or model gives REV200; with none of the three, the result is false.
            if (!TextUtils.isEmpty(deviceAttr.type)) {
                if (!TextUtils.isEmpty(deviceAttr.type) && deviceAttr.type.endsWith("_car")) {
                    HisiCameraState.getInstance().product = PRODUCT.REV200;
                } else {
                    HisiCameraState.getInstance().product = PRODUCT.V200;
                }
                return true;
            } else if (!TextUtils.isEmpty(deviceAttr.name) || !TextUtils.isEmpty(deviceAttr.model)) {
                HisiCameraState.getInstance().product = PRODUCT.REV200;
                return true;
            }
            return false;
        }
    }

    /**
     * 删除文件
     *
     * @param name 文件名
     * @return 是否成功
     */
    public static boolean deleteFile(String name) {
        // The name goes into the query without URL encoding.
        String cmd = "http://" + ip + "/cgi-bin/hisnet/deletefile.cgi?&-name=" + name;
        return executeCommand(cmd);
    }

    /**
     * 带有返回值的发送命令方法
     *
     * @param cmd httpUrl
     * @return 返回情况
     */
    public static HttpResult doHttpGetForContent(String cmd) {
        LogUtils.e(cmd);
        HttpResult result = new HttpResult();
        // The Connection: close header asks the camera to drop the connection after each reply.
        Request request = new Request.Builder().get().url(cmd).addHeader("Connection", "close").build();
        Call call = OkhttpProvider.getCmdOkhttpClient(5, 6).newCall(request);
        Timber.tag("HisiCommond").e("url:" + cmd);
        try {
            Response response = call.execute();
            // A status outside 2xx throws into the catch below. So statusCode is either a 2xx code
            // or -1, and callers that compare it with 200 treat any other 2xx code as failure.
            if (!response.isSuccessful()) {
                throw new IOException("请求失败");
            }
            result.statusCode = response.code();
            ResponseBody body = response.body();
            if (body != null) {
                result.content = body.string();
                Timber.tag("HisiCommond").e("url: " + cmd + " result " + result.content);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // -1 marks a failed request, and content holds the exception text for logging.
            result.statusCode = -1;
            result.content = e.toString();
            Timber.tag("HisiCommond").e(e.getMessage());
        }
        return result;
    }

    /**
     * 向摄像头发送enterp2p命令
     */
    public static boolean enterP2p() {
        // True for any 200 reply, whatever its body contains.
        Map<String, String> map = sendCmdSync("http://" + WifiUtil.getInstance().getCameraIp() + "/cgi-bin/hisnet/enterp2p.cgi");
        return map != null;
    }

    /**
     * 格式化SD卡
     */

    public static boolean formatSD() {
        final String PARTITION = "1";
        String cmd = "http://" + ip + "/cgi-bin/hisnet/sdcommand.cgi?-format&-partition=" + PARTITION;
        // Success only when the reply's sdstatus is "1". Any other value, a missing key or a
        // failed request gives false.
        String res = sendGetValue(cmd, "sdstatus");
        return "1".equals(res);
    }

    /**
     * Same check as formatSD, but the request has no partition parameter.
     */
    public static boolean formatSDNoParams() {
        String cmd = "http://" + ip + "/cgi-bin/hisnet/sdcommand.cgi?&-format";
        String res = sendGetValue(cmd, "sdstatus");
        return "1".equals(res);
    }

    /**
     * 获取摄像头有效值范围
     *
     * @param workmode 指令执行的mode
     * @param type     获取得东西的type
     * @return 这个范围
     */
    public static String getCamCapability(String workmode, String type) {
        String capabilityStr = "http://" + ip + "/cgi-bin/hisnet/getcamparamcapability.cgi?&-workmode=" + workmode + "&-type=" + type;
        return sendGetValue(capabilityStr, "capability");
    }

    /**
     * 获取当前摄像头的预览通道请求值
     *
     * @param camid 摄像头的 id
     * @return 摄像头的预览通道请求值
     */
    public static String getCamChannel(int camid) {
        String param = String.format("http://%s%s/getcamchnl.cgi?&-camid=%d", ip, "/cgi-bin/hisnet", camid);
        return sendGetValue(param, "camchnl");
    }

    /**
     * 获取当前 指令下的值
     *
     * @param workmode 当前执行的mode
     * @param type     指令的key
     */
    public static String getCamParam(String workmode, String type) {

        String cmd = "http://" + ip + "/cgi-bin/hisnet/getcamparam.cgi?&-workmode=" + workmode + "&-type=" + type;
        String var = sendGetValue(cmd, "value");
        // Caches the value under the key "workmode:type". A failed request or a missing key caches
        // null.
        HisiCameraState.getInstance().setCmdStateId(workmode + ":" + type, var);
        return var;

    }

    /**
     * 获取摄像头数量
     *
     * @return 摄像头数量
     */
    public static int getCameraNum() {
        String cmd = "http://" + WifiUtil.getInstance().getCameraIp() + "/cgi-bin/hisnet/getcamnum.cgi?";
        Map<String, String> map = sendCmdSync(cmd);

        // Defaults to 1 when the request fails, the key is absent or the value is not a number.
        int cameraNum = 1;
        if (map != null) {
            try {
                if (map.containsKey("camnum")) {
                    cameraNum = Integer.parseInt(map.get("camnum"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cameraNum;
    }

    /**
     * 获取公共参数的值空间
     *
     * @param type 公共参数名
     * @return 返回值空间 字符串类型
     */
    public static String getCommonCapability(String type) {

        String capabilityStr = "http://" + ip + "/cgi-bin/hisnet/getcommparamcapability.cgi?&-type=" + type;
        return sendGetValue(capabilityStr, "capability");

    }

    /**
     * 获取公共参数的当前值
     *
     * @param type 公共参数名
     */
    public static String getCommonParam(String type) {
        String cmd = "http://" + ip + "/cgi-bin/hisnet/getcommparam.cgi?&-type=" + type;
        String var = sendGetValue(cmd, "value");
        // The "COMMON:" prefix keeps common parameters apart from the "workmode:type" keys used
        // for camera parameters.
        HisiCameraState.getInstance().setCmdStateId("COMMON:" + type, var);
        return var;
    }

    /**
     * 获取 文件总数
     *
     * @return 文件总数
     */
    public static int getCount() {

        String cmd = "http://" + ip + "/cgi-bin/hisnet/getfilecount.cgi?";
        String key = "count";
        String countStr = sendGetValue(cmd, key);
        // An empty reply, a missing key or a non-numeric count all give 0.
        if (TextUtils.isEmpty(countStr)) return 0;
        try {
            return Integer.parseInt(countStr);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 获取 文件目录
     *
     * @return 文件目录
     */
    public static String getFileDir() {
        String cmd = "http://" + ip + "/cgi-bin/hisnet/getdircapability.cgi?";
        String key = "capability";
        return sendGetValue(cmd, key);
    }

    /**
     * 获取文件信息
     *
     * @param dir 带目录的文件名
     */
    public static Map<String, String> getFileInfo(String dir) {
        String cmd = "http://" + ip + "/cgi-bin/hisnet/getfileinfo.cgi?&-name=" + dir;
        return sendCmdSync(cmd);
    }

    /**
     * 获取热点下所有文件
     *
     * @return 热点下所有文件列表
     */
    public static List<FileDomain> getFileList() {
        List<FileDomain> res;
        // An empty fileDirCountMap selects the single-list endpoint. Otherwise each key of the map
        // is treated as a directory and listed on its own.
        if (Common.fileDirCountMap.isEmpty()) {
            res = getFileListV200();
        } else {
            res = getFileListRev200();
        }
        return res;
    }

    /**
     * 获取热点下所有文件(多文件夹)
     *
     * @return 热点下所有文件列表
     */
    public static List<FileDomain> getFileListRev200() {
        List<FileDomain> res = new ArrayList<>();
        Set<String> strings = Common.fileDirCountMap.keySet();
        for (String s : strings) {
            String cmd = "http://" + ip + "/cgi-bin/hisnet/getdirfilecount.cgi?-dir=" + s;
            String key = "count";
            String countStr = sendGetValue(cmd, key);
            try {
                // A null or non-numeric count throws and is caught below, so only that directory
                // is skipped.
                int count = Integer.parseInt(countStr);
                if (count > 0) {
                    // Asks for entries from 0 up to count; a count of 5, for example, sends
                    // -start=0&-end=5. The directory name is not URL encoded.
                    String getStr = String.format("http://%s%s/getdirfilelist.cgi?&-dir=%s&-start=%d&-end=%d", ip, "/cgi-bin/hisnet", s, 0, count);
                    res.addAll(parseFileList(getStr));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 获取热点下所有文件(单文件夹)
     *
     * @return 热点下所有文件列表
     */
    public static List<FileDomain> getFileListV200() {
        List<FileDomain> res = new ArrayList<>();
        String cmd = "http://" + ip + "/cgi-bin/hisnet/getfilecount.cgi?";
        String key = "count";
        String countStr = sendGetValue(cmd, key);
        try {
            // A missing count leaves the list empty without sending a list request.
            if (!TextUtils.isEmpty(countStr)) {
                int count = Integer.parseInt(countStr);
                if (count > 0) {
                    String getStr = String.format("http://%s%s/getfilelist.cgi?&-start=%d&-end=%d", ip, "/cgi-bin/hisnet", 0, count);
                    res.addAll(parseFileList(getStr));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 获取当前预览的摄像头id
     *
     * @return 当前预览摄像头id
     */
    public static String getPreviewCamId() {
        String getPreviewCamId = "http://" + ip + "/cgi-bin/hisnet/getpreviewcamid.cgi?";
        String param = "previewcamid";
        return sendGetValue(getPreviewCamId, param);
    }

    /**
     * 获取 sd卡的状态
     *
     * @return sd的状态
     */
    public static Map<String, String> getSdState() {
        String cmd = "http://" + ip + "/cgi-bin/hisnet/getsdstatus.cgi?";
        return sendCmdSync(cmd);
    }

    /**
     * 获取系统换行符
     *
     * @return 系统换行符
     */
    public static String getSeparator() {
        // sendCmdSync splits replies with this separator. The fallback is used only when the
        // property is null or empty.
        String separator = System.getProperty("line.separator");
        if (TextUtils.isEmpty(separator)) {
            separator = "\r\n";
        }
        return separator;
    }

    /**
     * 获取 wifi 信息
     */
    public static void getWifiInfo() {
        Common.WifiInfo wifiInfo = sendCmdSync("http://" + ip + "/cgi-bin/hisnet/getwifi.cgi?", Common.WifiInfo.class);
        if (wifiInfo != null) {
            // On failure the previous wifiInfo is kept.
            HisiCameraState.getInstance().wifiInfo = wifiInfo;
        }
    }

    /**
     * 获取摄像头工作模式
     */
    public static Map<String, String> getWorkMode() {
        String cmd = "http://" + WifiUtil.getInstance().getCameraIp() + "/cgi-bin/hisnet/workmodecmd.cgi";
        return sendCmdSync(cmd);
    }

    /**
     * 获取摄像头 工作状态
     *
     * @return 工作状态类
     */
    public static Common.DeviceWorkState getWorkState() {
        String cmd = "http://" + ip + "/cgi-bin/hisnet/getworkstate.cgi?";
        return CameraCommand.sendCmdSync(cmd, Common.DeviceWorkState.class);
    }

    /**
     * 向服务器 注册socket 客户端
     *
     * @param clientIp 客户端的ip
     * @return 是否注册成功
     */
    public static boolean registerClient(String clientIp) {

        String cmd = "http://" + ip + "/cgi-bin/hisnet/client.cgi?&-operation=register&-ip=" + clientIp;
        return executeCommand(cmd);

    }

    /**
     * 重启摄像头
     *
     * @return 是否重启成功
     */
    public static boolean reset() {
        String cmd = "http://" + ip + "/cgi-bin/hisnet/reset.cgi?";
        HttpResult httpResult = doHttpGetForContent(cmd);
        // Any 200 reply counts as success; its body is not checked.
        return httpResult.statusCode == 200;
    }

    /**
     * 发送指令并把返回的 var 行解析为键值对
     *
     * @param cmd http指令
     * @return 键值对，请求失败时为 null
     */
    @Nullable
    public static Map<String, String> sendCmdSync(String cmd) {
        // Returns null for a failed request and an empty map for an empty body. Callers such as
        // enterP2p and setWorkMode rely on this difference to tell success from failure.
        HttpResult httpResult = doHttpGetForContent(cmd);
        if (httpResult.statusCode == 200) {
            String content = httpResult.content;
            if (TextUtils.isEmpty(content)) {
                return new HashMap<>();
            }
            String[] split = content.split(getSeparator());
            Map<String, String> res = new HashMap<>();
            String key;
            String value;
            for (String s : split) {
                // Lines that do not start with "var " are skipped. If a key appears twice, the
                // later line wins.
                if (s.startsWith("var ")) {
                    try {
                        key = s.substring(4, s.indexOf("=")).trim();
                        // For var count="12"; the = is at index 9, so the key is substring(4,9) =
                        // "count". The value starts at index 11, after =" , and ends before the
                        // last quote at 13, giving "12". With no closing quote after that point,
                        // the rest of the line is taken. A line with no = throws and is skipped.
                        value = s.lastIndexOf("\"") < s.indexOf("=") + 2 ? s.substring(s.indexOf("=") + 2) : s.substring(s.indexOf("=") + 2, s.lastIndexOf("\""));

                        res.put(key, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return res;
        }
        return null;
    }

    /**
     * 发送指定指令 -- 并且拿到指定返回值
     *
     * @param cmd     指令
     * @param getWord 返回值key
     * @return 返回值value
     */
    public static String sendGetValue(String cmd, String getWord) {
        Map<String, String> result = sendCmdSync(cmd);
        // Null when the request failed or the reply had no such key.
        return (result != null && result.containsKey(getWord)) ? result.get(getWord) : null;
    }

    /**
     * 发送心跳
     *
     * @return 始终返回 true
     */
    public static boolean sendHeart() {
        String cmd = "http://" + WifiUtil.getInstance().getCameraIp() + "/cgi-bin/hisnet/heartbeat.cgi";
        // The reply is ignored, so failures are not reported to the caller.
        sendCmdSync(cmd);
        return true;
    }

    /**
     * 向摄像头发送指定指令值
     *
     * @param workmode 当前执行的mode
     * @param type     指令的key
     * @param value    指令值
     * @return 是否成功
     */
    public static boolean setCamParam(String workmode, String type, String value) {
        // The value goes in unencoded. The cached state is updated only after the camera answers
        // Success.
        String cmd = "http://" + ip + "/cgi-bin/hisnet/setcamparam.cgi?&-workmode=" + workmode + "&-type=" + type + "&-value=" + value;
        boolean c = executeCommand(cmd);
        if (c) HisiCameraState.getInstance().setCmdStateId(workmode + ":" + type, value);
        return c;
    }

    /**
     * 设置指定公共字段 --- 根据提供的code，value 来
     *
     * @param type  指令码
     * @param value 指令值
     */
    public static boolean setCommonParam(String type, String value) {
        String cmd = "http://" + ip + "/cgi-bin/hisnet/setcommparam.cgi?&-type=" + type + "&-value=" + value;
        boolean b = executeCommand(cmd);
        if (b) HisiCameraState.getInstance().setCmdStateId("COMMON:" + type, value);
        return b;
    }

    /**
     * 设置wifi
     *
     * @param ssid 账号
     * @param key  密码
     * @return 是否成功
     */
    public static boolean setWifi(String ssid, String key) {
        StringBuilder sb = new StringBuilder("/setwifi.cgi?");
        if (ssid != null) {
            // SSID and key are URL-encoded. A blank key is left out, so only the SSID changes, and
            // with both null the request has no parameters.
            sb.append("&-wifissid=").append(Uri.encode(ssid));
        }
        if (key != null) {
            if (!"".equals(key.trim())) {
                sb.append("&-wifikey=").append(Uri.encode(key));
            }
        }
        String url = "http://" + ip + "/cgi-bin/hisnet" + sb;
        return executeCommand(url);
    }

    /**
     * 设置摄像头工作模式
     */
    public static boolean setWorkMode(String mode) {
        String cmd = "http://" + ip + "/cgi-bin/hisnet/setworkmode.cgi?&-workmode=" + mode;
        // Any 200 reply counts as success, whatever its content.
        return sendCmdSync(cmd) != null;
    }

    /**
     * 发送摄像头工作模式指令
     */
    public static boolean setWorkModeCmd(String cmd) {
        String camCmd = "http://" + WifiUtil.getInstance().getCameraIp() + "/cgi-bin/hisnet/workmodecmd.cgi?&-cmd=" + cmd;
        boolean b = executeCommand(camCmd);
        return b;
    }

    /**
     * 设置摄像头时间
     */
    public static void syncTime() {
        String cmd = "http://%s%s/setsystime.cgi?&-time=%04d%02d%02d%02d%02d%02d";
        GregorianCalendar calendar = new GregorianCalendar();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so 1 is added. %02d pads each field to two digits to
        // build the 14-digit time, taken from the phone's default time zone.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        sendCmdSync(String.format(cmd, ip, "/cgi-bin/hisnet", year, month, day, hour, minute, second));

    }

    /**
     * 向服务器 注销socket 客户端
     *
     * @param clientIp 客户端的ip
     * @return 是否注销成功
     */
    public static boolean unregisterClient(String clientIp) {
        String cmd = "http://" + ip + "/cgi-bin/hisnet/client.cgi?&-operation=unregister&-ip=" + clientIp;
        return executeCommand(cmd);
    }

    /**
     * Sends the string map through Gson to JSON and back, so each var key fills the field of T
     * with the same name. Keys with no matching field are ignored.
     */
    @Nullable
    public static <T> T sendCmdSync(String cmd, Class<T> classOfT) {
        Map<String, String> map = sendCmdSync(cmd);
        if (map == null) return null;
        Gson gson = new Gson();
        String jsonString = gson.toJson(map);
        return gson.fromJson(jsonString, classOfT);
    }

    // endregion

}
