/*
 * Centered prompt offering three answers to a store-rating request. Each answer records the choice
 * through MMKVDataUtils. Two buttons mark the given scene as shown, and one of them opens the app
 * market after the popup has finished dismissing. The third button sets a never-show flag that
 * takes no scene.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import com.lxj.xpopup.core.CenterPopupView
import com.brinonex.utillibrary.util.MarketUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogMarketThumbsBinding
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils

class MarketThumbsDialog(private val activity: Activity, private val scene: Int) : CenterPopupView(activity) {
    override fun getImplLayoutId(): Int = R.layout.dialog_market_thumbs
    private lateinit var mViewBinding: DialogMarketThumbsBinding

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogMarketThumbsBinding.bind(popupImplView)
        mViewBinding.run {
            dialogMarketThumbsNext.clickWithTrigger {
                MMKVDataUtils.setMarketShowMark(scene, true)
                this@MarketThumbsDialog.dismiss()
            }
            dialogMarketThumbsSkip.clickWithTrigger {
                // dismissWith runs its block after the dismissal completes, so the market opens
                // only once the popup has gone, and the scene is marked afterwards.
                this@MarketThumbsDialog.dismissWith {
                    MarketUtils.openAppMarket(activity)
                    MMKVDataUtils.setMarketShowMark(scene, true)
                }
            }
            dialogMarketThumbsNever.clickWithTrigger {
                this@MarketThumbsDialog.dismissWith {
                    MMKVDataUtils.setNeverShowMarket(true)
                }
            }
        }
    }
}
