package com.mideto.group.bean

/**
 * How a group is joined: freely, or with its password.
 */
enum class JoinType {
    /**
     * PASSWORD pairs with joinPasswd in create, join and set-password requests.
     */
    FREE, PASSWORD
}
