/*
 * Turns a raw sensitivity response into a ResultBean. It reads the "data" field of the JSON string
 * and maps it with Gson.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.google.gson.Gson
import com.pelsano.ranyoumotorcycle.beans.ResultBean

import io.reactivex.functions.Function

import org.json.JSONObject

object CarParameSettingVMSetSenorResponseParser : Function<Any, ResultBean> {
    override fun apply(it: Any): ResultBean {
        return Gson().fromJson(JSONObject(it as String).getString("data"), ResultBean::class.java)
    }


}
