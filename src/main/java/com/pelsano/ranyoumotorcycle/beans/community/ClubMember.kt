/*
 * Gson-mapped club member whose focusType holds follow state (1 followed, 2 not), plus isManage,
 * title and isFirst, which have no serialized name.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class ClubMember(
    @SerializedName("avatar")
    var avatar: String,
    @SerializedName("focusType")
    var focusType: Int, //关注标识：1-已关注 2-未关注
    @SerializedName("id")
    var id: String,
    @SerializedName("modelDisplayName")
    var modelDisplayName: List<MotorLogo>,
    @SerializedName("nickName")
    var nickName: String,

    var isManage: Boolean = false,
    var title: String? = "",
    var isFirst: Boolean = false
) {
    fun isFollow(): Boolean {
        return focusType == 1
    }

    fun setFollow(isFollow: Boolean) {
        if (isFollow) {
            focusType = 1
        } else {
            focusType = 2
        }
    }


    /**
     * Copies id, nickName, avatar and focusType, so the follow state carries over.
     */
    fun change2ConcernPerson(): ConcernPerson {
        return ConcernPerson(id, nickName, avatar, focusType)
    }
}
