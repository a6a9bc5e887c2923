package com.mideto.group.bean.http

/** Reply to a rename. */
class GroupSetNameResponse
