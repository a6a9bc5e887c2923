package net.fennora.sytaren.common.ftp;

/** One OTA file of a device update: request file name, binary name, path, MD5 and length. */
public class OtaFileData {
    /**
     * A plain mutable holder. Every field is null or 0 until its setter runs.
     */
    private String fileName;
    private String filePath;
    private String binFile;
    private String fileMd5;
    /**
     * An int, so a file longer than 2^31-1 bytes (about 2 GB) cannot be described.
     */
    private int fileLength;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBinFile() {
        return binFile;
    }

    public void setBinFile(String binFile) {
        this.binFile = binFile;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    @Override
    public String toString() {
        // Leaves out the MD5.
        return "OtaFileData{" + fileName + ", " + binFile + ", " + filePath + ", " + fileLength + "}";
    }
}
