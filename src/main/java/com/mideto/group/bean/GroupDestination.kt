package com.mideto.group.bean

import org.json.JSONObject

/**
 * The group's destination: a name, an address and its coordinates in the sender's coordinate type.
 */
class GroupDestination {
    var name: String? = null
    var address: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    /**
     * Same numbering as GroupManager.coordType. It stays 0 when the JSON lacks the key.
     */
    var coordType: Int = 0

    /**
     * A null name or address is sent as an empty string, so every key is always present.
     */
    fun toRequestJsonString(): String {
        val json = JSONObject()
        json.put("name", name ?: "")
        json.put("address", address ?: "")
        json.put("latitude", latitude)
        json.put("longitude", longitude)
        json.put("coordType", coordType)
        return json.toString()
    }

    companion object {
        @JvmStatic
        fun convertInstance(json: JSONObject): GroupDestination {
            val dest = GroupDestination()
            // optString never returns null, so a parsed name and address are never null.
            dest.name = json.optString("name")
            dest.address = json.optString("address")
            dest.latitude = json.optDouble("latitude", 0.0)
            dest.longitude = json.optDouble("longitude", 0.0)
            dest.coordType = json.optInt("coordType")
            return dest
        }
    }
}
