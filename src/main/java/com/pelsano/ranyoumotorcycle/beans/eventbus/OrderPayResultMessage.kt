/*
 * Holds a single mutable success flag; instances compare by reference, not by value.
 */
package com.pelsano.ranyoumotorcycle.beans.eventbus

class OrderPayResultMessage(
    var isSuccess: Boolean
)
