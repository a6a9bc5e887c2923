package net.fennora.sytaren.common.home;

/**
 * Holds the home view that pages call back into (refresh the user icon, end card editing).
 * Reached as {@code IKTHomeCallBackmanager.getInstance()} and, Kotlin-companion style, as
 * {@code IKTHomeCallBackmanager.Companion.getInstance()}.
 */
public final class IKTHomeCallBackmanager {

    /** What the home view does for other pages. */
    public interface IKTHOmeCallBack {
        void refreshHomeUserIcon();

        void refreshHomeCardEditStatus(boolean isEdit);
    }

    /**
     * Created eagerly, so getInstance needs no locking. Both access paths return this one object.
     */
    private static final IKTHomeCallBackmanager INSTANCE = new IKTHomeCallBackmanager();

    public static final Companion Companion = new Companion();

    /**
     * A single slot: it is null until a home view registers, and each set replaces the last. The
     * field is not volatile.
     */
    private IKTHOmeCallBack ikthOmeCallBack;

    private IKTHomeCallBackmanager() {
    }

    public static IKTHomeCallBackmanager getInstance() {
        return INSTANCE;
    }

    public IKTHOmeCallBack getIkthOmeCallBack() {
        return ikthOmeCallBack;
    }

    public void setIkthOmeCallBack(IKTHOmeCallBack callBack) {
        ikthOmeCallBack = callBack;
    }

    public static final class Companion {
        private Companion() {
        }

        public IKTHomeCallBackmanager getInstance() {
            return INSTANCE;
        }
    }
}
