/*
 * Starts one activity named by system properties and dumps its screen to standard output. The
 * activity class is looked up from the activity property, MainActivity by default, and gets a VIEW
 * intent for the url property or a MAIN intent. The output shows its name, marked if it finished,
 * then the text of every view in its decor tree via print(), then the latest alert's message, the
 * views of the latest other dialog and the latest toast.
 */
package com.portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: runs one activity in Robolectric and prints what its screen shows. Surefire runs it
 * only when it is named: mvn -q test -Dtest=Start [-Dactivity=Portal] [-Durl=http://...]
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception
	{
		// Class.forName fails for an unknown name, while a class that is not an Activity gets past
		// the unchecked cast and fails only later.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName("com.portal." + System.getProperty("activity", "MainActivity"));
		String url = System.getProperty("url");
		Intent intent = url == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The explicit class points the intent at the chosen activity.
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
		print(activity.getWindow().getDecorView());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert != null)
			System.out.println("alert: " + shadowOf(alert).getMessage());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An alert is also a dialog, so it is skipped here to keep its message from printing
		// twice.
		if (dialog != null && dialog != alert)
			print(dialog.getWindow().getDecorView());
		if (ShadowToast.getLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Walks the view tree depth first, printing TextViews and their subclasses by class name and
	 * WebViews by content, and skipping other leaf views.
	 */
	private static void print(View view)
	{
		if (view instanceof TextView)
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		else if (view instanceof WebView)
		{
			ShadowWebView web = shadowOf((WebView) view);
			// Prints the HTML from the last loadDataWithBaseURL if there was one, otherwise the
			// last loaded URL.
			System.out.println("WebView: " + (web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl()));
		}
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
