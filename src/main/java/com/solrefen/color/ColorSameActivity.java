package com.solrefen.color;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Game screen that shows one color splash and three splash buttons, one of them in the same color.
 * Touching that one starts a new round after a short pause.
 */
public class ColorSameActivity extends Activity implements View.OnClickListener {
	// Colors are coded 1 to 10 as in ColorFindActivity, so color c is drawn by SPLASHES[c - 1].
	private static final int[] SPLASHES = { R.drawable.splash_red, R.drawable.splash_blue,
			R.drawable.splash_green, R.drawable.splash_yellow, R.drawable.splash_orange,
			R.drawable.splash_black, R.drawable.splash_white, R.drawable.splash_purple,
			R.drawable.splash_pink, R.drawable.splash_brown };
	private MediaPlayer mWin, mWrong;
	private Intent i;
	private ImageView ivColor;
	private Button color1, color2, color3;
	private Handler mHandler;
	private Animation anim;
	protected int length = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockOrientation();
		setContentView(R.layout.color_same);
		ivColor = (ImageView) findViewById(R.id.ivColor);

		color1 = (Button) findViewById(R.id.imageView1);
		color2 = (Button) findViewById(R.id.imageView2);
		color3 = (Button) findViewById(R.id.imageView3);
		color1.setOnClickListener(this);
		color2.setOnClickListener(this);
		color3.setOnClickListener(this);

		setRandomcolor();

		anim = AnimationUtils.loadAnimation(ColorSameActivity.this, R.anim.shake);
		// The shake lasts 320 ms, whatever duration the animation resource gives.
		anim.setDuration(320);
	}

	/**
	 * Builds one round: the buttons show three different colors, and the target is one of them.
	 */
	private void setRandomcolor() {
		ArrayList<Integer> colors = new ArrayList<Integer>();
		for (int c = 1; c <= SPLASHES.length; c++)
			colors.add(c);
		Collections.shuffle(colors);
		// The target is drawn from the first three shuffled codes, which are the ones the buttons
		// get. The codes are distinct, so exactly one button is tagged correct.
		int target = colors.get(new Random().nextInt(3));
		ivColor.setImageResource(SPLASHES[target - 1]);

		Button[] buttons = { color1, color2, color3 };
		for (int b = 0; b < 3; b++) {
			buttons[b].setTag(colors.get(b) == target ? "correct" : "incorrect");
			buttons[b].setBackgroundResource(SPLASHES[colors.get(b) - 1]);
		}
	}

	private void setSplashVisibility(int visibility) {
		ivColor.setVisibility(visibility);
		color1.setVisibility(visibility);
		color2.setVisibility(visibility);
		color3.setVisibility(visibility);
	}

	public void onClick(View v) {
		mHandler = new Handler();
		// onCreate tags every button through setRandomcolor before any touch can arrive, so getTag
		// is not null here.
		if (v.getTag().equals("correct")) {
			// Hidden views take no touches, so a second touch cannot start another round during
			// the pause.
			setSplashVisibility(View.INVISIBLE);
			mWin = MediaPlayer.create(getBaseContext(), R.raw.right);
			PlayMP(mWin);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					setRandomcolor();
					setSplashVisibility(View.VISIBLE);
				}
			}, 500);
		} else {
			// A wrong touch plays the error sound and shakes the touched splash; the round stays.
			mWrong = MediaPlayer.create(getBaseContext(), R.raw.wrong);
			PlayMP(mWrong);
			v.startAnimation(anim);
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		StopMp(mWin);
		StopMp(mWrong);
		finish();
		i = new Intent(ColorSameActivity.this, ColorCategoryActivity.class);
		// CLEAR_TOP returns to a menu already in the task and closes the screens above it, rather
		// than stacking a new menu.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	public void onDestroy() {
		StopMp(mWin);
		StopMp(mWrong);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Run again so that a change of screen size class switches between landscape and portrait.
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
		// This class only ever sets length to 0, so each sound plays from its start.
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

	private void StopMp(MediaPlayer mp) {
		if (mp != null) {
			// The completion listener may already have released this player. The call then throws,
			// and the exception is only logged.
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
