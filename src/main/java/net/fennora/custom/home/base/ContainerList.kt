/*
 * An ArrayList that passes itself to an optional listener after each overridden add or remove
 * call, so its owner can react to changes in size.
 */
package net.fennora.custom.home.base

import java.util.function.Predicate

class ContainerList<T>: ArrayList<T>() {

    var onSizeChangeListener : ((ContainerList<*>) -> Unit)? = null

    /**
     * Renamed on the JVM because the onSizeChangeListener property already generates a setter with
     * this same signature.
     */
    @JvmName("putOnSizeChangeListener")
    fun setOnSizeChangeListener(listener: (ContainerList<*>) -> Unit) {
        onSizeChangeListener = listener
    }

    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): T {
        val remove = super.removeAt(index)
        // The listener runs after every call, even when nothing was added or removed, so it cannot
        // assume the size changed.
        onSizeChangeListener?.also { it(this) }
        return remove
    }

    /**
     * For example, adding to an empty list calls the listener once, and at that point the list has
     * size 1.
     */
    override fun add(element: T): Boolean {
        val result = super.add(element)
        onSizeChangeListener?.also { it(this) }
        return result
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        onSizeChangeListener?.also { it(this) }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val result = super.addAll(elements)
        onSizeChangeListener?.also { it(this) }
        return result
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val result = super.addAll(index, elements)
        onSizeChangeListener?.also { it(this) }
        return result
    }

    override fun remove(element: T): Boolean {
        val result = super.remove(element)
        onSizeChangeListener?.also { it(this) }
        return result
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        // Copying the argument into a set makes each contains check during the removal a hash
        // lookup.
        val result = super.removeAll(elements.toSet())
        onSizeChangeListener?.also { it(this) }
        return result
    }

    override fun removeIf(filter: Predicate<in T>): Boolean {
        val result = super.removeIf(filter)
        onSizeChangeListener?.also { it(this) }
        return result
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        super.removeRange(fromIndex, toIndex)
        onSizeChangeListener?.also { it(this) }
    }

}
