/*
 * Shows a device's live video stream and lets the user start or stop recording, take a snapshot,
 * or leave for the file or settings screens, all through HTTP calls to the device. Each resume
 * registers with the device through enterrecorder, which, on a success reply, chains to
 * getmediainfo to start RTSP playback, reads the recording state, and starts a background thread
 * that listens on a socket for pushed state changes. The transcribe flag and the switch icon are
 * the shared recording state, kept in step by the status query, the toggle reply and socket
 * messages. Every way out of the screen first calls exitrecorder and acts only after the device
 * answers.
 */
package com.example.mylibrary.ui.details;

import com.example.mylibrary.base.base.http.model.RequestServer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.mylibrary.R;
import com.example.mylibrary.base.base.aop.SingleClick;
import com.example.mylibrary.base.base.app.AppActivity;
import com.example.mylibrary.base.base.http.api.EnterrecorderApi;
import com.example.mylibrary.base.base.http.api.ExitrecorderApi;
import com.example.mylibrary.base.base.http.api.Getmediainfo;
import com.example.mylibrary.base.base.http.api.GetparamvalueApi;
import com.example.mylibrary.base.base.http.api.SetparamvalueApi;
import com.example.mylibrary.base.base.http.api.SnapshotApi;
import com.example.mylibrary.base.base.http.model.HttpData;
import com.example.mylibrary.base.base.utils.ButtonDelayUtil;
import com.example.mylibrary.base.base.widget.JZMediaIjk;
import com.example.mylibrary.base.base.widget.VWJZPlayer;
import com.example.mylibrary.ui.file.FileActivity;
import com.example.mylibrary.ui.setting.RecorderSettingActivity;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制界面
 */
public class DetailsActivity extends AppActivity {
    private static final String INTENT_KEY_IN_NAME = "NAME";
    private static final String INTENT_KEY = "themeColor";

    /**
     * Mirrors the device's recording state: true while recording. It is written by getparamvalue,
     * by a successful setparamvalue and by socket "rec" messages, and read by the switch button to
     * pick which value to send.
     */
    private Boolean transcribe = false;

    private static final int CAPTURE_SHOW_TIMEOUT = 3000;

    private ImageView imgDark;
    private TitleBar titleBar;

    private VWJZPlayer jzVideo;
    private ImageView slFile;
    private ImageView slSetting;
    private ImageView imgSwitch;
    private ImageView imgPictures;

    private LinearLayout llVideo;

    /**
     * Created on the socket thread once a connection succeeds, with auto-flush on; closed by that
     * thread when the listener loop ends normally.
     */
    private PrintWriter mPrintWriter;

    /**
     * Takes the navigation bar colour and the dark status bar font flag from the current theme, so
     * it depends on onCreate having set the theme first.
     */
    @Override
    protected ImmersionBar createStatusBarConfig() {
        // 状态栏背景颜色
        int backgroundColor;
        boolean darkFont;
        // 获取主题中定义的状态栏颜色
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.recorderSdkBackgroundColor, typedValue, true);
        backgroundColor = typedValue.data;
        // 获取主题中定义的是否为深色状态栏
        TypedValue darkFontValue = new TypedValue();
        // The font is dark only when the attribute resolves and its value is non-zero; a missing
        // attribute gives light text.
        darkFont = getTheme().resolveAttribute(R.attr.recorderSdkBarDarkFont, darkFontValue, true)
                && darkFontValue.data != 0;
        return super.createStatusBarConfig()
                .statusBarDarkFont(darkFont)
                .navigationBarColorInt(backgroundColor);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
     * context such as an application or service, so the flag is added only in that case.
     */
    public static void start(Context context, String name, String themeColor) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra(INTENT_KEY_IN_NAME, name);
        intent.putExtra(INTENT_KEY, themeColor);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the exact value "dark" picks the dark theme; null or any other string falls back to
        // light. The theme must be set before super.onCreate so that the views inflated afterwards
        // use it.
        String themeColor = getIntent().getStringExtra(INTENT_KEY);
        if (themeColor != null && themeColor.equals("dark")) {
            setTheme(R.style.Recorder_Sdk_AppTheme_Dark);
        } else {
            setTheme(R.style.Recorder_Sdk_AppTheme_Light);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recorder_sdk_activity_details;
    }

