/*
 * OkHttp callback that streams a response body into the temp file and reports progress at most
 * once per progressInterval milliseconds. When done, it renames the temp file to savePath and
 * reports completion. Any non-successful status, a missing body or an IOException, which includes
 * cancellation, ends in onError. A response with a parseable Content-Range is appended and its
 * progress offset by startBytes; any other response overwrites the file.
 */
package net.fennora.sytaren.carRecorder.download;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.fennora.sytaren.utils.L;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

class DownloadResponse implements Callback {
    private final OnDownloadListener listener;
    private final long               progressInterval;
    private final DownloadInfo       info;

    public DownloadResponse(final long progressInterval, DownloadInfo info, final OnDownloadListener listener) {
        this.info = info;
        this.progressInterval = progressInterval;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Reached on network failure or when the call is cancelled.
        listener.onError(info,e);
    }

    @Override
    public void onResponse(Call call, Response response)  {
        L.d("carRecorder.Response", "onResponse().currentThread = " + Thread.currentThread().getName());
        IOException ioException;
        try {
            if (!response.isSuccessful()) {
                // Any status that OkHttp's isSuccessful rejects, outside 200–299, is reported here
                // without touching the temp file.
                listener.onError(info, new DownloadHttpException("Unexpected code " + response,response.code()));
                return;
            }
            final File tempPath = info.getTempPath();
            L.d("carRecorder.Response", "tempPath = " + tempPath.getPath());
            // The file is created up front so that append mode and length() work on the first run.
            if (!tempPath.exists()) {
                //noinspection ResultOfMethodCallIgnored
                tempPath.createNewFile();
            }
            // Null when the header is absent or malformed, e.g. a 200 that ignored Range; the body
            // then replaces existing bytes.
            final ContentRange contentRange = ContentRange.toContentRange(response.header("Content-Range"));
            L.d("carRecorder.Response", "contentRange = " + contentRange);
            final ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("response.body() ResponseBody == NULL");
            }
            final MediaType mediaType = body.contentType();
            if (mediaType != null) {
                L.d("carRecorder.Response", "mediaType = " + mediaType);
            }

            // contentLength is -1 when the server gives no length.
            final long contentLength    = body.contentLength();
            final long tempPathBytes    = tempPath.length();
            // With a range, the total comes from the header; otherwise it is this body's length.
            final long totalBytes = contentRange != null ? contentRange.totalBytes : contentLength;
            L.d("carRecorder.Response", String.format("文件类型为%s ,总Bytes = %s ,本地Bytes = %s ,本次下载Bytes = %s",totalBytes,mediaType,tempPathBytes, contentLength));
            // Opened in append mode for a ranged response so resumed bytes follow what is already on disk.
            try (BufferedSink sink = Okio.buffer(Okio.sink(new FileOutputStream(tempPath, contentRange != null)))) {
                try (InputStream inputStream = body.byteStream()) {
                    try (Source source = Okio.source(inputStream)) {
                        L.d("carRecorder.Response", "response.body().read()");
                        // read counts only this response's bytes, not those already on disk.
                        long read                 = 0;
                        long last_progress_update = 0;
                        // appends to the temp file until the expected body length has been read
                        while (true) {
                            // source.read returns -1 at end of stream; before a known contentLength
                            // is reached that is an error. An unknown length of -1 ends there.
                            long count = source.read(sink.getBuffer(), 102400);
                            if (count == -1 && read < contentLength) {
                                throw new IOException("unexpected end of stream");
                            }
                            // max keeps the -1 end-of-stream marker from lowering the count.
                            read += Math.max(count, 0);
                            // Ends on end of stream, or once a known length is reached; streams
                            // are closed before the rename so every byte is written.
                            if (count == -1 || (contentLength != -1 && read >= contentLength)) {
                                source.close();
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                sink.close();
                                break;
                            }

                            long now = SystemClock.elapsedRealtime();
                            // Flushing each chunk keeps the temp file length a valid resume offset
                            // if the call dies midway.
                            sink.flush();
                            // With progressInterval 1000, at most one progress callback goes out
                            // per second.
                            if (now > last_progress_update + progressInterval) {
                                if (contentRange != null) {
                                    // For example, startBytes 4096 and read 1000 report 5096 bytes
                                    // done out of the file total.
                                    listener.onProgress(info, read + contentRange.startBytes, totalBytes);
                                } else {
                                    listener.onProgress(info, read, totalBytes);
                                }
                                last_progress_update = now;
                            }
                        }
                        final File saveFile = new File(info.getSavePath());
                        // The temp file moves to savePath, so a later download of the same pair
                        // starts from byte 0.
                        boolean    renameTo = tempPath.renameTo(saveFile);
                        L.d("carRecorder.Response", String.format("renameTo =%s ,saveFile = %s", renameTo, saveFile.getPath()));
                        // A final full-progress event is sent in case the last throttled update
                        // was skipped.
                        listener.onProgress(info, totalBytes, totalBytes);
                        listener.onCompleted(info, totalBytes);
                    }
                }
            }
            // Returning here skips the shared onError below.
            return;
        } catch (IOException e) {
            ioException = e;
        }
        L.d("carRecorder.Response", "call.isCanceled() = " + call.isCanceled());
        listener.onError(info, ioException);
    }

    /**
     * Parses a header such as "bytes 4096-9999/10000" into start 4096, end 9999 and total 10000.
     */
    private static class ContentRange {
        final long endBytes;
        final long startBytes;
        final long totalBytes;

        private ContentRange(final String contentRange) {
            String[] strings = contentRange.split("/");
            totalBytes = Long.parseLong(strings[1]);
            String[] split = strings[0].split(" ")[1].split("-");
            startBytes = Long.parseLong(split[0]);
            endBytes = Long.parseLong(split[1]);
        }

        /**
         * Any parse failure, including a null header or a "*" total, returns null.
         */
        public static ContentRange toContentRange(final String contentRange) {
            ContentRange rate;
            try {
                rate = new ContentRange(contentRange);
            } catch (Exception e) {
                rate = null;
            }
            return rate;
        }

        @Override
        public String toString() {
            return "ContentRange{" +
                    "startBytes=" + startBytes +
                    ", endBytes=" + endBytes +
                    ", totalBytes=" + totalBytes +
                    '}';
        }
    }
}
