/*
 * Lets a child tap one of ten colour buttons to see and hear that colour. onCreate locks the
 * orientation, starts loading an interstitial that shows itself as soon as it loads, binds the
 * buttons and creates the TextToSpeech engine. The engine reports back through onInit, which sets
 * US English and speaks a prompt. Each tap shakes the button, replaces the chime player through
 * StopMp then PlayMP, paints the top panel, speaks the colour name and shows it in a readable text
 * colour. Back and onDestroy release the player, and onDestroy also shuts the speech engine down.
 */
package com.solrefen.color;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

/**
 * Serves as the click listener for every colour button and as the init listener of its own
 * TextToSpeech engine, so both kinds of callback arrive in this class.
 */
public class ColorSelfActivity extends Activity implements View.OnClickListener,
		TextToSpeech.OnInitListener {
	// ----------------Layout--------------------------//
	private Button button_black, button_blue, button_brown, button_green,
			button_orange, button_pink, button_purple, button_red,
			button_yellow, button_white;
	private TextView tv_color_name;
	private Intent i;
	private Typeface font;
	private Animation anim;
	/**
	 * Chime player for the latest tap; StopMp releases it before each new one is created, and
	 * onDestroy releases the last one.
	 */
	private MediaPlayer mp;
	/**
	 * Start offset in milliseconds passed to seekTo in PlayMP; this class only ever assigns it 0,
	 * so each chime plays from the beginning.
	 */
	protected int length;
	// ------Advertise-----------//

	private LinearLayout llTop;
	private static final String LOG_TAG = "InterstitialSample";
	// Unit id of the interstitial ad
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	// Our local reference to the interstitialAd object, to be reused in the
	// create and show methods
	private InterstitialAd interstitialAd;
	/**
	 * Created at the end of onCreate; the engine starts up asynchronously and reports readiness
	 * through onInit.
	 */
	private TextToSpeech tts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		length = 0;
		// Large and extra-large screens are locked to landscape and all smaller ones to portrait;
		// onConfigurationChanged applies the same rule again.
		if (isXLargeScreen(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Must come before the findViewById calls below, which look up views in this layout.
		setContentView(R.layout.color_self);

		// Advertise///////////////////////////////////////////////////////
		// Setup an ad listener on the interstitial ad so we can
		// perform post-load actions
		createAd();
		// Create a request to load the interstitial ad, as well as to specify
		// the emulator as a "test device" so it always receives a test ad

		loadInterstitial();
		// End Advertise
		// ///////////////////////////////////////////////////

		llTop = (LinearLayout) findViewById(R.id.llTop);
		button_black = (Button) findViewById(R.id.button_black);
		button_blue = (Button) findViewById(R.id.button_blue);
		button_brown = (Button) findViewById(R.id.button_brown);
		button_green = (Button) findViewById(R.id.button_green);
		button_orange = (Button) findViewById(R.id.button_orange);
		button_pink = (Button) findViewById(R.id.button_pink);
		button_purple = (Button) findViewById(R.id.button_purple);
		button_red = (Button) findViewById(R.id.button_red);
		button_yellow = (Button) findViewById(R.id.button_yellow);
		button_white = (Button) findViewById(R.id.button_white);

		tv_color_name = (TextView) findViewById(R.id.tv_color_name);
		button_black.setOnClickListener(this);
		button_blue.setOnClickListener(this);
		button_brown.setOnClickListener(this);
		button_green.setOnClickListener(this);
		button_orange.setOnClickListener(this);
		button_pink.setOnClickListener(this);
		button_purple.setOnClickListener(this);
		button_red.setOnClickListener(this);
		button_yellow.setOnClickListener(this);
		button_white.setOnClickListener(this);
		font = Typeface.createFromAsset(getAssets(), "backoff_times.ttf");
		tv_color_name.setTypeface(font);

		// object of Animation
		anim = AnimationUtils.loadAnimation(this, R.anim.shake);
		// Overrides any duration given in the shake animation resource, so every button shakes for
		// 320 ms.
		anim.setDuration(320);

		// Passing this as the listener routes the engine's readiness report to onInit below.
		tts = new TextToSpeech(this, this);

	}

	@Override
	public void onClick(View v) {
		// Every case runs the same order: shake the tapped button, release the old chime and play
		// a new one, colour the top panel, then speak and show the name. The text is black on the
		// yellow and white backgrounds and white on the other eight, so it stays readable.
		switch (v.getId()) {

		case R.id.button_green:
			button_green.startAnimation(anim);
			// Releasing first keeps a single chime player alive; a quick second tap cuts off the
			// first chime instead of overlapping it.
			StopMp(mp);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.chimes);
			PlayMP(mp);
			llTop.setBackgroundColor(getResources().getColor(R.color.green));
			// speakWords flushes the speech queue, so tapping several colours quickly speaks only
			// the latest name.
			speakWords("Green");
			tv_color_name.setText("Green");
			tv_color_name.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.button_yellow:
			button_yellow.startAnimation(anim);
			StopMp(mp);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.chimes);
			PlayMP(mp);
			llTop.setBackgroundColor(getResources().getColor(R.color.yellow));
			speakWords("yellow");
			tv_color_name.setText("Yellow");
			tv_color_name.setTextColor(getResources().getColor(R.color.black));

			break;
		case R.id.button_blue:
			button_blue.startAnimation(anim);
			StopMp(mp);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.chimes);
			PlayMP(mp);
			llTop.setBackgroundColor(getResources().getColor(R.color.blue));
			speakWords("Blue");
			tv_color_name.setText("Blue");
			tv_color_name.setTextColor(getResources().getColor(R.color.white));

			break;
		case R.id.button_brown:
			button_brown.startAnimation(anim);
			StopMp(mp);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.chimes);
			PlayMP(mp);
			llTop.setBackgroundColor(getResources().getColor(R.color.brown));
			speakWords("Brown");
			tv_color_name.setText("Brown");
			tv_color_name.setTextColor(getResources().getColor(R.color.white));

			break;
		case R.id.button_pink:
			button_pink.startAnimation(anim);
			StopMp(mp);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.chimes);
			PlayMP(mp);
			llTop.setBackgroundColor(getResources().getColor(R.color.pink));
			speakWords("Pink");
			tv_color_name.setText("Pink");
			tv_color_name.setTextColor(getResources().getColor(R.color.white));

			break;
		case R.id.button_red:
			button_red.startAnimation(anim);
			StopMp(mp);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.chimes);
			PlayMP(mp);
			llTop.setBackgroundColor(getResources().getColor(R.color.red));
			speakWords("red");
			tv_color_name.setText("Red");
			tv_color_name.setTextColor(getResources().getColor(R.color.white));

			break;
		case R.id.button_purple:
			button_purple.startAnimation(anim);
			StopMp(mp);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.chimes);
			PlayMP(mp);
			llTop.setBackgroundColor(getResources().getColor(R.color.purple));
			speakWords("Purple");
			tv_color_name.setText("Purple");
			tv_color_name.setTextColor(getResources().getColor(R.color.white));

			break;
		case R.id.button_black:
			button_black.startAnimation(anim);
			StopMp(mp);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.chimes);
			PlayMP(mp);
			llTop.setBackgroundColor(getResources().getColor(R.color.black));
			speakWords("Black");
			tv_color_name.setText("Black");
			tv_color_name.setTextColor(getResources().getColor(R.color.white));

			break;
		case R.id.button_white:
			button_white.startAnimation(anim);
			StopMp(mp);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.chimes);
			PlayMP(mp);
			llTop.setBackgroundColor(getResources().getColor(R.color.white));
			speakWords("White");
			tv_color_name.setText("White");
			tv_color_name.setTextColor(getResources().getColor(R.color.black));

			break;
		case R.id.button_orange:
			button_orange.startAnimation(anim);
			StopMp(mp);
			mp = MediaPlayer.create(getApplicationContext(), R.raw.chimes);
			PlayMP(mp);
			llTop.setBackgroundColor(getResources().getColor(R.color.orange));
			speakWords("Orange");
			tv_color_name.setText("Orange");
			tv_color_name.setTextColor(getResources().getColor(R.color.white));

			break;

		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen. The intent then returns to
		// ColorCategoryActivity, and FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above
		// an existing instance rather than adding a duplicate.
		super.onBackPressed();
		StopMp(mp);
		finish();
		i = new Intent(ColorSelfActivity.this, ColorCategoryActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

	}

	// -----------------Advertise----------------------//

	// Main Interestial Advertisement
	private void createAd() {
		// Must run before loadInterstitial, which calls loadAd on this field.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Shows the ad the moment loading finishes, so on this screen it appears on top of
				// the colour buttons soon after the activity opens.
				showInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				String error = String.format("onAdFailedToLoad (%s)",
						getErrorReason(errorCode));
			
			}

		});
	}

	// Main Interestial Advertisement
	public void loadInterstitial() {

		// Requests made from the emulator are marked as test traffic; loadAd returns at once and
		// reports back through the listener set in createAd.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();
		// Load the interstitial with the request
		interstitialAd.loadAd(adRequest);
	}

	// Main Interestial Advertisement
	public void showInterstitial() {
		// Show the interstitial if it's loaded
		if (interstitialAd.isLoaded()) {
			// The isLoaded guard makes a call before loading finishes, or after a failed load, do
			// nothing.
			interstitialAd.show();
		}
	}

	// Here is a helper method to translate an error code into a more human
	// readable value
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		// Maps the four AdRequest error constants to text; any other code matches no case and
		// returns the initial empty string.
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}

	// End Advertise
	// --------------------------------------------------------------------------------//
	// When the activity is destroyed, we shutdown the TextToSpeech engine
	@Override
	public void onDestroy() {

		// Don't forget to shutdown tts!
		if (tts != null) {
			// stop cuts off speech in progress before shutdown releases the engine; the null check
			// covers an activity destroyed before the engine was constructed.
			tts.stop();
			tts.shutdown();
		}
		StopMp(mp);
		super.onDestroy();
	}

	/***
	 * onInit method needs to be implemented from the OnInitListener interface.
	 * Once the tts initialization has finished, the language is set and the
	 * greeting is spoken
	 **/

	@Override
	public void onInit(int status) {

		// Any status other than SUCCESS only logs, so no language is set and no prompt is spoken.
		if (status == TextToSpeech.SUCCESS) {

			int result = tts.setLanguage(Locale.US);

			// setLanguage signals missing voice data or an unsupported locale through these two
			// codes; in either case the prompt is skipped.
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			} else {
				speakWords("Touch on the splashes to learn colors");
			}
		} else {
			Log.e("TTS", "Initilization Failed!");
		}

	}
	// ---------------------------------------------------------------------------------//

	/*
	 * speakWords speaks the given text using the TextToSpeech speak method,
	 * flushing anything still queued
	 */
	private void speakWords(String speech) {

		// use this method to speak aloud the given String
		tts.speak(speech, TextToSpeech.QUEUE_FLUSH, null);
	}

	// Orientation of screen according to device
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (isXLargeScreen(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	// Large and extra-large screens count as large
	public static boolean isXLargeScreen(Context context) {
		// Masking keeps only the size bucket of screenLayout (small 1, normal 2, large 3, xlarge
		// 4). Large and xlarge pass; a normal phone gives 2 >= 3, false, and gets portrait.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	// Playing a MP
	private void PlayMP(MediaPlayer mp) {
		// Rewinds to the stored offset before starting. The completion listener then stops, resets
		// and releases the player itself when the sound ends, and sets the offset back to 0.
		mp.seekTo(length);
		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				mp.stop();
				mp.reset();
				mp.release();
				length = 0;
			}
		});
	}

	// Stoping a MP
	private void StopMp(MediaPlayer mp) {
		// A null player, as before the first tap, is skipped. The catch covers a player the
		// completion listener already released, because the field still refers to it.
		if (mp != null) {
			try {
				mp.stop();
				mp.reset();
				mp.release();
				length = 0;
			} catch (Exception e) {
				Log.d("error", e.toString());
			}
		}
	}

}
