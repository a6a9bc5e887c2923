package app.network;

/**
 * The observer of the WeChat phone binding; it answers like StringCallbackObserver.
 */
public class StringCallbackObserverAlt extends StringCallbackObserver {
    /**
     * Adds nothing to StringCallbackObserver, and both answer the same way.
     */
    public StringCallbackObserverAlt(UserRepository repository, UserRepository.ResultCallback callback) {
        super(repository, callback);
    }
}
