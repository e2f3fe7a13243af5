/*
 * Robolectric tests for the home screen, the ABC, number and shape menus, their dialogs, and the
 * orientation lock of every screen. setUp gives each sound a one-second length so the players can
 * start. player and nextScreen, also used by ColorTest, use reflection to reach an activity's
 * private MediaPlayer fields and read the class of the screen it last started.
 * closeFullVersionDialog checks the open offer dialog and closes it, and
 * assertMenuOffersFullVersion runs a menu's options through it one by one.
 */
package com.solrefen.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

/** The home screen, its quit dialog, the menus and their full-version dialog. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Before
	public void setUp() {
		// The host's part: every sound of the app lasts a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static ShadowMediaPlayer player(Activity activity, String field) {
		// Fails if the field is renamed or is not a MediaPlayer; the name passed must match the
		// activity's field exactly.
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, field));
	}

	static String nextScreen(Activity activity) {
		// Throws a NullPointerException if no screen was started since the last read, which fails
		// the test.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Checks the full-version dialog that is open and closes it with the given button. */
	private static AlertDialog closeFullVersionDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(dialog.getContext().getString(R.string.main_app_name), shadowOf(dialog).getTitle());
		assertEquals(dialog.getContext().getString(R.string.proapp), shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		// Button clicks dismiss the dialog through a posted message, so the main looper is idled
		// before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		return dialog;
	}

	@Test
	public void homePlaysWelcomeAndOpensMenusOrFullVersion() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		ShadowMediaPlayer firstWelcome = player(home, "mp_welcome"), firstClick = player(home, "mp");
		// Coming back to the home screen plays the tune again and releases the earlier players.
		controller.pause().stop().restart().resume();
		assertEquals(State.END, firstWelcome.getState());
		assertEquals(State.END, firstClick.getState());
		// player reads the fields again, and they now hold new players created on the way back.
		assertEquals(R.raw.welcome, player(home, "mp_welcome").getSourceResId());
		assertEquals(State.STARTED, player(home, "mp_welcome").getState());

		home.findViewById(R.id.btnAlphabates).performClick();
		assertEquals(ABCCategoryActivity.class.getName(), nextScreen(home));
		home.findViewById(R.id.btnNumber).performClick();
		assertEquals(NumberCategoryActivity.class.getName(), nextScreen(home));
		home.findViewById(R.id.btnColors).performClick();
		assertEquals(ColorCategoryActivity.class.getName(), nextScreen(home));
		home.findViewById(R.id.btnShapes).performClick();
		assertEquals(ShapeCategoryActivity.class.getName(), nextScreen(home));

		home.findViewById(R.id.btnFruits).performClick();
		// The home screen's offer is closed with its negative button, while the menus use the
		// neutral one.
		closeFullVersionDialog(AlertDialog.BUTTON_NEGATIVE);
		home.findViewById(R.id.btnAnimals).performClick();
		closeFullVersionDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(State.END, player(home, "mp_welcome").getState());
	}

	@Test
	public void fullVersionOpensTheMarket() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.showDialog();
		closeFullVersionDialog(AlertDialog.BUTTON_POSITIVE);
		// getDataString is the URI that the positive button put in the view intent.
		assertEquals("market://details?id=com.firststep",
				shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void fullVersionWithoutMarketLogsAndGoesOn() {
		// With checking on, startActivity throws ActivityNotFoundException for an intent that no
		// known activity handles, which drives the catch branch of the positive button.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.showDialog();
		closeFullVersionDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowLog.getLogsForTag("").stream()
				.anyMatch(log -> log.msg.equals("Android Market is not installed")));
		// The failure is only logged, and the home screen is not finishing.
		assertFalse(home.isFinishing());
	}

	@Test
	public void backOnHomeStopsSoundsAndAsksToQuit() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.onBackPressed();
		// Back first releases both home players, then opens a custom quit dialog with a text view
		// and two buttons.
		assertEquals(State.END, player(home, "mp_welcome").getState());
		assertEquals(State.END, player(home, "mp").getState());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.quit_app_str),
				((TextView) dialog.findViewById(R.id.text)).getText().toString());
		dialog.findViewById(R.id.dialogButtonCancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void quitOkEndsTheApp() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.onBackPressed();
		SecurityManager previous = System.getSecurityManager();
		// System.exit would end the test run: the test blocks it and sees it asked for.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				// The thrown message carries the exit status, which is checked below as exit 0.
				throw new SecurityException("exit " + status);
			}

			// Allows every other check, so the test can still put back the earlier manager.
			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restores the earlier manager even when an assertion fails, so later tests run
			// without the blocking manager.
			System.setSecurityManager(previous);
		}
		// Besides the exit request, OK also finishes the home screen.
		assertTrue(home.isFinishing());
	}

	/** Each option of a menu without screens plays the click and offers the full version. */
	private static void assertMenuOffersFullVersion(Class<? extends Activity> menuClass, int... options) {
		Activity menu = Robolectric.buildActivity(menuClass).setup().get();
		assertEquals(R.raw.menu_tune, player(menu, "mp_welcome").getSourceResId());
		assertEquals(State.STARTED, player(menu, "mp_welcome").getState());
		for (int option : options) {
			menu.findViewById(option).performClick();
			// The first click stops the tune, and later clicks leave it released.
			assertEquals(State.END, player(menu, "mp_welcome").getState());
			// The click player is checked after every option, not only the first.
			assertEquals(R.raw.click, player(menu, "mp").getSourceResId());
			assertEquals(State.STARTED, player(menu, "mp").getState());
			closeFullVersionDialog(AlertDialog.BUTTON_NEUTRAL);
		}
		menu.onBackPressed();
		assertEquals(MainActivity.class.getName(), nextScreen(menu));
	}

	@Test
	public void abcMenuOffersFullVersion() {
		ActivityController<ABCCategoryActivity> abc = Robolectric.buildActivity(ABCCategoryActivity.class).setup();
		ShadowMediaPlayer firstTune = player(abc.get(), "mp_welcome");
		// Like the home screen, the ABC menu replaces its tune on the way back: the first player
		// ends and a new one plays.
		abc.pause().stop().restart().resume();
		assertEquals(State.END, firstTune.getState());
		assertEquals(State.STARTED, player(abc.get(), "mp_welcome").getState());
		assertMenuOffersFullVersion(ABCCategoryActivity.class, R.id.btnABC, R.id.btnabc,
				R.id.btnABCSequence, R.id.btnABCFlashCard);
	}

	@Test
	public void numberMenuOffersFullVersion() {
		assertMenuOffersFullVersion(NumberCategoryActivity.class, R.id.btnNumberAuto,
				R.id.btnNumberSelf, R.id.btnNumberSequence, R.id.btnNumberMissing);
	}

	@Test
	public void shapeMenuOffersFullVersion() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Also checks that the shape menu is reached from home before testing it on its own.
		home.findViewById(R.id.btnShapes).performClick();
		assertEquals(ShapeCategoryActivity.class.getName(), nextScreen(home));
		assertMenuOffersFullVersion(ShapeCategoryActivity.class, R.id.btnShapeAuto,
				R.id.btnShapeSame, R.id.btnShapeFind);
	}

	@Test
	public void everyScreenLocksLandscapeOnLargeScreensAndPortraitOtherwise() {
		Class<?>[] screens = { MainActivity.class, ABCCategoryActivity.class,
				NumberCategoryActivity.class, ColorCategoryActivity.class, ColorSelfActivity.class,
				ColorSameActivity.class, ColorFindActivity.class, ShapeCategoryActivity.class };
		for (Class<?> screen : screens) {
			// Qualifiers are set before each build, since the previous iteration left the size at
			// normal.
			RuntimeEnvironment.setQualifiers("large");
			ActivityController<?> controller = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
			assertEquals(screen.getName(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
					controller.get().getRequestedOrientation());
			RuntimeEnvironment.setQualifiers("normal");
			// configurationChange hands the normal-size configuration to the running screen, whose
			// lock must now choose portrait.
			controller.configurationChange();
			assertEquals(screen.getName(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
					controller.get().getRequestedOrientation());
		}
	}
}
