/*
 * Data class with a single boolean, so two instances with the same isOpen are equal.
 */
package com.pelsano.ranyoumotorcycle.beans.eventbus

data class NotificationChangeMessage(
    var isOpen: Boolean//true-开启 false-关闭
)
