/*
 * Runs a loop that takes queued H.264 frames from the view, feeds them into the view's MediaCodec
 * decoder and renders any ready output buffer to the decoder's surface. The view supplies the
 * codec, the frame queue, the width bookkeeping and a message handler, and decoding is held off
 * whenever the view's width changes until decodeEnabled is set true again. The loop ends when
 * stopped is set, the thread is interrupted or an end-of-stream flag appears. The thread then
 * stops and releases the codec and clears the view's reference to it.
 */
package com.calrorel.gkdnavi.frameplayer;

import android.media.MediaCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public final class H264DecodeThread extends Thread {
    public MediaCodec.BufferInfo bufferInfo;
    public volatile boolean stopped = false;
    public final H264HardView view;

    public H264DecodeThread(H264HardView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        super.run();
        // Decoding starts off, and this loop never turns it on, so other code must set
        // decodeEnabled before any frame is consumed.
        view.decodeEnabled = false;
        // The input buffer array is fetched once, and the indices from dequeueInputBuffer are used
        // against it for the whole run.
        ByteBuffer[] inputBuffers = view.codec.getInputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();
        while (!stopped) {
            //如果view宽度改变，修改完成前禁止进行解码
            if (view.lastWidth != view.getWidth() && view.getWidth() > 0) {
                view.decodeEnabled = false;
                view.lastWidth = view.getWidth();
                // Message 1 goes to the view's handler after the new width is recorded, so each
                // width change triggers it only once.
                view.messageHandler.obtainMessage(1).sendToTarget();
            }
            //初始化未完成，继续等待
            if (!view.decodeEnabled) continue;
            try {
                // Waits at most one second for a frame, so the stopped flag is rechecked at least
                // once a second even with no input.
                ReceiveFrame rf = view.frameQueue.poll(1000, TimeUnit.MILLISECONDS);
                if (rf == null) continue;
                // With a zero timeout, if no input buffer is free, the frame just polled is
                // dropped rather than requeued.
                int inputIndex = view.codec.dequeueInputBuffer(0);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputIndex];
                    ((Buffer) inputBuffer).clear();
                    ((Buffer) inputBuffer).rewind();
                    inputBuffer.put(rf.data, rf.off, rf.length);
                    // The NAL unit type is the low five bits of the byte after a 4-byte start
                    // code: header 0x67 gives 7 (SPS), 0x68 gives 8 (PPS) and 0x65 gives 5 (IDR
                    // slice).
                    int flag = rf.data[rf.off + 4] & 0x1F;
                    switch (flag) {
                        case 7:
                        case 8:
                            view.codec.queueInputBuffer(inputIndex, 0, rf.length, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                            break;
                        case 5:
                            view.codec.queueInputBuffer(inputIndex, 0, rf.length, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                            break;
                        default:
                            // Every frame is queued with presentation time 0.
                            view.codec.queueInputBuffer(inputIndex, 0, rf.length, 0, 0);
                            break;
                    }
                }
                // One output buffer at most is drained per frame, without waiting; negative
                // results such as format-change or try-again codes are ignored.
                int outIndex = view.codec.dequeueOutputBuffer(bufferInfo, 0);
                if (outIndex >= 0) {
                    view.codec.releaseOutputBuffer(outIndex, true);
                }

                // End of stream reached, stop decoding
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            } catch (IllegalStateException e) {
                // A codec state error is logged, and the loop carries on with the next frame.
                e.printStackTrace();
            }
        }
        try {
            // Errors while stopping or releasing are swallowed so the thread can still exit.
            view.codec.stop();
            view.codec.release();
            view.codec = null;
        } catch (Exception e) {
        }
    }
}
