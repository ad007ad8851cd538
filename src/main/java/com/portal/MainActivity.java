/*
 * Shows the portal's home screen: four buttons that each open a fixed web address, a version
 * label, and a WebView with portal and article counts fetched over the network. onCreate inflates
 * the layout before generateActivity wires it, since every view lookup depends on the inflated
 * layout. The counts come from constructing Utils.GlobalInfo, become two styled HTML blocks, and
 * buildHtml wraps them in a right-to-left UTF-8 page for the WebView.
 */
package com.portal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MainActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple);
        // Must run after setContentView, or the lookups inside return null and the listener calls
        // fail.
        generateActivity();
    }
    
    
    /**
     * Hands the address to the system as an ACTION_VIEW intent, so whichever app can view it opens
     * it; if none can, startActivity throws ActivityNotFoundException.
     */
    public void goWebsite(String url)
    {
    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }
    
    private void generateActivity()
    {
    	ImageView logoImage = (ImageView)findViewById(R.id.logoImage);
    	TextView logoText= (TextView)findViewById(R.id.logoText);
    	WebView infoWebText = (WebView)findViewById(R.id.infoWebText);
    	Button forumBtn = (Button)findViewById(R.id.forumBtn);
    	Button supportBtn = (Button)findViewById(R.id.supportBtn);
    	Button exampleBtn = (Button)findViewById(R.id.exampleBtn);
    	Button newPortalBtn = (Button)findViewById(R.id.newPortalBtn);

    	forumBtn.setOnClickListener(new View.OnClickListener() { 		
 		   @Override 		
 		   public void onClick(View v) { 			
 			   goWebsite(Utils.FORUM_URL);
 		   }
 	   });

    	supportBtn.setOnClickListener(new View.OnClickListener() { 		
  		   @Override 		
  		   public void onClick(View v) { 			
  			 goWebsite(Utils.SUPPORT_URL);
  		   }
  	   });
    	
    	exampleBtn.setOnClickListener(new View.OnClickListener() { 		
   		   @Override 		
   		   public void onClick(View v) { 			
   			goWebsite(Utils.EXAMPLE_URL);
   		   }
   	   });
    	
    	newPortalBtn.setOnClickListener(new View.OnClickListener() { 		
    		   @Override 		
    		   public void onClick(View v) { 			
    			   goWebsite(Utils.NEW_PORTAL_URL);
    		   }
    	   });
    	
    	//UI Settings
    	logoText.setText("גירסה נסיונית");
        StringBuilder html = new StringBuilder();    
        // The constructor fetches and parses the counts itself before returning; on any failure
        // both stay 0, so the block shows zeros rather than disappearing.
        Utils.GlobalInfo g = new Utils.GlobalInfo();

        if (g != null)
        {
        	String info = "אתרי אינטרנט: "+g.portals+"<br>"
        				+ "כתבות: "+g.articles;
            html.append("<div style=\"background:#000000;color:#66CCFF;font-weight:bold;text-decoration:underline;\">");
            html.append("עד כה הוקמו במערכת Portal");
            html.append("</div>");

            html.append("<div style=\"background:#000000;color:#66FF99;\">");
            html.append(info);
            html.append("</div>");
        }


		// The layout behind the WebView shows around the two black blocks.
		infoWebText.setBackgroundColor(Color.TRANSPARENT);
		// The markup is passed as plain UTF-8 text, so the # of the colors and the Hebrew text are
		// read as they are and not as URL encoding.
		infoWebText.loadDataWithBaseURL(null, buildHtml(html.toString()), "text/html", "UTF-8", null);
    }
    
/**
 * Trims the fragment and puts it in a body with right-to-left direction for the Hebrew text; an
 * empty fragment yields a page with an empty body.
 */
public static String buildHtml(String _HtmlString){
    
      return "<html><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"><body style=\"direction:rtl;\">"+
                     _HtmlString.trim()+
                     "</body></html>";
} 
    

}
