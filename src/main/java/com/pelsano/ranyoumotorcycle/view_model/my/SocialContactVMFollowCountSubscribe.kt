/*
 * Parses a JSON response string into three integer counts and hands them to the findCount
 * callback. When returnHttpResult yields 0 and all three fields parse, socialCount gets the parsed
 * values; otherwise it gets 0, 0, 0.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.ranyoumotorcycle.utils.CommonUtil

import io.reactivex.functions.Consumer

import org.json.JSONObject

internal class SocialContactVMFollowCountSubscribe(
    private val callback: SocialContactVM.findCount
) : Consumer<String> {
    override fun accept(response: String) {
        if (CommonUtil.returnHttpResult(response) == 0) {
            try {
                // The data field is read as text holding nested JSON, then reparsed for each
                // count.
                val jsonText = JSONObject(response).getString("data")
                val myLearn = JSONObject(jsonText).getInt("activityCollectCount")
                val followUserFans = JSONObject(jsonText).getInt("followUserfensCount")
                val myFollowUser = JSONObject(jsonText).getInt("followUserMyCount")
                callback.socialCount(myLearn, followUserFans, myFollowUser)
            } catch (e: Exception) {
                callback.socialCount(0, 0, 0)
            }
        } else {
            callback.socialCount(0, 0, 0)
        }
    }
}
