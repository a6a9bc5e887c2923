/*
 * Shows a group map layer in the mirror container. onCreate builds a SytarenMapView inside the
 * layout's map container, reapplies the camera state kept in the static BD_MAP_GROUP_STATUS, and
 * starts location once fine-location permission is granted. The static popClick and topClick
 * methods remove or push the layer through LayerManager. While the layer is shown, a view-change
 * listener hands the choice proxy to VoiceBridge whenever a search-speech view is on top, and
 * mvwSuccess sends recognised words to GroupInfoManager and GroupInfoController. onPause saves or
 * clears the map status for the next instance, and onDestroy detaches the listener and stops the
 * on-phone looper.
 */
package net.fennora.sytaren.baidumap.layer;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

import net.sytaren.baidumap.base.BaseFloatChildView;
import net.sytaren.baidumap.bridge.EngineBaiduBridge;
import net.sytaren.baidumap.inter.BaiduViewChangeListener;
import net.sytaren.baidumap.utils.BdLocationManager;
import net.sytaren.baidumap.utils.GroupInfoManager;
import net.sytaren.baidumap.view.SytarenMapView;
import net.sytaren.baidumap.view.MirrorCarSearchSpeechView;
import net.sytaren.baidumap.view.SearchSpeechView;
import net.sytaren.baidumap.view.mirror.MirrorSearchView;
import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.baidumap.GroupInfoController;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.VirtualContext;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.view.BaiduMapChoiceViewProxy;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.permission.CheckingPostNotificationPermission;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LocationPermissionManager;
import net.fennora.sytaren.utils.PermissionCheck;

public class GroupMapLayer extends BaseLayer implements MVWListener {
    public static final String TAG = "GroupMapLayer";

    /**
     * Shared by all instances: onPause writes the map status JSON here and the next onCreate
     * applies it. It is set to null when the map was following or the user left the group, so no
     * camera is carried over.
     */
    public static String BD_MAP_GROUP_STATUS = "";
    private BaiduMapChoiceViewProxy choiceViewProxy;
    private FrameLayout mapContainer;
    private SytarenMapView mapView;
    private ConstraintLayout rootLayout;
    /**
     * Set once the proxy is registered, so the else branch only unregisters after a registration
     * has happened.
     */
    private boolean speechChoiceRegistered = false;
    private final BaiduViewChangeListener viewChangeListener = new BaiduViewChangeListener() {
        @Override
        public void onTopViewChanged(BaseFloatChildView topView) {
            L.d(TAG(), "onTopViewChanged topView = " + topView);
            // Any of the three search-speech views on top sends voice choices to the proxy. Any
            // other top view removes an earlier registration.
            if (topView instanceof SearchSpeechView || topView instanceof MirrorSearchView || topView instanceof MirrorCarSearchSpeechView) {
                VoiceBridge.getImpl().registerSpeechChoiceAction(choiceViewProxy);
                speechChoiceRegistered = true;
            } else if(speechChoiceRegistered){
                VoiceBridge.getImpl().unRegisterMulSpeechChoiceAction(choiceViewProxy);
            }
        }
    };

    /**
     * Finishes the layer registered under TAG, but only if it is a GroupMapLayer. When no such
     * layer is in the stack, nothing happens.
     */
    public static void popClick() {
        Layer layer = LayerManager.get().findLayerByTag(TAG);
        if (layer instanceof GroupMapLayer) {
            layer.finish();
        }
    }

    /**
     * Skips the add when this layer is already on top, so two copies are never stacked directly on
     * each other.
     */
    public static void topClick() {
        if (LayerManager.get().getTop() instanceof GroupMapLayer) {
            L.d(TAG, "GroupMapLayer already at the top level");
            return;
        }
        LayerManager.get().add(new GroupMapLayer());
    }

    @Override
    public int containerId() {
        return net.fennora.sytaren.navi.R.id.mirror_container;
    }

    @Override
    protected boolean shouldApplyStatusBarMargin() {
        return true;
    }

    @Override
    public String getStatFriendlyName()  {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_baidu_group;
    }

    /**
     * The result also decides, in onCreate, whether the scale control is shown; it is hidden in
     * mirror mode.
     */
    public boolean isMirror() {
        return getContext() instanceof VirtualContext;
    }

    @Override
    public List<String> getMvwWords() {
        return null;
    }

