package com.pelsano.ranyoumotorcycle.ui.base

/**
 * Callbacks a BaseViewModel uses to deliver results to its page.
 */
interface IBaseView {


    /**
     * 展示请求到的数据
     * @param data 请求的数据
     * @param type 请求的接口类型（有需要的可以传）
     */
    fun resultData(data: Any?, type: String? = null)

    /**
     * 展示数据为空的状态
     */
    fun resultNoData(msg: String? = null)

    /**
     * 展示错误
     * @param msg 错误信息
     * @param msgType 显示错误的类型
     */
    fun showError(msg: String? = null, msgType: String? = null)

    /**
     * 显示无网络
     */
    fun showNoNet(msg: String? = null)

    /**
     * 完成加载更多
     */
    fun finishLoadMore()

    /**
     * 完成刷新
     */
    fun finishRefresh()


}
