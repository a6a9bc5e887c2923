package com.mideto.group.bean.http

/** Group login; appProject is overwritten with the option's project when sent. */
class LoginRequest(var user: LoginUser, var appProject: String)
