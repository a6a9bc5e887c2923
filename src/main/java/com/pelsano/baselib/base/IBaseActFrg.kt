/*
 * Lists the lifecycle hooks shared by the activity and fragment bases.
 */
package com.pelsano.baselib.base

interface IBaseActFrg {
    fun isUseRxBus(): Boolean
    fun getContentId(): Int
    fun initViewMode()
    fun dynamicUI()
    fun loadData()
    fun initClick()
}
