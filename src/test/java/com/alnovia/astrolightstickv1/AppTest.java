/*
 * Drives the app under Robolectric the way a user would: the main screen is opened from the
 * launcher intent, and the intent that Start sends is fed to the light screen. Each test begins
 * with a main activity that open() has freshly set up. Helpers click views and capture the next
 * started intent, read the messages logged under the "Ads" tag, and sample the light screen's
 * image against wall-clock time. Ad behaviour is checked only through those log messages. The
 * timing tests sleep in real time, so each one lasts about two seconds.
 */
package com.alnovia.astrolightstickv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Runs each job as a user does, from the launcher intent and the intent that Start sends. */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	/**
	 * The store web address is used both as the Rate fallback and inside the share text.
	 */
	private static final String WEB_PAGE = "http://play.google.com/store/apps/details?id=com.alnovia.astrolightstickv1";
	/**
	 * The controller is kept so that tests can drive the main activity through pause and resume.
	 */
	private ActivityController<? extends Activity> controller;
	private Activity main;

	@Before
	public void open() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity class is resolved by name from the package's launch intent, so the test
		// follows whichever activity the manifest launches; setup() runs create, start and resume.
		controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		main = controller.get();
	}

	@Test
	public void opensSettingsScreen()
	{
		assertTrue(main instanceof MainActivity);
		String shown = "";
		// Collects the label of each visible view, adding "+ " after a checked compound button, so
		// the expected text means that Blink and Slow start checked and Fast starts unchecked.
		for (int id : new int[] {R.id.checkBox1, R.id.radioButton1, R.id.radioButton2, R.id.button1, R.id.button2, R.id.button3})
		{
			TextView view = main.findViewById(id);
			if (view.isShown())
			{
				shown += view.getText() + (view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? "+ " : " ");
			}
		}
		assertEquals("Blink+ Slow+ Fast Start Rate Share ", shown);
		assertTrue(main.findViewById(R.id.adView) instanceof AdView);
		assertTrue(main.findViewById(R.id.nativeAdView) instanceof NativeExpressAdView);
	}

	@Test
	public void blinkCheckboxFlipsAndStartCarriesIt()
	{
		CheckBox blink = main.findViewById(R.id.checkBox1);
		// Blink starts checked, so the first click clears it; the default passed to
		// getBooleanExtra is the opposite of the expected value, so a missing extra fails.
		assertFalse(start(R.id.checkBox1).getBooleanExtra("isBlink", true));
		assertFalse(blink.isChecked());
		assertTrue(start(R.id.checkBox1).getBooleanExtra("isBlink", false));
		assertTrue(blink.isChecked());
	}

	@Test
	public void speedButtonsStayExclusiveAndStartCarriesThem()
	{
		RadioButton slow = main.findViewById(R.id.radioButton1);
		RadioButton fast = main.findViewById(R.id.radioButton2);
		// As with Blink, each default is the opposite of the expected value, so the assertions
		// also prove the extra is present.
		assertTrue(start(R.id.radioButton2).getBooleanExtra("isBlinkFast", false));
		assertTrue(fast.isChecked() && !slow.isChecked());
		assertFalse(start(R.id.radioButton1).getBooleanExtra("isBlinkFast", true));
		assertTrue(slow.isChecked() && !fast.isChecked());
	}

	@Test
	public void startOpensLightScreenWithBothExtras()
	{
		// With no clicks, Start carries the initial state: Blink on, Slow selected.
		Intent intent = start();
		assertEquals(AstroLightstick.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isBlink", false));
		assertTrue(intent.hasExtra("isBlinkFast") && !intent.getBooleanExtra("isBlinkFast", true));
	}

	@Test
	public void rateOpensStoreElseWebPage() throws Exception
	{
		main.findViewById(R.id.button2).performClick();
		// By default Robolectric records a started intent even when no app resolves it, so the
		// market link is the one seen here.
		assertEquals("market://details?id=com.alnovia.astrolightstickv1", shadowOf(main).getNextStartedActivity().getDataString());
		// With only a browser installed, the market link finds no app and the web page opens
		ComponentName browser = new ComponentName("web", "web.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		// Implicit activity resolution only matches filters that list the default category, so
		// without this line the browser would not receive the http link.
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, web);
		// With activity checking on, starting an intent that no registered activity resolves
		// throws, so the market link now fails and the web page becomes the next started activity.
		shadowOf(main.getApplication()).checkActivities(true);
		main.findViewById(R.id.button2).performClick();
		assertEquals(WEB_PAGE, shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareSendsStoreLinkThroughChooser()
	{
		main.findViewById(R.id.button3).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the real send intent in this extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Share Apps", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Do you want to install this Astro Lightstick V1? " + WEB_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void adsLoadAtOpenAndShowOnEachChangeAndReturn()
	{
		// Opening the screen loads the interstitial, requests both view ads, then shows and
		// reloads the interstitial on resume; ads() clears the log, so each later check sees only
		// new messages.
		assertEquals("[interstitial loaded, banner ad requested, native ad requested, interstitial shown, interstitial loaded]", ads());
		for (int id : new int[] {R.id.checkBox1, R.id.radioButton2, R.id.radioButton1})
		{
			main.findViewById(id).performClick();
			assertEquals("[interstitial shown, interstitial loaded]", ads());
		}
		// Closing the shown ad resumes this screen and shows no other; a later return does
		controller.pause().resume();
		assertEquals("[interstitial loaded]", ads());
		controller.pause().resume();
		assertEquals("[interstitial shown, interstitial loaded]", ads());
	}

	@Test
	public void lightScreenHidesBarsAndHidesThemAgainOnFocus()
	{
		Activity light = light(start());
		View decor = light.getWindow().getDecorView();
		// These six flags must all be set together on the decor view.
		int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		assertTrue((light.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(immersive, decor.getSystemUiVisibility());
		// Clearing the flags makes the bars visible again; regaining focus must restore every
		// flag.
		decor.setSystemUiVisibility(0);
		light.onWindowFocusChanged(true);
		assertEquals(immersive, decor.getSystemUiVisibility());
	}

	@Test
	public void fastBlinkSwapsImagesEvery200ms() throws Exception
	{
		assertBlinks(light(start(R.id.radioButton2)), true);
	}

	@Test
	public void blinksSlowlyWithoutExtras() throws Exception
	{
		// Built without an intent, so the activity finds no extras, and the defaults must give
		// slow blinking.
		ActivityController<AstroLightstick> light = Robolectric.buildActivity(AstroLightstick.class).setup();
		assertBlinks(light.get(), false);
		// Leaving the screen stops the blinking
		assertEquals(1, watch(light.destroy().get()).size());
	}

	@Test
	public void steadyShowsBlankOnly() throws Exception
	{
		// One click unchecks Blink, so only the blank image is ever shown and it is recorded once.
		List<long[]> seen = watch(light(start(R.id.checkBox1)));
		assertEquals(1, seen.size());
		assertEquals(R.drawable.stick_blank, seen.get(0)[0]);
	}

	/** Clicks the given views, then Start, and returns the intent that Start sent. */
	private Intent start(int... clicks)
	{
		for (int id : clicks)
		{
			main.findViewById(id).performClick();
		}
		// button1 is Start.
		main.findViewById(R.id.button1).performClick();
		// getNextStartedActivity removes the intent it returns, so each call to start() yields the
		// newest intent.
		return shadowOf(main).getNextStartedActivity();
	}

	private static Activity light(Intent intent)
	{
		// setup() brings the light screen to resumed, where its blinking is running.
		return Robolectric.buildActivity(AstroLightstick.class, intent).setup().get();
	}

	/** Returns the messages logged under "Ads" since the last call. */
	private static String ads()
	{
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads"))
		{
			messages.add(item.msg);
		}
		// Clearing empties every tag, so the next call sees only later messages.
		ShadowLog.clear();
		return messages.toString();
	}

	/** Watches the light screen for 2 s and returns each image it shows in turn, as {resource id, ms}. */
	private static List<long[]> watch(Activity light) throws InterruptedException
	{
		ImageView image = light.findViewById(R.id.imageView1);
		List<long[]> seen = new ArrayList<>();
		// Samples for 2000 ms of wall-clock time, sleeping 5 ms between passes.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(5))
		{
			// Runs the tasks queued on the main looper so that posted image changes apply before
			// each sample.
			shadowOf(Looper.getMainLooper()).idle();
			// A missing drawable counts as 0 and is skipped; otherwise the resource id it was
			// created from is read.
			long id = image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
			// Only changes are recorded, so an image that never changes yields a single entry.
			if (id != 0 && (seen.isEmpty() || seen.get(seen.size() - 1)[0] != id))
			{
				seen.add(new long[] {id, System.currentTimeMillis()});
			}
		}
		return seen;
	}

	private static void assertBlinks(Activity light, boolean fast) throws InterruptedException
	{
		List<long[]> seen = watch(light);
		int last = seen.size() - 1;
		// At least four entries are needed so that the mean covers at least two intervals between
		// swaps.
		assertTrue(last >= 3);
		for (long[] shown : seen)
		{
			assertTrue(shown[0] == R.drawable.stick_color || shown[0] == R.drawable.stick_blank);
		}
		// The first entry is when watching began
		long mean = (seen.get(last)[1] - seen.get(1)[1]) / (last - 1);
		// A fast blink must average under 300 ms and a slow one 300 ms or more; both must average
		// at least 180 ms.
		assertEquals("mean swap " + mean + " ms", fast, mean < 300);
		assertTrue("mean swap " + mean + " ms", mean >= 180);
	}
}
