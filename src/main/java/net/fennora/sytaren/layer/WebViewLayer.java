/*
 * Embeds a WebViewContainer in the layer's wb_contain frame and connects the title bar buttons and
 * the two zoom buttons to its WebView. onCreate builds the views, adds the container, and
 * registers both the container and this layer with WebviewContainManager. onResume restores a
 * per-URL stored scale, resumes the WebView and registers the layer again; onPause pauses the
 * WebView and unregisters it. openBrowser detaches the container and opens BrowserWebViewActivity,
 * and onLifeCycleDestroy, reached through the manager's listener list, puts the manager's
 * container back and resumes it. The collected flag is reloaded from the container in
 * onWebPageChange and decides whether onDestroy stores the page scale.
 */
package net.fennora.sytaren.layer;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.WebviewContainManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerBorwseTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.OnTitleBackClickListener;
import net.fennora.sytaren.common.base.mirror.OnTitleCollectClickListener;
import net.fennora.sytaren.common.base.mirror.OnTitleForwardClickListener;
import net.fennora.sytaren.common.base.mirror.OnTitleHomePageClickListener;
import net.fennora.sytaren.common.base.mirror.OnTitleKeyBoardClickListener;
import net.fennora.sytaren.common.base.mirror.OnTitleResolutionClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.inter.OnCardClickListener;
import net.fennora.sytaren.inter.OnWebViewLifeCycleListener;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.ImageCacheUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SettingsCompat;
import net.fennora.sytaren.utils.WebViewCaseUtils;
import net.fennora.sytaren.view.BrowserWebViewActivity;
import net.fennora.sytaren.view.WebViewContainer;

public class WebViewLayer extends BaseLayer implements OnWebViewLifeCycleListener {

    /**
     * Zoom popup holding the scale text and the add and reduce buttons; the resolution button
     * toggles it and any touch on the WebView hides it.
     */
    private ConstraintLayout resolutionLayout;
    private TextView scaleText;
    private TextView sizeText;
    private ImageView addButton;
    private ImageView reduceButton;
    private LinearLayout containLayout;
    private WebViewContainer webViewContainer;
    private LayerBorwseTitleView titleView;
    /**
     * Taken once from the container in onCreate and used by navigation, pause, resume and scale
     * restore, while the zoom handlers read the WebView from the container again on each click.
     */
    private WebView webView;
    /**
     * Favorite state of the current page: flipped by the favorite button, reloaded from the
     * container in onWebPageChange, and read by onDestroy to decide whether the scale is stored.
     */
    private boolean collected;


    @Override
    public String TAG() {
        return "WebViewLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_webview1;
    }

    @Override
    public void onCardClick() {
        L.d("WebViewLayer", "onCardClick");
        if (containLayout != null) {
            containLayout.removeView(webViewContainer);
        }
        pauseWebView();
    }

