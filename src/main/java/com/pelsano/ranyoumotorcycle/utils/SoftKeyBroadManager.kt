package com.pelsano.ranyoumotorcycle.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 软键盘弹出/收起监听：在页面根布局上监听布局变化，用窗口可见区域和根布局高度的差判断软键盘状态，
 * 状态变化时通知各监听（弹出时带上软键盘高度）。页面销毁时调用 clear 移除监听。
 */
class SoftKeyBroadManager(private val activityRootView: View) : ViewTreeObserver.OnGlobalLayoutListener {

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeightInPx: Int)
        fun onSoftKeyboardClosed()
    }

    private val listeners = mutableListOf<SoftKeyboardStateListener>()
    private val visibleRect = Rect()

    //当前是否弹出
    private var isSoftKeyboardOpened = false

    init {
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        activityRootView.getWindowVisibleDisplayFrame(visibleRect)
        // Height below the visible frame is covered by the keyboard or navigation bar. For
        // example, a 2400 px root with bottom 1500 gives 900 > 600, so the keyboard counts as
        // open.
        val heightDiff = activityRootView.rootView.height - visibleRect.bottom
        //被遮住的高度超过根布局的 1/4 才算软键盘（排除导航栏）
        val isOpened = heightDiff > activityRootView.rootView.height / 4
        // Listeners are told only when the state changes, not on every layout pass.
        if (isOpened == isSoftKeyboardOpened) return
        isSoftKeyboardOpened = isOpened
        // Iterates a copy so a listener may add listeners while being notified.
        listeners.toList().forEach {
            if (isOpened) it.onSoftKeyboardOpened(heightDiff) else it.onSoftKeyboardClosed()
        }
    }

    fun addSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
        listeners.add(listener)
    }

    fun clear() {
        listeners.clear()
        activityRootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
