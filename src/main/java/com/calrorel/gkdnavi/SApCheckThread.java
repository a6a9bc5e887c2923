/*
 * Background loop that reports to CheckSApContactService whether the camera host accepts TCP
 * connections on port 3333, sending message 1 on success and 2 on failure. It runs while the
 * static apkisrunning flag stays true, so clearing that flag stops it after the current probe.
 */
package com.calrorel.gkdnavi;

import com.calrorel.gkdnavi.utils.WifiUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class SApCheckThread extends Thread {
    public final CheckSApContactService service;

    public SApCheckThread(CheckSApContactService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Probe the device socket (the camera on the phone's hotspot, at the camera address) once a second and report whether it is reachable
        while (CheckSApContactService.apkisrunning) {
            // A new socket is made for each probe, because a closed Java socket cannot connect
            // again.
            Socket socket = new Socket();
            try {
                // The connect times out after 5000 ms, so one failing probe plus the sleep takes
                // up to about six seconds.
                socket.connect(new InetSocketAddress(WifiUtil.getInstance().getCameraHostName(), 3333), 5000);
                this.service.handler.sendEmptyMessage(1);
            } catch (IOException e4) {
                e4.printStackTrace();
                this.service.handler.sendEmptyMessage(2);
            } finally {
                try {
                    socket.close();
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
                try {
                    // The sleep sits in finally, so probes are paced at least one second apart
                    // whether they succeed or fail; an interrupt is only printed.
                    Thread.sleep(1000L);
                } catch (InterruptedException e8) {
                    e8.printStackTrace();
                }
            }
        }
    }
}
