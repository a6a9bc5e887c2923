/*
 * Response pairing a paged member list with a separate manager list; either may be null.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class ClubMemberList(
    @SerializedName("accountPage")
    var accountPage: ClubMemberPage?,
    @SerializedName("managerList")
    var managerList: List<ClubMember>?
)
