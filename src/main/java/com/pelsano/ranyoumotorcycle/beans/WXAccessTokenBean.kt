/*
 * Holds WeChat login token fields, which start as empty strings and zero.
 */
package com.pelsano.ranyoumotorcycle.beans

class WXAccessTokenBean {
    var expires_in:Long = 0L//过期时间
    var access_token=""//微信令牌
    var refresh_token=""//微信token刷新令牌
    var openid=""
    var scope=""
    var unionid=""//微信登录用户唯一码

}
