// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class NativeExpressAdView extends View
{
	private final VideoController videoController = new VideoController();
	public NativeExpressAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public void setVideoOptions(VideoOptions options)
	{
	}
	public VideoController getVideoController()
	{
		return videoController;
	}
	public void loadAd(AdRequest request)
	{
		Log.i("Ads", "native ad requested");
	}
}
