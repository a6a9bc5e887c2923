package com.calrorel.gkdnavi;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ReceiverUtils;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.example.ipcamera.domain.FileDomain;
import com.garsavex.medialib.PanoCamViewOnline;
import com.garsavex.resource.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Plays a 360° (panorama) video of the camera (KEY_TYPE 0, streamed) or of the phone (KEY_TYPE 1)
 * from the list KEY_FILES starting at KEY_POSTION, with previous / play / next controls and the
 * file list. The pictures are drawn by PanoCamViewOnline; the camera's one is used for camera
 * files, the local one for phone files (currentPlayer 1 and 0).
 */
public class PanoVideoPreviewActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public final String _TAG_ = "PanoVideoPreviewActivity";

    public ArrayList<FileDomain> files;
    public FileDomain currentFile;
    public int type;
    /** 0: the local player, 1: the camera (online) player */
    public int currentPlayer;
    public PanoCamViewOnline mPanoCamViewLocal;
    public PanoCamViewOnline mPanoCamViewOnline;
    public PanoPreviewHandler handler;
    /** true from a file change until its first frame; the controls are locked meanwhile */
    public boolean inFilechange;
    /** true while the user drags a bar, so the ticks do not move it */
    public boolean slideByUser;
    /** the video width and height of the playing file (0 when unknown) */
    public int[] ints = new int[2];
    public ImageView horizontalprevious;
    public ImageView horizontalplay;
    public ImageView horizontalnext;
    public ImageView verticalplay;
    public SeekBar horizontalseekbar;
    public SeekBar verticalseekbar;
    public ProgressBar mPbBuffer;
    public TextView tvTime;
    public ListView lvFiles;
    public PanoVideoFileListAdapter fileListAdapter;
    public WifiReconnectReceiver wifiReceiver;
    /** uptime at which the playing file was at 0 ms */
    private long playStart;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no list, nothing plays and the controls find no current file.
        files = (ArrayList<FileDomain>) getIntent().getSerializableExtra("KEY_FILES");
        if (files == null) {
            files = new ArrayList<>();
        }
        type = getIntent().getIntExtra("KEY_TYPE", 1);
        // Camera files (type 0) use the online player (1); phone files use the local one (0).
        currentPlayer = type == 0 ? 1 : 0;
        int position = getIntent().getIntExtra("KEY_POSTION", 0);
        handler = new PanoPreviewHandler(this);
        setContentView(buildViews());
        initView();
        PanoInfoCallback infoCallback = new PanoInfoCallback(this);
        mPanoCamViewOnline.setInfoCallback(infoCallback);
        mPanoCamViewLocal.setInfoCallback(infoCallback);
        PanoCamViewOnline.OnChangeListener changeListener = new PanoCamViewOnline.OnChangeListener() {
            @Override
            public void onLoadComplete() {
                runOnUiThread(() -> handler.sendEmptyMessage(5));
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    hidepDialog();
                    mPbBuffer.setVisibility(View.GONE);
                    if (type == 0) {
                        // The camera link is probably gone: ask to join its Wi-Fi, resume when back.
                        registerWifiReceiver();
                        handler.sendEmptyMessage(3);
                    } else {
                        showShortToast(R.string.Abnormal_play);
                    }
                });
            }

            @Override
            public void onEnd(int netModel) {
                // At the end of a file playback stops and the resume icon shows; the next file
                // does not start by itself.
                runOnUiThread(() -> changePlayState(false));
            }
        };
        mPanoCamViewOnline.setOnChangeListener(changeListener);
        mPanoCamViewLocal.setOnChangeListener(changeListener);
        if (!files.isEmpty()) {
            // The position is clamped: 7 with five files plays index 4, and a negative value plays
            // 0.
            playFile(Math.max(0, Math.min(position, files.size() - 1)));
        }
    }

    /** The screen: the picture, the bars with the controls and the file list. */
    private View buildViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mPanoCamViewOnline = new PanoCamViewOnline(this);
        mPanoCamViewLocal = new PanoCamViewOnline(this);
        // Each picture is half as high as the screen is wide: 1080 px wide gives 540 px.
        int height = getResources().getDisplayMetrics().widthPixels / 2;
        root.addView(mPanoCamViewOnline, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        root.addView(mPanoCamViewLocal, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        (currentPlayer == 0 ? mPanoCamViewOnline : mPanoCamViewLocal).setVisibility(View.GONE);
        mPbBuffer = new ProgressBar(this);
        root.addView(mPbBuffer);
        LinearLayout bar = new LinearLayout(this);
        horizontalprevious = control(bar, android.R.drawable.ic_media_previous);
        horizontalplay = control(bar, R.drawable.bsdz_ic_resume);
        horizontalnext = control(bar, android.R.drawable.ic_media_next);
        verticalplay = control(bar, R.drawable.bsdz_ic_resume);
        tvTime = new TextView(this);
        bar.addView(tvTime);
        root.addView(bar);
        horizontalseekbar = new SeekBar(this);
        verticalseekbar = new SeekBar(this);
        root.addView(horizontalseekbar);
        root.addView(verticalseekbar);
        horizontalseekbar.setOnSeekBarChangeListener(this);
        verticalseekbar.setOnSeekBarChangeListener(this);
        lvFiles = new ListView(this);
        fileListAdapter = new PanoVideoFileListAdapter(this);
        lvFiles.setAdapter(fileListAdapter);
        lvFiles.setOnItemClickListener((parent, view, i, id) -> playFile(i));
        root.addView(lvFiles, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private ImageView control(LinearLayout bar, int icon) {
        ImageView view = new ImageView(this);
        view.setImageResource(icon);
        view.setOnClickListener(this);
        bar.addView(view);
        return view;
    }

    /** The player of the current file. */
    public PanoCamViewOnline player() {
        return currentPlayer == 0 ? mPanoCamViewLocal : mPanoCamViewOnline;
    }

    /** where the file plays from */
    public String pathOf(FileDomain file) {
        return type == 0 ? MinuteFileDownloadManager.urlOf(file) : file.fpath;
    }

    public void playFile(int index) {
        handler.sendEmptyMessage(4);
        player().stopPlay();
        currentFile = files.get(index);
        fileListAdapter.notifyDataSetChanged();
        setTitle(currentFile.name == null ? "" : currentFile.name);
        // The duration is in seconds and the bars work in milliseconds: 60 s gives a max of 60000.
        // A null or non-positive duration leaves a max of 0.
        int duration = currentFile.duration != null && currentFile.duration > 0 ? currentFile.duration * 1000 : 0;
        horizontalseekbar.setMax(duration);
        verticalseekbar.setMax(duration);
        play();
    }

    /** (re)starts the current file from its start */
    public void play() {
        if (currentFile == null) {
            return;
        }
        mPbBuffer.setVisibility(View.VISIBLE);
        PanoCamViewOnline player = player();
        ints[0] = player.getVideoWidth();
        ints[1] = player.getVideoHeight();
        // A width or height of 0 (size not known yet) gives show type 1.
        player.onChangeShowType((ints[0] & ints[1]) == 0 ? 1 : 2);
        player.startPlay(pathOf(currentFile));
        // The shown time is counted from here, not read from the player. Started at uptime 10000
        // and now 25000, it shows 00:15.
        playStart = SystemClock.uptimeMillis();
    }

    public void changePlayState(boolean playing) {
        hidepDialog();
        PanoCamViewOnline player = player();
        if (playing) {
            if (!player.isPlaying()) {
                player.startPlay();
                // Restarting resets the clock, so the shown time counts from 0 again.
                playStart = SystemClock.uptimeMillis();
            }
            // The old tick is removed first, so only one chain of ticks runs.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        } else {
            player.stopPlay();
            handler.removeMessages(1);
        }
        int icon = playing ? R.drawable.bsdz_ic_pause : R.drawable.bsdz_ic_resume;
        horizontalplay.setImageResource(icon);
        verticalplay.setImageResource(icon);
    }

    /**
     * Moves the bars and the time to the playing position; returns it in milliseconds.
     */
    public int setProgress() {
        int position = (int) (SystemClock.uptimeMillis() - playStart);
        if (!slideByUser) {
            // SeekBar clamps a progress past its max, so an unknown length leaves the bar at the
            // end.
            horizontalseekbar.setProgress(position);
            verticalseekbar.setProgress(position);
        }
        tvTime.setText(format(position) + "/" + format(horizontalseekbar.getMax()));
        return position;
    }

    private static String format(long millis) {
        // Negative times show as 00:00; 75000 ms gives "01:15".
        long s = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onClick(View v) {
        // While a file is changing, every control ignores taps.
        if (inFilechange) {
            return;
        }
        // With no current file the index is -1, so previous and next do nothing.
        int index = files.indexOf(currentFile);
        if (v == horizontalplay || v == verticalplay) {
            changePlayState(!player().isPlaying());
        } else if (v == horizontalprevious && index > 0) {
            playFile(index - 1);
        } else if (v == horizontalnext && index >= 0 && index < files.size() - 1) {
            playFile(index + 1);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        slideByUser = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The stream cannot seek: it plays on from where it is, the bar returns there.
        handler.postDelayed(new ResetSlideTask(this), 500);
    }

    public void registerWifiReceiver() {
        // The receiver is registered at most once, however many errors arrive.
        if (wifiReceiver == null) {
            wifiReceiver = new WifiReconnectReceiver(this);
            ReceiverUtils.registerReceiver(this, wifiReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    public void unRegisterWifiReceiver() {
        if (wifiReceiver != null) {
            try {
                unregisterReceiver(wifiReceiver);
            } catch (Exception ignored) {
            }
            wifiReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback; coming back does not restart it.
        if (player().isPlaying()) {
            changePlayState(false);
        }
    }

    @Override
    public void onDestroy() {
        // The handler is cleared first, so no tick reaches the players after tearDown.
        handler.removeCallbacksAndMessages(null);
        unRegisterWifiReceiver();
        mPanoCamViewOnline.tearDown();
        mPanoCamViewLocal.tearDown();
        super.onDestroy();
    }
}
