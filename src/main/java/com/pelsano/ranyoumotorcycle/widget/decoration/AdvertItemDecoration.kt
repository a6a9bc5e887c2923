package com.pelsano.ranyoumotorcycle.widget.decoration

import com.brinonex.utillibrary.util.SizeUtils

/**
 * 推荐流中横向广告位：两端 16dp，广告之间 10dp。
 */
class AdvertItemDecoration : HorizontalSpaceDecoration(SizeUtils.dp2px(16f), SizeUtils.dp2px(10f))
