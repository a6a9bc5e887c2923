/*
 * Sends this client's location over the socket. getRequestJson packs the Location into a geohash
 * plus bearing, speed and this client's coordinate type. onResponse ignores the reply body and
 * hands the callback an empty ReportLocationResponse.
 */
package com.mideto.group.core.socket.request

import android.app.Application
import android.location.Location

import com.mideto.group.GroupManager
import com.mideto.group.bean.socket.ReportLocationResponse
import com.mideto.group.core.LogUtil
import com.mideto.group.core.socket.RespCallback
import com.mideto.group.core.socket.SocketRequest
import net.fennora.sytaren.geohash.GeoHash

import org.json.JSONObject

/**
 * @desction: 上报自身位置信息
 */
internal class ReportLocationRequest(application: Application, callback: RespCallback<ReportLocationResponse>) :
    SocketRequest<ReportLocationResponse>(application, callback) {

    /**
     * When this is null, no fields are added and an empty JSON object is sent.
     */
    var location: Location? = null

    override fun requestEvent(): String = "location"

    override fun responseEvent(): String = ""

    override fun getRequestJson(): JSONObject {
        val requestJson = JSONObject()
        try {
            location?.let {
                // Latitude comes before longitude here. OnlineMembersRequest reads these same l,
                // d, s and c keys and converts from c back to the coordinate type of that client.
                requestJson.put("l", GeoHash.getGeoHash(it.latitude, it.longitude))
                requestJson.put("d", it.bearing)
                requestJson.put("s", it.speed)
                requestJson.put("c", GroupManager.getCoordType())
            }
        } catch (e: Exception) {
            LogUtil.stack(requestEvent(), e)
        }
        return requestJson
    }

    override fun onResponse(json: JSONObject) {
        // No fields are read from the reply.
        callback.onResponse(ReportLocationResponse())
    }

}
