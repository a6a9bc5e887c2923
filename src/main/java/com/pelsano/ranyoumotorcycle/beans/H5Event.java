package com.pelsano.ranyoumotorcycle.beans;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * H5页面（postEvent）或原生页面通过 EventBus 发出的事件：type 为事件名，param 为参数（可为空）。
 * 参数的值都以字符串保存；H5传来的整数（JSON解析为 Double）保存为不带小数的字符串。
 */
public class H5Event {
    private final String type;
    private Map<String, String> param;

    public H5Event(String type, Map<String, String> param) {
        this.type = type;
        this.param = param;
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getParam() {
        return param;
    }

    /**
     * Takes an untyped map, as parsed from H5 JSON, and turns every value into a string; null
     * clears param.
     */
    public void setParam(Map<?, ?> param) {
        if (param == null) {
            this.param = null;
            return;
        }
        // LinkedHashMap keeps the keys in the order of the incoming map.
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : param.entrySet()) {
            Object value = entry.getValue();
            String text;
            if (value == null) {
                text = null;
            } else if (value instanceof Double && ((Double) value) == Math.rint((Double) value)
                    && !((Double) value).isInfinite()) {
                text = String.valueOf(((Double) value).longValue());
            } else {
                text = value.toString();
            }
            values.put(String.valueOf(entry.getKey()), text);
        }
        this.param = values;
    }
}
