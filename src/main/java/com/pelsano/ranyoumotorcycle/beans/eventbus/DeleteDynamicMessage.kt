/*
 * Data class holding one mutable dynamicId, with equality based on that value.
 */
package com.pelsano.ranyoumotorcycle.beans.eventbus

data class DeleteDynamicMessage(
    var dynamicId: String
)
