/*
 * Send callback that takes no action on the result beyond casting it to Integer.
 */
package com.jieli.running2.ui.service;

import com.jieli.lib.dv.control.connect.response.SendResponse;

public final class NoopSendResponse implements SendResponse {

    @Override
    public final void onResponse(Object value) {
        Integer result = (Integer) value;
    }
}
