/*
 * Declares four hooks for implementers: view-model setup, data loading, click handling and dynamic
 * styling.
 */
package com.pelsano.ranyoumotorcycle.ui.base

interface IBaseActFrg {

    fun initViewMode()


    /**
     * 加载数据
     */
    fun loadData()

    /**
     * 点击事件
     */
    fun initClick()


    /**
     * 动态化样式
     */
    fun dynamicUI()


}
