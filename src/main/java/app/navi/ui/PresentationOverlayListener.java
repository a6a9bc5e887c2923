package app.navi.ui;

import android.widget.RelativeLayout;

import com.galrevan.ite.navi.presentation.NaviPresentation;

import app.listeners.ConnectivityReceiverCallback;
import app.navi.ui2.ErrorView2;

/// <summary>Adds or removes the no-network view on the presentation's map layout.</summary>
public class PresentationOverlayListener implements ConnectivityReceiverCallback {
    public final NaviPresentation presentation;

    /**
     * presentation must have context and mapLayout set before any callback arrives.
     */
    public PresentationOverlayListener(NaviPresentation presentation) {
        this.presentation = presentation;
    }

    /// <summary>
    /// Removes the no-network view when visible is true, otherwise adds it.
    /// </summary>
    @Override
    public void onToggle(boolean visible) {
        // The null checks keep the view from being added twice or removed when absent.
        if (!visible) {
            if ( presentation.noNetworkView == null ) {
                presentation.noNetworkView  = new ErrorView2(presentation.context);
                // Exception code 0 selects the view's no-network state.
                presentation.noNetworkView.setException(0);
                RelativeLayout.LayoutParams noNetworkViewLayout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                presentation.mapLayout.addView(presentation.noNetworkView, noNetworkViewLayout);
            }
        }else{
            if ( presentation.noNetworkView != null ) {
                presentation.mapLayout.removeView(presentation.noNetworkView);
                presentation.noNetworkView = null;
            }
        }
    }
}
