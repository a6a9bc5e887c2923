package net.fennora.sytaren.common.home

import android.view.View

/**
 * A card of the home grid: its view and type, the id it is saved under in the card order, the
 * voice/shortcut actions on it, and the edit (rearrange) mode of the grid.
 */
interface IHomeView {

    fun getItemView(): View

    val iHomeType: IHomeType

    /** The id saved in the card order; by default the card type's value. */
    fun getRecordedString(): String = iHomeType.value

    /**
     * The click actions do nothing by default; a card overrides only those it supports.
     */
    fun topClick() {}

    fun bottomLeftClick() {}

    fun bottomRightClick() {}

    /** Whether the card shows its edit marks. */
    fun getItemEditStatus(): Boolean = false

    /**
     * enterEditStatus and cancelEditStatus have no default, so every card must implement them.
     */
    fun enterEditStatus()

    fun cancelEditStatus()

    /** Leaves edit mode without keeping anything. */
    fun resetDefaultStatus() {}

    /** The new order was saved. */
    fun reArrangeFinish() {}

    /** Shakes the card while the grid is in edit mode. */
    fun executeShakeAnimation(view: View) {}

    /** Whether the card can be moved or removed in edit mode. */
    fun isSupportEdit(): Boolean = true
}
