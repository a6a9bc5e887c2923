/*
 * Turns a nearby-rooms response into an IRoomAroundInfo and hands it to onHttpRoomAroundResp; on
 * error the info is null. Three setters must be called before the response arrives, because
 * onResponse reads their fields. The all flag enables reading the "rangeResp" bounds. The
 * hideAbroad flag is passed to every location and user parse. The roomId value is copied into the
 * result. Rooms and users that fail to parse are dropped silently instead of failing the whole
 * response.
 */
package net.fennora.sytaren.im.protocol.http.response.room;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import net.fennora.sytaren.geohash.WGS84Point;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoomAroundData;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.HttpResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室附近请求回调类
 */
public class AroundResp extends HttpResponse {

    /**
     * These fields keep the Java defaults (false, false, null) unless their setters are called.
     */
    private boolean all;
    private boolean hideAbroad;
    private String roomId;

    public AroundResp(HttpResponseCallback callback) {
        super(callback);
    }

    @Override
    protected int logLevel() {
        return Log.VERBOSE;
    }

    @Override
    protected void LOG(int logLevel, String tag, JSONObject data) {
        LogUtil.LOG_FORMAT_JSON(logLevel, TAG, tag, data);
    }

    @Override
    protected void onError(IResult result) {
        mCallback.onHttpRoomAroundResp(result, null);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        IRoomAroundInfo info = null;
        // With no context, info stays null and the callback receives only the result.
        if(context != null) {
            try {
                info = new IRoomAroundInfo();
                // 聊天室范围信息
                if(all) {
                    JSONArray rangeArr = context.optJSONArray("rangeResp");
                    // The array must hold exactly two entries: index 0 is the max corner and index
                    // 1 the min corner. Any other shape skips setAll entirely. A getString failure
                    // throws JSONException, which is caught below, and info is still delivered
                    // partly filled.
                    if(rangeArr != null && rangeArr.length() == 2) {
                        String maxGeohashStr = rangeArr.getString(0);
                        String minGeohashStr = rangeArr.getString(1);
                        if(TextUtils.isEmpty(maxGeohashStr) || TextUtils.isEmpty(minGeohashStr)) {
                            info.setAll(false);
                        } else {
                            // The bounds are always parsed with false, whatever hideAbroad is set
                            // to. If either bound fails to parse, setAll(false) is used.
                            WGS84Point maxPoint = IMUtil.parseLocation(maxGeohashStr, false);
                            WGS84Point minPoint = IMUtil.parseLocation(minGeohashStr, false);
                            if(maxPoint != null && minPoint != null) {
                                info.setAll(true);
                                info.setMaxLat(maxPoint.getLatitude());
                                info.setMaxLon(maxPoint.getLongitude());
                                info.setMinLat(minPoint.getLatitude());
                                info.setMinLon(minPoint.getLongitude());
                            } else {
                                info.setAll(false);
                            }
                        }
                    }
                }
                // 聊天室数据
                final JSONArray arr = context.optJSONArray("data");
                // When "data" is absent, neither setData nor setRoomId is called, so the roomId is
                // attached only if a data array exists.
                if(arr != null) {
                    // The capacity is an upper bound. Entries that are not objects, or whose
                    // location parse returns null, are skipped.
                    ArrayList<IRoomAroundData> list = new ArrayList<>(arr.length());
                    for(int i = 0; i < arr.length(); i++) {
                        JSONObject room = arr.optJSONObject(i);
                        if(room != null) {
                            // optString yields "" when "geohash" is missing; a null point then
                            // drops this room.
                            WGS84Point point = IMUtil.parseLocation(room.optString("geohash"), hideAbroad);
                            if(point != null) {
                                IRoomAroundData data = new IRoomAroundData();
                                data.setLatitude(point.getLatitude());
                                data.setLongitude(point.getLongitude());
                                data.setNumber(room.optInt("number"));
                                // 聊天室名字不在里面获取
                                JSONArray userArr = room.optJSONArray("user");
                                // setUser is called only when a "user" array exists. Non-object
                                // entries and users whose parse returns null are left out, so the
                                // list can be empty.
                                if(userArr != null) {
                                    ArrayList<IUser> users = new ArrayList<>(userArr.length());
                                    for (int j = 0; j < userArr.length(); j++) {
                                        JSONObject user = userArr.optJSONObject(j);
                                        if (user != null) {
                                            IUser iUser = IMUtil.parseHttpUser(user, true, hideAbroad);
                                            if(iUser != null) {
                                                users.add(iUser);
                                            }
                                        }
                                    }
                                    data.setUser(users);
                                }
                                list.add(data);
                            }
                        }
                    }
                    info.setData(list);
                    info.setRoomId(roomId);
                }
            } catch (JSONException e) {
                // The error is only logged; whatever was built before the failure is still passed
                // to the callback below.
                L.e(TAG, e);
            }
        }
        mCallback.onHttpRoomAroundResp(result, info);
    }

    public void setHideAbroad(boolean hideAbroad) {
        this.hideAbroad = hideAbroad;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
