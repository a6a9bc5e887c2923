/*
 * Runs turn-by-turn navigation on a second display. It hosts an AMap navigation view, a guide
 * panel and spoken prompts. onCreate picks a layout by screen shape, makes this object the
 * engine's listener and starts speech setup. It then posts the map setup to run once the layout
 * has been measured. Engine callbacks feed the guide panel and also post CrossBean and BleNaviBean
 * events on EventBus, switched by the static LinkFragment flags. On arrival the code waits for
 * speech to end before dismissing. The dismiss listener stops speech, the timer, the view and the
 * engine, and clears the static instance.
 */
package com.galrevan.ite.navi.presentation;

import android.app.Presentation;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPathSituationInfo;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.AMapModeCrossOverlay;
import com.galrevan.ite.R;
import com.galrevan.ite.ble.BleNaviBean;
import com.galrevan.ite.ble.CrossBean;
import com.galrevan.ite.fragment.link.main.LinkFragment;
import com.galrevan.ite.navi.view.DriveWayLinear;

import app.model.NoopHolder;
import app.model.FlagHolder;

import common.AppState;

import event.ArriveDestinationEvent;

import prefs.PingConfig;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.city.AppSession;
import city.LocationHolder;

import app.navi.ui2.NaviGuideView;

import org.greenrobot.eventbus.EventBus;

import app.agreement.DebugLog;
import app.log.Logger2;

public class GPSGuidePresentation extends Presentation implements AMapNaviListener, AMapNaviViewListener, TextToSpeech.OnInitListener {
    /**
     * Set to the running presentation in onCreate and reset to null by the dismiss listener, so
     * other code can reach the live screen only between those two points.
     */
    public static GPSGuidePresentation instance = null;
    /**
     * Speaks the text the engine hands to onGetNavigationText. It is created in onCreate, and its
     * language is set later in onInit once the engine reports ready.
     */
    public TextToSpeech tts;
    @BindView(R.id.tv_name)
    public TextView tv_name;
    @BindView(R.id.tv_speed)
    public TextView tv_speed;
    @BindView(R.id.rl_limit_speed)
    public RelativeLayout rl_limit_speed;
    @BindView(R.id.cl_phone)
    public ConstraintLayout cl_phone;
    /**
     * Sets the shared inCall flag, which onCreate checks to show the panel again when the screen
     * is recreated during a call. The number and name are only logged. The phone panel appears
     * only when the landscape height is less than its width.
     */
    public void showCallInfo(String number, String name) {
        LocationHolder.CoordHolder.INSTANCE.inCall = true;
        Log.e("MZRTel", "num = " + number + "   name = " + name);
        if (AppState.curLandHeight < AppState.curLandWidth) {
            cl_phone.setVisibility(View.VISIBLE);
        }
    }

    @BindView(R.id.call_type_iv)
    public ImageView callTypeIV;
    @BindView(R.id.cl_navi_container)
    public ConstraintLayout cl_navi_container;

    /**
     * Looked up only in the taller-than-wide layout and null in the other one, so showLaneInfo
     * draws nothing there.
     */
    public DriveWayLinear driveWayLinear;
    /**
     * Built on the first showModeCross from context and aMap, then kept for later model-cross
     * renders.
     */
    public AMapModeCrossOverlay modeCrossOverlay;
    /**
     * Created in onCreate only when LinkFragment.isCross is true at that moment. The isCross
     * branches of showCross and showModeCross hand their PNG encoding to it.
     */
    public ExecutorService crossExecutor;

