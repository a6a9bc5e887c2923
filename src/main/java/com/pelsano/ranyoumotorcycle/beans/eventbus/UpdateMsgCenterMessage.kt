package com.pelsano.ranyoumotorcycle.beans.eventbus

/**
 * 我的消息信息有变化
 */
class UpdateMsgCenterMessage
