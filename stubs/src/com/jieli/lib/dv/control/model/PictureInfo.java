// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): description of a decoded frame.
package com.jieli.lib.dv.control.model;

/** Picture information handed with a frame to OnFrameListener; the app reads none of its fields. */
public class PictureInfo {
}
