/*
 * Centered popup that shows a progress bar with an optional title, updated through chained
 * setProgress calls. The values are stored in fields and copied to the views by setup. Setup runs
 * on the view's message queue, once at creation and again after each update. Every render after
 * the first animates the container's fade and size change. Dismissing clears the title and resets
 * the stored values, so a reused dialog starts again at zero.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.content.Context
import androidx.core.view.isVisible
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.lxj.xpopup.core.CenterPopupView
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogCustomProgressBinding

class LoadingProgressDialog(context: Context) : CenterPopupView(context) {
    private var progress = 0
    /**
     * Stays true until the first posted setup has run, so the initial render appears without a
     * transition.
     */
    private var first = true
    private var title = ""

    override fun onCreate() {
        super.onCreate()
        popupImplView.elevation = 10f
        mViewBinding = DialogCustomProgressBinding.bind(popupImplView)
        setup()
    }

    private lateinit var mViewBinding: DialogCustomProgressBinding

    private fun setup() {
        // Posting delays the view writes until the popup view handles its queue. The fields are
        // read at that moment, so quick successive setProgress calls each render the latest
        // values.
        post {
            if (!first) {
                TransitionManager.beginDelayedTransition(
                    centerPopupContainer, TransitionSet().setDuration(animationDuration.toLong())
                        .addTransition(Fade()).addTransition(ChangeBounds())
                )
            }
            first = false
            // An empty title hides the title view, so the layout collapses around the bar and the
            // bounds transition animates that change.
            if (title.isEmpty()) {
                mViewBinding.dialogCustomProgressTitle.isVisible = false
            } else {
                mViewBinding.dialogCustomProgressTitle.isVisible = true
                mViewBinding.dialogCustomProgressTitle.text = title
            }
            mViewBinding.dialogCustomProgressBar.progress = progress
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_custom_progress

    fun setProgress(progress: Int, title: String): LoadingProgressDialog {
        this.progress = progress
        this.title = title
        setup()
        return this@LoadingProgressDialog
    }

    override fun onDismiss() {
        super.onDismiss()
        mViewBinding.dialogCustomProgressTitle?.run {
            text = ""
            isVisible = false
            progress = 0
            title = ""
        }
    }
}
