/*
 * Shows the raw reply from the global info address in one text view, or the full stack trace of
 * whatever failed, so the fetch can be checked on a device.
 */
package com.portal;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TestActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        TextView txt = (TextView)findViewById(R.id.testTxt);
        String src = null;
        try{
        src = Utils.grabSource2(Utils.GLOBAL_INFO_URL);
        }
        catch(Exception e)
        {
        	  src = Utils.getTraceMessage(e);
        }
        txt.setText(src);
    }
}
