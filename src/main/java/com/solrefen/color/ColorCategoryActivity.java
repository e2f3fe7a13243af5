/*
 * Runs the color category menu: a menu tune plays when the screen is created, and each of three
 * buttons stops it, plays a click and opens one of the color games. Sounds go through PlayMP and
 * StopMp, which free players and reset the shared length offset. Back returns to MainActivity, and
 * destroy frees both players.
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

public class ColorCategoryActivity extends Activity implements View.OnClickListener {
	private Intent i;
	/**
	 * mp_welcome holds the menu tune and mp the latest click; each is freed by StopMp or by its
	 * completion listener.
	 */
	private MediaPlayer mp_welcome, mp;
	private Button btnColorAuto, btnColorSame, btnColorFind;
	protected int length = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the seek offset so the menu tune below starts from the beginning.
		length = 0;
		if (isXLargeScreen(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
		setContentView(R.layout.color_category);

		// The tune starts in onCreate only, so it plays when this activity instance is created,
		// not each time it becomes visible again.
		mp_welcome = MediaPlayer.create(getBaseContext(), R.raw.menu_tune);
		PlayMP(mp_welcome);

		btnColorAuto = (Button) findViewById(R.id.btnColorAuto);
		btnColorAuto.setOnClickListener(this);
		btnColorSame = (Button) findViewById(R.id.btnColorSame);
		btnColorSame.setOnClickListener(this);
		btnColorFind = (Button) findViewById(R.id.btnColorFind);
		btnColorFind.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StopMp(mp_welcome);
		StopMp(mp);

	}

	public void onBackPressed() {
		super.onBackPressed();
		StopMp(mp_welcome);
		StopMp(mp);
		finish();
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in the
		// task.
		i = new Intent(ColorCategoryActivity.this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	public void onClick(View v) {
		// The click sound starts before startActivity, so it plays over the move to the chosen
		// game.
		switch (v.getId()) {
		case R.id.btnColorAuto:
			StopMp(mp_welcome);
			mp = MediaPlayer.create(getBaseContext(), R.raw.click);
			PlayMP(mp);
			i = new Intent(ColorCategoryActivity.this, ColorSelfActivity.class);
			startActivity(i);
			break;
		case R.id.btnColorSame:
			StopMp(mp_welcome);
			mp = MediaPlayer.create(getBaseContext(), R.raw.click);
			PlayMP(mp);
			i = new Intent(ColorCategoryActivity.this, ColorSameActivity.class);
			startActivity(i);
			break;
		case R.id.btnColorFind:
			StopMp(mp_welcome);
			mp = MediaPlayer.create(getBaseContext(), R.raw.click);
			PlayMP(mp);
			i = new Intent(ColorCategoryActivity.this, ColorFindActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isXLargeScreen(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public static boolean isXLargeScreen(Context context) {
		// True for the LARGE and XLARGE size classes, false for SMALL and NORMAL.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	private void PlayMP(MediaPlayer mp) {
		mp.seekTo(length);
		mp.start();
		// When the sound ends, the listener frees the player and resets the offset.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				mp.stop();
				mp.reset();
				mp.release();
				length = 0;
			}
		});
	}

	/**
	 * Stopping a player already freed by its completion listener throws; the exception is only
	 * logged, so menu navigation continues.
	 */
	private void StopMp(MediaPlayer mp) {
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

	/**
	 * Shows the full-version dialog; a missing store app is logged rather than crashing the
	 * screen.
	 */
	public void showDialog() {
		final AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle(getResources().getString(R.string.main_app_name));
		altBx.setMessage(getResources().getString(R.string.proapp));
		altBx.setIcon(android.R.drawable.arrow_down_float);
		altBx.setPositiveButton("Full Version",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri
								.parse("market://details?id=com.firststep");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Log.w("", "Android Market is not installed");
						}
					}
				});
		altBx.setNeutralButton("No Thanks",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		altBx.show();
	}
}
