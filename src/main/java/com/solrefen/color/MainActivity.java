/*
 * Runs the home menu: it plays a welcome tune and sends taps to the learning sections. onStart
 * binds the six menu views and recreates both players each time the screen comes back, so the
 * welcome tune plays again. Letters, numbers, colours and shapes stop the tune and open their
 * section, while fruits and animals open an upgrade dialog. Back does not leave directly: it shows
 * the interstitial if one has loaded, stops both players and asks for confirmation.
 */
package com.solrefen.color;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity implements View.OnClickListener {
	private Button btnAlphabates, btnNumber, btnColors, btnShapes,
			btnFruits;
	/**
	 * Looked up without a cast to Button; only its click listener is used.
	 */
	private View  btnAnimals;
	private MediaPlayer mp_welcome;
	private MediaPlayer mp;
	/**
	 * Offset passed to seekTo in PlayMP; every assignment in this class sets it to 0.
	 */
	private int length = 0;
	// ------Advertise-----------//

	private static final String LOG_TAG = "InterstitialSample";
	// Unit id of the interstitial ad
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	// Our local reference to the interstitialAd object, to be reused in the
	// create and show methods
	private InterstitialAd interstitialAd;
	

	// End Advertise
	// ------------------------------------------------------------//
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ---------------Screen orientation flags------------//
		if (isXLargeScreen(this))
			// Landscap orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			// Portrait orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.main);

		// Advertise
		// ///////////////////////////////////////////////////////
		// Setup an ad listener on the interstitial ad
		createAd();
		// Create a request to load the interstitial ad, as well as to specify
		// the emulator as a "test device" so it always receives a test ad

		loadInterstitial();
		// End Advertise
		// ///////////////////////////////////////////////////

		InputMethodManager im = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides a soft keyboard left open on this window; HIDE_NOT_ALWAYS leaves one alone that
		// the user opened explicitly.
		im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The views are looked up and both players are created in onStart, not onCreate. So each
		// return to this screen releases the old players, makes new ones and plays the welcome
		// tune again.
		btnAlphabates = (Button) findViewById(R.id.btnAlphabates);
		btnAlphabates.setOnClickListener(this);

		btnNumber = (Button) findViewById(R.id.btnNumber);
		btnNumber.setOnClickListener(this);

		btnColors = (Button) findViewById(R.id.btnColors);
		btnColors.setOnClickListener(this);

		btnShapes = (Button) findViewById(R.id.btnShapes);
		btnShapes.setOnClickListener(this);

		btnAnimals = findViewById(R.id.btnAnimals);
		btnAnimals.setOnClickListener(this);

		btnFruits = (Button) findViewById(R.id.btnFruits);
		btnFruits.setOnClickListener(this);
		// Releases the players from the previous visit before new ones are made; on the first
		// start both are null and skipped.
		StopMp(mp);
		StopMp(mp_welcome);
		mp = MediaPlayer.create(getBaseContext(), R.raw.click);
		mp_welcome = MediaPlayer.create(getBaseContext(), R.raw.welcome);
		PlayMP(mp_welcome);

	}

	@Override
	public void onBackPressed() {
		// onAdLoaded is empty on this screen, so a back press is the only point where the ad can
		// appear; if loading hasn't finished, the call does nothing.
		showInterstitial();
		StopMp(mp);
		StopMp(mp_welcome);
		// super.onBackPressed is not called, so the activity stays open until the quit dialog's OK
		// button ends it.
		showQuitAppDialog();
	}

	// Advertise_____________________________________________Advertise

	// Main Interestial Advertisement
	private void createAd() {

		// Must run before loadInterstitial, which calls loadAd on this field.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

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

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();
		// Load the interstitial with the request
		interstitialAd.loadAd(adRequest);
	}

	// Main Interestial Advertisement
	public void showInterstitial() {
		// Show the interstitial if it's loaded
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	// Here is a helper method to translate an error code into a more human
	// readable value
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		// Codes other than the four listed return the initial empty string.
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

	// Advertise//_____________________________________________Advertise
	// //////////////////////////////////////////

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both players even when the activity is destroyed without a back press.
		StopMp(mp);
		StopMp(mp_welcome);
	}

	@Override
	public void onClick(View v) {
		// Four cases open a section with startActivity and leave this menu on the back stack,
		// while btnFruits and btnAnimals show the upgrade dialog. Each case first releases the
		// welcome tune so it doesn't play over what comes next.
		switch (v.getId()) {
		case R.id.btnAlphabates:
			StopMp(mp_welcome);

			Intent i = new Intent(MainActivity.this, ABCCategoryActivity.class);
			startActivity(i);

			break;

		case R.id.btnNumber:
			StopMp(mp_welcome);
			Intent n = new Intent(MainActivity.this,
					NumberCategoryActivity.class);
			startActivity(n);

			break;
		case R.id.btnColors:
			StopMp(mp_welcome);
			Intent c = new Intent(MainActivity.this, ColorCategoryActivity.class);
			startActivity(c);

			break;
		case R.id.btnFruits:
			StopMp(mp_welcome);
			showDialog();
			break;
		case R.id.btnShapes:
			StopMp(mp_welcome);
			Intent s = new Intent(MainActivity.this, ShapeCategoryActivity.class);
			startActivity(s);
			break;
		case R.id.btnAnimals:
			StopMp(mp_welcome);
			showDialog();
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// screen orientation for portrait and landscaop
		if (isXLargeScreen(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static boolean isXLargeScreen(Context context) {

		// Only the size bucket is compared: large (3) and xlarge (4) give true, normal (2) gives
		// false and portrait.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	// Playing a MP
	private void PlayMP(MediaPlayer mp) {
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
		// Null players are skipped; the catch covers a player already released by the completion
		// listener, since the field still points to it.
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

	public void showDialog() {
		// Builds the upgrade prompt: "Full Version" opens the market details URI through an
		// ACTION_VIEW intent, and "No Thanks" only dismisses.
		AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle(getResources().getString(R.string.main_app_name));
		altBx.setMessage(getResources().getString(R.string.proapp));
		altBx.setIcon(android.R.drawable.arrow_down_float);

		altBx.setPositiveButton("Full Version",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("market://details?id=com.firststep");
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						// If no installed app handles the market URI, startActivity throws
						// ActivityNotFoundException, which is logged and otherwise ignored.
						try {
							startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							Log.w("", "Android Market is not installed");
						}

					}
				});

		altBx.setNegativeButton("No Thanks",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		altBx.show();
	}

	public void showQuitAppDialog() {

		final Dialog dialog = new Dialog(this);

		dialog.setContentView(R.layout.quit_dialog);
		dialog.setTitle("1st Step");

		// Views are looked up on the dialog rather than the activity because they live in the
		// dialog's own content view.
		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText(getResources().getString(R.string.quit_app_str));

		Button dialogButton, dialogButtonCancel;
		dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonCancel = (Button) dialog
				.findViewById(R.id.dialogButtonCancel);

		dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Finishes this activity and then ends the whole process, closing every other
				// screen of the app with it.
				MainActivity.this.finish();

				// Actual force close app
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				MainActivity.this.getParent().finish();

			}
		});
		dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; the players stopped in onBackPressed stay
				// released until onStart runs again.
				dialog.dismiss();

			}
		});

		dialog.show();

	}

}