    @Override
    protected void initView() {
        imgDark = findViewById(R.id.imgDark);
        titleBar = findViewById(R.id.title_bar);
        jzVideo = findViewById(R.id.jz_video);
        slFile = findViewById(R.id.img_file);
        slSetting = findViewById(R.id.img_setting);
        imgSwitch = findViewById(R.id.img_switch);
        imgPictures = findViewById(R.id.img_pictures);
        llVideo = findViewById(R.id.ll_video);
        titleBar.setTitle(getString(INTENT_KEY_IN_NAME));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                // The back arrow does not leave directly: exitrecorder(1) tells the device first
                // and goes back only once it replies.
                if (ButtonDelayUtil.isFastClick()) {
                    exitrecorder(1);
                }
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        // 通过主题定义的标识值判断是否显示深色遮罩
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.recorderSdktheme_identifier, typedValue, true);
        int themeType = typedValue.data;
        if (themeType == 1) {
            imgDark.setVisibility(View.GONE);
        } else if (themeType == 2) {
            imgDark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These run on every resume, not only the first, because onPause releases the player;
        // entering again re-fetches the stream address and restarts playback. A new listener
        // thread is started on each resume as well.
        enterrecorder();
        getparamvalue();
        new Thread(this::connectSocketServer).start();
    }

