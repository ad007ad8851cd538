/*
 * Keeps the Context it is built with in a field and does nothing else with it.
 */
package com.portal;

import android.content.Context;

public class CDM2DCF
{
	Context mContext;

	public CDM2DCF(Context context)
	{
		mContext = context;
	}
}
