package com.example.ipcamera.domain;

/**
 * A Novatek command reply: &lt;Function&gt;&lt;Cmd/&gt;&lt;Status/&gt;&lt;Value/&gt;&lt;String/&gt;&lt;/Function&gt;.
 * Status "0" means done.
 */
public class MovieRecord {

    public String cmd;
    /**
     * Kept as text, so compare it with "0" by equals rather than parsing it.
     */
    public String status;
    public String value;
    public String string;

    public String getCmd() {
        return cmd;
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return "MovieRecord{cmd='" + cmd + "', status='" + status + "', value='" + value + "', string='" + string + "'}";
    }
}
