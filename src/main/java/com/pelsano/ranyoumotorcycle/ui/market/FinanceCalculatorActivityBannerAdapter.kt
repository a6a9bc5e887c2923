/*
 * Banner image adapter that unwraps the list in the AtomicReference at construction and throws if
 * it is null.
 */
package com.pelsano.ranyoumotorcycle.ui.market

import com.pelsano.ranyoumotorcycle.adapter.ComBannerImageAdapter
import java.util.concurrent.atomic.AtomicReference

class FinanceCalculatorActivityBannerAdapter(activity: FinanceCalculatorActivity, datas: AtomicReference<MutableList<String>?>) :
    ComBannerImageAdapter(activity, datas.get()!!)
