// SocksService's binder (its own process): starts and stops the SOCKS5 (10923) and DNS (10924)
// servers that share the phone's internet with the head unit.
package net.fennora.sytaren.sdk;

interface ISocksInterface {
    void start(String username, String password);
    void stop();
}
