/*
 * Bit flags for connection types, combined with | into one int mask.
 */
package net.fennora.sytaren.ec;

public interface EcConnectType {

    int USB = 1;
    int WIFI = 1 << 1;
    int WIFI_DIRECT = 1 << 2;
    int QR = 1 << 3;
    int BLUETOOTH = 1 << 4;
}