    @Override
    protected void initData() {
        slFile.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (ButtonDelayUtil.isFastClick()) {
                    exitrecorder(2);
                }
            }
        });

        slSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (ButtonDelayUtil.isFastClick()) {
                    exitrecorder(3);
                }
            }
        });

        imgSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (ButtonDelayUtil.isFastClick()) {
                    // The value sent is the opposite of the current state: with transcribe true, 0
                    // is sent to stop; with false, 1 is sent to start. The icon and flag change
                    // only when the device confirms.
                    if (transcribe) {
                        setparamvalue(0);
                    } else {
                        setparamvalue(1);
                    }
                }
            }
        });

        imgPictures.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (ButtonDelayUtil.isFastClick()) {
                    snapshot();
                }
            }
        });
    }

    /**
     * 获取录制状态
     */
    public void getparamvalue() {
        // Asks the device for the "rec" parameter. A value of 1 shows the stop icon and sets
        // transcribe; any other value shows the start icon. A null info or a failed request leaves
        // the state unchanged.
        EasyHttp.get(this)
                .api(new GetparamvalueApi().setParam("rec"))
                .request(new HttpCallback<HttpData<GetparamvalueApi.Bean>>(this) {

                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }

                    @Override
                    public void onSucceed(HttpData<GetparamvalueApi.Bean> result) {
                        super.onSucceed(result);
                        if (result.getInfo() != null) {
                            if (result.getInfo().getValue() == 1) {
                                imgSwitch.setImageResource(R.drawable.recorder_sdk_icon_stop);
                                transcribe = true;
                            } else {
                                imgSwitch.setImageResource(R.drawable.recorder_sdk_icon_start);
                                transcribe = false;
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 设置录制状态
     */
    public void setparamvalue(Integer i) {
        // Sends "rec" with value i and, when the reply text contains "success", sets the icon and
        // flag from the value that was requested rather than reading the state back. For example,
        // i = 1 with a "success" reply shows the stop icon and sets transcribe to true.
        EasyHttp.get(this)
                .api(new SetparamvalueApi().setParam("rec").setValue(i))
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        super.onSucceed(result);
                        if (result.getInfo() != null) {
                            if (result.getInfo().contains("success")) {
                                if (i == 1) {
                                    imgSwitch.setImageResource(R.drawable.recorder_sdk_icon_stop);
                                    transcribe = true;
                                } else {
                                    imgSwitch.setImageResource(R.drawable.recorder_sdk_icon_start);
                                    transcribe = false;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 拍照
     */
    public void snapshot() {
        // The toast appears only when the reply text contains "success"; any other reply gives no
        // feedback beyond what the base callback does.
        EasyHttp.get(this)
                .api(new SnapshotApi())
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        super.onSucceed(result);
                        if (result.getInfo() != null) {
                            if (result.getInfo().contains("success")) {
                                toast("拍照成功");
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 进入录制界面接口
     */
    public void enterrecorder() {
        // Playback starts only when the reply contains both "enter_recorder" and "success";
        // otherwise the screen stays registered without video.
        EasyHttp.get(this)
                .api(new EnterrecorderApi())
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        super.onSucceed(result);
                        if (result.getInfo() != null) {
                            if (result.getInfo().contains("enter_recorder") && result.getInfo().contains("success")) {
                                getmediainfo();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 退出录制界面接口
     */
    public void exitrecorder(int type) {
        // type chooses what happens after the device acknowledges: 1 and 4 go back, 2 opens the
        // file screen and 3 opens settings, with the file and settings screens given the same
        // theme extra. A null info or a failed request keeps the user on this screen.
        // super.onBackPressed is called directly so that this class's own onBackPressed is not
        // entered again.
        EasyHttp.get(this)
                .api(new ExitrecorderApi())
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        super.onSucceed(result);
                        if (result.getInfo() != null) {
                            if (type == 1) {
                                DetailsActivity.super.onBackPressed();
                            } else if (type == 2) {
                                FileActivity.start(getActivity(), getIntent().getStringExtra(INTENT_KEY));
                            } else if (type == 3) {
                                RecorderSettingActivity.start(getActivity(), getIntent().getStringExtra(INTENT_KEY));
                            } else if (type == 4) {
                                DetailsActivity.super.onBackPressed();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    public void getmediainfo() {
        // Its callbacks do not call super in onStart, onEnd or onSucceed, so whatever the base
        // callback does at those points is skipped for this request; only failure goes to the base
        // handler.
        EasyHttp.get(this)
                .api(new Getmediainfo())
                .request(new HttpCallback<HttpData<Getmediainfo.Bean>>(this) {

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<Getmediainfo.Bean> result) {
                        if (result.getInfo() != null) {
                            // The stream address from the reply is bound to the player with the
                            // ijk media engine, then the start button is clicked and playback is
                            // started.
                            jzVideo.setUp(result.getInfo().getRtsp(), "", 0, JZMediaIjk.class);
                            jzVideo.startButton.performClick();
                            jzVideo.startVideo();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player so no stream runs in the background; onResume rebuilds playback
        // through enterrecorder.
        VWJZPlayer.releaseAllVideos();

    }

    @Override
    public void onBackPressed() {
        // The player handles back first when it returns true, for example to leave its own
        // full-screen mode; only otherwise is the exit sequence run.
        if (VWJZPlayer.backPress()) {
            return;
        }
        // Leaving is deferred until the device replies to exitrecorder; without a reply the screen
        // stays open.
        exitrecorder(4);
    }

    /**
     * 连接设备的 Socket 服务并监听录制状态
     */
    private void connectSocketServer() {
        // Runs on a background thread. The loop retries the connection once a second, to the
        // camera host on port 5000, until one succeeds; the retry loop does not check whether the
        // activity is finishing.
        Socket socket = null;
        while (socket == null) {
            try {
                socket = new Socket(RequestServer.cameraHostName(), 5000);
                mPrintWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                        socket.getOutputStream())), true);
            } catch (IOException e) {
                Log.d("connectSocketServer", "connectSocketServer: " + e);
                SystemClock.sleep(1000);
            }
        }
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // readLine blocks, so isFinishing is checked only between received lines; the loop
            // ends on the next line after the activity finishes, or when the peer closes the
            // stream.
            while (!isFinishing()) {
                String msg = bufferedReader.readLine();
                if (msg == null) {
                    // 连接已被对端关闭
                    break;
                }
                Log.d("connectSocketServer", "msg: " + msg);
                try {
                    // The line must parse as a JSON object here and pass the Gson check. It also
                    // needs string fields msgid and info, where info itself parses as a JSON
                    // object, and an integer value. Any missing or malformed part throws and the
                    // line is skipped.
                    JSONObject jsonObject = new JSONObject(msg);
                    if (isJson(msg)) {
                        String msgid = jsonObject.getString("msgid");
                        String info = jsonObject.getString("info");
                        JSONObject infos = new JSONObject(info);
                        Integer value = jsonObject.getInt("value");
                        // Example: {"msgid":"rec","info":"{}","value":1} shows the stop icon and
                        // sets transcribe; a value of 0 shows the start icon. Other values and
                        // other msgid values change nothing.
                        if (msgid.equals("rec")) {
                            // As in the status query and the toggle: 1 means recording, 0 stopped.
                            if (value == 1) {
                                // View and flag changes are posted to the main thread because this
                                // method runs on the listener thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imgSwitch.setImageResource(R.drawable.recorder_sdk_icon_stop);
                                        transcribe = true;
                                    }
                                });
                            } else if (value == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imgSwitch.setImageResource(R.drawable.recorder_sdk_icon_start);
                                        transcribe = false;
                                    }
                                });
                            }
                        }

                    }
                } catch (JSONException e) {
                    // A line that is not JSON, or lacks the expected fields, is skipped; the
                    // listener goes on with the next one.
                    e.printStackTrace();
                }
            }
            // These closes run only when the loop exits normally; an IOException while reading
            // jumps to the catch below without closing.
            mPrintWriter.close();
            bufferedReader.close();
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for null, empty or whitespace-only input. Otherwise it tries to parse the text
     * into a Map with Gson and treats any exception as not JSON; a bare array such as "[1]" fails
     * to map and returns false.
     */
    public static boolean isJson(String jsonString) {
        if (jsonString == null || jsonString.trim().isEmpty()) {
            return false;
        }

        try {
            new Gson().fromJson(jsonString, Map.class);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
