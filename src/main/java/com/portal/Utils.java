/*
 * Holds the portal's fixed addresses and helpers that read a URL's body as text, through
 * java.net.URL or the Apache HTTP client. GlobalInfo fetches the info address through
 * getStrFromUrl, which turns any failure into null, and parses two counts from the reply; main
 * prints them so fetch and parse can run off-device.
 */
package com.portal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Utils
{
	public static final String GLOBAL_INFO_URL = "http://www.portal.example/BRPortal/br/tasks?cmd=p:android";
	public static final String FORUM_URL = "http://help.portal.example/BRPortal/br/P102.jsp?arc=4679";
	public static final String SUPPORT_URL = "http://help.portal.example/";
	public static final String EXAMPLE_URL = "http://demo.portal.example/";
	public static final String NEW_PORTAL_URL ="http://www.portal.example/BRPortal/br/tasks?cmd=p:welcome;t:android";
	
	public static void main(String[] args) throws Exception
	{
		GlobalInfo g = new GlobalInfo();
		System.out.println("portals="+g.portals);
		System.out.println("articles="+g.articles);
	}
	
		
	/**
	 * Returns null instead of throwing when the fetch fails, including error statuses that
	 * grabSource2 reports as exceptions, so callers must check for null.
	 */
	public static StringBuilder getStrFromUrl(String url)
	{
		StringBuilder builder = null;
		
		try
		{
			builder = new StringBuilder(Utils.grabSource2(url));
		}
    	catch(Exception e)
		{
			//don't care
		}
		return builder;
	}

	public static StringBuilder getFromUrl(String _url) throws MalformedURLException, IOException 
	{
		URL url = new URL(_url);
		 // Each line gets a newline appended, so the result always ends with one; the finally
		 // closes the stream even when a read fails.
		 BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
		StringBuilder s = new StringBuilder();
	    String line;
	    try
	    {
	    while ((line = in.readLine()) != null)
	    {
	    	s.append(line);
	    	s.append("\n");
	    }
	    }
	    finally
	    {
	    	in.close();
	    }
	    return s;
	}
	
	public static StringBuilder grabSource(String url) throws ClientProtocolException, IOException, URISyntaxException
	{
		StringBuilder s = new StringBuilder();
		
		HttpGet request = new HttpGet(url);
        HttpClient client = new DefaultHttpClient();
        try
        {
        // Unlike grabSource2, the status code is not checked here, so an error page's body comes
        // back as content.
        HttpResponse response = client.execute(request);
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(response.getEntity().getContent()));

        String line;
        
        while ((line = reader.readLine()) != null)
        {
             s.append(line);
             s.append("\n");
        }

        reader.close();
        }
        finally
        {
        	// This also closes the connection when the body fails partway.
        	client.getConnectionManager().shutdown();
        }
        
        return s;
	}
	
	public static String grabSource2(String url) throws IOException
	{
        HttpGet request = new HttpGet(url);
        HttpClient client = new DefaultHttpClient();
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        // BasicResponseHandler returns the body as a string and throws HttpResponseException for a
        // status of 300 or above.
        String result = client.execute(request, responseHandler);
	 
	    return result;
	}

    public static String getTraceMessage(Exception e)
    {
    	StringWriter sw = new StringWriter();
    	PrintWriter pw = new PrintWriter(sw);
    	e.printStackTrace(pw);
    	return sw.toString();
    }
	
	public static class GlobalInfo
	{
		int portals = 0;
		int articles = 0;
		
		public GlobalInfo()
		{
			StringBuilder s = getStrFromUrl(GLOBAL_INFO_URL);
			if (s != null)
			{
				// The counts come as a quoted "portals,articles" pair
				int firstQuote = s.indexOf("\"");
				int lastQuote = s.lastIndexOf("\"");
				// Needs two quotes with the first past index 0; for example x "12,340" y gives
				// indexes 2 and 9, the text 12,340, and counts 12 and 340. One quote, or a quote
				// at index 0, leaves both at 0.
				if (firstQuote > 0 && lastQuote > 0 && lastQuote > firstQuote)
				{
					try
					{
						String[] items = s.substring(firstQuote+1, lastQuote).split(",");
						// A non-number or a reply without a comma throws here and is caught below;
						// items after the second are ignored.
						portals = Integer.parseInt(items[0]);
						articles = Integer.parseInt(items[1]);
					}
					catch(Exception e)
					{
						//leave zeros if the response can't be parsed
						portals = 0;
						articles = 0;
					}
				}
			}
		}
	}

}
