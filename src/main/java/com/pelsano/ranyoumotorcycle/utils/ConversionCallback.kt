/*
 * Receives a conversion's output path, error text, progress and log lines.
 */
package com.pelsano.ranyoumotorcycle.utils

interface ConversionCallback {
    fun onSuccess(outputPath: String)
    fun onError(error: String)
    fun onProgress(progress: Int)
    fun onLog(message: String)
}
