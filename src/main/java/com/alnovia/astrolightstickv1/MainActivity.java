/*
 * Start screen that collects blink settings, launches AstroLightstick with them as extras, and
 * offers rate and share buttons alongside ads. onCreate initializes the Mobile Ads SDK, creates
 * one interstitial and loads it, and loads a banner and a native express ad. Every settings click
 * calls openAd and then loadAd; openAd shows the interstitial only when it has loaded and sets
 * adShown. onResume reads adShown so that coming back from a shown interstitial does not try to
 * show another at once. The chosen settings wait in isBlink and blinkFast until Start is pressed.
 */
package com.alnovia.astrolightstickv1;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

public class MainActivity extends AppCompatActivity {
	private Button btnStart;
	private Button btnRate;
	private Button btnShare;
	private CheckBox chkBlink;
	/**
	 * These defaults (blink on, slow) match the defaults AstroLightstick uses when an extra is
	 * absent.
	 */
	private boolean isBlink = true;
	private boolean blinkFast = false;
	private RadioButton radBlinkS;
	private RadioButton radBlinkF;
	private InterstitialAd interstitial;
	/**
	 * Set when the interstitial is shown and cleared by the next onResume.
	 */
	private boolean adShown;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The SDK is initialized with the app ID before any request; the interstitial then gets
		// its unit ID and a first load, so it can be ready by the first settings click.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		loadAd();
		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();

		NativeExpressAdView adViewBottom = findViewById(R.id.nativeAdView);
		adViewBottom.setVideoOptions(videoOptions);
		adViewBottom.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});
		AdRequest adRequest2 = new AdRequest.Builder().build();
		adViewBottom.loadAd(adRequest2);


		btnStart = findViewById(R.id.button1);
		btnRate = findViewById(R.id.button2);
		btnShare = findViewById(R.id.button3);
		chkBlink = findViewById(R.id.checkBox1);
		radBlinkS = findViewById(R.id.radioButton1);
		radBlinkF = findViewById(R.id.radioButton2);
		// Each click sets both radio buttons explicitly so exactly one stays checked, and records
		// the choice in blinkFast.
		radBlinkS.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				radBlinkS.setChecked(true);
				radBlinkF.setChecked(false);
				blinkFast = false;
				// Both calls post to the UI thread in this order, so the current ad is shown if
				// ready before a fresh one is requested.
				openAd();
				loadAd();
			}
			
		});
		radBlinkF.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				radBlinkS.setChecked(false);
				radBlinkF.setChecked(true);
				blinkFast = true;
				openAd();
				loadAd();
			}
			
		});
		chkBlink.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// When the listener runs, isChecked already holds the new state, so isBlink
				// follows the box; the setChecked calls only restate it.
				if(chkBlink.isChecked())
				{
					isBlink = true;
					chkBlink.setChecked(true);
				}
				else 
				{
					isBlink = false;
					chkBlink.setChecked(false);
				}
				openAd();
				loadAd();
			}
			
		});	
		btnStart.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The extra keys must match the ones AstroLightstick reads, or it falls back to
				// its defaults.
				Intent intent = new Intent(getApplicationContext(), AstroLightstick.class);
				intent.putExtra("isBlink", isBlink);
				intent.putExtra("isBlinkFast", blinkFast);
				startActivity(intent);
			}
		});
		btnRate.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				String appName = getPackageName();
				// The market URI opens the store app; if no activity handles it,
				// ActivityNotFoundException is caught and the same package id opens as a web page
				// instead.
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + appName));
					startActivity(intent);
				}
				catch (ActivityNotFoundException anfe)
				{
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ appName)));
				}					
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String url = "http://play.google.com/store/apps/details?id="
						+ getPackageName();
				// A plain-text send wrapped in a chooser, so the user picks the target app on each
				// share.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				String shareText = "Do you want to install this Astro Lightstick V1? "
						+ url;
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Apps");
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				startActivity(Intent.createChooser(shareIntent, "Share using"));
			}
		});

	}
	/**
	 * Posting to the UI thread lets this be called from any thread; each call builds and sends a
	 * new request.
	 */
	public void loadAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("load ads");
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
			}
		});
	}

	public void openAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("show ads");
				// When nothing has loaded, nothing is shown and adShown stays unchanged.
				if (interstitial.isLoaded()) {
					interstitial.show();
					adShown = true;
				}
			}
		});
	}
	@Override
	protected void onResume()
	{
		// A return from a shown interstitial only queues another load; any other return first
		// tries to show one.
		super.onResume();
		// onResume also runs right after onCreate on first start, so an interstitial is tried then
		// too.
		if (adShown)
		{
			adShown = false;
		}
		else
		{
			openAd();
		}
		loadAd();
	}
}
