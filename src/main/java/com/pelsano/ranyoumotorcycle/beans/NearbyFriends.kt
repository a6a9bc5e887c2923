package com.pelsano.ranyoumotorcycle.beans

/*
 * 附近好友实体类
 * */
class NearbyFriends : ArrayList<NearbyFriendsItem>()
