package app.core;

import app.util2.ActivityTracker;

/**
 * A {@link ActivityTracker.TrackerCallback} bound to a {@link MainApplication2}.
 */
public class AppListener implements ActivityTracker.TrackerCallback
{
	/**
	 * Application this callback was created for.
	 */
	public final MainApplication2 app;

	public AppListener(MainApplication2 app)
	{
		this.app = app;
	}

}
