/*
 * Wraps a page whose members arrive under the JSON key resource.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class ClubMemberPage(
    @SerializedName("resource")
    var list: List<ClubMember>?
)
