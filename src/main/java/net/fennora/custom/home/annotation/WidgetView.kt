package net.fennora.custom.home.annotation

import java.lang.annotation.Inherited
import net.fennora.custom.home.enums.WidgetSizeType

/** 卡片注解
 * @param key 卡片key
 * @param title 卡片名称
 * @param sizeTypes 可用尺寸
 * */

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@Inherited
annotation class WidgetView(val key: String,
                            val title: String,
                            val sizeTypes: Array<WidgetSizeType>
)
