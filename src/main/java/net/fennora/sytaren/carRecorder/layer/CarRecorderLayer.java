/*
 * Hosts a web page loaded from the remote host that PXCService reports, on port 8080, and shows a
 * no-connection placeholder while there is no connection. Connection changes from
 * CRPxcForCarHelper and JSON messages from the page's "jsToAndroid" interface both arrive on the
 * main thread through InnerHandler. handleMessage then switches views, or dispatches page messages
 * by plugin and func to download queuing, header hiding or screenshot saving. The title badge
 * shows the count of incomplete downloads, read from CRecorderData in onCreate and again on
 * download events from EventBus. Every field is assigned in onCreate, so the handler and the
 * lifecycle callbacks depend on it having run first.
 */
package net.fennora.sytaren.carRecorder.layer;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fennora.sytaren.carRecorder.CRTest;
import net.fennora.sytaren.carRecorder.CRecorderDownManager;
import net.fennora.sytaren.carRecorder.database.CRecorderData;
import net.fennora.sytaren.carRecorder.event.CRDownloadEvent;
import net.fennora.sytaren.carRecorder.model.JSDownloadParams;
import net.fennora.sytaren.carRecorder.presenter.CRPxcForCarHelper;
import net.fennora.sytaren.carRecorder.presenter.WebViewJavaScriptInterface;
import net.fennora.sytaren.carRecorder.presenter.WebViewPresenter;
import net.fennora.sytaren.carRecorder.view.LayerBadgeNumTitleView;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MobileBaseLayer;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.ImageBase64ToFile;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.WeakReferenceHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CarRecorderLayer extends MobileBaseLayer implements WebViewPresenter.CustomViewListener {

    /**
     * Message codes read by InnerHandler: JS_POST_MESSAGE carries a JSONObject in obj, while
     * CONNECT and DISCONNECT carry no payload.
     */
    public static final int HANDLE_WHAT_JS_POST_MESSAGE = 0x2;
    public static final int HANDLE_WHAT_DISCONNECT = 0x4;
    public static final int HANDLE_WHAT_CONNECT = 0x5;
    private LayerBadgeNumTitleView titleView;
    private FrameLayout customViewContainer;
    private AppCompatTextView noConnectView;
    private CRPxcForCarHelper pxcHelper;
    private WebViewPresenter presenter;
    private WebView webView;

    @Override
    public String TAG() {
        return getClass().getName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_car_recorder;
    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);

        rootView.setBackgroundColor(getResources().getColor(R.color.white));

        pxcHelper = new CRPxcForCarHelper();
        // One handler is shared by the connection helper and the JavaScript interface, so both
        // sources reach the views only through InnerHandler on the main looper.
        Handler handler = new InnerHandler(this);
        pxcHelper.onCreate(rootView.getContext(), handler);

        titleView = rootView.findViewById(R.id.title_view);
        customViewContainer = rootView.findViewById(R.id.web_custom_view);
        noConnectView = rootView.findViewById(R.id.no_connect_layout);
        Theme theme = ThemeManager.get().getTheme(getContext());
        Drawable drawable = theme.drawable(getContext(), R.drawable.theme_ivi_common_img_pay_light2);
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is set
        // here before it is attached above the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        noConnectView.setCompoundDrawables(null, drawable, null, null);

        titleView.setAutoHideBadgeNum(true);
        titleView.showRightLayout(true);
        // The title's right action stacks the download list layer on top of this one.
        titleView.setOnRightActionClickListener(v -> LayerManager.get().add(new CarRecorderDownLayer()));
        webView = rootView.findViewById(R.id.web_view_layout);
        WebViewJavaScriptInterface wvjsi = new WebViewJavaScriptInterface(handler);
        presenter = new WebViewPresenter(webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The page calls into Android under the name "jsToAndroid"; its messages come back as
        // HANDLE_WHAT_JS_POST_MESSAGE on the shared handler.
        presenter.addJavascriptInterface(wvjsi, "jsToAndroid");
        presenter.setCustomViewListener(this);

        // Both buttons send canned payloads from CRTest down the same handler path that a page
        // message takes, so they drive the dispatch in handleMessage directly.
        rootView.findViewById(R.id.down_video).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    Message message = new Message();
                    message.obj = new CRTest().download_item_list_1();
                    message.what = HANDLE_WHAT_JS_POST_MESSAGE;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rootView.findViewById(R.id.save_image).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.d("CarRecorderLayer", "onSingleClick: 保存图片");
                try {
                    Message message = new Message();
                    message.obj =  new CRTest().save_screen_shot();
                    message.what = HANDLE_WHAT_JS_POST_MESSAGE;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });

        // Registering before the first count means later download events keep the badge current;
        // the registration is released in onDestroy.
        EventBus.getDefault().register(this);
        int incompleteDownCount = CRecorderData.getInstance().getIncompleteCount(MainApplication.getInstance());
        Log.d("CarRecorderLayer", "onCreate: incompleteDownCount = " + incompleteDownCount);
        titleView.setBadgeNum(incompleteDownCount);

        // The first visibility state comes from the helper's current connection state; the message
        // is queued on the main looper, so it runs after this method returns.
        handler.sendEmptyMessage(pxcHelper.isConnecting() ? HANDLE_WHAT_CONNECT : HANDLE_WHAT_DISCONNECT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CRDownloadEvent event) {
        // Only these three states change the number of incomplete downloads, so other states skip
        // the lookup; the count is read again from the database rather than adjusted by one.
        if (event.state == CRDownloadEvent.Sate.COMPLETED
                || event.state == CRDownloadEvent.Sate.ADD
                || event.state == CRDownloadEvent.Sate.REMOVE) {
            int incompleteDownCount = CRecorderData.getInstance().getIncompleteCount(MainApplication.getInstance());
            Log.d("CarRecorderLayer", "onDownTaskChange: incompleteDownCount = " + incompleteDownCount);
            titleView.setBadgeNum(incompleteDownCount);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pxcHelper != null) {
            pxcHelper.onDestroy(getContext());
        }
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
    }


    @Override
    public void onThemeModeChanged(ThemeMode themeMode) {
        super.onThemeModeChanged(themeMode);

    }

    @Override
    public boolean useThemeListenerBySelf() {
        return true;
    }

    @Override
    public void onShowCustomView(View view) {
        webView.setVisibility(View.GONE);
        // Seven evenly spaced keyframes over 300 ms keep alpha at 0 for the first five sixths (250
        // ms), then ramp it to 1 over the last 50 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 0, 0, 0, 0, 0, 1);
        animator.setDuration(300L);
        animator.start();
        customViewContainer.addView(view);
    }

    @Override
    public void onHideCustomView() {

        webView.setVisibility(View.VISIBLE);

        // Removal is posted rather than done now, so the container is cleared on a later pass of
        // the main loop, after this callback returns.
        customViewContainer.post(() -> customViewContainer.removeAllViews());

    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is paused and then stopped here, and onResume undoes this in reverse
        // order, start before resume.
        presenter.onPause();
        presenter.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onStart();
        presenter.onResume();
    }

    /**
     * Does nothing if this layer is already on top; from an Activity context it is pushed onto the
     * stack, and from any other context it replaces every layer.
     */
    public static void showLayer(Context context) {
        if (LayerManager.get().getTop() instanceof CarRecorderLayer) {
            return;
        }
        if (context instanceof Activity) {
            LayerManager.get().add(new CarRecorderLayer());
        } else {
            LayerManager.get().replaceAll(new CarRecorderLayer());
        }
    }


    /**
     * A single item is wrapped in a list so it goes through the same permission and storage checks
     * as a batch.
     */
    private void downloadItem(JSDownloadParams params) {
        ArrayList<JSDownloadParams> tasks = new ArrayList<>();
        tasks.add(params);
        downloadItemList(tasks);
    }

    private void downloadItemList(List<JSDownloadParams> tasks) {
        Log.d("CarRecorderLayer", "downTaskFiles: size = " + tasks.size());
        // The storage check runs before the grant is looked at, so low storage shows its toast
        // even when permission is denied, and no task is queued in that case.
        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_MEDIA_IMAGES, granted -> {
            if (CRecorderDownManager.getInstance().isPhoneStorageNotEnough()) {
                MToast.show(getContext(), R.string.download_car_recrorder_storage_tips, 3000);
                return;
            }
            if (granted) {
                // The tasks are added on AsyncTask's background executor, while the toast is shown
                // right away, before the add has finished.
                AsyncTask.execute(() -> CRecorderDownManager.getInstance().addDownTask(tasks));
                MToast.show(R.string.cr_add_down_msg);
            }
        });



    }

    /**
     * Holds the layer through a weak reference and handles messages on the main looper, so view
     * changes happen on the UI thread.
     */
    private static class InnerHandler extends WeakReferenceHandler<CarRecorderLayer> {

        public InnerHandler(CarRecorderLayer obj) {
            super(obj, Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            CarRecorderLayer layer = mWeakReferenceInstance.get();
            if (msg.what == HANDLE_WHAT_DISCONNECT) {
                layer.titleView.setVisibility(View.VISIBLE);
                layer.noConnectView.setVisibility(View.VISIBLE);
                layer.customViewContainer.setVisibility(View.INVISIBLE);
                layer.webView.setVisibility(View.INVISIBLE);
            } else if (msg.what == HANDLE_WHAT_CONNECT) {
                layer.noConnectView.setVisibility(View.GONE);
                layer.customViewContainer.setVisibility(View.VISIBLE);
                layer.webView.setVisibility(View.VISIBLE);
                String url = String.format("http://%s:%s", PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getRemoteHostAddress(), "8080");
                layer.presenter.loadUrl(url);
            } else if (msg.what == HANDLE_WHAT_JS_POST_MESSAGE) {
                // Expects an object with "plugin", "func" and "params" keys; only plugin "record"
                // is handled, and other plugins or funcs fall through without action.
                JSONObject data = (JSONObject) msg.obj;
                String plugin = CarRecorderLayer.getJsonString(layer, data, "plugin");
                String func = CarRecorderLayer.getJsonString(layer, data, "func");
                String params = CarRecorderLayer.getJsonString(layer, data, "params");
                try {
                if (TextUtils.equals(plugin, "record")) {
                    if (TextUtils.equals(func, "download_item")) {
                        // download_item parses params as one JSDownloadParams object, and
                        // download_item_list parses it as an array of them.
                        JSDownloadParams downloadParams = GsonUtils.fromJson(params, JSDownloadParams.class);
                        layer.downloadItem(downloadParams);
                    } else if (TextUtils.equals(func, "download_item_list")) {
                        List<JSDownloadParams> downloadParamsList = GsonUtils.parseArray(params, JSDownloadParams.class);
                        layer.downloadItemList(downloadParamsList);
                    } else if (TextUtils.equals(func, "hide_header")) {
                        // Only the exact string "1" hides the header; any other value, null
                        // included, shows it.
                        layer.titleView.setVisibility(TextUtils.equals(params, "1") ? View.GONE : View.VISIBLE);
                    }else if (TextUtils.equals(func, "save_screen_shot")){
                        // params holds the base64 image text that SaveImageRunnable decodes; an
                        // empty or absent value is only logged.
                        if (!TextUtils.isEmpty(params)){
                            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_MEDIA_IMAGES, isGranted -> {
                                if (CRecorderDownManager.getInstance().isPhoneStorageNotEnough()) {
                                    MToast.show(MainApplication.getInstance(), R.string.download_car_recrorder_storage_tips, 3000);
                                    return;
                                }
                                if (isGranted){
                                    AsyncTask.execute(new SaveImageRunnable(params));
                                    MToast.show(R.string.cr_save_image_msg);
                                }
                            });

                        }else {
                            L.e(layer.TAG(),"save_screen_shot params == NULL");
                        }
                    }
                }
                } catch (Exception e) {
                    L.e("CarRecorderLayer", "params = " + params);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the key is absent; other values are turned into text with String.valueOf,
     * so a number 1 becomes "1", a nested object becomes its JSON text and a JSON null becomes
     * "null".
     */
    private static String getJsonString(CarRecorderLayer layer, JSONObject data, String key) {
        Object params = data.opt(key);
        if (params == null) {
            return null;
        }
        if (params instanceof String) {
            return (String) params;
        } else {
            return String.valueOf(params);
        }
    }


    /**
     * Runs on AsyncTask's background executor, so the decoding and file writing stay off the main
     * thread.
     */
    private static class SaveImageRunnable implements Runnable {
        private final String imageData;

        public SaveImageRunnable(String imageData) {
            this.imageData = imageData;
        }

        @Override
        public void run() {
            try {
                L.d("CarRecorderLayer", "SaveImageRunnable.run()");
                byte[] decode = ImageBase64ToFile.decode(imageData, 0);
                // The file name is "video_shot_" plus a timestamp down to milliseconds and an
                // extension taken from the image data, which keeps saves made in the same second
                // distinct.
                String format = String.format("video_shot_%s.%s", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()), ImageBase64ToFile.getImageFormat(imageData));
                String savePath = CRecorderDownManager.getSavePath(format);
                File file = new File(savePath);
                L.d("CarRecorderLayer", "savePath = " + savePath);
                ImageBase64ToFile.saveFile(file, decode);
                // The media scanner broadcast makes the new file visible to gallery apps without
                // waiting for a full rescan.
                MainApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } catch (IOException e) {
                // An I/O failure is only printed; no toast tells the user the save failed.
                e.printStackTrace();
            }
        }
    }
}
