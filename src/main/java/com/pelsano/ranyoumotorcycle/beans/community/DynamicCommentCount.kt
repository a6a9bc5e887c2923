/*
 * Holds one dynamic's comment count, like flag, id and praise count, each field read from its JSON
 * key by Gson.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class DynamicCommentCount(
    @SerializedName("commentCount") var commentCount: Int,
    @SerializedName("giveLike") var giveLike: Boolean,
    @SerializedName("id") var id: Int,
    @SerializedName("praiseCount") var praiseCount: Int
)
