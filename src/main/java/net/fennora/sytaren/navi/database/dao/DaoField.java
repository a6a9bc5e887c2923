package net.fennora.sytaren.navi.database.dao;

/**
 * Marks the navigation address DAOs (history, favorites, destinations).
 */
public interface DaoField {
}
