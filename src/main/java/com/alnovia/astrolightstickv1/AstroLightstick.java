/*
 * Shows a full-screen lightstick image that either flashes or stays blank, as set by two boolean
 * extras on the launching intent. onCreate reads "isBlink" (default true) and "isBlinkFast"
 * (default false), then calls blink with 200 or 400 ms. blink starts a background thread that
 * posts each image change to the UI thread, since views may only be changed there. The loop runs
 * while isBlinkOn is true, and onDestroy clears it; hideSystemUI runs again whenever the window
 * regains focus.
 */
package com.alnovia.astrolightstickv1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class AstroLightstick extends Activity
{
	private ImageView imgBPLight;
	private boolean isBlink;
	/**
	 * Written on the UI thread in onDestroy and read by the blink thread; volatile makes that
	 * write visible to the loop.
	 */
	private volatile boolean isBlinkOn;
	private boolean isBlinkFast = false;
	private Thread t;
	/**
	 * Picks the image for the next loop pass: true shows the lit image, then flips to false.
	 */
	private boolean isLightOn;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_astro_lightstick);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		hideSystemUI();
		imgBPLight = findViewById(R.id.imageView1);	
		// isBlink and isBlinkFast are overwritten by the extras below; isBlinkOn true lets the
		// loop run, and isLightOn true makes the first frame the lit image.
		isBlink = true;
		isBlinkFast = true;
		isBlinkOn = true;
		isLightOn = true;
		Intent intent = getIntent();
		isBlink = intent.getBooleanExtra("isBlink", true);
		isBlinkFast = intent.getBooleanExtra("isBlinkFast", false);
		// The interval is per frame, so fast gives a 400 ms lit-and-blank cycle and slow gives 800
		// ms.
		if(isBlinkFast)
		{
			blink(200);
		}
		else
		{
			blink(400);
		}
	}
	private void blink(int speed)
	{
		if(isBlink)
		{
			// Alternates the stick image between lit and blank every "speed" milliseconds
			t = new Thread()
			{
				@Override
				public void run()
				{
					try 
					{
						while (isBlinkOn)
						{
							if(isLightOn)
							{
								runOnUiThread(new Runnable()
								{
									@Override
									public void run() 
									{
										imgBPLight.setImageDrawable(getResources().getDrawable(R.drawable.stick_color));
									}									
								});
								isLightOn = false;								
							}
							else
							{
								runOnUiThread(new Runnable()
								{
									@Override
									public void run() 
									{
										imgBPLight.setImageDrawable(getResources().getDrawable(R.drawable.stick_blank));
									}								    
								});
								isLightOn = true;
							}
							// The sleep comes after the post, so frames change at most once per
							// interval; an interrupt during it leaves the loop through the catch.
							sleep(speed);
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}; 
			t.start();
		}
		else
		{
			// With blinking off, a one-shot thread posts the blank image once and ends.
			t = new Thread()
			{
			    @Override
			    public void run() 
			    {
			    	try 
			    	{	
			    		runOnUiThread(new Runnable()
			    		{
			    			@Override
			    			public void run()
			    			{
			    				imgBPLight.setImageDrawable(getResources().getDrawable(R.drawable.stick_blank));
			    			}
			    		});
					} 
			    	catch (Exception e)
			    	{
						e.printStackTrace();
					}			        				        
			     }
			};
			t.start();			
		}	
	}	
	@Override
	protected void onDestroy()
	{
		// Ends the blink loop, so its thread stops with the screen
		isBlinkOn = false;
		super.onDestroy();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Only a gain of focus reapplies the flags; a loss needs nothing.
		if (hasFocus)
		{
		     hideSystemUI();
		}
	}
	private void hideSystemUI()
    {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
