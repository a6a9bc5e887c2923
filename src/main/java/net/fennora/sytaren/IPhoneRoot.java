package net.fennora.sytaren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.utils.L;

/**
 * The phone screen of the vehicle link activity: its content view (inflated from
 * {@link #getLayoutId()} on first {@link #getView()}) and the activity and link events it is told
 * about. The activity sets the view as its content, then calls {@link #onCreate()}.
 */
public abstract class IPhoneRoot {

    private final Context context;
    private View view;

    /**
     * The context is held for this object's life; an Activity passed here stays alive as long as
     * this root does.
     */
    public IPhoneRoot(Context context) {
        this.context = context;
    }

    protected abstract int getLayoutId();

    public final Context getContext() {
        return context;
    }

    public final View getView() {
        if (view == null) {
            // Inflated once with no parent, so the root element's layout_ attributes are not
            // applied here. Later calls return the same view.
            view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(int id) {
        // Unchecked cast: a wrong expected type fails where the caller assigns the result. An id
        // not in the layout gives null.
        return (T) getView().findViewById(id);
    }

    public void onCreate() {
        L.d("IPhoneRoot", getClass().getSimpleName() + " onCreate()");
    }

    public void onActivityStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** @param keepState true when the activity goes but the link state must be kept */
    public void onDestroy(boolean keepState) {
        L.d("IPhoneRoot", getClass().getSimpleName() + " onDestroy() keepState=" + keepState);
    }

    /** @return true when the back key was handled */
    public boolean onBackPressed() {
        // The default false leaves the key to the activity.
        return false;
    }

    /** @return true when the back key closed a dialog */
    public boolean onBackPressedByCheckDialog() {
        return false;
    }

    public void onHomePressed() {
    }

    public void onExecuteAppPage(int page) {
    }

    public void onPXCConnectStateChange(boolean connected) {
    }

    public void onProjectionStatusChanged(boolean projecting) {
    }

    public void onProjectionTypeChanged(ProjectionType type) {
    }

    public void onReceiveClientInfo(ECP_C2P_CLIENT_INFO info) {
    }

    public void refreshConnectState() {
    }

    public void onPlayImStart(String text) {
    }

    public void onPlayImPause() {
    }

    public void onPlayImEnd() {
    }
}
