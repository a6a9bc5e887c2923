package com.mideto.group.bean

/**
 * Server limits handed out with the login.
 */
class GroupConfig(var roomJoinedMaxSize: Int = 50)
