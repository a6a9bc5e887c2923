// Stand-in for wlf FileDownloader (org.wlf.filedownloader): HTTP transfer over HttpURLConnection (resumable with Range).
package org.wlf.filedownloader.file_download.http_downloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;

/** Reads a URL into a file, continuing from the bytes already there when the server allows it. */
public final class HttpDownloader {
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private HttpDownloader() {
    }

    /** Why an HTTP transfer failed; getType() is one of the TYPE_* constants. */
    public static class HttpDownloadException extends Exception {
        public static final String TYPE_RESPONSE_CODE_ERROR = "TYPE_RESPONSE_CODE_ERROR";
        public static final String TYPE_NETWORK_TIMEOUT = "TYPE_NETWORK_TIMEOUT";
        public static final String TYPE_NETWORK_DENIED = "TYPE_NETWORK_DENIED";

        private final String type;

        public HttpDownloadException(String message, String type) {
            super(message);
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /** Told of the bytes written so far; returns false to stop the transfer. */
    public interface ProgressListener {
        boolean onProgress(long downloadedSize, long fileSize);
    }

    /** Size (-1 if unknown) and file name of what url serves. */
    public static final class UrlInfo {
        public final long fileSize;
        public final String fileName;

        UrlInfo(long fileSize, String fileName) {
            this.fileSize = fileSize;
            this.fileName = fileName;
        }
    }

    public static UrlInfo detect(String url) throws HttpDownloadException {
        HttpURLConnection connection = null;
        try {
            connection = open(url, 0);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new HttpDownloadException("response code " + code, HttpDownloadException.TYPE_RESPONSE_CODE_ERROR);
            }
            return new UrlInfo(connection.getContentLengthLong(), fileName(connection, url));
        } catch (SocketTimeoutException e) {
            throw new HttpDownloadException(String.valueOf(e), HttpDownloadException.TYPE_NETWORK_TIMEOUT);
        } catch (IOException e) {
            throw new HttpDownloadException(String.valueOf(e), HttpDownloadException.TYPE_NETWORK_DENIED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes url into tempFile from its current length on; returns the full size, or -1 if the
     * listener stopped the transfer before the end.
     */
    public static long download(String url, File tempFile, ProgressListener listener) throws HttpDownloadException {
        long from = tempFile.exists() ? tempFile.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = open(url, from);
            int code = connection.getResponseCode();
            if (code == 416 && from > 0) {
                return from;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new HttpDownloadException("response code " + code, HttpDownloadException.TYPE_RESPONSE_CODE_ERROR);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                from = 0;
            }
            long length = connection.getContentLengthLong();
            long fileSize = length < 0 ? -1 : from + length;
            File dir = tempFile.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(tempFile, "rw")) {
                out.setLength(from);
                out.seek(from);
                byte[] buffer = new byte[16 * 1024];
                long written = from;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    if (!listener.onProgress(written, fileSize)) {
                        return -1;
                    }
                }
                if (fileSize >= 0 && written < fileSize) {
                    throw new HttpDownloadException("connection closed at " + written + " of " + fileSize,
                            HttpDownloadException.TYPE_NETWORK_DENIED);
                }
                return written;
            }
        } catch (SocketTimeoutException e) {
            throw new HttpDownloadException(String.valueOf(e), HttpDownloadException.TYPE_NETWORK_TIMEOUT);
        } catch (IOException e) {
            throw new HttpDownloadException(String.valueOf(e), HttpDownloadException.TYPE_NETWORK_DENIED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url, long from) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Accept-Encoding", "identity");
        if (from > 0) {
            connection.setRequestProperty("Range", "bytes=" + from + "-");
        }
        return connection;
    }

    private static String fileName(HttpURLConnection connection, String url) {
        String disposition = connection.getHeaderField("Content-Disposition");
        if (disposition != null) {
            int index = disposition.toLowerCase().indexOf("filename=");
            if (index >= 0) {
                String name = disposition.substring(index + 9).trim().replace("\"", "");
                int end = name.indexOf(';');
                name = end >= 0 ? name.substring(0, end) : name;
                if (!name.isEmpty()) {
                    return name;
                }
            }
        }
        return nameFromUrl(url);
    }

    /** The last path segment of url (decoded), or "download" when it has none. */
    public static String nameFromUrl(String url) {
        String path;
        try {
            path = new URL(url).getPath();
        } catch (IOException e) {
            path = url;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (Exception ignored) {
            // keep the raw name
        }
        return name.isEmpty() ? "download" : name;
    }
}
