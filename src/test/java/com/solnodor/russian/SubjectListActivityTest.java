/*
 * Robolectric tests of the launcher list screen. They check rows and progress built from stored
 * scores, the options menu, clearing scores in preferences and coming back, the ad calls counted
 * through their log lines, and the error dialog. Scores are written straight into the
 * application's ScoresData before the activity starts, and the clock is moved so relative dates
 * read as just now.
 */
package com.solnodor.russian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SubjectListActivityTest {

	/** Robolectric's framework clock starts far from the wall clock that the app stores; a device's matches it. */
	static void syncClock() {
		// The extra second puts the framework clock just after any score stored a moment before,
		// so its date reads as 0 minutes ago.
		SystemClock.setCurrentTimeMillis(new Date().getTime() + 1000);
	}

	/**
	 * Dates the row by wall-clock millis and writes it to the same store the activities read.
	 */
	static void storeScore(String subject, int percent) {
		((AppLearnLang) RuntimeEnvironment.getApplication()).scoresData.insert(PublicCallsTest.score(subject, new Date().getTime(), percent));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsEachSubjectWithItsLatestScoreAndTheProgress() {
		storeScore("Numbers", 80);
		// The score is stored first, so its date falls before the moved clock.
		syncClock();
		SubjectListActivity list = Robolectric.buildActivity(SubjectListActivity.class).setup().get();

		ListView rows = list.getListView();
		// Both subjects are listed, Greetings first and untested, and Numbers shows its stored
		// 80%.
		assertEquals(2, rows.getChildCount());
		assertEquals("Greetings", text(rows.getChildAt(0), R.id.textSubject));
		assertEquals("Not tested", text(rows.getChildAt(0), R.id.textScore));
		assertEquals("Numbers", text(rows.getChildAt(1), R.id.textSubject));
		assertEquals("Score: 80%", text(rows.getChildAt(1), R.id.textScore));
		assertEquals("0 minutes ago", text(rows.getChildAt(1), R.id.textCreatedAt));
		// One of two subjects is tested, so the bar shows 50; the 80% average appears as 4 stars.
		assertEquals("Progress: 1 of 2 tested. Average score 80%", text(list.getWindow().getDecorView(), R.id.textViewProgress));
		assertEquals(50, ((ProgressBar) list.findViewById(R.id.progressBar)).getProgress());
		assertEquals(4f, ((RatingBar) list.findViewById(R.id.ratingBarAverageScore)).getRating(), 0f);
	}

	@Test
	public void menuOpensPrefsSubjectsAboutAndCloses() {
		SubjectListActivity list = Robolectric.buildActivity(SubjectListActivity.class).setup().get();

		shadowOf(list).clickMenuItem(R.id.itemPrefs);
		assertEquals(PrefsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).clickMenuItem(R.id.itemSubject);
		Intent subjects = shadowOf(list).getNextStartedActivity();
		assertEquals(SubjectListActivity.class.getName(), subjects.getComponent().getClassName());
		// Subjects restarts this same list with REORDER_TO_FRONT, which brings an existing
		// instance forward instead of stacking a new one.
		assertTrue((subjects.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

		shadowOf(list).clickMenuItem(R.id.itemAbout);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("About This App", shadowOf(about).getTitle());
		assertTrue(shadowOf(about).getMessage().toString().startsWith("Learning Russian"));
		assertEquals(R.drawable.puppy, shadowOf(about).getIconId());

		shadowOf(list).clickMenuItem(R.id.itemClose);
		assertTrue(list.isFinishing());
	}

	@Test
	public void prefsEntryClearsEveryScore() {
		storeScore("Greetings", 60);
		ActivityController<SubjectListActivity> controller = Robolectric.buildActivity(SubjectListActivity.class).setup();
		shadowOf(controller.get()).clickMenuItem(R.id.itemPrefs);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		// The list is paused as it would be behind a new screen, so the resume further down runs
		// the same path as returning from preferences.
		controller.pause();

		PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class, intent).setup().get();
		ListView entries = prefs.getListView();
		// Clicks the first entry, the clearScores preference, whose listener deletes the scores.
		entries.performItemClick(entries.getChildAt(0), 0, 0);
		prefs.finish();

		controller.resume();
		// Idling the main looper runs work posted during resume before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		// With no scores left, 0 of 2 are tested and the average falls to 0%.
		assertEquals("Progress: 0 of 2 tested. Average score 0%", text(controller.get().getWindow().getDecorView(), R.id.textViewProgress));
		assertEquals("Not tested", text(controller.get().getListView().getChildAt(0), R.id.textScore));
	}

	@Test
	public void adsRunOnCreateAndOnTheFirstBackPress() {
		SubjectListActivity list = Robolectric.buildActivity(SubjectListActivity.class).setup().get();
		// Creating the list makes three ad calls, each logging one line under the tag the ad class
		// uses.
		assertEquals(3, ShadowLog.getLogsForTag("Airpush").size());

		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A full down-and-up back press adds a fourth call, startSmartWallAd, and finishes the
		// activity.
		assertEquals(4, ShadowLog.getLogsForTag("Airpush").size());
		assertEquals("startSmartWallAd", ShadowLog.getLogsForTag("Airpush").get(3).msg);
		assertTrue(list.isFinishing());
	}

	@Test
	public void showExceptionShowsClassMessageAndTrace() {
		SubjectListActivity list = Robolectric.buildActivity(SubjectListActivity.class).setup().get();
		list.showException(new IllegalStateException("broken"));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error Occurred", shadowOf(dialog).getTitle());
		String message = shadowOf(dialog).getMessage().toString();
		// The message joins the exception's class name, its message and its stack trace; the trace
		// names this test method because the exception is created here.
		assertTrue(message.startsWith("java.lang.IllegalStateException broken "));
		assertTrue(message.contains("at com.solnodor.russian.SubjectListActivityTest.showExceptionShowsClassMessageAndTrace"));
	}
}
