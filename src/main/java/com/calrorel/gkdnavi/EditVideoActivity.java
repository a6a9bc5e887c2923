package com.calrorel.gkdnavi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calrorel.gkdnavi.gpsvideo.GpsWriter;
import com.calrorel.gkdnavi.view.MaterialRangeSlider;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.media.FFmpegCmd;
import com.garsavex.resource.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video editor of the local album: trims a video (the slider keeps a part of it, in percent),
 * can drop its sound or put a track from the phone's music under it, and writes the GPS block of
 * the source into the result, which is saved in the download folder (extra KEY_PATH: the video).
 * Steps: trim (EditCmdCallback), then, when the sound changes, strip the sound (MusicMergeCallback)
 * and merge the music (the last EditCmdCallback); each step's output is the next one's input.
 */
public class EditVideoActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_PATH = "KEY_PATH";

    public final String _TAG_ = "EditVideoActivity";

    public EditVideoView videoView;
    public MediaController mMediaController;
    public MaterialRangeSlider slider;
    public TextView video_time;
    public TextView start_time;
    public TextView end_time;
    public TextView total_time;
    public RadioGroup musics;
    public View voice;
    public LinearLayout thumbs;

    /** The video the next step reads, and the file it writes. */
    public String video_path;
    public String newPath;
    /** The video the editor was opened with: its GPS block goes into the result. */
    public String sourcePath;
    public String dialog_text = "";
    public int bitrate;
    public int step;

    public final EditVideoHandler delayHandler = new EditVideoHandler(this);
    public final PlaybackTimerHandler timerHandler = new PlaybackTimerHandler(this);
    private final HashMap<Integer, String> musicPaths = new HashMap<>();

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, EditVideoActivity.class);
        intent.putExtra(KEY_PATH, path);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_edit_video);
        initView();
        setTitle(R.string.edit_video);
        sourcePath = getIntent().getStringExtra(KEY_PATH);
        videoView = (EditVideoView) findViewById(R.id.videoview);
        slider = (MaterialRangeSlider) findViewById(R.id.slider);
        video_time = (TextView) findViewById(R.id.tv_duration);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        total_time = (TextView) findViewById(R.id.tv_total);
        musics = (RadioGroup) findViewById(R.id.rg_music);
        voice = findViewById(R.id.iv_voice);
        thumbs = (LinearLayout) findViewById(R.id.ll_thumbs);
        voice.setSelected(true);
        voice.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        slider.setRangeSliderListener(new TrimSliderListener(this));
        mMediaController = new MediaController(this);
        mMediaController.setAnchorView(videoView);
        initMusics();
        if (sourcePath == null || !new File(sourcePath).exists()) {
            showShortToast(R.string.no_file);
            finish();
            return;
        }
        video_path = sourcePath;
        timerHandler.sendEmptyMessageDelayed(0, 500);
        initData(Uri.fromFile(new File(sourcePath)), Uri.fromFile(new File(sourcePath)));
    }

    /** The phone's newest music tracks (up to three) are offered to go under the video. */
    public void initMusics() {
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext() && musicPaths.size() < 3) {
                RadioButton button = new RadioButton(this);
                button.setId(View.generateViewId());
                button.setText(cursor.getString(0));
                musics.addView(button);
                musicPaths.put(button.getId(), cursor.getString(1));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        musics.check(R.id.music_none);
    }

    /** The music file of a radio button, or null for "no music". */
    public String getMusicPath(int checkedId) {
        return musicPaths.get(checkedId);
    }

    /** Plays the video at uri in the editor (the second uri is where it was saved, the same file). */
    public void initData(Uri uri, Uri saved) {
        hidepDialog();
        showpDialog();
        video_path = uri.getPath();
        videoView.setOnPreparedListener(new EditVideoPreparedListener(this));
        videoView.setOnErrorListener(new ErrorAlertListener(this));
        videoView.setOnInfoListener(new BufferingInfoListener(this));
        videoView.setVideoURI(uri);
        videoView.start();
    }

    /** A strip of ten frames of the video under the slider, read off the UI thread. */
    public void initFmmr(long duration) {
        final String path = video_path;
        thumbs.removeAllViews();
        new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                for (int i = 0; i < 10; i++) {
                    final Bitmap frame = retriever.getFrameAtTime(duration * 1000 * i / 10, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame == null) continue;
                    runOnUiThread(() -> {
                        ImageView image = new ImageView(this);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setImageBitmap(frame);
                        thumbs.addView(image, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    });
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (IOException | RuntimeException ignored) {
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_voice) {
            voice.setSelected(!voice.isSelected());
            float volume = voice.isSelected() ? 1.0f : 0.0f;
            videoView.player.setVolume(volume, volume);
        } else if (id == R.id.btn_save) {
            save();
        }
    }

    /** Step 0: cuts the chosen part out of the video. */
    public void save() {
        long duration = videoView.getDuration();
        if (duration <= 0) {
            return;
        }
        videoView.pause();
        dialog_text = getString(R.string.please_wait);
        showpDialog(dialog_text);
        step = 0;
        long start = slider.getSelectedMin() * duration / 100;
        long length = (slider.getSelectedMax() - slider.getSelectedMin()) * duration / 100;
        newPath = nextPath();
        String command = "ffmpeg -y -ss " + formatSeconds(start) + " -t " + formatSeconds(length)
                + " -i " + video_path + " -vcodec copy -acodec copy " + newPath;
        FFmpegCmd.execute(new String[]{command, " "}, new FFmpegEndListener(new EditCmdCallback(this)));
    }

    /**
     * After the trim (step 1): a changed sound strips the video's own sound first; otherwise the
     * GPS goes in and the result is shown. After the sound steps (step 2) the result is shown.
     */
    public void nextStep() {
        step++;
        boolean noMusic = getMusicPath(musics.getCheckedRadioButtonId()) == null;
        if (step == 1 && (!voice.isSelected() || !noMusic)) {
            delayHandler.sendEmptyMessage(1);
        } else if (step == 1) {
            new EditCmdCallback(this, true).onSuccess();
        } else {
            dialog_text = "";
            sendBroadcast(app.intent.extra.IntentFactory.createBooleanIntent(
                    "com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh", "isVideo", true).setPackage(getPackageName()));
            initData(Uri.fromFile(new File(newPath)), Uri.fromFile(new File(newPath)));
        }
    }

    /** Drops the sound of the video (then MusicMergeCallback goes on). */
    public void seperateVideo(String path) {
        newPath = nextPath();
        String command = "ffmpeg -y -i " + path + " -an -vcodec copy " + newPath;
        FFmpegCmd.execute(new String[]{command, " "}, new FFmpegEndListener(new MusicMergeCallback(this)));
    }

    /** Puts the music under the (silent) video, cut to the video's length: the last step. */
    public void mergeAudio(String path, String music) {
        String next = nextPath();
        newPath = next.substring(0, next.length() - 4) + "_a.mp4";
        String command = "ffmpeg -y -i " + path + " -i " + music
                + " -map 0:v -map 1:a -vcodec copy -acodec aac -shortest " + newPath;
        FFmpegCmd.execute(new String[]{command, " "}, new FFmpegEndListener(new EditCmdCallback(this, true)));
    }

    /** Copies the GPS block of the source video into newPath, so the players can show the track. */
    public void writeGps2File() {
        new GpsWriter().writeGps2mp4(newPath, sourcePath, null);
    }

    public void showAlertMessage(int message) {
        if (isFinishing()) return;
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public String nextPath() {
        String name = "EDIT_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_" + step + ".mp4";
        File dir = new File(BsdzApplication.getApplication().getDownloadPath());
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    /** 65400 ms gives "65.400". */
    public static String formatSeconds(long ms) {
        return String.format(Locale.US, "%d.%03d", ms / 1000, ms % 1000);
    }

    @Override
    public void onDestroy() {
        timerHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.release();
        }
        super.onDestroy();
    }

    /** Told when an FFmpeg step of the editor ends. */
    public interface CmdCallback {
        void onSuccess();

        void onFail();
    }

    /** The editor's picture: an IjkMediaPlayer on a SurfaceView, driven as a MediaController's player. */
    public static class EditVideoView extends SurfaceView implements SurfaceHolder.Callback, MediaController.MediaPlayerControl {
        public final IjkMediaPlayer player = new IjkMediaPlayer();
        private MediaController controller;

        public EditVideoView(Context context) {
            this(context, null);
        }

        public EditVideoView(Context context, AttributeSet attrs) {
            super(context, attrs);
            getHolder().addCallback(this);
        }

        public void setVideoURI(Uri uri) {
            player.reset();
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                player.setDisplay(getHolder());
            }
            try {
                player.setDataSource(getContext(), uri, null);
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
            player.setOnPreparedListener(listener);
        }

        public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
            player.setOnErrorListener(listener);
        }

        public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
            player.setOnInfoListener(listener);
        }

        public void setMediaController(MediaController controller) {
            this.controller = controller;
            if (controller != null) {
                controller.setMediaPlayer(this);
                setOnClickListener(v -> {
                    if (this.controller.isShowing()) this.controller.hide();
                    else this.controller.show();
                });
            }
        }

        public void release() {
            player.release();
        }

        @Override
        public void start() {
            player.start();
        }

        @Override
        public void pause() {
            player.pause();
        }

        @Override
        public int getDuration() {
            return (int) player.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return (int) player.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            player.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            player.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            player.setDisplay(null);
        }
    }
}
