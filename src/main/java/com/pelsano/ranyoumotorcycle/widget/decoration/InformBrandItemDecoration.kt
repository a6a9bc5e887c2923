package com.pelsano.ranyoumotorcycle.widget.decoration

import com.brinonex.utillibrary.util.SizeUtils

/**
 * 资讯品牌、圈子、频道等横向标签列表：两端 16dp，标签之间 8dp。
 */
class InformBrandItemDecoration : HorizontalSpaceDecoration(SizeUtils.dp2px(16f), SizeUtils.dp2px(8f))
