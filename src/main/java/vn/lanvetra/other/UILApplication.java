/*
 * Logs each activity passed in under the tag Screen, by its simple class name, such as
 * EnglishForKid.
 */
package vn.lanvetra.other;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * The application class named in the manifest.
 */
public class UILApplication extends Application {

	public static void logActivityScreen(Activity activity) {
		Log.i("Screen", activity.getClass().getSimpleName());
	}
}
