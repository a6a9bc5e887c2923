/*
 * Keeps the login response in memory over an SpCache file store: setLoginResponse writes to both,
 * and getLoginResponse reads the file store only while the cached value is null. setApplication
 * must run first, because it initialises the lateinit mFileCache.
 */
package com.mideto.group.core

import android.app.Application

import com.mideto.group.bean.http.LoginResponse

class MemoryCache {

    private lateinit var mFileCache: FileCache

    // 登录结果
    private var mLoginResponse: LoginResponse? = null

    fun setApplication(application: Application) {
        mFileCache = SpCache()
        mFileCache.setApplication(application)
    }

    fun setLoginResponse(response: LoginResponse?) {
        mLoginResponse = response
        mFileCache.setLoginResponse(response)

    }

    fun getLoginResponse(): LoginResponse? {
        if (mLoginResponse == null) {
            mLoginResponse = mFileCache.getLoginResponse()
        }
        return mLoginResponse
    }

}
