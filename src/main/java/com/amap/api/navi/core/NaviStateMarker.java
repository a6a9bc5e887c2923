/*
 * Empty marker interface with no methods, used only for tagging types.
 */
package com.amap.api.navi.core;

public interface NaviStateMarker {
}
