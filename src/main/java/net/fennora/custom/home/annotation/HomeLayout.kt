package net.fennora.custom.home.annotation

import java.lang.annotation.Inherited

/** 声明编辑模式布局文件 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@Inherited
annotation class HomeLayout(val key: String)
