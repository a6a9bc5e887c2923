/*
 * Declares callbacks for the nearby friend list and a Boolean outcome of leaving the nearby
 * friends feature.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.beans.community.NearbyFriend
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface INearbyFriendView: IBaseView {

    fun getNearbyFriendsResult(result: MutableList<NearbyFriend>)

    fun exitNearbyFriendsResult(result: Boolean)
}
