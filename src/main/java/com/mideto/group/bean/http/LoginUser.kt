package com.mideto.group.bean.http

/** The account the group login is made with. */
class LoginUser(var userId: String, var password: String, var carId: String)
