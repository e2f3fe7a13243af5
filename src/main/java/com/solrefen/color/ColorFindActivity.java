/*
 * Runs a color-finding game: three buttons show color splashes, and a label plus a text-to-speech
 * voice ask for one of them; a correct touch starts a new round after a short pause.
 * setRandomcolor picks a target and two different distractors from permutations of 1 to 10, tags
 * each button correct or incorrect and sets its drawable, and setVoice turns the same target
 * number into the prompt. The first prompt is spoken only once the TTS engine reports ready in
 * onInit. Touches are judged by the button tags, and destroy shuts down the engine and frees the
 * sound players.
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
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

public class ColorFindActivity extends Activity implements TextToSpeech.OnInitListener,
		View.OnClickListener {
	/**
	 * randomInt supplies distractor colors and randomcolor[0] is the target; both are permutations
	 * of 1 to 10, where 1 is red through 10 brown as mapped in setRandomcolor and setVoice.
	 */
	private Integer[] randomInt;
	private Integer[] randomcolor;
	private TextToSpeech tts;
	/**
	 * The three color numbers of the current round, in button order after shuffling.
	 */
	private ArrayList<Integer> arrThreecolor;
	private MediaPlayer mWin, mWrong;
	private Intent i;
	private TextView tvcolor;
	private Button color1, color2, color3;
	private Typeface font;
	private Handler mHandler;
	private Animation anim;
	protected int length = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		length = 0;
		if (isXLargeScreen(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
		setContentView(R.layout.color_find);
		tvcolor = (TextView) findViewById(R.id.tvColor);

		color1 = (Button) findViewById(R.id.imageView1);
		color2 = (Button) findViewById(R.id.imageView2);
		color3 = (Button) findViewById(R.id.imageView3);
		color1.setOnClickListener(this);
		color2.setOnClickListener(this);
		color3.setOnClickListener(this);

		font = Typeface.createFromAsset(getAssets(), "backoff_times.ttf");
		tvcolor.setTypeface(font);

		// The first round is laid out before the TTS engine exists; its prompt is spoken later
		// from onInit.
		setRandomcolor();

		anim = AnimationUtils.loadAnimation(ColorFindActivity.this,
				R.anim.shake);
		// Overrides the duration from the shake resource, so each wrong-answer shake lasts 320 ms.
		anim.setDuration(320);

		tts = new TextToSpeech(this, this);

	}

	private void setVoice() {
		// Uses the same number-to-color mapping as the backgrounds in setRandomcolor, so the
		// spoken color matches exactly one button.
		switch (randomcolor[0]) {
		case 1:
			tvcolor.setText("Touch Red");
			speakWords("Touch Red");
			break;
		case 2:
			tvcolor.setText("Touch Blue");
			speakWords("Touch Blue");
			break;
		case 3:
			tvcolor.setText("Touch Green");
			speakWords("Touch Green");
			break;
		case 4:
			tvcolor.setText("Touch Yellow");
			speakWords("Touch Yellow");
			break;
		case 5:
			tvcolor.setText("Touch Orange");
			speakWords("Touch Orange");
			break;
		case 6:
			tvcolor.setText("Touch Black");
			speakWords("Touch Black");
			break;
		case 7:
			tvcolor.setText("Touch White");
			speakWords("Touch White");
			break;
		case 8:
			tvcolor.setText("Touch Purple");
			speakWords("Touch Purple");
			break;
		case 9:
			tvcolor.setText("Touch Pink");
			speakWords("Touch Pink");
			break;
		case 10:
			tvcolor.setText("Touch Brown");
			speakWords("Touch Brown");
			break;
		default:
			break;
		}
	}

	/**
	 * The three answer buttons in display order, rebuilt each round so index i lines up with
	 * arrThreecolor.get(i).
	 */
	ArrayList<Button> buttons;

	private void setRandomcolor() {
		buttons = new ArrayList<Button>();
		arrThreecolor = new ArrayList<Integer>();
		randomInt = storeRandomNumbers(10);
		randomcolor = storeRandomNumbers(10);
		buttons.add(color1);
		buttons.add(color2);
		buttons.add(color3);
		// pick two other colors that differ from the target color
		if (randomInt[0] == randomcolor[0])
			arrThreecolor.add(randomInt[7]);
		else
			arrThreecolor.add(randomInt[0]);

		// Because randomInt is a permutation, the target sits at one index only, so switching to
		// index 7 or 4 never picks the target or repeats the other distractor. Example: target 4
		// and randomInt [4,9,1,6,3,10,2,8,5,7] give 8 (index 7, since index 0 holds the target)
		// and 9, so the round uses 8, 9 and 4 in shuffled order.
		if (randomInt[1] == randomcolor[0])
			arrThreecolor.add(randomInt[4]);
		else
			arrThreecolor.add(randomInt[1]);

		arrThreecolor.add(randomcolor[0]);
		// Shuffling puts the correct color on a random button, and the loop then walks the
		// shuffled list in button order.
		Collections.shuffle(arrThreecolor);

		for (int i = 0; i < 3; i++) {
			switch (arrThreecolor.get(i)) {
			case 1:
				// Each case compares the button's color with the target, so exactly one of the
				// three buttons is tagged correct, then sets the drawable for its color number.
				if (arrThreecolor.get(i) == randomcolor[0]) {
					buttons.get(i).setTag("correct");
				} else {

					buttons.get(i).setTag("incorrect");
				}
				buttons.get(i).setBackgroundResource(R.drawable.splash_red);
				break;
			case 2:
				if (arrThreecolor.get(i) == randomcolor[0]) {
					buttons.get(i).setTag("correct");
				} else {

					buttons.get(i).setTag("incorrect");
				}
				buttons.get(i).setBackgroundResource(R.drawable.splash_blue);

				break;
			case 3:
				if (arrThreecolor.get(i) == randomcolor[0]) {
					buttons.get(i).setTag("correct");
				} else {

					buttons.get(i).setTag("incorrect");
				}
				buttons.get(i).setBackgroundResource(R.drawable.splash_green);
				break;
			case 4:
				if (arrThreecolor.get(i) == randomcolor[0]) {
					buttons.get(i).setTag("correct");
				} else {

					buttons.get(i).setTag("incorrect");
				}
				buttons.get(i).setBackgroundResource(R.drawable.splash_yellow);
				break;
			case 5:
				if (arrThreecolor.get(i) == randomcolor[0]) {
					buttons.get(i).setTag("correct");
				} else {

					buttons.get(i).setTag("incorrect");
				}
				buttons.get(i).setBackgroundResource(R.drawable.splash_orange);
				break;
			case 6:
				if (arrThreecolor.get(i) == randomcolor[0]) {
					buttons.get(i).setTag("correct");
				} else {

					buttons.get(i).setTag("incorrect");
				}
				buttons.get(i).setBackgroundResource(R.drawable.splash_black);
				break;
			case 7:
				if (arrThreecolor.get(i) == randomcolor[0]) {
					buttons.get(i).setTag("correct");
				} else {

					buttons.get(i).setTag("incorrect");
				}
				buttons.get(i).setBackgroundResource(R.drawable.splash_white);
				break;
			case 8:
				if (arrThreecolor.get(i) == randomcolor[0]) {
					buttons.get(i).setTag("correct");
				} else {

					buttons.get(i).setTag("incorrect");
				}
				buttons.get(i).setBackgroundResource(R.drawable.splash_purple);
				break;
			case 9:
				if (arrThreecolor.get(i) == randomcolor[0]) {
					buttons.get(i).setTag("correct");
				} else {

					buttons.get(i).setTag("incorrect");
				}
				buttons.get(i).setBackgroundResource(R.drawable.splash_pink);
				break;
			case 10:
				if (arrThreecolor.get(i) == randomcolor[0]) {
					buttons.get(i).setTag("correct");
				} else {

					buttons.get(i).setTag("incorrect");
				}
				buttons.get(i).setBackgroundResource(R.drawable.splash_brown);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Builds a random ordering of 1 to size by drawing until an unused number appears; later draws
	 * are retried more often, but each call returns every number exactly once. Example: size 3
	 * might yield 2, 3, 1.
	 */
	public ArrayList<Integer> randomize(int size) {

		Random random = new Random();

		ArrayList<Integer> generated = new ArrayList<Integer>();

		for (int i = 0; i < size; i++) {

			Integer next;
			do {
				next = random.nextInt(size) + 1;
			} while (generated.contains(next));

			generated.add(next);
		}

		return generated;
	}

	/**
	 * Turns a fresh permutation into an array of length size; the extra shuffle keeps it a
	 * permutation of 1 to size.
	 */
	public Integer[] storeRandomNumbers(int size) {
		ArrayList<Integer> randomList;
		randomList = randomize(size);
		// Shuffle the numbers
		Collections.shuffle(randomList);
		// Retrieve the numbers and put them in array
		Integer[] randomNumbers = new Integer[size];
		randomList.toArray(randomNumbers);
		return randomNumbers;
	}

	/**
	 * Frees the sound players and returns to ColorCategoryActivity, closing the activities above
	 * an existing instance in the task.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		StopMp(mWin);
		StopMp(mWrong);
		finish();
		i = new Intent(ColorFindActivity.this, ColorCategoryActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Stopping and shutting down the engine frees the resources it holds for this activity before
	 * the sound players are released.
	 */
	public void onDestroy() {
		// Don't forget to shutdown tts!
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		StopMp(mWin);
		StopMp(mWrong);
		super.onDestroy();
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {

			// Only a US English voice is accepted; if its data is missing or unsupported, the
			// first prompt is neither shown nor spoken from here.
			int result = tts.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			} else {
				tvcolor.setVisibility(View.VISIBLE);
				setVoice();
			}
		} else {
			Log.e("TTS", "Initilization Failed!");
		}
	}

	private void speakWords(String text) {
		// QUEUE_FLUSH drops any speech still queued or playing, so a new prompt cuts off the
		// previous one, such as Correct when the next round starts.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	public void onClick(View v) {
		// The Handler is created on the UI thread during the click, so the delayed round runs
		// there too, where setRandomcolor and the view calls need to run.
		mHandler = new Handler();
		switch (v.getId()) {
		case R.id.imageView1:
			// On a correct touch, all buttons and the label are hidden, so no further taps land
			// during the 500 ms before the next round is drawn, spoken and shown.
			if (color1.getTag().equals("correct")) {
				color1.setVisibility(View.INVISIBLE);
				color2.setVisibility(View.INVISIBLE);
				color3.setVisibility(View.INVISIBLE);
				tvcolor.setVisibility(View.INVISIBLE);
				mWin = MediaPlayer.create(getBaseContext(), R.raw.right);
				PlayMP(mWin);
				speakWords("Correct");
				mHandler.postDelayed(new Runnable() {
					public void run() {
						setRandomcolor();
						setVoice();
						color1.setVisibility(View.VISIBLE);
						color2.setVisibility(View.VISIBLE);
						color3.setVisibility(View.VISIBLE);
						tvcolor.setVisibility(View.VISIBLE);
					}
				}, 500);
			} else {
				// A wrong touch leaves the round in place; it plays the wrong sound and shakes the
				// touched button.
				mWrong = MediaPlayer.create(getBaseContext(), R.raw.wrong);
				PlayMP(mWrong);
				color1.startAnimation(anim);
			}
			break;
		case R.id.imageView2:
			if (color2.getTag().equals("correct")) {
				color1.setVisibility(View.INVISIBLE);
				color2.setVisibility(View.INVISIBLE);
				color3.setVisibility(View.INVISIBLE);
				tvcolor.setVisibility(View.INVISIBLE);
				mWin = MediaPlayer.create(getBaseContext(), R.raw.right);
				PlayMP(mWin);
				speakWords("Correct");
				mHandler.postDelayed(new Runnable() {
					public void run() {
						setRandomcolor();
						setVoice();
						color1.setVisibility(View.VISIBLE);
						color2.setVisibility(View.VISIBLE);
						color3.setVisibility(View.VISIBLE);
						tvcolor.setVisibility(View.VISIBLE);
					}
				}, 500);
			} else {
				mWrong = MediaPlayer.create(getBaseContext(), R.raw.wrong);
				PlayMP(mWrong);
				color2.startAnimation(anim);
			}
			break;
		case R.id.imageView3:
			if (color3.getTag().equals("correct")) {
				color1.setVisibility(View.INVISIBLE);
				color2.setVisibility(View.INVISIBLE);
				color3.setVisibility(View.INVISIBLE);
				tvcolor.setVisibility(View.INVISIBLE);
				mWin = MediaPlayer.create(getBaseContext(), R.raw.right);
				PlayMP(mWin);
				speakWords("Correct");
				mHandler.postDelayed(new Runnable() {
					public void run() {
						setRandomcolor();
						setVoice();
						color1.setVisibility(View.VISIBLE);
						color2.setVisibility(View.VISIBLE);
						color3.setVisibility(View.VISIBLE);
						tvcolor.setVisibility(View.VISIBLE);
					}
				}, 500);
			} else {
				mWrong = MediaPlayer.create(getBaseContext(), R.raw.wrong);
				PlayMP(mWrong);
				color3.startAnimation(anim);
			}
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
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Plays from length, which this class only sets to 0, and frees the player when playback ends.
	 */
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

	/**
	 * Releases a player if it is not null; a player already freed on completion throws on stop,
	 * and the catch only logs it.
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

}
