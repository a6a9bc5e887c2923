/*
 * Shows one detected fault. dynamicUI takes a Fault parcelable from the launching intent and fills
 * the name and guidance labels. initClick wires the back arrow and an emergency-call button that
 * confirms in a dialog before opening the dialer with the stored emergency number. It also wires a
 * maintenance button that opens HomeMapActivity in order mode.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.baselib.customview.StateButton
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.Fault
import com.pelsano.ranyoumotorcycle.ui.home.HomeMapActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.SpUtil

class CarCheckDetailActivity : BaseActivity<BaseViewModel<IBaseView>>() {
    override fun getContentId(): Int =R.layout.car_check_detail_activity
    override fun dynamicUI() {
        super.dynamicUI()
        findViewById<TextView>(R.id.tvTitle).text = "检测详情"
        var data = intent.getParcelableExtra<Fault>("data")
        // With no "data" extra the let block is skipped, and both labels keep the text from the
        // layout.
        data?.let {
            findViewById<TextView>(R.id.tvFaultName).text = data.name
            findViewById<TextView>(R.id.tvFaultContent).text = data.guidance
        }
    }
    override fun initClick() {
        super.initClick()
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            onBackPressed()
        }
        findViewById<Button>(R.id.helpMe).clickWithTrigger {
            // The stored emergency number may be null, and the dialog then shows an empty string;
            // the tel URI reads the number again when the user confirms.
            DialogUtils.noticeUserDialog(this, "紧急求助", SpUtil.getEmergencyPhone() ?: "", "呼叫", callBack = {
                if (it) {
                    val intent2Call = Intent()
                    intent2Call.action = Intent.ACTION_DIAL
                    intent2Call.data = Uri.parse("tel:${SpUtil.getEmergencyPhone()}")
                    startActivity(intent2Call)
                }
            })
        }
        findViewById<StateButton>(R.id.maintenance).clickWithTrigger {
            val mapIntent = Intent(this, HomeMapActivity::class.java)
            // The type tells HomeMapActivity which mode to open in; the result comes back under
            // request code 12561.
            mapIntent.putExtra("type",HomeMapActivity.TYPE_ORDER)
            startActivityForResult(mapIntent,12561)
        }
    }
}
