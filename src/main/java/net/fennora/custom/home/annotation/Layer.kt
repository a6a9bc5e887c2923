/*
 * Runtime annotation for classes that holds a single string key and is inherited by subclasses.
 */
package net.fennora.custom.home.annotation

import java.lang.annotation.Inherited

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@Inherited
annotation class Layer(val key: String)
