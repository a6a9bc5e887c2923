package event;

/**
 * Posted by GPSGuidePresentation when the navigation reaches its destination.
 */
public class ArriveDestinationEvent {
}
