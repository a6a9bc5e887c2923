package net.fennora.sytaren.common.httpapi.request;

import java.util.List;

/**
 * Speech error report: one entry per error with its time.
 */
public class ErrorReportRequest extends BaseRequest {
    /**
     * Several errors can go in one report, each with its own time.
     */
    private List<Error> errors;

    public List<Error> getErrors() {
        return errors;
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }

    /**
     * One reported error and when it happened.
     */
    public static class Error {
        /**
         * Kept as text; it is sent in whatever format the caller writes.
         */
        private String time;
        /**
         * Holds the name, detail and level of this one error.
         */
        private Data data;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    /**
     * What went wrong: name, detail and level.
     */
    public static class Data {
        /**
         * These field names are the wire keys, so error_level keeps its underscore.
         */
        private String name;
        private String detail;
        /**
         * Is 0 when never set, and 0 is sent like any other level.
         */
        private int error_level;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public int getError_level() {
            return error_level;
        }

        public void setError_level(int error_level) {
            this.error_level = error_level;
        }
    }
}
