package com.pelsano.ranyoumotorcycle.app

import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * Holder used by the old login page. It is not an Application: the app's Application is
 * MotorcycleApp, which sets wxApi in initAfterPrivacyAgree (the same instance as
 * Constants.myWXapi).
 */
object MyApplication {

    //微信api
    lateinit var wxApi: IWXAPI
}
