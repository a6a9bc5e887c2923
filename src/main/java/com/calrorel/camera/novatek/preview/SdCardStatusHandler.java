/*
 * Decides how to start the preview once the SD card status arrives. If a card is present, a
 * background thread first asks the camera for the recording time. A nonzero value means recording
 * is already running; otherwise it sends the record command, up to two times, until one reply has
 * status "0". The result is posted to the main thread, where one of three handlers sets the
 * recording state, starts the data source chain through DataSourceCallback and builds the play
 * view. With no card, or a status error, only the data source and play view are set up.
 */
package com.calrorel.camera.novatek.preview;

import android.text.TextUtils;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.videolan.vlc.util.DomParseUtils;

/**
 * 1.录像状态
 * <p>
 * 2.data source
 * <p>
 * 3.sync time
 * <p>
 * 4.play url
 */
public final class SdCardStatusHandler implements CameraUtils.SDCardStatusListener {

    /**
     * Shared by every handler below, whose paths all draw on its dataSource and playUrl.
     */
    public final NovatekPreviewPresenter presenter;

    public SdCardStatusHandler(NovatekPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Runs on the main thread when recording is found already running. It sets the shared
     * isRecording flag that RecordTimeListener reads.
     */
    public void onRecordingStarted() {
        CameraUtils.isRecording = true;
        NovatekPreviewPresenter.getViewStartSuccessState(presenter).showRecordState(true);

        presenter.dataSource.initDataSource(new DataSourceCallback(presenter));
        NovatekPreviewPresenter.getViewStartSuccessPlay(presenter).initPlayView(presenter.playUrl);
    }

    /**
     * Leaves isRecording as it was. The toast is shown after the play view is built.
     */
    public void onRecordingStartFailed() {
        presenter.dataSource.initDataSource(new DataSourceCallback(presenter));
        NovatekPreviewPresenter.getViewStartFailPlay(presenter).initPlayView(presenter.playUrl);
        NovatekPreviewPresenter.getViewStartFailToast(presenter).showToast(R.string.start_record_failed);
    }

    /**
     * Reached after a record command returns status "0", and has the same effect as
     * onRecordingStarted.
     */
    public void onRecordingResumed() {
        CameraUtils.isRecording = true;
        NovatekPreviewPresenter.getViewStartResumeState(presenter).showRecordState(true);

        presenter.dataSource.initDataSource(new DataSourceCallback(presenter));
        NovatekPreviewPresenter.getViewStartResumePlay(presenter).initPlayView(presenter.playUrl);
    }

    /**
     * A failed status query skips the recording check entirely, and preview still starts.
     */
    @Override
    public void error(String cmd) {
        presenter.dataSource.initDataSource(new DataSourceCallback(presenter));
        NovatekPreviewPresenter.getViewSdErrorPlay(presenter).initPlayView(presenter.playUrl);
    }

    @Override
    public void success(int sdcardState) {
        // Card presence is taken from CameraUtils.hasSDCard().
        boolean hasSDCard = CameraUtils.hasSDCard();
        if (hasSDCard) {
            /** 检查SD卡可用 */
            ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
                /* 录像时间 */
                String recordTimeXml = CameraUtils.sendCmdSync(Contacts.URL_MOVIE_RECORDING_TIME);
                // One parser serves both the time check and each record attempt.
                DomParseUtils parseUtils = new DomParseUtils();
                // A null or empty reply leaves the time unknown, so control falls through to the
                // record attempts.
                if (!TextUtils.isEmpty(recordTimeXml)) {
                    /** 已经开启录像，检查是否正常 */
                    InputStream is = new ByteArrayInputStream(recordTimeXml.getBytes(StandardCharsets.UTF_8));
                    MovieRecord movie = parseUtils.getParserXml(is);
                    // Value "0" is treated as not recording. Any other value, such as "37", counts
                    // as recording already running, so no record command is sent.
                    if (movie != null && !"0".equals(movie.getValue())) {
                        // UI work is posted to the main thread, and returning here skips the
                        // record attempts.
                        ArchTaskExecutor.getMainThreadExecutor().execute(this::onRecordingStarted);
                        return;
                    }
                }

                int countTry = 0;
                // Pre-increment gives two attempts: countTry 1 and 2 pass the test, and 3 ends the
                // loop.
                while (++countTry < 3) {
                    /* 录像状态 */
                    String movieRecord2 = CameraUtils.sendCmdSync(Contacts.URL_MOVIE_RECORD + "1");
                    // Each request blocks this I/O thread, and an empty reply just uses up the
                    // attempt.
                    if (!TextUtils.isEmpty(movieRecord2)) {
                        InputStream is = new ByteArrayInputStream(movieRecord2.getBytes(StandardCharsets.UTF_8));
                        MovieRecord movie = parseUtils.getParserXml(is);
                        // Any status other than "0" (done), a non-number included, counts as a failed attempt.
                        if (movie != null && "0".equals(movie.getStatus())) {
                            ArchTaskExecutor.getMainThreadExecutor().execute(this::onRecordingResumed);
                            return;
                        }
                    }
                }
                // Reached when both attempts fail to return a record with status "0".
                ArchTaskExecutor.getMainThreadExecutor().execute(this::onRecordingStartFailed);
            });
        } else {
            // With no card, recording is not attempted, but the data source and preview still
            // start.
            presenter.dataSource.initDataSource(new DataSourceCallback(presenter));
            NovatekPreviewPresenter.getViewNoSdPlay(presenter).initPlayView(presenter.playUrl);
        }
    }
}
