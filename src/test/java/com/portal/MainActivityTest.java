/*
 * Robolectric tests of MainActivity and TestActivity, with a local Server on port 80 supplying the
 * info reply. They check that the info screen turns the reply into two counts in its WebView, that
 * each button opens its page through a VIEW intent, how buildHtml wraps a fragment, and that the
 * test screen shows either the raw reply or the exception it hit.
 */
package com.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void infoScreenShowsTheCountsOfTheInfoServer() throws Exception
	{
		try (Server server = new Server(80))
		{
			// The counts are read from this reply: the quoted part splits at the comma into 12 and
			// 340, which appear in the asserted HTML.
			server.body = "x\"12,340\"";
			MainActivity activity = Robolectric.setupActivity(MainActivity.class);
			assertEquals("גירסה נסיונית", ((TextView) activity.findViewById(R.id.logoText)).getText().toString());
			ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) activity.findViewById(R.id.infoWebText)).getLastLoadDataWithBaseURL();
			assertEquals("UTF-8", load.encoding);
			// The HTML must start with the html tag and show both counts in the green style.
			assertTrue(load.data, load.data.startsWith("<html>") && load.data.contains("color:#66FF99;\">אתרי אינטרנט: 12<br>כתבות: 340"));
		}
	}

	@Test
	public void buttonsOpenTheirPages()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		int[] buttons = { R.id.forumBtn, R.id.supportBtn, R.id.exampleBtn, R.id.newPortalBtn };
		String[] urls = { Utils.FORUM_URL, Utils.SUPPORT_URL, Utils.EXAMPLE_URL, Utils.NEW_PORTAL_URL };
		// Each click should start one activity, so each pass takes the next started intent and
		// matches it to the button at the same index.
		for (int i = 0; i < buttons.length; i++)
		{
			activity.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, next.getAction());
			assertEquals(urls[i], next.getDataString());
		}
	}

	@Test
	public void buildHtmlWrapsATrimmedFragmentRightToLeft()
	{
		String head = "<html><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"><body style=\"direction:rtl;\">";
		assertEquals(head + "<b>שלום</b></body></html>", MainActivity.buildHtml("  <b>שלום</b>\n"));
		// An empty fragment still gets the full right-to-left wrapper with an empty body; the
		// first case shows that surrounding spaces and the newline are trimmed.
		assertEquals(head + "</body></html>", MainActivity.buildHtml(""));
	}

	@Test
	public void testScreenShowsTheRawReplyOrTheStackTrace() throws Exception
	{
		try (Server server = new Server(80))
		{
			server.body = "x\"12,340\"";
			assertEquals(server.body, testText());
			// A 300 status makes the fetch throw an HttpResponseException, and the test screen
			// then shows its stack trace instead of the body.
			server.status = 300;
			assertTrue(testText().startsWith("org.apache.http.client.HttpResponseException"));
		}
	}

	/**
	 * Starts a fresh TestActivity for each call, so each result reflects the server's state at
	 * that moment.
	 */
	private static String testText()
	{
		TestActivity activity = Robolectric.setupActivity(TestActivity.class);
		return ((TextView) activity.findViewById(R.id.testTxt)).getText().toString();
	}
}
