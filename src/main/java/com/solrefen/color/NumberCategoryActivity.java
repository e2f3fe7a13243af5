/*
 * Shows the numbers submenu: a menu tune plays when it opens, and four option views share one
 * click handler. In every case the handler stops the tune, plays a click and opens the same
 * upgrade dialog. Back releases both players and returns to MainActivity, clearing the activities
 * above it.
 */
package com.solrefen.color;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Button;

public class NumberCategoryActivity extends Activity implements
		View.OnClickListener {

	// Layout
	private Button btnNumberAuto, btnNumberMissing, btnNumberSequence;
	private View btnNumberSelf;
	/**
	 * mp holds the click sound of the latest tap, and mp_welcome holds the menu tune started in
	 * onCreate.
	 */
	private MediaPlayer mp, mp_welcome;
	private Intent i;
	private int length;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		length = 0;
		if (isXLargeScreen(this))
			// Landscap orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			// Portrait orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.number_category);
		// The tune starts as soon as the layout is set, before any button is bound.
		mp_welcome = MediaPlayer.create(getBaseContext(), R.raw.menu_tune);
		PlayMP(mp_welcome);
		btnNumberAuto = (Button) findViewById(R.id.btnNumberAuto);
		btnNumberAuto.setOnClickListener(this);

		btnNumberSelf = findViewById(R.id.btnNumberSelf);
		btnNumberSelf.setOnClickListener(this);

		btnNumberSequence = (Button) findViewById(R.id.btnNumberSequence);
		btnNumberSequence.setOnClickListener(this);

		btnNumberMissing = (Button) findViewById(R.id.btnNumberMissing);
		btnNumberMissing.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes this screen. The intent brings MainActivity
		// forward, and FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing
		// instance.
		super.onBackPressed();
		StopMp(mp);
		StopMp(mp_welcome);
		finish();
		i = new Intent(NumberCategoryActivity.this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StopMp(mp);
		StopMp(mp_welcome);
	}

	@Override
	public void onClick(View v) {
		// All four cases run one sequence: release the menu tune, create and play a fresh click
		// player, then show the upgrade dialog. mp is reassigned without StopMp, so an earlier
		// click player is released only by its own completion listener.
		switch (v.getId()) {
		case R.id.btnNumberAuto:
			StopMp(mp_welcome);
			mp = MediaPlayer.create(getBaseContext(), R.raw.click);
			PlayMP(mp);
			showDialog();
			break;

		case R.id.btnNumberSelf:
			StopMp(mp_welcome);
			mp = MediaPlayer.create(getBaseContext(), R.raw.click);
			PlayMP(mp);

			showDialog();
			break;

		case R.id.btnNumberSequence:
			StopMp(mp_welcome);
			mp = MediaPlayer.create(getBaseContext(), R.raw.click);
			PlayMP(mp);
			showDialog();
			break;

		case R.id.btnNumberMissing:
			StopMp(mp_welcome);
			mp = MediaPlayer.create(getBaseContext(), R.raw.click);
			PlayMP(mp);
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

		// Large (3) and xlarge (4) size buckets give true and landscape; normal (2) gives false
		// and portrait.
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
		// Null players are skipped; the catch covers a player the completion listener has already
		// released.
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
		AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle(getResources().getString(R.string.main_app_name));
		altBx.setMessage(getResources().getString(R.string.proapp));
		altBx.setIcon(android.R.drawable.arrow_down_float);

		altBx.setPositiveButton("Full Version",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// "Full Version" opens the market details URI; if no app handles it, the
						// ActivityNotFoundException is logged and dropped.
						Uri uri = Uri.parse("market://details?id=com.firststep");
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							Log.w("", "Android Market is not installed");
						}

					}
				});

		// The decline button is neutral here rather than negative as in MainActivity; it still
		// only dismisses the dialog.
		altBx.setNeutralButton("No Thanks",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		altBx.show();
	}

}
