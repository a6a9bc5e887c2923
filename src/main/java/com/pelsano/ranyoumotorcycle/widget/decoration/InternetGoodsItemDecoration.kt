package com.pelsano.ranyoumotorcycle.widget.decoration

import com.brinonex.utillibrary.util.SizeUtils

/**
 * 车联网服务套餐的横向列表：两端 16dp，套餐之间 12dp。
 */
class InternetGoodsItemDecoration : HorizontalSpaceDecoration(SizeUtils.dp2px(16f), SizeUtils.dp2px(12f))
