/*
 * Starts the app as a launcher would and prints its visible screen, for looking at the app rather
 * than checking it. The activity class is found through the package manager's launch intent for
 * this package. That same intent is handed to the activity. Printing happens whether the wait
 * finished or timed out.
 */
package vn.lanvetra.englishforkid;

import static org.robolectric.Shadows.shadowOf;
import static vn.lanvetra.TestServer.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.lanvetra.englishforkid.dao.EnglishModel;
import vn.lanvetra.englishkid.R;

/**
 * The start, doing the host's part under Robolectric: opens the manifest's launcher activity, runs
 * the main looper until the config request has answered or failed, and prints the texts shown.
 * With stubs/Server.java running: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		View noConnection = activity.findViewById(R.id.page_no_connection);
		// Stops on either outcome: config loaded or the no-connection page shown. The result is
		// ignored, so after 30 seconds it prints whatever is on screen.
		waitFor(30000, () -> EnglishModel.ins().loadedRemoteConfig || noConnection.isShown());
		print(activity.getWindow().getDecorView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) System.out.println("Dialog: " + shadowOf(dialog).getMessage());
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
		// whole. Texts print depth-first, in child order.
		if (!view.isShown()) return;
		if (view instanceof TextView) System.out.println(((TextView) view).getText());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			print(((ViewGroup) view).getChildAt(i));
	}
}
