/*
 * Builds the online members request and turns the reply into a list of GroupUser. Each entry gets
 * id, nickname and avatar. Where an entry carries a location, a geohash is decoded and converted
 * from the sender's coordinate type to the type returned by GroupManager.getCoordType(); bearing
 * and speed are copied over. The resulting list goes into an OnlineMembersResponse, which is
 * passed to the callback.
 */
package com.mideto.group.core.socket.request

import android.app.Application
import android.location.Location

import com.mideto.group.GroupManager
import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.socket.OnlineMembersResponse
import com.mideto.group.core.LogUtil
import com.mideto.group.core.socket.RespCallback
import com.mideto.group.core.socket.SocketRequest
import net.fennora.sytaren.geohash.GeoHash
import com.mideto.group.geohash.util.LonlatConver

import net.fennora.sytaren.utils.L

import org.json.JSONObject

/**
 * @desction: 获取群组在线成员
 */
internal class OnlineMembersRequest(
    application: Application, callback: RespCallback<OnlineMembersResponse>
) : SocketRequest<OnlineMembersResponse>(application, callback) {

    /**
     * Sent only when positive, so the default of 0 leaves roomId out of the request.
     */
    var roomId: Long = 0

    override fun requestEvent(): String = "getOnlineMembers"

    override fun responseEvent(): String = "getOnlineMembersResp"

    override fun getRequestJson(): JSONObject {
        val requestJson = JSONObject()
        try {
            if (roomId > 0) {
                requestJson.put("roomId", roomId)
            }
        } catch (e: Exception) {
            LogUtil.stack(requestEvent(), e)
        }
        return requestJson
    }

    override fun onResponse(json: JSONObject) {
        val response = OnlineMembersResponse()
        // If onlineList is absent, response.onlineList is left unset and the callback still runs.
        val onlineListArray = json.optJSONArray("onlineList")
        if (onlineListArray != null) {
            val onlineList = mutableListOf<GroupUser>()
            val onlineListLength = onlineListArray.length()
            if (onlineListLength > 0) {
                for (i in 0 until onlineListLength) {
                    val jsonObject = onlineListArray.optJSONObject(i)
                    // Entries that are not JSON objects are skipped and produce no user.
                    if(jsonObject!=null){
                        val groupUser = GroupUser()
                        groupUser.userId = jsonObject.optLong("userId")
                        groupUser.nickName = jsonObject.optString("nickName")
                        groupUser.avatar = jsonObject.optString("avatar")
                        // The location is a JSON object carried as a string: l is a geohash, d the
                        // bearing, s the speed and c the coordinate type. These are the same keys
                        // ReportLocationRequest writes.
                        val locationJsonStr = jsonObject.optString("location")
                        if (locationJsonStr.isNotEmpty()) {
                            val locationJsonObject = JSONObject(locationJsonStr)
                            // A null or absent geohash skips the whole location block, so the user
                            // is added without a location.
                            if (!locationJsonObject.isNull("l")) {
                                val lStr = locationJsonObject.optString("l")
                                val d = locationJsonObject.optDouble("d")
                                val s = locationJsonObject.optDouble("s")
                                val c = locationJsonObject.optInt("c")
                                // Created before decoding, so bearing and speed are still set when
                                // the geohash decodes to null; longitude and latitude then keep
                                // the Location defaults.
                                groupUser.location = Location("gps")
                                L.d(
                                    "OnlineMembersRequest",
                                    "GeoHash.getCoordinate(l):${GeoHash.getCoordinate(lStr)}    json:$json"
                                )
                                val wgS84Point = GeoHash.getCoordinate(lStr)
                                if (wgS84Point != null) {
                                    // Converts from the sender's type c to this client's type;
                                    // index 0 of the result is read as longitude and index 1 as
                                    // latitude.
                                    val conver = LonlatConver.conver(
                                        wgS84Point.longitude, wgS84Point.latitude, c, GroupManager.getCoordType()
                                    )
                                    groupUser.location!!.longitude = conver[0]
                                    groupUser.location!!.latitude = conver[1]
                                    L.d(
                                        "OnlineMembersRequest",
                                        "inputType:$c   outputType:${GroupManager.getCoordType()}  longitude:${groupUser.location?.longitude
                                            ?: conver[0]}   latitude:${groupUser.location?.latitude
                                            ?: conver[1]}"
                                    )
                                }
                                groupUser.location!!.bearing = d.toFloat()
                                groupUser.location!!.speed = s.toFloat()
                            }
                        }
                        L.d("OnlineMembersRequest", "jsonObject:$jsonObject")
                        // Every object entry is added, whether or not it had a usable location.
                        onlineList.add(groupUser)
                    }
                }
            }
            // Assigned even when the array is empty, so the response then holds an empty list
            // rather than none.
            response.onlineList = onlineList
        }

        callback.onResponse(response)
    }

}
