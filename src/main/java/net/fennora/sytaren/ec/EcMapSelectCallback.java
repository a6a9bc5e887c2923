/*
 * Callback that receives the int type of a chosen map option.
 */
package net.fennora.sytaren.ec;

public interface EcMapSelectCallback {
    void onMapSelect(int type);
}
