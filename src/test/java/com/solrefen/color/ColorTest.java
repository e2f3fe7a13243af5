/*
 * Robolectric tests that drive the colour menu and its three game screens by clicking their views
 * and reading the results back through shadows. Before each test, setUp gives every sound a
 * length, and tests that need speech call speechReady to finish the text-to-speech start-up by
 * hand. The helpers splash and drawn find a splash button by its correct or incorrect tag and
 * report which drawable it shows. The helpers player and nextScreen, shared with MenuTest, read an
 * activity's private MediaPlayer fields and the screen it started. Delayed rounds are run by
 * advancing the main looper 500 ms.
 */
package com.solrefen.color;

import static com.solrefen.color.MenuTest.nextScreen;
import static com.solrefen.color.MenuTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The colour menu and its three games. */
@RunWith(RobolectricTestRunner.class)
public class ColorTest {
	/**
	 * View ids of the three splash buttons of the same-color and find-the-color games, not
	 * drawables as in ColorSameActivity's own SPLASHES.
	 */
	private static final int[] SPLASHES = { R.id.imageView1, R.id.imageView2, R.id.imageView3 };

	@Before
	public void setUp() {
		// MediaInfo(1000, 0) gives every data source a 1000 ms length and no preparation delay, so
		// MediaPlayer.create and start succeed under the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** The host's part: the speech engine reports that it is ready. */
	private static ShadowTextToSpeech speechReady() {
		// Takes the engine created most recently, which is the one the screen under test has just
		// built.
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	private static View splash(Activity game, String tag) {
		for (int id : SPLASHES) {
			// The first button whose tag matches wins; the games keep exactly one correct tag, so
			// for correct the choice is unique.
			if (game.findViewById(id).getTag().equals(tag)) {
				return game.findViewById(id);
			}
		}
		throw new AssertionError("no " + tag + " splash");
	}

	private static int drawn(View splash) {
		// getCreatedFromResId gives the drawable resource the background was loaded from, so two
		// buttons with the same splash return the same id.
		return shadowOf(splash.getBackground()).getCreatedFromResId();
	}

	@Test
	public void colorMenuOpensItsGames() {
		ColorCategoryActivity menu = Robolectric.buildActivity(ColorCategoryActivity.class).setup().get();
		assertEquals(R.raw.menu_tune, player(menu, "mp_welcome").getSourceResId());
		menu.findViewById(R.id.btnColorAuto).performClick();
		// getNextStartedActivity takes the oldest unread intent off the queue, so each check sees
		// the screen opened by the click just before it.
		assertEquals(ColorSelfActivity.class.getName(), nextScreen(menu));
		assertEquals(R.raw.click, player(menu, "mp").getSourceResId());
		menu.findViewById(R.id.btnColorSame).performClick();
		assertEquals(ColorSameActivity.class.getName(), nextScreen(menu));
		menu.findViewById(R.id.btnColorFind).performClick();
		assertEquals(ColorFindActivity.class.getName(), nextScreen(menu));
		// After the clicks the tune player has been released, so its shadow state is END.
		assertEquals(State.END, player(menu, "mp_welcome").getState());
		menu.onBackPressed();
		assertEquals(MainActivity.class.getName(), nextScreen(menu));
	}

	@Test
	public void learnColorsPaintsShowsAndSpeaksTheColor() {
		// Marks US English as available; without it the find game hides its prompt and says
		// nothing, as findTheColorShowsNoPromptWithoutUsEnglish checks.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ColorSelfActivity screen = Robolectric.buildActivity(ColorSelfActivity.class).setup().get();
		ShadowTextToSpeech tts = speechReady();
		assertEquals("Touch on the splashes to learn colors", tts.getLastSpokenText());

		TextView name = screen.findViewById(R.id.tv_color_name);
		screen.findViewById(R.id.button_red).performClick();
		assertNotNull(screen.findViewById(R.id.button_red).getAnimation());
		assertEquals(R.raw.chimes, player(screen, "mp").getSourceResId());
		assertEquals(State.STARTED, player(screen, "mp").getState());
		assertEquals(screen.getColor(R.color.red),
				((ColorDrawable) screen.findViewById(R.id.llTop).getBackground()).getColor());
		assertEquals("Red", name.getText().toString());
		assertEquals("red", tts.getLastSpokenText());
		assertEquals(screen.getColor(R.color.white), name.getCurrentTextColor());

		// A light colour gets dark text.
		screen.findViewById(R.id.button_yellow).performClick();
		assertEquals(screen.getColor(R.color.black), name.getCurrentTextColor());

		screen.onBackPressed();
		assertEquals(ColorCategoryActivity.class.getName(), nextScreen(screen));
	}

	@Test
	public void findTheColorRightSplashStartsANewRoundAndAWrongOneKeepsIt() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ColorFindActivity game = Robolectric.buildActivity(ColorFindActivity.class).setup().get();
		ShadowTextToSpeech tts = speechReady();
		TextView prompt = game.findViewById(R.id.tvColor);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertTrue(prompt.getText().toString().startsWith("Touch "));
		assertEquals(prompt.getText().toString(), tts.getLastSpokenText());

		View wrong = splash(game, "incorrect");
		wrong.performClick();
		assertEquals(R.raw.wrong, player(game, "mWrong").getSourceResId());
		assertNotNull(wrong.getAnimation());
		assertEquals("incorrect", wrong.getTag());

		splash(game, "correct").performClick();
		assertEquals(R.raw.right, player(game, "mWin").getSourceResId());
		assertEquals("Correct", tts.getLastSpokenText());
		assertEquals(View.INVISIBLE, prompt.getVisibility());
		// idleFor 500 ms reaches the delay of the posted new-round task, so that task runs before
		// the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertEquals(prompt.getText().toString(), tts.getLastSpokenText());

		game.onBackPressed();
		assertEquals(ColorCategoryActivity.class.getName(), nextScreen(game));
	}

	@Test
	public void findTheColorRoundsHaveThreeColorsAndOnlyThePromptOneIsCorrect() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ColorFindActivity game = Robolectric.buildActivity(ColorFindActivity.class).setup().get();
		speechReady();
		TextView prompt = game.findViewById(R.id.tvColor);
		// Rounds are random, so thirty rounds check the rules over many draws instead of one lucky
		// layout.
		for (int round = 0; round < 30; round++) {
			Set<Integer> colors = new HashSet<>();
			int correct = 0;
			for (int id : SPLASHES) {
				colors.add(drawn(game.findViewById(id)));
				correct += game.findViewById(id).getTag().equals("correct") ? 1 : 0;
			}
			assertEquals(3, colors.size());
			assertEquals(1, correct);
			// A prompt of "Touch Red" gives "red", and the correct splash must then be the
			// resource named splash_red.
			String color = prompt.getText().toString().substring("Touch ".length()).toLowerCase();
			assertEquals("splash_" + color,
					game.getResources().getResourceEntryName(drawn(splash(game, "correct"))));
			splash(game, "correct").performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}

		// randomize(10) must return each of 1 to 10 exactly once; the list is sorted in place, so
		// it must be mutable.
		List<Integer> drawnOnce = game.randomize(10);
		drawnOnce.sort(null);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), drawnOnce);
	}

	@Test
	public void findTheColorShowsNoPromptWithoutUsEnglish() {
		// No language was added, so the US check fails: the prompt stays hidden and nothing is
		// spoken.
		ColorFindActivity game = Robolectric.buildActivity(ColorFindActivity.class).setup().get();
		ShadowTextToSpeech tts = speechReady();
		assertEquals(View.INVISIBLE, game.findViewById(R.id.tvColor).getVisibility());
		assertNull(tts.getLastSpokenText());
	}

	@Test
	public void sameColorRoundIsPlayedThroughToTheNext() {
		ColorCategoryActivity menu = Robolectric.buildActivity(ColorCategoryActivity.class).setup().get();
		menu.findViewById(R.id.btnColorSame).performClick();
		// The game is built from the intent the menu started, so it starts as it would from the
		// menu.
		ColorSameActivity game = Robolectric
				.buildActivity(ColorSameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		ImageView target = game.findViewById(R.id.ivColor);
		Set<Integer> colors = new HashSet<>();
		for (int id : SPLASHES) {
			colors.add(drawn(game.findViewById(id)));
		}
		assertEquals(3, colors.size());
		assertEquals(shadowOf(target.getDrawable()).getCreatedFromResId(), drawn(splash(game, "correct")));

		View wrong = splash(game, "incorrect");
		int wrongColor = drawn(wrong);
		wrong.performClick();
		assertEquals(R.raw.wrong, player(game, "mWrong").getSourceResId());
		assertNotNull(wrong.getAnimation());
		// A wrong touch keeps the round, so the touched splash still shows the same color.
		assertEquals(wrongColor, drawn(wrong));
		assertEquals(View.VISIBLE, target.getVisibility());

		View right = splash(game, "correct");
		right.performClick();
		assertEquals(R.raw.right, player(game, "mWin").getSourceResId());
		assertEquals(View.INVISIBLE, target.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, target.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		// The new round again pairs the big splash with the correct button; its colors may repeat
		// the last round's by chance.
		assertEquals(shadowOf(target.getDrawable()).getCreatedFromResId(), drawn(splash(game, "correct")));

		game.onBackPressed();
		assertEquals(ColorCategoryActivity.class.getName(), nextScreen(game));
	}
}
