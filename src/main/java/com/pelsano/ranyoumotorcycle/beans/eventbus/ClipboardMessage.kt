package com.pelsano.ranyoumotorcycle.beans.eventbus

/**
 * 登录页读到的剪贴板内容（分享口令），以粘性事件发出，首页收到后去查询口令对应的内容
 */
data class ClipboardMessage(
    var code: String
)
