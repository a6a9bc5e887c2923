package com.calrorel.gkd.bean.square;

import java.io.Serializable;

/**
 * Base of the cloud's video detail beans (IllegalDetailBean adds the violation report's fields);
 * Gson fills the subclasses' fields.
 */
public class VideoDetailBean implements Serializable {
    /**
     * Changing this makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
}
