/*
 * Robolectric tests of the Portal activity covering start intents, the offline alert, link
 * routing, the back key, downloads, the OMA descriptor dialog, finished downloads, install
 * results, the update check, the JavaScript bridge and the progress bar. AsyncTasks run inline and
 * work on the main looper is flushed with idle(), so the effect of each step can be asserted right
 * after it. Tests that need replies open a Server on port 80 or 8080, which also records the
 * request path and User-Agent. The helpers at the end start the activity, drive its WebView
 * listeners and read the shadow system services.
 */
package com.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PortalTest
{
	/**
	 * A descriptor with one media element whose eight child tags fill every Noticia field; its tag
	 * texts are the values the dialog is expected to show.
	 */
	static final String DESCRIPTOR = "<?xml version=\"1.0\"?><media xmlns=\"http://www.openmobilealliance.org/xmlns/dd\">"
			+ "<DDVersion>1.0</DDVersion><name>Juego</name><size>2048</size><type>application/vnd.android.package-archive</type>"
			+ "<objectURI>http://www.portal.example/juego.apk</objectURI><vendor>Portal</vendor><description>Un juego</description>"
			+ "<installNotifyURI>http://www.portal.example/notify</installNotifyURI></media>";

	@Before
	public void runTasksInPlace()
	{
		// Runs each AsyncTask's work on the calling thread as soon as it is executed, so
		// background fetches are done before the next line; callbacks posted to the main looper
		// still wait for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void startLoadsTheHomepageOrTheViewedUrlAndFinishesOnOtherActions()
	{
		// Under this default locale the User-Agent is expected to contain "he-il" followed by the
		// device part.
		Locale.setDefault(new Locale("iw", "IL"));
		Portal main = start(Intent.ACTION_MAIN, null);
		assertEquals(Portal.HOMEPAGE, web(main).getLastLoadedUrl());
		String agent = web(main).getLastAdditionalHttpHeaders().get("User-Agent");
		assertEquals(Portal.createUserAgent(), agent);
		assertTrue(agent, agent.contains("; he-il; Blade"));
		assertFalse(main.isFinishing());
		assertEquals("http://www.portal.example/page", web(start(Intent.ACTION_VIEW, "http://www.portal.example/page")).getLastLoadedUrl());
		// An EDIT intent makes the activity finish right away, while MAIN and VIEW keep it open
		// and load a page.
		assertTrue(start(Intent.ACTION_EDIT, null).isFinishing());
	}

	@Test
	public void offlineAlertFinishesOnAceptar()
	{
		Context app = RuntimeEnvironment.getApplication();
		// Clearing the active network makes the start show the offline alert; the activity
		// finishes only after the positive button is clicked and the looper has run.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Portal portal = start(Intent.ACTION_MAIN, null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Por el momento el servicio no está disponible, intentalo más tarde.", shadowOf(alert).getMessage().toString());
		assertFalse(portal.isFinishing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(portal.isFinishing());
	}

	@Test
	public void linksOpenMarketAndSmsOutsideAndTheRestInTheWebView()
	{
		Portal portal = start(Intent.ACTION_MAIN, null);
		WebViewClient client = web(portal).getWebViewClient();
		// Market links and Play Store web links leave the app through a VIEW intent instead of
		// loading in the WebView.
		client.shouldOverrideUrlLoading(portal.web, "market://details?id=com.juego");
		assertEquals("market://details?id=com.juego", nextView(portal).getDataString());
		client.shouldOverrideUrlLoading(portal.web, "https://play.google.com/store/apps");
		assertEquals("https://play.google.com/store/apps", nextView(portal).getDataString());
		// An sms link is split: the number stays as the intent data and the URL-decoded body query
		// becomes the sms_body extra.
		client.shouldOverrideUrlLoading(portal.web, "sms:5551234?body=hola%20mundo");
		Intent sms = nextView(portal);
		assertEquals("sms:5551234", sms.getDataString());
		assertEquals("hola mundo", sms.getStringExtra("sms_body"));
		// Any other link loads in the same WebView and carries the same User-Agent header.
		client.shouldOverrideUrlLoading(portal.web, "http://www.portal.example/otra");
		assertEquals("http://www.portal.example/otra", web(portal).getLastLoadedUrl());
		assertEquals(Portal.createUserAgent(), web(portal).getLastAdditionalHttpHeaders().get("User-Agent"));
		// Pages starting on the carrier host are sent out as VIEW intents: one ending in
		// index?adSpace is replaced by a fixed music page, and the other is passed on unchanged.
		client.onPageStarted(portal.web, "http://carrier.example/ndmns/index?adSpace", null);
		assertEquals("http://music.example/?option=com_impagina&p=im-pos-editarplano&tipo_plano=1", nextView(portal).getDataString());
		client.onPageStarted(portal.web, "http://carrier.example/ndmns/?r=70n;im", null);
		assertEquals("http://carrier.example/ndmns/?r=70n;im", nextView(portal).getDataString());
	}

	@Test
	public void backGoesBackThenFinishesButWaitsForADownload()
	{
		Portal portal = start(Intent.ACTION_MAIN, null);
		web(portal).setCanGoBack(true);
		portal.onBackPressed();
		// With history available, back calls goBack once instead of finishing.
		assertEquals(1, web(portal).getGoBackInvocations());
		web(portal).setCanGoBack(false);
		// While a download is running and there is no history, back shows a toast and keeps the
		// activity open; a fresh activity with no download finishes.
		download(portal, "http://www.portal.example/song.mp3", "audio/mpeg");
		portal.onBackPressed();
		assertEquals("Permite que la instalación termine", ShadowToast.getTextOfLatestToast());
		assertFalse(portal.isFinishing());
		Portal other = start(Intent.ACTION_MAIN, null);
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}

	@Test
	public void plainDownloadGoesToDownloadsWithItsTypeAndName()
	{
		Portal portal = start(Intent.ACTION_MAIN, null);
		ShadowDownloadManager.ShadowRequest request = shadowOf(download(portal, "http://www.portal.example/files/song.mp3", "audio/mpeg"));
		assertEquals("Iniciando descarga", ShadowToast.getTextOfLatestToast());
		assertEquals("http://www.portal.example/files/song.mp3", request.getUri().toString());
		assertEquals("audio/mpeg", request.getMimeType());
		// The file goes into the public Download folder under the last path segment of the URL.
		assertTrue(request.getDestination().getPath(), request.getDestination().getPath().endsWith("/Download/song.mp3"));
	}

	@Test
	public void descriptorShowsItsDialogWhichCancelsOrDownloads() throws Exception
	{
		try (Server server = new Server(80))
		{
			server.body = DESCRIPTOR;
			Portal portal = start(Intent.ACTION_MAIN, null);
			// Fetching the descriptor URL has to go out with Portal's own User-Agent, which the
			// server records.
			Dialog dialog = descriptor(portal);
			assertEquals(Portal.createUserAgent(), server.userAgent);
			int[] fields = { R.id.objecturi, R.id.size, R.id.type, R.id.name, R.id.vendor, R.id.descrition, R.id.installNotifyUrl };
			String[] shown = { "http://www.portal.example/juego.apk", "2048", "application/vnd.android.package-archive", "Juego",
					"Portal", "Un juego", "http://www.portal.example/notify" };
			for (int i = 0; i < fields.length; i++)
				assertEquals(shown[i], ((TextView) dialog.findViewById(fields[i])).getText().toString());
			// button1 closes the dialog without queuing any request.
			dialog.findViewById(R.id.button1).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(0, downloads(portal).getRequestCount());

			dialog = descriptor(portal);
			// button2 closes the dialog and queues the objectURI, saved under the descriptor's
			// name.
			dialog.findViewById(R.id.button2).performClick();
			assertFalse(dialog.isShowing());
			ShadowDownloadManager.ShadowRequest request = shadowOf(downloads(portal).getRequest(0));
			assertEquals("http://www.portal.example/juego.apk", request.getUri().toString());
			assertEquals("Juego", request.getDestination().getLastPathSegment());

			// A descriptor fetch that fails with 404 shows no new dialog, so the latest dialog
			// stays the same object.
			server.status = 404;
			server.body = "Not Found";
			Dialog before = ShadowDialog.getLatestDialog();
			web(portal).getDownloadListener().onDownloadStart("http://www.portal.example/otro.dd", "", "", "application/vnd.oma.dd+xml", 1);
			idle();
			assertSame(before, ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void completedDownloadOpensADescriptorInstallsAnApkAndListsOtherFiles() throws Exception
	{
		try (Server server = new Server(80))
		{
			server.body = DESCRIPTOR;
			Portal portal = start(Intent.ACTION_MAIN, null);
			// A finished .dd download opens the descriptor dialog again, filled from the server's
			// reply.
			complete(portal, "http://www.portal.example/juego.dd");
			assertEquals("Juego", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());

			// A finished .apk gives a toast, a notification leading back to Portal, and an install
			// intent started for a result with REQUEST_INSTALL.
			complete(portal, "http://www.portal.example/juego.apk");
			assertEquals("Descarga finalizada", ShadowToast.getTextOfLatestToast());
			assertEquals(Portal.class.getName(), shadowOf(notified().contentIntent).getSavedIntent().getComponent().getClassName());
			ShadowActivity.IntentForResult install = shadowOf(portal).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.intent.getAction());
			assertTrue(install.intent.getDataString().endsWith("/Download/juego.apk"));
			assertEquals(Portal.REQUEST_INSTALL, install.requestCode);

			// Any other finished file gets a notification that opens the download list.
			complete(portal, "http://www.portal.example/files/song.mp3");
			assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(notified().contentIntent).getSavedIntent().getAction());
		}
	}

	@Test
	public void installResultIsToldInAToast()
	{
		Portal portal = start(Intent.ACTION_MAIN, null);
		// RESULT_FIRST_USER stands for any code other than OK or CANCELED, which is reported as a
		// failed install.
		int[] results = { Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER };
		String[] told = { "Instalación completa", "Instalación cancelada", "Instalación fallida" };
		for (int i = 0; i < results.length; i++)
		{
			portal.onActivityResult(Portal.REQUEST_INSTALL, results[i], null);
			assertEquals(told[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void updateCheckOffersOnlyANewerVersion() throws Exception
	{
		try (Server server = new Server(8080))
		{
			// The update reply carries the version after the separator; 2 brings up the install
			// alert, and 1 leaves the latest alert as it was.
			server.body = "text@@@2";
			Portal portal = start(Intent.ACTION_MAIN, null);
			// The update control is found by position as the first child of the text's parent, so
			// a layout change that moves it breaks this lookup.
			View update = ((ViewGroup) portal.text.getParent()).getChildAt(0);
			update.performClick();
			idle();
			assertEquals("/wrapper/region/updatePortal.php5", server.path);
			assertEquals("2", portal.text.getText().toString().trim());
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Nueva actualización, ¿Deseas instalarla?", shadowOf(alert).getMessage().toString());
			alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			ShadowDownloadManager.ShadowRequest request = shadowOf(downloads(portal).getRequest(0));
			// Accepting queues the APK from the update host on port 8080 and saves it as
			// Portal.apk.
			assertEquals("http://updates.example:8080/wrapper/region/Portal.apk", request.getUri().toString());
			assertEquals("Portal.apk", request.getDestination().getLastPathSegment());

			server.body = "text@@@1";
			update.performClick();
			idle();
			assertEquals("1", portal.text.getText().toString().trim());
			assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void javaScriptBridgeShowsAToast()
	{
		Portal portal = start(Intent.ACTION_MAIN, null);
		((Portal.JavaScriptInterface) web(portal).getJavascriptInterface("Android")).showToast("Hola");
		assertEquals("Hola", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void progressBarShowsWhileAPageLoads()
	{
		Portal portal = start(Intent.ACTION_MAIN, null);
		WebChromeClient chrome = web(portal).getWebChromeClient();
		ProgressBar bar = (ProgressBar) portal.findViewById(R.id.progressBar1);
		// Progress below 100 shows the bar with that value, and 100 hides it.
		chrome.onProgressChanged(portal.web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		chrome.onProgressChanged(portal.web, 100);
		assertEquals(View.GONE, bar.getVisibility());
	}

	/**
	 * A null url gives an intent with no data; setup() takes the activity through create, start
	 * and resume.
	 */
	private static Portal start(String action, String url)
	{
		Intent intent = new Intent(action, url == null ? null : Uri.parse(url));
		return Robolectric.buildActivity(Portal.class, intent).setup().get();
	}

	private static ShadowWebView web(Portal portal)
	{
		return shadowOf(portal.web);
	}

	/**
	 * Takes the next started activity from the shadow and checks that it is a VIEW intent before
	 * returning it.
	 */
	private static Intent nextView(Portal portal)
	{
		Intent next = shadowOf(portal).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		return next;
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ShadowDownloadManager downloads(Portal portal)
	{
		return shadowOf((DownloadManager) portal.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/**
	 * Feeds the WebView's DownloadListener and returns the last queued request, assuming the call
	 * queued one.
	 */
	private static DownloadManager.Request download(Portal portal, String url, String mimetype)
	{
		web(portal).getDownloadListener().onDownloadStart(url, "", "", mimetype, 1);
		return downloads(portal).getRequest(downloads(portal).getRequestCount() - 1);
	}

	/**
	 * Fails unless the descriptor download brings up a new dialog that is showing.
	 */
	private static Dialog descriptor(Portal portal)
	{
		Dialog before = ShadowDialog.getLatestDialog();
		web(portal).getDownloadListener().onDownloadStart("http://www.portal.example/juego.dd", "", "", "application/vnd.oma.dd+xml", 1);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotSame(before, dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Marks the last request successful and broadcasts completion with the request count minus one
	 * as its id; this matches the request just queued only while ids count up from zero in queue
	 * order.
	 */
	private static void complete(Portal portal, String url)
	{
		DownloadManager.Request request = download(portal, url, "application/octet-stream");
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		portal.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloads(portal).getRequestCount() - 1L));
		idle();
	}

	/**
	 * Returns the first notification posted in the application.
	 */
	private static Notification notified()
	{
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications().get(0);
	}
}
