/*
 * Voice resource entity that derives its download state and shown progress from an attached TTS
 * model. setTtsModel maps the model's local flag or download status ordinal onto the STATE_
 * constants inherited from VoiceResourceEntity. For some statuses it asks the shared
 * SpeechResourceDownloader whether this entity is listed. updateStateAndProgress lets the download
 * side push state and progress directly, and both paths write the same downloadState field, so
 * whichever runs last wins.
 */
package net.fennora.sytaren.speech.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.speech.txz.tmp.ITmpDownloadStatus;
import net.fennora.sytaren.speech.txz.tmp.ITmpTTSModel;
import net.fennora.sytaren.speech.utils.SpeechResourceDownloader;
import net.fennora.sytaren.utils.L;

public class TxzVoiceResourceEntity extends VoiceResourceEntity {
    /**
     * Returned by getRes, which replaces the base version that returns -1.
     */
    private int res;
    // 默认初始化下载状态
    private @DownState int downloadState = STATE_IDLE;

    @Override
    public int getRes() {
        return res;
    }

    @Override
    public @DownState int getState() {
        return downloadState;
    }

    public ITmpTTSModel getTtsModel() {
        return ttsModel;
    }

    public void setRes(int res) {
        this.res = res;
    }

    private ITmpTTSModel ttsModel;


    /**
     * 触发部分, 由ttsModel触发
     */
    public void setTtsModel(ITmpTTSModel ttsModel) {
        // A null model skips all state mapping, so the previous state and progress stay as they
        // were, yet the null is still stored below.
        if (ttsModel != null) {
            // A local model counts as downloaded without touching the shown progress.
            if (ttsModel.getLocal()) {
                this.downloadState = STATE_DOWNLOADED;
            } else {
                ITmpDownloadStatus tmpStatus = ttsModel.getDownloadStatus();
                if (tmpStatus != null) {
                    // Statuses are matched by enum ordinal, so reordering the status constants
                    // changes this mapping; ordinals outside 0 to 4 leave the state unchanged.
                    switch (tmpStatus.ordinal()) {
                        case 0:
                        case 2:
                        case 4: {
                            // Ordinals 0, 2 and 4 become downloading only if the downloader
                            // already lists this entity, otherwise idle.
                            if (SpeechResourceDownloader.getInstance().isInList(this)) {
                                L.d("TxzVoiceResourceEntity", "name = " + getName() + " in downLoadState");
                                this.downloadState = STATE_DOWNING;
                            } else {
                                this.downloadState = STATE_IDLE;
                            }
                            break;
                        }
                        case 1: {
                            long contentLength = ttsModel.getContentLength();
                            long downloadLength = ttsModel.getDownloadLength();
                            // Skipping a zero or negative length avoids division by zero; for
                            // example 500 of 2000 bytes gives (500*100)/2000 = 25, computed in
                            // long before the int cast.
                            if (contentLength > 0) {
                                int percent = (int) ((downloadLength * 100) / contentLength);
                                setShowProgress(percent);
                            }
                            this.downloadState = STATE_DOWNING;
                            break;
                        }
                        case 3: {
                            setShowProgress(100);
                            this.downloadState = STATE_DOWNLOADED;
                            break;
                        }

                    }
                }

            }
        }
        L.d("TxzVoiceResourceEntity", "name = " + getName() + ", state = " + downloadState);
        this.ttsModel = ttsModel;
    }

    @Override
    public String toString() {
        return "TxzVoiceResourceEntity{" +
                "name =" + getName() +
                ", downLoadState=" + downloadState +
                ", ttsModel=" + ttsModel +
                '}';
    }

    /**
     * 触发部分, 由自己触发
     */
    @Override
    public void updateStateAndProgress(int state, int progress) {
        this.downloadState = state;
        setShowProgress(progress);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DownState {

    }
}
