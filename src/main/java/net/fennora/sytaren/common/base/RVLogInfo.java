/*
 * Mutable record of one frame's transfer and codec timings, reused across frames through reset.
 * toString renders it as a log line and toCSVString as a CSV row, and the type field decides which
 * timing fields the log line shows.
 */
package net.fennora.sytaren.common.base;

import android.media.MediaFormat;

import java.util.Locale;

import net.fennora.sytaren.utils.ByteUtils;

public class RVLogInfo {

    public static final int TYPE_JPEG = 1;
    public static final int TYPE_FFMPEG = 2;
    public static final int TYPE_MEDIA_CODEC = 3;

    public int frameIndex = 0;
    /**
     * Both builders are static, so every instance shares them; each formatting call clears the
     * builder first and returns its contents as a new String.
     */
    private static final StringBuilder stringBuilder = new StringBuilder();
    private static final StringBuilder csvBuilder = new StringBuilder();
    public int displayId;
    public String titleMsg;
    public long timeStamp = 0;
    /**
     * -1 until set; toString compares it with TYPE_MEDIA_CODEC, and every other value takes the
     * non-codec branch.
     */
    public int type = -1;
    public byte[] cmd;
    public byte[] extData;
    public boolean printLog = true;
    // receive socket read label data cost time.
    public long receiveCost;
    //======================type==3==================
    public int dequeueIndex;
    public long dequeueCost;
    public long encodeCost;
    public MediaFormat mediaFormat;
    public String spspps;
    //======================type==3==================

    //write
    public long writeSize;
    public long writeCost;
    public long queueIndex;
    public long queueCost;
    public long waitSystemCost; // wait system not run main logic time.
    public long queueCacheCount;
    public long sleepTime;
    public long controlFrameCost;
    public long localCost;
    public int fps;
    public int frameType;

    /**
     * Returns the fields to their defaults for the next frame and also empties the shared
     * builders. dequeueIndex and queueIndex go to -1 rather than 0, and printLog goes back to
     * true.
     */
    public void reset() {
        stringBuilder.setLength(0);
        csvBuilder.setLength(0);
        frameIndex = 0;
        displayId = 0;
        titleMsg = null;
        type = -1;
        cmd = null;
        extData = null;
        receiveCost = 0;
        dequeueIndex = -1;
        dequeueCost = 0;
        encodeCost = 0;
        mediaFormat = null;
        spspps = null;
        writeSize = 0;
        writeCost = 0;
        queueIndex = -1;
        queueCost = 0;
        waitSystemCost = 0;
        queueCacheCount = 0;
        sleepTime = 0;
        controlFrameCost = 0;
        localCost = 0;
        printLog = true;
        fps = 0;
    }

    @Override
    public String toString() {
        stringBuilder.setLength(0);
        stringBuilder.append("rec ");
        // Each piece is optional: the title only when non-empty, cmd as a bracketed comma-joined
        // list only when non-empty, and the first three bytes of extData only when it has at least
        // three.
        if(titleMsg != null && titleMsg.length() > 0) stringBuilder.append(titleMsg);
        stringBuilder.append(" ").append(timeStamp).append(" ");
        if(cmd != null && cmd.length > 0) {
            stringBuilder.append("[").append(ByteUtils.join(",", cmd)).append("]");
        }
        if (extData != null && extData.length >= 3) {
            stringBuilder.append(" [").append(extData[0]).append(",").append(extData[1]).append(",").append(extData[2]).append("]");
        }
        // %4d pads to width 4 using the default locale, so a receiveCost of 7 prints as '   7';
        // larger numbers simply widen.
        stringBuilder.append(" receiveCost:").append(String.format(Locale.getDefault(), "%4d", receiveCost));
        // Codec frames log dequeue, format, frame type, write and queue figures, while other types
        // log encodeCost plus the write figures.
        if (type == TYPE_MEDIA_CODEC) {
            stringBuilder.append(" dqIdx:").append(dequeueIndex);
            stringBuilder.append(" dequeueCost:").append(String.format(Locale.getDefault(), "%4d", dequeueCost));
            if (mediaFormat != null)
                stringBuilder.append(" mediaFormat:").append(mediaFormat);
            if (spspps != null && spspps.length() > 0)
                stringBuilder.append(" spspps:").append(spspps);
            stringBuilder.append(" frameType:").append(frameType);
            stringBuilder.append(" write:").append(String.format(Locale.getDefault(), "%8d", writeSize));
            stringBuilder.append(" writeCost:").append(String.format(Locale.getDefault(), "%4d", writeCost));
            stringBuilder.append(" qIdx:").append(queueIndex);
            stringBuilder.append(" cache:").append(queueCacheCount);
            stringBuilder.append(" queueCost:").append(String.format(Locale.getDefault(), "%4d", queueCost));
        } else {
            stringBuilder.append(" encodeCost:").append(String.format(Locale.getDefault(), "%4d", encodeCost));
            stringBuilder.append(" write:").append(String.format(Locale.getDefault(), "%8d", writeSize));
            stringBuilder.append(" writeCost:").append(String.format(Locale.getDefault(), "%4d", writeCost));
        }
        stringBuilder.append(" waitCost:").append(String.format(Locale.getDefault(), "%4d", waitSystemCost));
        stringBuilder.append(" sleepTime:").append(String.format(Locale.getDefault(), "%4d",  sleepTime));
        stringBuilder.append(" frameCost:").append(String.format(Locale.getDefault(), "%4d", controlFrameCost));
        stringBuilder.append(" totalCost:").append(String.format(Locale.getDefault(), "%4d",localCost));
        stringBuilder.append(" fIdx:").append(String.format(Locale.getDefault(), "%8d", frameIndex));
        // fps is added only when positive.
        if (fps > 0) stringBuilder.append(" fps:").append(fps);

        return stringBuilder.toString();
    }

    /**
     * Writes eight values in a fixed column order: timeStamp, frameIndex, writeSize, receiveCost,
     * encodeCost, waitSystemCost, controlFrameCost, localCost. Each value is followed by a comma,
     * so the row ends with one; timeStamp 5 with everything else 0 gives '5,0,0,0,0,0,0,0,'.
     */
    public String toCSVString() {
        csvBuilder.setLength(0);
        csvBuilder.append(timeStamp).append(",");
        csvBuilder.append(frameIndex).append(",");
        csvBuilder.append(writeSize).append(",");
        csvBuilder.append(receiveCost).append(",");
        csvBuilder.append(encodeCost).append(",");
        csvBuilder.append(waitSystemCost).append(",");
        csvBuilder.append(controlFrameCost).append(",");
        csvBuilder.append(localCost).append(",");
        return csvBuilder.toString();
    }
}
