/*
 * Records per-frame statistics to two CSV files in the H264 directory between start and stop: one
 * of frame rates over time and one of per-frame timing costs. Callers append preformatted rows
 * with writeFrame and writeCost, and each row gets a newline and is flushed at once. Before start,
 * after stop, or when opening failed, writes are dropped because the writer is null.
 */
package net.fennora.sytaren.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FrameRecordUtil {
    private static OutputStreamWriter frameWriter;
    private static OutputStreamWriter costWriter;

    /**
     * File names end in a month_day_hour_minute_second stamp, so two starts in the same second
     * overwrite each other's files. If the first file cannot be opened, the exception skips the
     * second, and the cost writer keeps its previous value.
     */
    public static void start() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM_dd_HH_mm_ss", Locale.ENGLISH);
            File frame = new File(FileStorageManager.getH264Dir(), "帧率" + format.format(new Date()) + ".csv");
            FileOutputStream stream = new FileOutputStream(frame);
            frameWriter = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
            // This header already ends in a newline and write adds another, so a blank line
            // follows it.
            write(frameWriter, "时间(分：秒),帧率\n");

            File cost = new File(FileStorageManager.getH264Dir(), "耗时" + format.format(new Date()) + ".csv");
            FileOutputStream stream2 = new FileOutputStream(cost);
            costWriter = new OutputStreamWriter(stream2, StandardCharsets.UTF_8);
            write(costWriter, "时间戳,帧,帧长度,接收下一帧耗时,编码耗时,等待系统更新数据耗时,流控耗时,本地总耗时");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void writeFrame(StringBuilder builder) {
        write(frameWriter, builder.toString());
    }
    public static void writeFrame(String builder) {
        write(frameWriter, builder);
    }

    public static void writeCost(StringBuilder builder) {
        write(costWriter, builder.toString());
    }

    public static void writeCost(String builder) {
        write(costWriter, builder);
    }

    /**
     * Flushing after every row puts each row in the file even if stop is never called.
     */
    private static void write(OutputStreamWriter writer, String builder) {
        if (writer != null) {
            try {
                writer.write(builder + "\n");
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each writer is closed in its own try, so a failure on the first still lets the second close;
     * a writer whose flush or close throws is not reset to null.
     */
    public static void stop() {
        try {
            if (frameWriter != null) {
                frameWriter.flush();
                frameWriter.close();
                frameWriter = null;
            }
        } catch (IOException e) {
            L.e("FrameRecordUtil", e);
        }
        try {
            if (costWriter != null) {
                costWriter.flush();
                costWriter.close();
                costWriter = null;
            }
        } catch (IOException e) {
            L.e("FrameRecordUtil", e);
        }
    }
}
