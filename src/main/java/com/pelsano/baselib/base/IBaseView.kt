package com.pelsano.baselib.base

/**
 * Screen contract for presenters: each callback handles one outcome, and the optional type strings
 * let one view tell several requests apart.
 */
interface IBaseView {
    //展示错误信息
    fun showError(msg: String?=null, msgType: String?=null)
    //展示无网络界面
    fun showNoNet(msg: String?=null)
    //展示没有数据的界面
    fun resultNoData(msg: String?=null)
    //把数据给展示
    fun resultData(data: Any?, type: String?=null)
    //刷新完毕 和 加载更多完毕
    fun finishRefresh()
    fun finishLoadMore()

}
