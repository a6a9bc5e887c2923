/*
 * Shows the contact page, moves its content below the status bar, and makes the back icon act as
 * the activity's back press.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

public class ContactUsFragment extends BaseFragment {
	@Override
	public String getSelfTag() {
		return "ContactUsFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_us, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TranslucentStatusUtil.applyStatusBarMargin(view,0);
		view.findViewById(R.id.iv_back)
				.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void onSingleClick(View v) {
						// getActivity returns null once the fragment is detached, so a late click
						// does nothing.
						if (getActivity() != null) {
							getActivity().onBackPressed();
						}
					}
				});
	}
}
