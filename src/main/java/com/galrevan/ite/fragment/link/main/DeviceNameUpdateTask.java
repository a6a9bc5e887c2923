/*
 * Copies the fragment's connectedName into connnectNameTV; it touches a view, so it runs on the
 * main thread.
 */
package com.galrevan.ite.fragment.link.main;

/**
 * 刷新已连接设备名称的显示。
 */
public class DeviceNameUpdateTask implements Runnable {

	public final LinkFragmentEventListener owner;

	public DeviceNameUpdateTask(LinkFragmentEventListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.fragment.connnectNameTV.setText(owner.fragment.connectedName);
	}
}
