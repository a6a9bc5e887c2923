/*
 * Declares top-level integer codes, 0 for video and 1 for image.
 */
@file:JvmName("VideoRecordActivityKt")

package com.pelsano.ranyoumotorcycle.ui.common

val TYPE_VIDEO=0
val TYPE_IMAGE=1
