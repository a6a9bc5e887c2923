/*
 * Holds a widget container's size type, edit flag and widget keys, and can be built straight from
 * a HomeContainer annotation.
 */
package net.fennora.custom.home.model

import net.fennora.custom.home.annotation.HomeContainer
import net.fennora.custom.home.enums.WidgetSizeType

data class ContainerProp(
    var sizeType: WidgetSizeType,
    var canEdit: Boolean = true,
    var defaultWidgetKey: String = "",
    var addList: Boolean = false,
    var isWidgetKey: String = ""
) {

    /**
     * addList and isWidgetKey keep their defaults.
     */
    constructor(annotation: HomeContainer) : this(
        annotation.sizeType,
        annotation.canEdit,
        annotation.defaultWidget
    )
}
