/*
 * Presentation for a given display, built on MirrorBasePresentation, whose content is a root
 * layout holding one InstrumentRootView added in onCreate and exposed through getRootView.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.view.InstrumentRootView;

public class InstrumentPresentation extends MirrorBasePresentation {
	private InstrumentRootView rootView;

	/**
	 * All constructor arguments are passed unchanged to MirrorBasePresentation.
	 */
	public InstrumentPresentation(Context outerContext, Display display, int virtualDisplayId, int targetVirtualWidth) {
		super(outerContext, display, virtualDisplayId, targetVirtualWidth);
	}

	@Override
	public String TAG() {
		return "InstrumentPresentation";
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root_virtual_main);
		FrameLayout frameLayout = findViewById(R.id.virtual_root);
		// The root view exists only after onCreate, so getRootView returns null before the dialog
		// is created.
		rootView = new InstrumentRootView(getContext());
		frameLayout.addView(rootView);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onShow() {
		super.onShow();
	}

	@Override
	public void onDismiss() {
		super.onDismiss();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void onReceiveNext() {
	}
}
