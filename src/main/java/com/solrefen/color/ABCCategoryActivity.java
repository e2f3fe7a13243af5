/*
 * Runs the ABC category menu: a menu tune plays each time the screen starts, and each of the four
 * buttons stops it, plays a click and shows a dialog that offers the full version through a store
 * link. Two MediaPlayer fields share the PlayMP and StopMp helpers, and back and destroy release
 * both players so no sound outlives the screen.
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

public class ABCCategoryActivity extends Activity implements View.OnClickListener {
	private MediaPlayer mp_welcome, mp;
	private Button btnABC, btnabc, btnABCSequence, btnABCFlashCard;
	private Intent i;
	/**
	 * Start offset in milliseconds for seekTo; this class only ever assigns 0, so every sound
	 * plays from the beginning.
	 */
	private int length = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Large and extra-large screens are locked to landscape and all others to portrait, before
		// the layout is inflated.
		if (isXLargeScreen(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
		setContentView(R.layout.abc_category);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The menu tune is created in onStart, so it starts again each time this screen becomes
		// visible, including after the dialog or a return from another app. The earlier tune is
		// released first.
		StopMp(mp_welcome);
		mp_welcome = MediaPlayer.create(getBaseContext(), R.raw.menu_tune);
		PlayMP(mp_welcome);
		btnABC = (Button) findViewById(R.id.btnABC);
		btnABC.setOnClickListener(this);
		btnabc = (Button) findViewById(R.id.btnabc);
		btnabc.setOnClickListener(this);
		btnABCSequence = (Button) findViewById(R.id.btnABCSequence);
		btnABCSequence.setOnClickListener(this);
		btnABCFlashCard = (Button) findViewById(R.id.btnABCFlashCard);
		btnABCFlashCard.setOnClickListener(this);
	}

	/**
	 * Releases both players, then returns to MainActivity; FLAG_ACTIVITY_CLEAR_TOP closes the
	 * activities above an existing MainActivity in the task instead of stacking another one on
	 * top.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		StopMp(mp_welcome);
		StopMp(mp);
		finish();
		i = new Intent(ABCCategoryActivity.this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StopMp(mp_welcome);
		StopMp(mp);
	}

	@Override
	public void onClick(View v) {
		// All four buttons share one path, and the new click player replaces the one held in mp.
		switch (v.getId()) {
		case R.id.btnABC:
			StopMp(mp_welcome);
			mp = MediaPlayer.create(getBaseContext(), R.raw.click);
			PlayMP(mp);
			showDialog();
			break;
		case R.id.btnabc:
			StopMp(mp_welcome);
			mp = MediaPlayer.create(getBaseContext(), R.raw.click);
			PlayMP(mp);
			showDialog();
			break;
		case R.id.btnABCSequence:
			StopMp(mp_welcome);
			mp = MediaPlayer.create(getBaseContext(), R.raw.click);
			PlayMP(mp);
			showDialog();
			break;
		case R.id.btnABCFlashCard:
			StopMp(mp_welcome);
			mp = MediaPlayer.create(getBaseContext(), R.raw.click);
			PlayMP(mp);
			showDialog();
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
		// Keeps only the size bits of screenLayout, so LARGE (3) and XLARGE (4) give true and
		// SMALL (1) or NORMAL (2) give false.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	private void PlayMP(MediaPlayer mp) {
		mp.seekTo(length);
		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			// Frees the player once it plays to the end, so a finished sound needs no later
			// cleanup.
			public void onCompletion(MediaPlayer mp) {
				mp.stop();
				mp.reset();
				mp.release();
				length = 0;
			}
		});
	}

	/**
	 * A player already freed by the completion listener or by an earlier call throws
	 * IllegalStateException on stop; the catch logs it so the caller carries on.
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

	public void showDialog() {
		final AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle(getResources().getString(R.string.main_app_name));
		altBx.setMessage(getResources().getString(R.string.proapp));
		altBx.setIcon(android.R.drawable.arrow_down_float);
		// ACTION_VIEW on a market: URI opens the store listing; if no app handles that scheme, the
		// ActivityNotFoundException is logged instead of crashing the screen.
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
