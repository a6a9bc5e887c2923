package net.fennora.sytaren.im.constants;

/**
 * Kind of entry in a member grid: a member, or the "add member" button. Parcels carry the ordinal.
 */
public enum ItemType {
    /**
     * Parcels carry the ordinal, so keep this order and add new kinds at the end.
     */
    TYPE_USER,
    TYPE_ADD_MEMBER
}
