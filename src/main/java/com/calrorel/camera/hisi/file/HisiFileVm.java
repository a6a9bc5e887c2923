/*
 * Loads and deletes playback files on the camera through CameraCommand, and leaves playback,
 * sorting each listed file into the photo, normal, event and parking lists kept by FileManagerVM.
 * init switches the camera into playback before asking for the list, and exit switches it back and
 * then queries the work state. Each task is handed to baseSync and ends by passing true to its
 * emitter.
 */
package com.calrorel.camera.hisi.file;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.calrorel.camera.base.FileManagerVM;
import com.calrorel.camera.hisi.net.CameraCommand;
import com.example.ipcamera.domain.FileDomain;

import java.util.List;

public  class HisiFileVm extends FileManagerVM {
    public HisiFileVm(Application application) {
        super(application);
    }

    @Override
    public LiveData<Boolean> init(int dayIndex) {
        // The day index is not used; every call loads the whole list.
        return init();
    }

    @Override
    public LiveData<Boolean> init() {
        return baseSync(emitter -> {
            // The lists are cleared first so repeated calls do not duplicate entries.
            allVideos.clear();
            normalVideos.clear();
            eventVideos.clear();
            parkingVideos.clear();
            photos.clear();
            CameraCommand.setWorkMode("ENTER_PLAYBACK");
            List<FileDomain> fileList = CameraCommand.getFileList();
            for (FileDomain fileDomain : fileList){
                // Parking is checked before emergency, so a parking path that also contains "emr"
                // is filed as parking.
                CameraFileAttr.setFileTag(fileDomain);
                if (fileDomain.isPicture){
                    fileDomain.fileType = CamFileType.PHOTO.ordinal();
                    photos.add(fileDomain);
                } else {
                    if (CameraFileAttr.isParking(fileDomain)){
                        fileDomain.fileType = CamFileType.PARKING.ordinal();
                        parkingVideos.add(fileDomain);
                    } else {
                        if (CameraFileAttr.isEmr(fileDomain)){
                            fileDomain.fileType = CamFileType.EVENT.ordinal();
                            // Storing 33 lets later isEmr calls answer from the attribute alone,
                            // even for files matched only by path.
                            fileDomain.attr = 33;
                            eventVideos.add(fileDomain);
                        } else {
                            fileDomain.fileType = CamFileType.VIDEO.ordinal();
                            normalVideos.add(fileDomain);
                        }
                    }
                }
            }

            // allVideos holds normal, then event, then parking clips; photos are not part of it.
            allVideos.addAll(normalVideos);
            allVideos.addAll(eventVideos);
            allVideos.addAll(parkingVideos);


            emitter.onNext(true);
        });
    }




    @Override
    public String getUploadUrl() {
        return "http://" + CameraCommand.ip;
    }

    @Override
    public LiveData<Boolean> deleteFiles(List<FileDomain> videos) {
        return baseSync(emitter -> {
            for (FileDomain fileDomain : videos){
                CameraCommand.deleteFile(fileDomain.getFpath());
            }

            emitter.onNext(true);
        });
    }

    @Override
    public void exitPlayBack() {
        super.exitPlayBack();
    }

    @Override
    public LiveData<Boolean> exit() {
        return baseSync(emitter -> {
            try {
                getAllVideos().clear();
                CameraCommand.setWorkMode("EXIT_PLAYBACK");
                CameraCommand.getWorkState();
            } catch (Exception e){
                emitter.onError(e);
            }
            emitter.onNext(true);
        });
    }
}
