package net.fennora.custom.home.enums

/**
 * Sizes of a home widget container, as width : height in grid units (S3_1 is three wide, one
 * high). proportion is height / width.
 */
enum class WidgetSizeType(val widthUnits: Int, val heightUnits: Int) {
    S3_1(3, 1),
    S3_2(3, 2),
    S3_3(3, 3),
    S3_6(3, 6);

    /**
     * Float division: S3_2 gives 2 / 3, about 0.667, and S3_6 gives 2.0.
     */
    val proportion: Float
        get() = heightUnits.toFloat() / widthUnits
}
