/*
 * Short comment with text, id and an author read from the key accountInfoDTO, which may be null.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class CommentSimple(
    @SerializedName("content")
    var content: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("accountInfoDTO")
    var accountInfo: ConcernPerson?
)
