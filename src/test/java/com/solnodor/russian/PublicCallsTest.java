/*
 * Robolectric tests for the public calls of Phrase, ReverseInterpolator and ScoresData. They cover
 * which side a phrase displays, how text becomes lowercase Latin speech, the word-boundary checks,
 * the reversed interpolation curve, and how the store orders rows and reports a subject's latest
 * score.
 */
package com.solnodor.russian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	@Test
	public void phraseDisplayAndSpeech() {
		assertEquals("Да", new Phrase("Да", "Yes").getDisplay());
		// A third argument of false makes the phrase display its second text instead of its main
		// one.
		assertEquals("Yes", new Phrase("Да", "Yes", false).getDisplay());

		Phrase p = new Phrase("Привет", "Hello", null, "custom");
		assertEquals("preevyet", p.getPronunciation());
		assertEquals("da", p.convertSpeech("Да"));
		// Case is folded, so upper-case Cyrillic gives the same result as lower-case.
		assertEquals("da", p.convertSpeech("ДА"));
		assertEquals("obyaveet", p.convertSpeech("Объявить"));
		// Latin letters are lowercased, while digits, spaces and punctuation pass through
		// unchanged; null gives an empty string.
		assertEquals("hi, da 2!", p.convertSpeech("Hi, Да 2!"));
		assertEquals("", p.convertSpeech(null));
	}

	@Test
	public void phraseWordBoundaries() {
		Phrase p = new Phrase("Да", "Yes");
		assertTrue(p.isLastTrue(1, new StringBuffer("ab")));
		assertTrue(p.isLastTrue(0, new StringBuffer("a?")));
		assertFalse(p.isLastTrue(0, new StringBuffer("ab")));
		assertFalse(p.isLastTrue(0, new StringBuffer("ad")));
		assertTrue(p.isLast(0, new StringBuffer("ad")));
		assertTrue(p.isLast(0, new StringBuffer("a'")));
		assertFalse(p.isLast(0, new StringBuffer("ab")));
	}

	@Test
	public void reverseInterpolatorRunsBackwards() {
		ReverseInterpolator r = new ReverseInterpolator();
		// The three points fit one minus the input: 0 gives 1, 0.25 gives 0.75 and 1 gives 0.
		assertEquals(1f, r.getInterpolation(0f), 0f);
		assertEquals(0.75f, r.getInterpolation(0.25f), 0f);
		assertEquals(0f, r.getInterpolation(1f), 0f);
	}

	/**
	 * Builds one row under the store's column names; a null percent is put as a null value.
	 */
	static ContentValues score(String subject, long created, Integer percent) {
		ContentValues values = new ContentValues();
		values.put("y_created_date", created);
		values.put("y_subject", subject);
		values.put("y_score_percent", percent);
		return values;
	}

	@Test
	public void scoresDataKeepsRowsNewestFirst() {
		ScoresData data = new ScoresData(RuntimeEnvironment.getApplication());
		// On the fresh store each test gets, insert returns ids 1, 2, 3 in insert order, whatever
		// the created dates.
		assertEquals(1, data.insert(score("Numbers", 1000, 60)));
		assertEquals(2, data.insert(score("Numbers", 3000, 90)));
		assertEquals(3, data.insert(score("Numbers", 2000, 75)));
		data.insert(score("Greetings", 4000, 10));

		// Rows come back newest created date first: 3000 (90) leads and 1000 (60) ends, though
		// 2000 was inserted last, and the Greetings row is left out.
		Cursor rows = data.query("Numbers");
		assertEquals(3, rows.getCount());
		rows.moveToFirst();
		assertEquals(90, rows.getInt(rows.getColumnIndex("y_score_percent")));
		rows.moveToLast();
		assertEquals(60, rows.getInt(rows.getColumnIndex("y_score_percent")));
		rows.close();

		SubjectScore last = data.queryLastSubjectScore("Numbers");
		assertEquals("90", last.getScorePercent());
		// The date is given as relative-time text built from the stored millis, not as the raw
		// number.
		assertEquals(DateUtils.getRelativeTimeSpanString(3000).toString(), last.getCreatedDate());

		// A newer row with a null percent becomes the latest one and reports its percent as an
		// empty string.
		data.insert(score("Numbers", 5000, null));
		assertEquals("", data.queryLastSubjectScore("Numbers").getScorePercent());
		data.close();
	}
}
