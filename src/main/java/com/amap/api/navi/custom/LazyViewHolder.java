/*
 * Holds a set of optional navigation widgets, each attached through its own setter, and passes
 * data and clicks between them and a NaviViewCallback. Camera changes, navigation info and lane
 * info are pushed into whichever widgets are set, while clicks on the overview, traffic and zoom
 * buttons go back to the callback. The callback also supplies the route for the traffic progress
 * bar and the full-screen state for the overview button. So setNaviListener should run before
 * setOverviewButton if that button is to start in sync. release drops the callback and every
 * widget reference.
 */
package com.amap.api.navi.custom;

import android.view.View;

import com.amap.api.col._3nsl.nl;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomButtonView;

import java.util.List;

public final class LazyViewHolder implements View.OnClickListener {
    private NaviViewCallback listener;
    private DirectionView directionView;
    private TrafficButtonView trafficButton;
    private OverviewButtonView overviewButton;
    private TrafficProgressBar trafficProgressBar;
    private DriveWayView driveWayView;
    private NextTurnTipView nextTurnTipView;
    /**
     * Latest navigation info, kept so the progress bar can also be redrawn from
     * completeProgressBar; while null, the bar falls back to the route's total length.
     */
    private InnerNaviInfo naviInfo;
    // 缩放按钮
    private ZoomButtonView zoomButton;
    /**
     * Options whose showSpeedometer flag sets the traffic button's open state.
     */
    private NaviViewOptions trafficInfo;

    /**
     * A null argument is ignored, so previously set options stay in effect.
     */
    public void setTrafficInfo(NaviViewOptions options) {
        if (options == null) {
            return;
        }
        this.trafficInfo = options;
        refreshTrafficButton();
    }

    /**
     * Called from both setTrafficInfo and setTrafficButton, so the button picks up the options
     * whichever of the two is set first.
     */
    private void refreshTrafficButton() {
        if (trafficButton != null && trafficInfo != null) {
            trafficButton.setIsTrafficOpen(trafficInfo.showSpeedometer);
        }
    }

    public void setNaviListener(NaviViewCallback callback) {
        this.listener = callback;
    }

    public void setDirectionView(DirectionView view) {
        if (view == null) {
            return;
        }
        directionView = view;
    }

    public DirectionView getDirectionView() {
        return directionView;
    }

    /**
     * Registers this holder as the click listener; onClick tells this button apart from the
     * overview button by reference identity.
     */
    public void setTrafficButton(TrafficButtonView button) {
        if (button == null) {
            return;
        }
        trafficButton = button;
        refreshTrafficButton();
        trafficButton.setOnClickListener(this);
    }

    public TrafficButtonView getTrafficButton() {
        return trafficButton;
    }

    public void setNextTurnTipView(NextTurnTipView view) {
        if (view == null) {
            return;
        }
        nextTurnTipView = view;
    }

    public NextTurnTipView getNextTurnTipView() {
        return nextTurnTipView;
    }

    public void setDriveWayView(DriveWayView view) {
        if (view == null) {
            return;
        }
        driveWayView = view;
    }

    public DriveWayView getDriveWayView() {
        return driveWayView;
    }

