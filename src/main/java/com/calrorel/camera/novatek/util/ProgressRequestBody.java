/*
 * Streams a file as an OkHttp request body and reports progress after each chunk. writeTo reads
 * the file in chunks of up to 2048 bytes into an okio Buffer and writes each chunk to the sink.
 * After each chunk it tells the listener the file size, the bytes still to send, and whether none
 * remain.
 */
package com.calrorel.camera.novatek.util;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class ProgressRequestBody extends RequestBody {

    public final MediaType contentType;
    public final File file;
    public final CameraUtils.ProgressListener listener;


    public ProgressRequestBody(MediaType contentType, File file,  CameraUtils.ProgressListener listener) {
        this.contentType = contentType;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The byte countdown starts from the length taken here, once, before reading begins.
        long contentLength = contentLength();


        // Any read or write failure is printed and then rethrown, so the request fails with it.
        try {
            Source source = Okio.source(file);
            Buffer buf = new Buffer();
            long remaining = contentLength;
            long readCount;
            while ((readCount = source.read(buf, 2048)) != -1) {
                sink.write(buf, readCount);
                // The second argument updates remaining before the third one reads it. Example: a
                // 5000-byte file reports 2952, then 904, then 0, with the done flag true only on
                // the last call.
                listener.onProgress(file.length(), remaining -= readCount, remaining == 0);
            }
        }catch (Exception e){
            e.printStackTrace();
            throw e;
        }
    }


}
