/*
 * Keeps a LinkFragment reference for ScreenRecorder scan callbacks but overrides none of the
 * ScanListener methods.
 */
package com.galrevan.ite.fragment.link.main;

import com.galrevan.ite.recorder.ScreenRecorder;

public class LinkFragmentEventListener implements ScreenRecorder.ScanListener {

    public final LinkFragment fragment;

    public LinkFragmentEventListener(LinkFragment fragment) {
        this.fragment = fragment;
    }
}
