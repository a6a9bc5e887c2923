/*
 * Handles the reply to a first HTTP request. When the status is successful and a body is present,
 * it reads the body in full, sends the start-flash command through CameraCommand and reports
 * success. In every other case it reports failure code 3027. Results go to the held CmdCallback,
 * mostly through runnables passed to the main-thread executor.
 */
package com.calrorel.camera.novatek.util;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class FlashStartCallback implements Callback {
    public final CameraUtils.CmdCallback cmdCallback;

    public FlashStartCallback(CameraUtils.CmdCallback callback) {
        this.cmdCallback = callback;
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        Executor mainThreadExecutor = ArchTaskExecutor.getMainThreadExecutor();
        mainThreadExecutor.execute(new FlashStartFailedRunnable(this));
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // isSuccessful() is true only for status codes 200 to 299. Any other status goes to
        // FlashResponseFailedRunnable.
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // The body is read but its content is not used
                try {
                    responseBody.string();
                } catch (IOException e) {
                    // A read error is routed like a transport failure, so the caller gets the same
                    // 3027 report.
                    onFailure(call, e);
                    return;
                }
                // Whatever sendRequest returns is ignored, and success is reported right after
                // this call.
                CameraCommand.sendRequest(CameraCommand.commandStartFlashUrl());
                Executor mainThreadExecutor = ArchTaskExecutor.getMainThreadExecutor();
                mainThreadExecutor.execute(new FlashStartSuccessRunnable(this));
                return;
            }
            // This path calls failed directly on the calling thread, unlike the other failure
            // paths, which go through the executor.
            this.cmdCallback.failed(3027, "", "");
            return;
        }
        Executor mainThreadExecutor2 = ArchTaskExecutor.getMainThreadExecutor();
        mainThreadExecutor2.execute(new FlashResponseFailedRunnable(this));
    }
}
