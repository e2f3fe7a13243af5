/*
 * Menu screen whose options all lead to the same full-version offer. onCreate locks the
 * orientation, starts the menu tune in mp_welcome and hooks up the three buttons. A touch stops
 * the tune, plays a click in mp and opens the dialog built by showDialog. Both players are
 * released through StopMp from onBackPressed and onDestroy, and the shared length field sets where
 * each play starts.
 */
package com.solrefen.color;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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

/**
 * Shape menu. It plays a menu tune, and every option plays a click and then opens the
 * full-version dialog, since the app has no shape screen.
 */
public class ShapeCategoryActivity extends Activity implements View.OnClickListener {
	private MediaPlayer mp_welcome, mp;
	private Button btnShapeAuto, btnShapeSame, btnShapeFind;
	private Intent i;
	/**
	 * Only ever set to 0 in this class, so PlayMP always starts a sound from its beginning.
	 */
	private int length = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockOrientation();
		setContentView(R.layout.shape_category);

		mp_welcome = MediaPlayer.create(getBaseContext(), R.raw.menu_tune);
		PlayMP(mp_welcome);

		btnShapeAuto = (Button) findViewById(R.id.btnShapeAuto);
		btnShapeAuto.setOnClickListener(this);
		btnShapeSame = (Button) findViewById(R.id.btnShapeSame);
		btnShapeSame.setOnClickListener(this);
		btnShapeFind = (Button) findViewById(R.id.btnShapeFind);
		btnShapeFind.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		StopMp(mp_welcome);
		StopMp(mp);
		finish();
		// FLAG_ACTIVITY_CLEAR_TOP returns to a MainActivity already in the task and closes the
		// screens above it, instead of stacking a second home screen.
		i = new Intent(ShapeCategoryActivity.this, MainActivity.class);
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
		// The three options behave the same way: stop the tune, play a click, then show the
		// full-version dialog.
		StopMp(mp_welcome);
		mp = MediaPlayer.create(getBaseContext(), R.raw.click);
		PlayMP(mp);
		showDialog();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applying the lock picks the orientation from the new screen size, so the same screen
		// can switch between landscape and portrait.
		lockOrientation();
	}

	// Large and extra-large screens are locked to landscape and all others to portrait, as on
	// every screen.
	private void lockOrientation() {
		if (MainActivity.isXLargeScreen(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void PlayMP(MediaPlayer mp) {
		mp.seekTo(length);
		mp.start();
		// The listener frees the player once its sound ends, so a finished sound holds no media
		// resources, though the field still refers to the released object.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				mp.stop();
				mp.reset();
				mp.release();
				length = 0;
			}
		});
	}

	private void StopMp(MediaPlayer mp) {
		if (mp != null) {
			// A player already released, by the completion listener or by an earlier StopMp call
			// such as back followed by onDestroy, makes stop throw IllegalStateException; the
			// catch logs it so closing the screen goes on.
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
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW with this market URI is handled by whatever store app is
						// installed; with none, startActivity throws and the catch only logs, so
						// the menu stays open.
						Uri uri = Uri.parse("market://details?id=com.firststep");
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
