package net.fennora.sytaren.utils

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs an action on a view once, at its next draw (e.g. to change an icon after the current frame
 * shows).
 */
object NextDrawListener {

    @JvmStatic
    fun <T : View> onNextDraw(view: T, action: T.() -> Unit) {
        val observer = view.viewTreeObserver
        val listener = object : ViewTreeObserver.OnDrawListener {
            // onDraw can run again before the posted removal happens; done keeps the action to a
            // single run.
            private var done = false
            override fun onDraw() {
                if (done) return
                done = true
                // A draw listener can't be removed during the draw pass, so removal and the action
                // are posted.
                view.post {
                    if (view.viewTreeObserver.isAlive) view.viewTreeObserver.removeOnDrawListener(this)
                    view.action()
                }
            }
        }
        // A dead observer takes no listeners, so the action is only posted.
        if (observer.isAlive) {
            observer.addOnDrawListener(listener)
            // Invalidating asks for a draw, so the action does not wait for some other change to
            // the view.
            view.invalidate()
        } else {
            view.post { view.action() }
        }
    }
}
