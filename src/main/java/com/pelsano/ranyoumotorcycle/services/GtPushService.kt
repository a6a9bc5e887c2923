package com.pelsano.ranyoumotorcycle.services

import com.igexin.sdk.PushService

/**
 * GT个推推送服务
 * */
class GtPushService : PushService()
