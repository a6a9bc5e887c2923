package com.pelsano.ranyoumotorcycle.beans

/**
 * 启动引导页（bbs-center/guidePage/selectEnableGuidePageV1 的列表项）
 */
data class GuideBean(
    var id: String? = null,
    //图片地址
    var picPath: String? = null,
    //点击跳转的链接
    var url: String? = null,
    var sortIndex: Int = 0
)
