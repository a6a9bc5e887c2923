package net.fennora.sytaren

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Edit mode of the custom home screens: the screen being edited sets it, and the parts that must
 * follow (other screens, the navigation bars) listen.
 */
object CustomScreenEditModeListener {

    /**
     * Copy-on-write lets a listener unregister itself during setEdit without breaking the running
     * forEach.
     */
    private val listeners = CopyOnWriteArrayList<(Boolean) -> Unit>()

    @Volatile
    var isEdit: Boolean = false
        private set

    @JvmStatic
    fun setEdit(edit: Boolean) {
        isEdit = edit
        listeners.forEach { it(edit) }
    }

    @JvmStatic
    fun registerModeChangeListener(listener: (Boolean) -> Unit) {
        // Matched by equals, which for a lambda means the same instance; a new lambda each call is
        // added again and cannot be removed by another new one.
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun unRegisterModeChangeListener(listener: (Boolean) -> Unit) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun unRegisterAllChangeModeListener() {
        listeners.clear()
    }
}
