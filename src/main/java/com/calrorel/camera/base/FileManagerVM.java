/*
 * Holds the device file lists and paging state for a camera file browser, with subclasses filling
 * the lists through init and the paging calls. The video lists and the photo list are
 * copy-on-write, so a screen can iterate a getter's result while another thread edits it. The
 * getters return the live lists themselves, so callers see later changes. Most optional operations
 * default to emitting a placeholder success, but getFileType, toPlayBack and the typed deleteFiles
 * return null until a subclass overrides them. getIsDuplicate checks names across the video and
 * photo lists and stores its answer in a public field.
 */
package com.calrorel.camera.base;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.calrorel.camera.data.PageRes;
import com.example.ipcamera.domain.FileDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 文件管理相关VM
 */
public abstract class FileManagerVM extends BaseVM {

    public boolean needTransferVideoFile = false;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMG = 1;

    protected BaseCamera camera;
    /**
     * page, pageSize and totalPage are public and can also be set through setStatPage and
     * setPageSize; pageSize starts at 30 entries per page.
     */
    public int page = 0;
    public int pageSize = 30;
    public int totalPage = 0;

    /**
     * Copy-on-write: each add or remove copies the backing array, so getIsDuplicate's stream never
     * throws on concurrent edits, at the cost of slower writes.
     */
    protected List<FileDomain> allVideos = new CopyOnWriteArrayList<>();

    public FileManagerVM(Application application) {
        super(application);
    }

    public List<FileDomain> getAllVideos() {
        return allVideos;
    }

    protected List<FileDomain> normalVideos = new CopyOnWriteArrayList<>();
    protected List<FileDomain> eventVideos = new CopyOnWriteArrayList<>();

    public List<FileDomain> getNormalVideos() {
        return normalVideos;
    }

    public List<FileDomain> getEventVideos() {
        return eventVideos;
    }

    public List<FileDomain> getParkingVideos() {
        return parkingVideos;
    }

    protected List<FileDomain> parkingVideos = new CopyOnWriteArrayList<>();

    /**
     * 相册里的图片
     */
    protected List<FileDomain> photos = new CopyOnWriteArrayList<>();

    public List<FileDomain> getCutVideos() {
        return cutVideos;
    }

    /**
     * 剪切视频
     */
    protected List<FileDomain> cutVideos = new ArrayList<>();

    public List<FileDomain> getPhotos() {
        return photos;
    }

    public void setCamera(BaseCamera camera) {
        this.camera = camera;
    }

    public void release() {

    }

    /**
     * 获取存储卡总容量使用情况
     */
    public LiveData<SdcardInfo> getSdcardInfo() {
        // By default this emits a blank SdcardInfo with every field null, so observers must handle
        // null strings unless a subclass overrides it.
        return baseSync(emitter -> {
            emitter.onNext(new SdcardInfo());
        });
    }

    /**
     * Every card figure is a string, so nothing here parses or range-checks it; the format is
     * whatever the overriding subclass puts in.
     */
    public static class SdcardInfo {
        public String freeSize;
        public String totalSize;
        public String sdState;
        public String usedPercent;
        public String usedSize;
    }

    public abstract LiveData<Boolean> init(int type);

    public abstract LiveData<Boolean> init();

    public LiveData<Boolean> endUpload() {
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }

    public LiveData<Boolean> startUpload() {
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }

    public abstract LiveData<Boolean> exit();

    public LiveData<Boolean> initSubPage() {
        return baseSync(emitter -> {
            emitter.onNext(true);
        });
    }

    /**
     * 获取下一页文件
     */
    public LiveData<List<FileDomain>> nextPage() {
        return baseSync(emitter -> {
            emitter.onNext(new ArrayList<>());
        });
    }

    public LiveData<List<FileDomain>> getNextPage(int sPage, int pageSize) {
        return baseSync(emitter -> {
            emitter.onNext(new ArrayList<>());
        });
    }

    public LiveData<List<FileDomain>> nextPage(int sPage, int pageSize) {
        return baseSync(emitter -> {
            emitter.onNext(new ArrayList<>());
        });
    }

    /**
     * This returns null by default, so a caller observing the result must null-check it unless the
     * subclass overrides it; the same holds for the other overload, the typed deleteFiles and
     * toPlayBack.
     */
    public LiveData<PageRes> getFileType(String fileName, int cameraId) {
        return null;
    }

    public LiveData<PageRes> getFileType(String fileName, int page, int cameraId) {
        return null;
    }

    public abstract LiveData<Boolean> deleteFiles(List<FileDomain> files);

    public LiveData<Boolean> deleteFiles(String type, List<FileDomain> files) {
        return null;
    }

    public void setStatPage(int sPage) {
        page = sPage;
    }

    public void setPageSize(int sPageSize) {
        pageSize = sPageSize;
    }

    /**
     * 进入回放
     */
    public void enterPlayBack() {

    }

    /**
     * 退出回放
     */
    public void exitPlayBack() {

    }

    /**
     * 进入相册
     */
    public void enterPhotoPreview() {

    }

    /**
     * 退出相册
     */
    public void exitPhotoPreview() {

    }
    /**
     * 开始回放
     */
    public LiveData<Boolean> toPlayBack() {
        return null;
    }

    /**
     * 获取上传地址
     */
    public String getUploadUrl() {
        return "";
    }

    public boolean isNeedTransferVideoFile() {
        return this.needTransferVideoFile;
    }

    public void setNeedTransferVideoFile(boolean needTransferVideoFile) {
        this.needTransferVideoFile = needTransferVideoFile;
    }

    /**
     * Public cache of the last getIsDuplicate result; each call that finds a non-empty list
     * overwrites it.
     */
    public boolean isDuplicate = false;

    /**
     * A name counts as a duplicate only if it appears at least twice in the same list. allVideos
     * is checked first and returns true early; otherwise photos is checked and its result
     * overwrites the field. For example, "a.mp4" once in allVideos and twice in photos gives
     * false, then true. When both lists are empty, neither branch runs and the field's previous
     * value is returned.
     */
    public boolean getIsDuplicate(String fileName) {
        if (!allVideos.isEmpty()) {
            isDuplicate = allVideos.stream().filter(fileDomain -> fileDomain.getName().equals(fileName)).count() > 1 ? true : false;
            if (isDuplicate) {
                return isDuplicate;
            }
        }
        if (!photos.isEmpty()) {
            isDuplicate = photos.stream().filter(fileDomain -> fileDomain.getName().equals(fileName)).count() > 1 ? true : false;
            if (isDuplicate) {
                return isDuplicate;
            }
        }
        return isDuplicate;
    }
}
