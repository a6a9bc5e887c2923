package net.fennora.custom.home.annotation

/** 标注快照 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class SnapshotUrl(val url: String)
