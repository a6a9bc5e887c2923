/*
 * Request callback that publishes results into LiveData instead of calling UI code directly.
 */
package com.mideto.group.callback

import androidx.lifecycle.MutableLiveData
import com.mideto.group.bean.ErrorResponse

/**
 * 请求回调
 *
 * 将请求的回调或异常回调转为[LiveData]的事件抛出
 */
class ResponseLiveDataCallback<T>(
    private val okData: MutableLiveData<T>,
    private val errorData: MutableLiveData<ErrorResponse>? = null
) : ResponseCallback<T>() {

    override fun onResponse(response: T) {
        // postValue works from any thread, but if several values arrive before the main thread
        // runs, observers see only the last one.
        okData.postValue(response)
    }

    override fun onFailure(error: ErrorResponse) {
        // If no errorData was given, failures are dropped.
        errorData?.postValue(error)
    }
}
