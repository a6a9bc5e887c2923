/*
 * Gives each family-share state an integer code, from 1 to 7.
 */
package com.pelsano.ranyoumotorcycle.beans.car

enum class FamilyShareStatus(val value:Int) {
    Inviting(1),

    Invited(2),

    Rejected(3),

    Expired(4),

    Canceled(5),

    Recovery(6), //收回，取消家庭分享

    Recycling(7) //收回中
}
