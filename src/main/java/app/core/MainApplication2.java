/*
 * Android application class that exposes a static instance, an init flag and a helper.
 */
package app.core;

import android.app.Application;

import app.util.Marker2;

public class MainApplication2 extends Application
{
	public static Application instance;

	public static boolean inited;

	public Marker2 helper;
}
