/*
 * Robolectric tests of the test-card screen reached by tapping a subject on the list. They cover
 * questions from the Greetings phrases, answer buttons, feedback words and sounds, the end score
 * with its star band and stored history, restart and return, a subject with no phrases, and line
 * parsing. openGreetings starts the list, taps its first row and builds the card from the intent
 * that tap started. button finds the right or wrong answer by looking up the shown question in
 * GREETINGS.
 */
package com.solnodor.russian;

import static com.solnodor.russian.SubjectListActivityTest.syncClock;
import static com.solnodor.russian.SubjectListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TestcardActivityTest {
	/** Greetings.txt, English to Russian. */
	static final Map<String, String> GREETINGS = new HashMap<String, String>();
	static {
		// A HashMap keeps no order, so the question order the tests expect comes from the card,
		// not from this map.
		GREETINGS.put("Hello", "Привет");
		GREETINGS.put("Yes", "Да");
		GREETINGS.put("No", "Нет");
		GREETINGS.put("Thank you", "Спасибо");
		GREETINGS.put("Goodbye", "До свидания");
	}

	/**
	 * Kept so a test can resume the paused list after the card finishes and read its refreshed
	 * progress.
	 */
	ActivityController<SubjectListActivity> list;

	/** Taps the Greetings row on the launcher and builds the activity that the tap starts. */
	TestcardActivity openGreetings() {
		list = Robolectric.buildActivity(SubjectListActivity.class).setup();
		ListView rows = list.get().getListView();
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent started = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(TestcardActivity.class.getName(), started.getComponent().getClassName());
		// Pausing the list as a real screen switch would lets a later resume refresh it.
		list.pause();
		return Robolectric.buildActivity(TestcardActivity.class, started).setup().get();
	}

	static Button button(TestcardActivity card, boolean right) {
		Button first = (Button) card.findViewById(R.id.buttonAnswer1);
		Button second = (Button) card.findViewById(R.id.buttonAnswer2);
		String answer = GREETINGS.get(text(card.getWindow().getDecorView(), R.id.textViewQuestion));
		// Picks the first button when whether it holds the right answer matches right, otherwise
		// the second. It assumes one of the two holds the answer and that the question is shown in
		// English, since only English keys are in GREETINGS.
		return (answer.equals(first.getText().toString()) == right) ? first : second;
	}

	static String screen(TestcardActivity card, int id) {
		return text(card.getWindow().getDecorView(), id);
	}

	static boolean played(TestcardActivity card, int sound) {
		// soundPool is private to the card, so it is read by reflection; Robolectric's shadow
		// records which resource ids were played on it.
		SoundPool pool = ReflectionHelpers.getField(card, "soundPool");
		return shadowOf(pool).wasResourcePlayed(sound);
	}

	@Test
	public void tapOpensTheTestOfThatSubject() {
		TestcardActivity card = openGreetings();
		assertEquals("Greetings", card.getIntent().getStringExtra("subject"));
		// The first question is the first Greetings phrase, shown in English.
		assertEquals("Hello", screen(card, R.id.textViewQuestion));
		assertTrue(GREETINGS.containsValue(((Button) card.findViewById(R.id.buttonAnswer1)).getText().toString()));
	}

	@Test
	public void answersGiveFeedbackSoundCountAndTheNextQuestion() {
		TestcardActivity card = openGreetings();
		button(card, true).performClick();
		assertEquals("Right!", screen(card, R.id.textViewFeedback));
		assertEquals("Right: 1, Wrong: 0", screen(card, R.id.textViewCurrentScore));
		// Each answer moves on to the next phrase in turn: Hello, then Yes, then No.
		assertEquals("Yes", screen(card, R.id.textViewQuestion));
		assertTrue(played(card, R.raw.good_click));

		button(card, false).performClick();
		assertEquals("Wrong!", screen(card, R.id.textViewFeedback));
		assertEquals("Right: 1, Wrong: 1", screen(card, R.id.textViewCurrentScore));
		assertEquals("No", screen(card, R.id.textViewQuestion));
		assertTrue(played(card, R.raw.bad_click));
	}

	@Test
	public void checkBoxTurnsTheQuestionRound() {
		TestcardActivity card = openGreetings();
		// Checking the box shows the Russian side as the question and puts English words on the
		// buttons.
		card.findViewById(R.id.checkBoxSecondLang).performClick();
		assertEquals("Привет", screen(card, R.id.textViewQuestion));
		Button first = (Button) card.findViewById(R.id.buttonAnswer1);
		Button second = (Button) card.findViewById(R.id.buttonAnswer2);
		assertTrue("Hello".equals(first.getText().toString()) || "Hello".equals(second.getText().toString()));
		assertTrue(GREETINGS.containsKey(first.getText().toString()));
	}

	@Test
	public void endStoresTheScoreThenYesRestartsAndNoReturnsToTheList() {
		TestcardActivity card = openGreetings();
		for (int i = 0; i < 5; i++)
			button(card, true).performClick();
		// Five right answers use up the five Greetings phrases, and the score line gains the
		// percent: 5 of 5 gives 100%.
		assertEquals("Test is done.", screen(card, R.id.textViewQuestion));
		assertEquals("Right: 5, Wrong: 0, Score: 100%", screen(card, R.id.textViewCurrentScore));
		ListView scores = (ListView) card.findViewById(R.id.listScores);
		// The clock is moved before idling, so the stored score, dated by wall clock, reads as 0
		// minutes ago when the score list binds.
		syncClock();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, scores.getChildCount());
		assertEquals("Score: 100%", text(scores.getChildAt(0), R.id.textUser));
		assertEquals("0 minutes ago", text(scores.getChildAt(0), R.id.textCreatedAt));
		// A restart requeries every managed cursor, so none may be closed.
		for (Cursor managed : shadowOf(card).getManagedCursors())
			assertFalse(managed.isClosed());

		// At the end, the first button restarts from zero with the first question again.
		card.findViewById(R.id.buttonAnswer1).performClick();
		assertEquals("Right: 0, Wrong: 0", screen(card, R.id.textViewCurrentScore));
		assertEquals("Hello", screen(card, R.id.textViewQuestion));
		for (int i = 0; i < 5; i++)
			button(card, true).performClick();
		// At the second end, the second button finishes the card instead.
		card.findViewById(R.id.buttonAnswer2).performClick();
		assertTrue(card.isFinishing());

		list.resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Back on the list, Greetings shows its latest 100%, and 1 of 2 subjects counts as tested.
		assertEquals("Progress: 1 of 2 tested. Average score 100%", text(list.get().getWindow().getDecorView(), R.id.textViewProgress));
		assertEquals("Score: 100%", text(list.get().getListView().getChildAt(0), R.id.textScore));
	}

	@Test
	public void scoreBandsGiveStarsCommentAndSound() {
		// Each band gets a fresh card; the star rating equals the count of right answers out of 5,
		// and each band has its own comment and sound.
		int[] rights = { 5, 4, 3, 2 };
		float[] stars = { 5, 4, 3, 2 };
		String[] comments = { "Fantastic score! Repeat test?", "Good score! Redo test?", "Average score. Try again?", "Poor score. Re-attempt test?" };
		int[] sounds = { R.raw.applause, R.raw.trumpet_ta_da, R.raw.bell, R.raw.fail_trombone };
		for (int band = 0; band < rights.length; band++) {
			TestcardActivity card = openGreetings();
			for (int i = 0; i < 5; i++)
				button(card, i < rights[band]).performClick();
			assertEquals(stars[band], ((RatingBar) card.findViewById(R.id.ratingScoreBar)).getRating(), 0f);
			assertEquals(comments[band], screen(card, R.id.textViewInstruction));
			assertTrue(played(card, sounds[band]));
		}
	}

	@Test
	public void feedbackWordFollowsTheCountBeforeTheAnswer() {
		TestcardActivity card = openGreetings();
		// Across these four answers the word cycles Right, Correct, Right, True as the right count
		// before each answer goes 0 to 3.
		String[] rightWords = { "Right!", "Correct!", "Right!", "True!" };
		for (String word : rightWords) {
			button(card, true).performClick();
			assertEquals(word, screen(card, R.id.textViewFeedback));
		}
		// A fresh card, so the wrong count starts at zero and the wrong words follow the same
		// pattern.
		card = openGreetings();
		String[] wrongWords = { "Wrong!", "Incorrect!", "Wrong!", "False!" };
		for (String word : wrongWords) {
			button(card, false).performClick();
			assertEquals(word, screen(card, R.id.textViewFeedback));
		}
	}

	@Test
	public void subjectWithoutPhrasesShowsErrorEmptyFile() {
		Intent intent = new Intent().putExtra("subject", "Missing");
		TestcardActivity card = Robolectric.buildActivity(TestcardActivity.class, intent).setup().get();
		// A subject with no phrases shows an error text and leaves both answer buttons blank.
		assertEquals("Error empty file", screen(card, R.id.textViewQuestion));
		assertEquals("", screen(card, R.id.buttonAnswer1));
		assertEquals("", screen(card, R.id.buttonAnswer2));
	}

	@Test
	public void parseLineSplitsOnSemicolons() {
		TestcardActivity card = openGreetings();
		Phrase full = card.parseLine("Да;Yes;1;extra");
		// The first field becomes the main phrase and the second field the second phrase; these
		// checks read no further fields.
		assertEquals("Да", full.mainPhrase);
		assertEquals("Yes", full.secondPhrase);
		// A line with one field leaves the second phrase null.
		assertNull(card.parseLine("Да").secondPhrase);
		// A line of only separators gives no phrase at all, while an empty line gives a phrase
		// with empty main text.
		assertNull(card.parseLine(";;"));
		assertEquals("", card.parseLine("").mainPhrase);
	}
}
