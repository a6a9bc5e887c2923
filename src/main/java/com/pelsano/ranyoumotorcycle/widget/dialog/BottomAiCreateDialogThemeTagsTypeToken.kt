package com.pelsano.ranyoumotorcycle.widget.dialog

import com.google.gson.reflect.TypeToken

/**
 * 主题标签解析
 */
class BottomAiCreateDialogThemeTagsTypeToken internal constructor() : TypeToken<List<String>>()
