package net.fennora.sytaren.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Pair
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import net.fennora.sytaren.CBThreadPoolExecutor
import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.common.eventbus.EventCenter
import net.fennora.sytaren.common.view.MirrorSafeDriveDialog
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_INPUT_START
import net.fennora.sytaren.sdk_communication.PXCService
import org.greenrobot.eventbus.EventBus

/**
 * Text input for edit boxes shown on the head unit ("back mirror"). The car screen has no
 * keyboard of its own unless the car says so (supportCarInput): then the car is asked to open its
 * keyboard (P2C INPUT_START). Otherwise the phone shows its cover input page for the box
 * (EcActivity, EventCenter codes 1010 show input, 1012 back to the cover, 1013 suggestion list,
 * 1014 "no result"), and what the user types there is written into the box.
 */
class BacKMirrorTools {

    /**
     * What the page owning the edit box wants to hear from the input page. Every method has a
     * default, so a page overrides only what it uses.
     */
    abstract class EditFinishCallBack {
        /**
         * The search / done key was pressed.
         */
        open fun onEditDown() {}

        /**
         * A suggestion in the input page's list was chosen.
         */
        open fun onItemClick(position: Int): Void? = null

        /**
         * The input page's list was scrolled to its end.
         */
        open fun onLoadMore(): Void? = null

        open fun onTextChanged(text: String?) {}

        open fun getShadeState(): Boolean = false

        /**
         * The input page shows (true) or hides (false) its history/suggestion shade.
         */
        open fun setShadeState(state: Boolean) {}

        /**
         * True to show the input page without its search button.
         */
        open fun hideSearch(): Boolean = false

        /**
         * Checks the text the box would have after an edit; non-null rejects the edit.
         */
        open fun filter(source: CharSequence?): CharSequence? = null
    }

    companion object {
        private const val TAG = "BacKMirrorTools"
        private const val EVENT_SHOW_INPUT = 1010
        private const val EVENT_HIDE_INPUT = 1012
        private const val EVENT_SEND_LIST = 1013
        private const val EVENT_NO_RESULT = 1014

        /**
         * Only the latest registered box receives car input. Volatile because car messages read
         * it, and they may arrive off the main thread.
         */
        @Volatile
        private var current: EditTextBackMirror? = null

        /**
         * Opens text input for the edit box: the car's keyboard when the car has one, otherwise
         * the phone's cover input page.
         */
        fun registSoftInput(editText: EditText, callBack: EditFinishCallBack?) {
            // Replaces any box registered before, so only one edit box takes input at a time.
            val listener = EditTextBackMirror(editText, null, 0, callBack)
            current = listener
            val pxcForCar = PXCService.getInstance(MainApplication.getInstance()).pxcForCar
            // Phone input is used when the car is not connected, has no keyboard, or the start
            // command cannot be sent.
            if (pxcForCar.isConnecting && pxcForCar.supportCarInput()) {
                val start = ECP_P2C_INPUT_START(MainApplication.getInstance())
                start.setInputType(editText.inputType)
                start.setImeOptions(editText.imeOptions)
                start.setMaxLength(listener.maxLen)
                start.setMinLines(editText.minLines)
                start.setMaxLines(editText.maxLines)
                start.setRawText(editText.text.toString())
                if (pxcForCar.addSendCmdIfConnected(start)) {
                    L.d(TAG, "registSoftInput() input on the car, view=" + editText.id)
                    return
                }
            }
            L.d(TAG, "registSoftInput() input on the phone, view=" + editText.id)
            EventBus.getDefault().post(EventCenter<Any>(EVENT_SHOW_INPUT, listener))
        }

        /**
         * The text typed on the car's keyboard (C2P INPUT_TEXT_CHANGE) goes into the edit box, caret at its end.
         */
        fun onCarInputText(text: String) {
            val edit = current ?: return
            // Both caret positions are text.length, so "abc" puts the caret at 3. This is posted
            // to the main thread because it touches a view.
            CBThreadPoolExecutor.runOnMainThread { edit.onEditContentChange(text, text.length, text.length) }
        }

        /**
         * The car keyboard's action key (C2P INPUT_TEXT_ACTION: IME action go/search/send/done, or enter) ends the edit.
         */
        fun onCarInputAction(actionId: Int, keyCode: Int) {
            val callBack = current?.getCallBack() ?: return
            // 2, 3, 4 and 6 are EditorInfo IME_ACTION_GO, SEARCH, SEND and DONE. NEXT (5) and
            // other actions are ignored unless the key is ENTER.
            if (actionId in intArrayOf(2, 3, 4, 6) || keyCode == android.view.KeyEvent.KEYCODE_ENTER) {
                CBThreadPoolExecutor.runOnMainThread { callBack.onEditDown() }
            }
        }

        /**
         * Ends the input started by registSoftInput; the phone goes back to its cover page.
         */
        fun unRegitSoftInput() {
            // Posts the hide event once per registration. A second call finds current null and
            // does nothing.
            if (current != null) {
                current = null
                EventBus.getDefault().post(EventCenter<Any>(EVENT_HIDE_INPUT))
            }
        }

        /**
         * Shows the suggestions (title, detail) in the phone's input page.
         */
        fun sendListToCover(list: List<Pair<String, String>>?) {
            // A copy goes on the bus, so later changes to the caller's list are not seen. Null
            // sends an empty list.
            EventBus.getDefault().post(EventCenter<Any>(EVENT_SEND_LIST, ArrayList(list ?: emptyList())))
        }

        /**
         * Tells the phone's input page that the search found nothing.
         */
        fun sendNoResultToCover() {
            EventBus.getDefault().post(EventCenter<Any>(EVENT_NO_RESULT))
        }

        /**
         * Keeps the text-selection popup (copy/paste bar) away from an edit box shown on the car,
         * where it cannot be used.
         */
        fun hidePopSelect(editText: EditText?) {
            // A box whose context is an Activity keeps its popup. Any other context is taken as
            // the car screen.
            if (editText == null || editText.context is Activity) {
                return
            }
            // Returning false from onCreateActionMode stops the mode from starting at all.
            val refuse = object : ActionMode.Callback {
                override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
                override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
                override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
                override fun onDestroyActionMode(mode: ActionMode?) {}
            }
            editText.customSelectionActionModeCallback = refuse
            // The insertion callback, used for paste at the caret, exists only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                editText.customInsertionActionModeCallback = refuse
            }
            editText.cancelLongPress()
        }

        /**
         * Closes the input (phone cover input and keyboard) as soon as the user drags the list.
         */
        fun addOnCloseInputWhenScrolled(recyclerView: RecyclerView?) {
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                    // Runs when a touch drag starts. Flings that settle and scrolls made by code
                    // do not close the input.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                        imm?.hideSoftInputFromWindow(view.windowToken, 0)
                        unRegitSoftInput()
                    }
                }
            })
        }

        /**
         * Removes the safe-drive notice that covers the car screen (before a mirrored app is
         * shown, or when a voice command takes over).
         */
        fun stopSafeDriveOverlay() {
            // Posted to the main thread because the dialog is a UI object.
            CBThreadPoolExecutor.runOnMainThread { MirrorSafeDriveDialog.closeInstance() }
        }
    }
}
