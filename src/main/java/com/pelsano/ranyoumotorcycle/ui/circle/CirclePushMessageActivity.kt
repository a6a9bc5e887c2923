/*
 * Screen for sending a text message tied to an event whose id arrives in the launching intent's
 * "activityId" extra. Typing updates a character counter out of 30. The title-bar right button
 * sends the text through SuggestVM.pushMessage. A result with no data clears the input, shows a
 * commit-success toast and closes the screen.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.text.Editable
import android.text.TextWatcher
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.ext.toast
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.TipStr
import com.pelsano.ranyoumotorcycle.view_model.my.SuggestVM
import kotlinx.android.synthetic.main.push_message_activity.*

class CirclePushMessageActivity : BaseActivity<SuggestVM>() {
    override fun getContentId() = R.layout.push_message_activity

    override fun dynamicUI() {
        super.dynamicUI()
        tvTitle.text = "发送消息"
        tvTitleRight.text = "发送"
    }

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger { onBackPressed() }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    // The counter only shows the current length against 30; this code does not cut
                    // the text.
                    tvNum.text = "0/30"
                } else {
                    tvNum.text = "${s.length.toString()}/30"
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        tvTitleRight.clickWithTrigger {
            val text: String = etContent.text?.toString() ?: ""
            // Blank or whitespace-only input is stopped here, before any request.
            if (text.isBlank()) {
                ToastUtils.show("请输入要发送的消息")
                return@clickWithTrigger
            }
            // If the extra is missing, the id defaults to 0.
            mViewModel?.pushMessage(text, intent.getLongExtra("activityId", 0))
        }

    }

    // Runs when the view model reports a result without data, which this screen treats as a
    // successful send.
    override fun resultNoData(msg: String?) {
        super.resultNoData(msg)
        etContent.setText("")
        TipStr.COMMIT_SUCCESS.toast()
        finish()
    }
}
