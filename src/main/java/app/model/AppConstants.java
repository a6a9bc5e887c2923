package app.model;

/**
 * EventBus event for the cruise (free riding without a destination) mode of the map.
 */
public class AppConstants {
}
