package com.mideto.group

import android.app.Application

/**
 * Settings of the group SDK: the application, the group server's base URL, the AES key of its
 * request bodies and the project (talkie project) the app belongs to.
 */
class GroupOption(
    val application: Application,
    val baseUrl: String,
    val aesKey: String,
    val project: String,
)