    @Override
    public void onCreate(View contentView) {
        super.onCreate(contentView);
        ConstraintLayout cl_root = contentView.findViewById(R.id.cl_root);
        scaleText = contentView.findViewById(R.id.tv_scale);
        sizeText = contentView.findViewById(R.id.tv_size);
        addButton = contentView.findViewById(R.id.iv_add);
        addButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The next zoom step is the current scale plus one, and setInitialScale takes a
                // percentage, so a current scale of 1 gives newScale 2 and setInitialScale(200).
                // Nothing is written back to WebViewCaseUtils here; the scale text changes only
                // through onScaleChange.
                float newScale = WebViewCaseUtils.getInstance().getNewScale() + 1;
                WebView webView = webViewContainer.getWebView();
                if (webView != null) {
                    webView.setInitialScale((int) (newScale * 100));
                }
            }
        });
        titleView = contentView.findViewById(R.id.ly_title);
        titleView.isShowView(true);
        titleView.setTitleForwardClickListener(new OnTitleForwardClickListener() {
            @Override
            public void onForwardClick() {
                // Moves forward only when the history has a forward entry; otherwise the click
                // does nothing.
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        reduceButton = contentView.findViewById(R.id.iv_red);
        reduceButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Mirror of the add button: a current scale of 2 gives newScale 1 and
                // setInitialScale(100).
                float newScale = WebViewCaseUtils.getInstance().getNewScale() - 1;
                WebView webView = webViewContainer.getWebView();
                if (webView != null) {
                    webView.setInitialScale((int) (newScale * 100));
                }
            }
        });

        resolutionLayout = contentView.findViewById(R.id.ct_layout);
        titleView.setTitleKeyBoardClickListener(new OnTitleKeyBoardClickListener() {
                    @Override
                    public void onKeyBoardClick() {
                        // isForeground is only logged; the branch below depends on the overlay
                        // permission alone.
                        boolean isForeground = ActivityStackManager.getInstance().isAppStarted();
                        boolean hasSystemAlertWindowPermission = SettingsCompat.hasSystemAlertWindowPermission(getContext());
                        L.d("WebViewLayer", "topClick: isForeground:" + isForeground + ", hasSystemAlertWindowPermission:" + hasSystemAlertWindowPermission);
                        if (hasSystemAlertWindowPermission) {
                            openBrowser();
                        } else {
                            // The list gets the float-window permission only when its check does
                            // not report STATE_GRANT, and the browser opens only if the callback
                            // reports the request as successful.
                            List<CheckingPermission> list = new ArrayList<>();
                            CheckingPermission systemAlert = CheckingPermissionEntityUtils.getCheckingPermissionFromType(getContext(), PermissionCheck.PERMISSION_FLOAT_WINDOW);
                            if (systemAlert.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
                                list.add(systemAlert);
                            }
                            PermissionCheck.checkFennoRaPermissions(list, (isRequestOk) -> {
                                L.d("WebViewLayer", "topClick: isRequestOk=" + isRequestOk);
                                if (isRequestOk) {
                                    openBrowser();
                                }
                            });
                        }
                    }
                }
        );

        titleView.setTitleBackClickListener(new OnTitleBackClickListener() {
            @Override
            public void onBackClick() {
                // Back steps through the WebView history first. At the first page, every listener
                // registered with the manager gets onLifeCycleDestroy before the layer finishes;
                // this layer's own handler puts the manager's container back into the frame and
                // dismisses the dialog opened by openBrowser.
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        if (WebviewContainManager.getInstance().getOnWebViewLifeCycleListener() != null) {
                            for (OnWebViewLifeCycleListener OnWebViewLifeCycleListener : WebviewContainManager.getInstance().getOnWebViewLifeCycleListener()) {
                                OnWebViewLifeCycleListener.onLifeCycleDestroy();
                            }
                        }
                        finish();
                    }
                }
            }
        });

        titleView.setTitleCollectClickListener(new OnTitleCollectClickListener() {
            @Override
            public void onCollectClick() {
                final int message;
                // Each click flips the state and updates the stored page info, deleting it when
                // the page was a favorite and saving it otherwise, then shows the matching toast.
                if (collected) {
                    collected = false;
                    webViewContainer.deleteWebViewInfo();
                    message = net.fennora.sytaren.common.R.string.cancel_favorite;
                } else {
                    collected = true;
                    webViewContainer.saveWebViewInfo();
                    message = net.fennora.sytaren.common.R.string.success_favorite;
                }
                MToast.show(message);
                //刷新收藏状态
                titleView.webViewIsCollect(collected);
            }
        });

        titleView.setTitleHomePageClickListener(new OnTitleHomePageClickListener() {
            @Override
            public void onHomePageClick() {
                // Same listener notification and finish as back at the first history entry,
                // without stepping back through the history.
                if (WebviewContainManager.getInstance().getOnWebViewLifeCycleListener() != null) {
                    for (OnWebViewLifeCycleListener OnWebViewLifeCycleListener : WebviewContainManager.getInstance().getOnWebViewLifeCycleListener()) {
                        OnWebViewLifeCycleListener.onLifeCycleDestroy();
                    }
                }
                finish();
            }
        });

        titleView.setTitleResolutionClickListener(new OnTitleResolutionClickListener() {
            @Override
            public void onResolutionClick() {
                // Showing the popup refreshes its label with the scale times ten, so a scale of
                // 1.5 reads "15", the same formula onScaleChange uses.
                if (resolutionLayout != null) {
                    if (resolutionLayout.getVisibility() == View.VISIBLE) {
                        resolutionLayout.setVisibility(View.GONE);
                    } else {
                        resolutionLayout.setVisibility(View.VISIBLE);
                        scaleText.setText("" + (int) (WebViewCaseUtils.getInstance().getNewScale() * 10));
                    }
                }
            }
        });

        // Moves the popup to the end of its parent's child order so it is drawn above its
        // siblings.
        resolutionLayout.bringToFront();

        containLayout = contentView.findViewById(R.id.wb_contain);
        // The container is built here, and its WebView exists only if getWebView returns one,
        // which is why webView is null-checked below.
        webViewContainer = new WebViewContainer(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containLayout.addView(webViewContainer, layoutParams);
        webView = webViewContainer.getWebView();
        // Registering the container and this layer lets the manager's other callers reach the
        // container and call back into the layer.
        WebviewContainManager.getInstance().setWebViewContainer(webViewContainer);
        WebviewContainManager.getInstance().setOnWebViewLifeCycleListener(this);
        if (webView != null) {
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch closes the zoom popup and gives the WebView focus so it can receive
                    // keyboard input; returning false leaves the touch to the WebView's own
                    // handling.
                    if (resolutionLayout != null && resolutionLayout.getVisibility() == View.VISIBLE) {
                        resolutionLayout.setVisibility(View.GONE);
                    }
                    WebView webView = webViewContainer.getWebView();
                    if (webView != null) {
                        webView.setFocusable(true);
                        webView.requestFocus();
                        webView.setFocusableInTouchMode(true);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Runs only while the screen is neither off nor locked; otherwise a toast built from the
     * please_keep_app_open format and the app name is shown and the page stays in the layer.
     */
    private void openBrowser() {
        if (!ScreenBrightnessUtils.isScreenOffOrLocked()) {
            // Detaching and pausing before the activity starts leaves the layer without a page
            // until onLifeCycleDestroy adds the container back.
            containLayout.removeView(webViewContainer);
            pauseWebView();
            Activity topActivity = ActivityStackManager.getInstance().getLastRemainActivity();
            Intent intent = new Intent(getContext(), BrowserWebViewActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is set so the launch also works from a non-activity context;
            // come_from marks this layer as the source.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("come_from", "WebViewLayer");
            if (topActivity != null) {
                topActivity.startActivity(intent);
            } else {
                // If there is no activity on the stack, the activity is started from the layer's
                // context as a new task.
                getContext().startActivity(intent);
            }
            // The dialog shown here is dismissed again in onLifeCycleDestroy.
            WebviewContainManager.getInstance().showDialog(getContext());
        } else {
            String formatReplyStr = String.format(getContext().getString(R.string.please_keep_app_open), AppInfoUtil.getSelfAppName(MainApplication.getInstance()));
            MToast.show(getContext(), formatReplyStr);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Reapplies theme colors and drawables to the popup and buttons, and onWebPageChange then
        // redraws the favorite and forward icons for the new theme.
        super.onThemeChanged(theme);
        if (webViewContainer != null) {
            webViewContainer.onThemeChanged(theme);
        }
        scaleText.setTextColor(theme.color(R.color.c_t1));
        sizeText.setTextColor(theme.color(R.color.c_t1));
        titleView.setIv_homeImage(R.drawable.theme_ivi_common_title_ic_homepage);
        titleView.setIv_backImage(R.drawable.theme_ivi_common_title_ic_back);
        resolutionLayout.setBackgroundColor(theme.color(R.color.c_popup_bg));
        addButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_enlarge));
        reduceButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_reduce));
        onWebPageChange();
        OutlineProvider.clipRoundRect(resolutionLayout, net.fennora.sytaren.common.R.dimen.r_3);

        // The card listener, when one is set, is told that the page changed so it can refresh for
        // the new theme.
        OnCardClickListener onCardClickListener = WebviewContainManager.getInstance().getOnCardClickListener();
        if (onCardClickListener != null) {
            onCardClickListener.onPageChange();
        }
    }

    /**
     * Shared by onCardClick, openBrowser and onPause; WebView.pauseTimers stops JavaScript and
     * layout timers for every WebView in the process, not only this one.
     */
    private void pauseWebView() {
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    public void onDestroy() {
        // The scale is stored per URL as a percentage only for favorite pages, so a scale of 1.5
        // is stored as 150 and onResume reads it back for that URL.
        super.onDestroy();
        if (collected) {
            WebViewCaseUtils.getInstance().setWebScale(webView.getUrl(), (int) (WebViewCaseUtils.getInstance().getNewScale() * 100));
        }
        addButton.setOnClickListener(null);
        reduceButton.setOnClickListener(null);
        // Clearing the manager's URL and container means later manager users no longer see this
        // layer's page.
        WebviewContainManager.getInstance().setUrl(null);
        WebviewContainManager.getInstance().setWebViewContainer(null);
        ImageCacheUtils.getInstance().stopImageURL();
        // Resets the shared scale to 1 so the next page starts from the default zoom step.
        WebViewCaseUtils.getInstance().setNewScale(1);
        if (webViewContainer != null) {
            // The container is released and dropped after the manager reference has been cleared.
            webViewContainer.releaseWebView();
            webViewContainer = null;
        }
        if (titleView != null) {
            titleView.clearClickListener();
            titleView = null;
        }
        // Unregistering last keeps this layer out of later onLifeCycleDestroy loops.
        WebviewContainManager.getInstance().removeOnWebViewLifeCycleListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Scale restore: the WebView is set to 1 first, and the stored value replaces it
            // unless it equals 100, so a stored 150 ends as setInitialScale(150) while a stored
            // 100 leaves the 1.
            int mScale = WebViewCaseUtils.getInstance().getWebScale(webView.getUrl());
            webView.setInitialScale(1);
            if (mScale != 100) {
                webView.setInitialScale(mScale);
            }
            L.d("WebViewLayer", "mScale:" + mScale + "   ,url:" + webView.getUrl());
        }
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        // Registers the layer again because onPause removes it, so only a resumed layer receives
        // the manager's callbacks.
        WebviewContainManager.getInstance().setOnWebViewLifeCycleListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and unregistering together keep the manager's destroy loop from reattaching the
        // container while this layer is in the background.
        pauseWebView();
        WebviewContainManager.getInstance().removeOnWebViewLifeCycleListener(this);
    }

    @Override
    public void onFinishLayer() {
        L.d("WebViewLayer", "onFinishLayer");
        finish();
    }

    @Override
    public void onLifeCycleDestroy() {
        // Acts only when the frame exists and the manager still holds a container: the frame is
        // cleared, that container is added without explicit layout params, the WebView resumes,
        // and the dialog from openBrowser is dismissed.
        if (containLayout != null) {
            if (WebviewContainManager.getInstance().getWebViewContainer() != null) {
                L.d("WebViewLayer", "onLifeCycleDestroy");
                containLayout.removeAllViews();
                containLayout.addView(WebviewContainManager.getInstance().getWebViewContainer());
                if (webView != null) {
                    webView.onResume();
                    webView.resumeTimers();
                }
                WebviewContainManager.getInstance().disMissDialog();
            }

        }
    }

    @Override
    public void onScaleChange(float oldScale, final float scale, final boolean isAdd, final boolean isReduce) {
        // The update is posted to the scale label so it runs on the UI thread, whichever thread
        // reported the change.
        scaleText.post(new Runnable() {
            @Override
            public void run() {
                // The label shows the scale times ten, so 0.8 shows "8" and 2.0 shows "20".
                scaleText.setText("" + (int) (scale * 10));
                // isAdd and isReduce choose between the normal and the invalid icon of each
                // button, drawn with the current theme.
                if (isAdd) {
                    addButton.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_common_title_ic_enlarge));
                } else {
                    addButton.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_common_title_ic_enlarge_invalid));
                }
                if (isReduce) {
                    reduceButton.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_common_title_ic_reduce));
                } else {
                    reduceButton.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_common_title_ic_reduce_invalid));
                }
            }
        });

    }

    @Override
    public void onWebPageChange() {
        L.d("WebViewLayer", "onWebPageChange");
        OnWebViewLifeCycleListener.super.onWebPageChange();
        if (webViewContainer != null) {
            // The favorite state is reloaded from the container, so the flag follows the page now
            // shown rather than the last button click.
            collected = webViewContainer.isCollected();
        }
        if (titleView != null) {
            titleView.webViewIsCollect(collected);
            if (webView != null) {
                // The forward icon switches to its invalid variant when the history has no forward
                // entry, matching the forward click handler, which does nothing then.
                if (webView.canGoForward()) {
                    titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward);
                } else {
                    titleView.setIv_forwardImage(R.drawable.theme_ivi_common_title_ic_forward_invalid);
                }
                // The address hint is taken from ImageCacheUtils' URL path, not from the WebView.
                titleView.setInputTextHint("" + ImageCacheUtils.getInstance().getUrlPath());
            }
        }
    }
}
