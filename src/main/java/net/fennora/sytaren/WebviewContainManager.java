/*
 * Holds shared web-content state behind one lazily created, synchronized instance: the current
 * WebViewContainer and BrowserViewContainer, a URL, a card-click listener and a list of lifecycle
 * listeners. showDialog opens a mask dialog that cannot be cancelled by the user. When that dialog
 * is dismissed, the field is cleared and the card-click listener, if set, gets onLayerDestroy. The
 * setters store whatever they receive, including null.
 */
package net.fennora.sytaren;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorMaskDialog;
import net.fennora.sytaren.common.dialog.OnDismissListener;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.inter.OnCardClickListener;
import net.fennora.sytaren.inter.OnWebViewLifeCycleListener;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.view.BrowserViewContainer;
import net.fennora.sytaren.view.WebViewContainer;

public class WebviewContainManager {


    /**
     * setOnWebViewLifeCycleListener keeps this list free of duplicates. The getter returns this
     * same list object, so callers see and can change its entries directly.
     */
    private List<OnWebViewLifeCycleListener> webViewLifeCycleListeners = new ArrayList<OnWebViewLifeCycleListener>();

    public void setBrowserViewContainer(BrowserViewContainer browserViewContainer) {
        this.browserViewContainer = browserViewContainer;
    }

    public BrowserViewContainer getBrowserViewContainer() {
        return browserViewContainer;
    }

    private BrowserViewContainer browserViewContainer;
    private static WebviewContainManager instance;
    private MirrorMaskDialog maskDialog;
    private OnCardClickListener onCardClickListener;


    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized WebviewContainManager getInstance() {
        if (instance == null) instance = new WebviewContainManager();
        return instance;
    }

    public void setWebViewContainer(WebViewContainer webViewContainer) {
        this.webViewContainer = webViewContainer;
    }


    private WebViewContainer webViewContainer;

    public WebViewContainer getWebViewContainer() {
        return this.webViewContainer;

    }

    private String url;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Does nothing when no mask dialog is open. The field is cleared by the dismiss listener set
     * in showDialog, not here.
     */
    public void disMissDialog() {
        if (maskDialog != null)
            maskDialog.dismiss();
    }


    public OnCardClickListener getOnCardClickListener() {
        return onCardClickListener;
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    /**
     * 重叠的弹窗监听，如果有新增重叠弹窗，记得添加dismiss监听，并且把dialog置为null
     */
    public void showDialog(Context context) {
        // Overwrites the field even if an earlier mask is still referenced; a null result from the
        // factory means nothing is shown.
        maskDialog = DialogFactory.createCarDialog(context, MirrorMaskDialog.class);
        if (maskDialog != null) {
            // The enter action only runs the base StandardOnActionListener behaviour.
            maskDialog.setActionListener(new StandardOnActionListener() {
                @Override
                public void onEnterClick() {
                    super.onEnterClick();
                }
            });
            // Neither the back key nor a touch outside closes the mask, so it has to be dismissed
            // in code, for example through disMissDialog.
            maskDialog.setCancelable(false);
            maskDialog.setCanceledOnTouchOutside(false);
            maskDialog.show();

            // Attached after show(). The card listener is looked up at dismissal time, so one set
            // after showDialog still receives onLayerDestroy.
            maskDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(int which) {
                    L.ps("WebviewContainManager", "onDismiss()");
                    maskDialog = null;
                    if (WebviewContainManager.getInstance().getOnCardClickListener() != null)
                        WebviewContainManager.getInstance().getOnCardClickListener().onLayerDestroy();


                }
            });
        }
    }


    public List<OnWebViewLifeCycleListener> getOnWebViewLifeCycleListener() {
        return this.webViewLifeCycleListeners;
    }

    public void setOnWebViewLifeCycleListener(OnWebViewLifeCycleListener onWebViewLifeCycleListener) {
        // contains compares with equals, so adding the same listener again is ignored.
        if (!webViewLifeCycleListeners.contains(onWebViewLifeCycleListener))
            webViewLifeCycleListeners.add(onWebViewLifeCycleListener);
    }

    public void removeOnWebViewLifeCycleListener(OnWebViewLifeCycleListener onWebViewLifeCycleListener) {
        // Removing a listener that is not in the list changes nothing.
        if (webViewLifeCycleListeners.contains(onWebViewLifeCycleListener)) {
            webViewLifeCycleListeners.remove(onWebViewLifeCycleListener);
        }
    }


}
