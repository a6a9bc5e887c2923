/*
 * Holds two flags, res and isLoadFinish, compared by value as a data class.
 */
package com.calrorel.camera.data

data class PageRes(val res: Boolean, val isLoadFinish: Boolean)
