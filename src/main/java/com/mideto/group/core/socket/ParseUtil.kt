/*
 * Static parsers that turn raw socket payloads into bean objects. They read through the opt*
 * getters, so a missing key gives a default instead of throwing: 0 for longs and ints, an empty
 * string for strings, and NaN for doubles. The exceptions are the enum fields, which go through
 * valueOf and throw when the text names no constant. Nested objects are only built when present,
 * so their bean fields stay at whatever the bean sets by default.
 */
package com.mideto.group.core.socket

import android.location.Location

import com.mideto.group.GroupManager
import com.mideto.group.bean.DestinationChangeType
import com.mideto.group.bean.GroupDestination
import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.JoinType
import com.mideto.group.bean.socket.bcst.GroupDestinationChangedBcst
import com.mideto.group.bean.socket.bcst.GroupNameChangedBcst
import com.mideto.group.bean.socket.bcst.GroupPasswordChangedBcst
import com.mideto.group.bean.socket.bcst.MemberLocationSharingBcst
import com.mideto.group.bean.socket.bcst.MemberReportLocationBcst
import com.mideto.group.bean.socket.bcst.MemberSettingChangedBcst
import com.mideto.group.bean.socket.bcst.MemberStatusBcst
import com.mideto.group.bean.socket.ntf.DisconnectNtf
import net.fennora.sytaren.geohash.GeoHash
import com.mideto.group.geohash.util.LonlatConver

import net.fennora.sytaren.utils.L

import org.json.JSONObject

internal class ParseUtil {
    companion object {

        /**
         * The groupUser field is set only when a "user" object exists, and roomId only when a
         * "roomInfo" object exists.
         */
        fun parseMemberStatusBcst(json: JSONObject): MemberStatusBcst{
            val memberStatusBcst = MemberStatusBcst()
            json.optJSONObject("user")?.also { jsonObject ->
                val groupUser = GroupUser()
                groupUser.userId = jsonObject.optLong("userId")
                groupUser.nickName = jsonObject.optString("nickName")
                groupUser.avatar = jsonObject.optString("avatar")
                memberStatusBcst.groupUser = groupUser
            }

            json.optJSONObject("roomInfo")?.also { jsonObject ->
                memberStatusBcst.roomId = jsonObject.optLong("roomId")
            }

            return memberStatusBcst
        }

        fun parseReportLocationBcst(json: JSONObject): MemberReportLocationBcst {
            val memberReportLocationBcst = MemberReportLocationBcst()

            // The short keys are used as they stand: u becomes userId, l is decoded by
            // GeoHash.getCoordinate, d becomes bearing, s becomes speed, and c selects the input
            // coordinate type. For example, d=90.0 and s=3.5 give bearing 90f and speed 3.5f.
            val u = json.optLong("u")
            val l = json.optString("l")
            val d = json.optDouble("d")
            val s = json.optDouble("s")
            var c = 0
            if (json.has("c")) {
                c = json.optInt("c")
            }

            val location = Location("gps")
            L.d("ParseUtil", "GeoHash.getCoordinate(l):${GeoHash.getCoordinate(l)}    json:${json}")
            // When getCoordinate returns null, the location keeps longitude and latitude 0.0.
            // Otherwise LonlatConver.conver maps the point from type c to GroupManager.coordType
            // and returns longitude at index 0 and latitude at index 1.
            GeoHash.getCoordinate(l)?.also { point ->
                LonlatConver.conver(point.longitude, point.latitude, c, GroupManager.coordType).also {
                    location.longitude = it[0]
                    location.latitude = it[1]

                    L.d("ParseUtil", "inputType:${c}" +
                            "   outputType:${GroupManager.coordType}" +
                            "  longitude:${location.longitude}" +
                            "   latitude:${location.latitude}")
                }
            }
            // A missing d or s reads as NaN, so bearing and speed become NaN.
            location.bearing = d.toFloat()
            location.speed = s.toFloat()

            memberReportLocationBcst.userId = u
            memberReportLocationBcst.location = location
            return memberReportLocationBcst
        }

        /**
         * locationSharing comes from the caller, not from the payload.
         */
        fun parseLocationSharingBcst(json: JSONObject, locationSharing: Long): MemberLocationSharingBcst {
            val memberLocationSharingBcst = MemberLocationSharingBcst()
            json.optJSONObject("user")?.also { jsonObject ->
                val groupUser = GroupUser()
                groupUser.userId = jsonObject.optLong("userId")
                groupUser.nickName = jsonObject.optString("nickName")
                groupUser.avatar = jsonObject.optString("avatar")
                memberLocationSharingBcst.groupUser = groupUser
            }

            memberLocationSharingBcst.locationSharing = locationSharing

            return memberLocationSharingBcst
        }

        fun parseNameChangedBcst(json: JSONObject): GroupNameChangedBcst {
            val groupNameChangedBcst = GroupNameChangedBcst()
            groupNameChangedBcst.roomId = json.optLong("roomId")
            groupNameChangedBcst.userId = json.optLong("userId")
            groupNameChangedBcst.name = json.optString("name")
            return groupNameChangedBcst
        }

        fun parseDestinationChangedBcst(json: JSONObject): GroupDestinationChangedBcst {
            val groupDestinationChangedBcst = GroupDestinationChangedBcst()
            groupDestinationChangedBcst.roomId = json.optLong("roomId")
            groupDestinationChangedBcst.userId = json.optLong("userId")
            // The "type" text must match a DestinationChangeType constant exactly. This line sits
            // outside the try below, so an IllegalArgumentException from valueOf reaches the
            // caller.
            groupDestinationChangedBcst.type = DestinationChangeType.valueOf(json.optString("type"))

            try {
                // "dest" holds JSON as a string and is parsed a second time here. When it is
                // empty, dest is left unset. When it is malformed, the exception is printed and
                // the rest of the object is still returned.
                json.optString("dest").takeIf { it.length > 0 }?.also {
                    groupDestinationChangedBcst.dest = GroupDestination.convertInstance(JSONObject(it))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            return groupDestinationChangedBcst
        }

        fun parsePasswordChangedBcst(json: JSONObject): GroupPasswordChangedBcst {
            val groupPasswordChangedBcst = GroupPasswordChangedBcst()
            groupPasswordChangedBcst.roomId = json.optLong("roomId")
            // As with the destination type, valueOf throws when joinType names no JoinType
            // constant.
            groupPasswordChangedBcst.joinType = JoinType.valueOf(json.optString("joinType"))
            groupPasswordChangedBcst.joinPasswd = json.optString("joinPasswd")

            return groupPasswordChangedBcst
        }

        fun parseMemberSettingChangedBcst(json: JSONObject): MemberSettingChangedBcst {
            val memberSettingChangedBcst = MemberSettingChangedBcst()

            memberSettingChangedBcst.userId = json.optLong("userId")
            memberSettingChangedBcst.nickName = json.optString("nickName")
            memberSettingChangedBcst.avatar = json.optString("avatar")

            return memberSettingChangedBcst
        }

        fun parseDisconnectNtf(json: JSONObject): DisconnectNtf {
            val disconnectNtf = DisconnectNtf()

            disconnectNtf.userId = json.optLong("userId")
            // The type is kept as raw text here, unlike the enum-typed parsers above.
            disconnectNtf.type = json.optString("type")

            return disconnectNtf
        }
    }

}
