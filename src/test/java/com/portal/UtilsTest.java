/*
 * Plain JUnit tests of Utils with a local Server on port 80: main prints the two info counts,
 * GlobalInfo keeps zeros for replies it cannot read or when no server answers, and the fetch
 * helpers return the body with each line ended by a newline.
 */
package com.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class UtilsTest
{
	@Test
	public void mainPrintsTheCountsOfTheInfoServer() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try (Server server = new Server(80))
		{
			server.body = "x\"12,340\"";
			// Standard output is captured to read what main prints, and it is restored in the
			// finally block even when an assertion fails.
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			Utils.main(new String[0]);
			assertEquals("/BRPortal/br/tasks?cmd=p:android", server.path);
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals(String.format("portals=12%narticles=340%n"), printed.toString("UTF-8"));
	}

	@Test
	public void globalInfoKeepsZerosForRepliesItCannotRead() throws Exception
	{
		try (Server server = new Server(80))
		{
			// Each reply lacks one needed part, such as the text before the quote, a comma, a
			// digit after it or the closing quote, and each leaves both counts at zero.
			for (String reply : new String[] { "\"12,340\"", "x\"12", "x\"12,b\"", "x\"12\"" })
			{
				server.body = reply;
				Utils.GlobalInfo info = new Utils.GlobalInfo();
				assertEquals(reply, 0, info.portals);
				assertEquals(reply, 0, info.articles);
			}
		}
		// Built after the server has closed, so no reply arrives and both counts stay zero.
		Utils.GlobalInfo none = new Utils.GlobalInfo();
		assertEquals(0, none.portals);
		assertEquals(0, none.articles);
	}

	@Test
	public void fetchHelpersReadTheBodyLineByLine() throws Exception
	{
		try (Server server = new Server(80))
		{
			String url = "http://www.portal.example/page";
			server.body = "uno\ndos";
			assertEquals("uno\ndos\n", Utils.getFromUrl(url).toString());
			// After a 500 status, grabSource still returns the body, while getStrFromUrl returns
			// null.
			server.status = 500;
			assertEquals("uno\ndos\n", Utils.grabSource(url).toString());
			assertNull(Utils.getStrFromUrl(url));
		}
	}
}
