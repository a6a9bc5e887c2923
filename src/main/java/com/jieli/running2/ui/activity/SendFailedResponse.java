/*
 * When a send returns anything other than 1, logs the failure and queues message 2566 on the
 * preview activity's handler after 100 ms. A result of 1 does nothing.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.running2.util.Dbug;

public final class SendFailedResponse implements SendResponse {
	public final PreviewMessageHandler returnHolder;

	public SendFailedResponse(PreviewMessageHandler handler) {
		returnHolder = handler;
	}

	@Override
	public final void onResponse(Object ret) {
		if ((Integer) ret != 1) {
			Dbug.e(this.returnHolder.activity.TAG, "Send failed");
			this.returnHolder.activity.mHandler.sendEmptyMessageDelayed(2566, 100);
		}
	}
}
