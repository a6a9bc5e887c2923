// Stand-in for trinea-android-common (cn.trinea.android.common.util): file helpers.
package cn.trinea.android.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

public final class FileUtils {
    private FileUtils() { }

    public static boolean isFileExist(String filePath) {
        if (filePath == null || filePath.isEmpty()) return false;
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /** The file's lines joined by line breaks; null when it is not a readable file. */
    public static StringBuilder readFile(String filePath, String charsetName) {
        return readFile(new File(filePath), charsetName);
    }

    public static StringBuilder readFile(File file, String charsetName) {
        if (!file.isFile()) return null;
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                charsetName == null ? StandardCharsets.UTF_8.name() : charsetName))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (content.length() > 0) content.append("\r\n");
                content.append(line);
            }
            return content;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        }
    }

    public static boolean writeFile(String filePath, String content) { return writeFile(filePath, content, false); }

    /** Writes the text (UTF-8), creating parent folders; false when content is empty. */
    public static boolean writeFile(String filePath, String content, boolean append) {
        if (content == null || content.isEmpty()) return false;
        makeDirs(filePath);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(filePath, append), StandardCharsets.UTF_8)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        }
    }

    public static boolean writeFile(String filePath, InputStream stream, boolean append) {
        makeDirs(filePath);
        try (OutputStream out = new FileOutputStream(filePath, append)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            try { stream.close(); } catch (IOException ignored) { }
        }
    }

    public static boolean copyFile(String sourceFilePath, String destFilePath) {
        try {
            return writeFile(destFilePath, new FileInputStream(sourceFilePath), false);
        } catch (IOException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        }
    }

    /**
     * A bare file name counts as lying in the working folder here, so this gives true; trinea's
     * makeDirs gives false when the path has no folder part.
     */
    public static boolean makeDirs(String filePath) {
        File parent = new File(filePath).getAbsoluteFile().getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /** Deletes a file, or a folder with everything in it; true when nothing is left. */
    public static boolean deleteFile(String path) {
        if (path == null || path.trim().isEmpty()) return true;
        File file = new File(path);
        if (!file.exists()) return true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) for (File f : children) deleteFile(f.getAbsolutePath());
        }
        return file.delete();
    }

    /** e.g. 1536 -> "1.5 KB". */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /** Whether an su binary is present in one of the usual places. */
    public static boolean isDeviceRooted() {
        String[] places = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/",
                "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/su/bin/"};
        for (String p : places) if (new File(p + "su").exists()) return true;
        return false;
    }
}