    /**
     * Each zoom button gets its own listener, which reads the listener field at click time, so a
     * callback set after this call is still used.
     */
    public void setZoomButtonView2(ZoomButtonView zoomButtonView) {
        if (zoomButtonView == null) {
            return;
        }
        try {
            zoomButton = zoomButtonView;
            zoomButton.getZoomInBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.zoomIn();
                    }
                }
            });
            zoomButton.getZoomOutBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.zoomOut();
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            nl.c(throwable, "NaviView", "setZoomButtonView(ZoomButtonView zoomButtonView)");
        }
    }

    /**
     * The checked state is synced here only if a callback is already set; otherwise it stays as it
     * was until the first click.
     */
    public void setOverviewButton(OverviewButtonView view) {
        if (view == null) {
            return;
        }
        try {
            overviewButton = view;
            overviewButton.setOnClickListener(this);
            if (listener != null) {
                overviewButton.setChecked(listener.isFullScreen());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            nl.c(t, "NaviView", "setLazyOverviewButtonView");
        }
    }

    public void setTrafficProgressBar(TrafficProgressBar progressBar) {
        if (progressBar == null) {
            return;
        }
        trafficProgressBar = progressBar;
    }

    public void onCameraChanged(CameraPosition cameraPosition) {
        if (directionView != null) {
            // The compass turns against the map, e.g. a bearing of 90 gives a rotation of 270.
            directionView.setRotate(360 - cameraPosition.bearing);
        }
        if (zoomButton != null) {
            // Zoom is compared for exact equality: at exactly 20 only zoom-in is disabled, and at
            // exactly 3 only zoom-out is. Both early returns leave the other button as it was, and
            // any other zoom enables both.
            if (cameraPosition.zoom == 20f) {
                zoomButton.getZoomInBtn().setEnabled(false);
                return;
            }
            if (cameraPosition.zoom == 3f) {
                zoomButton.getZoomOutBtn().setEnabled(false);
                return;
            }
            zoomButton.getZoomInBtn().setEnabled(true);
            zoomButton.getZoomOutBtn().setEnabled(true);
        }
    }

    /**
     * The info is stored before the bar is redrawn so the bar uses the new distances. The turn tip
     * prefers a supplied bitmap and falls back to the icon type only when the bitmap is null.
     */
    public void updateNaviInfo(InnerNaviInfo naviInfo) {
        this.naviInfo = naviInfo;
        updateProgressBar(false);
        if (nextTurnTipView != null) {
            if (naviInfo.getIconBitmap() != null) {
                nextTurnTipView.setIconBitmap(naviInfo.getIconBitmap());
            } else {
                nextTurnTipView.setIconType(naviInfo.getIconType());
            }
        }
    }

    public void completeProgressBar() {
        updateProgressBar(true);
    }

    private void updateProgressBar(boolean isComplete) {
        // Without a callback or a route nothing is drawn, which also covers the state after
        // release.
        AMapNaviPath path = listener != null ? listener.getNaviPath() : null;
        if (path == null) {
            return;
        }

        List<AMapTrafficStatus> statuses = path.getTrafficStatuses();
        // With no navigation info yet, both values fall back to the route length; a 5000 m route
        // is drawn with traveled 5000 and remaining 5000.
        int traveledLength = naviInfo != null ? naviInfo.getTravelRealPathLength() : path.getAllLength();
        int remainLength =  naviInfo != null ? naviInfo.getPathRetainDistance() : path.getAllLength();
        // On completion the remaining distance is forced to 0 while traveled keeps its value, e.g.
        // 4800 traveled and 0 remaining.
        remainLength = isComplete ? 0 : remainLength;
        if (trafficProgressBar != null) {
            trafficProgressBar.update(traveledLength, remainLength, statuses);
        }
    }

    public void setTmcBarTextColor(boolean isNight) {
        if (trafficProgressBar != null) {
            trafficProgressBar.updateTmcBarTxtColor(isNight);
        }
    }

    /**
     * A null lane info leaves the view unchanged; otherwise the lanes are drawn before the view is
     * made visible.
     */
    public void showLaneInfo(AMapLaneInfo laneInfo) {
        if (laneInfo == null) {
            return;
        }
        try {
            if (driveWayView != null) {
                driveWayView.loadDriveWayBitmap(laneInfo);
                driveWayView.setVisibility(View.VISIBLE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            nl.c(t, "NaviView", "showLaneInfo");
        }
    }

    public void hideLaneInfo() {
        try {
            if (driveWayView != null) {
                driveWayView.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            nl.c(t, "NaviView", "hideLaneInfo");
        }
    }

    @Override
    public void onClick(View view) {
        // The overview click flips auto zoom to the opposite of the current full-screen state,
        // then reads that state again so the button shows the result.
        if (overviewButton == view) {
            if (listener != null) {
                listener.setAutoZoom(!listener.isFullScreen());
                overviewButton.setChecked(listener.isFullScreen());
            }
        } else if (trafficButton == view) {
            if (listener != null) {
                listener.setNightMode(!trafficButton.getIsTrafficOpen());
            }
            // The button state is flipped after the callback is told, so the callback receives the
            // new value, computed from the old state.
            trafficButton.setIsTrafficOpen(!trafficButton.getIsTrafficOpen());
        }
    }

    /**
     * Clearing these references makes later camera, lane and progress updates skip their views,
     * and button clicks stop reaching any callback.
     */
    public void release() {
        try {
            listener = null;
            overviewButton = null;
            trafficButton = null;
            trafficProgressBar = null;
            directionView = null;
            driveWayView = null;
            nextTurnTipView = null;
            zoomButton = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
