/*
 * Parses each streamed string as a JSON envelope. With respCode 200, the data field becomes an
 * AiResult and is passed to the dialog's typewriter animation. Any other code clears the dialog's
 * mCall, toasts respMsg and ends generation.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.text.TextUtils

import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.beans.community.AiResult

import kotlinx.coroutines.flow.FlowCollector

import org.json.JSONObject

/**
 * AiResult 收集器
 */
internal class AiResultCollector(private val dialog: BottomAiCreateDialog) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val obj = JSONObject(value)
        if (obj.getInt("respCode") == 200) {
            val aiResultData = obj.getString("data")
            // getString turns a JSON null into the text "null", so that value is skipped along
            // with empty data.
            if (!TextUtils.isEmpty(aiResultData) && aiResultData != "null") {
                val aiResult = GsonUtils.fromJson(
                    aiResultData, AiResult::class.java
                )

                // 直接开始新的打字机动画
                dialog.startTypewriterEffect(aiResult!!)
            }
        } else {
            val mess = obj.getString("respMsg")

            // 重置mCall
            dialog.mCall = null

            ToastUtils.show(mess)
            dialog.finishGenerate()
        }
    }
}
