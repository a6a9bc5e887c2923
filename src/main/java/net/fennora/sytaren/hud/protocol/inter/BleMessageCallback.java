/*
 * Single-method listener that a BLE sender calls to report that sending has ended.
 */
package net.fennora.sytaren.hud.protocol.inter;

public interface BleMessageCallback {
        /**
         * Ble 发送内容回调
         */
         void sendMessageEnd();
    }
