/*
 * Feedback request made of an action name, a name, a time string and a nested Data object that
 * groups category, module, freq, contract and content strings. Callers fill a Data through its
 * setters, attach it with setData and set the outer strings. No field is checked or given a
 * default, so anything not set stays null.
 */
package net.fennora.sytaren.common.httpapi.request;

public class FeedBackRequest extends BaseRequest {

    private String action_name;
    private Data data;
    private String name;
    private String time;

    /**
     * action_name is left out of this string. data is printed through Data's own toString, or as
     * null when it is unset.
     */
    @Override
    public String toString() {
        return "FeedBackRequest{" +
                "name='" + name + '\'' +
                ", data=" + data +
                ", time='" + time + '\'' +
                '}';
    }

    public String getAction_name() {
        return action_name;
    }

    public Data getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Static nested class, so a Data can be built without an outer request; it also extends
     * BaseRequest itself.
     */
    public static class Data extends BaseRequest {

        private String category;
        private String module;
        private String freq;
        private String contract;
        private String content;

        public String getCategory() {
            return category;
        }

        public String getContent() {
            return content;
        }

        public String getContract() {
            return contract;
        }

        public String getFreq() {
            return freq;
        }

        public String getModule() {
            return module;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContract(String contract) {
            this.contract = contract;
        }

        public void setFreq(String freq) {
            this.freq = freq;
        }

        public void setModule(String module) {
            this.module = module;
        }

        /**
         * All five fields are printed in single quotes, so unset ones show as 'null'.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "category='" + category + '\'' +
                    ", module='" + module + '\'' +
                    ", freq='" + freq + '\'' +
                    ", contract='" + contract + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
