package com.pelsano.ranyoumotorcycle.beans

/**
 * A page of the old message centre (jpushNotification/getMessageList): the messages, the total count and the
 * page number (1 = first page, which replaces the list).
 */
data class MessageBean(
    var lists: MutableList<Message>?,
    var total: Int,
    var pageNum: Int,
    var pageSize: Int
)
