// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd
{
	private boolean loaded;
	public InterstitialAd(Context context)
	{
	}
	public void setAdUnitId(String adUnitId)
	{
	}
	public void loadAd(AdRequest request)
	{
		loaded = true;
		Log.i("Ads", "interstitial loaded");
	}
	public boolean isLoaded()
	{
		return loaded;
	}
	public void show()
	{
		loaded = false;
		Log.i("Ads", "interstitial shown");
	}
}
