package com.mideto.group.bean

/**
 * What happened to the group's destination.
 */
enum class DestinationChangeType {
    /**
     * The type of a GroupDestinationChangedBcst, which also carries the new dest.
     */
    ADD, EDIT, DELETE
}
