/*
 * Pairs a dynamicId with a firstCommentId, both mutable non-null strings.
 */
package com.pelsano.ranyoumotorcycle.beans.eventbus

data class DeleteMyCommentMessage(
    var dynamicId: String,
    var firstCommentId: String
)
