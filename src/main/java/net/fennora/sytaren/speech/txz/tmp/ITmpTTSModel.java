package net.fennora.sytaren.speech.txz.tmp;

/**
 * A TTS voice: local ones are ready, others are downloaded on demand.
 */
public class ITmpTTSModel {
    private final String id;
    private final String name;
    /**
     * Local voices are ready, so their download fields and url may not apply.
     */
    private final boolean local;
    private final ITmpDownloadStatus downloadStatus;
    /**
     * downloadLength of contentLength bytes are done: 3 MB of 12 MB is 25 percent. Never divide by
     * a contentLength of 0.
     */
    private final long downloadLength;
    private final long contentLength;
    private final String url;

    /**
     * All fields are final, so this is a snapshot; a new model is needed to see later progress.
     */
    public ITmpTTSModel(String id, String name, boolean local, ITmpDownloadStatus downloadStatus,
                        long downloadLength, long contentLength, String url) {
        this.id = id;
        this.name = name;
        this.local = local;
        this.downloadStatus = downloadStatus;
        this.downloadLength = downloadLength;
        this.contentLength = contentLength;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getLocal() {
        return local;
    }

    public ITmpDownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getUrl() {
        return url;
    }
}
