/*
 * Runtime annotation for classes that holds one Int resource id and, unlike its siblings, is not
 * inherited.
 */
package net.fennora.custom.home.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class SnapshotRes(val resId: Int)
