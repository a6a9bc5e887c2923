/*
 * Builds upload file names that start with the current time in milliseconds.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.pelsano.baselib.utils.SecurityUtil

import java.io.File

object FileUtil {
    fun getUploadFileName(filePath: String): String {
        return System.currentTimeMillis().toString() + File(filePath).name
    }
    //For file
    fun getUploadFileName(file: File): String {
        return System.currentTimeMillis().toString() + SecurityUtil.md5(file.name)
    }

}