    @Override
    public boolean mvwSuccess(String word, IProcessInterceptor interceptor) {
        L.d(TAG(), "mvwSuccess:" + word);
        // The work is posted to the map container's thread, so the method returns false before the
        // word is handled. mapContainer is assigned in onCreate, so this expects onCreate to have
        // run.
        this.mapContainer.post(new Runnable() {
            @Override
            public void run() {
                L.d(TAG(), "VoicePresenter.getPresenter().getSpeechFrom():" + VoicePresenter.getPresenter().getSpeechFrom());
                // Only the speech sources -100 and 1 act on the word. For any other source the
                // word is just logged.
                if (VoicePresenter.getPresenter().getSpeechFrom() == -100 || VoicePresenter.getPresenter().getSpeechFrom() == 1) {
                    if ("预览群友".equals(word)) {
                        GroupInfoManager.get().seeAll(true);
                        GroupInfoManager.get().startOnphoneLooper();
                    } else if ("退出预览群友".equals(word)) {
                        GroupInfoManager.get().exitSeeAll(true);
                        GroupInfoManager.get().stopOnPhoneLooper();
                    } else if ("离开群".equals(word)) {
                        // The flag is set before the exit call, and onPause reads it to discard
                        // the saved map status instead of keeping it.
                        GroupInfoManager.isExitBySelf = true;
                        GroupInfoController.get().onExitRoom();
                        GroupInfoManager.get().stopOnPhoneLooper();
                    }
                }
            }
        });
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Back is handed to the engine bridge and always reported as consumed, so the layer stack
        // never pops this layer directly.
        EngineBaiduBridge.getImpl().onBackBtnClick(true);
        return true;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        choiceViewProxy = BaiduMapChoiceViewProxy.getProxy();
        this.mapContainer = view.findViewById(R.id.fl_map_container);
        this.rootLayout = view.findViewById(R.id.cl_root);
        SytarenMapView sytarenMapView = new SytarenMapView(getContext());
        this.mapView = sytarenMapView;
        this.mapContainer.addView(sytarenMapView);
        // The status saved by an earlier instance is applied before createMap is called.
        this.mapView.setMapStatusJson(BD_MAP_GROUP_STATUS);
        this.mapView.createMap(8);
        this.mapView.showScaleControl(!isMirror());
        // Added here and removed in onDestroy, so the listener lives only as long as the layer.
        this.mapView.addViewChangeListener(this.viewChangeListener);
        startLocation2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG(), "onDestroy()");
        SytarenMapView sytarenMapView = this.mapView;
        // mapView is still null if onCreate never ran.
        if (sytarenMapView != null) {
            sytarenMapView.removeViewChangeListener(viewChangeListener);
        }
        GroupInfoManager.get().stopOnPhoneLooper();
    }

    @Override
    public void onPause() {
        super.onPause();
        SytarenMapView sytarenMapView = this.mapView;
        if (sytarenMapView != null) {
            // Example: if the map is panned away from following and the user has not left the
            // group, the camera JSON is saved. If the map is following or the user left the group,
            // the status becomes null and the next instance starts without it.
            if (!sytarenMapView.isMapFollowing() && !Boolean.valueOf(GroupInfoManager.isExitBySelf).booleanValue()) {
                BD_MAP_GROUP_STATUS = this.mapView.getMapStatusJson();
            } else {
                BD_MAP_GROUP_STATUS = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        L.d(TAG(), "onThemeChanged()");
        this.rootLayout.setBackgroundColor(theme.color(R.color.c_bg));
    }

    @Override
    public void onThemeModeChanged(ThemeMode mode) {
        super.onThemeModeChanged(mode);
    }

    /**
     * With fine location already granted, location starts at once. Otherwise a permission request
     * runs, and location starts only if the result is true. Background location is requested after
     * location starts on either path. With no top activity, only a warning is logged.
     */
    private void startLocation2() {
        final Activity activity = ActivityStackManager.getInstance().getTopActivity();
        L.d(TAG(), "activity:" + activity);
        if (activity != null) {
            if (PermissionCheck.checkPermissionGrant(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
                BdLocationManager.get().startLocation(activity);
                requestBackgroundLocation();
                return;
            }
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_FRONT_LOCATION, new PermissionCheck.RequestResultListener() {
                @Override
                public void onResult(boolean flag) {
                    if (flag) {
                        BdLocationManager.get().startLocation(activity);
                        requestBackgroundLocation();
                    }
                }
            });
            return;
        }
        L.w(TAG(), "activity is null");
    }

    private void requestBackgroundLocation() {
        // Runs only for a VirtualContext on API 29 or higher, and only when a top activity exists
        // and the context is not an Activity.
        if (getContext() instanceof VirtualContext && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean onPhone = getContext() instanceof Activity;
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            if (activity != null && !onPhone) {
                LocationPermissionManager.getInstance().requestBackgroundLocationPermission(activity, new LocationPermissionManager.OnLocationPermissionListener() {
                    @Override
                    public void callback(boolean granted) {
                        // The callback's granted value is not used; the permission is checked
                        // again against the activity.
                        if (PermissionCheck.checkPermissionGrant(activity, PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_BACKGROUND_LOCATION))) {
                            // On API 33 or higher, if no notification request has been made yet,
                            // the notification permission check runs and its result is only
                            // logged.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !CheckingPostNotificationPermission.isIsRequestedForAndroid13()) {
                                PermissionCheck.checkFennoRaPermissions(CheckingPermissionEntityUtils.getCheckingPermissionFromType(getContext(), PermissionCheck.PERMISSION_POST_NOTIFICATION_BAR),
                                        flag -> L.d(TAG(), "NOTIFICATION_BAR permission = " + flag));
                            }
                        }
                    }
                });
                return;
            }
            L.d(TAG(), "activity:" + activity + ", onPhone:" + onPhone);
        }
    }

    @Override
    public String TAG() {
        return TAG;
    }
}
