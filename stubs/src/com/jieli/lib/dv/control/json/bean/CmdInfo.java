// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): one command of the device's topic protocol.
package com.jieli.lib.dv.control.json.bean;

import java.util.HashMap;
import java.util.Map;

/** A command: a topic (e.g. "VIDEO_INV"), an operation ("GET"/"PUT"/"NOTIFY") and string parameters. */
public class CmdInfo {
    private String topic;
    private String operation;
    private Map<String, String> params;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /** Adds one parameter, creating the parameter map on first use. */
    public void setParams(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{topic='" + topic + "', operation='" + operation + "', params=" + params + "}";
    }
}
