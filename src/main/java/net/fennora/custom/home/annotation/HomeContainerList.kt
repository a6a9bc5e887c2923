package net.fennora.custom.home.annotation

import java.lang.annotation.Inherited
import net.fennora.custom.home.enums.WidgetSizeType

/** 容器注解
 * sizeType Widget 上下左右的占比（sizeType.proportion）
 * */

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@Inherited
annotation class HomeContainerList(val sizeType: WidgetSizeType)
