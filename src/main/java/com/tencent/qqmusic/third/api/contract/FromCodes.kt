/*
 * Seven integer constants, each a distinct value from 1 to 7.
 */
package com.tencent.qqmusic.third.api.contract

const val NORMAL_START = 1

const val ICON_CLICK = 2

const val SPEAKER = 3

const val VOICE = 4

const val LAUNCHER = 5

const val OTHER = 6

const val DLNA = 7
