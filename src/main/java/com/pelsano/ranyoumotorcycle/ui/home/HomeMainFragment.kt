/*
 * Hosts two entry points on the home layout. Tapping the history-track text opens
 * HomeHistoryTrackActivity, and tapping the map button opens HomeMapActivity, each with a plain
 * Intent and no extras.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.pelsano.baselib.base.BaseFragment
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R

@Deprecated("")
class HomeMainFragment : BaseFragment<BaseViewModel<IBaseView>>() {

    override fun getContentId(): Int {
        return R.layout.home_main_fragment
    }

    /**
     * Both lookups use view!!, so this must run while the fragment's view exists; otherwise it
     * throws.
     */
    override fun initClick() {
        super.initClick()
        view!!.findViewById<TextView>(R.id.tvHistoryTrack).clickWithTrigger {
            val intent = Intent(context, HomeHistoryTrackActivity::class.java)
            startActivity(intent)
        }
        view!!.findViewById<Button>(R.id.btMap).clickWithTrigger {
            val intent = Intent(context, HomeMapActivity::class.java)
            startActivity(intent)
        }
    }
}
