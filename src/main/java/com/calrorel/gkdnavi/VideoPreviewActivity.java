package com.calrorel.gkdnavi;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ReceiverUtils;
import com.calrorel.camera.novatek.preview.ChaosCompassView;
import com.calrorel.gkdnavi.gpsvideo.GpsInfoBean;
import com.calrorel.gkdnavi.gpsvideo.GpsParser;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.example.ipcamera.domain.FileDomain;
import com.garsavex.resource.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a video of the camera (KEY_TYPE 0, over HTTP) or of the phone (KEY_TYPE 1) from the list
 * KEY_FILES starting at KEY_POSTION, with the GPS track of the file (speed and position at the
 * playing second) and a compass.
 */
public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public final String _TAG_ = "VideoPreviewActivity";

    public ArrayList<FileDomain> files;
    public FileDomain currentFile;
    public int type;
    public VideoPreviewHandler handler;
    public IjkVideoView videoview;
    public SeekBar horizontalseekbar;
    public SeekBar verticalseekbar;
    public ImageView ivPlay;
    public TextView tvTime;
    public TextView tvSpeed;
    public TextView tvLatLng;
    public ChaosCompassView ccv;
    public ListView lvFiles;
    public VideoFileListAdapter fileListAdapter;
    public WifiReceiver wifiReceiver;
    public SensorManager sensorManager;
    public CompassSensorListener compassListener;
    public List<GpsInfoBean> gpsPoints = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_video_preview);
        initView();
        // The list arrives serialized in the intent. If the extra is missing the list is empty and
        // nothing plays.
        files = (ArrayList<FileDomain>) getIntent().getSerializableExtra("KEY_FILES");
        if (files == null) {
            files = new ArrayList<>();
        }
        // Without KEY_TYPE the files are taken as the phone's (1).
        type = getIntent().getIntExtra("KEY_TYPE", 1);
        int position = getIntent().getIntExtra("KEY_POSTION", 0);
        // The handler is on the main looper, so its messages update views on the UI thread.
        handler = new VideoPreviewHandler(this, Looper.getMainLooper());
        videoview = (IjkVideoView) findViewById(R.id.videoview);
        horizontalseekbar = (SeekBar) findViewById(R.id.horizontal_seekbar);
        verticalseekbar = (SeekBar) findViewById(R.id.vertical_seekbar);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvSpeed = (TextView) findViewById(R.id.tv_speed);
        tvLatLng = (TextView) findViewById(R.id.tv_lat_lng);
        ccv = (ChaosCompassView) findViewById(R.id.ccv);
        lvFiles = (ListView) findViewById(R.id.lv_files);
        fileListAdapter = new VideoFileListAdapter(this);
        lvFiles.setAdapter(fileListAdapter);
        lvFiles.setOnItemClickListener((parent, view, i, id) -> playFile(i));
        ivPlay.setOnClickListener(this);
        horizontalseekbar.setOnSeekBarChangeListener(this);
        verticalseekbar.setOnSeekBarChangeListener(this);
        // The listeners are set before the first setVideoPath, so the first file's prepare and
        // errors are heard.
        videoview.player.setOnPreparedListener(new VideoPreparedListener(this));
        videoview.player.setOnCompletionListener(new VideoCompletionListener(this));
        videoview.player.setOnErrorListener((mp, what, extra) -> {
            hidepDialog();
            if (type == 0) {
                // The camera link is probably gone: ask to join its Wi-Fi and resume when back.
                registerWifiReceiver();
                handler.sendEmptyMessage(3);
            } else {
                showShortToast(R.string.Abnormal_play);
            }
            // Returning true tells the player the error has been handled.
            return true;
        });
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        compassListener = new CompassSensorListener(this);
        // Without a sensor service or an orientation sensor, nothing is registered and the compass
        // gets no updates.
        Sensor orientation = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (orientation != null) {
            sensorManager.registerListener(compassListener, orientation, SensorManager.SENSOR_DELAY_UI);
        }
        if (!files.isEmpty()) {
            // The index is clamped: KEY_POSTION 7 with 5 files plays index 4, and a negative value
            // plays 0.
            playFile(Math.max(0, Math.min(position, files.size() - 1)));
        }
    }

    /** where the file plays from */
    public String pathOf(FileDomain file) {
        // Camera files stream from their HTTP URL. Phone files play from their local path.
        return type == 0 ? MinuteFileDownloadManager.urlOf(file) : file.fpath;
    }

    /**
     * index must be within files.
     */
    public void playFile(int index) {
        currentFile = files.get(index);
        fileListAdapter.notifyDataSetChanged();
        setTitle(currentFile.name == null ? "" : currentFile.name);
        // Cleared first so the previous file's track is never shown for this one. The parser
        // callback replaces the list.
        gpsPoints = new ArrayList<>();
        GpsParser parser = new GpsParser();
        parser.setCallback((points, latest) -> gpsPoints = points);
        parser.parseFile(pathOf(currentFile));
        play();
    }

    /** (re)starts the current file */
    public void play() {
        if (currentFile == null) {
            return;
        }
        // The dialog is closed again by changePlayState, by the error listener, or by the catch
        // below.
        showpDialog(R.string.please_wait);
        try {
            videoview.setVideoPath(pathOf(currentFile));
        } catch (IOException e) {
            hidepDialog();
            showShortToast(R.string.Abnormal_play);
        }
    }

    public void changePlayState(boolean playing) {
        hidepDialog();
        if (playing) {
            videoview.player.start();
            // Removed before sending, so at most one message 1 is queued however often playback
            // starts.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        } else {
            videoview.player.pause();
        }
        ivPlay.setImageResource(playing ? R.drawable.bsdz_ic_pause : R.drawable.bsdz_ic_resume);
    }

    /**
     * Moves the bars and the GPS text to the playing position; returns it in milliseconds.
     */
    public int setProgress() {
        // The player gives a long in milliseconds. The int cast holds for about 24 days of video.
        int position = (int) videoview.player.getCurrentPosition();
        long duration = videoview.player.getDuration();
        // Both bars count milliseconds, the unit that seekTo takes back in onProgressChanged.
        horizontalseekbar.setProgress(position);
        verticalseekbar.setProgress(position);
        showTime(position, duration);
        // gpsPoints is read once into a local, so a swap by the parser callback during this update
        // cannot mix two lists.
        List<GpsInfoBean> points = gpsPoints;
        if (points != null && !points.isEmpty()) {
            // Points are taken as one per second. At 12,500 ms point 12 is shown, and past the end
            // the last point stays.
            GpsInfoBean point = points.get(Math.min(position / 1000, points.size() - 1));
            tvSpeed.setText(String.format(Locale.US, "%.0f km/h", point.speed));
            tvLatLng.setText(String.format(Locale.US, "%.6f, %.6f", point.latitude, point.longitude));
        }
        return position;
    }

    public void showTime(long position, long duration) {
        tvTime.setText(format(position) + "/" + format(duration));
    }

    /**
     * Whole seconds as mm:ss, and minutes do not wrap at 60: 3,725,000 ms shows "62:05". A
     * negative value shows 00:00.
     */
    private static String format(long millis) {
        long s = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play) {
            changePlayState(!videoview.isPlaying());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. setProgress also moves the bars, and seeking on that would seek on
        // every tick.
        if (fromUser) {
            videoview.player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void registerWifiReceiver() {
        // Registered only once, even though the error listener calls this on every failure.
        if (wifiReceiver == null) {
            wifiReceiver = new WifiReceiver(this);
            ReceiverUtils.registerReceiver(this, wifiReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    public void unRegisterWifiReceiver() {
        if (wifiReceiver != null) {
            try {
                // unregisterReceiver throws for a receiver that is not registered. The field is
                // cleared either way, so a later call registers a new one.
                unregisterReceiver(wifiReceiver);
            } catch (Exception ignored) {
            }
            wifiReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses when the screen is left and does not resume by itself on return.
        if (videoview.isPlaying()) {
            changePlayState(false);
        }
    }

    @Override
    public void onDestroy() {
        // Pending handler messages are dropped before the player is released below.
        handler.removeCallbacksAndMessages(null);
        unRegisterWifiReceiver();
        if (sensorManager != null) {
            sensorManager.unregisterListener(compassListener);
        }
        videoview.release();
        super.onDestroy();
    }

    /**
     * The picture of an IjkMediaPlayer.
     */
    public static class IjkVideoView extends SurfaceView implements SurfaceHolder.Callback {
        public final IjkMediaPlayer player = new IjkMediaPlayer();
        private SurfaceHolder holder;

        public IjkVideoView(Context context) {
            this(context, null);
        }

        public IjkVideoView(Context context, AttributeSet attrs) {
            super(context, attrs);
            getHolder().addCallback(this);
        }

        public void setVideoPath(String path) throws IOException {
            // reset puts the player back to idle so a new data source can follow the previous
            // file.
            player.reset();
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (holder != null) {
                player.setDisplay(holder);
            }
            player.setDataSource(getContext(), Uri.parse(path), null);
            player.prepareAsync();
        }

        public boolean isPlaying() {
            return player.isPlaying();
        }

        public void release() {
            player.release();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            this.holder = holder;
            player.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            this.holder = null;
            // Detached so the player stops drawing to a surface that is gone.
            player.setDisplay(null);
        }
    }
}
