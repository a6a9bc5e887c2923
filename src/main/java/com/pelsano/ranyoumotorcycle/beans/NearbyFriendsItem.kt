/*
 * Holds one nearby friend's identity and location; only signature may be null.
 */
package com.pelsano.ranyoumotorcycle.beans

data class NearbyFriendsItem(
    var account: String,
    var aid: Long,//好友ID
    var avatar: String,//头像URL
    var latitude: Double,
    var longitude: Double,
    var nickName: String,//昵称
    var signature: String?//个性签名
)
