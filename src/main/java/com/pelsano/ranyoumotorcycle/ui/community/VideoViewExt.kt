package com.pelsano.ranyoumotorcycle.ui.community

import android.graphics.drawable.Drawable
import xyz.doikki.videoplayer.player.VideoView

/**
 * 播放器背景图（如视频封面的模糊图）：铺在播放器容器（VideoView 的第一个子布局）上，视频画面出来前显示。
 */
fun VideoView.setPlayerBackgroundImage(drawable: Drawable?) {
    (if (childCount > 0) getChildAt(0) else this).background = drawable
}
