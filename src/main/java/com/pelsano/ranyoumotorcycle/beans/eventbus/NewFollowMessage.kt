/*
 * One type covers both following and unfollowing, since the flag tells which applies to the
 * person.
 */
package com.pelsano.ranyoumotorcycle.beans.eventbus

import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson

data class NewFollowMessage(
    var person: ConcernPerson,//新关注的用户
    var isFollow: Boolean//是否关注，true：关注，false：取关
)