    @Override
    public void showCross(AMapNaviCross crossBean) {

        Logger2.logError("appLog", "   showCross   wid =  = " + crossBean.getBitmap().getWidth() + "  hei = " + crossBean.getBitmap().getHeight() + "   isCross = " + LinkFragment.isCross);
        if (LinkFragment.isCross) {
            final CrossBean bean = new CrossBean("cross", "1", crossBean.getBitmap().getWidth() + "", crossBean.getBitmap().getHeight() + "", "png");
            crossExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // PNG compression runs on the executor thread, not in the callback. The bean
                    // is posted only after its data is filled in.
                    byte[] b = bitmapToPngBytes(crossBean.getBitmap());
                    bean.setData(b);

                    EventBus.getDefault().post(bean);
                }
            });
        } else {
            guideView.setIv_enlarge_view(crossBean.getBitmap());
        }

    }

    @Override
    public void hideCross() {
        if (LinkFragment.isCross) {
            final CrossBean bean = new CrossBean("cross", "0", "", "", "");
            EventBus.getDefault().post(bean);

        } else {
            guideView.getCrossView().setVisibility(View.GONE);
            guideView.getLaneView().setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
        Logger2.logError("appLog", "---showLaneInfo----   isLane = " + LinkFragment.isLane);
        if (LinkFragment.isLane) {
            DriveWayLinear driveWayView = this.driveWayLinear;
            if (driveWayView != null) {
                // Lane views from the previous call are cleared, so each call rebuilds the strip
                // from scratch.
                driveWayView.removeAllViews();
                int laneCount = laneInfo.laneCount;
                // a background value of 255 ends the list of used lanes
                for (int i = 0; i < laneCount; i++) {
                    if (laneInfo.backgroundLane[i] == 255) {
                        laneCount = i;
                        break;
                    }
                }
                // Example: laneCount 4 with backgroundLane starting {1, 3, 255} is cut to 2, so
                // only lanes 0 and 1 are drawn.
                for (int i = 0; i < laneCount; i++) {
                    int[] backgroundLane = laneInfo.backgroundLane;
                    int background = backgroundLane[i];
                    int front = laneInfo.frontLane[i];
                    int laneRes;
                    // Background codes outside the listed set and below 17 use the front picture
                    // indexed by the front code. Every code of 17 or more, including 20 and 21,
                    // falls to the else branch.
                    if (background != 14 && background != 2 && background != 4 && background != 9 && background != 10
                            && background != 11 && background != 12 && background != 6 && background != 7
                            && background != 16 && background < 17) {
                        // A front of 255 leaves laneRes at -1, so the check after this block shows
                        // the plain background picture for the lane.
                        if (front == 255) {
                            laneRes = -1;
                        } else {
                            laneRes = driveWayView.frontImages[front];
                        }
                    } else {
                        // lanes with several directions get a picture of the highlighted direction
                        if (background == 10) {
                            if (front == 0) {
                                laneRes = R.drawable.landfront_a0;
                            } else if (front == 8) {
                                laneRes = R.drawable.landfront_a8;
                            } else {
                                laneRes = -1;
                            }
                        } else if (background == 9) {
                            if (front == 0) {
                                laneRes = R.drawable.landfront_90;
                            } else if (front == 5) {
                                laneRes = R.drawable.landfront_95;
                            } else {
                                laneRes = -1;
                            }
                        } else if (background == 2) {
                            if (front == 0) {
                                laneRes = R.drawable.landfront_20;
                            } else if (front == 1) {
                                laneRes = R.drawable.landfront_21;
                            } else {
                                laneRes = -1;
                            }
                        } else if (background == 4) {
                            if (front == 0) {
                                laneRes = R.drawable.landfront_40;
                            } else if (front == 3) {
                                laneRes = R.drawable.landfront_43;
                            } else {
                                laneRes = -1;
                            }
                        } else if (background == 6) {
                            if (front == 1) {
                                laneRes = R.drawable.landfront_61;
                            } else if (front == 3) {
                                laneRes = R.drawable.landfront_63;
                            } else {
                                laneRes = -1;
                            }
                        } else if (background == 7) {
                            if (front == 0) {
                                laneRes = R.drawable.landfront_70;
                            } else if (front == 1) {
                                laneRes = R.drawable.landfront_71;
                            } else if (front == 3) {
                                laneRes = R.drawable.landfront_73;
                            } else {
                                laneRes = -1;
                            }
                        } else if (background == 11) {
                            if (front == 5) {
                                laneRes = R.drawable.landfront_b5;
                            } else if (front == 1) {
                                laneRes = R.drawable.landfront_b1;
                            } else {
                                laneRes = -1;
                            }
                        } else if (background == 14 || background == 20) {
                            if (front == 1) {
                                laneRes = R.drawable.landfront_e1;
                            } else if (front == 5) {
                                laneRes = R.drawable.landfront_e5;
                            } else {
                                laneRes = -1;
                            }
                        } else if (background == 16) {
                            if (front == 0) {
                                laneRes = R.drawable.landfront_f0;
                            } else if (front == 1) {
                                laneRes = R.drawable.landfront_f1;
                            } else if (front == 5) {
                                laneRes = R.drawable.landfront_f5;
                            } else {
                                laneRes = -1;
                            }
                        } else if (background == 17) {
                            if (front == 8) {
                                laneRes = R.drawable.landfront_c8;
                            } else if (front == 3) {
                                laneRes = R.drawable.landfront_c3;
                            } else {
                                laneRes = -1;
                            }
                        } else if (background == 18) {
                            if (front == 1) {
                                laneRes = R.drawable.landfront_j1;
                            } else if (front == 5) {
                                laneRes = R.drawable.landfront_j8;
                            } else {
                                laneRes = -1;
                            }
                        } else if (background == 19) {
                            if (front == 0) {
                                laneRes = R.drawable.landfront_70;
                            } else if (front == 3) {
                                laneRes = R.drawable.landfront_73;
                            } else if (front == 8) {
                                laneRes = R.drawable.landfront_71;
                            } else {
                                laneRes = -1;
                            }
                        } else if (background == 21) {
                            // Codes 21 and 23 take a fixed picture whatever the front code is.
                            laneRes = R.drawable.landfront_kk;
                        } else if (background == 23) {
                            laneRes = R.drawable.landback_l;
                        } else {
                            laneRes = -1;
                        }
                        // When no pair matched, the background picture for the code is used. A
                        // code past the end of backgroundImages takes entry 0 instead of indexing
                        // out of range.
                        if (laneRes == -1) {
                            int[] backgroundImages = driveWayView.backgroundImages;
                            if (background < backgroundImages.length) {
                                laneRes = backgroundImages[background];
                            } else {
                                laneRes = backgroundImages[0];
                            }
                        }
                    }
                    // By this point only the first branch can still hold -1, when front is 255.
                    // Its background code is below 17 there.
                    if (laneRes == -1) {
                        laneRes = driveWayView.backgroundImages[backgroundLane[i]];
                    }
                    // Lane frames depend on position. A single lane gets the full frame. With
                    // several lanes the first gets the left frame, the last the right frame and
                    // the rest the centre frame, so 3 lanes come out left, centre, right.
                    int shapeRes = laneCount == 1 ? R.drawable.navi_lane_shape_bg_over_ey
                            : laneCount > 1 && i == 0 ? R.drawable.navi_lane_shape_bg_left_ey
                            : laneCount > 1 && i == laneCount - 1 ? R.drawable.navi_lane_shape_bg_right_ey
                            : R.drawable.navi_lane_shape_bg_center_ey;
                    ImageView laneView = new ImageView(driveWayView.getContext());
                    laneView.setImageDrawable(driveWayView.getResources().getDrawable(laneRes));
                    laneView.setBackgroundDrawable(driveWayView.getResources().getDrawable(shapeRes));
                    laneView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    driveWayView.addView(laneView, driveWayView.laneParams);
                    // A divider goes between neighbouring lanes but not after the last one, so n
                    // lanes get n - 1 dividers.
                    if (laneCount > 1 && i < laneCount - 1) {
                        ImageView lineView = new ImageView(driveWayView.getContext());
                        lineView.setImageDrawable(driveWayView.getResources().getDrawable(R.drawable.nav4_gps_line));
                        driveWayView.addView(lineView, driveWayView.lineParams);
                    }
                }
                this.driveWayLinear.setVisibility(View.VISIBLE);
                // The capture is posted so it runs after the strip has been laid out with its new
                // children. Bitmap.createBitmap throws for a zero width or height, which the strip
                // could still have before that layout pass.
                this.driveWayLinear.post(new Runnable() {
                    @Override
                    public void run() {
                        View laneLayout = driveWayLinear;
                        Bitmap bitmap = Bitmap.createBitmap(laneLayout.getWidth(), laneLayout.getHeight(), Bitmap.Config.ARGB_8888);
                        laneLayout.draw(new Canvas(bitmap));
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so Android ignores the 80 quality value here.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                        byte[] bytes = stream.toByteArray();
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Unlike the hide message, this bean carries the measured strip size next
                        // to the image bytes.
                        CrossBean bean = new CrossBean("lane", "1", "" + driveWayLinear.getWidth(),
                                "" + driveWayLinear.getHeight(), "png");
                        bean.setData(bytes);
                        EventBus.getDefault().post(bean);
                    }
                });
            }
        }
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {
        Logger2.logError("appLog", "---hideLaneInfo----   isLane = " + LinkFragment.isLane);
        if (LinkFragment.isLane) {
            final CrossBean bean = new CrossBean("lane", "0", "", "", "");
            EventBus.getDefault().post(bean);

        }

    }

    @Override
    public void showModeCross(final AMapModelCross aMapModelCross) {
        Logger2.logError("appLog", "   showModeCross  isCross  = " + LinkFragment.isCross);

        // The overlay takes aMap as it is at first use. aMap is only filled in by the setup posted
        // from onCreate, so a call before that setup runs builds the overlay with a null map.
        if (modeCrossOverlay == null) {
            modeCrossOverlay = new AMapModeCrossOverlay(context, aMap);
        }
        if (LinkFragment.isCross) {
            modeCrossOverlay.createModelCrossBitMap(aMapModelCross.getPicBuf1(), new AMapModeCrossOverlay.OnCreateBitmapFinish() {

                @Override
                public void onGenerateComplete(final Bitmap bitmap, int i) {

                    Logger2.logError("appLog", "   showModeCross  isCross  = " + bitmap.getWidth());

                    crossExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            byte[] b = bitmapToPngBytes(bitmap);

                            // Unlike showCross, this bean leaves width and height empty and
                            // carries only the PNG data.
                            final CrossBean bean = new CrossBean("cross", "1", "", "", "png");
                            bean.setData(b);
                            EventBus.getDefault().post(bean);
                        }
                    });
                }
            });


        } else {
            modeCrossOverlay.createModelCrossBitMap(aMapModelCross.getPicBuf1(), new AMapModeCrossOverlay.OnCreateBitmapFinish() {
                @Override
                public void onGenerateComplete(Bitmap bitmap, int i) {

                    guideView.setIv_enlarge_view(bitmap);

                }
            });
        }
    }

    @Override
    public void hideModeCross() {
        Logger2.log("appLog", "hideModeCross  isCross = " + LinkFragment.isCross);

        if (LinkFragment.isCross) {
            final CrossBean bean = new CrossBean("cross", "0", "", "", "");
            EventBus.getDefault().post(bean);

        } else {
            guideView.getCrossView().setVisibility(View.GONE);
            guideView.getLaneView().setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onLockMap(boolean b) {
        Logger2.logError("appLog", "  锁车  = " + b);

        EventBus.getDefault().post(new FlagHolder(b));
    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

    @Override
    public void onNaviCancel() {

    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    public void onEagleChanged(boolean b) {

    }

    public void onDayAndNightModeChanged(int i) {

    }

    public void onScaleAutoChanged(boolean b) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    public void onBroadcastModeChanged(int i) {

    }

    public void onViewTypeChanged(AmapPageType pageType) {

    }

    @Override
    public void onNaviSetting() {

    }

    public void onAMapNaviViewExit() {

    }

    public void onControlMusicVolumeModeChanged(int i) {

    }

    public void onListenToVoiceDuringCallChanged(boolean b) {

    }

    public void onStopSpeaking() {

    }

    /**
     * Created and attached inside the setup posted from onCreate. onNaviInfoUpdate and the
     * non-isCross branches of the cross callbacks call it without a null check, so they depend on
     * that setup having run.
     */
    public NaviGuideView guideView;
    /**
     * Measured width of mapNaviLayout. mapHeight below is the measured height plus 20. Both set
     * the navi view's size and offset, and mapWidth also feeds the point-to-center and lock-zoom
     * values.
     */
    public int mapWidth;
    public int mapHeight;
    public AMapNaviView naviView;
    /**
     * Whole-number zoom from the last finished camera move. It is written back into viewOptions so
     * the view keeps that zoom.
     */
    public int cameraZoom;

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    public AMap aMap;
    public AMapNaviViewOptions viewOptions;
    public RouteOverlayOptions routeOverlayOptions;
    public AMapNavi aMapNavi;

    @BindView(R.id.map_navi_layout)
    public ConstraintLayout mapNaviLayout;
    @BindView(R.id.logo)
    public TextView logo;

    /**
     * Read by onNaviViewLoaded in the anonymous view listener. When it is true, navigation starts
     * as soon as the view has loaded.
     */
    public boolean naviStartPending = false;

    public final List<NaviLatLng> startPoints = new ArrayList<>();

    public final List<NaviLatLng> endPoints = new ArrayList<>();

    /**
     * Starts at -1 so the first update always counts as a new step and records its distance.
     */
    public int curStep = -1;

    public int iconType;

    /**
     * Remaining distance of the current step, taken when the step index last changed.
     */
    public int curStepDistance = 0;

    /**
     * Set by both arrival callbacks. The dismiss listener reads it to hold back destroying the
     * engine while arrival speech may still be playing.
     */
    public boolean arrived = false;

    public String distanceText = "";

    public String nextRoadName = "";

    /**
     * Last HH:mm string shown. arriveText is rebuilt only when this changes, so it is rebuilt at
     * most once per displayed minute.
     */
    public String arriveClock = "";

    public String arriveText = "";


    public String distanceUnit;

    public String arriveTimeSpan;


    /**
     * Runs the arrival polling task. The dismiss listener cancels it and sets it to null, which
     * also stops that repeating task.
     */
    public Timer timer = new Timer();


    /**
     * Subscription that polls the engine's speech state after an arrival dismiss. It disposes
     * itself once speech has stopped.
     */
    public Disposable timerDisposable;

    /**
     * Holds back BleNaviBean traffic until the first update with a non-zero turn icon. That update
     * sends the type "0" start message first.
     */
    public boolean firstUpdate = true;


    /**
     * The outer context passed to the constructor. Inflation, the engine, speech and the view all
     * use it.
     */
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("appLog", "GPSPresetation oncreate");

        // Shared flag that this screen is showing. The dismiss listener clears it.
        LocationHolder.presenting = true;

        instance = this;

        firstUpdate = true;

        View exdv = null;

        // A taller-than-wide screen uses the 480x800 layout, the only one that has the lane strip.
        // Any other shape uses the default layout without it.
        if (AppState.curLandHeight > AppState.curLandWidth) {

            exdv = LayoutInflater.from(context).inflate(R.layout.presentation_gps_480x800, null);

            driveWayLinear = (DriveWayLinear) exdv.findViewById(R.id.myDriveWayView);


        } else {
            exdv = LayoutInflater.from(context).inflate(R.layout.presentation_gps, null);
        }


        setContentView(exdv);

        // Binding must follow setContentView. The @BindView fields are found in the inflated
        // content and stay null until this call.
        ButterKnife.bind(this);


        // The engine is shared, and adding this object as listener routes its callbacks here. Its
        // built-in voice is turned off so spoken text reaches onGetNavigationText and is voiced by
        // tts. If tts fails to start, onInit turns the built-in voice back on.
        try {
            aMapNavi = AMapNavi.getInstance(context);
            aMapNavi.addAMapNaviListener(this);
            aMapNavi.setUseInnerVoice(false, true);
            Log.e("MZR", "setUseInnerVoice");
        } catch (AMapException e) {
            e.printStackTrace();
            Log.e("MZR", "AMapException  = " + e.getErrorMessage());

        }
        // Speech setup is asynchronous. The pitch and rate set here apply to every prompt, and the
        // language is set later in onInit.
        tts = new TextToSpeech(context, this);
        tts.setPitch(1.0f);//方法用来控制音调
        tts.setSpeechRate(1.0f);//用来控制语速
        // Teardown on dismiss. It stops speech and timers, destroys the view, detaches from the
        // engine, destroys the engine now or after arrival speech has finished, then announces the
        // end of navigation.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("MZR666", "---- GPSGuidePresentation onDismiss");

                LocationHolder.presenting = false;
                EventBus.getDefault().unregister(GPSGuidePresentation.this);

                if (tts != null) {
                    tts.stop();
                    tts.shutdown();
                }
                // Clears the shared emulator flag so that route success and view loading start GPS
                // navigation unless the flag is set again.
                LocationHolder.CoordHolder.INSTANCE.emulator = false;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                DebugLog.log("gps NaviConfig.isConnect = ", -1, "MZR");
                if (naviView != null)
                    naviView.onDestroy();

                // The listener is removed before stopping, so nothing stopNavi sets off reaches
                // this closing presentation.
                aMapNavi.removeAMapNaviListener(GPSGuidePresentation.this);
                aMapNavi.stopNavi();
                if (arrived) {
                    // The first tick comes after 1000 ms and then every 100 ms. Each tick stops
                    // and shuts down tts and checks the engine's own speech. Once it is silent,
                    // the engine is destroyed and the subscription disposes itself.
                    timerDisposable = Observable.interval(1000, 100, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long result) {
                            tts.stop();
                            tts.shutdown();
                            boolean ttsPlaying = AMapNavi.isTtsPlaying();
                            if (!ttsPlaying) {
                                AMapNavi.destroy();

                                if (timerDisposable != null && !timerDisposable.isDisposed()) {
                                    timerDisposable.dispose();
                                }
                            }

                        }
                    });
                } else {
                    AMapNavi.destroy();
                }

                instance = null;

                // A type "2" BleNaviBean marks the end of navigation. Type "0" marks the start and
                // type "1" carries each update.
                BleNaviBean bean = new BleNaviBean();
                bean.setType("2");
                EventBus.getDefault().post(bean);

                EventBus.getDefault().post(new NoopHolder());


                // Moves the other presentation's map back to the current position, if that
                // presentation exists.
                if (NaviPresentation.INSTANCE != null) {
                    NaviPresentation.INSTANCE.moveToCurrentLocation();
                }


            }
        });

        // Posting makes the setup wait until the layout pass, when mapNaviLayout has a real width
        // and height.
        mapNaviLayout.post(new Runnable() {

            @Override
            public void run() {
                naviView = new AMapNaviView(context);

                mapWidth = mapNaviLayout.getWidth() + 0;
                mapHeight = mapNaviLayout.getHeight() + 20;

                // The navi view is made twice the measured size and later scaled to 0.6 and
                // shifted back. Example: a 400x300 layout gives mapWidth 400 and mapHeight 320, an
                // 800x640 view, and a shift of -200 and -160.
                ConstraintLayout.LayoutParams disParams = new ConstraintLayout.LayoutParams(mapWidth * 2, mapHeight * 2);

                mapNaviLayout.addView(naviView, disParams);

                // The map view has its own lifecycle, so onCreate is forwarded with the same saved
                // state. onResume at the end of this runnable completes it.
                naviView.onCreate(savedInstanceState);
                viewOptions = naviView.getViewOptions();
                // The SDK's own panels and traffic bar are turned off. Guidance is drawn by
                // guideView, or sent out through the events above.
                viewOptions.setEyrieCrossDisplay(false);


                viewOptions.setLayoutVisible(false);
                viewOptions.setTrafficBarEnabled(Boolean.FALSE);
                viewOptions.setAfterRouteAutoGray(true);
                // Traffic colouring follows the stored "traffic" preference, which counts as on
                // when it has never been saved.
                boolean isTraffic = AppSession.getInstance().getPreferenceService(context).getBoolean("traffic", true);
                viewOptions.setTrafficLine(isTraffic);


                // Automatic zoom is off, so the view stays at zoom 15 or whatever value the camera
                // listener writes back.
                viewOptions.setAutoChangeZoom(false);

                viewOptions.setAutoLockCar(true);
                viewOptions.setAutoDrawRoute(true);

                viewOptions.setZoom(15);

                Log.e("MZR", "setAutoLockCar   true");
                viewOptions.setCameraBubbleShow(true);
                viewOptions.setLaneInfoShow(true);
                viewOptions.setLeaderLineEnabled(Color.parseColor("#e52e37"));
                viewOptions.setCarBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_nav_normal));
                viewOptions.setFourCornersBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_position_four));
                viewOptions.setModeCrossDisplayShow(true);
                viewOptions.setRealCrossDisplayShow(true);
                Logger2.logError("appLog", "  ScreenConstants.curLandHeight = " + AppState.curLandHeight + "   ScreenConstants.curLandWeight = " + AppState.curLandWidth);
                // A taller-than-wide screen puts the car at 0.5, 0.7. Otherwise x depends on
                // width: mapWidth 1000 gives about 0.648, and wider maps bring it nearer 0.5.
                if (AppState.curLandHeight > AppState.curLandWidth) {
                    viewOptions.setPointToCenter(0.5, 0.7);
                } else {
                    double aa = 147.91666666666669 / mapWidth + 0.5;
                    viewOptions.setPointToCenter(aa, 0.6);
                }
                routeOverlayOptions = new RouteOverlayOptions();

                routeOverlayOptions.setLineWidth(20);

                viewOptions.setStartPointBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.whitepoint));
                // This local name refers to the same object as the field made above, so changes
                // through either are the same.
                RouteOverlayOptions routeOverlayOptions = GPSGuidePresentation.this.routeOverlayOptions;
                Rect rect = new Rect(350, 50, 50, 50);
                routeOverlayOptions.setRect(rect);
                routeOverlayOptions.setArrowColor(Color.parseColor("#ffffff"));
                routeOverlayOptions.setArrowSideColor(Color.parseColor("#0087f6"));
                routeOverlayOptions.setOnRouteCameShow(false);
                routeOverlayOptions.setTurnArrowIs3D(true);

                viewOptions.setRouteOverlayOptions(routeOverlayOptions);
                viewOptions.setNaviArrowVisible(true);
                viewOptions.setLockMapDelayed(8000);

                naviView.setViewOptions(viewOptions);

                naviView.setTrafficLightsVisible(false);

                naviView.setLockZoom(mapWidth / 16);

                // The map is fetched only once. It stays null when the view has no map yet, and
                // later uses of aMap are checked for that.
                if (aMap == null) {
                    aMap = naviView.getMap();
                }
                LatLng latLng = new LatLng(LocationHolder.CoordHolder.INSTANCE.latitude, LocationHolder.CoordHolder.INSTANCE.longitude);
                // The navi view has no map until its GL surface exists (none on a host without GL).
                if (aMap != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), 500, null);
                    aMap.getUiSettings().setLogoPosition(-170);
                }
                if (aMapNavi.getNaviSetting() != null) {   // null while the navi engine is not loaded
                    aMapNavi.getNaviSetting().setOpenNextRoadInfo(true);
                }


                // Night mode is applied here because setNightMode does nothing until viewOptions
                // is set, a few lines above.
                setNightMode(PingConfig.nightMode);

                naviView.setAMapNaviViewListener(GPSGuidePresentation.this);

                // The guide view is reused if it already exists. It is detached from any old
                // parent first, because a view attached to another parent makes addView throw.
                if (guideView == null) {
                    guideView = new NaviGuideView(context);

                }


                ConstraintLayout.LayoutParams cp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);

                if (guideView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) guideView.getParent();
                    parent.removeView(guideView);

                }
                cl_navi_container.addView(guideView, cp);

                naviView.setScaleX(0.6f);
                naviView.setScaleY(0.6f);
                naviView.setTranslationX(-mapWidth * 0.5f);
                naviView.setTranslationY(-mapHeight * 0.5f);

                // Example: a move that ends at zoom 15.7 stores 15 and feeds it back into
                // viewOptions.
                if (aMap != null) aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {


                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {

                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        cameraZoom = (int) cameraPosition.zoom;
                        viewOptions.setZoom(cameraZoom);
                        naviView.setViewOptions(viewOptions);
                    }
                });

                // onNaviViewLoaded is the only method here with a body. It starts navigation when
                // naviStartPending is set, in emulator mode at speed 40 or in GPS mode depending
                // on the shared flag. The other methods do nothing.
                naviView.setAMapNaviViewListener(new AMapNaviViewListener() {
                    @Override
                    public void onNaviSetting() {

                    }

                    @Override
                    public void onNaviCancel() {

                    }

                    @Override
                    public boolean onNaviBackClick() {
                        return false;
                    }

                    @Override
                    public void onNaviMapMode(int i) {

                    }

                    @Override
                    public void onNaviTurnClick() {

                    }

                    @Override
                    public void onNextRoadClick() {

                    }

                    @Override
                    public void onScanViewButtonClick() {

                    }

                    @Override
                    public void onLockMap(boolean isLock) {

                    }

                    @Override
                    public void onNaviViewLoaded() {
                        if (naviStartPending) {
                            if (LocationHolder.CoordHolder.INSTANCE.emulator) {
                                aMapNavi.setEmulatorNaviSpeed(40);
                                aMapNavi.startNavi(NaviType.EMULATOR);
                            } else {
                                aMapNavi.startNavi(NaviType.GPS);
                            }
                        }
                    }

                    @Override
                    public void onNaviViewShowMode(int i) {

                    }

                    public void onAMapNaviViewExit() {

                    }

                    @Override
                    public void onMapTypeChanged(int i) {

                    }

                    public void onScaleAutoChanged(boolean b) {

                    }

                    public void onDayAndNightModeChanged(int i) {

                    }

                    public void onBroadcastModeChanged(int i) {

                    }

                    public void onControlMusicVolumeModeChanged(int i) {

                    }

                    public void onEagleChanged(boolean b) {

                    }

                    public void onViewTypeChanged(AmapPageType amapPageType) {

                    }

                    public void onListenToVoiceDuringCallChanged(boolean b) {

                    }

                    public void onStrategyChanged(int i) {

                    }

                    public void onStopSpeaking() {

                    }
                });


                // Resuming the view completes the lifecycle started by naviView.onCreate above.
                naviView.onResume();
                Log.e("navTrace", "UI 00000");

            }

        });

        // Returning true for the back key consumes it, so pressing back does not close the
        // presentation. Other keys are passed on.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // Shows the call panel again if a call was already in progress when this screen was
        // created.
        if (LocationHolder.CoordHolder.INSTANCE.inCall) {

            showCallInfo(LocationHolder.CoordHolder.INSTANCE.callNumber, LocationHolder.CoordHolder.INSTANCE.callName);


        }

        // With an unbounded queue, a ThreadPoolExecutor never grows past its single core thread.
        // Cross images are therefore encoded and posted one at a time, in the order they arrived.
        if (LinkFragment.isCross) {
            crossExecutor = new ThreadPoolExecutor(1, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        }

        // Hides the turn-by-turn panel completely when the shared flag asks for that.
        if (LinkFragment.isCloseTbtUi) {
            cl_navi_container.setVisibility(View.GONE);
        }
    }


    @Override
    public void onGpsSignalWeak(boolean b) {

    }


    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGetNavigationText(int type, String s) {
        // QUEUE_ADD plays prompts one after another instead of cutting off the one being spoken.
        tts.speak(s, TextToSpeech.QUEUE_ADD, null);

    }

    @Override
    public void onEndEmulatorNavi() {
        arrived = true;
        Log.e("MZR", "onEndEmulatorNavi");
        if (tts.isSpeaking()) {
            // The repeating task does not cancel itself. It ends when finishArrival's dismiss
            // makes the dismiss listener cancel the timer.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.e("MZR", "isSpeaking = " + tts.isSpeaking());
                    if (!tts.isSpeaking()) {
                        finishArrival();
                    }

                }
            }, 0, 1000);
        } else {
            finishArrival();
        }
    }

    @Override
    public void onArriveDestination() {
        arrived = true;
        Log.e("MZR", "onArriveDestination");
        if (tts.isSpeaking()) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.e("MZR", "isSpeaking = " + tts.isSpeaking());
                    if (!tts.isSpeaking()) {
                        finishArrival();
                    }

                }
            }, 0, 1000);
        } else {
            finishArrival();
        }
    }

    /**
     * Announces arrival with an ArriveDestinationEvent, then dismisses. The dismiss starts the
     * teardown in the dismiss listener.
     */
    public final void finishArrival() {
        Log.e("MZR", "arrive");
        EventBus.getDefault().post(new ArriveDestinationEvent());


        dismiss();

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    public void onStrategyChanged(int i) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    public void onUpdatePathSituation(AMapNaviPathSituationInfo[] aMapNaviPathSituationInfos) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        Log.e("navTrace", "onCalculateRouteSuccess");
        if (LocationHolder.CoordHolder.INSTANCE.emulator) {
            aMapNavi.setEmulatorNaviSpeed(40);
            aMapNavi.startNavi(NaviType.EMULATOR);
        } else {
            aMapNavi.startNavi(NaviType.GPS);
        }
    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onPlayRing(int i) {

    }


    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {
        iconType = naviinfo.getIconType();

        // Step distances over 1000 m are shown in kilometres to one decimal. Example: 2345 m gives
        // round(23.45) = 23, then 2.3. Distances of 1000 m or less are shown unchanged in metres.
        if (naviinfo.getCurStepRetainDistance() > 1000) {
            double a = Math.round(naviinfo.getCurStepRetainDistance() / 100.0) / 10.0;
            // Above 1000 km the value is shown as a whole number, dropping the decimal.
            if (a > 1000) {
                distanceText = Math.round(a) + "";
            } else {
                distanceText = Math.round(naviinfo.getCurStepRetainDistance() / 100.0) / 10.0 + "";
            }
            distanceUnit = "公里";

        } else {
            distanceText = naviinfo.getCurStepRetainDistance() + "";
            distanceUnit = "米";

        }

        if (!nextRoadName.equals(naviinfo.getNextRoadName())) {
            nextRoadName = naviinfo.getNextRoadName();
        }

        String des;
        // Path distance switches unit at 1000 instead of above 1000 as for steps. So 1000 m shows
        // as 1.0 公里 here, but as 1000 米 for a step.
        if (naviinfo.getPathRetainDistance() < 1000) {
            des = naviinfo.getPathRetainDistance() + "米";
        } else {
            double a = Math.round(naviinfo.getPathRetainDistance() / 100.0) / 10.0;
            if (a > 1000) {
                des = Math.round(a) + "公里";
            } else
                des = a + "公里";
        }

        // Only a change of step index records a new curStepDistance. Repeated updates within one
        // step leave it as it was.
        if (naviinfo.getCurStep() != curStep) {
            curStep = naviinfo.getCurStep();
            curStepDistance = naviinfo.getCurStepRetainDistance();
        } else {
            int naviinfo1 = naviinfo.getCurStepRetainDistance();
        }


        // Remaining seconds are added to the current epoch second, then the total is turned into
        // milliseconds. Example: at 10:05:30 with 1500 s left, the arrival is 10:30:30 and shows
        // as 10:30 in the default time zone.
        long arriveTimeStamp = naviinfo.getPathRetainTime();

        long arriveTime = System.currentTimeMillis() / 1000 + arriveTimeStamp ;
        arriveTime = arriveTime * 1000;


        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        String str = sdf.format(new Date(arriveTime));

        if (!str.equals(arriveClock)) {
            arriveClock = str;
            arriveText = "约" + str + "到达";
        }


        // Example: 3900 s is 65 minutes, more than 60, so it shows 1小时5分钟. 7200 s shows 2小时.
        // Exactly 3600 s is 60 minutes, not more than 60, so it shows 60分钟. Under 60 s shows
        // 少于1分钟.
        if (naviinfo.getPathRetainTime() / 60 > 60) {
            if (naviinfo.getPathRetainTime() % 3600 == 0) {
                arriveTimeSpan = (naviinfo.getPathRetainTime() / 3600) + "小时";
            } else {
                arriveTimeSpan = (naviinfo.getPathRetainTime() / 3600) + "小时" + (naviinfo.getPathRetainTime() % 3600) / 60 + "分钟";
            }
        } else {
            if (naviinfo.getPathRetainTime() / 60 == 0) {
                arriveTimeSpan = "少于1分钟";
            } else {
                arriveTimeSpan = (naviinfo.getPathRetainTime() / 60) + "分钟";

            }
        }

        guideView.setView(iconType, distanceText, distanceUnit, nextRoadName, des + " | " + arriveTimeSpan, arriveText);

        // Updates with icon 0 are dropped until the first non-zero icon arrives. That update posts
        // type "0" and then its data. After it, every update is sent, whatever its icon.
        if (iconType != 0) {
            if (firstUpdate) {
                firstUpdate = false;
                BleNaviBean bean = new BleNaviBean();
                bean.setType("0");
                EventBus.getDefault().post(bean);

                sendBleNaviData(naviinfo);
            } else {
                sendBleNaviData(naviinfo);
            }
        } else {
            if (firstUpdate) {
                // nothing is sent until the first update with a turn icon
            } else {
                sendBleNaviData(naviinfo);
            }
        }


    }


    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

        if (aMapNaviCameraInfos != null) {
            if (AppState.curLandHeight > AppState.curLandWidth) {

            } else {
                if (aMapNaviCameraInfos.length == 0) {
                    rl_limit_speed.setVisibility(View.INVISIBLE);

                }
                for (int i = 0; i < aMapNaviCameraInfos.length; i++) {
                    if (aMapNaviCameraInfos[i].getCameraType() == 0) {
                        rl_limit_speed.setVisibility(View.VISIBLE);
                        tv_speed.setText("" + aMapNaviCameraInfos[i].getCameraSpeed());
                    } else {
                        rl_limit_speed.setVisibility(View.INVISIBLE);

                    }
                }
            }
        }

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    /**
     * The outer context is kept apart from the presentation's own display context. onCreate
     * inflates through it and hands it to the engine and speech.
     */
    public GPSGuidePresentation(Context outerContext, Display display) {
        super(outerContext, display);


        context = outerContext;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            Log.d("MZR", "init success");
            // The language is set once the engine is ready. The result is only logged.
            int result = tts.setLanguage(Locale.CHINA);
            if (result != TextToSpeech.LANG_COUNTRY_AVAILABLE && result != TextToSpeech.LANG_AVAILABLE) {
                Log.e("MZR", "不支持");
            }
        } else {
            Log.d("MZR", "init fail");

            aMapNavi.setUseInnerVoice(true, true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    /**
     * Does nothing until the posted setup in onCreate has made viewOptions. The setting only takes
     * effect once the options are applied to naviView again.
     */
    public void setNightMode(boolean isNight) {
        if (viewOptions != null) {
            viewOptions.setNaviNight(isNight);
            naviView.setViewOptions(viewOptions);
        }

    }

    /**
     * Maps the engine icon code to the code sent out. Codes up to 16 pass through except 0, which
     * becomes 1. 20 becomes 1, 21 to 24 become 11, 65 becomes 4, 66 becomes 5, and every other
     * code becomes 0. Example: 22 sends 11 and 17 sends 0.
     */
    public final void sendBleNaviData(NaviInfo naviinfo) {
        int newValus = naviinfo.getIconType();
        if (naviinfo.getIconType() <= 16) {
            if (newValus == 0) {
                newValus = 1;
            }
        } else if (naviinfo.getIconType() == 20) {
            newValus = 1;
        } else if (naviinfo.getIconType() >= 21 && naviinfo.getIconType() <= 24) {
            newValus = 11;
        } else if (naviinfo.getIconType() == 65) {
            newValus = 4;
        } else if (naviinfo.getIconType() == 66) {
            newValus = 5;
        } else {
            newValus = 0;
        }

        // Type "1" carries one update. Every numeric field is turned into a string, and the next
        // road name is passed as given.
        BleNaviBean bean = new BleNaviBean();
        bean.setType("1");

        BleNaviBean.DataBean dataBean = new BleNaviBean.DataBean();
        dataBean.setCurStepRetainDistance(naviinfo.getCurStepRetainDistance() + "");
        dataBean.setIconType(newValus + "");
        dataBean.setNextRoadName(naviinfo.getNextRoadName());
        dataBean.setPathRetainDistance(naviinfo.getPathRetainDistance() + "");
        dataBean.setPathRetainTime(naviinfo.getPathRetainTime() + "");
        bean.setData(dataBean);

        EventBus.getDefault().post(bean);
    }

    /**
     * Encodes a bitmap as PNG bytes. The cross callbacks call it on executor threads. A failure to
     * close the stream is only logged, and the bytes are still returned.
     */
    public byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        // 关闭流以释放资源
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
            Log.e("BitmapUtils", "Error closing stream: " + e.getMessage());
        }

        return byteArray;
    }
}
