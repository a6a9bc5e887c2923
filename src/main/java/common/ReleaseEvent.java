package common;

/**
 * Posted on the EventBus by EryaSDK.release(); Main2Activity then releases the dash link and
 * closes.
 */
public class ReleaseEvent {
}
