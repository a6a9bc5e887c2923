/*
 * Turns a raw fence response string into a ResultBean. It parses the text as JSON, takes the
 * "data" field as a string and maps that string with Gson.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.google.gson.Gson
import com.pelsano.ranyoumotorcycle.beans.ResultBean

import io.reactivex.functions.Function

import org.json.JSONObject

object CarParameSettingVMSetFenceResponseParser : Function<Any, ResultBean> {
    override fun apply(it: Any): ResultBean {
        return Gson().fromJson(JSONObject(it as String).getString("data"), ResultBean::class.java)
    }


}
