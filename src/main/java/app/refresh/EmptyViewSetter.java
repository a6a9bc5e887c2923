package app.refresh;

import android.view.View;

/**
 * Interface that allows easy setting of the Refreshable Views empty View.
 */
public interface EmptyViewSetter {

	/**
	 * Sets the view shown when the refreshable view has no content.
	 */
	void setEmptyViewInternal(View emptyView);
}
